package com.brivavan.ageofwar.bullet;

import com.brivavan.j2me.lcdui.Graphics;

/**
 * Pool of a bug shot no unit fires any more (the slot-5 bugs are MotherBugs); AgeOfWarMapManager
 * still releases it with the others.
 */
public class Bug_Bullet02 extends BaseBullet {

	private static Bug_Bullet02[] nodes = new Bug_Bullet02[32];

	public void paint(Graphics g, float offx, float offy) {
	}

	public void logic() {
	}

	public void clear() {
	}

	/**
	 * Only empties the slots; unlike the other bug pools there is no animation to clear.
	 */
	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = null;
		}
	}

}
