/*
 * Holds the English text for the promotion screens and dialogs. init() points each Lan field at
 * the matching string here and sets Lan.TYPE to 0, overwriting whatever a previous language's init
 * left there.
 */
package com.brivavan.promotion.lan;

public class EN {
	/**
	 * This class keeps the '*' inside the sentence as literal text.
	 */
	public static String getCoins = "Download to get * coins";
	public static String moregame = "More Featured Games";
	public static String featuredgame = "Featured Games";
	public static String exitcontent = "Are you sure you want to exit?";
	public static String yes = "Yes";
	public static String no = "No";
	public static String more = "More";
	public static String expiredTitle = "Game Expired!";
	/**
	 * Each line opens with four spaces of indentation, and the closing signature follows one blank
	 * line. expiredContent2 below drops the sentence about the new link and pads with five
	 * newlines instead.
	 */
	public static String expiredContent = 
			"    This version of the game is expired!\n"
			+"    To continue playing this game, you must upgrade the game to the new version.\n"
			+"    The new version is published with a new link, so you could delete this version after you installed the new one. All your archives will remain.\n"
			+"\nGood Luck & Have Fun! - Maple Games Team.";
	public static String expiredContent2 = 
			"    This version of the game is expired!\n"
			+"    To continue playing this game, you must upgrade the game to the new version.\n"
			+"\n\n\n\n\n"	+"Good Luck & Have Fun! - Maple Games Team.";
	public static String expiredConfirm = "Press Yes to download new version.";
	public static String feedbackTitle = "Join our feedback plan!";
	public static String feedbackContent = 
			"We are working hard to improve this game, if you can leave your valuable feedback, we will be grateful."
					+" And we will reward you some coins of the game in return.\n\n\n\n"
					+"Good Luck & Have Fun! - Maple Games Team.";
	public static String feedbackConfirm = "Press Yes to leave feedback.";
	
	public static String paid = "Paid";
	public static String free = "Free";
	
	/**
	 * Every text field is assigned, including paid and free, so switching from Chinese replaces
	 * all of them. TYPE 0 is what marks English, against CN_ZH's 1.
	 */
	public static void init() {
		Lan.TYPE = 0;
		Lan.getCoins = EN.getCoins;
		Lan.moregame = EN.moregame;
		Lan.featuredgame = EN.featuredgame;
		Lan.exitcontent = EN.exitcontent;
		Lan.yes = EN.yes;
		Lan.no = EN.no;
		Lan.more = EN.more;
		
		Lan.expiredTitle = EN.expiredTitle;
		Lan.expiredContent = EN.expiredContent;
		Lan.expiredContent2 = EN.expiredContent2;
		Lan.expiredConfirm = EN.expiredConfirm;
		
		Lan.feedbackTitle = EN.feedbackTitle;
		Lan.feedbackContent = EN.feedbackContent;
		Lan.feedbackConfirm = EN.feedbackConfirm;
		
		Lan.paid = EN.paid;
		Lan.free = EN.free;
	}
}
