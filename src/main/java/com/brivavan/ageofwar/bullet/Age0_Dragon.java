/*
 * Runs a pooled projectile that flies in a straight line toward a Warrior and hurts it on contact.
 * newObject hands out a free pooled instance, and set aims it once from the launch point at the
 * target's position at that moment. Each logic call then moves it one step and calls execute on
 * impact. execute hurts the target, spawns a hit explosion, plays a sound and frees the slot for
 * reuse. releasePool empties the static pool, so later newObject calls build fresh instances.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

public class Age0_Dragon extends BaseBullet {
	private static int currIndex;

	/**
	 * newObject reuses an instance only after execute has cleared this flag.
	 */
	private boolean inUse;

	public float speedX, speedY;

	public Playerr ani;

	public Warrior target;

	public Age0_Dragon(PMap map, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
		set(x, y, speed, power, target);
	}

	public Age0_Dragon set(float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;
		this.power = power;

		this.target = target;

		ani.setAction(2, -1);

		lineSpeed = speed;

		// Velocity is computed once, from the target's position at launch. logic never recomputes
		// it, so the shot keeps a fixed heading and does not follow a moving target.
		float[] speeds = calcSpeed(x, y, target.x, target.y, lineSpeed);
		speedX = speeds[0];
		speedY = speeds[1];

		getAngle();
		// The sprite's rotation is set here once, from the heading getAngle derives, and is not
		// changed during flight.
		ani.setRotate(-angle - 90);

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
			ani.playAction();
			// Ground targets are hit as soon as y exceeds the target's y, whatever the horizontal
			// distance.
			if (target.bean.walkType == Warrior.WALK_GROUND) {
				if (y > target.y) {
					execute();
				}
			} else {
				// With lineSpeed 10 the hit radius is 20. A shot at x 105 moving with speedX 5
				// against a target at x 100 gives (100 - 105) * 5 = -25, which is below 0, so it
				// ends.
				float currDistance = Tool.getDistanceF(x, y, target.x, target.y);
				// The threshold is twice the per-step speed so a fast shot cannot step over the
				// target between frames. A shot that misses a moving target ends once it has
				// passed the target's x.
				if (currDistance < lineSpeed * 2 || (target.x - x) * speedX < 0) {
					execute();
				}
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

	/**
	 * Both flags are cleared before damage is dealt, so logic stops moving the shot and the slot
	 * is free for the next newObject call.
	 */
	public void execute() {
		dead = true;
		setInUse(false);

		target.hurt(power);

		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit", 0, x, y, true));

		if (Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "coldweaponhit.ogg");
		}
	}

	private static Age0_Dragon[] nodes = new Age0_Dragon[32];

	public static Age0_Dragon newObject(PMap map, float x, float y, float speed, float power, Warrior target) {

		// Slots fill from index 0 upward. The first empty slot gets a new instance; otherwise the
		// first slot whose shot has ended is reinitialised through set.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age0_Dragon(map, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, power, target);
			}
		}

		// pool is full: double its size and retry
		Age0_Dragon[] newNodes = new Age0_Dragon[nodes.length * 2];
		System.out.println("Missile Pool Doble List: " + newNodes.length);
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		// After doubling, for example from 32 to 64 slots, the retry finds the first empty slot at
		// index 32.
		return newObject(map, x, y, speed, power, target);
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
		// Each instance drops its animation and its slot is emptied, so the pool starts again with
		// only null slots.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
