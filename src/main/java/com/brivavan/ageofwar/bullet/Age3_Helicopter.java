/*
 * Beam effect that stretches one additively blended sprite across the line from a start point to a
 * target point, and hurts the target once its animation action ends. Shots come from a static
 * pool: set reinitialises a free slot, and the array doubles when no slot is free.
 */
package com.brivavan.ageofwar.bullet;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Module;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age3_Helicopter extends BaseBullet {


	private static Age3_Helicopter[] nodes = new Age3_Helicopter[32];
	private boolean inUse;



	private float distance;
	private Warrior target;
	public float tox, toy;
	private float angle;
	private float width, height, length, scale = 1;

	private static int currIndex;

	private Playerr ani;

	public Age3_Helicopter(PMap map, float fromX, float fromY, float targetX, float targetY, float power, Warrior target) {
		ani = new Playerr(Sys.spriteRoot + "E_Bullet2", true, true);
		set(map, fromX, fromY, targetX, targetY, power, target);
	}
	/**
	 * Restores every per-shot field, so a reused instance behaves exactly like a newly constructed
	 * one.
	 */
	private Age3_Helicopter set(PMap map, float fromX, float fromY, float targetX, float targetY, float power, Warrior target) {			
		dead = false;
		setInUse(true);
		ani.setAction(4, 1);
		width = ani.getCurrFrame().modules[0].textureRegion.getRegionWidth();
		height = ani.getCurrFrame().modules[0].textureRegion.getRegionHeight();
		length = ani.getCurrFrame().modules[0].textureRegion.getRegionHeight();	
		this.map = map;
		x = fromX;
		y = fromY;
		this.tox = targetX;
		this.toy = targetY;
		this.power = power;
		this.target = target;
		// Distance and angle are computed once per shot. The angle points from the target back to
		// the start in degrees; for example, (0,0) to (30,40) gives about -126.9.
		distance = (float) Math.sqrt((targetX - fromX) * (targetX - fromX) + (fromY - targetY) * (fromY - targetY));
		angle = MathUtils.atan2(fromY - targetY, fromX - targetX) * MathUtils.radiansToDegrees;
		return this;
	}
	@Override
	public void paint(Graphics g, float offx, float offy) {
		// Additive blending for the glow; the normal alpha blend is restored below so later draws
		// are unaffected.
		g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		Module m = ani.getCurrFrame().modules[0];
		float laserHeight = ani.getCurrFrame().modules[0].textureRegion.getRegionHeight();
		float ix = (x + tox) / 2;
		float iy = (y + toy) / 2;
		// dsc scales both axes, so the sprite widens as it lengthens: a distance of 50 over a
		// 25-pixel-high region draws it at twice its size.
		float dsc = distance / laserHeight;
		// Centred on the midpoint and rotated by 90 minus the angle, so the scaled height runs
		// along the line to the target.
		g.draw(m.textureRegion, ix - m.width / 2, iy - m.height / 2, m.width/2, m.height/2, m.width, m.height,  dsc, dsc, 90-angle);

		g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
	@Override
	public void logic() {
		if (!dead) {
			ani.playAction();
			// The hit lands only at the end of the action, and the slot becomes free in the same
			// tick.
			if(ani.isEnd()){
				target.hurt(power);
				dead=true;
				setInUse(false);
			}
		}
	}
	@Override
	public void clear() {
	}
	@Override
	public void execute() {
	}
	public static Age3_Helicopter newObject(PMap map, float fromX, float fromY, float targetX, float targetY,float power, Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age3_Helicopter(map, fromX, fromY, targetX, targetY,power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(map, fromX, fromY, targetX, targetY,power, target);
			}
		}
		// All slots are busy, so the array doubles and the recursive call constructs an instance
		// in the first new slot.
		int newSize = nodes.length * 2;
		Age3_Helicopter[] newNodes = new Age3_Helicopter[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(map, fromX, fromY, targetX, targetY,power, target);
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
	 * Releases each animation and empties the pool so later shots are built fresh.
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
