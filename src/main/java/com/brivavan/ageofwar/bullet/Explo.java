/*
 * Pooled explosion animation drawn at a fixed point, with optional additive blending. newObject
 * reuses a free slot only when that slot's animation was loaded from the same path. Otherwise it
 * fills an empty slot or doubles the array. logic marks the explosion dead when its animation
 * ends, but the slot stays reserved until clear is called.
 */
package com.brivavan.ageofwar.bullet;

import com.badlogic.gdx.graphics.GL20;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;

public class Explo extends BaseBullet {
	private boolean filterDraw;
	private boolean inUsing;
	/**
	 * These hide the x and y inherited from BaseBullet, so code that reads them through a
	 * BaseBullet reference sees different fields.
	 */
	public float x;
	public float y;
	public Playerr ani;

	public Explo(String path, int aniNo, float x, float y, boolean filterDraw) {
		ani = new Playerr(path);
		set(aniNo, x, y, filterDraw);
	}

	public Explo set(int aniNo, float x, float y, boolean filterDraw) {

		this.x = x;
		this.y = y;
		dead = false;
		inUsing = true;
		this.filterDraw = filterDraw;
		ani.setAction(aniNo, 1);
		return this;
	}

	/** Called to paint the explo */
	public void paint(Graphics g, float offx, float offy) {

		if (!dead) {
			if (filterDraw) {
				// additive blending
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			}
			ani.paint(g, x + offx, y + offy);
			if (filterDraw) {
				// back to normal alpha blending
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
		}

	}

	/** Called to implement the explo logic */
	public void logic() {
		if (!dead) {
			ani.playAction();

			if (ani.isEnd()) {
				dead = true;
			}
		}
	}

	public void clear() {
		inUsing = false;
	}

	private static int currIndex;
	private static Explo[] nodes = new Explo[32];

	public static Explo newObject(String path, int aniNo, float x, float y) {
		// Both the constructor and the reuse comparison see the suffixed form, so requests for
		// "BugAtt" and "BugAtt.bin" compare as the same path.
		if (!path.endsWith(".bin"))
			path += ".bin";
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Explo(path, aniNo, x, y, false);
				return nodes[i];
			}

			// A finished explosion is reused only after clear has reset inUsing; being dead alone
			// does not free the slot.
			if (!nodes[i].inUsing && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(aniNo, x, y, false);
			}
		}

		int newSize = nodes.length * 2;
		System.out.println("Explo Pool Doble List: " + newSize);

		Explo[] newNodes = new Explo[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}

		nodes = newNodes;

		return newObject(path, aniNo, x, y);
	}

	/**
	 * Same search as the four-argument overload, which always passes false for filterDraw; here
	 * the flag is applied to both fresh and reused instances.
	 */
	public static Explo newObject(String path, int aniNo, float x, float y, boolean filterDraw) {
		if (!path.endsWith(".bin"))
			path += ".bin";
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Explo(path, aniNo, x, y, filterDraw);
				return nodes[i];
			}

			if (!nodes[i].inUsing && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(aniNo, x, y, filterDraw);
			}
		}

		int newSize = nodes.length * 2;
		System.out.println("Explo Pool Doble List: " + newSize);

		Explo[] newNodes = new Explo[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}

		nodes = newNodes;

		return newObject(path, aniNo, x, y, filterDraw);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
