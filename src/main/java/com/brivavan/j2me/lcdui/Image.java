/*
 * Holds one texture and reports its size; recycle disposes it and clears the field, so calling it
 * again is harmless.
 */
package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.graphics.Texture;

public class Image {
	public Texture texture;

	public Image(Texture texture) {
		this.texture = texture;
	}

	public int getWidth() {
		return texture.getWidth();
	}

	public int getHeight() {
		return texture.getHeight();
	}

	public void recycle() {
		if (texture != null)
			texture.dispose();
		texture = null;
	}
}
