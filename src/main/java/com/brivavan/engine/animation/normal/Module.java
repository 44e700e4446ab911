/*
 * Stores where one rectangle sits in one of a sprite's images (img, x, y) and its size, plus a
 * public texture region for drawing it.
 */
package com.brivavan.engine.animation.normal;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Region of one of the sprite's images. */
public class Module {
	public TextureRegion textureRegion;
	public int width, height;
	int img, x, y;

	Module(int img, int x, int y, int width, int height) {
		this.img = img;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
