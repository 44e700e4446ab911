/*
 * Runs a ship unit and its three LittleShip escorts. init derives stats from
 * Enemys.datas[warriorId] plus shop or level-based bonuses, builds the animation and spawns the
 * escorts. Each tick while alive, extraMove updates the escorts and launches a projectile if the
 * attack animation has reached its key frame. It then rescans map.roleList for the nearest
 * opposing target ahead and in range. A found target starts the attack once the cooldown is full;
 * otherwise the ship and escorts move toward targetX/targetY. Death starts a 90-tick fade, after
 * which the ship removes itself from the role list.
 */
package com.brivavan.ageofwar.warrior;

import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.GameLogic;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.bullet.Age3_Airship;
import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.LevelData;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A unit escorting three LittleShip children; on the key frame of its attack animation it
 * launches an Age3_Airship at the current target.
 */
public class WarShip extends Warrior {

	/**
	 * Base action ids; each use adds actionOffset so that sides can select different action
	 * blocks.
	 */
	public static final int ACTION_WALK = 0;
	public static final int ACTION_ATT = 1;
	public static final int ACTION_HURT = 2;
	public static final int ACTION_DIE = 3;
	
	/**
	 * Counts fade ticks up to dieLimit; alpha is (dieLimit - dieStep) / dieLimit.
	 */
	public int dieStep;
	public int dieLimit = 90;
	
	//是否死亡
	public boolean die;
	//攻击目标
	public Warrior attTarget;
	//攻击间隔计时
	public int attDelayStep;

	/**
	 * Accumulates only the horizontal step size, and it is persisted by save.
	 */
	public float moveDistance;
	
	private float[] speedXY = new float[2];
	//子舰体
	public LittleShip[] littleShip;
	
	public WarShip() {
		id = -1;
		bean = Enemys.datas[0];
	}

	/**
	 * The id argument becomes warriorId while this.id stays -1. setPositive precedes init, because
	 * init needs actionOffset.
	 */
	public WarShip(int id, AgeOfWarMapManager mm,
			boolean positive) {
		this.mm = mm;
		map = mm.map;
		this.id = -1;
		warriorId = id;
		setPositive(positive);
		init();
	}

	public void init() {

		bean = Enemys.datas[warriorId];
		
		if(!Statics.BUG_MODE) {
			try {
				// Shop level 1 gives no bonus. For example, bean.att 40 at level 3 gives powerAdd
				// 40*2/2 = 40. If the lookup throws, the bonus is left unchanged.
				int attLvl = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET+warriorId]-1;
				powerAdd = bean.att*(attLvl)/2;	
			} catch(Exception e) {
				e.printStackTrace();
				
			}
			try {
				int hpLvl = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET+warriorId]-1;
				hpAdd = bean.hp*(hpLvl)/2;
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if(Statics.BUG_MODE){
			if(positive) { //玩家正常发展
				try {
					int attLvl = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET+warriorId]-1;
					powerAdd = bean.att*(attLvl)/2;	
				} catch(Exception e) {
					e.printStackTrace();
					
				}
				try {
					int hpLvl = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET+warriorId]-1;
					hpAdd = bean.hp*(hpLvl)/2;
				} catch(Exception e) {
					e.printStackTrace();
				}
			} else { //对手根据关卡等级*难度来变化属性
				// For opposing units, the product is truncated to an int before the (diff+1)
				// factor. For example, 8.9 with diff 2 gives 8*3 = 24.
				powerAdd = (int)(bean.att*(mm.level*LevelData.atkAddPercent))*(mm.diff+1);
				hpAdd = (int)(bean.hp*(mm.level*LevelData.hpAddPercent))*(mm.diff+1);
			}
		}
		
		speed = bean.speed;
		// maxHp is base HP plus hpAdd, and hp starts equal to it.
		this.maxHp = hp = bean.hp + hpAdd;
		
		if(bean.freeRotate) {
			anim = new Playerr((Sys.spriteRoot + (bean.anim)), true, true);
		} else anim = new Playerr((Sys.spriteRoot + (bean.anim)));

		// Only opposing units in BUG_MODE are shrunk to 70%.
		if(Statics.BUG_MODE && !positive){
			anim.setScale(0.7f);
		}
		
		attArea = anim.getFrame(0).getCollisionAreas();
		anim.setAction(ACTION_WALK+actionOffset, -1);
		setRect();
		// The HP bar sits 50 units past the edge given by frame 0's rectangle y.
		hpHeight = -(int) anim.getFrame(0).getRectangle().y + 50;
		hpLength = hpAni.getFrame(0).getRectangle().width;
		littleShip = new LittleShip[3];
		for(int i = 0; i < littleShip.length; i++) {
			// Escorts are always built from entry 23, whatever this ship's warriorId is, and each
			// escort is tied back to the ship.
			littleShip[i] = new LittleShip(23, mm, positive);
			littleShip[i].setMotherShip(this);
		}
		
	}

	public void setLocation(float x, float y) {
		super.setLocation(x, y);
		for(int i = 0; i < littleShip.length; i++) {
			// Each escort is scattered up to 100 units on each axis around the new position,
			// re-randomised on every call.
			littleShip[i].setLocation(Tool.getRandomIn(-100, 100) + x, Tool.getRandomIn(-100, 100) + y);
		}
	}
	
	public void setTarget(float tx, float ty) {
		this.targetX = tx;
		this.targetY = ty;
		for(int i = 0; i < littleShip.length; i++) {
			littleShip[i].setTarget(tx, ty);
		}
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
		// Opposing ships outside BUG_MODE use actions 4 to 7; every other case uses 0 to 3.
		if(!positive) {
			if(Statics.BUG_MODE) actionOffset = 0;
			else actionOffset = 4;
		} else actionOffset = 0;
	}
	
	public void clear() {
		if(anim != null) {
			anim.clear();
			anim = null;
		}
		for(int i = 0; i < littleShip.length; i++) {
			littleShip[i].clear();
		}
		littleShip = null;
	}
	
	public void reload() {
	}

	/**
	 * Escorts marked behind are drawn first and the others last, so they layer around the hull.
	 * Dead ships draw only the hull with fading alpha, and the colour is restored to opaque
	 * afterwards.
	 */
	public void drawBody(Graphics g, float offx, float offy) {
		if(!die) {
			for(int i = 0; i < littleShip.length; i++) {
				if(littleShip[i].behind) {
					littleShip[i].drawBody(g, offx, offy);
				}
			}
			anim.paint(g, x + offx, y + offy);
			for(int i = 0; i < littleShip.length; i++) {
				if(!littleShip[i].behind) {
					littleShip[i].drawBody(g, offx, offy);
				}
			}
		}
		else {
			float a = (dieLimit - dieStep) / (float)dieLimit;
			g.setColor(1, 1, 1, a);
			anim.paint(g, x + offx, y + offy);
			g.setColor(1, 1, 1, 1);
		}
		// The HP bar is hidden once hp is 0, so it never shows during the fade.
		if(hp <= 0) return;	
		float percent = hp / maxHp;		
		// The bar is scaled by percent and moved left by half the lost length. With hpLength 80
		// and percent 0.5, the shift is 20, and no extra 1 is added because percent is not below
		// 0.5.
		hpAni.getFrame(positive ? 1 : 2).paintFrame(g,
				x + offx - (1 - percent) * hpLength / 2f + (percent < 0.5f ? 1
						: 0), y + offy - hpHeight, 0, true, percent, 1);
		hpAni.getFrame(0).paintFrame(g, x + offx, y + offy - hpHeight);
	}
	
	protected void playAniState(PMap map) {
		
	}

	protected boolean extraMove(PMap map) {
		anim.playAction();
		if(!die){ //shot也在移动中执行
			for(int i = 0; i < littleShip.length; i++) {
				littleShip[i].extraMove(map);
			}
			// Launches only while the attack action is current, on frame keyFrame[warriorId], and
			// on ticks where currLast equals Sys.FRAME_PER_MM. Because the target search runs
			// later in this method, the shot uses a target chosen on an earlier tick.
			if(anim.currActionId == ACTION_ATT + actionOffset && anim.currentFrameID == keyFrame[warriorId] &&
					anim.currLast == Sys.FRAME_PER_MM) {
				if(attTarget != null) {
					// The launch point is the centre of frame 0's first collision box, offset by
					// the ship's position.
					float wx = x + anim.getFrame(0).collides[0].centerX();
					float wy = y + anim.getFrame(0).collides[0].centerY();
					// Only ground targets (WALK_GROUND) get a projectile; the target and cooldown are
					// still reset either way.
					if(attTarget.bean.walkType == WALK_GROUND) {
						Age3_Airship arrow = Age3_Airship.newObject
								(map, wx, wy, attTarget.x, attTarget.y, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(arrow);
					}
					// Resetting the cooldown to 0 means the next attack waits a full bean.attDelay
					// ticks.
					attTarget = null;
					attDelayStep = 0;
				}
			}
			if(anim.isEnd()) {
				anim.setAction(ACTION_WALK+actionOffset, -1);
			}
			// The cooldown stops climbing once it reaches bean.attDelay.
			if(attDelayStep < bean.attDelay) {
				attDelayStep++;
			}
			//寻找攻击目标
			Role start = map.roleList.start;
			boolean findEnemy = false;
			float lastDistance = Float.MAX_VALUE;
			while(start != null) {
				// Ignores roles behind the ship relative to its side's direction along x.
				if(positive && start.x < x || !positive &&  start.x > x) {
					start = start.next;
					continue;
				}
				// Only the x gap counts, truncated to an int, so flying and ground targets at the
				// same x are equally close.
				float thsDistance = getDistance(start);
				//寻找范围内的目标里，最近一个为目标
				if(start instanceof Tower) {
					Tower tower = (Tower)start;
					if(tower.hp > 0 && tower.positive != positive && thsDistance <= bean.range) {
						if(thsDistance < lastDistance) {
							attTarget = tower;
							lastDistance = thsDistance;
							findEnemy = true;
						}
					}
				} else if(start instanceof Warrior) {
					Warrior warrior = (Warrior)start;
					if(warrior.hp > 0 && warrior.positive != positive && thsDistance <= bean.range) {
						// WALK_BOTH can hit any walkType; otherwise the walkType has to match.
						if(thsDistance < lastDistance && (bean.bulletType == WALK_BOTH || warrior.bean.walkType == bean.bulletType)) {
							attTarget = warrior;
							lastDistance = thsDistance;
							findEnemy = true;
						}
					}
				}
				start = start.next;
			}
			// The attack starts only with a target in range and a full cooldown, and it is not
			// restarted while already playing. It plays once, so isEnd returns the ship to
			// walking.
			if(findEnemy) {
				if(attDelayStep >= bean.attDelay) {
					if(anim.currActionId != ACTION_ATT + actionOffset) {
						anim.setAction(ACTION_ATT + actionOffset, 1);
					}
				}
			}
			if(!findEnemy) {
				// A current hurt action freezes the ship in place.
				if(anim.currActionId != ACTION_HURT + actionOffset) {
					float[] speeds = calcSpeed(x, y, targetX, targetY, getSpeed());
					this.x+=speeds[0];
					this.y+=speeds[1];
					for(int i = 0; i < littleShip.length; i++) {
						// Escorts are given only the horizontal component of this step.
						littleShip[i].move(speeds[0]);
					}
					moveDistance+=Math.abs(speeds[0]);
				}
			}
		}
		else {
			// After the fade completes, the ship is hidden and unlinked from roleList.
			if(dieStep < dieLimit) {
				dieStep++;
			} else {
				setVisible(false);
				map.roleList.remove(this);
			}
		}
		return true;
	}

	@Override
	public float getDistance(float tx, float ty) {
		return (int) Math.abs(tx-x);
	}
	
	@Override
	public float getDistance(Role role) {
		return (int) Math.abs(role.x-x);
	}

	private float getDamage() {
		if(!positive && Statics.BUG_MODE) {
			// Operator precedence makes enemyAttBase multiply only the random offset, not att or
			// powerAdd. In the other branch, att 50, powerAdd 25 and an offset of 4 give 79.
			return bean.att + powerAdd + Tool.getRandomIn(-bean.att/5, bean.att/5) * LevelData.enemyAttBase;
		} else {
			return bean.att + powerAdd + Tool.getRandomIn(-bean.att/5, bean.att/5);
		}
	}

	public float getSpeed() {
		return speed;
	}
	
	@Override
	public float[] calcSpeed(float x, float y, float tox, float toy,
			float linerSpeed) {
		// The step is normalised by Manhattan distance: dx -20, dy 0 and speed 2 give vx -2 and vy
		// 0. At the target itself, 0/0 yields NaN.
		float[] speed = new float[2];
		float xdis = (tox - x);
		float ydis = (toy - y);
		float tdis = Math.abs(xdis) + Math.abs(ydis);
		speed[0] = xdis / tdis * linerSpeed;
		speed[1] = ydis / tdis * linerSpeed;
		return speed;
	}

	public void hurt(float power) {
		// Further hits after death are ignored, so the bounty and the population change happen
		// once.
		if(hp <= 0) return;
		hp -= power;

		if(hp <= 0) {
			die();
		} else {
			anim.setAction(ACTION_HURT + actionOffset, 1);
		}
	}
	
	public void die() {
		die = true;
		dieStep = 0;
		anim.setAction(ACTION_DIE + actionOffset, 1);
		// Pays the opposing side the unit's money times warriorAwardRate.
		if(positive) {
			mm.logic.enemyMoney += bean.money * GameLogic.warriorAwardRate;
		} else {
			mm.logic.money += bean.money * GameLogic.warriorAwardRate;
		}
		mm.logic.subPopulation(warriorId, positive);
	}

	public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
		return true;
		
	}

	/**
	 * Order is a short, a boolean and seven floats, and load must mirror it exactly.
	 */
	public void save(DataBase dataBase) {
		dataBase.putShort(warriorId);
		dataBase.putBool(positive);
		dataBase.putFloat(x);
		dataBase.putFloat(y);
		dataBase.putFloat(targetX);
		dataBase.putFloat(targetY);
		dataBase.putFloat(maxHp);
		dataBase.putFloat(hp);
		dataBase.putFloat(moveDistance);
	}

	public void load(DataInputStream din) throws IOException {
		warriorId = din.readShort();
		// Goes through setPositive so that actionOffset matches the loaded side before init builds
		// the animation.
		setPositive(din.readBoolean());
		init();
		// These reads follow init, so the saved position, goal and health replace the freshly
		// initialised values.
		x = din.readFloat();
		y = din.readFloat();
		targetX = din.readFloat();
		targetY = din.readFloat();
		maxHp = din.readFloat();
		hp = din.readFloat();
		moveDistance = din.readFloat();
		// the children gather round the loaded place and head for the loaded target
		setLocation(x, y);
		setTarget(targetX, targetY);
	}
	
	/**
	 * Scales the base score by difficulty: diff 0 keeps bean.score, and diff 1 doubles it.
	 */
	public int getScore() {
		return (((AgeOfWarMapManager)map.mm).diff+1) * bean.score;
	}

}
