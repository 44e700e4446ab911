/*
 * Pooled tower missile aimed once at launch. set asks calcSpeed for a velocity from the start
 * point toward the target's position at that moment, and logic then moves the missile in a
 * straight line until its y is smaller than the target's. execute hurts the target, spawns an
 * explosion and plays a sound. Instances come from a static array through newObject, and on high
 * graphics each missile trails smoke whose die handler returns it to the pool.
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

public class Age2_Tower_Fly extends BaseBullet {

	public static ParticleSystemDef def;
	public CatParticleSystem particle;
	private static Age2_Tower_Fly[] nodes = new Age2_Tower_Fly[32];

	public float speedX;
	public float speedY;
	
	public Playerr ani;
	private boolean inUse;

	public Warrior target;
	
	/**
	 * There is no speedY parameter; both velocity parts come from the aim calculation in set.
	 */
	public Age2_Tower_Fly(PMap map, float x, float y, float speed, float power,Warrior target) {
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
		set(x,y,speed,power,target);
	}
	
	/**
	 * Resets the missile and recomputes its velocity toward the target for this launch. With smoke
	 * on, the slot stays in use until the smoke's die handler frees it, otherwise until impact.
	 */
	public Age2_Tower_Fly set(float x, float y, float speed,float power,Warrior target) {
		this.setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;
		this.power=power;
		this.target=target;
		ani.setAction(12, -1);
		// lineSpeed is the speed handed to calcSpeed, whose first and second results become speedX
		// and speedY.
		this.lineSpeed = speed;
		float[] speeds = calcSpeed(x, y, target.x,target.y, lineSpeed);
		this.speedX = speeds[0];
		this.speedY = speeds[1];
		// The sprite is rotated once, always with the -270 offset, whatever the horizontal
		// direction.
		getAngle();
		ani.setRotate(-angle-270);
		
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(x, y);
			particle.onUpdate(0.1f);
			AgeOfWarMapManager.particles.add(particle);
			particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
				@Override
				public void handle() {
					AgeOfWarMapManager.removeParticle(particle);
					Age2_Tower_Fly.this.setInUse(false);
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
		// angle is the first tanTable index above speedY/speedX, plus 180 when tox is less than x.
		// If no entry is larger, angle keeps its old value.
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
		// dead makes logic return early from now on, so the target is hurt only once per launch.
		dead = true;
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(0);
		}else{
			setInUse(false);
		}
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet1", 13,x, y, true));
		if(Global.enableSound){
			SoundPlayer.play(Sys.soundRoot+"explo0.ogg");
		}
	}
	
	
	

	/**
	 * Scans from index 0 for a never-built slot or an idle one. When every slot is busy, the array
	 * doubles, the old entries are copied over, and the call repeats on the larger array.
	 */
	public static Age2_Tower_Fly newObject(PMap map, float x, float y, float speed, float power,Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Tower_Fly(map, x, y, speed, power,target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, power,target);
			}
		}
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Tower_Fly[] newNodes = new Age2_Tower_Fly[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(map, x, y, speed, power,target);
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
	 * Clears each built missile's animation and empties every slot; the array keeps its grown
	 * size.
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
