/*
 * Declares the calls the game core makes into its host platform: dialogs and toasts, purchases,
 * sharing, score submission and name input, ads, network checks, screenshots, splash hiding and
 * the start-up hooks init and laterInit. The four int constants, named for add/set modes and toast
 * lengths, are plain values for callers.
 */
package com.brivavan.ageofwar;

public interface IAgeOfWarHandler {

	public static final int MODE_ADD = 0;
	public static final int MODE_SET = 1;
	public static final int TOAST_SHORT = 1;
	public static final int TOAST_LONG = 0;

	public void showConfirmDialog(String... msg);

	public String getModel();

	public String getVersionName();

	public void showToast(String msg);
	
	public void showToast(String msg,int type);
	
	public void buy(int good);

	public void shareGame();

	public void exitGame();

	public void init();

	public void laterInit();

	public void showEnterShopDialog(String message);

	public void notifyEvents(String... events);

	public void submitScore();

	public void inputName();
	
	public void setEnableAdRequest(boolean flag);
	
	public void showDailyDialog();
	
	public void enterTapJoyOffers();
	
	public void hideSplash();
	
	public boolean isNetworkAvailable();
	
	public boolean isAdEnabled();
	
	public void makeScreenShot(String file);
	
}
