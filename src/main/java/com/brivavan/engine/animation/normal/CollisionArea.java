/*
 * A float rectangle with center, bottom and point tests.
 */
package com.brivavan.engine.animation.normal;

/** Rectangle of a frame (y down): hit box, button or anchor point. */
public class CollisionArea {
	public float x, y, width, height;

	public CollisionArea(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float centerX() {
		return x + width / 2;
	}

	public float centerY() {
		return y + height / 2;
	}

	public float bottom() {
		return y + height;
	}

	/**
	 * Half-open: the left and top edges are inside, the right and bottom are not; with x 10 and
	 * width 5, px 10 is in and 15 is out.
	 */
	public boolean contains(float px, float py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public boolean inside(float px, float py) {
		return contains(px, py);
	}
}
