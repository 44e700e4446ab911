/*
 * Runs the promotion list activity under Robolectric with a fixed app key. It checks the list
 * rows, the once-a-day reward and the background thread that watches for a claimed game to be
 * installed. The record file for the key is removed around every test, so a stamp saved by one
 * test cannot block the daily grant in the next. Rows are clicked through the list's shadow, and a
 * pause then resume lets each test see what a click changed.
 */
package com.brivavan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.engine.Sys;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.brivavan.promo.PromoteLoader;
import org.brivavan.vendor.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PromoteActivityTest {
	static final String KEY = "ageofwar-test";
	int rewards;

	@Before
	@After
	public void removeRecord() {
		new File("/sdcard/brivavan/comments/" + KEY).delete();
	}

	static ActivityController<PromoteActivity> open() {
		Sys.rootSuffix = "ageofwar/rpg/";
		Intent intent = new Intent().putExtra("app_key", KEY);
		return Robolectric.buildActivity(PromoteActivity.class, intent).setup();
	}

	static Thread poller(PromoteActivity activity) throws ReflectiveOperationException {
		// The poller field is private, so it is read by reflection; the tests expect it to hold
		// the thread most recently started.
		Field f = PromoteActivity.class.getDeclaredField("poller");
		f.setAccessible(true);
		return (Thread) f.get(activity);
	}

	/** Taps a promoted game's row, answers Yes and comes back to the list. */
	static void claim(ActivityController<PromoteActivity> controller, ListView list, int row) {
		shadowOf(list).performItemClick(row);
		// The main looper is idled after the Yes click so work posted by the dialog runs before
		// the activity is paused and resumed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
	}

	@Test
	public void aGameNotInstalledYetIsWatchedByOnePollerUntilTheListCloses() throws Exception {
		ActivityController<PromoteActivity> controller = open();
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		claim(controller, list, 2);
		Thread first = poller(controller.get());
		assertTrue(first.isAlive());
		// Claiming row 2 again must end the first poller within two seconds and leave a new one
		// running, so only one thread watches at a time.
		claim(controller, list, 2);
		first.join(2000);
		assertFalse(first.isAlive());
		Thread second = poller(controller.get());
		assertTrue(second.isAlive());
		// Closing the activity fully must also stop the remaining poller.
		controller.pause().stop().destroy();
		second.join(2000);
		assertFalse(second.isAlive());
	}

	@Test
	public void listsRowsAndGrantsTheDailyRowOnce() {
		ActivityController<PromoteActivity> controller = open();
		PromoteActivity activity = controller.get();
		activity.setRewardHandler(new RewardHandler() {
			public void addRewardPoints(int points) {
				rewards++;
			}
		});
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(4, PromoteLoader.promoteItems.size());
		// Two fixed rows, the offer wall and the daily reward, come before the four promoted
		// games, which puts the first game at index 2.
		assertEquals(2 + 4, list.getAdapter().getCount());
		assertEquals(GameBean.CHECK_TAPJOY, PromoteActivity.beans.get(0).checkStyle);
		assertEquals(GameBean.CHECK_DAILY, PromoteActivity.beans.get(1).checkStyle);
		assertEquals("Marble Zero(Free)", PromoteActivity.beans.get(2).name.toString());

		shadowOf(list).performItemClick(1);
		controller.pause().resume();
		Date date = new Date();
		// one stamp per date: a week later has another
		int stamp = date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
		assertEquals(stamp, PromoteActivity.beans.get(1).value);
		Storage stored = new Storage();
		stored.init(KEY);
		// The stamp must also be saved in the key's Storage, at the slot getGameIDOffset gives for
		// -1.
		assertEquals(stamp, stored.values[activity.getGameIDOffset(-1)]);
		assertEquals(1, rewards);
		TextView status = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtstatus);
		assertEquals("Got", status.getText().toString());

		// A second click on the same day grants nothing, so the count stays at one reward.
		shadowOf(list).performItemClick(1);
		controller.pause().resume();
		assertEquals(1, rewards);
	}
}
