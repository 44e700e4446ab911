/*
 * A flying unit launched from a MotherBug that bobs up and down, drifts toward its target point
 * and dives onto opposite-side units in sight. Each tick extraMove updates the bob offset, waits
 * out the attack delay, steps toward or strikes attTarget, then rescans the map's role list ahead
 * of it for living enemy towers and warriors. With no candidate it moves toward targetX/targetY;
 * otherwise a random candidate becomes attTarget. A strike reads the mother ship's position, so
 * setMotherShip must be called before the first hit.
 */
package com.brivavan.ageofwar.warrior;

import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.GameLogic;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.bullet.BaseBullet;
import com.brivavan.ageofwar.bullet.Explo;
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
import java.util.ArrayList;

public class LittleBug extends Warrior {

	/**
	 * Vertical bob added when drawing; extraMove swings it one pixel per tick between -1 and
	 * offyMax.
	 */
	public int offY = 0;
	public int offyMax = 30;
	public boolean offyAdd = false;
	/**
	 * Target pick radius, compared with this class's getDistance, which measures only the x-gap.
	 */
	float sight = 600;
	public static final int ACTION_WALK = 0;
	public static final int ACTION_ATT = 1;
	public static final int ACTION_HURT = 2;
	public static final int ACTION_DIE = 3;
	public Warrior attTarget;
	private MotherBug ship;
	public float moveDistance;

	/**
	 * Dive speed toward attTarget; the strike lands once the target reports a distance below this
	 * value.
	 */
	float spd = 12;

	public boolean behind = true;

	/**
	 * Sets only id and a default data row; map and mm stay unset until assigned elsewhere.
	 */
	public LittleBug() {
		id = -1;
		bean = Enemys.datas[0];
	}

	public LittleBug(int warriorId, AgeOfWarMapManager mm, boolean positive) {
		this.mm = mm;
		this.map = mm.map;

		this.id = -1;
		this.warriorId = warriorId;
		setPositive(positive);

		init();
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
	}

	public void setMotherShip(MotherBug ship) {
		this.ship = ship;
	}

	/**
	 * Loads bean by warriorId, then sets bonuses: outside bug mode and for player-side units in
	 * bug mode, each shop level above 1 adds half the base stat, so att 45 at shop level 2 gives
	 * powerAdd 45*1/2 = 22 by integer division. Enemy units in bug mode scale by map level and
	 * difficulty instead.
	 */
	public void init() {
		bean = Enemys.datas[warriorId];

		if (!Statics.BUG_MODE) {
			try {
				// Each bonus has its own try block, so a failed shop lookup leaves only that bonus
				// at its old value.
				int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET
						+ warriorId] - 1;
				powerAdd = bean.att * level / 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET
						+ warriorId] - 1;
				hpAdd = bean.hp * level / 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Statics.BUG_MODE) {
			if (positive) {
				try {
					int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET
							+ warriorId] - 1;
					powerAdd = bean.att * level / 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET
							+ warriorId] - 1;
					hpAdd = bean.hp * level / 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The cast truncates before the difficulty factor: if bean.att*level*atkAddPercent
				// comes to 10.6, it becomes 10, then 20 at diff 1.
				powerAdd = (int) (bean.att
						* (mm.level * LevelData.atkAddPercent))
						* (mm.diff + 1);
				hpAdd = (int) (bean.hp
						* (mm.level * LevelData.hpAddPercent))
						* (mm.diff + 1);
			}
		}
		speed = bean.speed;
		// hp and maxHp start equal, both including the bonus.
		maxHp = hp = bean.hp + hpAdd;

		anim = new Playerr(Sys.spriteRoot + "E_Bullet3", true, true);
		// Action index comes from warriorId in groups of six: ids 24 to 29 use action 22, ids 30
		// to 35 use action 23.
		anim.setAction(22 + (((warriorId - 24) / 6)), -1);
	}

	public void clear() {
		if (anim != null) {
			anim.clear();
			anim = null;
		}
	}

	public void reload() {

	}

	public void drawBody(Graphics g, float offx, float offy) {
		anim.paint(g, x + offx, y + offY + offy);
	}

	protected void playAniState(PMap map) {

	}

	protected boolean extraMove(PMap map) {

		if (offyAdd) {
			offY ++;
			if (offY >= offyMax) {
				offyAdd = false;
			}
		} else {
			offY --;
			if (offY < 0) {
				offyAdd = true;
			}
		}
		
		anim.playAction();
		
		// After each strike the bug waits attDelay ticks before it can dive again.
		if (attDelayStep < bean.attDelay) {
			attDelayStep += 1;
		} else {
			if (attTarget != null) {
				// A hit deals damage, spawns an explosion at the bug's own spot, and places it
				// back within 50 units of the mother ship on each axis.
				if (attTarget.getDistance(this) < spd) {
					attTarget.hurt(getDamage());
					AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot
							+ "E_Bullet3", 26, x, y, true));
					anim.setRotate(0);
					setLocation(ship.x + Tool.getRandomIn(-50, 50),
							ship.y + Tool.getRandomIn(-50, 50));
					attTarget = null;
					attDelayStep = 0;
				} else {
					float speed[] = calcSpeed(x, y, attTarget.getX(),
							attTarget.getY(), spd);
					x += speed[0];
					y += speed[1];
					int a = getAngle(speed);
					// Turns the sprite to face the move direction; a heading of 0 degrees gives
					// rotation 270.
					anim.setRotate(-a + 270);
					anim.playAction();
				}
			}
		}

		// Roles behind the unit, left of it when positive and right when not, are skipped; the
		// candidate list is rebuilt every tick.
		Role start = map.roleList.start;
		ArrayList<Warrior> picklist = new ArrayList<Warrior>();
		while (start != null) {
			if ((positive && start.x < x) || (!positive && start.x > x)) {
				start = start.next;
				continue;
			}

			float thsDistance = getDistance(start);
			if (start instanceof Tower) {
				Tower t = (Tower) start;
				if (t.hp > 0 && t.positive != positive && thsDistance <= sight) {
					picklist.add(t);
				}
			} else if (start instanceof Warrior) {
				Warrior w = (Warrior) start;
				if (w.hp > 0 && w.positive != positive && thsDistance <= sight) {
					// WALK_BOTH hits any walk type; otherwise only units whose walkType equals
					// bulletType.
					if (bean.bulletType == WALK_BOTH
							|| w.bean.walkType == bean.bulletType) {
						picklist.add(w);
					}
				}
			}
			start = start.next;
		}

		if (picklist.size() == 0) {
			float speeds[] = calcSpeed(x, y, targetX, targetY, getSpeed());
			x += speeds[0];
			y += speeds[1];
			// moveDistance grows by horizontal travel only.
			moveDistance += Math.abs(speeds[0]);
		} else {
			// The scan also runs while diving, so a fresh random pick replaces attTarget on any
			// tick with a candidate in sight.
			attTarget = picklist.get(Tool.getRandom(picklist.size()));
		}
		return true;
	}

	/**
	 * Uses the index of the first tanTable entry above dy/dx as the angle, adding 180 when moving
	 * left; if no entry is larger, the result is 0.
	 */
	protected int getAngle(float speed[]) {
		int a = 0;
		float tan = speed[1] / speed[0];
		for (int j = 0; j < BaseBullet.tanTable.length; j++) {
			if (tan < BaseBullet.tanTable[j]) {
				a = j;
				if (speed[0] < 0) {
					a += 180;
				}
				break;
			}
		}
		return a;
	}

	/**
	 * Both overloads give only the horizontal gap, truncated to a whole number: x 10.7 against 3
	 * gives 7.
	 */
	public float getDistance(float ox, float oy) {
		return (int) Math.abs(ox - x);
	}

	public float getDistance(Role role) {
		return (int) Math.abs(role.x - x);
	}

	/**
	 * Adds a random spread of up to a fifth of att to att plus powerAdd; for enemies in bug mode,
	 * operator precedence makes enemyAttBase scale only that spread.
	 */
	private float getDamage() {
		return (!positive && Statics.BUG_MODE) ? bean.att + powerAdd
				+ Tool.getRandomIn(-bean.att / 5, bean.att / 5)
				* LevelData.enemyAttBase : bean.att + powerAdd
				+ Tool.getRandomIn(-bean.att / 5, bean.att / 5);
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * Splits linerSpeed between the axes by each axis's share of the Manhattan distance, so dx 30,
	 * dy 10 at speed 12 gives (9, 3).
	 */
	@Override
	public float[] calcSpeed(float x, float y, float tox, float toy,
			float linerSpeed) {
		float[] speed = new float[2];
		float xdis = tox - x;
		float ydis = toy - y;
		float tdis = Math.abs(xdis) + Math.abs(ydis);
		speed[0] = (xdis / tdis) * linerSpeed;
		speed[1] = (ydis / tdis) * linerSpeed;
		return speed;
	}

	/**
	 * Hits are ignored once hp is at or below zero, so die runs once per life.
	 */
	public void hurt(float power) {
		if (hp <= 0) {
			return;
		}
		hp -= power;
		if (hp <= 0) {
			die();
		} else {
			anim.setAction(actionOffset + ACTION_HURT, 1);
		}
	}

	public int dieStep;
	public boolean die;
	public int dieLimit = 90;

	/**
	 * Killing a player-side unit pays the enemy and killing an enemy pays the player, bean.money
	 * times warriorAwardRate, and the owner's population drops.
	 */
	public void die() {
		die = true;
		dieStep = 0;
		anim.setAction(actionOffset + ACTION_DIE, 1);

		if (positive) {
			mm.logic.enemyMoney += bean.money * GameLogic.warriorAwardRate;
		} else {
			mm.logic.money += bean.money * GameLogic.warriorAwardRate;
		}
		mm.logic.subPopulation(warriorId, positive);
	}

	public void setTarget(float targetX, float targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	/**
	 * Always reports itself on screen.
	 */
	public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
		return true;
	}

	/**
	 * Field order here must match load exactly.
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

	/**
	 * init runs right after id and side are read, so the saved hp and maxHp then overwrite its
	 * fresh values.
	 */
	public void load(DataInputStream din) throws IOException {
		warriorId = din.readShort();
		positive = din.readBoolean();
		init();
		x = din.readFloat();
		y = din.readFloat();
		targetX = din.readFloat();
		targetY = din.readFloat();
		maxHp = din.readFloat();
		hp = din.readFloat();
		moveDistance = din.readFloat();
	}

	/**
	 * Score scales with difficulty: diff 2 gives three times bean.score.
	 */
	public int getScore() {
		return (((AgeOfWarMapManager) map.mm).diff + 1) * bean.score;
	}

	/**
	 * Shifts x only while no attack target is set, so a diving bug keeps its course.
	 */
	public void move(float value) {
		if (attTarget==null) {
			x += value;
		}
	}

	/**
	 * Ticks since the last strike, reset to 0 after each hit.
	 */
	public int attDelayStep;
}
