// Stand-in for the Alipay mobile pay SDK's product table (an outside billing service).
package com.alipay.android.appDemo4;

public class Products {
	public static String[] name;
	public static String[] price;
	public static String[] description;
}
