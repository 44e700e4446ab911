/*
 * Runs a pooled shell that leaves level and falls under gravity until it reaches the ground line,
 * then splashes damage around the impact point. set stores the squared splash radius and the
 * horizontal speed, and starts the vertical speed at zero. Each logic call moves the shell, adds
 * gravity, turns the sprite and checks the ground height. execute hurts the other warriors on the
 * target's side within the radius and then the target, spawns a hit explosion, and frees the slot
 * that newObject reuses.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Age0_Tower_Walk extends BaseBullet {
	private static int currIndex;

	private boolean inUse;

	/**
	 * Squared splash radius, kept squared so execute can compare it directly with squared
	 * distances; r 40 gives 1600.
	 */
	public int r2;

	public float speedX, speedY = 0;
	public float gravity = 1;

	public Playerr ani;

	public Warrior target;

	public Age0_Tower_Walk(PMap map, int level, int r, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
		set(level, r, x, y, speed, power, target);
	}

	/**
	 * 将弹道的行为转化为抛物线运动
	 */
	public Age0_Tower_Walk set(int level, int r, float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		this.dead = false;
		this.r2 = r * r;
		this.x = x;
		this.y = y;
		this.power = power;

		this.speedX = speed;

		this.target = target;

		// Vertical speed restarts at zero, so the shell leaves horizontally. With gravity 1 it has
		// dropped 0 + 1 + ... + (n - 1) = n(n - 1) / 2 units after n frames, for example 45 after
		// 10.
		this.speedY = 0;

		ani.setAction(3, -1);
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
			speedY += gravity;

			getAngle();
			if (speedX > 0) {
				ani.setRotate(-angle + 90);
			} else {
				ani.setRotate(-angle - 90);
			}
			ani.playAction();

			// Impact waits for the ground line at mapRealHeight minus LAND_HEIGHT rather than the
			// target's position, and execute still hurts the target wherever the shell lands.
			if (y > map.mapRealHeight - Statics.LAND_HEIGHT) {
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

		// The linked role list is walked from start through next, so every warrior on the map is
		// tested.
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r instanceof Warrior) {
				Warrior w = (Warrior) r;

				// The splash centre is the impact x, y; the other warriors of the target's side
				// are hurt if their walkType matches, or walkType 2 hits all.
				if (w != target && w.positive == target.positive && (x - w.x) * (x - w.x) + (y - w.y) * (y - w.y) < r2) {
					if (walkType == w.bean.walkType || walkType == Warrior.WALK_BOTH) {
						w.hurt(power);
						System.out.println("溅射伤害!");
					}
				}
			}
		}
		// The target is hurt here once; the splash above leaves it out.
		target.hurt(power);

		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit", 0, x, y, true));
	}

	private static Age0_Tower_Walk[] nodes = new Age0_Tower_Walk[32];

	public static Age0_Tower_Walk newObject(PMap map, int level, int r, float x, float y, float speed, float power, Warrior target) {

		// Slots fill from index 0: a null slot gets a new instance, and otherwise the first slot
		// no longer in use is reset through set with the new radius and speed.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age0_Tower_Walk(map, level, r, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(level, r, x, y, speed, power, target);
			}
		}

		// pool is full: double its size and retry
		Age0_Tower_Walk[] newNodes = new Age0_Tower_Walk[nodes.length * 2];
		System.out.println("Missile Pool Doble List: " + newNodes.length);
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		// After the array doubles from 32 to 64, the retry places the shell at index 32.
		return newObject(map, level, r, x, y, speed, power, target);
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
		// Each instance's animation is released and its slot nulled, so the pool restarts empty.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
