/*
 * Reads the enemy table from Enemys.bin under Sys.defRoot into static arrays when load is called;
 * callers then use Enemys.datas, indexed by row position, which is also stored as each row's id.
 * The file begins with an int count and that many column type bytes, then an int row count and the
 * rows, each read field by field in a fixed order.
 */
package com.brivavan.ageofwar.def;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class Enemys {

	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;

	/**
	 * Column type bytes from the file header; load only stores them and reads each row by its
	 * fixed layout regardless of their values.
	 */
	public static int[] types;
	public static EnemysBean[] datas;

	public static void load() {
		int i;
		String path = Sys.defRoot + "Enemys.bin";
		try (DataInputStream din = Tool.getDataInputStream(path)) {
			int len = din.readInt();
			types = new int[len];
			for (i = 0; i < types.length; i++) {
				types[i] = din.readByte();
			}
			int dataLen = din.readInt();
			datas = new EnemysBean[dataLen];
			for (i = 0; i < datas.length; i++) {
				EnemysBean row = new EnemysBean();
				row.id = i;
				row.name = din.readUTF();
				row.descript = din.readUTF();
				row.anim = din.readUTF();
				// The flag is true only when the byte is exactly 1; 0 or any other value gives
				// false.
				row.freeRotate = din.readByte() == 1;
				row.life = din.readByte();
				row.hp = din.readInt();
				row.range = din.readInt();
				row.money = din.readInt();
				row.speed = din.readFloat();
				row.walkType = din.readInt();
				row.att = din.readInt();
				row.score = din.readInt();
				row.bulletType = din.readInt();
				row.attDelay = din.readInt();
				datas[i] = row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class EnemysBean {

		public int id;
		public String name;
		public String descript;
		public String anim;
		public boolean freeRotate;
		public byte life;
		public int hp;
		public int range;
		public int money;
		public float speed;
		public int walkType;
		public int att;
		public int score;
		public int bulletType;
		public int attDelay;
	}
}
