/*
 * Generates the data tables, maps, sprite atlases, parallax images, particle, name list, font and
 * sound files the game loads, all under root. out() and png() resolve paths against root and
 * create parent folders. Each binary table starts with header(): a column count, one type byte per
 * column and a row count, followed by the rows field by field. Sprites are assembled in a Spr,
 * from deduplicated modules, frames holding pieces and hit areas, and actions made of frame/tick
 * pairs; write() then packs the modules into one PNG atlas and writes the matching .bin. Frame,
 * area and action indices are positional, so the order of f(), at(), a() and act() calls fixes the
 * numbers the game reads.
 */
package com.brivavan.ageofwar.test;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's data and placeholder art (tables, maps, sprites, images, particles, names,
 * silent sounds, font) into the folder given, default src/main/resources/ageofwar/rpg. Run with
 * -Djava.awt.headless=true; sounds need sox, the font Debian's fonts-dejavu-core.
 */
public class DataGen {

	/**
	 * Set by main before any writer runs; every output path is resolved against it.
	 */
	static File root;
	/**
	 * ARGB colours indexed by age (0-3): AGE for human units, barracks and icons, BUG for bug
	 * bodies, hives and bug shots.
	 */
	static final int[] AGE = { 0xFF9A6A3A, 0xFF7C8696, 0xFF5E7A34, 0xFF2C96A8 };
	static final int[] BUG = { 0xFF8A4AB0, 0xFFA0407A, 0xFF6A3AA0, 0xFFB04A6A };
	static final int ALLY = 0xFF2F6FE8, FOE = 0xFFE03030, BTN = 0xFF2E6FD8, PRS = 0xFFF2A93B, LCK = 0xFF7F7F7F,
			PANEL = 0xD8203048, DARK = 0xFF303030, LIGHT = 0xFFE8E0C8;
	/**
	 * One label per human unit id 0-23 (id = age * 6 + slot). It is used as the table name and as
	 * the word drawn on sprites and icons.
	 */
	static final String[] SHORT = { "CM", "PM", "DR", "CP", "DG", "AS", "FM", "AC", "KN", "CN", "DH", "HB", "RP", "RL",
			"FD", "BT", "AH", "AS", "LW", "LW", "LB", "LT", "WS", "DY" };
	/**
	 * One label per bug slot; tables() appends the age digit, so slot 2 in age 1 becomes "BTL1".
	 */
	static final String[] BUGN = { "ANT", "SPT", "BTL", "MNT", "WSP", "QN" };
	/**
	 * Indexed by unit id 0-47; unit() turns each entry into KEY_FRAME[id] + 2 attack frames.
	 */
	static final int[] KEY_FRAME = { 5, 7, 5, 5, 3, 3, 5, 7, 5, 1, 7, 1, 3, 3, 2, 1, 1, 4, 3, 3, 3, 3, 3, 3, 2, 1, 3, 3, 3,
			3, 2, 1, 3, 3, 3, 3, 2, 1, 3, 3, 3, 3, 2, 1, 3, 3, 3, 3 };
	/**
	 * sounds() makes one file per name here.
	 */
	static final String[] SOUNDS = { "main", "bg", "btn", "die0", "die1", "explo0", "victory", "E00", "E01", "E02",
			"E03", "E04", "E05", "E06", "E07", "E08", "E09", "E10", "E11", "E12", "E13", "E14", "E15", "E16", "E17",
			"E18", "E19", "E20", "E21", "E22", "E23", "T00", "T01", "T02", "T03", "bugdie", "coldweaponhit" };

	/**
	 * Each writer only reads root and the static tables, so they can run in any order. Sounds run
	 * last because they start external processes.
	 */
	public static void main(String[] args) throws Exception {
		root = new File(args.length > 0 ? args[0] : "src/main/resources/ageofwar/rpg");
		tables();
		maps();
		for (int id = 0; id < 48; id++)
			unit(id);
		for (int a = 0; a < 4; a++)
			tower(a);
		screens();
		cover();
		selectLv();
		custom();
		upgrade();
		control();
		effects();
		bullets();
		misc();
		sounds();
	}

	/**
	 * The caller must close the returned stream.
	 */
	static DataOutputStream out(String path) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		return new DataOutputStream(new FileOutputStream(f));
	}

	// ---------------------------------------------------------------- tables

	static String anim(int id) {
		// Ids below 24 are zero-padded, so 5 gives "E05" and 23 gives "E23"; bug ids keep their
		// raw number, so 30 gives "Bug30".
		return id < 24 ? String.format("E%02d", id) : "Bug" + id;
	}

	/**
	 * Example: Enemys.bin gets 14 after its column count, then the 14 type bytes, then 48 as the
	 * row count.
	 */
	static void header(DataOutputStream o, int rows, int... types) throws IOException {
		o.writeInt(types.length);
		for (int t : types)
			o.writeByte(t);
		o.writeInt(rows);
	}

	static void tables() throws IOException {
		// Per-slot base stats indexed by s = id % 6. Each row of f scales hp and attack by age.
		int[] hp = { 120, 80, 260, 160, 180, 260 }, att = { 16, 12, 32, 40, 22, 30 };
		int[] range = { 40, 220, 45, 320, 180, 140 }, price = { 50, 80, 160, 220, 300, 400 };
		int[] delay = { 30, 40, 36, 60, 40, 50 };
		float[] speed = { 1.5f, 1.4f, 1.8f, 1.0f, 2.0f, 1.6f }, f = { 1, 2, 3.5f, 6 };
		int[] bugRange = { 40, 180, 160, 280, 160, 250 };
		DataOutputStream o = out("def/Enemys.bin");
		header(o, 48, 3, 3, 3, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2);
		for (int id = 0; id < 48; id++) {
			// Example: id 31 gives age (31 % 24) / 6 = 1 and slot 1.
			int age = (id % 24) / 6, s = id % 6;
			boolean bug = id >= 24;
			// Bugs take a quarter and id 23 one and a half. Example: id 23 gives 6 * 1.5 = 9, and
			// bug id 30 gives 2 * 0.25 = 0.5.
			float k = f[age] * (bug ? 0.25f : 1) * (id == 23 ? 1.5f : 1);
			// The /5*5 truncates to a multiple of 5; age 2, slot 0 gives 50 * 3.5 = 175.
			int money = (int) (price[s] * f[age]) / 5 * 5;
			// Slot 4 units, and bugs in slot 5, get 2 in this column; all others get 0.
			int bt = (s == 4 || (bug && s == 5)) ? 2 : 0;
			o.writeUTF(bug ? BUGN[s] + age : SHORT[id]);
			o.writeUTF("");
			o.writeUTF(anim(id));
			o.writeByte(0);
			o.writeByte(1);
			// Example: id 2 (age 0, slot 2) gets 260 hp, and bug id 26 gets 65.
			o.writeInt((int) (hp[s] * k));
			o.writeInt(bug ? bugRange[s] : range[s]);
			o.writeInt(money);
			o.writeFloat(speed[s]);
			// The same s >= 4 test that makes unit() draw these as air units.
			o.writeInt(s >= 4 ? 1 : 0);
			o.writeInt((int) (att[s] * k));
			// Example: a price of 175 writes 18.
			o.writeInt(money / 10 + 1);
			o.writeInt(bt);
			o.writeInt(delay[s]);
		}
		o.close();

		o = out("def/Tower.bin");
		// Fifteen rows: even ids are bases, odd ids are towers, and ids 8-14 are hives, with the
		// age a = (id % 8) / 2.
		header(o, 15, 3, 3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2);
		int[] baseHp = { 4000, 7000, 11000, 16000 }, baseAtt = { 10, 20, 32, 50 };
		int[] towHp = { 800, 1500, 2500, 4000 }, towAtt = { 15, 30, 55, 90 }, build = { 600, 1200, 2000, 3500 };
		for (int id = 0; id < 15; id++) {
			// Example: id 9 gives a = 0, not a base and a hive, so it becomes "Hive0" with half
			// the base attack.
			int a = (id % 8) / 2;
			boolean base = id % 2 == 0, hive = id >= 8;
			int at = hive ? baseAtt[a] / 2 : base ? baseAtt[a] : towAtt[a];
			o.writeUTF(hive ? "Hive" + a : base ? "Base" + a : "Tower" + a);
			o.writeUTF("");
			o.writeUTF("T0" + a);
			o.writeInt(hive ? 6 : base ? 3 : 0);
			o.writeInt(2);
			o.writeInt(base ? 0 : build[a]);
			o.writeInt(hive ? baseHp[a] / 2 : base ? baseHp[a] : towHp[a]);
			o.writeInt(100 * (a + 1));
			// Three level pairs scaled by 1.0/1.5, 1.3/1.9 and 1.6/2.3 in integer maths. With at =
			// 15 this gives 15, 22, 19, 28, 24, 34.
			for (int l = 0; l < 3; l++) {
				o.writeInt(at * (10 + 3 * l) / 10);
				o.writeInt(at * (15 + 4 * l) / 10);
			}
			for (int l = 0; l < 3; l++) {
				o.writeInt(0);
				// Bases reach 380, 420 and 460 across the levels; towers reach 320, 360 and 400.
				o.writeInt((base ? 380 : 320) + 40 * l);
			}
			for (int l = 0; l < 3; l++)
				o.writeInt(hive ? 45 : base ? 30 : 36);
			for (int l = 0; l < 3; l++)
				o.writeInt((base ? 500 : 200) * (a + 1));
			for (int l = 0; l < 3; l++)
				o.writeInt(0);
			for (int l = 0; l < 3; l++)
				o.writeFloat(0);
			for (int l = 0; l < 3; l++)
				o.writeInt(40 + 10 * l);
		}
		o.close();

		o = out("def/Level.bin");
		// 23 columns: name, empty string, two ints, map name, 16 zero ints and two closing ints.
		header(o, 4, 3, 3, 2, 2, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2);
		for (int i = 0; i < 4; i++) {
			o.writeUTF("Map" + i);
			o.writeUTF("");
			o.writeInt(1000);
			o.writeInt(0);
			o.writeUTF("map" + i);
			for (int j = 0; j < 16; j++)
				o.writeInt(0);
			o.writeInt(0);
			o.writeInt(1);
		}
		o.close();
	}

	// ---------------------------------------------------------------- maps and parallax images

	static final int[][] SKY = { { 0xFFCFE3F5, 0xFFFFFFFF, 0xFFB8C8D8, 0xFFE8F0F8 }, { 0xFFE8B070, 0xFF8A5A3A, 0xFFA0704A, 0xFF8A6A4A },
			{ 0xFF7A8A9A, 0xFF3F5A3F, 0xFF56705A, 0xFF4A6A3A }, { 0xFFB0A8C0, 0xFF6A6080, 0xFF8A809A, 0xFF5A5A6A } };

	static void maps() throws IOException {
		for (int m = 0; m < 4; m++) {
			DataOutputStream o = out("map/map" + m + ".map");
			// 75 by 16 tiles of 32 px make a 2400 by 512 px map.
			int tx = 75, ty = 16;
			o.writeByte(0);
			o.writeUTF("");
			o.writeInt(32);
			o.writeInt(32);
			o.writeInt(tx);
			o.writeInt(ty);
			o.writeByte(0);
			// One byte per tile, all 0.
			for (int i = 0; i < tx * ty; i++)
				o.writeByte(0);
			o.writeBoolean(false);
			for (int i = 0; i < 3; i++)
				o.writeInt(0);
			o.close();
			int[] c = SKY[m];
			// layer 0: ground band (feet stand at 332 of 512), transparent above
			BufferedImage im = img(256, 256);
			Graphics2D g = im.createGraphics();
			// Ground starts at y 150 of 256, with a strip in another colour along its top edge.
			fill(g, 0, 150, 256, 106, c[3]);
			fill(g, 0, 150, 256, 6, c[1]);
			png(im, "img/tile" + m + "0.png");
			im = img(256, 256);
			g = im.createGraphics();
			for (int i = 0; i < 5; i++)
				fillOval(g, i * 56 - 20, 170, 110, 140, c[2]);
			png(im, "img/tile" + m + "1.png");
			im = img(256, 256);
			g = im.createGraphics();
			fill(g, 0, 0, 256, 256, c[0]);
			for (int i = 0; i < 4; i++)
				poly(g, new int[] { i * 70 - 30, i * 70 + 40, i * 70 + 110 }, new int[] { 256, 150, 256 }, mix(c[2], c[0]));
			png(im, "img/tile" + m + "2.png");
			im = img(64, 64);
			g = im.createGraphics();
			fill(g, 0, 0, 64, 64, c[0]);
			fill(g, 0, 40, 64, 24, mix(c[0], 0xFFFFFFFF));
			png(im, "img/tile" + m + "3.png");
		}
	}

	// ---------------------------------------------------------------- drawing helpers

	static BufferedImage img(int w, int h) {
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	}

	static void fill(Graphics2D g, int x, int y, int w, int h, int c) {
		g.setColor(new Color(c, true));
		g.fillRect(x, y, w, h);
	}

	static void fillOval(Graphics2D g, int x, int y, int w, int h, int c) {
		g.setColor(new Color(c, true));
		g.fillOval(x, y, w, h);
	}

	static void poly(Graphics2D g, int[] xs, int[] ys, int c) {
		g.setColor(new Color(c, true));
		g.fillPolygon(xs, ys, xs.length);
	}

	/**
	 * Averages each 8-bit channel, alpha included. Two bytes summed and halved still fit in 8
	 * bits, so nothing carries into the next channel; for example 0x10 and 0x30 give 0x20.
	 */
	static int mix(int a, int b) {
		int r = 0;
		for (int s = 0; s < 32; s += 8)
			r |= ((((a >>> s) & 255) + ((b >>> s) & 255)) / 2) << s;
		return r;
	}

	/**
	 * Halves red, green and blue and keeps alpha. The 0x7F mask removes the bit each channel
	 * receives from its upper neighbour.
	 */
	static int dark(int c) {
		return (c & 0xFF000000) | ((c >> 1) & 0x7F7F7F);
	}

	static void png(BufferedImage im, String path) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		ImageIO.write(im, "png", f);
	}

	/** Draws a module: shape 0 box with border, 1 oval, 2 outline only, 3 plain fill; word centred. */
	static void paint(Graphics2D g, int x, int y, int w, int h, int c, int shape, String word) {
		g.setColor(new Color(c, true));
		if (shape == 1)
			g.fillOval(x, y, w, h);
		else if (shape != 2)
			g.fillRect(x, y, w, h);
		// Only boxes of at least 16 by 16 and outlines get a border.
		if (shape == 0 && w >= 16 && h >= 16 || shape == 2) {
			// Outline width is a quarter of the shorter side clamped to 1-3, so a 40 by 6 outline
			// gets 1 px.
			int b = shape == 2 ? Math.max(1, Math.min(3, Math.min(w, h) / 4)) : 2;
			g.setColor(new Color(shape == 2 ? c : dark(c), true));
			g.setStroke(new BasicStroke(b));
			g.drawRect(x + b / 2, y + b / 2, w - b, h - b);
		}
		if (word == null || word.isEmpty())
			return;
		String[] lines = word.split("\n");
		int len = 1;
		for (String l : lines)
			len = Math.max(len, l.length());
		// Size fits both height and the longest line. Example: a 36 by 60 box with "CM" gives
		// min(42, 19.5) = 19, then clamps to 7-28.
		int size = (int) Math.min(h * 0.7f / lines.length, (w - 6) * 1.3f / len);
		size = Math.max(7, Math.min(size, 28));
		g.setFont(new Font("SansSerif", Font.BOLD, size));
		FontMetrics fm = g.getFontMetrics();
		// Weights 3, 6 and 1 for red, green and blue give a range of 0-2550. Above 1400, or with
		// alpha under 128, the text turns black.
		int lum = ((c >> 16) & 255) * 3 + ((c >> 8) & 255) * 6 + (c & 255);
		g.setColor(shape == 2 || lum > 1400 || (c >>> 24) < 128 ? Color.BLACK : Color.WHITE);
		// Outlines have no fill behind the text, so it takes the outline colour at full alpha.
		if (shape == 2)
			g.setColor(new Color(c | 0xFF000000));
		// Centres the whole block of lines vertically, then steps down one font height per line.
		int ty = y + (h - fm.getHeight() * lines.length) / 2 + fm.getAscent();
		for (String l : lines) {
			g.drawString(l, x + (w - fm.stringWidth(l)) / 2, ty);
			ty += fm.getHeight();
		}
	}

	// ---------------------------------------------------------------- sprite builder

	static class Spr {
		/**
		 * Base file name for sprite/<name>.png and .bin.
		 */
		String name;
		/**
		 * Authoring origin subtracted by b() and a(), so ui() sprites can be placed in screen
		 * pixels.
		 */
		int ox, oy;
		/**
		 * Distinct modules as {w, h, colour, shape, word}; each becomes one atlas cell.
		 */
		List<Object[]> mods = new ArrayList<>();
		HashMap<String, Integer> modIdx = new HashMap<>();
		/**
		 * Both lists are indexed by frame. Pieces are {module, x, y} and areas are {x, y, w, h}.
		 */
		List<List<int[]>> pieces = new ArrayList<>(), areas = new ArrayList<>();
		/**
		 * Each entry is flattened frame/tick pairs, written as one action.
		 */
		List<int[]> acts = new ArrayList<>();

		Spr(String name, int ox, int oy) {
			this.name = name;
			this.ox = ox;
			this.oy = oy;
		}

		/**
		 * Identical parameters share one index, so repeated pieces cost one atlas cell.
		 */
		int mod(int w, int h, int c, int shape, String word) {
			String k = w + "," + h + "," + c + "," + shape + "," + word;
			Integer i = modIdx.get(k);
			if (i == null) {
				modIdx.put(k, i = mods.size());
				mods.add(new Object[] { w, h, c, shape, word });
			}
			return i;
		}

		/**
		 * Adds to both lists together so piece and area indices stay paired.
		 */
		int frame() {
			pieces.add(new ArrayList<int[]>());
			areas.add(new ArrayList<int[]>());
			return pieces.size() - 1;
		}

		/** Adds empty frames until frame n exists, then starts frame n. */
		Spr at(int n) {
			// Frames skipped this way stay empty but keep later frame numbers fixed.
			while (pieces.size() <= n)
				frame();
			cur = n;
			return this;
		}

		/**
		 * Stays -1 until the first f() or at(). s() and a() before that fail on get(-1).
		 */
		int cur = -1;

		Spr f() {
			cur = frame();
			return this;
		}

		/** Piece in authoring coordinates (screen for UI sprites). */
		Spr b(int x, int y, int w, int h, int c, String word) {
			// Pieces 600 px or wider use plain fill (shape 3), so full-screen backgrounds get no
			// border.
			return s(x - ox, y - oy, w, h, c, w >= 600 ? 3 : 0, word);
		}

		/** Piece relative to the frame origin. */
		Spr s(int x, int y, int w, int h, int c, int shape, String word) {
			pieces.get(cur).add(new int[] { mod(w, h, c, shape, word), x, y });
			return this;
		}

		Spr c(int w, int h, int c, int shape, String word) {
			// Centres the piece on the frame origin.
			return s(-w / 2, -h / 2, w, h, c, shape, word);
		}

		Spr a(int x, int y, int w, int h) {
			areas.get(cur).add(new int[] { x - ox, y - oy, w, h });
			return this;
		}

		/** Button: piece and collision area on the same rectangle. */
		Spr btn(int x, int y, int w, int h, int c, String word) {
			return b(x, y, w, h, c, word).a(x, y, w, h);
		}

		Spr act(int... frameTicks) {
			acts.add(frameTicks);
			return this;
		}

		void write() throws IOException {
			// Atlas width is at least 64, at least the widest module plus 2, and at least twice
			// the square root of the padded total area, with the area part capped at 2048.
			// Example: a padded area of 10000 gives 200.
			int n = mods.size(), W = 64, x = 0, y = 0, rowH = 0;
			for (Object[] m : mods)
				W = Math.max(W, (Integer) m[0] + 2);
			W = Math.max(W, Math.min(2048, (int) Math.sqrt(area()) * 2));
			int[][] pos = new int[n][];
			Integer[] ord = new Integer[n];
			for (int i = 0; i < n; i++)
				ord[i] = i;
			// Sorting tallest first keeps the rows of this shelf packing from wasting height.
			java.util.Arrays.sort(ord, (u, v) -> (Integer) mods.get(v)[1] - (Integer) mods.get(u)[1]);
			for (int i : ord) {
				int w = (Integer) mods.get(i)[0], h = (Integer) mods.get(i)[1];
				// Starts a new row below the tallest piece so far, leaving a 2 px gap.
				if (x + w > W) {
					x = 0;
					y += rowH + 2;
					rowH = 0;
				}
				pos[i] = new int[] { x, y };
				x += w + 2;
				rowH = Math.max(rowH, h);
			}
			// Height is at least 1, so a sprite without modules still produces an image.
			BufferedImage im = img(W, Math.max(1, y + rowH));
			Graphics2D g = im.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			for (int i = 0; i < n; i++) {
				Object[] m = mods.get(i);
				paint(g, pos[i][0], pos[i][1], (Integer) m[0], (Integer) m[1], (Integer) m[2], (Integer) m[3], (String) m[4]);
			}
			png(im, "sprite/" + name + ".png");
			DataOutputStream o = out("sprite/" + name + ".bin");
			// Starts with 1 and the name, then per module a 0, its atlas x and y, and its size.
			o.writeShort(1);
			o.writeUTF(name);
			o.writeShort(n);
			for (int i = 0; i < n; i++) {
				o.writeShort(0);
				o.writeShort(pos[i][0]);
				o.writeShort(pos[i][1]);
				o.writeShort((Integer) mods.get(i)[0]);
				o.writeShort((Integer) mods.get(i)[1]);
			}
			// For each frame: the piece count, then each piece's module, x and y plus a 0 byte,
			// then the area count and four shorts per area.
			o.writeShort(pieces.size());
			for (int i = 0; i < pieces.size(); i++) {
				o.writeShort(pieces.get(i).size());
				for (int[] p : pieces.get(i)) {
					o.writeShort(p[0]);
					o.writeShort(p[1]);
					o.writeShort(p[2]);
					o.writeByte(0);
				}
				o.writeShort(areas.get(i).size());
				for (int[] r : areas.get(i))
					for (int v : r)
						o.writeShort(v);
			}
			// A sprite without actions gets one action showing frame 0 for 1 tick.
			if (acts.isEmpty())
				act(0, 1);
			o.writeShort(acts.size());
			for (int[] a : acts) {
				// Number of frame/tick pairs.
				o.writeShort(a.length / 2);
				for (int v : a)
					o.writeShort(v);
			}
			o.close();
		}

		/**
		 * Includes the 2 px gap on each axis, matching the packing step.
		 */
		long area() {
			long s = 0;
			for (Object[] m : mods)
				s += (long) ((Integer) m[0] + 2) * ((Integer) m[1] + 2);
			return s;
		}
	}

	/** Full-screen UI sprite: authored in 800x480 screen coordinates, origin at the centre. */
	static Spr ui(String name) {
		// b(0, 0, ...) therefore lands at (-400, -240) from the origin.
		return new Spr(name, 400, 240);
	}

	// ---------------------------------------------------------------- units and towers

	static void unit(int id) throws IOException {
		int age = (id % 24) / 6, s = id % 6;
		boolean bug = id >= 24, air = s >= 4;
		int[] ws = bug ? new int[] { 44, 48, 56, 70, 56, 110 } : new int[] { 36, 36, 60, 76, 70, 86 };
		int[] hs = bug ? new int[] { 34, 36, 42, 44, 34, 60 } : new int[] { 60, 60, 70, 48, 38, 46 };
		// Id 23 gets a larger body. Air units are centred on the origin, and the rest stand on it.
		int w = id == 23 ? 128 : ws[s], h = id == 23 ? 58 : hs[s], top = air ? -h / 2 : -h;
		String word = bug ? BUGN[s] : SHORT[id];
		Spr p = new Spr(anim(id), 0, 0);
		int nAtt = KEY_FRAME[id] + 2;
		// Humans get a right-facing side in the ally colour and a left-facing side in the foe
		// colour; bugs get only the left-facing one.
		for (int side = 0; side < (bug ? 1 : 2); side++) {
			int dir = bug || side == 1 ? -1 : 1, sc = bug ? FOE : side == 0 ? ALLY : FOE, base = p.pieces.size();
			int body = bug ? BUG[age] : AGE[age];
			// Per side, frames 0-1 are idle (frame 1 raised 2 px), then the attack frames, then
			// poses 2 and 3 (light, then dark at half height). With nAtt 7 this gives frames 0-10.
			for (int k = 0; k < nAtt + 4; k++) {
				p.f();
				int pose = k < 2 ? 0 : k < nAtt + 2 ? 1 : k - nAtt;
				int c = pose == 2 ? 0xFFF4F4F4 : pose == 3 ? 0xFF505050 : body;
				int bh = pose == 3 ? h / 2 : h, by = top + h - bh - (k == 1 ? 2 : 0);
				p.b(mx(-w / 2, w, dir), by, w, bh, c, word);
				p.b(mx(-w / 2, w, dir), by - 6, w, 6, sc, null);
				if (pose == 1) {
					// The arm grows during the attack. With nAtt 7 its extra length goes from 4 at
					// k 2 to 4 + 120/7 = 21 at k 8.
					int ext = 4 + 20 * (k - 2) / nAtt;
					p.b(mx(w / 2 - 2, 6 + ext, dir), top + h / 3, 6 + ext, 6, DARK, null);
				}
				// Every frame gets one 8 by 8 area; id 16 gets a second one near its feet.
				p.a(w / 2 - 4, top + h / 3 - 1, 8, 8);
				if (id == 16)
					p.a(w / 2 - 4, top + h - 8, 8, 8);
			}
			// The attack action shows each attack frame for 2 ticks.
			int[] att = new int[nAtt * 2];
			for (int k = 0; k < nAtt; k++) {
				att[k * 2] = base + 2 + k;
				att[k * 2 + 1] = 2;
			}
			// Four actions per side: idle, attack, then two single poses. Humans end with actions
			// 0-3 for side 0 and 4-7 for side 1.
			p.act(base, 6, base + 1, 6).act(att).act(base + nAtt + 2, 4).act(base + nAtt + 3, 30);
		}
		// Repeating the bug's four actions gives bugs eight actions too, so action numbers line up
		// with human units.
		if (bug)
			for (int i = 0; i < 4; i++)
				p.act(p.acts.get(i));
		p.write();
	}

	/** x of a piece of width w authored for a right-facing unit, mirrored when dir is -1. */
	static int mx(int x, int w, int dir) {
		// Example: a piece at x 16, width 10, becomes -26 to -16 when dir is -1.
		return dir > 0 ? x : -x - w;
	}

	static void tower(int a) throws IOException {
		Spr p = new Spr("T0" + a, 0, 0);
		// Frame k is type k / 3 (tower, base, hive) at level k % 3, and each level adds 10 px of
		// height; action k shows frame k.
		for (int k = 0; k < 9; k++) {
			int l = k % 3, type = k / 3;
			int w = type == 0 ? 50 : type == 1 ? 130 : 140, h = (type == 0 ? 90 : type == 1 ? 150 : 110) + 10 * l;
			int c = type == 2 ? BUG[a] : type == 1 ? AGE[a] : mix(AGE[a], 0xFFFFFFFF);
			p.f().b(-w / 2, -h, w, h, c, (type == 0 ? "TOWER" : type == 1 ? "BASE" : "HIVE") + "\n" + (a + 1) + "-" + (l + 1));
			// Small dark cap with an 8 by 8 area on top of each building.
			p.b(-12, -h - 10, 24, 12, DARK, null).a(-4, -h - 8, 8, 8);
			p.act(k, 1);
		}
		p.write();
	}

	// ---------------------------------------------------------------- loading, logo, finish, foreground, HP, shadow

	static void screens() throws IOException {
		Spr p = ui("UI_Loading");
		// Frames 0 and 1 stay empty; frame 2 holds the screen and its three areas.
		p.f().f().f().b(0, 0, 800, 480, 0xFF182838, null).b(250, 60, 300, 60, BTN, "LOADING").a(250, 60, 300, 60)
				.a(200, 320, 400, 40).a(50, 420, 700, 40);
		p.act(2, 1).write();
		for (int i = 0; i < 4; i++) {
			p = new Spr("LoadingAnim" + i, 0, 0);
			int[] cs = { 0xFFF2A93B, 0xFF3AD07A, 0xFF3A9AF2, 0xFFE05AB0 };
			for (int k = 0; k < 4; k++)
				p.f().s(-90 + k * 48, -12, 36, 24, cs[i], 1, null);
			p.act(0, 4, 1, 4, 2, 4, 3, 4).write();
		}
		p = ui("UI_Logo");
		p.f().b(176, 150, 448, 110, 0xFF8A2020, "AGE OF WAR").f().b(250, 290, 300, 40, LCK, "placeholder art").write();

		p = ui("UI_Finish");
		// Frames 0 and 1 are the win and loss panels, each with three button areas. Frames 2-7 are
		// the three buttons, first normal and then pressed.
		for (int k = 0; k < 2; k++) {
			p.f().b(200, 90, 400, 300, PANEL, null).b(240, 120, 320, 80, k == 0 ? 0xFF2FA050 : 0xFFB03030, k == 0 ? "VICTORY" : "DEFEAT");
			for (int i = 0; i < 3; i++)
				p.a(220 + i * 125, 300, 110, 56);
		}
		String[] fw = { "MENU", "RETRY", "NEXT" };
		for (int k = 0; k < 6; k++)
			p.f().c(110, 56, k < 3 ? BTN : PRS, 0, fw[k % 3]);
		p.write();

		p = ui("Foreground");
		for (int m = 0; m < 4; m++)
			p.f().b(400, 466, 1600, 14, dark(SKY[m][3]) & 0xC0FFFFFF, null);
		p.write();

		p = new Spr("HP", 0, 0);
		// Frames 0-2 are the small bar's outline, green fill and red fill; frames 3-5 are the same
		// for the large bar.
		p.f().s(-20, -3, 40, 6, 0xFF000000, 2, null).f().s(-20, -3, 40, 6, 0xFF30D050, 3, null).f().s(-20, -3, 40, 6, 0xFFE04040, 3, null);
		p.f().s(-40, -4, 80, 8, 0xFF000000, 2, null).f().s(-40, -4, 80, 8, 0xFF30D050, 3, null).f().s(-40, -4, 80, 8, 0xFFE04040, 3, null);
		p.write();

		p = new Spr("Shadow", 0, 0);
		// One frame per unit id; slots 3-5 get the wider shadow.
		for (int id = 0; id < 48; id++) {
			int w = id % 6 >= 3 ? 84 : 52;
			p.f().s(-w / 2, -5, w, 10, 0x60000000, 1, null);
		}
		p.write();

		p = new Spr("HBuild", 0, 0);
		for (int k = 0; k < 20; k++) {
			p.f();
			// Age k / 5. Within each age, only frames 1-3 draw barrack levels; frames 0 and 4 stay
			// empty.
			if (k % 5 >= 1 && k % 5 <= 3)
				p.b(-55, -80, 110, 80, AGE[k / 5], "BARRACK\n" + (k % 5)).b(-55, -88, 110, 8, ALLY, null);
			p.act(k, 1);
		}
		p.write();
	}

	// ---------------------------------------------------------------- UI_Cover

	static void cover() throws IOException {
		Spr p = ui("UI_Cover");
		// 0: scrolling background with every cover, help, about and shop hit area
		p.f().b(0, 0, 800, 330, 0xFF6FA8DC, null).b(0, 330, 800, 150, 0xFF6B8E23, null).b(600, 250, 160, 80, 0xFF55751C, null);
		// Area order is fixed; the cover screen's hit areas are read by index.
		p.a(250, 140, 300, 90).a(260, 250, 280, 64).a(260, 330, 280, 64).a(18, 398, 64, 64).a(718, 398, 64, 64);
		p.a(110, 398, 64, 64).a(18, 318, 64, 64).a(18, 238, 64, 64).a(708, 318, 84, 64).a(708, 238, 84, 64);
		p.a(708, 158, 84, 64).a(708, 78, 84, 64).a(90, 130, 300, 220).a(410, 130, 300, 220).a(60, 60, 1, 1).a(16, 8, 300, 48);
		p.f().b(16, 8, 300, 48, 0x80000000, null).b(220, 66, 360, 56, 0xFF8A2020, "AGE OF WAR");
		p.f().s(-60, -60, 120, 120, 0x40FFFFFF, 0, null).s(-10, -60, 20, 120, 0x40FFFFFF, 3, null);
		int[][] main = { { 300, 90 }, { 280, 64 }, { 280, 64 } };
		// Frames 3-8 are the three main buttons, first normal and then pressed.
		for (int k = 0; k < 6; k++)
			p.f().c(main[k % 3][0], main[k % 3][1], k < 3 ? BTN : PRS, 0, null);
		p.f().c(64, 64, 0xFF3A9A6A, 0, "SHARE").f().c(64, 64, 0xFF6A6A9A, 0, "SET").f().c(64, 64, 0xFFD08A2A, 0, "OFFERS");
		p.f().s(-40, -200, 80, 236, PANEL, 3, null).f().s(-46, -360, 92, 396, PANEL, 3, null);
		p.f().c(300, 220, BTN, 0, "CAMPAIGN").f().c(300, 220, BTN, 0, "CUSTOM").f().c(300, 220, LCK, 0, "CUSTOM\nLOCKED");
		// 17: help, 18: about/achievement, 19: shop
		p.f().b(20, 20, 760, 440, PANEL, null).b(36, 30, 300, 56, LIGHT, null).a(40, 30, 300, 56).a(670, 405, 110, 50).a(200, 90, 400, 40);
		p.f().b(20, 20, 760, 440, PANEL, null).b(36, 30, 300, 56, LIGHT, null);
		p.f().b(20, 20, 760, 440, PANEL, null).b(36, 30, 300, 56, LIGHT, null).b(470, 28, 40, 40, 0xFFE0C040, "C").a(40, 30, 300, 56).a(0, 0, 1, 1).a(520, 28, 200, 44);
		// Shop areas 0-2 are real. These six 1 by 1 fillers hold indices 3-8, so the item cards
		// start at 9 and their two strips at 15 and 21.
		for (int i = 3; i < 9; i++)
			p.a(0, 0, 1, 1);
		for (int i = 0; i < 6; i++)
			p.a(40 + i % 2 * 380, 110 + i / 2 * 98, 340, 88);
		for (int i = 0; i < 6; i++)
			p.a(56 + i % 2 * 380, 118 + i / 2 * 98, 200, 32);
		for (int i = 0; i < 6; i++)
			p.a(56 + i % 2 * 380, 156 + i / 2 * 98, 200, 32);
		p.f().c(64, 64, 0xFF3A9A6A, 0, "MORE").f().c(64, 64, 0xFF3A9A6A, 0, "SHARE").f().c(84, 64, BTN, 0, "SOUND\nON");
		p.f().f().c(84, 64, BTN, 0, "HELP").f().c(84, 64, BTN, 0, "ABOUT").f().c(84, 64, LCK, 0, "SOUND\nOFF");
		p.f().c(110, 50, BTN, 0, "BACK").f().c(110, 50, PRS, 0, "BACK").f();
		p.f().c(340, 88, 0xFF3A5A8A, 0, null).s(110, -20, 52, 40, 0xFF2FA050, 0, "BUY");
		p.f().c(340, 88, PRS, 0, null).s(110, -20, 52, 40, 0xFF2FA050, 0, "BUY");
		// at(46) leaves frames 37-45 empty, so the weather buttons land on 46 and 47.
		p.at(46).c(84, 64, BTN, 0, "WEATHER\nON").f().c(84, 64, LCK, 0, "WEATHER\nOFF");
		p.f().b(60, 100, 680, 290, 0xFF283848, "Train units with the buttons at the top.\nBuild barracks to unlock more units.\n"
				+ "Drag from TOWER onto your half to build.\nEVOLVE moves you to the next age.\nDestroy the enemy base to win.");
		// Four actions made of frames 12, 23 and 13.
		p.act(12, 3).act(23, 1).act(13, 3).act(23, 1).write();
	}

	// ---------------------------------------------------------------- UI_SelectLv

	static void selectLv() throws IOException {
		Spr p = ui("UI_SelectLv");
		p.f();
		for (int i = 0; i < 24; i++) {
			// Six columns by four rows. Example: i = 7 gives x 170 and y 140.
			int x = 50 + i % 6 * 120, y = 58 + i / 6 * 82;
			p.b(x, y, 100, 66, 0xFF3A5A8A, null).b(x, y, 100, 26, 0xFF23364F, "LEVEL " + (i + 1)).a(x, y, 100, 66);
		}
		p.f().b(0, 0, 800, 48, PANEL, "SELECT LEVEL");
		p.f().b(0, 400, 800, 80, PANEL, null).btn(600, 410, 180, 56, 0xFF8A5AC0, null).a(20, 410, 180, 56).a(210, 410, 180, 56).a(400, 410, 180, 56);
		List<int[]> ar = p.areas.get(2);
		// btn() added the 600 px area first; moving it to the end orders the four bottom areas
		// left to right.
		ar.add(ar.remove(0));
		int[] dc = { 0xFF2F9A4A, 0xFFC0A020, 0xFFC03A2A };
		for (int k = 0; k < 8; k++) {
			// k 0-2 fill frames 3-5 with dark buttons, k 3 and 4 only create the empty frames 6
			// and 7, and k 5-7 fill frames 8-10 with bright, outlined buttons.
			p.at(k < 3 ? 3 + k : 8 + k - 5);
			if (k < 3)
				p.c(180, 56, dark(dc[k]), 0, null);
			else if (k >= 5)
				p.c(180, 56, dc[k - 5], 0, null).c(180, 56, 0xFFFFFFFF, 2, null);
		}
		p.at(13).b(30, 50, 740, 344, 0x60203048, null);
		String[] fl = { "LOCK", "DONE", "PLAY", "PLAY" };
		int[] fc = { LCK, 0xFF2FA050, PRS, 0xFFFFE080 };
		for (int k = 0; k < 4; k++)
			p.at(14 + k).s(-30, 2, 60, 26, fc[k], 0, fl[k]);
		p.at(18).c(90, 80, PRS, 0, "NEW").at(19).c(90, 80, 0xFFFFE080, 0, "NEW");
		p.at(20).c(106, 70, 0xFFFFFF40, 2, null).at(21).c(106, 70, 0xFFFF8040, 2, null);
		p.at(27).b(100, 60, 600, 370, 0xFF283848, null);
		for (int i = 0; i < 10; i++)
			p.a(145 + i % 5 * 105, 160 + i / 5 * 100, 90, 80);
		p.a(240, 80, 300, 50).btn(300, 360, 200, 50, BTN, "CONTINUE").a(200, 85, 40, 40).a(620, 70, 60, 50);
		p.at(31).c(90, 80, LCK, 0, "LOCK").at(32).c(90, 80, BTN, 0, "GO").at(33).c(60, 50, 0xFFB03030, 0, "X").at(34).c(60, 50, PRS, 0, "X");
		// Frames 38-40 are full-screen tints with alpha capped at 0x50.
		for (int k = 0; k < 3; k++)
			p.at(38 + k).b(0, 0, 800, 480, dc[k] & 0x50FFFFFF, null);
		// Actions: the lock and done badges, then three blinking pairs.
		p.act(14, 1).act(15, 1).act(16, 8, 17, 8).act(18, 8, 19, 8).act(20, 8, 21, 8).write();
	}

	// ---------------------------------------------------------------- UI_Custom

	static void custom() throws IOException {
		Spr p = ui("UI_Custom");
		p.f().b(0, 0, 800, 480, 0xFF22303E, null);
		// Six list rows, each with its own area at index 0-5.
		for (int i = 0; i < 6; i++)
			p.b(16, 20 + i * 60, 288, 52, 0xFF33465A, null).a(16, 20 + i * 60, 288, 52);
		p.a(330, 18, 450, 44).a(330, 138, 450, 44);
		for (int i = 0; i < 3; i++)
			p.a(340 + i * 145, 70, 140, 52);
		for (int i = 0; i < 3; i++)
			p.a(340 + i * 145, 190, 140, 52);
		p.a(340, 400, 200, 60);
		for (int i = 0; i < 4; i++)
			p.a(335 + i * 112, 270, 104, 56);
		p.btn(560, 400, 220, 60, 0xFF2FA050, "START");
		p.f().c(146, 58, 0xFFFFE040, 2, null).f().c(140, 52, 0xFF3A5A8A, 0, null);
		p.f().c(288, 52, LCK, 2, null).s(96, -20, 44, 40, LCK, 0, "OFF");
		p.f().c(288, 52, 0xFF30D050, 2, null).s(96, -20, 44, 40, 0xFF2FA050, 0, "ON");
		for (int k = 0; k < 8; k++)
			p.f().c(104, 56, k < 4 ? LCK : BTN, 0, "AGE " + (k % 4 + 1));
		for (int k = 0; k < 48; k++) {
			// i is the slot and j the age, so the label is SHORT[j * 6 + i]. Example: k 9 gives
			// slot 2, age 1, SHORT[8]. Frames for k 24 and up repeat the icons in the locked grey.
			int i = k % 24 / 4, j = k % 4;
			p.f().c(36, 36, k < 24 ? AGE[j] : LCK, 0, SHORT[j * 6 + i]);
		}
		p.f().c(200, 60, BTN, 0, null).f().c(200, 60, PRS, 0, null);
		p.f().b(200, 140, 400, 200, 0xF0283848, null).a(250, 160, 300, 50).a(250, 250, 300, 50).write();
	}

	// ---------------------------------------------------------------- UI_Upgrade

	static void upgrade() throws IOException {
		Spr p = ui("UI_Upgrade");
		int x0 = 40, y0 = 50;
		// 0: panel (pages 1..4) with the slot template; 1: page-0 panel (its items are drawn 50 px right)
		p.f();
		upgradePanel(p, x0, y0);
		// Slot template relative to the panel origin: title, footer, four value cells, the whole
		// card and the icon.
		int[][] t = { { 70, 4, 156, 28 }, { 70, 86, 156, 26 }, { 70, 34, 78, 24 }, { 70, 58, 78, 24 }, { 150, 34, 78, 24 },
				{ 150, 58, 78, 24 }, { 0, 0, 230, 116 }, { 8, 30, 56, 56 } };
		for (int[] r : t)
			p.a(x0 + r[0], y0 + r[1], r[2], r[3]);
		// The four 1 by 1 areas mark the screen corners.
		p.b(566, 138, 30, 32, 0xFFE0C040, "C").a(600, 134, 180, 40).a(580, 64, 210, 60).a(28, 26, 1, 1).a(772, 26, 1, 1).a(28, 454, 1, 1).a(772, 454, 1, 1);
		p.f();
		upgradePanel(p, x0 + 50, y0);
		p.b(566, 138, 30, 32, 0xFFE0C040, "C");
		for (int i = 0; i < 6; i++)
			p.a(x0 + i % 2 * 240, y0 + i / 2 * 124, 230, 116);
		p.f().b(0, 0, 800, 4, PANEL, null);
		p.f().b(0, 412, 800, 68, PANEL, null);
		for (int i = 0; i < 5; i++)
			p.a(8 + i * 157, 420, 152, 52);
		p.a(580, 8, 100, 48).a(690, 8, 100, 48);
		String[] mw = { null, null, null, null, null, "SHOP", "BACK" };
		// Seven normal frames, then the same seven pressed; the first five are the 152 by 52 tabs.
		for (int k = 0; k < 14; k++)
			p.f().c(k % 7 < 5 ? 152 : 100, k % 7 < 5 ? 52 : 48, k < 7 ? BTN : PRS, 0, mw[k % 7]);
		for (int k = 0; k < 4; k++)
			p.f().c(48, 48, 0x50FFFFFF, 0, null).s(-6, -24, 12, 48, 0x50FFFFFF, 3, null);
		p.f().b(0, 0, 800, 480, 0xFF1E2A36, null);
		String[] st = { "ARMOR", "T-ATK", "SPEED", "POP", "RES", "COOL" };
		// Six stat icons, then the 24 human units in id order with their age colour.
		for (int k = 0; k < 30; k++)
			p.f().c(56, 56, k < 6 ? 0xFF8A6A2A : AGE[(k - 6) / 6], 0, k < 6 ? st[k] : SHORT[k - 6]);
		p.f().c(230, 116, 0xFF6A8AB0, 2, null).f().c(230, 116, 0xFFFFE040, 2, null);
		String[] pg = { "STRATEGY", "PRIMITIVE", "ANCIENT", "MODERN", "FUTURE" };
		for (int k = 0; k < 5; k++)
			p.f().b(590, 190, 190, 44, 0xFF3A5A8A, pg[k]);
		p.write();
	}

	/** Item panel: dark behind the current values, light behind the next ones, light title box. */
	static void upgradePanel(Spr p, int x0, int y0) {
		p.b(x0 - 10, y0 - 8, 490, 380, PANEL, null).b(576, 64, 214, 60, LIGHT, null);
		for (int i = 0; i < 6; i++)
			p.b(x0 + i % 2 * 240 + 150, y0 + i / 2 * 124 + 34, 78, 48, LIGHT, null);
	}

	// ---------------------------------------------------------------- UI_Control (battle HUD)

	static void control() throws IOException {
		Spr p = ui("UI_Control");
		// The transparent strip gives frame 0 a piece while its areas carry the HUD buttons.
		p.f().b(0, 0, 800, 4, 0x00000000, null);
		for (int i = 0; i < 4; i++)
			p.a(4 + i * 132, 4, 128, 64);
		int[] ic = { 0xFFE0C040, 0xFF30B0A0, 0xFF60A0E0 };
		String[] iw = { "C", "R", "P" };
		for (int i = 0; i < 3; i++)
			p.b(534, 10 + i * 38, 24, 24, ic[i], iw[i]).a(562, 2 + i * 38, 110, 38);
		p.btn(732, 4, 64, 56, BTN, "MENU");
		for (int i = 0; i < 6; i++)
			p.a(4 + i / 2 * 132 + i % 2 * 64, 4, 64, 64);
		p.a(400, 4, 64, 64).a(464, 4, 64, 64).a(732, 64, 64, 50);
		// 1..3 slide frames, 6 the pause menu (actions 0 in, 1 out, 2 shown)
		String[] mw = { "QUIT", "RESTART", "RESUME" };
		for (int k = 0; k < 4; k++) {
			p.at(k == 3 ? 6 : k + 1);
			// k 0-2 fill frames 1-3 with the panel 600, 400 and 200 px right of its place; k 3
			// fills frame 6 at its final place.
			int dx = (3 - k) * 200;
			p.b(250 + dx, 80, 300, 320, PANEL, null).b(270 + dx, 88, 260, 20, PANEL, "PAUSED");
			for (int i = 0; i < 4; i++)
				p.a(270 + dx, 114 + i * 70, 260, 56);
		}
		// Frames 7-16: the five menu buttons normal, then pressed.
		for (int k = 0; k < 10; k++)
			p.at(7 + k).c(260, 56, k < 5 ? BTN : PRS, 0, k % 5 < 3 ? mw[k % 5] : k % 5 == 3 ? "SOUND ON" : "SOUND OFF");
		// Each age takes an 11-frame block from 17: three barrack frames, six unit icons, tower
		// and evolve. Age 3 therefore ends at 60, and the speed buttons follow at 61-63.
		for (int a = 0; a < 4; a++) {
			for (int k = 0; k < 3; k++)
				p.at(17 + a * 11 + k).c(128, 64, 0xA0303030, 0, null).s(-64, -32, 128, 22, LCK, 0, "BARRACK " + (k + 1));
			for (int i = 0; i < 6; i++)
				icon(p.at(20 + a * 11 + i), i % 2 == 0 ? -62 : 2, AGE[a], SHORT[a * 6 + i]);
			icon(p.at(26 + a * 11), -62, 0xFF8A6A2A, "TOWER");
			icon(p.at(27 + a * 11), 2, a < 3 ? 0xFF8A3AC0 : LCK, a < 3 ? "EVOLVE" : "MAX");
		}
		String[] sp = { "x1", "x2", "x4" };
		for (int k = 0; k < 3; k++)
			p.at(61 + k).c(64, 50, k == 0 ? BTN : PRS, 0, sp[k]);
		p.act(1, 2, 2, 2, 3, 2, 6, 1).act(6, 1, 3, 2, 2, 2, 1, 2).act(6, 1).write();
	}

	/** HUD button half: word strip on top, darker field below for the price. */
	static void icon(Spr p, int x, int c, String word) {
		// Both halves are 60 px wide; the lower field uses the darkened colour with plain fill.
		p.s(x, -30, 60, 22, c, 0, word).s(x, -8, 60, 38, dark(c), 3, null);
	}

	// ---------------------------------------------------------------- weather, bug tower, hits

	static void effects() throws IOException {
		Spr p = new Spr("Weather", 0, 0);
		// Frame 0 is a rain streak and frames 1-2 are snow; the loop adds fog frames 3-5.
		p.f().s(-1, -7, 2, 14, 0xC0C0E0FF, 3, null).f().s(-3, -3, 6, 6, 0xE0FFFFFF, 1, null).f().s(-5, -5, 9, 9, 0xE0FFFFFF, 1, null);
		int[][] fog = { { 200, 80 }, { 260, 100 }, { 160, 60 } };
		for (int[] f : fog)
			p.f().c(f[0], f[1], 0x40D0D0D8, 1, null);
		// Frames 6-9 stay empty so the glows land on frames 10-12.
		p.at(10);
		for (int k = 0; k < 3; k++)
			p.at(10 + k).c(30 + 15 * k, 30 + 15 * k, 0x30FFFFFF, 1, null);
		p.act(0, 1).act(0, 1, 1, 1, 2, 1).write();

		p = new Spr("BugAtt", 0, 0);
		// Frame 0 is the long beam. Its seven 8 by 8 areas mark points along it at the listed x
		// values.
		p.f().s(-560, -6, 660, 16, 0x605A2A7A, 1, null);
		int[] pts = { -175, -255, -115, -325, -385, -445, -505 };
		for (int x : pts)
			p.a(x - 4, -4, 8, 8);
		// Frame 2 stays empty; action 0 shows it, and frames 3-5 build the growing bars for action
		// 1.
		p.f().s(-15, -6, 30, 12, 0xFF5A2A7A, 1, null).f();
		for (int k = 0; k < 3; k++)
			p.f().s(-5, -14 - 14 * k, 10, 14 + 14 * k, 0xFF9A4AC0, 0, null);
		p.f().s(-6, -6, 12, 12, 0xFFC060F0, 1, null);
		for (int k = 0; k < 3; k++)
			p.f().c(16 + 12 * k, 16 + 12 * k, 0xC0C060F0, 1, null);
		p.act(2, 1).act(3, 2, 4, 2, 5, 4, 4, 2, 3, 2).act(6, 1).act(7, 2, 8, 2, 9, 2).write();

		p = new Spr("E_Hit", 0, 0);
		int[] hc = { 0xFFFFE060, 0xFFA08050, 0xFFFF8020 };
		for (int a = 0; a < 3; a++) {
			for (int k = 0; k < 3; k++)
				p.f().c((12 + 10 * k) * (a + 2) / 2, (12 + 10 * k) * (a + 2) / 2, hc[a] & (0xFFFFFFFF - k * 0x30000000), 1, null);
			p.act(a * 3, 2, a * 3 + 1, 2, a * 3 + 2, 2);
		}
		p.write();
	}

	// ---------------------------------------------------------------- bullets

	/** One looping bullet action: a piece pointing up (-y) from the origin. */
	static void shot(Spr p, int w, int h, int c, int shape) {
		// Each call adds exactly one frame and one action, so action numbers follow call order.
		p.f().s(-w / 2, -h / 2, w, h, c, shape, null);
		p.act(p.cur, 1);
	}

	/** One play-once explosion action of 3 growing circles. */
	static void boom(Spr p, int size, int c) {
		// Three frames at 2/3, 1 and 4/3 of size, so size 30 gives 20, 30 and 40; the last one is
		// at half alpha.
		int f = p.pieces.size();
		for (int k = 0; k < 3; k++)
			p.f().c(size * (k + 2) / 3, size * (k + 2) / 3, k == 2 ? c & 0x80FFFFFF : c, 1, null);
		p.act(f, 2, f + 1, 2, f + 2, 3);
	}

	static void bullets() throws IOException {
		Spr p = new Spr("E_Bullet", 0, 0);
		shot(p, 4, 16, 0xFF604020, 0);
		shot(p, 12, 12, 0xFF808080, 1);
		shot(p, 14, 14, 0xFFFF7020, 1);
		shot(p, 10, 12, 0xFF303030, 1);
		shot(p, 4, 16, 0xFF505060, 0);
		shot(p, 10, 10, 0xFF202020, 1);
		shot(p, 4, 10, 0xFFFFE040, 0);
		shot(p, 10, 12, 0xFF303030, 1);
		shot(p, 6, 16, 0xFFA04020, 0);
		p.write();

		// Resulting actions: 0 shot, 1 burst, 2 flame, then shot, shot, burst, and shot/burst
		// pairs up to action 13.
		p = new Spr("E_Bullet1", 0, 0);
		shot(p, 6, 18, 0xFF707070, 0);
		boom(p, 40, 0xFFFF8020);
		int f = p.pieces.size();
		p.f().s(0, -8, 24, 16, 0xFFFF9020, 1, null).f().s(0, -10, 40, 20, 0xFFFF6010, 1, null);
		p.act(f, 3, f + 1, 3, f, 3);
		shot(p, 8, 8, 0xFF404040, 1);
		shot(p, 8, 8, 0xFF303030, 1);
		boom(p, 48, 0xFFFF8020);
		shot(p, 5, 16, 0xFF8090A0, 0);
		boom(p, 36, 0xFFFF9030);
		shot(p, 5, 16, 0xFF90A0B0, 0);
		boom(p, 36, 0xFFFF9030);
		shot(p, 10, 14, 0xFF303030, 1);
		boom(p, 48, 0xFFFF7020);
		shot(p, 8, 14, 0xFF404050, 0);
		boom(p, 40, 0xFFFF8020);
		p.write();

		// Actions: 0 shot, 1 burst, 2 and 3 single frames shown 4 and 20 ticks, 4 and 5
		// three-frame beams, 6 and 7 shots.
		p = new Spr("E_Bullet2", 0, 0);
		shot(p, 6, 18, 0xFF40F0FF, 0);
		boom(p, 40, 0xFF60E0FF);
		f = p.pieces.size();
		p.f().c(24, 10, 0xFFF4F4F4, 0, null).f().c(24, 6, 0xFF505050, 0, null);
		p.act(f, 4).act(f + 1, 20);
		for (int k = 0; k < 2; k++) {
			f = p.pieces.size();
			for (int j = 0; j < 3; j++)
				p.f().c(4, 100, k == 0 ? 0xC040F0FF : 0xC0FF60F0, 3, null);
			p.act(f, 2, f + 1, 2, f + 2, 2);
		}
		shot(p, 24, 10, AGE[3], 0);
		shot(p, 6, 16, 0xFF40F0FF, 0);
		p.write();

		p = new Spr("E_Bullet3", 0, 0);
		// Each branch adds one action, so action a matches loop index a. The bursts at 1 and 26
		// are the ones Bug_Bullet01 and Bug_Bullet04 pass to Explo.
		for (int a = 0; a < 27; a++) {
			boolean explo = a == 1 || a == 9 || a == 26 || a >= 11 && a <= 17 && a % 2 == 1;
			if (a == 2 || a == 3) {
				p.f().c(20, 12, a == 2 ? 0xFFF4F4F4 : 0xFF505050, 1, null);
				p.act(p.cur, a == 2 ? 4 : 20);
			} else if (a >= 22 && a <= 25)
				shot(p, 20, 12, BUG[a - 22], 1);
			else if (explo)
				boom(p, 30, 0xFFC060F0);
			else
				shot(p, 8, 12, BUG[a % 4], 1);
		}
		p.write();
	}

	// ---------------------------------------------------------------- particles, names, font, sounds

	static void misc() throws IOException {
		// Eight concentric circles from radius 16 down to 2, drawn over each other so the centre
		// builds up the most alpha.
		BufferedImage im = img(32, 32);
		Graphics2D g = im.createGraphics();
		for (int r = 16; r > 0; r -= 2)
			fillOval(g, 16 - r, 16 - r, 2 * r, 2 * r, 0x18A0A0A0);
		png(im, "particle/smoke.png");
		DataOutputStream o = out("particle/PSmoke.par");
		o.writeUTF("smoke");
		// Nine floats follow the name in this fixed order.
		for (float v : new float[] { 40, 0.8f, 0, -20, 3, 8, 24, 0.6f, 0 })
			o.writeFloat(v);
		o.close();
		o = out("add/name0");
		// Fifteen syllables, one per line, ending with a newline.
		for (String s : "ka\nro\nmi\nta\nzen\nvar\nlo\ndun\nel\nor\nix\nbra\nvan\nsa\nthu\n".split("\n"))
			o.write((s + "\n").getBytes("UTF-8"));
		o.close();
		File font = new File(root, "font/font.ttf");
		// The font is copied only when missing, from the path where that Debian package installs
		// it.
		if (!font.exists()) {
			font.getParentFile().mkdirs();
			Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), font.toPath());
		}
	}

	/** Silent 0.1 s .ogg files under every pooled name; existing files are kept. */
	static void sounds() throws Exception {
		// The folder must exist before sox writes into it.
		new File(root, "sound").mkdirs();
		for (String s : SOUNDS) {
			File f = new File(root, "sound/" + s + ".ogg");
			if (!f.exists())
				new ProcessBuilder("sox", "-n", "-r", "22050", "-c", "1", f.getPath(), "trim", "0", "0.1").inheritIO().start().waitFor();
		}
	}
}
