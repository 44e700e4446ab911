/*
 * Loads the wave table from Lv0.bin under Sys.defRoot into static arrays, using the same header
 * and row order as Level0Waves but with no trailing money int per row.
 */
package com.brivavan.ageofwar.def;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class LevelWaves {

	public static int[] types;
	public static LevelWaveBean[] datas;

	public static void load() {
		int i;
		String path = Sys.defRoot + "Lv0.bin";
		try (DataInputStream din = Tool.getDataInputStream(path)) {
			int len = din.readInt();
			types = new int[len];
			for (i = 0; i < types.length; i++) {
				types[i] = din.readByte();
			}
			int dataLen = din.readInt();
			datas = new LevelWaveBean[dataLen];
			// money is never assigned in this loop, so every row keeps 0 for it.
			for (i = 0; i < datas.length; i++) {
				LevelWaveBean row = new LevelWaveBean();
				row.wave = din.readInt();
				row.enemyId = din.readInt();
				row.sum = din.readInt();
				row.divide = din.readInt();
				row.hpPercent = din.readFloat();
				row.entrance = din.readInt();
				row.delay = din.readInt();
				datas[i] = row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
