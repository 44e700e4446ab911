/*
 * Block that stretches one image over its box at its position.
 */
package com.brivavan.engine.map.sprite;

import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

public class StillBlock extends Block {
	public Image img;
	public int rotate;

	public void setRotate(int r) {
		rotate = r;
	}

	public void paint(Graphics g, float offx, float offy) {
		if (img != null)
			g.draw(img.texture, x + offx, y + offy, width, height);
	}

	/**
	 * Drops the reference only; the texture is not disposed here.
	 */
	public void clear() {
		img = null;
	}
}
