/*
 * Loads tower definitions from Tower.bin under Sys.defRoot into TurretDef.datas. Each row has
 * three strings and five ints, then per-level arrays of length 3: attack and sight as interleaved
 * min/max pairs, followed by delay, money, slow count, slow factor and hurt range, each as three
 * consecutive values.
 */
package com.brivavan.ageofwar.def;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class TurretDef {

	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;

	public static int[] types;
	public static TowerBean[] datas;

	public static void load() {
		int i;
		String path = Sys.defRoot + "Tower.bin";
		try (DataInputStream din = Tool.getDataInputStream(path)) {
			int len = din.readInt();
			types = new int[len];
			for (i = 0; i < types.length; i++) {
				types[i] = din.readByte();
			}
			int dataLen = din.readInt();
			datas = new TowerBean[dataLen];
			for (i = 0; i < datas.length; i++) {
				TowerBean row = new TowerBean();
				row.name = din.readUTF();
				row.descript = din.readUTF();
				row.anim = din.readUTF();
				row.actionId = din.readInt();
				row.bulletType = din.readInt();
				row.buildMoney = din.readInt();
				row.hp = din.readInt();
				row.score = din.readInt();
				// Min and max are read alternately, so the file order is min0, max0, min1, max1,
				// min2, max2; reading all of minatt first and then maxatt would mix the two.
				row.minatt = new int[3];
				row.maxatt = new int[3];
				int j;
				for (j = 0; j < row.minatt.length; j++) {
					row.minatt[j] = din.readInt();
					row.maxatt[j] = din.readInt();
				}
				row.minsight = new int[3];
				row.maxsight = new int[3];
				for (j = 0; j < row.minsight.length; j++) {
					row.minsight[j] = din.readInt();
					row.maxsight[j] = din.readInt();
					System.out.println("\trow.maxsight[j]=" + row.maxsight[j]);
				}
				// From here each array takes three consecutive values: delay, money and slowSum
				// are 9 ints, slowEff 3 floats, hurtRange 3 more ints.
				row.delay = new int[3];
				for (j = 0; j < row.delay.length; j++) {
					row.delay[j] = din.readInt();
				}
				row.money = new int[3];
				for (j = 0; j < row.money.length; j++) {
					row.money[j] = din.readInt();
				}
				row.slowSum = new int[3];
				for (j = 0; j < row.slowSum.length; j++) {
					row.slowSum[j] = din.readInt();
				}

				row.slowEff = new float[3];
				for (j = 0; j < row.slowSum.length; j++) {
					row.slowEff[j] = din.readFloat();
				}
				row.hurtRange = new int[3];
				for (j = 0; j < row.hurtRange.length; j++) {
					row.hurtRange[j] = din.readInt();
				}
				datas[i] = row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class TowerBean {

		public String name;
		public String descript;
		public String anim;
		public int actionId;
		public int bulletType;
		public int buildMoney;
		public int hp;
		public int score;
		/**
		 * area is not read by load, so it stays 0 for every row.
		 */
		public byte area;
		public int[] minatt;
		public int[] maxatt;
		public int[] minsight;
		public int[] maxsight;
		public int[] delay;
		public int[] money;
		public int[] slowSum;
		public float[] slowEff;
		public int[] hurtRange;
	}
}
