/*
 * A flying unit tied to a WarShip that bobs vertically, hunts opposite-side units in sight and
 * fires Age3_Airship projectiles at them. It carries three shots; once they are spent it flies
 * back to a point 100 above the mother ship and refills there. While shots remain, extraMove waits
 * out the attack delay, closes in along x until in range, fires, then rescans the role list for a
 * random target or heads toward targetX/targetY. Returning and firing with sound both read the
 * mother ship, so setMotherShip must be called first.
 */
package com.brivavan.ageofwar.warrior;

import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.GameLogic;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.bullet.Age3_Airship;
import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.LevelData;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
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

public class LittleShip extends Warrior {

	/**
	 * Vertical bob added when drawing, moving one pixel per tick between -1 and offyMax.
	 */
	public int offY = 0;
	public int offyMax = 30;
	public boolean offyAdd = false;
	/**
	 * Shots left before the ship must return; fires lower it, and a visit to the mother ship
	 * restores it to 3.
	 */
	float attSumRemain = 3;
	float sight = 600;
	/**
	 * Firing range, set once per instance with a random part on top of 60.
	 */
	float range = 60+Tool.getRandom(40);
	public static final int ACTION_WALK = 0;
	public static final int ACTION_ATT = 1;
	public static final int ACTION_HURT = 2;
	public static final int ACTION_DIE = 3;
	public Warrior attTarget;
	private WarShip motherShip;
	public float moveDistance;

	/**
	 * Horizontal step per tick while the target is out of range.
	 */
	float spd = 6;

	/**
	 * True only while the ship is flying back to refill.
	 */
	public boolean behind;

	public LittleShip() {
		id = -1;
		bean = Enemys.datas[0];
	}

	public LittleShip(int warriorId, AgeOfWarMapManager mm, boolean positive) {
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

	public void setMotherShip(WarShip ship) {
		this.motherShip = ship;
	}

	public void init() {
		bean = Enemys.datas[warriorId];

		if (!Statics.BUG_MODE) {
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
				powerAdd = (int) (bean.att
						* (mm.level * LevelData.atkAddPercent))
						* (mm.diff + 1);
				hpAdd = (int) (bean.hp
						* (mm.level * LevelData.hpAddPercent))
						* (mm.diff + 1);
			}
		}
		speed = bean.speed;
		maxHp = hp = bean.hp + hpAdd;

		anim = new Playerr(Sys.spriteRoot + "E_Bullet2", true, true);
		// Every ship uses the same fixed action of the E_Bullet2 sprite.
		anim.setAction(6, -1);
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
		// With no shots left the ship heads at speed 10 for a point 100 above the mother ship and
		// skips attacking and scanning this tick.
		if (attSumRemain <= 0) {
			behind=true;
			float speeds[] = calcSpeed(x, y, motherShip.x, motherShip.y-100.0f, 10);
			x += speeds[0];
			y += speeds[1];
			moveDistance += Math.abs(speeds[0]);
			// Only the x-gap is checked, so the refill can happen at any height.
			if (getDistance(motherShip) <= 10) {//refresh
				attSumRemain = 3;
			}
			return true;
		}

		behind = false;

		if (attDelayStep < bean.attDelay) {
			attDelayStep += 1;
		} else {
			if (attTarget != null) {
				// In range: spends a shot, launches a projectile that carries the damage and
				// target, sets the target's showFlash to 3, clears the target and restarts the
				// delay.
				if (attTarget.getDistance(this) < range) {
					if (attSumRemain > 0) {
						attSumRemain -= 1;
					}
					float wx = x;
					float wy = y;
					Age3_Airship arrow = Age3_Airship.newObject(map, wx, wy,
							attTarget.x, attTarget.y, getDamage(), attTarget);
					AgeOfWarMapManager.addExplo(arrow);
					attTarget.showFlash = 3;
					attTarget = null;
					attDelayStep = 0;

					if (Global.enableSound) {
						SoundPlayer.play(this.motherShip.bean.anim);
					}
				} else {
					// Out of range, the ship closes in along x only, spd per tick.
					if (x < attTarget.x) {
						x += spd;
					} else {
						x -= spd;
					}
				}
			}
		}

		// Roles behind the ship are skipped; the rest are kept if alive, on the other side and
		// within sight, warriors also needing a matching walk type.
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
			moveDistance += Math.abs(speeds[0]);
		} else {
			// The scan runs even with a target held, so any tick with candidates replaces
			// attTarget with a random pick.
			attTarget = picklist.get(Tool.getRandom(picklist.size()));
		}
		return true;
	}

	/**
	 * Both overloads measure only the horizontal gap, truncated to a whole number.
	 */
	public float getDistance(float ox, float oy) {
		return (int) Math.abs(ox - x);
	}

	public float getDistance(Role role) {
		return (int) Math.abs(role.x - x);
	}

	/**
	 * The random spread is up to a fifth of att; in bug mode for enemies, precedence applies
	 * enemyAttBase to that spread alone.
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
	 * Scales each axis by its share of |dx|+|dy|: dx 20, dy 20 at speed 10 gives (5, 5).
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
	 * Damage after hp reaches zero is ignored, so die is not called twice.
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
	 * The reward goes to the side that killed it, bean.money times warriorAwardRate, and the
	 * owner's population count drops.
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
	 * Writes fields in the order load reads them.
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
	 * init must run after warriorId and positive are read, since it reads both; the saved hp and
	 * maxHp then overwrite the values it sets.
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
	 * Score is bean.score times diff + 1.
	 */
	public int getScore() {
		return (((AgeOfWarMapManager) map.mm).diff + 1) * bean.score;
	}

	/**
	 * External shifts move the ship only while it has no attack target.
	 */
	public void move(float value) {
		if (attTarget==null) {
			x += value;
		}
	}

	/**
	 * Ticks since the last shot; firing resets it to 0.
	 */
	public int attDelayStep;
}
