/*
 * Pooled bomb that falls straight down under gravity and, on reaching ground level, damages enemy
 * warriors within 50 units of where it lands. newObject returns a free or new instance, and set
 * resets it. logic then advances it each tick until execute runs. execute marks it dead, frees its
 * slot, applies damage, shows an explosion, and plays a sound when sound is enabled.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Age2_Airship extends BaseBullet{

	private static int currIndex = 0;
	private static Age2_Airship[] nodes = new Age2_Airship[32];
	
	public float speedY;
	public Playerr ani;
	
	private boolean inUse;
	
	public Age2_Airship(PMap map, float x, float y, float power) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet1", true, true);
		set(x, y, power);
	}
	
	public Age2_Airship set(float x, float y, float power) {
		setInUse(true);
		this.dead = false;
		this.x =x;
		this.y = y;
		this.power = power;
		ani.setAction(10, -1);
		// Fall speed starts at 1 and grows by 1 each tick, so y advances 1, 2, 3, which is 6 after
		// three ticks.
		speedY = 1;
		return this;
	}
	
	@Override
	public void paint(Graphics g, float offx, float offy) {
		g.setColor(1, 1, 1, 1);
		ani.paint(g, x+offx, y+offy);
	}

	@Override
	public void logic() {
		if(!dead){
			y += speedY;
			speedY += 1;
			ani.playAction();
			if(y > map.mapRealHeight-Statics.LAND_HEIGHT){
				execute();
			}
		}
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void execute() {
		dead = true;
		setInUse(false);
		for(Role r = map.roleList.start; r!= null; r = r.next){
			if(r instanceof Warrior){
				Warrior w = (Warrior)r;
				// Warriors already at zero hp are skipped. The squared distance is compared with
				// 50*50 = 2500, which makes the hit area a circle of radius 50.
				if(w.hp > 0 && (((x - w.x)*(x - w.x))+((y - w.y)*(y - w.y))) < 50*50){
					// Only the other side is hit: a Tower or, with walkType 2, any warrior, else one
					// with a matching walkType.
					if(w.positive != positive && (walkType == w.bean.walkType || walkType == Warrior.WALK_BOTH || w instanceof Tower)){
						w.hurt(power);
					}
				}
			}
		}
		AgeOfWarMapManager.addExplo(Explo
				.newObject(Sys.spriteRoot + "E_Bullet1", 11, x, y,true));
		if(Global.enableSound)SoundPlayer.play(Sys.soundRoot+"explo0.ogg");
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
	 * Every pooled instance has its ani nulled, so run this only when none of them will be painted
	 * or updated again.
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
	
	public static Age2_Airship newObject(PMap map, float x, float y, float power) {
		// The first null or idle slot is used. Otherwise the array doubles and the call retries,
		// which then succeeds at the first new index.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Airship(map, x, y, power);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, power);
			}
		}

		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Airship[] newList = new Age2_Airship[newSize];

		for (int i = 0; i < nodes.length; i++) {
			newList[i] = nodes[i];
		}

		nodes = newList;
		return newObject(map, x, y, power);
	}
}
