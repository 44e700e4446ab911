/*
 * Pooled tank shell on a gravity arc that bursts once its y passes the target's, damaging the
 * target and nearby enemies. newObject reuses or builds an instance from a static array, set
 * resets it, and logic steps position and speed, re-aims the sprite and triggers execute. execute
 * walks the map's role list for splash damage, then hurts the target, spawns an explosion and
 * plays a sound. On high graphics each shell trails smoke whose die handler unregisters it from
 * the map manager and frees the pool slot; otherwise execute frees the slot itself.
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
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;

import java.io.IOException;

public class Age2_Tank_Walk extends BaseBullet {

	public static ParticleSystemDef def;
	public CatParticleSystem particle;
	private static Age2_Tank_Walk[] nodes = new Age2_Tank_Walk[32];

	public float speedX;
	public float speedY;
	
	public Playerr ani;
	private boolean inUse;

	public Warrior target;
	
	public float gravity=1;
	
	private float startY;
	
	public Age2_Tank_Walk(PMap map, float x, float y, float speed, float speedY, float power,Warrior target) {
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
	 * Resets position, start height and velocity for a new or pooled shell. Unlike the rocket
	 * classes, it does not rotate the sprite here; that first happens on the first logic step.
	 */
	public Age2_Tank_Walk set(float x, float y, float speed,float speedY,float power,Warrior target) {
		this.setInUse(true);
		this.dead = false;
		this.x = x;
		this.startY=y;
		this.y = y;
		this.power=power;
		this.speedX = speed;
		this.target=target;
		this.speedY=speedY;
		ani.setAction(4, -1);
		
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(x, y);
			particle.onUpdate(0.1f);
			AgeOfWarMapManager.particles.add(particle);
			particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
				@Override
				public void handle() {
					AgeOfWarMapManager.removeParticle(particle);
					Age2_Tank_Walk.this.setInUse(false);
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
		// Gravity is applied after the move, so the first frame travels by the launch speedY
		// unchanged.
		speedY+=gravity;
		getAngle();
		if(speedX>0){
			ani.setRotate(-angle+270);
		}else{
			ani.setRotate(-angle-270);
		}
		ani.playAction();
		
		//尝试碰撞
		if(y>target.y){
			execute();
		}
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setPosition(x, y);
		}
	}

	@Override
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
		// Marking the shell dead stops later logic calls from moving it or bursting it again.
		if(Statics.GRAPHICS_LEVEL == Statics.HIGH){
			particle.setLifeCycle(0);
		}else{
			setInUse(false);
		}
		// Splash damage pass: each other living enemy within 50 units of the blast (squared distance
		// 2500) is hurt. Warriors on the shell's own side are skipped.
		for(Role e=map.roleList.start;e!=null;e=e.next){
			if(e instanceof Warrior){
				Warrior w=(Warrior)e;
				if(w==target || w.positive==positive)continue;
				if(w.hp>0){
					// Example: a blast at (100,200) hurts a warrior at (130,230), since
					// 900+900=1800, but not one at (140,230), since 1600+900=2500 and the test is
					// strict.
					if((this.x-w.x)*(this.x-w.x) + (this.y-w.y)*(this.y-w.y)<2500){
						//爆炸点距离比较近的warrior都受伤
						if(walkType==w.bean.walkType || walkType == Warrior.WALK_BOTH){
							w.hurt(power);
						}
					}
				}
			}
		}
		// The target is hurt here no matter its distance; the loop above skips it.
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Bullet1", 5,x, y, true));

		if(Global.enableSound){
			SoundPlayer.play(Sys.soundRoot+"explo0.ogg");
		}
	}
	
	
	

	/**
	 * Returns the first never-built slot as a new shell, or the first idle one reset through set.
	 * With all 32 slots busy, the array grows to 64 and the recursive call builds the shell in
	 * slot 32.
	 */
	public static Age2_Tank_Walk newObject(PMap map, float x, float y, float speed,final float speedY, float power,Warrior target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Age2_Tank_Walk(map, x, y, speed,speedY, power,target);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(x, y, speed,speedY, power,target);
			}
		}
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age2_Tank_Walk[] newNodes = new Age2_Tank_Walk[newSize];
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
	 * Clears every built shell's animation and nulls its slot; the shared def stays loaded.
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
