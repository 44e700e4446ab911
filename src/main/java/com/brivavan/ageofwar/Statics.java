/*
 * Holds the game's shared static settings and tuning values, such as graphics level, ground and
 * flying heights, level counts, save-record names and several feature flags.
 */
package com.brivavan.ageofwar;

/**
 * 游戏常用静态变量，集中的各种值（可配置）
 */
public class Statics
{
	/**
	 * HIGH and LOW are the two values GRAPHICS_LEVEL takes in this class.
	 */
	public static final int HIGH = 0;

	public static final int LOW = 1;

	public static final int BASE_OFFSET = 650;

	public static final int WARRIOR_OFFSET = 750;

	/**
	 * Three entries, one per barrack position.
	 */
	public static final int BARRACK_OFFSET[] = { 100, 250, 400 };

	public static final int HEIGHT_RANGE = 20;
	//画质级别
	public static int GRAPHICS_LEVEL = HIGH;

	public static boolean adRemoved;
	
	public static boolean finishTutorial = false;

	/**武将的总数*/
	public static int WARRIOR_SUM = 6;
	/**Lite版关卡数*/
	public static int LV_SUM_LITE = 3;
	/**关卡数*/
	public static int LV_SUM = 24;

	public static int LAND_HEIGHT = 180;
	public static int FLY_HEIGHT = 480;

	/**
	 * Names of the level record and of its temporary copy.
	 */
	public static String levelRecName = "aow_rec";
	public static String levelRecNameTemp = "aow_rec_temp";

	public static boolean BUG_MODE = true;

	public static String playerName = "Player";

	public static boolean showWeather = true;
	public static boolean antiAlias = false;
}
