/*
 * Runs a unit that escorts three LittleBug children. init loads stats from
 * Enemys.datas[warriorId], adds attack and HP bonuses from shop upgrades or from level and
 * difficulty, builds the animation and creates the children. Each tick while alive, extraMove
 * advances the animation and children and scans map.roleList for the nearest live opposing target
 * ahead within range. The unit walks toward targetX/targetY only when no such target is found.
 * hurt and die lead into a 90-tick fade, after which the unit hides and leaves the role list.
 * setLocation and setTarget pass position and goal on to the children, and save and load use one
 * shared field order.
 */
package com.brivavan.ageofwar.warrior;

import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.GameLogic;
import com.brivavan.ageofwar.Statics;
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

public class MotherBug extends Warrior {

	
	/**
	 * Base action ids; every setAction call adds actionOffset, so the same four ids can address a
	 * second block of actions.
	 */
	public static final int ACTION_WALK = 0;
	public static final int ACTION_ATT = 1;
	public static final int ACTION_HURT = 2;
	public static final int ACTION_DIE = 3;
	
	/**
	 * Counts fade ticks from 0 up to dieLimit; at 45 of 90 the body is drawn at alpha 0.5.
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
	 * Sum of absolute horizontal steps taken while walking; it is saved and restored with the
	 * unit.
	 */
	public float moveDistance;
	
	private float[] speedXY = new float[2];
	//子舰体
	public LittleBug[] littleBugs;
	
	private int age;
	
	public MotherBug() {
		id = -1;
		bean = Enemys.datas[0];
	}

	/**
	 * The map manager must already carry map, level, diff and logic. setPositive has to run before
	 * init, because init reads both positive and actionOffset.
	 */
	public MotherBug(int id, int age, AgeOfWarMapManager mm,
			boolean positive) {
		this.mm = mm;
		map = mm.map;
		this.id = -1;
		warriorId = id;
		this.age = age;
		setPositive(positive);
		init();
	}

	public void init() {

		bean = Enemys.datas[warriorId];
				
		if(!Statics.BUG_MODE) {
			try {
				// A shop level of 1 adds nothing. For example, bean.hp 100 at shop level 3 gives
				// hpLvl 2 and hpAdd 100*2/2 = 100. Any exception leaves the bonus at its current
				// value.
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
				// The cast truncates before the difficulty factor. If bean.att*level*atkAddPercent
				// is 12.7 and diff is 1, powerAdd is 12*2 = 24.
				powerAdd = (int)(bean.att*(mm.level*LevelData.atkAddPercent))*(mm.diff+1);
				hpAdd = (int)(bean.hp*(mm.level*LevelData.hpAddPercent))*(mm.diff+1);
			}
		}
		
		speed = bean.speed;
		// Only hpAdd feeds health; the unit starts at full health with maxHp equal to base HP plus
		// hpAdd.
		this.maxHp = hp = bean.hp + hpAdd;
		
		if(bean.freeRotate) {
			anim = new Playerr((Sys.spriteRoot + (bean.anim)), true, true);
		} else anim = new Playerr((Sys.spriteRoot + (bean.anim)));

		// Only opposing units in BUG_MODE are drawn at 70% scale.
		if(Statics.BUG_MODE && !positive){
			anim.setScale(0.7f);
		}
		
		attArea = anim.getFrame(0).getCollisionAreas();
		anim.setAction(ACTION_WALK+actionOffset, -1);
		setRect();
		// Places the HP bar 50 units beyond the edge given by frame 0's rectangle y.
		hpHeight = -(int) anim.getFrame(0).getRectangle().y + 50;
		hpLength = hpAni.getFrame(0).getRectangle().width;
		// Three children share this unit's warriorId and side, and each is linked back to this
		// unit through setMotherShip.
		littleBugs = new LittleBug[3];
		for(int i = 0; i < littleBugs.length; i++) {
			littleBugs[i] = new LittleBug(warriorId, mm, positive);
			littleBugs[i].setMotherShip(this);
		}
		
	}

	/**
	 * Each child gets a fresh random offset of up to 100 on each axis, so every call reshuffles
	 * the group.
	 */
	public void setLocation(float x, float y) {
		super.setLocation(x, y);
		for(int i = 0; i < littleBugs.length; i++) {
			littleBugs[i].setLocation(Tool.getRandomIn(-100, 100) + x, Tool.getRandomIn(-100, 100) + y);
		}
	}
	
	public void setTarget(float tx, float ty) {
		this.targetX = tx;
		this.targetY = ty;
		for(int i = 0; i < littleBugs.length; i++) {
			littleBugs[i].setTarget(tx, ty);
		}
	}

	/**
	 * Opposing units outside BUG_MODE use action ids shifted by 4. Every other case uses the
	 * unshifted ids.
	 */
	public void setPositive(boolean positive) {
		this.positive = positive;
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
		for(int i = 0; i < littleBugs.length; i++) {
			littleBugs[i].clear();
		}
		// After clear, littleBugs is null, so any later draw, move or setLocation on this object
		// throws.
		littleBugs = null;
	}
	
	public void reload() {
	}

	/**
	 * Children flagged behind are painted before the body and the rest after it, so the group
	 * layers around the body. Once dead, only the body is drawn, with alpha falling linearly to 0
	 * over dieLimit ticks. The colour is then reset to opaque so later drawing is unaffected.
	 */
	public void drawBody(Graphics g, float offx, float offy) {
		if(!die) {
			for(int i = 0; i < littleBugs.length; i++) {
				if(littleBugs[i].behind) {
					littleBugs[i].drawBody(g, offx, offy);
				}
			}
			anim.paint(g, x + offx, y + offy);
			for(int i = 0; i < littleBugs.length; i++) {
				if(!littleBugs[i].behind) {
					littleBugs[i].drawBody(g, offx, offy);
				}
			}
		}
		else {
			float a = (dieLimit - dieStep) / (float)dieLimit;
			g.setColor(1, 1, 1, a);
			anim.paint(g, x + offx, y + offy);
			g.setColor(1, 1, 1, 1);
		}
		// No bar is drawn once hp reaches 0, which covers the whole death fade.
		if(hp <= 0) return;	
		float percent = hp / maxHp;		
		// The coloured bar (frame 1 for positive units, frame 2 otherwise) is scaled by percent
		// and shifted by half the missing length. With hpLength 60 and percent 0.25, the shift is
		// 22.5, offset by the extra 1 that is added below 0.5.
		hpAni.getFrame(positive ? 1 : 2).paintFrame(g,
				x + offx - (1 - percent) * hpLength / 2f + (percent < 0.5f ? 1
						: 0), y + offy - hpHeight, 0, true, percent, 1);
		hpAni.getFrame(0).paintFrame(g, x + offx, y + offy - hpHeight);
	}
	
	protected void playAniState(PMap map) {
		
	}

	protected boolean extraMove(PMap map) {
		anim.playAction();
		if(!die){
			for(int i = 0; i < littleBugs.length; i++) {
				littleBugs[i].extraMove(map);
			}
			if(anim.isEnd()) {
				anim.setAction(ACTION_WALK + actionOffset, -1);
			}
			// The cooldown counts up to bean.attDelay and then holds there.
			if(attDelayStep < bean.attDelay) {
				attDelayStep++;
			}
			//寻找攻击目标
			Role start = map.roleList.start;
			boolean findEnemy = false;
			float lastDistance = Float.MAX_VALUE;
			while(start != null) {
				// Skips roles behind this unit: positive units consider only roles at x or beyond,
				// others only roles at x or below.
				if(positive && start.x < x || !positive &&  start.x > x) {
					start = start.next;
					continue;
				}
				// Distance is horizontal only and truncated to an int, so height differences never
				// affect range checks.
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
						// WALK_BOTH hits every target; otherwise the target's walkType has to
						// match this unit's bulletType.
						if(thsDistance < lastDistance && (bean.bulletType == WALK_BOTH || warrior.bean.walkType == bean.bulletType)) {
							attTarget = warrior;
							lastDistance = thsDistance;
							findEnemy = true;
						}
					}
				}
				start = start.next;
			}
			// Any target in range halts movement, and the unit also stands still while the hurt
			// action is current.
			if(!findEnemy) {
				if(anim.currActionId != ACTION_HURT + actionOffset) {
					float[] speeds = calcSpeed(x, y, targetX, targetY, getSpeed());
					this.x+=speeds[0];
					this.y+=speeds[1];
					moveDistance+=Math.abs(speeds[0]);
				}
			}
		}
		else {
			// The unit fades for dieLimit ticks, then is hidden and unlinked from roleList.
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

	private int getDamage() {
		// Damage is att plus a random spread of up to a fifth of att either way; for example, att
		// 50 uses getRandomIn(-10, 10).
		return bean.att + Tool.getRandomIn(-bean.att/5, bean.att/5);
	}

	public float getSpeed() {
		return speed;
	}
	
	@Override
	public float[] calcSpeed(float x, float y, float tox, float toy,
			float linerSpeed) {
		// Divides linerSpeed by the Manhattan distance so that |vx|+|vy| equals it. For dx 30, dy
		// 10 and speed 4, tdis is 40, vx is 3 and vy is 1. At the target itself, 0/0 gives NaN.
		float[] speed = new float[2];
		float xdis = (tox - x);
		float ydis = (toy - y);
		float tdis = Math.abs(xdis) + Math.abs(ydis);
		speed[0] = xdis / tdis * linerSpeed;
		speed[1] = ydis / tdis * linerSpeed;
		return speed;
	}

	public void hurt(float power) {
		// Hits are ignored once hp is 0 or below, so die() and its money award run only once.
		if(hp <= 0) return;
		hp -= power;

		if(hp <= 0) {
			die();
		} else {
			// Hurt plays once; when it ends, extraMove switches back to the looping walk action.
			anim.setAction(ACTION_HURT + actionOffset, 1);
		}
	}
	
	/**
	 * The bounty goes to the opposing side: a dying positive unit pays enemyMoney and an opposing
	 * unit pays money, each scaled by warriorAwardRate.
	 */
	public void die() {
		die = true;
		dieStep = 0;
		anim.setAction(ACTION_DIE + actionOffset, 1);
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
	 * Writes a short, a boolean and seven floats, and load reads them back in exactly this order.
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
		positive = din.readBoolean();
		// init() runs before the saved values are read so it cannot overwrite them.
		init();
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
	 * For example, diff 2 and bean.score 10 give a score of 30.
	 */
	public int getScore() {
		return (((AgeOfWarMapManager)map.mm).diff+1) * bean.score;
	}

}
