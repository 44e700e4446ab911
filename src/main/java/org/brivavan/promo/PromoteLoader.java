/*
 * Fills its static fields in a static initializer, so the packaged resource is read once, on the
 * class's first use. The records follow the same layout PromotionSystem reads, and only what
 * PromoteItem holds is kept.
 */
package org.brivavan.promo;

import java.io.DataInputStream;
import java.util.Vector;

import com.brivavan.promotion.bean.PromoConfig;

/**
 * Holds the promoted games, read once from the promotion list the game ships; the game's own entry
 * is ownItem.
 */
public class PromoteLoader {
	private static final String OWN_PACKAGE = "com.ralrelio.ageofwar";
	public static PromoteItem ownItem;
	public static Vector<PromoteItem> promoteItems = new Vector<PromoteItem>();

	static {
		try {
			DataInputStream din = new DataInputStream(PromoteLoader.class.getClassLoader()
					.getResourceAsStream(PromoConfig.DGameListFile));
			int n = din.readShort();
			for (int i = 0; i < n; i++) {
				PromoteItem item = new PromoteItem();
				item.gameID = din.readInt();
				String pkg = din.readUTF();
				item.name = din.readUTF();
				item.url = din.readUTF();
				// The paid flag becomes the fixed text Paid or Free.
				item.price = din.readBoolean() ? "Paid" : "Free";
				item.rewardpts = din.readInt();
				// minVersion is read only to reach the next record.
				din.readInt();
				if (pkg.equals(OWN_PACKAGE)) {
					ownItem = item;
				} else {
					promoteItems.add(item);
				}
			}
			din.close();
		} catch (Exception e) {
			// A failure keeps the items already added.
			e.printStackTrace();
		}
	}
}
