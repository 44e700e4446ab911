/*
 * Folder prefixes for each kind of asset, relative to the asset root.
 */
package com.brivavan.engine;

public class Sys {
	public static String rootSuffix = "";
	public static String spriteRoot = "sprite/";
	public static String imgRoot = "img/";
	public static String defRoot = "def/";
	public static String soundRoot = "sound/";
	public static String particleRoot = "particle/";
	public static String mapRoot = "map/";
	public static String addPngRoot = "add/";
	public static boolean BYTE_LOGIC_MAP = true;
	public static int FRAME_PER_MM = 1;

	/**
	 * Prefixes every folder with s, so 'hd/' gives 'hd/sprite/'; reached through
	 * Global.setRootSuffix.
	 */
	static void setRoots(String s) {
		rootSuffix = s;
		spriteRoot = s + "sprite/";
		imgRoot = s + "img/";
		defRoot = s + "def/";
		soundRoot = s + "sound/";
		particleRoot = s + "particle/";
		mapRoot = s + "map/";
		addPngRoot = s + "add/";
	}
}
