/*
 * One row of a wave table, filled by Level0Waves and LevelWaves.
 */
package com.brivavan.ageofwar.def;

public class LevelWaveBean {

	public int wave;
	public int enemyId;
	public int sum;
	public int divide;
	public float hpPercent;
	public int entrance;
	public int delay;
	public int money;
}
