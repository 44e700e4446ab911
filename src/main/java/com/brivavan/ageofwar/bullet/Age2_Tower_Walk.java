/*
 * Pooled projectile that flies in a straight line at a fixed per-tick velocity toward where its
 * target stood at launch. When it crosses the target's current y it hurts the target, spawns an
 * explosion and plays a sound. newObject hands out instances from a static array and reuses any
 * whose inUse flag is false through set, so set must restore all per-shot state. On high graphics
 * a smoke particle system trails the shot, and the slot is freed only when that system reports its
 * particles dead; otherwise execute frees it at once.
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

public class Age2_Tower_Walk extends BaseBullet{

	public float speedX = 0, speedY = 0;

	public Playerr ani;
	public Warrior target;
	/**
	 * Shared pool; it starts with 32 slots and doubles whenever every slot is busy.
	 */
	private static Age2_Tower_Walk[] nodes = new Age2_Tower_Walk[32];
	private boolean inUse;

	private static int currIndex;

	/**
	 * Smoke definition, loaded lazily once and then shared by every instance.
	 */
	public static ParticleSystemDef def;

	public CatParticleSystem particle;

	public Age2_Tower_Walk(PMap map, float startX, float startY, float speed, float power, Warrior target) {
		this.map = map;		
		ani = new Playerr(Sys.spriteRoot + "E_Bullet1", true, true);

		if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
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

		set(startX, startY, speed, power, target);
	}

	public Age2_Tower_Walk set(float startX, float startY, float speed, float power, Warrior target) {		
		setInUse(true);
		dead = false;
		this.x = startX;
		this.y = startY;
		this.power = power;
		this.target = target;

		ani.setAction(12, -1);
		
		this.lineSpeed = speed;

		// Velocity is fixed here from the target's launch position, so later target movement
		// changes only when the shot detonates, not its path.
		float[]speedXY = calcSpeed(startX, startY, target.x, target.y, lineSpeed); 
		speedX = speedXY[0];
		speedY = speedXY[1];	
		this.tox = target.x;
		this.toy = target.y;

		this.getAngle();
		ani.setRotate( -angle - 270);

		if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
			// Keeps emitting until execute sets the life cycle to zero.
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(startX, startY);
			particle.onUpdate(0.1f);
			AgeOfWarMapManager.particles.add(particle);
			// The handler is installed again on every reuse. It removes the system from the map
			// manager and only then marks this slot free, so the trail keeps drawing after impact.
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
		if (!dead) {
			x += speedX;
			y += speedY;
			ani.playAction();
			// Detonates once the shot reaches a larger y than the target currently has.
			if (y > target.y) {
				execute();
			}		
			if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
				particle.setPosition(x, y);
			}
		}
	}
	@Override
	protected int getAngle() {
		float tan = speedY / speedX;
		// The angle becomes the index of the first tanTable entry greater than the slope; if no
		// entry is greater, angle keeps its earlier value.
		for (int i = 0; i < tanTable.length; i++) {
			if (tan < tanTable[i]) {
				angle = i;
				// Adds 180 when the target lies to the left, or straight in line with a larger y,
				// because the slope alone cannot tell opposite directions apart.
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
		if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
			// A zero life cycle lets the trail wind down, and the die handler frees the slot
			// afterwards.
			particle.setLifeCycle(0);
		} else {
			setInUse(false);
		}
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet1", 13, x, y, true));
		if (Global.enableSound)
			SoundPlayer.play(Sys.soundRoot + "explo0.ogg");

	}
	public static Age2_Tower_Walk newObject(PMap map, float startX, float startY, float speed, float power, Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Tower_Walk(map, startX, startY, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(startX, startY, speed, power, target);
			}
		}

		// Example: with all 32 slots busy the array grows to 64, and the recursive call constructs
		// a new instance in slot 32.
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Tower_Walk[] newNodes = new Age2_Tower_Walk[newSize];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(map, startX, startY, speed, power, target);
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
	 * Frees every animation and empties all slots so the next newObject constructs fresh
	 * instances; the shared smoke definition is kept.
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
