/*
 * Straight-flying missile aimed at a warrior, drawn from a static pool that doubles when full. set
 * uses calcSpeed to work out a constant velocity toward the target's position at launch, and fixes
 * the sprite rotation once. logic moves the missile each tick and calls execute when it drops
 * below a ground target's y, or comes near or passes any other target. At high graphics level each
 * instance owns a smoke trail that follows it. execute lets the smoke die out, and the die handler
 * then frees the slot.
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

/**
 * Pooled missile fired in a straight line at the target's launch position, optionally trailing a
 * smoke particle system.
 */
public class Age2_Helicopter extends BaseBullet {

	private static int currIndex = 0;
	/**
	 * The smoke definition is read from file once and shared by every instance of this class. If
	 * the read fails, the exception is only printed and construction goes on.
	 */
	public static ParticleSystemDef def;
	private static Age2_Helicopter[] nodes = new Age2_Helicopter[32];

	public float speedX;
	public float speedY;
	public Playerr ani;
	
	public CatParticleSystem particle;
	
	public Warrior target;
	private boolean inUse;

	public Age2_Helicopter(PMap map, float x, float y, float speed, float power, Warrior target) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet1", true, true);
		// The particle is only created when GRAPHICS_LEVEL is HIGH. Every later use checks the same
		// flag, since particle is null otherwise.
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			if (def == null) {
				def = new ParticleSystemDef();
				try {
					def.read(CatFileReader.read(Sys.particleRoot + "PSmoke.par").read());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Each instance keeps its own particle system and reuses it on every set.
			particle = def.createParticleSystem(false);
			particle.setDefaultSecondsElapsed(0.05f);	
		}
		set(x, y, speed, power, target);
	}

	public Age2_Helicopter set(float x, float y, float speed, float power, Warrior target) {
		setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;

		this.power = power;
		this.target = target;
		
		ani.setAction(6, -1);
		this.lineSpeed = speed;
		// Aim is taken at where the target is now; if the target moves afterwards, the shot is not
		// steered after it.
		float[] speeds = calcSpeed(x, y, target.x, target.y,lineSpeed);
		this.speedX = speeds[0];
		this.speedY = speeds[1];
		getAngle();
		ani.setRotate(-angle-270);
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			// An effectively endless life keeps the trail emitting until execute sets it to 0.
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(x, y);
			particle.onUpdate(0.1f);
			AgeOfWarMapManager.particles.add(particle);
			// Registered on every set. When the trail has died, the handler removes it from the
			// shared particle list and frees the slot, so with smoke the slot stays taken after
			// impact until then.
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
		if(!dead){
			x += speedX;
			y += speedY;			
			ani.playAction();
			// A ground target ends the shot as soon as it drops below the target's y, whatever x
			// is.
			if (target.bean.walkType == Warrior.WALK_GROUND) {
				if (y > target.y) {
					execute();
				}
			}else{
				// Closing to under two steps counts as a hit: with lineSpeed 6, any distance below
				// 12 triggers execute.
				float currDistance = Tool.getDistanceF(x, y, target.x, target.y);
				// A shot that misses a moving target ends once it has passed the target's x.
				if(currDistance < lineSpeed*2 || (target.x - x) * speedX < 0){
					execute();
				}
			}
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
		// With smoke, the slot stays in use until the die handler runs; without smoke, it is freed
		// here at once.
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(0);
		}else{
			setInUse(false);
		}
		// Damage goes to the aimed target alone, with no splash.
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo
				.newObject(Sys.spriteRoot + "E_Bullet1", 7, x, y,true));
		if(Global.enableSound)SoundPlayer.play(Sys.soundRoot+"explo0.ogg");
	}

	public static Age2_Helicopter newObject(PMap map, float x, float y, float speed,
			float power, Warrior target) {
		// A slot is free if it is null or its inUse flag is false. When none is free, the array
		// doubles and the call recurses into the first new slot.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Helicopter(map, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed, power, target);
			}
		}

		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Helicopter[] newList = new Age2_Helicopter[newSize];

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

	/**
	 * Run this only when no missile will be updated or painted again, since it nulls ani on every
	 * pooled instance.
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
