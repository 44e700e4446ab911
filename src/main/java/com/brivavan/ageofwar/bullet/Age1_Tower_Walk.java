/*
 * Ballistic shot kept in a static pool that grows by doubling. newObject hands out a free or new
 * instance, and set resets it. logic then moves it each tick: speedX is added to x, and a growing
 * speedY is added to y. It also turns the sprite along its heading, and once y passes the ground
 * line it calls execute. execute marks the shot dead and frees its slot, applies splash and direct
 * damage, and spawns a hit effect. releasePool drops every pooled instance together with its
 * animation.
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

/**
 * Pooled projectile that arcs under gravity and, on reaching ground level, hurts its target plus
 * the other warriors of the target's side within radius r of where it lands.
 */
public class Age1_Tower_Walk extends BaseBullet {

	private static int					currIndex	= 0;
	/**
	 * Slots stay filled until releasePool. An instance is handed out again once its inUse flag is
	 * false.
	 */
	private static Age1_Tower_Walk[] nodes		= new Age1_Tower_Walk[32];

	public float				speedX;
	public float				speedY		= 0;
	public float				gravity		= 1;
	public Playerr				ani;
	public Warrior				target;
	private boolean				inUse;
	public int					r2;

	public Age1_Tower_Walk(PMap map, int level, int r, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
		set(level, r, x, y, speed, power, target);
	}

	public Age1_Tower_Walk set(int level, int r, float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		this.dead = false;
		// Squared radius, so execute can compare squared distances without a square root; r = 40
		// gives 1600.
		this.r2 = r * r;
		this.x = x;
		this.y = y;
		this.power = power;
		this.speedX = speed;
		this.target = target;
		// Each shot starts level, and gravity adds 1 per tick: after 3 ticks speedY is 3 and y has
		// moved 0 + 1 + 2 = 3.
		this.speedY = 0;
		ani.setAction(4, -1);
		return this;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
		g.setColor(1, 1, 1, 1);
		ani.paint(g, x + offx, y + offy);
	}

	@Override
	public void logic() {
		if (!dead) {
			x += speedX;
			y += speedY;
			speedY += gravity;
			getAngle();
			// Shots moving right and shots moving left use rotation offsets 180 degrees apart.
			if (speedX > 0) {
				ani.setRotate(-angle + 90);
			} else {
				ani.setRotate(-angle - 90);
			}
			ani.playAction();
			// Ground level is the map height minus the land strip. execute runs on the first tick
			// below it, and dead keeps later ticks from running it again.
			if (y > map.mapRealHeight - Statics.LAND_HEIGHT) {
				execute();
			}
		}
	}

	protected int getAngle() {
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

	@Override
	public void execute() {
		dead = true;
		// The slot is freed before the damage loop, so newObject may reuse this instance as soon
		// as the call returns.
		setInUse(false);
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r instanceof Warrior) {
				Warrior w = (Warrior) r;
				// Splash is measured from where the shot landed and hurts the target's side only.
				if (w != target && w.positive == target.positive && (((x - w.x) * (x - w.x)) + ((y - w.y) * (y - w.y))) < r2) {
					if ((walkType == w.bean.walkType) || walkType == Warrior.WALK_BOTH) {
						w.hurt(power);
						System.out.println("溅射伤害!");
					}
				}
			}
		}
		// The target is hurt directly here; the splash above leaves it out.
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit", 0, x, y, true));
	}

	public static Age1_Tower_Walk newObject(PMap map, int level, int r, float x, float y, float speed, float power, Warrior target) {
		// The scan runs in index order. The first null slot gets a new instance and the first idle
		// slot is reset. When all 32 are busy the array doubles to 64, and the recursive call
		// lands on index 32.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age1_Tower_Walk(map, level, r, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(level, r, x, y, speed, power, target);
			}
		}

		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age1_Tower_Walk[] newList = new Age1_Tower_Walk[newSize];

		for (int i = 0; i < nodes.length; i++) {
			newList[i] = nodes[i];
		}

		nodes = newList;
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

	/**
	 * Every pooled instance has its ani nulled, which paint and logic still use, so call this only
	 * when no shot will be updated or drawn again.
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
