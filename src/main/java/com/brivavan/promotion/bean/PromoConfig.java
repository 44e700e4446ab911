/*
 * Static promotion-server address parts and the storage paths of the cached game list and reward
 * files.
 */
package com.brivavan.promotion.bean;

import com.brivavan.engine.Sys;

public class PromoConfig {
	public static int GameId;
	public static String serverDomain[] = {"api.example","api0.example"};
	public static String protocal = "http://";
	public static String serverIP = "203.0.113.10";
	
	public static String serverPath =":8080/PromoteServer/ServletApp";
	
	public static String Url = protocal+serverIP+serverPath;

	/**
	 * Relative to Sys.rootSuffix, unlike the C files under the fixed card path.
	 */
	public static final String dataPromoteRoot = Sys.rootSuffix + "promote" + "/";
	public static final String cardPromoteRoot2 = "/Android/data/com.brivavan.promo/";

	public static final int INVISIBLE = 9999;

	public static final String CGameListFile = cardPromoteRoot2 + "rec_gamelist_v2";

	public static final String CGameRewardFile = cardPromoteRoot2 + "rec_gameReward";

	public static final String DGameListFile = dataPromoteRoot + "rec_gamelist";
}
