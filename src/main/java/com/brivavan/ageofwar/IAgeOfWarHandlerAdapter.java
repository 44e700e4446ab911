/*
 * Fills both device-handler interfaces with fixed answers so the game can run without a real
 * device layer. Most methods do nothing. Queries return constants: a null IMEI, language 0, no
 * Google Play user, network always available and ads disabled. Dialog requests are printed to
 * standard output, and exitGame asks libGDX to quit the application.
 */
package com.brivavan.ageofwar;

import com.badlogic.gdx.Gdx;
import com.brivavan.promotion.IPromoSystemDeviceHandler;

public class IAgeOfWarHandlerAdapter implements IAgeOfWarHandler,
		IPromoSystemDeviceHandler {

	@Override
	public String getIMEI() {
		// Callers get null here, so any code that uses the IMEI must tolerate a missing value.
		return null;
	}
	
	@Override
	public int getSystemLanguage() {
		return 0;
	}
	
	@Override
	public void buy(int level) {
	}

	@Override
	public void shareGame() {
	}

	@Override
	public void showDetails(String packageName) {

	}

	@Override
	public boolean isGooglePlayUser() {
		return false;
	}

	@Override
	public String getPackageName() {
		return "com.ralrelio.ageofwar";
	}

	@Override
	public String getModel() {
		return "GT-I9100";
	}

	@Override
	public boolean isNetworkAvailable() {
		return true;
	}

	@Override
	public void showConfirmDialog(String... message) {
		// Each message goes on its own output line; an empty argument list prints nothing.
		for (int i = 0; i < message.length; i++) {
			System.out.println(message[i]);
		}
	}

	@Override
	public void showEnterShopDialog(String showInfo) {
		System.out.println("enter shop " + showInfo);
	}

	@Override
	public void showDailyDialog() {
	}

	@Override
	public String getVersionName() {
		return "1.0.0";
	}

	@Override
	public int getVersionCode() {
		return 0;
	}

	@Override
	public boolean isAdEnabled() {
		return false;
	}

	@Override
	public void makeScreenShot(String filePath) {
	}

	@Override
	public void showToast(String msg, int len) {
	}

	@Override
	public void setEnableAdRequest(boolean enable) {
	}

	@Override
	public void showToast(String msg) {
	}

	@Override
	public String[] getInstalledPackages() {
		// The installed-package list always holds exactly one fixed entry, so promotion code that
		// checks for installed apps sees that package as present.
		return new String[]{"com.brivavan.zuma0"};
	}

	@Override
	public void enterTapJoyOffers() {
	}

	@Override
	public void addRewardPoints(int coins) {
	}

	@Override
	public void notifyEvents(String... eventName) {
	}

	@Override
	public void prepareFeedbackReward() {
	}

	@Override
	public void inputName() {
	}

	@Override
	public void submitScore() {
	}

	@Override
	public void init() {
	}

	@Override
	public void laterInit() {
	}

	@Override
	public void hideSplash() {
	}

	@Override
	public void exitGame() {
		// Ends the running libGDX application instead of only hiding UI.
		Gdx.app.exit();
	}
}
