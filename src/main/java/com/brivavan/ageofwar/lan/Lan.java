/*
 * Shared language slots that UI code reads; a language class such as EN fills them through its
 * init, and TYPE holds one of the EN, CN or KR codes to mark which one did.
 */
package com.brivavan.ageofwar.lan;

public class Lan {
	public static final int EN = 0;
	public static final int CN = 1;
	public static final int KR = 2;

	public static String getMorePoint = "Need more coins! You will get 1 coin by every 2500 scores you get in game.";
	public static String networknotavailable;

	public static int TYPE;
	public static String[] mainMenuStrs;
	public static String shop;
	public static String about;
	public static String achievement;
	public static String upgrade;
	public static String startCash;
	public static String maxPeople;
	public static String[] upgradeMenu;
	public static String[] levelMenu;
	public static String[] soldierNames;
	public static String[] automatching;
	public static String online;
	public static String clicktoexit;

	public static String version = "V ";
	public static String[] aboutInfos;

	/**
	 * tip and upgradeItemName start as empty arrays rather than null, so reading their length
	 * before any init gives 0 instead of throwing.
	 */
	public static String[] tip = {};
	public static String help;
	public static String back;
	public static String[] buyPoints;
	public static String[] buyPointsPrice;

	public static String[][] upgradeAttack;
	public static String[][] upgradeLife;
	public static String[][] upgradeItemName = {};
}
