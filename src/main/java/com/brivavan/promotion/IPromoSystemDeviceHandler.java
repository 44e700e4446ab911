/*
 * Device services the promotion code asks of its host, such as version code, installed packages,
 * language, opening a URL and exiting.
 */
package com.brivavan.promotion;

public interface IPromoSystemDeviceHandler {
	boolean isGooglePlayUser();

	void exitGame();

	int getVersionCode();

	String getPackageName();

	String getIMEI();

	String[] getInstalledPackages();

	void showDetails(String url);

	int getSystemLanguage();

	void addRewardPoints(int coins);

	void prepareFeedbackReward();
}
