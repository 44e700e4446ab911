package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.promotion.ui.PromotionSystem;

/** Records read back on the next start, and a paused battle continued (issue 11). */
public class RecordsTest extends GameHarness {
	/**
	 * The next start in this JVM: what the backend calls when the window closes (pause) and when
	 * the program starts (create: a new AgeOfWarGame whose cover loads the records); then waits
	 * past the logo and closes the featured screen.
	 */
	static void nextStart() {
		nextStart(() -> {
		});
	}

	/** before runs on the render thread right before the pause, in the same frame. */
	static void nextStart(Runnable before) {
		// before, pause and create run in one frame, so pause saves exactly the state that before
		// reads.
		run(() -> {
			before.run();
			main.pause();
			// as a new program starts
			Statics.BUG_MODE = true;
			main.create();
		});
		waitFor(() -> main.game.cover != null && cover().state == AgeOfWarCover.COVER);
		// The featured screen does not always open; BACK is sent only when it does, since
		// otherwise it would act on the cover.
		if (call(() -> PromotionSystem.getInstance().state) == PromotionSystem.FEATURE)
			key(4);
	}

	static boolean recExists() {
		return call(() -> new DataBase("ralrelio/ageofwar/", Statics.levelRecName).exists());
	}

	@Test
	public void coinsUpgradesAndSoundComeBackAfterTheNextStart() {
		toCover();
		run(() -> cover().coin = 5000);
		tap(area(cover(), "coverArea", 2));
		int level = call(() -> cover().shopItemsLevel[1]);
		// The price of the next level is read before buying, since the purchase raises the level.
		int price = AgeOfWarCover.shopItemPt[1][level];
		ShopTest.tapItem(1);
		boolean sound = !Global.enableSound;
		key(4);
		tap(area(cover(), "coverArea", 4));
		tap(area(cover(), "coverArea", 8));
		tap(area(cover(), "coverArea", 4));
		// as a new program would, before the record is read
		Global.enableSound = !sound;
		nextStart();
		assertEquals(5000 - price, call(() -> cover().coin), 0);
		assertEquals(level + 1, (int) call(() -> cover().shopItemsLevel[1]));
		assertEquals(sound, Global.enableSound);
		tap(area(cover(), "coverArea", 4));
		tap(area(cover(), "coverArea", 8));
		tap(area(cover(), "coverArea", 4));
	}

	/** Tower or unit, side, id, x, y, facing of every tower and live unit, towers first (as save writes them). */
	private static List<float[]> roles() {
		List<float[]> out = new ArrayList<float[]>();
		// Two passes put the towers first whatever the list order is, to match the order save
		// writes.
		for (int pass = 0; pass < 2; pass++)
			for (Role r = mm().map.roleList.start; r != null; r = r.next)
				if (pass == 0 && r instanceof Tower)
					out.add(new float[] { 0, ((Tower) r).positive ? 1 : 0, ((Tower) r).towerId, r.x, r.y, ((Tower) r).actionOffset });
				else if (pass == 1 && r instanceof Warrior && !(r instanceof Tower) && !((Warrior) r).die)
					out.add(new float[] { 1, ((Warrior) r).positive ? 1 : 0, ((Warrior) r).warriorId, r.x, r.y, ((Warrior) r).actionOffset });
		return out;
	}

	@Test
	public void aPausedCustomBattleContinuesWithItsModeLevelMoneyAgeTowersAndUnits() {
		// The old record is deleted first, so recExists below proves that this pause wrote it.
		run(() -> new DataBase("ralrelio/ageofwar/", Statics.levelRecName).delete());
		toCover();
		tap(area(cover(), "coverArea", 0));
		tap(area(cover(), "coverArea", 13));
		tap(area(cover(), "customArea", 19));
		waitFor(() -> main.game.currSubSys == mm() && !SimpleGame.showLoading);
		run(() -> {
			mm().logic.addWarrior(0, mm().logic.enemyAge, false);
			mm().logic.money = 40000;
			mm().logic.ageLimit = 3;
			for (int i = 0; i < 8; i++)
				mm().logic.warriorDelay[i] = mm().logic.warriorDelayLimit[i];
		});
		// evolve, build a barrack, train two units, place a tower
		tap(area(mm(), "controlArea", 15));
		tap(area(mm(), "controlArea", 0));
		// Training resets a cooldown to 0, so each slot is refilled right before its button is
		// tapped.
		run(() -> mm().logic.warriorDelay[0] = mm().logic.warriorDelayLimit[0]);
		tap(area(mm(), "controlArea", 8));
		run(() -> mm().logic.warriorDelay[1] = mm().logic.warriorDelayLimit[1]);
		tap(area(mm(), "controlArea", 9));
		CollisionArea t = area(mm(), "controlArea", 14);
		run(() -> {
			mm().logic.warriorDelay[6] = mm().logic.warriorDelayLimit[6];
			// The press on the tower button comes first; the drag and release below go to both the
			// HUD and the map handlers, in map coordinates.
			main.pHUDToucDown(t.centerX(), t.centerY(), 0);
		});
		run(() -> {
			Vector2 w = main.convertHUD2Pt(500, 300);
			main.pHUDTouchDragged(500, 300, 0);
			main.pTouchDragged(w.x, w.y, 0);
			main.pHUDTouchUp(500, 300, 0);
			main.pTouchUp(w.x, w.y, 0);
		});
		frames(5);
		shot("records-battle");
		int[] before = new int[2];
		float[] money = new float[1];
		List<float[]> roles = new ArrayList<float[]>();
		nextStart(() -> {
			before[0] = mm().level;
			before[1] = mm().logic.age;
			money[0] = mm().logic.money;
			roles.addAll(roles());
		});
		// arranged: age 1, and three towers (two main, one built) and three units at least
		assertEquals(1, before[1]);
		assertTrue(roles.size() >= 6);
		assertTrue(recExists());
		try {
			tap(area(cover(), "coverArea", 1));
		} catch (AssertionError e) {
			// keep the shared game alive for the other tests: back to the cover
			run(() -> main.game.setCurrSys(cover(), -1, false, true, false));
			throw e;
		}
		waitFor(() -> main.game.currSubSys == mm() && !SimpleGame.showLoading);
		shot("records-continued");
		assertFalse(Statics.BUG_MODE);
		assertEquals(before[0], (int) call(() -> mm().level));
		assertEquals(before[1], (int) call(() -> mm().logic.age));
		// load runs one logic step: income, and units walk one step
		assertEquals(money[0], call(() -> mm().logic.money), 5);
		List<float[]> after = call(() -> roles());
		assertEquals(roles.size(), after.size());
		for (int i = 0; i < roles.size(); i++) {
			float[] b = roles.get(i), a = after.get(i);
			String what = java.util.Arrays.toString(b) + " came back as " + java.util.Arrays.toString(a);
			// Kind, side, id and facing must match exactly. For x, towers get 1 and walking units
			// 15; for y, everything gets 1.
			for (int k : new int[] { 0, 1, 2, 5 })
				assertEquals(what, b[k], a[k], 0);
			assertEquals(what, b[3], a[3], b[0] == 0 ? 1 : 15);
			assertEquals(what, b[4], a[4], 1);
		}
		toCover();
	}

	@Test
	public void aContinuedCampaignBattleRestartsWithTheStagesStartValues() {
		startStage();
		float startMoney = call(() -> mm().logic.initMoney);
		int startPopulation = call(() -> mm().logic.initMaxPopulation);
		nextStart();
		tap(area(cover(), "coverArea", 1));
		waitFor(() -> main.game.currSubSys == mm() && !SimpleGame.showLoading);
		assertTrue(Statics.BUG_MODE);
		tap(area(mm(), "controlArea", 7));
		tap(area(mm(), "menuArea", 1));
		waitFor(() -> !SimpleGame.showLoading);
		// The tolerance of 100 allows for income during the frames after the restart.
		assertEquals(startMoney, call(() -> mm().logic.money), 100);
		assertEquals(startPopulation, (int) call(() -> mm().logic.maxPopulation));
		toCover();
	}

	@Test
	public void aBattleLeftThroughItsMenuIsNotContinuable() {
		startStage();
		// Pause writes the record; leaving through the menu must delete it.
		run(() -> main.pause());
		assertTrue(recExists());
		toCover();
		assertFalse(recExists());
		assertFalse(GameHarness.<Boolean>field(cover(), "couldContinue"));
		tap(area(cover(), "coverArea", 1));
		// With no record, Continue leaves the game on the cover.
		assertEquals(cover(), main.game.currSubSys);
	}
}
