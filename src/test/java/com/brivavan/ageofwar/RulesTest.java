/*
 * Checks the battle rules directly against the GameLogic, Warrior and Tower objects of a started
 * stage. Most work runs inside a single run block, so the game sees no frame between setup and
 * check. Helpers set money, population and cooldowns, then call addWarrior, step, hurt or logic
 * once and measure what changed. Borrowed shop levels, bean fields and list entries are restored
 * in finally blocks or removed, and each battle test ends with toCover so the next one can start a
 * stage again.
 */
package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.LevelData;
import com.brivavan.ageofwar.def.TurretDef;
import com.brivavan.ageofwar.warrior.MotherBug;
import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.ageofwar.warrior.WarShip;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.map.sprite.Role;

/** The rules the battle jobs rest on, run on the render thread against a started stage's objects. */
public class RulesTest extends GameHarness {

	/**
	 * Counts the map's role list by walking its next links; train uses the count to see whether a
	 * unit spawned.
	 */
	private static int roles() {
		int n = 0;
		for (Role r = mm().map.roleList.start; r != null; r = r.next)
			n++;
		return n;
	}

	/** addWarrior(1) from the given state; returns {money spent, population added, roles added}. */
	private static float[] train(float money, int population, float delay) {
		GameLogic l = mm().logic;
		l.money = money;
		l.population = population;
		l.warriorDelay[1] = delay;
		int n = roles();
		l.addWarrior(1);
		return new float[] { money - l.money, l.population - population, roles() - n };
	}

	@Test
	public void addWarriorNeedsMoneyRoomAndCooldownAndTakesThePriceOnce() {
		startStage();
		run(() -> {
			GameLogic l = mm().logic;
			int price = Enemys.datas[1].money, use = l.populationUse[1], full = l.maxPopulation;
			float ready = l.warriorDelayLimit[1];
			// One coin short of the price: nothing spawns.
			assertEquals(0, train(price - 1, 0, ready)[2], 0);
			// Population one above the room left for this unit: nothing spawns.
			assertEquals(0, train(price, full - use + 1, ready)[2], 0);
			// Cooldown one below its limit: nothing spawns.
			assertEquals(0, train(price, 0, ready - 1)[2], 0);
			// With exactly enough room and 1000 extra coins the unit spawns. The price is taken
			// once, the population grows by the unit's use and the cooldown resets to 0.
			float[] ok = train(price + 1000, full - use, ready);
			assertEquals(price, ok[0], 0);
			assertEquals(use, ok[1], 0);
			assertEquals(1, ok[2], 0);
			assertEquals(0, l.warriorDelay[1], 0);
			// Right after a spawn the cooldown is 0, so a second call must not charge.
			float m = l.money;
			l.population = 0;
			l.addWarrior(1);
			assertEquals(m, l.money, 0);
		});
		toCover();
	}

	@Test
	public void trainButtonNeedsItsBarrack() {
		startStage();
		float[] d = call(() -> {
			GameLogic l = mm().logic;
			l.money = 300;
			l.warriorDelay[1] = l.warriorDelayLimit[1];
			int n = roles();
			// Presses train button 9 inside the same frame and reads the changes before any frame
			// passes.
			main.pHUDToucDown(area(mm(), "controlArea", 9).centerX(), area(mm(), "controlArea", 9).centerY(), 0);
			return new float[] { 300 - l.money, roles() - n, l.population };
		});
		// A tap at (0,0) follows, so the pointer gets a touch up before the test goes on.
		tap(0, 0);
		assertEquals(0, d[0], 0);
		assertEquals(0, d[1], 0);
		assertEquals(0, d[2], 0);
		// A fresh stage has no barrack in slot 0.
		assertFalse(mm().logic.barrackBuild[0]);
		toCover();
	}

	@Test
	public void incomePerStepForBothSidesAndWhileTheEnemyRepaysDebt() {
		// no income upgrade bought (other tests may have bought one)
		run(() -> cover().shopItemsLevel[AgeOfWarCover.RES_SPEED] = 0);
		startStage();
		run(() -> {
			GameLogic l = mm().logic;
			assertEquals(GameLogic.baseRise, l.rise, 1e-6f);
			assertEquals(GameLogic.baseRise + LevelData.enemyRising[mm().level], l.enemyRise, 1e-6f);
			// Both populations, the debt and the enemy's money are zeroed, so the step starts from
			// known values.
			l.population = l.enemyPopulation = 0;
			l.enemyDebt = 0;
			l.enemyMoney = 0;
			float m = l.money;
			l.step();
			assertEquals(m + l.rise, l.money, 1e-3f);
			assertEquals(l.enemyRise, l.enemyMoney, 1e-6f);
			// While the enemy owes money, a quarter of its income is paid to it and three quarters
			// repay the debt. With enemyRise 2 and debt -100, money becomes 0.5 and debt -98.5.
			l.enemyDebt = -100;
			l.enemyMoney = 0;
			l.step();
			assertEquals(l.enemyRise / 4, l.enemyMoney, 1e-6f);
			assertEquals(-100 + l.enemyRise * 3 / 4, l.enemyDebt, 1e-4f);
			// Clears the debt, so it does not carry into later steps of this stage.
			l.enemyDebt = 0;
		});
		toCover();
	}

	@Test
	public void cooldownsRechargeOnlyWithTheirBarrackUpToTheLimit() {
		startStage();
		run(() -> {
			GameLogic l = mm().logic;
			// Barracks 0 and 3 are built and 1 and 2 are not.
			l.barrackBuild = new boolean[] { true, false, false, true };
			for (int i = 0; i < 8; i++)
				l.warriorDelay[i] = 0;
			// Slot 0 starts at its limit to show that it stays capped there.
			l.warriorDelay[0] = l.warriorDelayLimit[0];
			l.step();
			assertEquals(l.warriorDelayLimit[0], l.warriorDelay[0], 0);
			// Slot 1 gains 1 in one step, and slots 2 and 5 stay at 0 under this barrack layout.
			assertEquals(1, l.warriorDelay[1], 0);
			assertEquals(0, l.warriorDelay[2], 0);
			assertEquals(0, l.warriorDelay[5], 0);
			// slots 6 and 7 have no barrack button and recharge twice per step (GL step)
			assertEquals(2, l.warriorDelay[6], 0);
			assertEquals(2, l.warriorDelay[7], 0);
		});
		toCover();
	}

	@Test
	public void hurtKillsAtZeroHpAndPaysTheOtherSide() {
		startStage();
		run(() -> {
			GameLogic l = mm().logic;
			// Each side gets exactly one unit's population, so a kill can be seen to bring it back
			// to 0.
			l.population = l.populationUse[1];
			l.enemyPopulation = l.populationUse[0];
			Warrior w = l.getWarrior(0, 1, true);
			float e = l.enemyMoney;
			w.hurt(10);
			assertEquals(w.maxHp - 10, w.hp, 1e-3f);
			assertFalse(w.die);
			// The award scales with the killed unit's side against the other side. With population
			// 3, enemyPopulation 1 and maxPopulation 10 the rate is 14/12.
			float rate = (l.population + l.maxPopulation + 1f) / (l.enemyPopulation + l.maxPopulation + 1f);
			w.hurt(w.hp);
			assertTrue(w.die);
			assertEquals(e + w.bean.money * GameLogic.warriorAwardRate * rate, l.enemyMoney, 1e-3f);
			assertEquals(0, l.population);
			e = l.enemyMoney;
			// A dead unit hit again pays nothing more.
			w.hurt(5);
			assertEquals(e, l.enemyMoney, 0);

			// Killing an enemy unit pays the player with the reverse rate and adds 0.25 coin. That
			// equals the killCoins formula at level 0 for ids 24 and 25.
			Warrior bug = l.getWarrior(4, 0, false);
			float m = l.money, coin = cover().coin;
			rate = (l.enemyPopulation + l.maxPopulation + 1f) / (l.population + l.maxPopulation + 1f);
			bug.hurt(bug.hp);
			assertTrue(bug.die);
			assertEquals(m + bug.bean.money * GameLogic.warriorAwardRate * rate, l.money, 1e-3f);
			assertEquals(0, l.enemyPopulation);
			assertEquals(coin + 0.25f, cover().coin, 1e-4f);

			// The tower survives at 1 hp and dies at 0, and it pays its first money entry times
			// towerAwardRate to the enemy.
			Tower t = mm().getTower(1, true);
			e = l.enemyMoney;
			t.hurt(t.hp - 1);
			assertFalse(t.die);
			t.hurt(1);
			assertTrue(t.die);
			assertEquals(e + TurretDef.datas[1].money[0] * GameLogic.towerAwardRate, l.enemyMoney, 1e-3f);
			// Clears the objects the test created.
			w.clear();
			bug.clear();
			t.clear();
		});
		toCover();
	}

	/** One tick of a fresh enemy spitter at x 400 with the given role at x; the role it aims at. */
	private static Warrior aimAt(Warrior target, float x, int bulletType) {
		// A fresh enemy unit of type 4 stands at x 400 on the ground line and heads for x 0.
		// attDelayStep equal to attDelay makes it ready to fire in this tick.
		Warrior a = mm().logic.getWarrior(4, 1, false);
		float y = mm().map.mapRealHeight - Statics.LAND_HEIGHT;
		int bt = a.bean.bulletType;
		try {
			// The bean field is overwritten for this call and restored in finally.
			a.bean.bulletType = bulletType;
			a.setLocation(400, y);
			a.setTarget(0, y);
			a.attDelayStep = a.bean.attDelay;
			target.setLocation(x, y);
			mm().map.roleList.add(a);
			mm().map.roleList.add(target);
			a.logic();
			// With a target the unit switches to its attack animation; without one it walks left,
			// so x drops below 400.
			if (a.attTarget != null)
				assertEquals(a.actionOffset + Warrior.ACTION_ATT, a.anim.currActionId);
			else
				assertTrue(a.x < 400);
			return a.attTarget;
		} finally {
			a.bean.bulletType = bt;
			// Removes both roles, so the next call and the role counts start from the same list.
			mm().map.roleList.remove(target);
			mm().map.roleList.remove(a);
			a.clear();
		}
	}

	@Test
	public void aUnitAttacksOnlyWithinItsRange() {
		startStage();
		run(() -> {
			Warrior g = mm().logic.getWarrior(0, 0, true);
			int range = Enemys.datas[25].range;
			// Entry 25's range decides the hit: a target exactly at range is hit, and one unit
			// further is not. With range 120, x 280 is hit and 279 is missed.
			assertSame(g, aimAt(g, 400 - range, 0));
			assertNull(aimAt(g, 400 - range - 1, 0));
			g.clear();
		});
		toCover();
	}

	@Test
	public void bulletTypeChoosesGroundSkyOrBoth() {
		startStage();
		run(() -> {
			Warrior ground = mm().logic.getWarrior(0, 0, true), sky = mm().logic.getWarrior(0, 4, true);
			assertEquals(Warrior.WALK_SKY, sky.bean.walkType);
			// Rows are bullet types 0, 1 and 2, and columns are ground and sky: 0 hits only
			// ground, 1 only sky and 2 both.
			boolean[][] hits = { { true, false }, { false, true }, { true, true } };
			for (int bt = 0; bt < 3; bt++) {
				assertEquals(hits[bt][0], aimAt(ground, 350, bt) == ground);
				assertEquals(hits[bt][1], aimAt(sky, 350, bt) == sky);
			}
			// the same rule for a tower's sight
			Tower t = mm().getTower(1, false);
			float y = mm().map.mapRealHeight - Statics.LAND_HEIGHT;
			t.setTrueLocation(100, y);
			int bt0 = t.bean.bulletType;
			try {
				for (int bt = 0; bt < 3; bt++) {
					t.bean.bulletType = bt;
					for (int k = 0; k < 2; k++) {
						Warrior w = k == 0 ? ground : sky;
						// Each target is placed midway between the tower's level-0 minimum and
						// maximum sight, then inSight is refilled and checked.
						w.setLocation(100 + (t.getMinSight(0) + t.getMaxSight(0)) / 2, y);
						mm().map.roleList.add(w);
						t.inSight();
						mm().map.roleList.remove(w);
						assertEquals(hits[bt][k], t.inSight.contains(w));
					}
				}
			} finally {
				t.bean.bulletType = bt0;
			}
			ground.clear();
			sky.clear();
			t.clear();
		});
		toCover();
	}

	@Test
	public void unitsAndTheirEscortsSpawnWithTheirHpBonus() {
		startStage();
		run(() -> {
			int[] shop = cover().shopItemsLevel;
			int level = mm().level;
			// Sets warrior shop entry 23 to 3 and the stage level to 40, then restores both in
			// finally.
			shop[AgeOfWarCover.WARRIOR_OFFSET + 23] = 3;
			mm().level = 40;
			try {
				WarShip ship = (WarShip) mm().logic.getWarrior(3, 5, true);
				// The player's ship gets twice its bean hp, and the enemy bug gets more than its
				// bean hp at level 40.
				assertEquals(2 * ship.bean.hp, ship.maxHp, 0);
				MotherBug bug = (MotherBug) mm().logic.getWarrior(0, 29, false);
				assertTrue(bug.maxHp > bug.bean.hp);
				for (int i = 0; i < 3; i++) {
					// Each of the three escorts copies its parent's maxHp.
					assertEquals(ship.maxHp, ship.littleShip[i].maxHp, 0);
					assertEquals(bug.maxHp, bug.littleBugs[i].maxHp, 0);
				}
				ship.clear();
				bug.clear();
			} finally {
				shop[AgeOfWarCover.WARRIOR_OFFSET + 23] = 0;
				mm().level = level;
			}
		});
		toCover();
	}

	@Test
	public void aHiveFiresOncePerItsDelay() {
		startStage();
		run(() -> {
			Tower hive = field(mm(), "lastMainTower1");
			assertEquals(8, hive.towerId);
			// a flyer within the hive's reach, beyond its sight
			Warrior flyer = mm().logic.getWarrior(0, 4, true);
			// The flyer stands 10 units past the hive's maximum sight, at flying height.
			flyer.setLocation(hive.x - hive.getMaxSight(hive.level) - 10, mm().map.mapRealHeight - Statics.FLY_HEIGHT);
			mm().map.roleList.add(flyer);
			int delay = hive.bean.delay[hive.level], volleys = 0;
			try {
				// Over three delays the hive must fire exactly three volleys; a volley is counted
				// when the explo list grows in a tick.
				for (int i = 0; i < 3 * delay; i++) {
					int shots = AgeOfWarMapManager.explo.size();
					hive.logic();
					if (AgeOfWarMapManager.explo.size() > shots)
						volleys++;
				}
			} finally {
				mm().map.roleList.remove(flyer);
				flyer.clear();
			}
			assertEquals(3, volleys);
		});
		toCover();
	}

	@Test
	public void shopRowsEndWithZeroAndAPurchaseStopsAtTheLastLevel() {
		int[][] pt = AgeOfWarCover.shopItemPt;
		// Each price row has positive, non-decreasing prices and a final 0 at the last level, and
		// shopItemData has at least as many entries as the last level.
		for (int i = 0; i < pt.length; i++) {
			int last = pt[i].length - 1;
			assertEquals("row " + i, 0, pt[i][last]);
			for (int j = 0; j < last; j++)
				assertTrue("row " + i, pt[i][j] > 0 && (j == 0 || pt[i][j] >= pt[i][j - 1]));
			assertTrue("row " + i, cover().shopItemData[i].length >= last);
		}
		toCover();
		tap(area(cover(), "coverArea", 2));
		assertEquals(AgeOfWarCover.UPGRADE, cover().state);
		int last = pt[0].length - 1;
		float coin = cover().coin;
		try {
			run(() -> {
				cover().shopItemsLevel[0] = last - 1;
				cover().coin = 50000;
			});
			// The buy point is 50 pixels right of the centre of item 0's area.
			float x = area(cover(), "upgradeItemArea", 0).centerX() + 50, y = area(cover(), "upgradeItemArea", 0).centerY();
			// From the level before the last, one tap reaches the last level and charges that
			// level's price. A second tap changes neither the level nor the coins.
			tap(x, y);
			assertEquals(last, cover().shopItemsLevel[0]);
			assertEquals(50000 - pt[0][last - 1], cover().coin, 0);
			tap(x, y);
			assertEquals(last, cover().shopItemsLevel[0]);
			assertEquals(50000 - pt[0][last - 1], cover().coin, 0);
		} finally {
			// Restores the level and coins, so other tests see the state they started with.
			run(() -> {
				cover().shopItemsLevel[0] = 0;
				cover().coin = coin;
			});
		}
		toCover();
	}
}
