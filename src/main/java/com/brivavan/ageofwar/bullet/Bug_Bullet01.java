/*
 * Pooled horizontal shot with its own pool of instances: newObject hands out a free or new
 * instance, and set() reloads every field for it. Each logic() tick moves it by speedX until its x
 * crosses the target's x. It then calls execute(), which marks it dead, frees the pool slot, hurts
 * the target by power and queues an explosion. releasePool() drops every instance together with
 * its animation.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Pooled level shot of the bug units: flies at speedX until it passes the target's x, then hurts
 * the target once.
 */
public class Bug_Bullet01 extends BaseBullet {

	/**
	 * Set true by set() and false by execute(); newObject reuses only slots where it is false.
	 */
	private boolean inUse;
	public Warrior target;
	public float speedX;
	public int aniNo;
	public Playerr ani;

	public Bug_Bullet01(PMap map, int aniNo, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet3", true, true);
		set(aniNo, x, y, speed, power, target);
	}

	public Bug_Bullet01 set(int aniNo, float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		dead = false;
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.power = power;
		this.speedX = speed;
		this.target = target;
		ani.setAction(aniNo, -1);
		// The art faces left, the way the bug side shoots.
		ani.setRotate(speed > 0 ? 180 : 0);
		return this;
	}

	public void paint(Graphics g, float offx, float offy) {
		g.setColor(1, 1, 1, 1);
		ani.paint(g, x + offx, y + offy);
	}

	public void logic() {
		if (!dead) {
			x += speedX;
			ani.playAction();
			// The test follows the sign of speedX, so either direction works. Example: speedX -3
			// from x 100 against a target at x 90 gives 97, 94, 91, 88, so it executes on the
			// fourth tick.
			if (speedX > 0 ? x > target.x : x < target.x) {
				execute();
			}
		}
	}

	public void clear() {
	}

	private static int currIndex;
	private static Bug_Bullet01[] nodes = new Bug_Bullet01[32];

	/**
	 * Freeing the slot here lets newObject reuse the instance on a later call, even if it is still
	 * in the manager's list.
	 */
	public void execute() {
		dead = true;
		setInUse(false);
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet3", 1, x, y, true));
	}

	/**
	 * Slots are only nulled all together by releasePool, so any null slot comes after the used
	 * ones. The first null slot gets a new instance, and the first slot not in use is refilled
	 * through set().
	 */
	public static Bug_Bullet01 newObject(PMap map, int aniNo, float x, float y, float speed, float power, Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Bug_Bullet01(map, aniNo, x, y, speed, power, target);
				return nodes[i];
			}
			if (!nodes[i].isInUse()) {
				return nodes[i].set(aniNo, x, y, speed, power, target);
			}
		}

		// All slots are in use at this point. The array doubles, for example from 32 to 64, and
		// the recursive call then finds slot 32 null and builds the new instance there.
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Bug_Bullet01[] newNodes = new Bug_Bullet01[newSize];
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
	 * The array keeps any grown length; only its entries and their animations are released.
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
