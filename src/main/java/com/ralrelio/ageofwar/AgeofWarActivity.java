package com.ralrelio.ageofwar;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMain;
import com.brivavan.ageofwar.IAgeOfWarHandlerAdapter;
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
	public static final int[] COINS = {3000, 10000, 20000, 45000, 70000, 120000};
	private static AgeofWarActivity instance;

	public static AgeofWarActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		AndroidHandler handler = new AndroidHandler();
		initialize(new AgeOfWarMain(handler, handler), new AndroidApplicationConfiguration());
	}

	public void addRewardPoints(int points) {
		AgeOfWarCover.instance.coin += points;
		AgeOfWarCover.instance.saveShopRMS();
	}

	public static void _enterAppOffers() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	class AndroidHandler extends IAgeOfWarHandlerAdapter {
		@Override
		public void init() {
			Global.setRootSuffix("ageofwar/rpg/");
			EN.init();

			Global.fontFree.setOffset(0, -40);
			Global.fontFree.setSplitWidth(1);
		}

		@Override
		public void enterTapJoyOffers() {
			Intent intent = new Intent(AgeofWarActivity.this, PromoteActivity.class);
			intent.putExtra("app_key", getPackageName());
			startActivity(intent);
		}

		@Override
		public void buy(final int id) {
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
								addRewardPoints(COINS[itemID]);
							}
						}
					});
				}
			});
		}
	}
}
