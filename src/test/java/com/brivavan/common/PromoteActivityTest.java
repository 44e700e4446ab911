package com.brivavan.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.engine.Sys;

import java.io.File;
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

@RunWith(RobolectricTestRunner.class)
public class PromoteActivityTest {
	static final String KEY = "ageofwar-test";
	int rewards;

	@Before
	@After
	public void removeRecord() {
		new File("/sdcard/brivavan/comments/" + KEY).delete();
	}

	@Test
	public void listsRowsAndGrantsTheDailyRowOnce() {
		Sys.rootSuffix = "ageofwar/rpg/";
		Intent intent = new Intent().putExtra("app_key", KEY);
		ActivityController<PromoteActivity> controller = Robolectric.buildActivity(PromoteActivity.class, intent).setup();
		PromoteActivity activity = controller.get();
		activity.setRewardHandler(new RewardHandler() {
			public void addRewardPoints(int points) {
				rewards++;
			}
		});
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(4, PromoteLoader.promoteItems.size());
		assertEquals(2 + 4, list.getAdapter().getCount());
		assertEquals(GameBean.CHECK_TAPJOY, PromoteActivity.beans.get(0).checkStyle);
		assertEquals(GameBean.CHECK_DAILY, PromoteActivity.beans.get(1).checkStyle);
		assertEquals("Marble Zero(Free)", PromoteActivity.beans.get(2).name.toString());

		shadowOf(list).performItemClick(1);
		controller.pause().resume();
		Date date = new Date();
		int stamp = date.getYear() + date.getMonth() + date.getDay();
		assertEquals(stamp, PromoteActivity.beans.get(1).value);
		Storage stored = new Storage();
		stored.init(KEY);
		assertEquals(stamp, stored.values[activity.getGameIDOffset(-1)]);
		assertEquals(1, rewards);
		TextView status = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtstatus);
		assertEquals("Got", status.getText().toString());

		shadowOf(list).performItemClick(1);
		controller.pause().resume();
		assertEquals(1, rewards);
	}
}
