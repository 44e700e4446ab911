/*
 * SpriteBatch with a J2ME-style drawing API: an ARGB text and fill colour, rectangle fills through
 * a 1x1 white texture, anchored text, and translation plus scissor clipping in HUD coordinates.
 * Fills and text multiply color2D by the batch colour, so setColor's alpha fades them. translate
 * keeps tx and ty so setClipF can place the clip where drawing lands.
 */
package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.brivavan.engine.Global;

public class Graphics extends SpriteBatch {
	/**
	 * Anchor bits, combined with |.
	 */
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;
	private Texture white;
	private Color color2D = new Color(1, 1, 1, 1);
	private Color tmp = new Color();
	private GlyphLayout layout = new GlyphLayout();
	private Font font = Global.fontFree;
	private float tx, ty;

	public Graphics() {
		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		p.setColor(Color.WHITE);
		p.fill();
		white = new Texture(p);
		p.dispose();
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height) {
		// Draws the whole texture with flipY set, to match y-down coordinates.
		draw(texture, x, y, width, height, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
	}

	public void setColor2D(int c) {
		int a = c >>> 24;
		// An alpha byte of 0 is treated as opaque: 0xFF0000 becomes 0xFFFF0000, opaque red. A
		// fully transparent colour therefore cannot be set this way.
		Color.argb8888ToColor(color2D, a == 0 ? c | 0xFF000000 : c);
	}

	private Color fillColor() {
		return tmp.set(color2D).mul(getColor());
	}

	public void fillRect(float x, float y, float w, float h) {
		// Saves and restores the batch colour so the fill tint does not carry into later draws.
		float old = getPackedColor();
		setColor(fillColor());
		draw(white, x, y, w, h);
		setPackedColor(old);
	}

	public void setFont(Font f) {
		font = f;
	}

	public Font getFont() {
		return font;
	}

	public void drawString(String s, float x, float y, int anchor) {
		BitmapFont bf = font.getBitmapFont();
		bf.setColor(fillColor());
		layout.setText(bf, s);
		// HCENTER wins over RIGHT; with neither, x is the left edge.
		if ((anchor & HCENTER) != 0)
			x -= layout.width / 2;
		else if ((anchor & RIGHT) != 0)
			x -= layout.width;
		float asc = Math.abs(bf.getAscent()), desc = Math.abs(bf.getDescent()), h = bf.getCapHeight();
		// Vertically, VCENTER wins over BOTTOM. With neither, y is taken as the top and moved down
		// by the ascent.
		if ((anchor & VCENTER) != 0)
			y -= (h + desc - asc) / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= h + desc;
		else
			y += asc;
		bf.draw(this, layout, x, y);
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
		// tx and ty track the summed translation for setClipF; the matrix is copied before being
		// translated.
		setTransformMatrix(getTransformMatrix().cpy().translate(x, y, 0));
	}

	public void setClip(int x, int y, int w, int h) {
		setClipF(x, y, w, h);
	}

	public void setClipF(float x, float y, float w, float h) {
		// Flush first so sprites queued under the old clip are drawn with it.
		flush();
		// A clip covering the whole HUD turns scissoring off.
		if (x + tx <= 0 && y + ty <= 0 && x + tx + w >= Global.hudWidth && y + ty + h >= Global.hudHeight) {
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
			return;
		}
		float sx = Gdx.graphics.getWidth() / (float) Global.hudWidth;
		float sy = Gdx.graphics.getHeight() / (float) Global.hudHeight;
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		// GL counts y from the bottom, so the top edge is flipped. Example: HUD 240x320 on 480x640
		// pixels, clip (0, 0, 240, 160). The scale is 2 and y = 640 - 160 * 2 = 320, giving a
		// 480x320 box.
		Gdx.gl.glScissor(Math.round((x + tx) * sx), Math.round(Gdx.graphics.getHeight() - (y + ty + h) * sy), Math.round(w * sx), Math.round(h * sy));
	}

	@Override
	public void dispose() {
		super.dispose();
		// Also frees the white texture made in the constructor.
		white.dispose();
	}
}
