/*
 * Pooled missile fired in a straight line at a warrior's launch-time position, using sprite action
 * 8 and explosion frame 9. newObject hands out the first null or idle slot, or doubles the array
 * when none is free. set aims the velocity with calcSpeed and fixes the rotation. logic then moves
 * the missile until it drops below a ground target's y, or gets close to or past any other target.
 * At high graphics level a smoke trail follows it, and the slot becomes free again only when that
 * trail has died.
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
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;

import java.io.IOException;

public class Age2_Helicopter_Fly extends BaseBullet {

	private static int currIndex = 0;
	/**
	 * Loaded on the first construction at high graphics level and read from file only once. A
	 * failed read is just printed and construction carries on.
	 */
	public static ParticleSystemDef def;
	private static Age2_Helicopter_Fly[] nodes = new Age2_Helicopter_Fly[32];

	public float speedX;
	public float speedY;
	public Playerr ani;
	
	public Warrior target;
	public CatParticleSystem particle;
	
	
	private boolean inUse;

	public Age2_Helicopter_Fly(PMap map, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet1", true, true);
		// particle exists only when GRAPHICS_LEVEL is HIGH, and every later access repeats this
		// check.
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
		set(x, y, speed, power, target);
	}

	public Age2_Helicopter_Fly set(float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;
		this.power = power;
		this.speedX = speed;
		
		this.target = target;
		
		ani.setAction(8, -1);
		// lineSpeed is the speed along the flight line. calcSpeed splits it into x and y parts,
		// and logic uses twice its value as the hit distance.
		this.lineSpeed = speed;
		float[] speeds = calcSpeed(x, y, target.x, target.y, lineSpeed);
		this.speedX = speeds[0];
		this.speedY = speeds[1];
		getAngle();
		// Rotation is set only once because the velocity stays the same for the whole flight.
		ani.setRotate(-angle-270);
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			// Integer.MAX_VALUE keeps the trail going for the whole flight; execute drops it to 0
			// so the remaining particles fade.
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(x, y);
			particle.onUpdate(0.1f);
			AgeOfWarMapManager.particles.add(particle);
			// The slot is freed once the smoke has died; without smoke, execute frees it.
			particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
				
				@Override
				public void handle() {
					AgeOfWarMapManager.removeParticle(particle);
					setInUse(false);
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
		// dead stops movement after impact, even while the slot is still taken during the smoke
		// fade.
		if(!dead){
			x += speedX;
			y += speedY;
			ani.playAction();
			if (target.bean.walkType == Warrior.WALK_GROUND) {
				if (y > target.y) {
					execute();
				}
			}else{
				// Distance to the target's current position; with lineSpeed 5, any value under 10
				// triggers execute.
				float currDistance = Tool.getDistanceF(x, y, target.x, target.y);
				// A shot that misses a moving target ends once it has passed the target's x.
				if(currDistance < lineSpeed*2 || (target.x - x) * speedX < 0){
					execute();
				}
			}
			// Moves the smoke emitter along with the missile.
			if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
				particle.setPosition(x, y);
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
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(0);
		}else{
			setInUse(false);
		}
		// Only the aimed target is hurt, after the trail has been told to end.
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo
				.newObject(Sys.spriteRoot + "E_Bullet1", 9, x, y,true));
		if(Global.enableSound)SoundPlayer.play(Sys.soundRoot+"explo0.ogg");
	}

	public static Age2_Helicopter_Fly newObject(PMap map, float x, float y, float speed,
			float power, Warrior target) {
		// At high graphics level inUse stays true after impact until the smoke die handler runs.
		// Rapid fire can therefore fill every slot and force the doubling below.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Helicopter_Fly(map, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, power, target);
			}
		}

		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Helicopter_Fly[] newList = new Age2_Helicopter_Fly[newSize];

		for (int i = 0; i < nodes.length; i++) {
			newList[i] = nodes[i];
		}

		nodes = newList;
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
		// Run this only when no missile will be updated or painted again, because it nulls each
		// pooled instance's animation.
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}
}
