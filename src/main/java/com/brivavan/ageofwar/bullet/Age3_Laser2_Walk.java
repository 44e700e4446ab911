/*
 * Horizontal beam shot whose animation is stretched to reach the target's x. It hurts the target
 * when the animation action ends and then frees its pool slot. newObject reuses any instance whose
 * inUse flag is false through set, and it doubles the static array when all instances are busy.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age3_Laser2_Walk extends BaseBullet{

	public float gravity = 1;
	private float startY;
	private float scale = 1;

	public Playerr ani;
	public Warrior target;

	private boolean inUse;

	private static Age3_Laser2_Walk[] nodes = new Age3_Laser2_Walk[32];
	private static int currIndex;

	public Age3_Laser2_Walk(PMap map, float startX, float startY, float power, Warrior target) {
		this.map = map;

		ani = new Playerr(Sys.spriteRoot + "E_Bullet2", true, true);

		set(startX, startY, power, target);
	}

	public Age3_Laser2_Walk set(float startX, float startY, float power, Warrior target) {

		setInUse(true);
		dead = false;
		this.x = startX;
		this.startY = startY;
		this.y = startY;
		this.power = power;
		this.target = target;

		ani.setAction(3, 1);
		// Example: a target 200 units away horizontally with a first-frame width of 50 gives a
		// scale of 4; only x is stretched.
		scale = Math.abs(target.x-startX)/ ani.getCurrAction().getFrame(0).getRectangle().width;
		ani.setScale(scale, 1);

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
			ani.playAction();			
			// Damage waits for the action to finish, not for contact; the target's x is read only
			// when set runs.
			if(ani.isEnd()){
				execute();
			}			
		}
	}
	@Override
	public void clear() {
	}
	@Override
	public void execute() {
		// The slot is freed before hurt is called, so this instance is reusable as soon as the hit
		// lands.
		dead = true;
		setInUse(false);
		target.hurt(power);
	}
	public static Age3_Laser2_Walk newObject(PMap map, float startX, float startY, float power, Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age3_Laser2_Walk(map, startX, startY, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(startX, startY, power, target);
			}
		}
		// Example: with 32 busy slots the array grows to 64 and the recursive call constructs in
		// slot 32.
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age3_Laser2_Walk[] newNodes = new Age3_Laser2_Walk[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(map, startX, startY, power, target);
	}

	public void setInUse(boolean b) {
		this.inUse = b;
	}

	public boolean isInUse() {
		return inUse;
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * Frees each animation and clears all slots so the next newObject constructs new instances.
	 */
	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if(nodes[i]!=null){
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}
}
