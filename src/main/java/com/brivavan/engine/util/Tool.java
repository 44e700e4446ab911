/*
 * Static helpers over libGDX. They load streams and images from internal files, draw random
 * numbers from one shared Random and measure distances. They also wrap text to a pixel width,
 * measuring with the font's BitmapFont and one reused GlyphLayout.
 */
package com.brivavan.engine.util;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.brivavan.j2me.lcdui.Font;
import com.brivavan.j2me.lcdui.Image;

public class Tool {
	public static Random random = new Random();
	/**
	 * Reused by every width measurement.
	 */
	private static GlyphLayout layout = new GlyphLayout();

	public static DataInputStream getDataInputStream(String path) {
		return new DataInputStream(Gdx.files.internal(path).read());
	}

	/**
	 * Appends .png to path.
	 */
	public static Image getImage(String path, boolean flag) {
		return new Image(new Texture(Gdx.files.internal(path + ".png")));
	}

	public static int getRandom() {
		// The unsigned shift clears the sign bit, giving 0 to Integer.MAX_VALUE.
		return random.nextInt() >>> 1;
	}

	public static int getRandom(int n) {
		return random.nextInt(n);
	}

	/**
	 * Both ends are included: (3, 5) yields 3, 4 or 5. b below a throws, since nextInt needs a
	 * positive bound.
	 */
	public static int getRandomIn(int a, int b) {
		return a + random.nextInt(b - a + 1);
	}

	public static float getRandomFloat() {
		return random.nextFloat();
	}

	public static boolean getRandomBoolean() {
		return random.nextBoolean();
	}

	/**
	 * True with chance a/b: (1, 4) is true 25% of the time.
	 */
	public static boolean getProb(int a, int b) {
		return random.nextInt(b) < a;
	}

	public static int sqrt(int n) {
		return (int) Math.sqrt(n);
	}

	public static float getDistance(float x1, float y1, float x2, float y2) {
		return getDistanceF(x1, y1, x2, y2);
	}

	public static float getDistanceF(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1, dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private static float width(BitmapFont bf, String s) {
		layout.setText(bf, s);
		return layout.width;
	}

	/**
	 * Breaks at each newline and before the character that would push a line past w. Example where
	 * ab fits and abc does not: abc gives ab and c.
	 */
	public static String[] cutString(Font f, String s, float w) {
		BitmapFont bf = f.getBitmapFont();
		Vector<String> lines = new Vector<String>();
		int start = 0;
		for (int i = 1; i <= s.length(); i++) {
			if (s.charAt(i - 1) == '\n') {
				lines.add(s.substring(start, i - 1));
				start = i;
			} else if (i - start > 1 && width(bf, s.substring(start, i)) > w) {
				lines.add(s.substring(start, i - 1));
				start = i - 1;
			}
		}
		// The remainder always becomes the last line. An empty string gives one empty line, and a
		// trailing newline gives an empty last line.
		lines.add(s.substring(start));
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Wraps by words: pieces split by token are joined back with token while they fit in w. A
	 * piece too wide on its own stays whole on its own line. String.split reads token as a regular
	 * expression.
	 */
	public static String[] cutToken(Font f, String s, float w, String token) {
		BitmapFont bf = f.getBitmapFont();
		Vector<String> lines = new Vector<String>();
		// Limit -1 keeps empty pieces, so blank lines and doubled tokens survive.
		for (String para : s.split("\n", -1)) {
			String line = null;
			for (String word : para.split(token, -1)) {
				String t = line == null ? word : line + token + word;
				if (line != null && width(bf, t) > w) {
					lines.add(line);
					line = word;
				} else {
					line = t;
				}
			}
			lines.add(line);
		}
		return lines.toArray(new String[lines.size()]);
	}
}
