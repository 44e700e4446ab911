/*
 * Runs a pooled straight-line projectile aimed at a Warrior, with a different hit rule for ground
 * and non-ground targets. newObject supplies an instance, and set aims it once at the target's
 * launch-time position and fixes its sprite rotation. Each logic call advances the shot and checks
 * for impact. execute hurts the target, shows explosion variant 2, plays a sound and returns the
 * slot to the pool.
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

public class Age1_Airship extends BaseBullet {
	private static int currIndex;

	private boolean inUse;

	public float speedX, speedY;

	public Playerr ani;

	public Warrior target;

	public Age1_Airship(PMap map, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
		set(x, y, speed, power, target);
	}

	public Age1_Airship set(float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		this.dead = false;

		this.x = x;
		this.y = y;
		this.power = power;

		this.target = target;

		ani.setAction(7, -1);

		lineSpeed = speed;

		// The heading is computed once, from where the target stands at launch; logic never
		// adjusts it, so a moving target can be missed.
		float[] speeds = calcSpeed(x, y, target.x, target.y, lineSpeed);
		speedX = speeds[0];
		speedY = speeds[1];

		getAngle();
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
			// Ground targets are hit once y exceeds the target's y; the x position is not checked.
			if (target.bean.walkType == Warrior.WALK_GROUND) {
				if (y > target.y) {
					execute();
				}
			} else {
				// With lineSpeed 8 the hit radius is 16. A shot at x 50 with speedX -4 against a
				// target at x 60 gives (60 - 50) * -4 = -40, which is below 0, so it has passed
				// the target and ends.
				float currDistance = Tool.getDistanceF(x, y, target.x, target.y);
				// A shot that misses a moving target ends once it has passed the target's x.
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

	public void execute() {
		// Both flags are cleared first, so logic stops moving the shot and newObject may reuse the
		// slot.
		dead = true;
		setInUse(false);

		target.hurt(power);

		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit", 2, x, y, true));

		if (Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "explo0.ogg");
		}
	}

	private static Age1_Airship[] nodes = new Age1_Airship[32];

	public static Age1_Airship newObject(PMap map, float x, float y, float speed, float power, Warrior target) {

		// The first null slot gets a new instance; otherwise the first slot not in use is reset
		// through set. When every slot is taken, the array doubles, for example 32 to 64, and the
		// retry takes index 32.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age1_Airship(map, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, power, target);
			}
		}

		// pool is full: double its size and retry
		Age1_Airship[] newNodes = new Age1_Airship[nodes.length * 2];
		System.out.println("Missile Pool Doble List: " + newNodes.length);
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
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
		// Each instance releases its animation and its slot becomes null, so the pool is rebuilt
		// from index 0 on the next newObject.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
