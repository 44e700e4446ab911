/*
 * Builds font sizes from one TrueType file. setTrueTypeSize returns a per-size Font cached on the
 * root font. getBitmapFont generates that size's BitmapFont on first use and keeps it. Every size
 * takes its extra glyph spacing from the root's splitWidth, read when the bitmap font is
 * generated.
 */
package com.brivavan.j2me.lcdui;

import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.brivavan.engine.Sys;

public class Font {
	/**
	 * One generator for all fonts, made on first use from the font file under Sys.rootSuffix.
	 */
	private static FreeTypeFontGenerator generator;
	private HashMap<Integer, Font> sizes;
	private Font parent;
	public int size = 16;
	public int offX, offY, splitWidth;
	private BitmapFont font;

	public Font() {
	}

	public void setOffset(int x, int y) {
		offX = x;
		offY = y;
	}

	public void setSplitWidth(int w) {
		splitWidth = w;
	}

	public Font setTrueTypeSize(int n) {
		// Child fonts store sizes in the root's map, so asking a child for size n gives the same
		// Font as asking the root. Repeated requests reuse it.
		Font root = parent == null ? this : parent;
		if (root.sizes == null)
			root.sizes = new HashMap<Integer, Font>();
		Font f = root.sizes.get(n);
		if (f == null) {
			f = new Font();
			f.parent = root;
			f.size = n;
			root.sizes.put(n, f);
		}
		return f;
	}

	public BitmapFont getBitmapFont() {
		if (font == null) {
			if (generator == null)
				generator = new FreeTypeFontGenerator(Gdx.files.internal(Sys.rootSuffix + "font/font.ttf"));
			FreeTypeFontParameter p = new FreeTypeFontParameter();
			p.size = size;
			// flip suits y-down drawing.
			p.flip = true;
			font = generator.generateFont(p);
			// splitWidth is added to each glyph's advance, widening the gap between letters by
			// that many pixels. Changing it after generation does not affect this cached font.
			int split = parent == null ? splitWidth : parent.splitWidth;
			for (Glyph[] page : font.getData().glyphs)
				if (page != null)
					for (Glyph gl : page)
						if (gl != null)
							gl.xadvance += split;
		}
		return font;
	}

	public int getHeight() {
		// Rounds the line height to whole pixels.
		return Math.round(getBitmapFont().getLineHeight());
	}
}
