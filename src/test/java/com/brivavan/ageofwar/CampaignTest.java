/*
 * Checks how a campaign stage ends by driving the running game on its render thread. playToEnd
 * forces a quick result: it drops one main tower to 1 hp and sets both sides' money, then taps
 * until the map manager reaches FINISH. Each test follows a stage start with playToEnd. It then
 * checks the unlock flags, the coin payment and where each finish button leads, and it ends with
 * toCover so the shared game is back on the menu.
 */
package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.engine.SimpleGame;

/** Campaign stage won and lost: finish screen, unlock, coins and the finish buttons. */
public class CampaignTest extends GameHarness {

	/** Kill coins the stage paid so far (MM.addCoin), so the win payment can be told apart. */
	private static float killCoins() {
		// The private kills array, read by reflection; each kill of an id from 24 up pays
		// ((id-24)/2+1) coins, with integer division, times (level*0.02+1)*0.25. At level 9 a kill
		// of id 27 pays 2*1.18*0.25 = 0.59.
		int[] kills = field(mm(), "kills");
		float c = 0;
		for (int id = 24; id < kills.length; id++)
			c += kills[id] * ((id - 24) / 2 + 1) * (mm().level * 0.02f + 1f) * 0.25f;
		return c;
	}

	/** Leaves the enemy (win) or the player (lose) main tower at 1 hp; the battle ends by itself. */
	private static void playToEnd(boolean win) {
		run(() -> {
			// lastMainTower1 is the enemy's tower and lastMainTower0 the player's; at 1 hp the
			// first hit ends the battle.
			Tower t = field(mm(), win ? "lastMainTower1" : "lastMainTower0");
			t.hp = 1;
			mm().logic.money = 50000;
			// An enemy with no money cannot attack in the win run, and 50000 lets it attack in the
			// loss run.
			mm().logic.enemyMoney = win ? 0 : 50000;
			// Only the win run raises the shop level of the first two warrior entries; the finally
			// block below puts them back to 0.
			if (win)
				for (int i = 0; i < 2; i++)
					cover().shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET + i] = 41;
		});
		tap(area(mm(), "controlArea", 16));
		tap(area(mm(), "controlArea", 16));
		if (win)
			tap(area(mm(), "controlArea", 0));
		long end = System.currentTimeMillis() + 150000;
		try {
			while (call(() -> mm().state) != AgeOfWarMapManager.FINISH) {
				assertTrue("battle did not end", System.currentTimeMillis() < end);
				if (win)
					for (int i = 8; i < 10; i++)
						tap(area(mm(), "controlArea", i));
				else
					frames(10);
			}
		} finally {
			// Runs even when the battle times out, so later tests in the same JVM see level 0.
			run(() -> {
				for (int i = 0; i < 2; i++)
					cover().shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET + i] = 0;
			});
		}
		assertEquals(win, mm().win);
	}

	private static void startFresh() {
		startStage();
		// Closes stage 2, so a test can check whether a result opened it.
		run(() -> cover().level2Open[1] = false);
	}

	/** Chapter 1, stage 10 (level 9), the stage whose win also opens chapter 2. */
	private static void startLastStageOfChapter1() {
		toCover();
		run(() -> {
			// Opens stage 10 and closes stage 11 and chapter 2, so the unlock that a win makes can
			// be seen.
			cover().level2Open[9] = true;
			cover().level2Open[10] = false;
			cover().levelOpen[1] = false;
		});
		tap(area(cover(), "coverArea", 0));
		tap(area(cover(), "coverArea", 12));
		tap(area(cover(), "levelArea", 0));
		tap(area(cover(), "levelArea2", 9));
		waitFor(() -> main.game.currSubSys == mm() && !SimpleGame.showLoading);
		assertEquals(9, mm().level);
	}

	@Test
	public void winUnlocksPaysAndNextStartsNextLevel() {
		startLastStageOfChapter1();
		float coin = cover().coin;
		playToEnd(true);
		frames(3);
		assertTrue(cover().level2Open[10]);
		assertTrue(cover().levelOpen[1]);
		// The win pays 100*(level*0.1+1) plus the kill coins; at level 9 that is 190 plus
		// killCoins().
		assertEquals(coin + 100 * (9 * 0.1f + 1) + killCoins(), cover().coin, 0.01f);
		shot("campaign_win");
		tap(area(mm(), "finishArea", 2));
		waitFor(() -> !SimpleGame.showLoading);
		assertEquals(AgeOfWarMapManager.NORMAL, mm().state);
		assertEquals(10, mm().level);
		assertFalse(mm().finished);
		toCover();
	}

	@Test
	public void winThenRetryPlaysSameLevel() {
		startFresh();
		playToEnd(true);
		tap(area(mm(), "finishArea", 1));
		waitFor(() -> !SimpleGame.showLoading);
		assertEquals(AgeOfWarMapManager.NORMAL, mm().state);
		assertEquals(0, mm().level);
		assertFalse(mm().finished);
		assertEquals(0, mm().logic.population);
		toCover();
	}

	@Test
	public void lossPaysNothingAndBackGoesToCover() {
		startFresh();
		float coin = cover().coin;
		playToEnd(false);
		frames(3);
		assertFalse(cover().level2Open[1]);
		// A loss keeps only the kill coins and leaves stage 2 closed.
		assertEquals(coin + killCoins(), cover().coin, 0.01f);
		shot("campaign_loss");
		tap(area(mm(), "finishArea", 0));
		waitFor(() -> main.game.currSubSys == cover());
		assertSame(cover(), main.game.currSubSys);
		assertEquals(AgeOfWarCover.LEVEL_SELECT, cover().state);
		toCover();
	}
}
