/*
 * Axis-aligned box at (x, y) with a size, the base for map objects. Its left, top and bottom
 * getters drive overlap tests and depth sorting. Subclasses override paint, clear and reload.
 */
package com.brivavan.engine.map.sprite;

import com.brivavan.j2me.lcdui.Graphics;

public class Block {
	public float x, y;
	public int width, height;
	public int id;
	public String name;
	public short hurtValue;
	public short depth;
	protected boolean visible = true;

	public float getLeft() {
		return x;
	}

	public float getTop() {
		return y;
	}

	public float getBottomY() {
		return y + height;
	}

	/**
	 * Open intervals: boxes that only share an edge do not intersect.
	 */
	public boolean intersects(Block b) {
		return getLeft() < b.getLeft() + b.width && b.getLeft() < getLeft() + width && getTop() < b.getTop() + b.height && b.getTop() < getTop() + height;
	}

	public void paint(Graphics g, float offx, float offy) {
	}

	/**
	 * Draws at half alpha through the batch colour, then restores opaque white rather than the
	 * previous colour.
	 */
	public void paintAlf(Graphics g, float offx, float offy) {
		g.setColor(1, 1, 1, 0.5f);
		paint(g, offx, offy);
		g.setColor(1, 1, 1, 1);
	}

	public void clear() {
	}

	public void reload() {
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
