/*
 * Checks the 240 stage rows of LevelData: the age limit stays within 0 to 3, all starting cash and
 * population values for both sides are positive, and enemy rising is never negative.
 */
package com.brivavan.ageofwar.def;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelDataTest {

	@Test
	public void everyStageHasSaneValues() {
		for (int l = 0; l < 240; l++) {
			assertTrue("ageLimit " + l, LevelData.ageLimit[l] >= 0 && LevelData.ageLimit[l] <= 3);
			assertTrue("startCash " + l, LevelData.startCash[l] > 0);
			assertTrue("enemyStartCash " + l, LevelData.enemyStartCash[l] > 0);
			assertTrue("startPopulation " + l, LevelData.startPopulation[l] > 0);
			assertTrue("enemyStartPopulation " + l, LevelData.enemyStartPopulation[l] > 0);
			assertTrue("enemyRising " + l, LevelData.enemyRising[l] >= 0);
		}
	}
}
