/*
 * Android activity that starts the game through the libGDX backend and supplies its device
 * services through the inner AndroidHandler. Requests that show Android UI (payment, toasts,
 * dialogs) are moved to the UI thread with runOnUiThread. Dialog answers go back to the render
 * thread with Gdx.app.postRunnable before they touch game state. Purchased and rewarded coins end
 * in addRewardPoints, which adds them to AgeOfWarCover.instance and saves.
 */
package com.ralrelio.ageofwar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMain;
import com.brivavan.ageofwar.IAgeOfWarHandlerAdapter;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.lan.EN;
import com.brivavan.ageofwar.lan.Lan;
import com.brivavan.common.PromoteActivity;
import com.brivavan.common.RewardHandler;
import com.brivavan.engine.Global;
import com.brivavan.plugins.coins.AlipayFeedback;
import com.brivavan.plugins.coins.BrivaVanAlipayActivity;
import com.tapjoy.TapjoyConnect;

/**
 * The Android start: hosts AgeOfWarMain through libGDX's Android backend.
 */
public class AgeofWarActivity extends AndroidApplication implements RewardHandler {
	/**
	 * Coins per purchasable item, indexed by the itemID the payment callback reports; item 2 gives
	 * 20000.
	 */
	public static final int[] COINS = {3000, 10000, 20000, 45000, 70000, 120000};
	private static AgeofWarActivity instance;

	public static AgeofWarActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initialize, so getInstance already returns this activity while the game
		// starts.
		instance = this;
		AndroidHandler handler = new AndroidHandler();
		// One handler object serves both constructor parameters of AgeOfWarMain.
		initialize(new AgeOfWarMain(handler, handler), new AndroidApplicationConfiguration());
	}

	public void addRewardPoints(int points) {
		// AgeOfWarCover.instance must already exist here. The new total is saved at once with
		// saveShopRMS.
		AgeOfWarCover.instance.coin += points;
		AgeOfWarCover.instance.saveShopRMS();
	}

	public static void _enterAppOffers() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	/**
	 * The game's device calls on Android. Inside this class an unqualified getPackageName() or
	 * addRewardPoints() is the adapter's, so the activity's own are named through
	 * AgeofWarActivity.this.
	 */
	class AndroidHandler extends IAgeOfWarHandlerAdapter {
		@Override
		public void init() {
			// Uses the same root suffix as the promotion demo.
			Global.setRootSuffix("ageofwar/rpg/");
			EN.init();

			Global.fontFree.setOffset(0, -40);
			Global.fontFree.setSplitWidth(1);
		}

		@Override
		public void enterTapJoyOffers() {
			Intent intent = new Intent(AgeofWarActivity.this, PromoteActivity.class);
			// The app_key extra carries the adapter's getPackageName result, not the activity's.
			intent.putExtra("app_key", getPackageName());
			startActivity(intent);
		}

		@Override
		public void buy(final int id) {
			// Runs on the UI thread because the payment screen is Android UI. The bundle's arrays
			// run in parallel, one entry per item, with the amounts taken from COINS.
			runOnUiThread(new Runnable() {
				public void run() {
					Bundle extra = new Bundle();
					extra.putStringArray("product-name", Lan.buyPoints);
					extra.putStringArray("product-price", Lan.buyPointsPrice);
					extra.putStringArray("product-description", Lan.buyPoints);
					extra.putIntArray("product-amount", COINS);
					extra.putInt("purchase-id", id);
					new BrivaVanAlipayActivity().onCreate(AgeofWarActivity.this, extra, new AlipayFeedback() {
						public void feedback(int status, int itemID, String message, String priceID) {
							if (status == AlipayFeedback.STATUS_SUCCESS) {
								// Only a success credits coins, looked up as COINS[itemID]. This
								// call resolves to the handler's addRewardPoints, which passes the
								// coins on to the activity.
								addRewardPoints(COINS[itemID]);
							}
						}
					});
				}
			});
		}

		@Override
		public void addRewardPoints(int coins) {
			AgeofWarActivity.this.addRewardPoints(coins);
		}

		@Override
		public String[] getInstalledPackages() {
			// Flag 0 asks for basic package info. Only the package names are kept, in the order
			// the package manager returns them.
			List<PackageInfo> infos = getPackageManager().getInstalledPackages(0);
			String[] names = new String[infos.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = infos.get(i).packageName;
			}
			return names;
		}

		@Override
		public String getModel() {
			return Build.MODEL;
		}

		@Override
		public boolean isNetworkAvailable() {
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// With no active network, the result is null, which is reported as unavailable.
			return info != null && info.isConnected();
		}

		@Override
		public String getVersionName() {
			return packageInfo().versionName;
		}

		@Override
		public int getVersionCode() {
			return packageInfo().versionCode;
		}

		private PackageInfo packageInfo() {
			try {
				// Looks up the activity's own package. Failure is rethrown unchecked, so the
				// version getters never fall back to a default.
				return getPackageManager().getPackageInfo(AgeofWarActivity.this.getPackageName(), 0);
			} catch (NameNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public int getSystemLanguage() {
			// Only the language part is compared, so every zh locale, whatever its region, gives
			// 1.
			return Locale.getDefault().getLanguage().equals("zh") ? 1 : 0;
		}

		@Override
		public void showDetails(String url) {
			// The URL from the promotion list goes to whichever app handles ACTION_VIEW for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

		@Override
		public void shareGame() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The shared text is the share_game_title resource formatted with a store link to the
			// activity's own package.
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_game_title, "market://details?id=" + AgeofWarActivity.this.getPackageName()));
			startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
		}

		@Override
		public void showToast(final String msg) {
			// runOnUiThread lets this be called from outside the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(AgeofWarActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void inputName() {
			runOnUiThread(new Runnable() {
				public void run() {
					final EditText input = new EditText(AgeofWarActivity.this);
					new AlertDialog.Builder(AgeofWarActivity.this).setTitle(R.string.str_entername).setView(input)
							.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The text is read on the UI thread, then the name and the
									// save are posted to the render thread. Closing the dialog
									// without OK changes nothing.
									final String name = input.getText().toString();
									Gdx.app.postRunnable(new Runnable() {
										public void run() {
											Statics.playerName = name;
											AgeOfWarCover.instance.saveUserRMS();
										}
									});
								}
							}).show();
				}
			});
		}

		@Override
		public void showEnterShopDialog(final String info) {
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(AgeofWarActivity.this).setTitle(R.string.str_getmoney).setMessage(info)
							.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Gdx.app.postRunnable(new Runnable() {
										public void run() {
											// OK switches the cover to its shop on the render
											// thread; Cancel has no listener and only closes the
											// dialog.
											AgeOfWarCover.instance.setState(AgeOfWarCover.SHOP);
										}
									});
								}
							}).setNegativeButton(R.string.str_cancel, null).show();
				}
			});
		}
	}
}
