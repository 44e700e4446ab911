package com.brivavan.engine.animation.normal;

import com.badlogic.gdx.math.Rectangle;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

/** Pieces (modules placed at dx,dy from the frame origin) and collision areas relative to the origin. */
public class Frame {
	public Module[] modules;
	public CollisionArea[] collides;
	int[] dx, dy, flags;

	Frame(int pieces) {
		modules = new Module[pieces];
		dx = new int[pieces];
		dy = new int[pieces];
		flags = new int[pieces];
	}

	public CollisionArea[] getCollisionAreas() {
		return collides;
	}

	/**
	 * Returns shifted copies. The stored areas stay unchanged.
	 */
	public CollisionArea[] getReformedCollisionAreas(float ox, float oy) {
		CollisionArea[] r = new CollisionArea[collides.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = getReformedCollisionArea(i, ox, oy);
		}
		return r;
	}

	public CollisionArea getReformedCollisionArea(int i, float ox, float oy) {
		CollisionArea c = collides[i];
		return new CollisionArea(c.x + ox, c.y + oy, c.width, c.height);
	}

	/**
	 * Bounding box of the pieces relative to the origin, ignoring flips and collision areas. An
	 * empty frame gives a zero rectangle at 0,0.
	 */
	public Rectangle getRectangle() {
		if (modules.length == 0) {
			return new Rectangle();
		}
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
		for (int i = 0; i < modules.length; i++) {
			x0 = Math.min(x0, dx[i]);
			y0 = Math.min(y0, dy[i]);
			x1 = Math.max(x1, dx[i] + modules[i].width);
			y1 = Math.max(y1, dy[i] + modules[i].height);
		}
		return new Rectangle(x0, y0, x1 - x0, y1 - y0);
	}

	public void paintFrame(Graphics g) {
		// Draws at the screen centre.
		paintFrame(g, Global.halfScrW, Global.halfScrH);
	}

	public void paintFrame(Graphics g, float x, float y) {
		paintFrame(g, x, y, 0, false, 1, 1);
	}

	/** Rotation (degrees, counter-clockwise on screen) and scale act around the frame origin (x,y). */
	public void paintFrame(Graphics g, float x, float y, float rot, boolean b, float sx, float sy) {
		for (int i = 0; i < modules.length; i++) {
			Module m = modules[i];
			float px = dx[i], py = dy[i], ax = sx, ay = sy;
			// a mirrored piece is placed mirrored about the origin, then flipped back by the negative scale
			if ((flags[i] & 1) != 0) {
				px = -px - m.width;
				ax = -sx;
			}
			if ((flags[i] & 2) != 0) {
				py = -py - m.height;
				ay = -sy;
			}
			// The origin is passed as -px,-py so scale and rotation pivot on the frame origin. rot
			// is negated because the y axis points down.
			g.draw(m.textureRegion, x + px, y + py, -px, -py, m.width, m.height, ax, ay, -rot);
		}
	}
}
