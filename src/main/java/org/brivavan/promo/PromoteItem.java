/*
 * Plain holder for one promoted game, as PromoteLoader fills it.
 */
package org.brivavan.promo;

import android.graphics.Bitmap;

public class PromoteItem {
	public int gameID;
	public String name;
	public String price;
	public int rewardpts;
	public String url;
	public Bitmap iconBitmap;
}
