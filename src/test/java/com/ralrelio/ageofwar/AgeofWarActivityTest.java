/*
 * Exercises the activity's AndroidHandler under Robolectric. It covers a paid coin pack, device
 * queries answered through Android's package, connectivity and locale services, and the view,
 * share, toast and dialog calls. Coins subclasses the activity to catch the coins it is handed,
 * and the handler is an inner instance tied to that activity.
 */
package com.ralrelio.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import com.alipay.android.appDemo4.AlipaySdk;
import com.brivavan.ageofwar.lan.EN;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android handler's device calls reach Android. The activity is made but not created: its
 * onCreate starts libGDX's Android backend, which cannot run here.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeofWarActivityTest {
	/** Keeps the coins the activity is handed, where the game's cover would add them. */
	public static class Coins extends AgeofWarActivity {
		/**
		 * Running sum of the points handed to addRewardPoints.
		 */
		int coins;

		@Override
		public void addRewardPoints(int points) {
			coins += points;
		}
	}

	Coins activity = Robolectric.buildActivity(Coins.class).get();
	/**
	 * AndroidHandler is an inner class, so it is created through the activity it calls back into.
	 */
	AgeofWarActivity.AndroidHandler handler = activity.new AndroidHandler();

	@After
	public void restore() {
		AlipaySdk.paid = false;
		// Both the static paid flag and the JVM-wide default locale are reset, so one test's
		// setting does not reach the next.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void aPaidPackAddsItsCoinsThroughTheActivity() {
		EN.init();
		AlipaySdk.paid = true;
		// With payment let through, buying pack 2 must add COINS[2] to the activity.
		handler.buy(2);
		assertEquals(AgeofWarActivity.COINS[2], activity.coins);
	}

	@Test
	public void deviceAnswersComeFromAndroid() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.brivavan.other";
		shadowOf(activity.getPackageManager()).installPackage(other);
		assertTrue(Arrays.asList(handler.getInstalledPackages()).contains("com.brivavan.other"));
		assertFalse(Arrays.asList(handler.getInstalledPackages()).contains("com.brivavan.zuma0"));
		assertEquals(Build.MODEL, handler.getModel());
		// The test app's package is expected to report version code 1 under Robolectric.
		assertEquals(1, handler.getVersionCode());
		assertTrue(handler.isNetworkAvailable());
		// Clearing the active network makes the handler report that no network is available.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(handler.isNetworkAvailable());
		// The US locale is expected to map to 0 and China's to 1.
		assertEquals(0, handler.getSystemLanguage());
		Locale.setDefault(Locale.CHINA);
		assertEquals(1, handler.getSystemLanguage());
	}

	@Test
	public void detailsShareToastAndDialogsShow() {
		handler.showDetails("market://details?id=com.brivavan.other");
		// showDetails must start a VIEW intent that carries the given link unchanged.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.brivavan.other", view.getDataString());
		handler.shareGame();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// shareGame wraps a SEND intent in a chooser, and its text names the game with the game's
		// own store link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Play Age of War: market://details?id=com.ralrelio.ageofwar", send.getStringExtra(Intent.EXTRA_TEXT));
		handler.showToast("Need SD Card to store record.");
		assertEquals("Need SD Card to store record.", ShadowToast.getTextOfLatestToast());
		handler.inputName();
		assertEquals("Enter your name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		handler.showEnterShopDialog("Not enough coins.");
		AlertDialog shop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Not enough coins.", ((TextView) shop.findViewById(android.R.id.message)).getText().toString());
		shop.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dismissal from the negative button run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shop.isShowing());
	}
}
