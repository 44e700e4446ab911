/*
 * Static settings shared across the engine: the world and HUD viewport sizes that
 * StageApplicationAdapter reads when building its cameras, the device size, the frame duration,
 * and the HUD position of the latest touch.
 */
package com.brivavan.engine;

import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Font;

public class Global {
	public static int scrWidth = 800, scrHeight = 480, halfScrW = 400, halfScrH = 240;
	public static int hudWidth = 800, hudHeight = 480;
	public static int devWidth = 800, devHeight = 480;
	public static int frameDuration = 50;
	public static float HUDcurrX, HUDcurrY;
	public static boolean enableSound = true;
	public static boolean needBoldFont, needItalicFont;
	public static boolean noneActiveScript = true;
	public static Font fontFree = new Font();
	public static Role walkHero;

	public static void setRootSuffix(String s) {
		Sys.setRoots(s);
	}

	/**
	 * Keeps the half sizes in step, e.g. 1280x720 gives 640 and 360; odd sizes round down.
	 */
	public static void setScreenResolution(int w, int h) {
		scrWidth = w;
		scrHeight = h;
		halfScrW = w / 2;
		halfScrH = h / 2;
	}

	public static void setHUDResolution(int w, int h) {
		hudWidth = w;
		hudHeight = h;
	}

	public static void setDevSize(int w, int h) {
		devWidth = w;
		devHeight = h;
	}

	public static void setFrameDuration(int ms) {
		frameDuration = ms;
	}

	public static void loadBin() {
	}
}
