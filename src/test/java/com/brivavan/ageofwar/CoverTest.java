/*
 * Drives the cover menu by tapping its collision areas and checks the cover's state and the
 * promotion screen's state, where -1 means no promotion screen is open. Each test starts from the
 * cover and returns to it. expiredListBlocksPlay writes a game list file and restarts the game, so
 * the promotion screen reads that list. It deletes the file and restarts again in a finally block,
 * so later tests start with no list.
 */
package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.promotion.bean.PromoConfig;
import com.brivavan.promotion.ui.PromotionSystem;

/** The main menu: start, its screens, the sound switch, more games, exit and force update. */
public class CoverTest extends GameHarness {
	/**
	 * Read on the render thread through call, as every game state in these tests is.
	 */
	static int promo() {
		return call(() -> PromotionSystem.getInstance().state);
	}

	static int state() {
		return call(() -> cover().state);
	}

	static void tapCover(int i) {
		tap(area(cover(), "coverArea", i));
	}

	@Test
	public void startLeadsThroughModeLevelAndStageToABattle() {
		toCover();
		// the featured screen shown after the logo was closed
		assertEquals(-1, promo());
		// coverArea 0 opens mode select, and coverArea 12 there opens the campaign's level select.
		tapCover(0);
		assertEquals(AgeOfWarCover.MODE_SELECT, state());
		tapCover(12);
		assertEquals(AgeOfWarCover.LEVEL_SELECT, state());
		tap(area(cover(), "levelArea", 0));
		assertEquals(AgeOfWarCover.LEVEL_SELECT_2, state());
		tap(area(cover(), "levelArea2", 0));
		waitFor(() -> main.game.currSubSys == mm() && !com.brivavan.engine.SimpleGame.showLoading);
		assertEquals(0, (int) call(() -> mm().level));
		assertEquals(AgeOfWarMapManager.NORMAL, (int) call(() -> mm().state));
		toCover();
		// back on the cover its sprites are loaded again; the next start releases them
		Playerr upgrade = field(cover(), "upgrade"), logo = field(cover(), "logo");
		startStage();
		assertTrue(GameHarness.<Boolean>field(upgrade, "cleared"));
		assertTrue(GameHarness.<Boolean>field(logo, "cleared"));
		toCover();
	}

	@Test
	public void upgradeShopHelpAndAboutOpenAndClose() {
		toCover();
		// coverArea 2 opens the upgrade screen, upgradeMenuArea 5 opens the shop, helpArea 1 goes
		// back from the shop and upgradeMenuArea 6 goes back to the cover.
		tapCover(2);
		assertEquals(AgeOfWarCover.UPGRADE, state());
		tap(area(cover(), "upgradeMenuArea", 5));
		assertEquals(AgeOfWarCover.SHOP, state());
		tap(area(cover(), "helpArea", 1));
		assertEquals(AgeOfWarCover.UPGRADE, state());
		tap(area(cover(), "upgradeMenuArea", 6));
		assertEquals(AgeOfWarCover.COVER, state());
		// coverArea 4 opens the panel that holds items 8, 10 and 11; the final tap on 4 closes it.
		tapCover(4);
		tapCover(10);
		assertEquals(AgeOfWarCover.HELP, state());
		tap(area(cover(), "helpArea", 1));
		assertEquals(AgeOfWarCover.COVER, state());
		tapCover(11);
		assertEquals(AgeOfWarCover.ABOUT, state());
		// Key 4, the BACK key the harness sends, leaves ABOUT for the cover.
		key(4);
		assertEquals(AgeOfWarCover.COVER, state());
		tapCover(4);
	}

	@Test
	public void soundSwitchIsSaved() {
		toCover();
		boolean was = Global.enableSound;
		tapCover(4);
		tapCover(8);
		assertEquals(!was, Global.enableSound);
		// read the aow_user record back after setting the field the other way
		boolean saved = call(() -> {
			Global.enableSound = was;
			cover().loadUserRMS();
			return Global.enableSound;
		});
		assertEquals(!was, saved);
		// Switches sound back, so later tests keep the starting setting.
		tapCover(8);
		assertEquals(was, Global.enableSound);
		tapCover(4);
	}

	@Test
	public void moreGamesAndExitDialogOpenAndClose() {
		toCover();
		tapCover(3);
		tapCover(6);
		assertEquals(PromotionSystem.MORE, promo());
		// The More screen's close button is tapped at a fixed screen point.
		tap(675, 65); // its close button
		assertEquals(-1, promo());
		tapCover(3);
		// BACK on the cover opens the exit dialog, and BACK again closes it.
		key(4);
		assertEquals(PromotionSystem.EXIT, promo());
		key(4);
		assertEquals(-1, promo());
		assertEquals(AgeOfWarCover.COVER, state());
	}

	@Test
	public void expiredListBlocksPlay() throws Exception {
		toCover();
		File f = new File(PromotionSystem.cardRoot + PromoConfig.CGameListFile);
		f.getParentFile().mkdirs();
		String own = main.promoHandler.getPackageName();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			// Layout of the list: a short count, then for each entry an int, three UTF strings, a
			// boolean and two ints.
			out.writeShort(2);
			String[] pkgs = { own, "com.brivavan.zuma0" };
			for (int i = 0; i < 2; i++) {
				out.writeInt(i + 1);
				out.writeUTF(pkgs[i]);
				out.writeUTF("Game " + i);
				out.writeUTF("market://details?id=" + pkgs[i]);
				out.writeBoolean(false);
				out.writeInt(10);
				// The game's own entry asks for one version above the installed version code, and
				// the other entry asks for 0.
				out.writeInt(i == 0 ? main.promoHandler.getVersionCode() + 1 : 0);
			}
		}
		try {
			// Restarts so that the promotion system reads the new list.
			RecordsTest.nextStart();
			tapCover(0);
			// Start shows the EXPIRED screen instead of mode select.
			assertEquals(PromotionSystem.EXPIRED, promo());
			assertEquals(AgeOfWarCover.COVER, state());
			key(4);
			assertEquals(-1, promo());
		} finally {
			// Deletes the file and restarts, so the list is gone for the start below and for later
			// tests.
			assertTrue(f.delete());
			RecordsTest.nextStart();
		}
		tapCover(0);
		assertEquals(AgeOfWarCover.MODE_SELECT, state());
		toCover();
	}
}
