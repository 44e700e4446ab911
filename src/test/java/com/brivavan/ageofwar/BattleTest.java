/*
 * Plays started stages through HUD taps and drags and checks money, population, units, ages, game
 * speed and the pause menu. Game state is read and set inside run and call blocks. Private areas
 * and fields are reached through area and field. Each test ends with toCover.
 */
package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.TurretDef;
import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.map.sprite.Role;

/** The battle screen's jobs, through the HUD the player touches. */
public class BattleTest extends GameHarness {

	/**
	 * Walks the map's role list from start through next and keeps positive-side Warriors: towers
	 * when towers is true, other units when it is false.
	 */
	static List<Warrior> playerRoles(boolean towers) {
		return call(() -> {
			List<Warrior> l = new ArrayList<>();
			for (Role r = mm().map.roleList.start; r != null; r = r.next)
				if (r instanceof Warrior && ((Warrior) r).positive && (r instanceof Tower) == towers)
					l.add((Warrior) r);
			return l;
		});
	}

	/** Presses a HUD area and returns the money it cost, read in the same frame. */
	static float pressCost(CollisionArea a) {
		float cost = call(() -> {
			float m = mm().logic.money;
			main.pHUDToucDown(a.centerX(), a.centerY(), 0);
			return m - mm().logic.money;
		});
		// The release is sent outside the measured call. For example, money 50000 before and 49850
		// after returns 150.
		run(() -> main.pHUDTouchUp(a.centerX(), a.centerY(), 0));
		return cost;
	}

	@Test
	public void customBattleStartsAfterMatching() {
		toCover();
		// Cover areas 0 and then 13 reach the custom level select, and customArea 19 starts the
		// match.
		tap(area(cover(), "coverArea", 0));
		tap(area(cover(), "coverArea", 13));
		assertEquals(AgeOfWarCover.LEVEL_SELECT_CUSTOM, cover().state);
		tap(area(cover(), "customArea", 19));
		// The private wait count must lie between 270 and 900 while the cover is still the current
		// subsystem.
		int wait = field(cover(), "showPrepairing");
		assertTrue(wait >= 270 && wait <= 900);
		assertSame(cover(), main.game.currSubSys);
		waitFor(() -> main.game.currSubSys == mm() && !SimpleGame.showLoading);
		assertFalse(Statics.BUG_MODE);
		assertEquals(AgeOfWarMapManager.NORMAL, mm().state);
		GameLogic l = mm().logic;
		assertEquals(GameLogic.startCash[cover().startCashIndex], l.initMoney, 0);
		// The custom enemy gets 20 more population and 1.5 times the rise; rise 2 gives 3.
		assertEquals(l.maxPopulation + 20, l.enemyMaxPopulation);
		assertEquals(l.rise * 1.5f, l.enemyRise, 1e-6f);
		shot("battle_custom");
		toCover();
	}

	@Test
	public void trainingAUnitCostsItsPriceAndSpawnsIt() {
		startStage();
		run(() -> mm().logic.money = 50000);
		tap(area(mm(), "controlArea", 0));
		// Training waits until the unit's delay has reached its limit.
		waitFor(() -> mm().logic.warriorDelay[1] >= mm().logic.warriorDelayLimit[1]);
		int pop = mm().logic.population, units = playerRoles(false).size();
		// controlArea 9 trains unit 1. It costs Enemys.datas[1].money, adds populationUse[1], and
		// puts one more unit, with warriorId 1, last in the list.
		assertEquals(Enemys.datas[1].money, pressCost(area(mm(), "controlArea", 9)), 0);
		assertEquals(pop + mm().logic.populationUse[1], mm().logic.population);
		List<Warrior> now = playerRoles(false);
		assertEquals(units + 1, now.size());
		assertEquals(1, now.get(now.size() - 1).warriorId);
		toCover();
	}

	/** Sum of red, green and blue of the HUD pixel at (x, y) in the last frame. */
	static int brightness(float x, float y) {
		// Two frames let the screen show the state just set before the pixel is read.
		frames(2);
		return call(() -> {
			// Frame buffer rows count from the bottom, so the HUD y is flipped as hudHeight - 1 -
			// y.
			Pixmap p = ScreenUtils.getFrameBufferPixmap((int) x, Global.hudHeight - 1 - (int) y, 1, 1);
			int c = p.getPixel(0, 0);
			p.dispose();
			// Alpha, the low byte of the RGBA8888 value, is dropped, so the sum runs from 0 to
			// 765.
			return (c >>> 24) + (c >>> 16 & 0xFF) + (c >>> 8 & 0xFF);
		});
	}

	@Test
	public void aTrainButtonIsDimmedWhileItsPriceInThisAgeIsOutOfReach() {
		startStage();
		int price = Enemys.datas[6].money;
		run(() -> {
			// Age 1, with barrack 0 built and its delay full, so that only money can dim the
			// button.
			mm().logic.age = 1;
			mm().logic.barrackBuild[0] = true;
			mm().logic.warriorDelay[0] = mm().logic.warriorDelayLimit[0];
			mm().logic.money = 50000;
		});
		CollisionArea a = area(mm(), "controlArea", 0);
		// Probes a quarter of the way across the button.
		float x = a.x + a.width / 4, y = a.centerY();
		int ready = brightness(x, y);
		// enough for the first age's unit, not for this age's
		run(() -> mm().logic.money = price - 10);
		// The cheaper datas[0] unit stays affordable, so the dimming must come from the price of
		// datas[6].
		assertTrue(Enemys.datas[0].money < price - 10);
		// Dimmed means under half of the ready brightness.
		assertTrue(brightness(x, y) < ready / 2);
		toCover();
	}

	@Test
	public void buildingABarrackCostsItsPrice() {
		startStage();
		run(() -> mm().logic.money = 50000);
		assertFalse(mm().logic.barrackBuild[1]);
		int b = mm().buildings.size();
		assertEquals(mm().logic.barrackMoney[0][1], pressCost(area(mm(), "controlArea", 1)), 0);
		assertTrue(mm().logic.barrackBuild[1]);
		assertEquals(b + 1, mm().buildings.size());
		// Pressing the built barrack again costs nothing.
		assertEquals(0, pressCost(area(mm(), "controlArea", 1)), 0);
		toCover();
	}

	@Test
	public void placingATowerByDraggingOntoTheMap() {
		startStage();
		run(() -> mm().logic.money = 50000);
		waitFor(() -> mm().logic.warriorDelay[6] >= mm().logic.warriorDelayLimit[6]);
		CollisionArea t = field(mm(), "towerArea");
		StageApplicationAdapter ad = StageApplicationAdapter.instance;
		// the HUD point over world x = 1000 on the ground line
		float hx = call(() -> (1000 - ad.camera.position.x) / (Global.scrWidth * ad.camera.zoom) + 0.5f) * Global.hudWidth;
		float hy = Global.hudHeight * 0.7f;
		// w is the world point under the drop, and the placed tower's x must equal it.
		Vector2 w = call(() -> ad.convertHUD2Pt(hx, hy));
		run(() -> {
			// Each step feeds the same point to both the HUD and world handlers, the world one
			// converted by convertHUD2Pt.
			main.pHUDToucDown(t.centerX(), t.centerY(), 0);
			Vector2 p = ad.convertHUD2Pt(t.centerX(), t.centerY());
			main.pTouchDown(p.x, p.y, 0);
		});
		for (int i = 1; i <= 4; i++) {
			// Four even steps from the tower button to the drop point.
			float x = t.centerX() + (hx - t.centerX()) * i / 4, y = t.centerY() + (hy - t.centerY()) * i / 4;
			run(() -> {
				main.pHUDTouchDragged(x, y, 0);
				Vector2 p = ad.convertHUD2Pt(x, y);
				main.pTouchDragged(p.x, p.y, 0);
			});
		}
		int towers = playerRoles(true).size();
		// Cost and delay are read in the same call as the release. The build must cost
		// TurretDef.datas[1].buildMoney and reset warriorDelay[6] to 0.
		float[] cost = call(() -> {
			float m = mm().logic.money;
			main.pHUDTouchUp(hx, hy, 0);
			main.pTouchUp(w.x, w.y, 0);
			return new float[] { m - mm().logic.money, mm().logic.warriorDelay[6] };
		});
		assertEquals(TurretDef.datas[1].buildMoney, cost[0], 0);
		assertEquals(0, cost[1], 0);
		List<Warrior> now = playerRoles(true);
		assertEquals(towers + 1, now.size());
		Tower placed = (Tower) now.get(now.size() - 1);
		assertEquals(1, placed.towerId);
		assertEquals(w.x, placed.x, 0.01f);
		toCover();
	}

	@Test
	public void evolvingToTheNextAge() {
		startStage();
		// chapter 1 stages stay in age 0; evolving is allowed from chapter 3 on
		run(() -> {
			mm().logic.money = 50000;
			// ageLimit 1 lets age 0 evolve to age 1.
			mm().logic.ageLimit = 1;
		});
		waitFor(() -> mm().logic.warriorDelay[7] >= mm().logic.warriorDelayLimit[7]);
		// expArea costs upgradeMoney[0]. Evolving clears the built barracks and swaps the main
		// tower for id 2.
		assertEquals(mm().logic.upgradeMoney[0], pressCost(field(mm(), "expArea")), 0);
		assertEquals(1, mm().logic.age);
		assertFalse(mm().logic.barrackBuild[0]);
		assertEquals(2, ((Tower) field(mm(), "lastMainTower0")).towerId);
		toCover();
	}

	/** Game steps per rendered frame, counted by the enemy tower timer that only ticks. */
	private static float stepsPerFrame() {
		// The rise of enemyDelay1 over the frame ids elapsed gives steps per frame; a rise of 20
		// over 10 frames is 2.
		long[] a = call(() -> new long[] { mm().logic.enemyDelay1, Gdx.graphics.getFrameId() });
		frames(10);
		long[] b = call(() -> new long[] { mm().logic.enemyDelay1, Gdx.graphics.getFrameId() });
		return (b[0] - a[0]) / (float) (b[1] - a[1]);
	}

	@Test
	public void speedSwitchCyclesX2X4Off() {
		startStage();
		assertEquals(1, stepsPerFrame(), 0);
		CollisionArea speed = area(mm(), "controlArea", 16);
		// controlArea 16 cycles 1, 2 and 4 steps per frame, then back to 1.
		tap(speed);
		assertEquals(2, stepsPerFrame(), 0);
		tap(speed);
		assertEquals(4, stepsPerFrame(), 0);
		tap(speed);
		assertEquals(1, stepsPerFrame(), 0);
		toCover();
	}

	private static void openMenu() {
		tap(area(mm(), "controlArea", 7));
		assertEquals(AgeOfWarMapManager.MENU, mm().state);
	}

	@Test
	public void menuExitGoesToTheCover() {
		startStage();
		openMenu();
		// menuArea 0 leaves for the cover's level select.
		tap(area(mm(), "menuArea", 0));
		waitFor(() -> main.game.currSubSys == cover());
		assertEquals(AgeOfWarCover.LEVEL_SELECT, cover().state);
		toCover();
	}

	@Test
	public void menuRestartGivesAFreshBattle() {
		startStage();
		run(() -> mm().logic.money = 50000);
		tap(area(mm(), "controlArea", 0));
		waitFor(() -> mm().logic.warriorDelay[0] >= mm().logic.warriorDelayLimit[0]);
		tap(area(mm(), "controlArea", 8));
		// controlArea 8 has put at least one unit out, so the restart has something to clear.
		assertFalse(playerRoles(false).isEmpty());
		// the enemy owes money from a forced flying barrack
		run(() -> mm().logic.enemyDebt = -100);
		openMenu();
		tap(area(mm(), "menuArea", 1));
		waitFor(() -> !SimpleGame.showLoading);
		assertEquals(AgeOfWarMapManager.NORMAL, mm().state);
		assertEquals(0, mm().level);
		assertTrue(playerRoles(false).isEmpty());
		assertEquals(0, mm().logic.population);
		assertFalse(mm().logic.barrackBuild[0]);
		assertTrue(mm().logic.money < mm().logic.initMoney + 100);
		// The restart must also clear the forced debt of -100 back to 0.
		assertEquals(0, mm().logic.enemyDebt, 0);
		toCover();
	}

	@Test
	public void menuResumeReturnsToPlay() {
		startStage();
		openMenu();
		int d = call(() -> mm().logic.enemyDelay1);
		frames(5);
		// The open menu holds the enemy timer still over 5 frames; after resume, it advances
		// within 3.
		assertEquals(d, (int) call(() -> mm().logic.enemyDelay1));
		tap(area(mm(), "menuArea", 2));
		waitFor(() -> mm().state == AgeOfWarMapManager.NORMAL);
		frames(3);
		assertTrue(call(() -> mm().logic.enemyDelay1) > d);
		toCover();
	}
}
