/*
 * Static text the overlay draws. With TYPE 1, PromotionSystem.paintText wraps with cutString; any
 * other value uses the space-based cutToken.
 */
package com.brivavan.promotion.lan;

public class Lan {
	public static int TYPE;
	public static String getCoins, moregame, featuredgame, exitcontent, yes, no, more;
	public static String expiredTitle, expiredContent, expiredContent2, expiredConfirm;
	public static String feedbackTitle, feedbackContent, feedbackConfirm;
	public static String paid, free;
}
