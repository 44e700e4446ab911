/*
 * Pooled rocket that follows a gravity arc: each frame it moves by its velocity, gravity is then
 * added to the vertical speed, and it explodes on the first frame it sinks below its launch
 * height. newObject reuses or builds an instance from a static array, set records the launch
 * height, and logic steps and re-aims the rocket. execute damages the target warrior wherever it
 * stands, spawns an explosion and plays a sound. On high graphics the rocket trails smoke whose
 * die handler frees its slot.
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

public class Age2_Rocket_Walk extends BaseBullet {

	public static ParticleSystemDef def;
	public CatParticleSystem particle;
	private static Age2_Rocket_Walk[] nodes = new Age2_Rocket_Walk[32];

	public float speedX;
	public float speedY;
	
	public Playerr ani;
	private boolean inUse;

	public Warrior target;
	
	/**
	 * Added to speedY once per frame, after the move, so the first frame uses the launch speedY
	 * unchanged.
	 */
	public float gravity=1;
	
	/**
	 * Landing height for the hit test. A shot with speedY of zero lands on the second frame, and a
	 * shot with positive speedY lands on the first.
	 */
	private float startY;
	
	public Age2_Rocket_Walk(PMap map, float x, float y, float speed, float speedY, float power,Warrior target) {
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
	 * Resets position, launch height and velocity for a new or pooled shot. With smoke on, the slot
	 * is freed by the smoke's die handler, otherwise when the rocket lands.
	 */
	public Age2_Rocket_Walk set(float x, float y, float speed,final float speedY,float power,Warrior target) {
		this.setInUse(true);
		this.dead = false;
		this.x = x;
		this.startY=y;
		this.y = y;
		this.power=power;
		this.speedX = speed;
		this.target=target;
		this.speedY=speedY;
		ani.setAction(0, -1);
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(x, y);
			particle.onUpdate(0.1f);
			AgeOfWarMapManager.particles.add(particle);
			particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
				@Override
				public void handle() {
					AgeOfWarMapManager.removeParticle(particle);
					Age2_Rocket_Walk.this.setInUse(false);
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
		speedY+=gravity;
		// Re-aimed every frame because gravity keeps changing the slope speedY/speedX.
		getAngle();
		if(speedX>0){
			ani.setRotate(-angle+270);
		}else{
			ani.setRotate(-angle-270);
		}
		ani.playAction();
		
		//尝试碰撞
		if(y>startY){
			execute();
		}
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setPosition(x, y);
		}
	}

	@Override
	protected int getAngle() {
		// angle is the first tanTable index whose entry exceeds speedY/speedX, plus 180 when tox
		// is less than x. If no entry exceeds it, angle is left as it was.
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
		// The target is hurt even if it has moved away, because the landing point is never checked
		// against its position.
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet1", 1,x, y, true));

		if(Global.enableSound){
			SoundPlayer.play(Sys.soundRoot+"explo0.ogg");
		}
	}
	
	
	

	/**
	 * The first null slot gets a new rocket; otherwise the first idle one is reset through set.
	 * When every slot is busy, the array doubles, the old entries are copied over, and the search
	 * repeats on the larger array.
	 */
	public static Age2_Rocket_Walk newObject(PMap map, float x, float y, float speed,final float speedY, float power,Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Rocket_Walk(map, x, y, speed,speedY, power,target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed,speedY, power,target);
			}
		}
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Rocket_Walk[] newNodes = new Age2_Rocket_Walk[newSize];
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
	 * Clears each built rocket's animation and empties every slot; the array is not shrunk.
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
