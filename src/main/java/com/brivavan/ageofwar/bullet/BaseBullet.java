package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Base of every projectile and effect kept in AgeOfWarMapManager's lists: stepped by logic(),
 * drawn by paint(), dropped with clear() once dead.
 */
public abstract class BaseBullet {
	public static final double[] tanTable = Tower.tanTable;

	public PMap map;
	public float x, y;
	public boolean dead;
	public boolean positive;
	public float power;
	public float tox, toy;
	public float lineSpeed;
	public int angle;
	public int walkType;

	public abstract void paint(Graphics g, float offx, float offy);

	public abstract void logic();

	public abstract void clear();

	public void execute() {
		dead = true;
	}

	/** Heading towards (tox, toy), found like the subclasses do. */
	protected int getAngle() {
		// When tox == x the slope is infinite, or NaN if toy == y too; with NaN no entry matches
		// and angle keeps its last value.
		float tan = (toy - y) / (tox - x);
		for (int i = 0; i < tanTable.length; i++) {
			if (tan < tanTable[i]) {
				angle = i;
				// Opposite headings share a slope, so a leftward target, or a vertical one with
				// toy > y, gets the half turn added.
				if (tox - x < 0 || (tox == x && toy > y)) {
					angle += 180;
				}
				break;
			}
		}
		return angle;
	}

	/** Splits speed by the Manhattan distance, so |vx| + |vy| == speed. */
	public float[] calcSpeed(float x, float y, float tox, float toy, float speed) {
		float[] s = new float[2];
		float xdis = tox - x;
		float ydis = toy - y;
		// Coincident points give 0/0, so both speeds come out NaN.
		float tdis = Math.abs(xdis) + Math.abs(ydis);
		s[0] = xdis / tdis * speed;
		s[1] = ydis / tdis * speed;
		return s;
	}
}
