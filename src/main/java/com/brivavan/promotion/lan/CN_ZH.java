/*
 * Holds the Simplified Chinese text for the promotion screens and dialogs as public static
 * strings. init() copies every one of them into the matching Lan field and sets Lan.TYPE to 1.
 * Whatever reads Lan afterwards shows Chinese until another language's init runs.
 */
package com.brivavan.promotion.lan;

public class CN_ZH {
	public static String getCoins = "运行此游戏获得 * 金币奖励";
	public static String moregame = "更多游戏";
	public static String featuredgame = "推荐游戏";
	public static String exitcontent = "是否确认退出游戏？";
	public static String yes = "是";
	public static String no = "否";
	public static String more = "更多";
	public static String expiredTitle = "此版本已经过期，请更新！";
	public static String expiredContent = 
			"此版本已经不可用，无法继续进行游戏，请下载新版本以继续游戏。\n"
			+"新版本将使用新的地址，请点击‘是’进入下载，您的所有存档将不会丢失。新版本下载后，此版本即可删除。\n\n\n\n\n"
			+"祝您玩的愉快! - Maple Games 团队";
	public static String expiredContent2 = 
			"此版本已经不可用，无法继续进行游戏，请下载新版本以继续游戏。\n"
			+"请点击‘是’进入下载。\n\n\n\n\n"
			+"祝您玩的愉快! - Maple Games 团队";
	public static String expiredConfirm = "点击确定下载新版本";
	public static String feedbackTitle = "留下您宝贵的反馈";
	public static String feedbackContent = 
			"尊敬的玩家，您好\n"
			+"我们致力于提高游戏的品质和玩家体验，"
			+"如果您可以在百忙之中留下宝贵的反馈建议，我们将非常感谢。"
			+"我们会奖励您一定的游戏金币作为回报。\n\n\n\n\n\n"
			+"祝您玩的愉快! - Maple Games 团队";
	public static String feedbackConfirm = "点击‘是’留下反馈";
	
	/**
	 * paid and free stay in English even in this table.
	 */
	public static String paid = "Paid";
	public static String free = "Free";
	
	/**
	 * Copies the references current at call time. Because the fields are not final, a field
	 * changed before this call is what Lan receives.
	 */
	public static void init() {
		Lan.TYPE = 1;
		Lan.getCoins = CN_ZH.getCoins;
		Lan.moregame = CN_ZH.moregame;
		Lan.featuredgame = CN_ZH.featuredgame;
		Lan.exitcontent = CN_ZH.exitcontent;
		Lan.yes = CN_ZH.yes;
		Lan.no = CN_ZH.no;
		Lan.more = CN_ZH.more;
		
		Lan.expiredTitle = CN_ZH.expiredTitle;
		Lan.expiredContent = CN_ZH.expiredContent;
		Lan.expiredContent2 = CN_ZH.expiredContent2;
		Lan.expiredConfirm = CN_ZH.expiredConfirm;
		
		Lan.feedbackTitle = CN_ZH.feedbackTitle;
		Lan.feedbackContent = CN_ZH.feedbackContent;
		Lan.feedbackConfirm = CN_ZH.feedbackConfirm;
		
		Lan.paid = CN_ZH.paid;
		Lan.free = CN_ZH.free;
		
	}
}
