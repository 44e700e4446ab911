/*
 * Reads a wave table from a path the caller gives and returns it, also leaving it in the static
 * datas and types fields, so each call replaces what an earlier one stored.
 */
package com.brivavan.ageofwar.def;

import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class Level0Waves {

	public static int[] types;
	public static LevelWaveBean[] datas;

	/**
	 * Returns null when reading fails; on success the returned array is the same one held in
	 * datas.
	 */
	public static LevelWaveBean[] load(String path) {
		int i;
		try (DataInputStream din = Tool.getDataInputStream(path)) {
			int len = din.readInt();
			types = new int[len];
			for (i = 0; i < types.length; i++) {
				types[i] = din.readByte();
			}
			int dataLen = din.readInt();
			datas = new LevelWaveBean[dataLen];
			for (i = 0; i < datas.length; i++) {
				LevelWaveBean row = new LevelWaveBean();
				row.wave = din.readInt();
				row.enemyId = din.readInt();
				row.sum = din.readInt();
				row.divide = din.readInt();
				row.hpPercent = din.readFloat();
				row.entrance = din.readInt();
				row.delay = din.readInt();
				row.money = din.readInt();
				datas[i] = row;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a table that failed to read is not handed on
			datas = null;
		}
		return datas;
	}
}
