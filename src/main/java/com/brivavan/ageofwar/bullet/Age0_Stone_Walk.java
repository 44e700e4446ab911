/*
 * Runs a pooled lobbed projectile that follows a gravity arc and deals splash damage where it
 * comes down. newObject reuses or creates a pooled instance, and set loads the launch position and
 * both velocity components. Each logic call moves the projectile, adds gravity to its vertical
 * speed, turns the sprite along its path, and calls execute once y passes the target's y. execute
 * hurts nearby opposing warriors of a matching walk type and then the target itself, and spawns a
 * hit explosion.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Age0_Stone_Walk extends BaseBullet {
	private static int currIndex;

	private boolean inUse;

	public float speedX, speedY;
	/**
	 * Added to speedY every frame. A shot launched with speedY -10 moves -10, -9, -8 and so on
	 * vertically, reaches 0 after 10 frames, and then moves further each frame.
	 */
	public float gravity = 1;
	private float startY;

	public Playerr ani;

	public Warrior target;

	public Age0_Stone_Walk(PMap map, float x, float y, float speed, float speedY, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
		set(x, y, speed, speedY, power, target);
	}

	public Age0_Stone_Walk set(float x, float y, float speed, float speedY, float power, Warrior target) {
		setInUse(true);
		this.dead = false;
		this.x = x;
		this.startY = this.y = y;
		this.power = power;

		this.speedX = speed;

		this.target = target;

		this.speedY = speedY;

		ani.setAction(1, -1);
		return this;
	}

	public void paint(Graphics g, float offx, float offy) {
		g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		ani.paint(g, x + offx, y + offy);
	}

	public void logic() {
		if (!dead) {
			x += speedX;
			y += speedY;
			// Gravity is added after the move, so the first step uses the launch speedY unchanged.
			speedY += gravity;

			getAngle();
			// The rotation offset flips with the sign of speedX: +90 when speedX is positive, -90
			// when it is zero or negative.
			if (speedX > 0) {
				ani.setRotate(-angle + 90);
			} else {
				ani.setRotate(-angle - 90);
			}
			ani.playAction();
			// Impact depends on height alone: the shot ends once y exceeds the target's y, even if
			// its x is far from the target.
			if (y > target.y) {
				execute();
			}
		}
	}

	protected int getAngle() {
		// look up the angle in degrees from the tangent table
		float tan = speedY / speedX;
		for (int i = 0; i < tanTable.length; i++) {
			if (tan < tanTable[i]) {
				angle = i;
				if (tox - x < 0 || (tox == x && toy > y)) {
					angle += 180;
				}
				break;
			}
		}

		return angle;
	}

	@Override
	public void clear() {
	}

	public void execute() {
		dead = true;
		setInUse(false);

		// Splash damage: every other living opposing warrior within 50 units of the impact is hurt if
		// its walkType matches, or walkType 2 hits all.
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r instanceof Warrior) {
				Warrior enemy = (Warrior) r;
				if (enemy != target && enemy.positive != this.positive && enemy.hp > 0) {
					// Squared distances are compared, so no square root is needed. An offset of 30
					// by 40 gives 900 + 1600 = 2500, which is not under 2500, so a warrior exactly
					// 50 away is spared.
					if ((x - enemy.x) * (x - enemy.x) + (y - enemy.y) * (y - enemy.y) < 50 * 50) {
						// walkType here is the bullet's inherited field, not the target's.
						if (walkType == enemy.bean.walkType || walkType == Warrior.WALK_BOTH) {
							enemy.hurt(power);
						}
					}
				}
			}
		}

		// The target is hurt here; the splash above leaves it out.
		target.hurt(power);

		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit", 1, x, y, true));
	}

	private static Age0_Stone_Walk[] nodes = new Age0_Stone_Walk[32];

	public static Age0_Stone_Walk newObject(PMap map, float x, float y, float speed, float speedY, float power, Warrior target) {

		// First empty slot gets a new instance; otherwise the first ended shot is reset through
		// set. When all 32 slots are in use, the array doubles to 64 and the retry takes index 32.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age0_Stone_Walk(map, x, y, speed, speedY, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, speedY, power, target);
			}
		}

		// pool is full: double its size and retry
		Age0_Stone_Walk[] newNodes = new Age0_Stone_Walk[nodes.length * 2];
		System.out.println("Missile Pool Doble List: " + newNodes.length);
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(map, x, y, speed, speedY, power, target);
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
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
		// Every instance drops its animation and its slot is nulled, so the next newObject starts
		// filling from index 0.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
