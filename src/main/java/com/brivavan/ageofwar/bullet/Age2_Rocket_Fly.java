/*
 * Pooled rocket that flies in a straight line at a fixed velocity and hits its target warrior on
 * the first frame its y is smaller than the target's. newObject hands out an instance from a
 * static array, set resets and aims it, logic moves it each frame, and execute deals the damage,
 * spawns an explosion and plays a sound. On high graphics each rocket also trails its own smoke
 * particle system, which is added to the map manager's particle list on every launch.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.resource.CatFileReader;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;

import java.io.IOException;

public class Age2_Rocket_Fly extends BaseBullet {

	/**
	 * Smoke definition shared by every rocket of this class and read once, by the first rocket
	 * built on high graphics. def is assigned before reading, so a failed read is printed and not
	 * retried.
	 */
	public static ParticleSystemDef def;
	public CatParticleSystem particle;
	/**
	 * A null slot has never been built; a non-null slot can be reused while isInUse is false.
	 */
	private static Age2_Rocket_Fly[] nodes = new Age2_Rocket_Fly[32];

	public float speedX;
	public float speedY;
	
	public Playerr ani;
	private boolean inUse;

	public Warrior target;
	
	public Age2_Rocket_Fly(PMap map, float x, float y, float speed, float speedY, float power,Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet1", true, true);
		
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			if (def == null) {
				def = new ParticleSystemDef();
				try {
					def.read(CatFileReader.read(Sys.particleRoot + "PSmoke.par").read());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			particle = def.createParticleSystem(false);
			particle.setDefaultSecondsElapsed(0.05f);
		}
		set(x,y,speed,speedY,power,target);
	}
	
	
	/**
	 * Resets a new or pooled rocket for launch. With smoke on, the slot stays in use until the
	 * smoke's die handler clears it; otherwise it is freed when the rocket explodes.
	 */
	public Age2_Rocket_Fly set(float x, float y, float speed,float speedY,float power,Warrior target) {
		this.setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;
		this.power=power;
		this.speedX = speed;
		this.speedY = speedY;
		this.target=target;
		ani.setAction(0, -1);
		
		// Aim is set only here, since speedX and speedY never change in flight. For example, angle
		// 10 gives rotation 260 when moving right and -280 when moving left.
		getAngle();
		if(speedX>0){
			ani.setRotate(-angle+270);
		}else{
			ani.setRotate(-angle-270);
		}
		
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(x, y);
			particle.onUpdate(0.1f);
			AgeOfWarMapManager.particles.add(particle);
			// The handler captures this rocket, so its slot becomes reusable only after the smoke
			// it trails has died.
			particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
				@Override
				public void handle() {
					AgeOfWarMapManager.removeParticle(particle);
					Age2_Rocket_Fly.this.setInUse(false);
				}
			});
		}
		return this;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
		g.setColor(1, 1, 1, 1);
		ani.paint(g, x + offx, y + offy);
	}
	
	@Override
	public void logic() {
		if(dead){
			return;
		}
		x+=speedX;
		y+=speedY;
		ani.playAction();
		
		//尝试碰撞
		if(y<target.y){
			execute();
		}
		
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setPosition(x, y);
		}
	}

	@Override
	protected int getAngle() {
		// angle becomes the index of the first tanTable entry above the slope, plus 180 when tox
		// is less than x, or equal to it with toy greater than y. If no entry is larger, angle
		// keeps its previous value.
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
		// Setting dead first makes logic return early from now on, so the target is hurt only once
		// per launch.
		dead = true;
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(0);
		}else{
			setInUse(false);
		}
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet1", 1,x, y, true));
		if(Global.enableSound){
			SoundPlayer.play(Sys.soundRoot+"explo0.ogg");
		}
	}
	
	
	

	/**
	 * Takes the first never-built slot or the first idle one, scanning from index 0. With all 32
	 * slots busy, the array grows to 64, the 32 rockets are copied over, and the recursive call
	 * builds the new rocket in slot 32.
	 */
	public static Age2_Rocket_Fly newObject(PMap map, float x, float y, float speed,final float speedY, float power,Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Rocket_Fly(map, x, y, speed,speedY, power,target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed,speedY, power,target);
			}
		}
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Rocket_Fly[] newNodes = new Age2_Rocket_Fly[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(map, x, y, speed,speedY, power,target);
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

	private static int currIndex = 0;
	/**
	 * Clears every built rocket's animation and nulls its slot, so later newObject calls build
	 * fresh instances. The array keeps any size it has grown to, and the shared def stays loaded.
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
