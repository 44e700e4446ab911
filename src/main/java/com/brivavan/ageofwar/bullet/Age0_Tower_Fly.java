/*
 * Runs a pooled straight-line projectile that is aimed from its launch point at a Warrior and ends
 * when it passes the target's y on the way there. set fixes the velocity and sprite rotation once,
 * and logic moves the shot each frame. execute hurts the target, shows a hit explosion and frees
 * the pool slot so newObject can hand it out again. releasePool drops every instance.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age0_Tower_Fly extends BaseBullet {
	private static int currIndex;

	private boolean inUse;

	public float speedX, speedY;

	public Playerr ani;

	public Warrior target;

	public Age0_Tower_Fly(PMap map, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
		set(x, y, speed, power, target);
	}

	public Age0_Tower_Fly set(float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;
		this.power = power;

		this.target = target;

		ani.setAction(3, -1);

		lineSpeed = speed;

		// The shot is aimed once, at the target's position at launch; logic never re-aims it.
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
			// Only y is tested: the hit fires once y falls below the target's y, the reverse of
			// the ground test in the other shots, and the x distance plays no part.
			if (y < target.y) {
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
		// Setting dead stops logic from moving the shot, and clearing inUse lets newObject reuse
		// this instance.
		dead = true;
		setInUse(false);

		target.hurt(power);

		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit", 0, x, y, true));
	}

	private static Age0_Tower_Fly[] nodes = new Age0_Tower_Fly[32];

	public static Age0_Tower_Fly newObject(PMap map, float x, float y, float speed, float power, Warrior target) {

		// The first null slot receives a new instance; otherwise the first slot not in use is
		// reset through set. When all slots are taken, the array doubles, for example from 32 to
		// 64, and the retry fills index 32.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age0_Tower_Fly(map, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, power, target);
			}
		}

		// pool is full: double its size and retry
		Age0_Tower_Fly[] newNodes = new Age0_Tower_Fly[nodes.length * 2];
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
		// Instances release their animation and slots are nulled, so later calls build new
		// instances from index 0.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
