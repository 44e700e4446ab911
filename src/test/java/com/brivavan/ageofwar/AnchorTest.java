/*
 * Checks that drawString puts text where its J2ME anchor says, by drawing into an offscreen buffer
 * and measuring the lit pixels.
 */
package com.brivavan.ageofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

/** Text lands where its J2ME anchor puts it, in the game's own Graphics and HUD camera. */
public class AnchorTest extends GameHarness {
	/** Bounding box {minX, minY, maxX, maxY} (y down) of the text drawn at x, y with the anchor. */
	static int[] box(int x, int y, int anchor) {
		// Draws HHHH in white at size 30 through the HUD camera into an 800x480 frame buffer, then
		// scans the pixels.
		return call(() -> {
			Graphics g = main.g;
			FrameBuffer fb = new FrameBuffer(Pixmap.Format.RGBA8888, 800, 480, false);
			fb.begin();
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			g.setProjectionMatrix(main.hudCamera.combined);
			g.begin();
			g.setColor(1, 1, 1, 1);
			g.setFont(Global.fontFree.setTrueTypeSize(30));
			g.setColor2D(-1);
			g.drawString("HHHH", x, y, anchor);
			g.end();
			// Pixels are read before fb.end, while the frame buffer is still bound.
			ByteBuffer px = ByteBuffer.wrap(ScreenUtils.getFrameBufferPixels(0, 0, 800, 480, false));
			fb.end();
			fb.dispose();
			// Starts inverted, so a blank frame yields minimums above maximums.
			int[] b = { 800, 480, -1, -1 };
			for (int r = 0; r < 480; r++)
				for (int c = 0; c < 800; c++)
					if ((px.get((r * 800 + c) * 4) & 0xff) > 128) {
						int yd = 479 - r;
						b[0] = Math.min(b[0], c);
						b[1] = Math.min(b[1], yd);
						b[2] = Math.max(b[2], c);
						b[3] = Math.max(b[3], yd);
					}
			return b;
		});
	}

	@Test
	public void textSitsOnItsAnchor() {
		int[] c = box(400, 240, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(400, (c[0] + c[2]) / 2f, 3);
		assertEquals(240, (c[1] + c[3]) / 2f, 3);
		int[] lt = box(100, 100, Graphics.LEFT | Graphics.TOP);
		assertEquals(100, lt[0], 4);
		// Glyph tops and bottoms lie inside the line box. The top edge may therefore sit up to 11
		// below a TOP anchor, and the bottom edge up to 11 above a BOTTOM one.
		assertTrue(lt[1] >= 100 && lt[1] < 112);
		int[] rb = box(700, 400, Graphics.RIGHT | Graphics.BOTTOM);
		assertEquals(700, rb[2], 4);
		assertTrue(rb[3] <= 400 && rb[3] > 388);
	}
}
