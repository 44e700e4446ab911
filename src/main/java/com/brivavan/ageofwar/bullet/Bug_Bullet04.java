/*
 * Pooled straight shot aimed at the target's position at launch, with its own pool managed like
 * the level shot's. set() freezes the aim point, splits lineSpeed into per-tick steps with
 * calcSpeed and turns the sprite with getAngle. logic() moves it until it is near the target or
 * has passed the aim point on both axes. execute() then hurts the target once, frees the slot and
 * queues explosion action 26.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Pooled straight shot of the bug units, aimed at the target's place at launch (tox, toy); it
 * hurts the target once when it comes near it or passes the aimed point.
 */
public class Bug_Bullet04 extends BaseBullet {

	private boolean inUse;
	public Warrior target;
	/**
	 * Per-tick steps from calcSpeed, so |speedX| + |speedY| equals lineSpeed, and a diagonal shot
	 * covers less straight-line distance per tick than a level one.
	 */
	public float speedX, speedY;
	public int aniNo;
	public Playerr ani;

	public Bug_Bullet04(PMap map, int aniNo, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet3", true, true);
		set(aniNo, x, y, speed, power, target);
	}

	public Bug_Bullet04 set(int aniNo, float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		dead = false;
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.power = power;
		this.target = target;
		// The aim point is fixed here; a target that moves afterwards is still hit through the
		// distance test in logic().
		tox = target.x;
		toy = target.y;
		lineSpeed = speed;
		float[] speeds = calcSpeed(x, y, tox, toy, lineSpeed);
		speedX = speeds[0];
		speedY = speeds[1];
		ani.setAction(aniNo, -1);
		// getAngle() stores the heading in angle, with 180 added when the aim point lies to the
		// left. The bullet art is drawn pointing up (-y), which the -angle - 90 rotation accounts
		// for.
		getAngle();
		ani.setRotate(-angle - 90);
		return this;
	}

	public void paint(Graphics g, float offx, float offy) {
		g.setColor(1, 1, 1, 1);
		ani.paint(g, x + offx, y + offy);
	}

	public void logic() {
		if (!dead) {
			x += speedX;
			y += speedY;
			ani.playAction();
			// The second test is true once neither coordinate still lies ahead in the direction of
			// travel. Example: from (0,0) to (30,40) with speed 7, the steps are 3 and 4, so after
			// 10 ticks both products are 0 and it executes. When speedY is 0 the y product is
			// always 0, so x alone decides.
			if (Tool.getDistanceF(x, y, target.x, target.y) < lineSpeed
					|| ((tox - x) * speedX <= 0 && (toy - y) * speedY <= 0)) {
				execute();
			}
		}
	}

	public void clear() {
	}

	private static int currIndex;
	private static Bug_Bullet04[] nodes = new Bug_Bullet04[32];

	/**
	 * Unlike the base version, this also frees the pool slot and applies the damage to target.
	 */
	public void execute() {
		dead = true;
		setInUse(false);
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet3", 26, x, y, true));
	}

	/**
	 * This follows the same scan-then-double scheme as the level shot. A null slot means no later
	 * slot was ever filled, so a new instance is built there.
	 */
	public static Bug_Bullet04 newObject(PMap map, int aniNo, float x, float y, float speed, float power, Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Bug_Bullet04(map, aniNo, x, y, speed, power, target);
				return nodes[i];
			}
			if (!nodes[i].isInUse()) {
				return nodes[i].set(aniNo, x, y, speed, power, target);
			}
		}

		// Reached only when every slot is in use; the copy keeps existing instances, and the
		// recursive call fills the first new null slot.
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Bug_Bullet04[] newNodes = new Bug_Bullet04[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(map, aniNo, x, y, speed, power, target);
	}

	public void setInUse(boolean b) {
		inUse = b;
	}

	public boolean isInUse() {
		return inUse;
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * The array keeps its grown length; each instance's animation is cleared before its slot is
	 * nulled.
	 */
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
