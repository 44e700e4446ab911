/*
 * Text helpers over Graphics: plain coloured text, text with a one-pixel outline, and outlined
 * text faded by an alpha.
 */
package com.brivavan.engine.util;

import com.brivavan.j2me.lcdui.Graphics;

public class Painter {
	public static void drawString(Graphics g, String s, float x, float y, int anchor, int color) {
		g.setColor2D(color);
		g.drawString(s, x, y, anchor);
	}

	public static void drawString(Graphics g, String s, float x, float y, int anchor, int bgColor, int color) {
		// Four copies offset one pixel diagonally in bgColor make the outline; the text colour is
		// drawn last, on top.
		drawString(g, s, x + 1, y + 1, anchor, bgColor);
		drawString(g, s, x - 1, y - 1, anchor, bgColor);
		drawString(g, s, x + 1, y - 1, anchor, bgColor);
		drawString(g, s, x - 1, y + 1, anchor, bgColor);
		drawString(g, s, x, y, anchor, color);
	}

	public static void drawString(Graphics g, String s, float x, float y, int anchor, int bgColor, int color, float alpha) {
		// Alpha goes through the batch colour, which Graphics.drawString multiplies into the text
		// colour. The previous packed colour is put back afterwards.
		float old = g.getPackedColor();
		g.setColor(1, 1, 1, alpha);
		drawString(g, s, x, y, anchor, bgColor, color);
		g.setPackedColor(old);
	}
}
