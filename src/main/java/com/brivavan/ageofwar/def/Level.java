/*
 * Loads level definitions from Level.bin under Sys.defRoot into the static datas array, one
 * LevelBean per row. After the header of column type bytes, each row gives name, description,
 * starting money, wave count and map name, then four spawn points and four target points, then
 * flyType and lives.
 */
package com.brivavan.ageofwar.def;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class Level {

	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;

	public static int[] types;
	public static LevelBean[] datas;

	public static void load() {
		int i;
		String path = Sys.defRoot + "Level.bin";
		try (DataInputStream din = Tool.getDataInputStream(path)) {
			int len = din.readInt();
			types = new int[len];
			for (i = 0; i < types.length; i++) {
				types[i] = din.readByte();
			}
			int dataLen = din.readInt();
			datas = new LevelBean[dataLen];
			for (i = 0; i < datas.length; i++) {
				LevelBean row = new LevelBean();
				row.name = din.readUTF();
				row.descript = din.readUTF();
				row.money = din.readInt();
				row.waves = din.readInt();
				row.mapName = din.readUTF();
				// The layout always holds four born points and then four target points as x,y int
				// pairs, 16 ints in all; reading any other count would shift every later field and
				// row.
				row.bornX = new int[4];
				row.bornY = new int[4];
				row.targetX = new int[4];
				row.targetY = new int[4];

				int j;
				for (j = 0; j < 4; j++) {
					row.bornX[j] = din.readInt();
					row.bornY[j] = din.readInt();
				}

				for (j = 0; j < 4; j++) {
					row.targetX[j] = din.readInt();
					row.targetY[j] = din.readInt();
				}

				row.flyType = din.readInt();
				row.lives = din.readInt();
				datas[i] = row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class LevelBean {

		public String name;
		public String descript;
		public int money;
		public int waves;
		public String mapName;
		public int[] bornX;
		public int[] bornY;
		public int[] targetX;
		public int[] targetY;
		public int flyType;
		public int lives;
	}
}
