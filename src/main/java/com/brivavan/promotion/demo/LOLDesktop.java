/*
 * Launches the game in an 800x480 desktop LWJGL window and acts as its device handler. Each
 * IPromoSystemDeviceHandler query gets a fixed answer here instead of one read from the platform.
 */
package com.brivavan.promotion.demo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglNativesLoader;
import com.brivavan.promotion.IPromoSystemDeviceHandler;

public class LOLDesktop implements IPromoSystemDeviceHandler {

	public static void main(String[] argv) {
		LOLDesktop application = new LOLDesktop();
		// Native loading through LwjglNativesLoader is turned off only when os.arch reports
		// aarch64. On every other architecture it stays on.
		LwjglNativesLoader.load = !"aarch64".equals(System.getProperty("os.arch"));
		// LOLMain receives this handler before the window opens.
		new LwjglApplication(new LOLMain(application), "My Kingdom", 800, 480);
	}

	@Override
	public boolean isGooglePlayUser() {
		return true;
	}
	
	@Override
	public void exitGame() {
		// Exiting goes through the libGDX application rather than System.exit.
		Gdx.app.exit();
	}

	@Override
	public int getVersionCode() {
		return -1;
	}

	@Override
	public String getPackageName() {
		return "com.brivavan.littlesoldiers111";
	}

	@Override
	public String getIMEI() {
		return "123456789123456";
	}

	@Override
	public String[] getInstalledPackages() {
		return new String[]{"com.brivavan.1","com.brivavan.2"};
	}

	@Override
	public void showDetails(String url) {
		System.out.println("enterURL===="+url);
	}

	@Override
	public int getSystemLanguage() {
		return 0;
	}

	@Override
	public void addRewardPoints(int coins) {
		
	}
	
	@Override
	public void prepareFeedbackReward() {
		
	}
}
