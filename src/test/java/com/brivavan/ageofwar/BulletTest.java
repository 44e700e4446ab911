/*
 * Fires each kind of shot straight at test units on a started stage's map. The first test checks
 * who loses hp; the second checks that a finished shot returns to its pool. Both tests add their
 * own units and remove and clear them in finally, so a failed assertion still leaves the map as it
 * was found.
 */
package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.function.Supplier;

import org.junit.Test;

import com.brivavan.ageofwar.bullet.Age0_Stone_Walk;
import com.brivavan.ageofwar.bullet.Age0_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age1_Cannon_Walk;
import com.brivavan.ageofwar.bullet.Age1_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age2_Airship;
import com.brivavan.ageofwar.bullet.Age2_Helicopter;
import com.brivavan.ageofwar.bullet.Age2_Helicopter_Fly;
import com.brivavan.ageofwar.bullet.Age2_Rocket_Fly;
import com.brivavan.ageofwar.bullet.Age2_Rocket_Walk;
import com.brivavan.ageofwar.bullet.Age2_Tank_Walk;
import com.brivavan.ageofwar.bullet.Age2_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age2_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age3_Airship;
import com.brivavan.ageofwar.bullet.Age3_Helicopter;
import com.brivavan.ageofwar.bullet.Age3_Tank_Walk;
import com.brivavan.ageofwar.bullet.Age3_Tower_Walk;
import com.brivavan.ageofwar.bullet.BaseBullet;
import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.map.perspective.PMap;

/** What the units' and towers' shots do when they land, run against a started stage's map. */
public class BulletTest extends GameHarness {
	/**
	 * X is where the test units stand, and POWER is the exact damage each shot must deal.
	 */
	static final float X = 1200, POWER = 10;

	private static Warrior unit(boolean positive, float x) {
		// A type-0 unit of the chosen side standing on the ground line. Its 1000 hp keeps it alive
		// through all eight shells at 10 each (80 in total).
		Warrior w = mm().logic.getWarrior(0, 0, positive);
		w.setLocation(x, mm().map.mapRealHeight - Statics.LAND_HEIGHT);
		w.hp = 1000;
		mm().map.roleList.add(w);
		return w;
	}

	@Test
	public void aShellHurtsItsTargetOnceAndTheTargetsSideAroundItButNotTheShootersSide() {
		startStage();
		run(() -> {
			PMap map = mm().map;
			float y = map.mapRealHeight - Statics.LAND_HEIGHT;
			// Two enemies 10 apart, a friend 10 to the other side, and the shooting side's own
			// tower at X + 5, all close around X.
			Warrior target = unit(false, X), near = unit(false, X + 10), friend = unit(true, X - 10);
			Tower ownTower = mm().getTower(1, true);
			ownTower.setTrueLocation(X + 5, y);
			map.roleList.add(ownTower);
			try {
				Supplier<?>[] shells = { () -> Age0_Tower_Walk.newObject(map, 0, 50, X, y, 0, POWER, target),
						() -> Age1_Tower_Walk.newObject(map, 0, 50, X, y, 0, POWER, target),
						() -> Age3_Tower_Walk.newObject(map, 0, 50, X, y, 0, POWER, target),
						() -> Age0_Stone_Walk.newObject(map, X, y, 0, 0, POWER, target),
						() -> Age1_Cannon_Walk.newObject(map, X, y, 0, 0, POWER, target),
						() -> Age2_Tank_Walk.newObject(map, X, y, 0, 0, POWER, target),
						() -> Age3_Tank_Walk.newObject(map, X, y, 0, 0, POWER, target),
						() -> Age2_Airship.newObject(map, X, y, POWER) };
				for (Supplier<?> shell : shells) {
					float t = target.hp, n = near.hp, f = friend.hp, o = ownTower.hp;
					BaseBullet b = (BaseBullet) shell.get();
					// Shots fire as the positive side, so the negative units are the targets'
					// side.
					b.positive = true;
					b.execute();
					String what = b.getClass().getSimpleName();
					// The target loses exactly one POWER even though it also stands in the blast,
					// so it is hit once. near loses the same, while friend and the tower lose
					// nothing. The class name labels a failure.
					assertEquals(what, t - POWER, target.hp, 0);
					assertEquals(what, n - POWER, near.hp, 0);
					assertEquals(what, f, friend.hp, 0);
					assertEquals(what, o, ownTower.hp, 0);
				}
			} finally {
				for (Warrior w : new Warrior[] { target, near, friend, ownTower }) {
					map.roleList.remove(w);
					w.clear();
				}
			}
		});
		toCover();
	}

	@Test
	public void withSmokeOffALandedShotFreesItsPoolSlot() {
		startStage();
		run(() -> {
			PMap map = mm().map;
			Warrior t = unit(false, X);
			float y = t.y;
			Supplier<?>[] shots = { () -> Age2_Airship.newObject(map, X, y, POWER),
					() -> Age2_Helicopter.newObject(map, X, y, 40, POWER, t),
					() -> Age2_Helicopter_Fly.newObject(map, X, y, 40, POWER, t),
					() -> Age2_Rocket_Walk.newObject(map, X, y, 10, -10, POWER, t),
					() -> Age2_Rocket_Fly.newObject(map, X, y, 10, -10, POWER, t),
					() -> Age2_Tank_Walk.newObject(map, X, y, 10, -10, POWER, t),
					() -> Age2_Tower_Walk.newObject(map, X, y - 100, 40, POWER, t),
					() -> Age2_Tower_Fly.newObject(map, X, y + 100, 40, POWER, t),
					() -> Age3_Airship.newObject(map, X - 100, y - 100, X, y, POWER, t),
					() -> Age3_Helicopter.newObject(map, X - 100, y - 100, X, y, POWER, t) };
			// LOW is the smoke-off setting; HIGH is set again in finally.
			Statics.GRAPHICS_LEVEL = Statics.LOW;
			try {
				for (Supplier<?> shot : shots) {
					BaseBullet b = (BaseBullet) shot.get();
					b.execute();
					// beams hurt when their animation ends
					while (!b.dead)
						b.logic();
					// A freed slot means the next newObject of the same class returns this very
					// object.
					assertSame(b.getClass().getSimpleName(), b, shot.get());
				}
			} finally {
				Statics.GRAPHICS_LEVEL = Statics.HIGH;
				map.roleList.remove(t);
				t.clear();
			}
		});
		toCover();
	}
}
