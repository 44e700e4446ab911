/*
 * Drives the game's cover screen through the harness to check the upgrade shop and the coin-pack
 * shop. Each test starts and ends on the cover, sets or reads cover fields through run and call,
 * and taps hit areas found by name and index. The upgrade test also reads the saved shop record
 * back to confirm the purchase was stored.
 */
package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;

import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.storage.DataBase;

/** Upgrades bought with coins, and coin packs bought in the shop. */
public class ShopTest extends GameHarness {
	/** An item on the upgrade page 0, whose panel is drawn and hit-tested 50 px to the right. */
	static void tapItem(int i) {
		CollisionArea a = area(cover(), "upgradeItemArea", i);
		tap(a.centerX() + 50, a.centerY());
	}

	@Test
	public void anUpgradeIsBoughtWithEnoughCoinsAndSaved() {
		toCover();
		run(() -> cover().coin = 50000);
		tap(area(cover(), "coverArea", 2));
		// The level is read before the tap because the price charged is the row for item 2 at the
		// level held before buying.
		int level = call(() -> cover().shopItemsLevel[2]);
		tapItem(2);
		assertEquals(level + 1, (int) call(() -> cover().shopItemsLevel[2]));
		assertEquals(50000 - AgeOfWarCover.shopItemPt[2][level], call(() -> cover().coin), 0);
		// The test expects the shop record to start with the coin count and to hold item 2's level
		// 16 bytes in: 4 bytes for the coins, 4 skipped, then 8 skipped.
		int[] rec = call(() -> {
			DataInputStream in = new DataBase("ralrelio/ageofwar/", "aow_shop").getDataInputStream();
			int coin = in.readInt();
			in.readInt();
			in.skipBytes(8);
			return new int[] { coin, in.readInt() };
		});
		assertEquals(50000 - AgeOfWarCover.shopItemPt[2][level], rec[0]);
		assertEquals(level + 1, rec[1]);
		toCover();
	}

	@Test
	public void anUpgradeIsRefusedWithoutCoins() {
		toCover();
		// With zero coins the tap on item 3 must leave both its level and the coin count
		// unchanged.
		run(() -> cover().coin = 0);
		tap(area(cover(), "coverArea", 2));
		int level = call(() -> cover().shopItemsLevel[3]);
		tapItem(3);
		assertEquals(level, (int) call(() -> cover().shopItemsLevel[3]));
		assertEquals(0, call(() -> cover().coin), 0);
		toCover();
	}

	@Test
	public void eachCoinPackAddsItsCoins() {
		toCover();
		tap(area(cover(), "coverArea", 2));
		tap(area(cover(), "upgradeMenuArea", 5));
		assertEquals(AgeOfWarCover.SHOP, (int) call(() -> cover().state));
		int[] packs = { 3000, 10000, 20000, 45000, 70000, 120000 };
		for (int i = 0; i < 6; i++) {
			float before = call(() -> cover().coin);
			// Shop areas 9 to 14 are the six packs in the order of packs, and each must add
			// exactly its amount to the coins read just before the tap.
			tap(area(cover(), "shopArea", 9 + i));
			assertEquals(before + packs[i], call(() -> cover().coin), 0);
		}
		toCover();
	}
}
