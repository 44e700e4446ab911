package com.brivavan.ageofwar.def;

/**
 * Campaign stage tables, indexed by level = chapter * 10 + stage (24 chapters of 10 stages), built
 * from the tables test/DataTest prints.
 */
public class LevelData {
	public static final int LEVELS = 240;

	public static int[] startCash = new int[LEVELS];
	public static int[] enemyStartCash = new int[LEVELS];
	public static int[] startPopulation = new int[LEVELS];
	public static int[] enemyStartPopulation = new int[LEVELS];
	public static int[] ageLimit = new int[LEVELS];
	public static float[] enemyRising = new float[LEVELS];

	/** Bug-side bonus per level, times (diff + 1): level 100 on easy adds 30% attack and hp. */
	public static float atkAddPercent = 0.003f;
	public static float hpAddPercent = 0.003f;
	public static float enemyHpBase = 1.0f;
	public static float enemyAttBase = 1.0f;

	static {
		// Cash falls 100 per stage and rises 200 per chapter. Level 23 (chapter 2, stage 3):
		// startCash 1200 + 400 = 1600, enemy 1000 + 400 + 450 = 1850, population 32 against 38,
		// ageLimit 1.
		int[] bType = { 1500, 1400, 1300, 1200, 1100, 1000, 900, 800, 700, 600 };
		for (int i = 0; i < 24; i++) {
			for (int j = 0; j < 10; j++) {
				int l = i * 10 + j;
				startCash[l] = bType[j] + 200 * i;
				enemyStartCash[l] = 1000 + 200 * i + 150 * j;
				startPopulation[l] = 30 + i;
				enemyStartPopulation[l] = 30 + i + 2 * j;
				// Chapters 0-1 stay in the first age, 2-3 reach the second, and so on.
				ageLimit[l] = Math.min(3, i / 2);
				// Grows 0.001 per level, from 0 to 0.239.
				enemyRising[l] = l * 0.001f;
			}
		}
	}
}
