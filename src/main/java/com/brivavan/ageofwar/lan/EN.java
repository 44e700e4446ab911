/*
 * Holds the English UI text as static fields and, through init, copies each into the shared Lan
 * fields that the rest of the game reads, also setting Lan.TYPE to Lan.EN. Nothing reaches Lan
 * until init runs; before that Lan keeps its own defaults, such as its getMorePoint text and an
 * empty tip array. Calling init again just reassigns the same references.
 */
package com.brivavan.ageofwar.lan;

public class EN {
	public static String networknotavailable = "Networks is not available, " +
			"please check your nectwork connection.";
	/**
	 * 24 names in four groups of six, one group per upgradeMenu entry after Strategy, in the same
	 * order as rows 1 to 4 of upgradeItemName.
	 */
	public static String[] soldierNames = { "Caveman" , "Pikeman" , "Dinosaur Rider"
		, "Catapult" , "Dragon" , "Airship"
		,"Footman" , "Archer" , "Knight" , "Cannon" , "Pygmy helicopter" , "Hot-air balloon" 
		,"Riot Police" , "Rocket launcher" , "Fire dragon tank" , "Battle tank" , "Gunship" , "Airship"
		,"Lightsaber robot" , "Laser warrior" , "Light ball tank" , "Laser tank" , "Warship" , "Destroyer"
	};
	/**
	 * Two-letter codes parallel to soldierNames, index for index.
	 */
	public static String[] soldierNamesShort = { "CM" , "PM" , "DR"
		, "CP" , "DG" , "AS"
		,"FM" , "AC" , "KN" , "CN" , "DH" , "HB" 
		,"RP" , "RL" , "FD" , "BT" , "AH" , "AS"
		,"LW" , "LW" , "LB" , "LT" , "WS" , "DY"
	};
	public static String[] mainMenuStrs = {
		"Start", "Continue", "Upgrade"
	};
	public static String getMorePoint = "Need more coins! (You will get coins by killing enemies in campaign mode.)";
	public static String shop = "Shop";
	public static String about = "Credits";
	public static String achievement = "Achievement";
	public static String upgrade = "Upgrade";
	public static String startCash = "Start Cash";
	public static String maxPeople = "Members";
	public static String[] upgradeMenu = {
		"Strategy", "Primitive", "Ancient","Modern","Future"
	};
	public static String[] levelMenu = {
		"easy", "medium", "hard","upgrade"
	};
	/**
	 * Five rows of six: row 0 names the strategy upgrades and rows 1 to 4 the units, so
	 * upgradeItemName[r][c] lines up with upgradeMenu[r], upgradeAttack[r][c] and
	 * upgradeLife[r][c].
	 */
	public static String[][] upgradeItemName = {
		{"Castle Armor","Tower ATK","Energy Speed","Population","Resources","Cooldown time"},
		{"Caveman" , "Pikeman" , "Dinosaur Rider" , "Catapult" , "Dragon" , "Airship"},
		{"Footman" , "Archer" , "Knight" , "Cannon" , "Pygmy helicopter" , "Hot-air balloon"},
		{"Riot Police" , "Rocket launcher" , "Fire dragon tank" , "Battle tank" , "Gunship" , "Airship"},
		{"Lightsaber robot" , "Laser warrior" , "Light ball tank" , "Laser tank" , "Warship" , "Destroyer"},
	};
	/**
	 * Row 0 gives one label per strategy item, e.g. [0][5] pairs Cooldown time with time:-; rows 1
	 * to 4 label every unit with power:+.
	 */
	public static String[][] upgradeAttack = {
		{"hp:+","power:+","per sec:+","extra:+","amount:+","time:-"},
		{"power:+","power:+","power:+","power:+","power:+","power:+"},
		{"power:+","power:+","power:+","power:+","power:+","power:+"},
		{"power:+","power:+","power:+","power:+","power:+","power:+"},
		{"power:+","power:+","power:+","power:+","power:+","power:+"},
	};
	/**
	 * Row 0 repeats the strategy labels of upgradeAttack, so row 0 of either table gives the same
	 * text.
	 */
	public static String[][] upgradeLife = {
		{"hp:+","power:+","per sec:+","extra:+","amount:+","time:-"},
		{"life:+","life:+","life:+","life:+","life:+","life:+"},
		{"life:+","life:+","life:+","life:+","life:+","life:+"},
		{"life:+","life:+","life:+","life:+","life:+","life:+"},
		{"life:+","life:+","life:+","life:+","life:+","life:+"},
	};
	/**
	 * Three variants of one text with one, two and three trailing dots.
	 */
	public static String[] automatching = { "Auto-Mathcing." , "Auto-Mathcing..","Auto-Mathcing..." };
	public static String online = "Online";
	public static String clicktoexit = "tap screen to return";
	public static String version = "V ";
	public static String[] aboutInfos = { "Artist", "Alex Morgan","","Program", "Sam Taylor","","QA Team", "Jordan Reed     Casey Brown","","Produced by", "Sample Studio"};
	public static String help = "Help";
	public static String back = "BACK";

	/**
	 * buyPoints and buyPointsPrice are parallel, six entries each: entry i of one pairs with entry
	 * i of the other.
	 */
	public static String[] buyPoints = { "3000 coins" , "10000 coins" , "20000 coins" , "45000 coins" 
		, "70000 coins" , "120000 coins"};
	public static String[] buyPointsPrice = { "$0.99" , "$2.99" , "$4.99" , "$9.99" 
		, "$14.99" , "$29.99"};
	public static String[] tip = { "Tips: You will get coins by killing enemies in campaign mode." ,
		"Tips: The coins can be used to upgrade warriors, towers and many other things which makes it easier to win the battle." ,
		"Tips: You will not get coins in online mode but the battle will be more exciting." ,
		"Tips: The ground units can not attack air units, but the air units can attack the ground ones." ,
		"Tips: Upgrade your units with gold will help you beat harder levels." ,
	};
	
	/**
	 * Each Lan field set here gets a reference to the EN string or array itself, not a copy.
	 */
	public static void init(){
		Lan.TYPE = Lan.EN;
		Lan.tip = tip;
		Lan.getMorePoint = getMorePoint;
		Lan.version = version;
		Lan.buyPoints = buyPoints;
		Lan.buyPointsPrice = buyPointsPrice;
		Lan.tip = tip;
		Lan.help = help;
		Lan.back = back;
		Lan.mainMenuStrs = mainMenuStrs;
		Lan.shop = shop;
		Lan.about = about;
		Lan.achievement = achievement;
		Lan.upgrade = upgrade;
		Lan.startCash = startCash;
		Lan.maxPeople = maxPeople;
		Lan.upgradeMenu = upgradeMenu;
		Lan.levelMenu = levelMenu;
		Lan.upgradeItemName = upgradeItemName;
		Lan.upgradeAttack = upgradeAttack;
		Lan.upgradeLife = upgradeLife;
		Lan.soldierNames = soldierNames;
		Lan.automatching = automatching;
		Lan.online = online;
		Lan.clicktoexit = clicktoexit;
		Lan.aboutInfos = aboutInfos;
		Lan.networknotavailable = networknotavailable;
	}
	
}
