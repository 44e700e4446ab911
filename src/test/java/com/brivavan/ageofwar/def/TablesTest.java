/*
 * Loads the turret, enemy and level tables once for the class with the game's own loaders. It then
 * checks the row counts and value ranges, and that each sprite, sound or map file a row names
 * exists under the engine's roots.
 */
package com.brivavan.ageofwar.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;

/** Reads the shipped tables through the game's own loaders and checks the rows the game indexes. */
public class TablesTest {

	@BeforeClass
	public static void load() {
		// Gdx.files is set before any loader runs, since exists and the loaders reach files
		// through it without a running libGDX app. The root suffix is also set before loading.
		Gdx.files = new LwjglFiles();
		Global.setRootSuffix("ageofwar/rpg/");
		TurretDef.load();
		Enemys.load();
		Level.load();
	}

	static boolean exists(String path) {
		return Gdx.files.internal(path).exists();
	}

	@Test
	public void enemys() {
		assertEquals(48, Enemys.datas.length);
		for (int id = 0; id < 48; id++) {
			Enemys.EnemysBean b = Enemys.datas[id];
			assertEquals(id, b.id);
			assertTrue(b.hp > 0 && b.range > 0 && b.money > 0 && b.speed > 0 && b.attDelay > 0);
			assertTrue(b.walkType == 0 || b.walkType == 1);
			assertTrue(b.bulletType >= 0 && b.bulletType <= 2);
			assertTrue(b.anim, exists(Sys.spriteRoot + b.anim + ".bin"));
			// Only the first 24 enemies are expected to have a sound file.
			if (id < 24)
				assertTrue(b.anim, exists(Sys.soundRoot + b.anim + ".ogg"));
		}
	}

	@Test
	public void towers() {
		assertEquals(15, TurretDef.datas.length);
		for (int id = 0; id < 15; id++) {
			TurretDef.TowerBean t = TurretDef.datas[id];
			// Attack bounds are compared at index 2 and sight bounds at index 0.
			assertTrue(t.hp > 0 && t.delay[0] > 0 && t.maxatt[2] >= t.minatt[2] && t.maxsight[0] > t.minsight[0]);
			assertEquals(3, t.hurtRange.length);
			assertTrue(t.anim, exists(Sys.spriteRoot + t.anim + ".bin"));
			// Only ids 1, 3, 5 and 7 are checked for a build cost and a sound.
			if (id % 2 == 1 && id < 8) {
				assertTrue(t.buildMoney > 0);
				assertTrue(t.anim, exists(Sys.soundRoot + t.anim + ".ogg"));
			}
		}
	}

	@Test
	public void levels() {
		assertTrue(Level.datas.length >= 4);
		for (int i = 0; i < 4; i++)
			assertTrue(Level.datas[i].mapName, exists(Sys.mapRoot + Level.datas[i].mapName + ".map"));
	}
}
