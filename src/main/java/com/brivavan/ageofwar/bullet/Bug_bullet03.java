/*
 * Pooled arcing projectile that splashes damage around its landing point. Each tick logic adds
 * gravity to the vertical speed so the bullet rises and falls, turns its sprite to face its
 * heading, and calls execute once it drops past the target's y. execute damages living opposing
 * Warriors within 50 units, then the target itself, and spawns an explosion. The instance then
 * stays in the static pool until newObject reuses it or releasePool clears every slot.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Bug_bullet03 extends BaseBullet {

	private boolean inUse;
	public Warrior target;
	public float speedX, speedY;
	private float startY;
	public int aniNo;
	/**
	 * Added to speedY every tick: a bullet launched with speedY -10 climbs for ten ticks and then
	 * falls.
	 */
	public float gravity = 1;
	public Playerr ani;

	public Bug_bullet03(PMap map, int aniNo, float x, float y, float speed, float speedY, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet3", true, true);
		set(aniNo, x, y, speed, speedY, power, target);

	}

	public Bug_bullet03 set(int aniNo, float x, float y, float speed, float speedY, float power, Warrior target) {
		setInUse(true);
		dead = false;
		this.aniNo = aniNo;
		this.x = x;
		this.startY = this.y = y;
		this.power = power;
		this.speedX = speed;
		this.target = target;
		this.speedY = speedY;

		ani.setAction(aniNo, -1);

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
			speedY += gravity;
			getAngle();
			// The rotation offset flips with horizontal direction, so leftward and rightward shots
			// both face their heading.
			if (speedX > 0) {
				ani.setRotate(-angle + 90);
			} else {
				ani.setRotate(-angle - 90);	
			}
			ani.playAction();

			// Landing is only tested as falling past the target's y, so the arc has to come back
			// down below it.
			if (y > target.y) {
				execute();
			}
		}

	}
	
	protected int getAngle() {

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
	private static Bug_bullet03[] nodes = new Bug_bullet03[32];

	public void execute() {
		dead = true;
		setInUse(false);
		Role role = map.roleList.start;
		while (role != null) {
			if (role instanceof Warrior) {
				Warrior enemy = (Warrior) role;
				if (enemy.positive != this.positive && enemy.hp > 0) {

					// 2500 is 50 squared: an offset of (30, 40) sums to exactly 2500 and is
					// missed, while (30, 39) gives 2421 and is hit.
					if ((x - enemy.x) * (x - enemy.x) + (y - enemy.y) * (y - enemy.y) < 2500) {
						if (walkType == enemy.bean.walkType || walkType == Warrior.WALK_BOTH) {
							enemy.hurt(power);
						}
					}
				}
			}
			role = role.next;
		}
		// The target is hurt here whether or not it passed the splash test, so a target inside the
		// radius that also passes it takes power twice.
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet3", aniNo + 1, x, y, true));

	}

	public static Bug_bullet03 newObject(PMap map, int aniNo, float x, float y, float speed, float speedY, float power,
			Warrior target) {

		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Bug_bullet03(map, aniNo, x, y, speed, speedY, power, target);
				return nodes[i];
			}

			if (!nodes[i].isInUse()) {
				return nodes[i].set(aniNo, x, y, speed, speedY, power, target);
			}
		}

		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);

		Bug_bullet03[] newNodes = new Bug_bullet03[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}

		nodes = newNodes;

		return newObject(map, aniNo, x, y, speed, speedY, power, target);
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
