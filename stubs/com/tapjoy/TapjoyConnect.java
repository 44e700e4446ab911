// Stand-in for the Tapjoy offer wall (an outside ad service): showing the offers only prints a line.
package com.tapjoy;

public class TapjoyConnect {
	private static TapjoyConnect instance = new TapjoyConnect();

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void showOffers() {
		System.out.println("offer wall: no offers here");
	}
}
