/*
 * Pooled straight-line projectile that flies from a spawn point toward a Warrior and damages it on
 * arrival. newObject hands out a free instance from a shared static array, and its set call aims
 * the bullet once, at the target's position at that moment. logic then moves the bullet each tick
 * and calls execute, which applies the damage, spawns an explosion and frees the slot for reuse.
 * releasePool empties the whole pool.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Bug_Tower_Bullet extends BaseBullet {
	private boolean inUse;
	public Warrior target;
	public float speedX, speedY;
	public Playerr ani;

	public Bug_Tower_Bullet(PMap map, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "BugAtt", true, true);
		set(x, y, speed, power, target);
	}

	public Bug_Tower_Bullet set(float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		dead = false;

		this.x = x;
		this.y = y;
		this.power = power;

		this.target = target;
		ani.setAction(2, -1);
		this.lineSpeed = speed;

		// Velocity is fixed here from the target's position at spawn time, so later movement of
		// the target does not steer the bullet.
		float[] speedArrays = calcSpeed(x, y, target.x, target.y, lineSpeed);

		speedX = speedArrays[0];
		speedY = speedArrays[1];
		getAngle();
		ani.setRotate(-angle-90);

		return this;
	}




	/** Called to paint the bullet */
	public void paint(Graphics g, float offx, float offy) {
		g.setColor(1, 1, 1, 1);
		ani.paint(g, x + offx, y + offy);
	}


	/** Called to implement the bullet logic */
	public void logic() {
		if (!dead) {
			x += speedX;
			y += speedY;
			ani.playAction();

			// Arrival is only tested as the bullet rising above the target's y, so it must be
			// launched upward (toward decreasing y) or it never hits.
			if (y < target.y) {
				execute();
			}
		}
	}
	
	protected int getAngle() {
		
		// A zero speedX yields an infinite ratio, or NaN when both parts are zero; NaN fails every
		// comparison, which leaves angle unchanged.
		float tanV = speedY / speedX;
		for (int i = 0; i < tanTable.length; i++) {
			if (tanV < tanTable[i]) {
				angle = i;
				if (tox - x < 0 || (tox == x && toy > y)) {
					angle += 180;
				}
				break;
			}
		}

		return angle;
	}

	public void clear() {

	}

	private static int currIndex;
	private static Bug_Tower_Bullet[] nodes = new Bug_Tower_Bullet[32];

	public void execute() {
		dead = true;
		setInUse(false);
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "BugAtt", 3, x, y, true));

	}

	public static Bug_Tower_Bullet newObject(PMap map, float x, float y, float speed, float power, Warrior target) {

		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Bug_Tower_Bullet(map, x, y, speed, power, target);
				return nodes[i];
			}

			if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, power, target);
			}
		}

		// With every slot busy the array doubles, for example from 32 to 64 slots, and the
		// recursive call then lands on the first new null slot.
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);

		Bug_Tower_Bullet[] newNodes = new Bug_Tower_Bullet[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}

		nodes = newNodes;

		return newObject(map, x, y, speed, power, target);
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
