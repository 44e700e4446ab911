/*
 * A battlefield unit for either side. Its stats come from Enemys.datas[warriorId] plus shop-level
 * or level-based bonuses, and its animation actions are shifted by side. Each tick extraMove
 * advances the animation and fades out and removes a dead unit. When the attack animation reaches
 * this unit's key frame, it damages attTarget directly or spawns a bullet chosen by warriorId. It
 * then scans the map's role list for the nearest live enemy tower or warrior ahead and in range,
 * and either starts an attack once the cooldown allows or walks toward targetX/targetY. hurt and
 * die update hp, kill rewards and population through mm.logic, and save and load write and read
 * the same fields in the same order.
 */
package com.brivavan.ageofwar.warrior;

import com.badlogic.gdx.graphics.GL20;
import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.GameLogic;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.bullet.Age0_Airship;
import com.brivavan.ageofwar.bullet.Age0_Arrow_Walk;
import com.brivavan.ageofwar.bullet.Age0_Dragon;
import com.brivavan.ageofwar.bullet.Age0_Stone_Walk;
import com.brivavan.ageofwar.bullet.Age1_Airship;
import com.brivavan.ageofwar.bullet.Age1_Arrow_Walk;
import com.brivavan.ageofwar.bullet.Age1_Cannon_Walk;
import com.brivavan.ageofwar.bullet.Age1_Helicopter;
import com.brivavan.ageofwar.bullet.Age2_Airship;
import com.brivavan.ageofwar.bullet.Age2_Helicopter;
import com.brivavan.ageofwar.bullet.Age2_Helicopter_Fly;
import com.brivavan.ageofwar.bullet.Age2_Rocket_Walk;
import com.brivavan.ageofwar.bullet.Age2_Tank_Walk;
import com.brivavan.ageofwar.bullet.Age3_Airship;
import com.brivavan.ageofwar.bullet.Age3_Helicopter;
import com.brivavan.ageofwar.bullet.Age3_Tank_Walk;
import com.brivavan.ageofwar.bullet.BaseBullet;
import com.brivavan.ageofwar.bullet.Bug_Bullet01;
import com.brivavan.ageofwar.bullet.Bug_Bullet04;
import com.brivavan.ageofwar.bullet.Bug_bullet03;
import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.LevelData;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

public class Warrior extends Role {

	/**
	 * Action ids 0-3 are walk, attack, hurt and die for the first sprite set; actionOffset adds 4
	 * for the other side outside bug mode.
	 */
	public static final int ACTION_WALK = 0;
	public static final int ACTION_ATT = 1;
	public static final int ACTION_HURT = 2;
	public static final int ACTION_DIE = 3;

	/**
	 * Values of bean.walkType, and also of bean.bulletType, where WALK_BOTH lets a unit target
	 * ground and sky warriors alike.
	 */
	public static final int WALK_GROUND = 0;
	public static final int WALK_SKY = 1;
	public static final int WALK_BOTH = 2;

	/**
	 * Side of the unit; it sets the sign of the muzzle offset and shot vx, which roles count as
	 * ahead, the HP bar frame and which side gets the kill reward.
	 */
	public boolean positive;
	public boolean die;
	/**
	 * Ticks since death, counted from 0 up to dieLimit; drawBody turns it into the fade alpha.
	 */
	public int dieStep;

	public int actionOffset;
	public Warrior attTarget;
	/**
	 * Attack cooldown counter, reset to 0 after each shot and raised by one per tick until it
	 * reaches bean.attDelay.
	 */
	public int attDelayStep;
	public int warriorId;

	public float hp;
	public float maxHp;
	/**
	 * Bonuses added to bean.hp and bean.att, computed in init.
	 */
	public float hpAdd;
	public float powerAdd;

	/**
	 * Static, so every warrior shares one HP sprite: frame 0 is drawn at full width over the fill,
	 * and frames 1 and 2 are the scaled fill for each side.
	 */
	public static Playerr hpAni = new Playerr(Sys.spriteRoot + "HP");
	/**
	 * Collision areas of the first frame of anim, read in init.
	 */
	public CollisionArea[] attArea;

	public Enemys.EnemysBean bean;
	public float targetX, targetY;

	public float speed;
	public AgeOfWarMapManager mm;

	public Playerr shadow;
	public int showFlash;

	/**
	 * Sum of absolute x steps taken while walking; y steps are not counted.
	 */
	public float moveDistance;

	/**
	 * Pixels above y at which the HP bar is drawn, taken from the first walk frame's rectangle as
	 * -rect.y + 30.
	 */
	public int hpHeight;
	/**
	 * Width of HP frame 0; the fill's offset is derived from it.
	 */
	public float hpLength;

	/**
	 * Filled by both constructors. In each block of six ids (0-5, 6-11, ...), positions 1, 3, 4
	 * and 5 are true and 0 and 2 are false; for example 7, 9, 10 and 11 are true and 6 and 8 are
	 * false.
	 */
	public boolean[] longRange = new boolean[48];

	/**
	 * Indexed by warriorId: the frame of the attack action on which extraMove delivers the hit.
	 * For example, warriorId 1 fires on frame 7.
	 */
	public int[] keyFrame = { 5, 7, 5, 5, 3, 3, 5, 7, 5, 1, 7, 1, 3, 3, 2, 1, 1, 4, 3, 3, 3, 3, 3, 3, 2, 1, 3, 3, 3, 3, 2, 1, 3, 3, 3, 3, 2, 1, 3, 3, 3, 3, 2, 1, 3, 3, 3, 3 };

	private float[] speedXY = new float[2];

	/**
	 * Created lazily by showFlame and drawn by drawBody while its action has not ended.
	 */
	private Playerr flame;

	/**
	 * bean is set to the Enemys.datas[0] row and init is not called, so anim, shadow and mm stay
	 * unset until they are assigned elsewhere or init runs through load.
	 */
	public Warrior() {
		for (int i = 0; i < longRange.length; i++) {
			switch (i) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			case 9:
			case 10:
			case 11:
			case 13:
			case 15:
			case 16:
			case 17:
			case 19:
			case 21:
			case 22:
			case 23:
			case 25:
			case 27:
			case 28:
			case 29:
			case 31:
			case 33:
			case 34:
			case 35:
			case 37:
			case 39:
			case 40:
			case 41:
			case 43:
			case 45:
			case 46:
			case 47:
				longRange[i] = true;
				break;
			default:
				longRange[i] = false;
				break;
			}
		}
		id = -1;
		bean = Enemys.datas[0];
	}

	public Warrior(int id, AgeOfWarMapManager mm, boolean positive) {
		for (int i = 0; i < longRange.length; i++) {
			switch (i) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			case 9:
			case 10:
			case 11:
			case 13:
			case 15:
			case 16:
			case 17:
			case 19:
			case 21:
			case 22:
			case 23:
			case 25:
			case 27:
			case 28:
			case 29:
			case 31:
			case 33:
			case 34:
			case 35:
			case 37:
			case 39:
			case 40:
			case 41:
			case 43:
			case 45:
			case 46:
			case 47:
				longRange[i] = true;
				break;
			default:
				longRange[i] = false;
				break;
			}
		}

		// mm and map are set before setPositive and init, because init reads mm.level and mm.diff
		// for bug-mode enemies and uses actionOffset for the first action.
		this.mm = mm;
		this.map = mm.map;
		this.id = -1;
		warriorId = id;
		setPositive(positive);
		init();
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
		// In bug mode both sides use actions 0-3. Otherwise the side with positive false uses 4-7,
		// so its attack is action 5.
		actionOffset = positive || Statics.BUG_MODE ? 0 : 4;
	}

	/**
	 * Rebuilds stats and sprites from bean. warriorId and setPositive must be set first, since
	 * they select the row, the bonus formula and the action offset.
	 */
	public void init() {
		bean = Enemys.datas[warriorId];
		if (!Statics.BUG_MODE) {
			try {
				// The shop bonus adds half the base value per level above 1: att 20 at shop level
				// 3 gives 20*(3-1)/2 = 20. Any exception is printed and leaves powerAdd unchanged.
				powerAdd = bean.att * (AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET + warriorId] - 1) / 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				hpAdd = bean.hp * (AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET + warriorId] - 1) / 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Statics.BUG_MODE) {
			if (positive) {
				try {
					powerAdd = bean.att * (AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET + warriorId] - 1) / 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					hpAdd = bean.hp * (AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.WARRIOR_OFFSET + warriorId] - 1) / 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Bug-mode enemies scale by mm.level and mm.diff instead: (int)(att * level *
				// atkAddPercent), times diff+1, so diff 0 adds the base amount and diff 2 triples
				// it.
				powerAdd = (int) (bean.att * (mm.level * LevelData.atkAddPercent)) * (mm.diff + 1);
				hpAdd = (int) (bean.hp * (mm.level * LevelData.hpAddPercent)) * (mm.diff + 1);
			}
		}
		speed = bean.speed;

		if (Statics.BUG_MODE && !positive) {
			// For bug-mode enemies enemyHpBase multiplies base and bonus together; hp and maxHp
			// start equal in both branches.
			maxHp = hp = (bean.hp + hpAdd) * LevelData.enemyHpBase;
		} else {
			maxHp = hp = bean.hp + hpAdd;
		}

		// freeRotate selects the Playerr constructor with two extra true flags.
		if (bean.freeRotate) {
			anim = new Playerr(Sys.spriteRoot + bean.anim, true, true);
		} else {
			anim = new Playerr(Sys.spriteRoot + bean.anim);
		}
		if (Statics.BUG_MODE && !positive) {
			anim.setScale(0.7f);
		}
		shadow = new Playerr(Sys.spriteRoot + "Shadow");
		// Must follow creation of anim, since attArea and hpHeight read frame data from it.
		attArea = anim.getFrame(0).getCollisionAreas();
		// extraMove switches back to this walk action whenever the current action ends.
		anim.setAction(actionOffset + ACTION_WALK, -1);
		setRect();
		hpHeight = -(int) anim.getCurrAction().getFrame(0).getRectangle().y + 30;
		hpLength = hpAni.getFrame(0).getRectangle().width;
	}

	/**
	 * Releases the three sprites this unit creates and nulls them; the shared hpAni is left alone.
	 */
	public void clear() {
		if (anim != null) {
			anim.clear();
			anim = null;
		}
		if (flame != null) {
			flame.clear();
			flame = null;
		}
		if (shadow != null) {
			shadow.clear();
			shadow = null;
		}
	}

	public void reload() {
	}

	public void drawBody(Graphics g, float offx, float offy) {
		// The shadow sheet has one frame per warriorId. Sky units' shadows are drawn lower by
		// FLY_HEIGHT - LAND_HEIGHT so they land on the ground line.
		if (bean.walkType == WALK_SKY) {
			shadow.getFrame(warriorId).paintFrame(g, x + offx, y + Statics.FLY_HEIGHT - Statics.LAND_HEIGHT + offy);
		} else {
			shadow.getFrame(warriorId).paintFrame(g, x + offx, y + offy);
		}
		if (die) {
			// Alpha falls linearly from 1 to 0 across the fade: dieStep 45 of 90 gives 0.5. The
			// color is reset afterwards so later draws are opaque.
			float alpha = (dieLimit - dieStep) / (float) dieLimit;
			g.setColor(1.0f, 1.0f, 1.0f, alpha);
			anim.paint(g, x + offx, y + offy);
			g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		} else if (showFlash > 0) {
			// Counts down once per draw, so a value of 3 brightens the next three draws.
			showFlash--;
			anim.paint(g, x + offx, y + offy);
			// additive pass (src alpha, one), then back to normal alpha blending
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			anim.paint(g, x + offx, y + offy);
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			anim.paint(g, x + offx, y + offy);
		}
		if (flame != null && !flame.isEnd()) {
			// The flame sits at the center of frame 0's first collision area, mirrored by side,
			// which is the same point extraMove uses as the muzzle.
			float wx = x + (positive ? 1 : -1) * anim.getFrame(0).collides[0].centerX();
			float wy = y + anim.getFrame(0).collides[0].centerY();
			flame.paint(g, wx + offx, wy + offy);
			flame.playAction();
		}
		if (hp > 0) {
			float percent = hp / maxHp;
			// The fill is scaled horizontally by hp/maxHp and moved left by (1 - percent) *
			// hpLength / 2, then right by one pixel below half hp. At 25% with hpLength 40 it
			// moves 15 left, then 1 right.
			hpAni.getFrame(positive ? 1 : 2).paintFrame(g, x + offx - (1.0f - percent) * hpLength / 2.0f + (percent < 0.5f ? 1 : 0), y + offy - hpHeight, 0, true,
					percent, 1.0f);
			// The frame is drawn after the fill so it sits on top at full width.
			hpAni.getFrame(0).paintFrame(g, x + offx, y + offy - hpHeight);
		}
	}

	protected void playAniState(PMap map) {
	}

	/**
	 * Runs once per tick and always returns true.
	 */
	protected boolean extraMove(PMap map) {
		anim.playAction();
		// A dying unit only animates and fades. On the tick after dieStep reaches dieLimit it
		// hides and leaves roleList, so it never targets or moves while dying.
		if (die) {
			if (dieStep < dieLimit) {
				dieStep++;
			} else {
				setVisible(false);
				map.roleList.remove(this);
			}
			return true;
		}

		// The hit lands only while the attack action shows keyFrame[warriorId] and anim.currLast
		// equals Sys.FRAME_PER_MM.
		if (anim.currActionId == actionOffset + ACTION_ATT // if attacking
				&& anim.currentFrameID == keyFrame[warriorId] // if frame to
																// bullet
				&& anim.currLast == Sys.FRAME_PER_MM) {

			if (attTarget != null) {
				// The muzzle is at frame 0's first collision area, with x mirrored by side;
				// distanceX and distanceY run from it to the target.
				float wx = x + (positive ? 1 : -1) * anim.getFrame(0).collides[0].centerX();
				float wy = y + anim.getFrame(0).collides[0].centerY();
				float speedFly = 40.0f;
				float distanceX = attTarget.x - wx;
				float distanceY = attTarget.y - wy;

				// Stays null for direct hits and skipped shots, so only spawned bullets get their
				// side set below.
				BaseBullet bullet = null;
				// Ids 0, 6, 12 and 18, and bug ids 0, 6, 12 and 18, damage at once with no
				// projectile.
				if (warriorId == 0) {
					attTarget.hurt(getDamage());
				} else if (warriorId == 1) {
					// Arrows, as for ids 7 and 13, are never fired at sky targets.
					if (attTarget.bean.walkType != WALK_SKY) {
						float vy = -10f;
						// Lob with a fixed vy of -10: t = (20 + sqrt(100 + 8*height)) / 2. With
						// height 0, t is 15, so a target 150 away gives vx = 10 minus half the
						// target's speed signed by side.
						float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
						float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
						bullet = Age0_Arrow_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 2) {
					attTarget.hurt(getDamage());
				} else if (warriorId == 3) {
					float vy = -10f;
					float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
					float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
					// Like ids 9 and 15, this shoots only ground walkers; vx and vy are computed
					// even when no shot follows.
					if (attTarget.bean.walkType == WALK_GROUND) {
						bullet = Age0_Stone_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 4) {
					// These bullets take a fixed speed of 40 and the target instead of a velocity.
					bullet = Age0_Dragon.newObject(map, wx, wy, speedFly, getDamage(), attTarget);
					AgeOfWarMapManager.addExplo(bullet);
				} else if (warriorId == 5) {
					bullet = Age0_Airship.newObject(map, wx, wy, speedFly, getDamage(), attTarget);
					AgeOfWarMapManager.addExplo(bullet);
				} else if (warriorId == 6) {
					attTarget.hurt(getDamage());
				} else if (warriorId == 7) {
					if (attTarget.bean.walkType != WALK_SKY) {
						float vy = -10f;
						float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
						float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
						bullet = Age1_Arrow_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 8) {
					attTarget.hurt(getDamage());
				} else if (warriorId == 9) {
					float vy = -10f;
					float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
					float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
					if (attTarget.bean.walkType == WALK_GROUND) {
						bullet = Age1_Cannon_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 10) {
					bullet = Age1_Helicopter.newObject(map, wx, wy, speedFly, getDamage(), attTarget);
					AgeOfWarMapManager.addExplo(bullet);
				} else if (warriorId == 11) {
					bullet = Age1_Airship.newObject(map, wx, wy, speedFly, getDamage(), attTarget);
					AgeOfWarMapManager.addExplo(bullet);
				} else if (warriorId == 12) {
					attTarget.hurt(getDamage());
				} else if (warriorId == 13) {
					if (attTarget.bean.walkType != WALK_SKY) {
						float vy = -10f;
						float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
						float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
						bullet = Age2_Rocket_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 14) {
					// Hits directly and also restarts the flame effect at the muzzle.
					attTarget.hurt(getDamage());
					showFlame();
				} else if (warriorId == 15) {
					float vy = -10f;
					float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
					float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
					if (attTarget.bean.walkType == WALK_GROUND) {
						bullet = Age2_Tank_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 16) {
					// Sky targets are shot from collision area 1 instead of area 0.
					if (attTarget.bean.walkType == WALK_SKY) {
						wx = x + (positive ? 1 : -1) * anim.getFrame(0).collides[1].centerX();
						wy = y + anim.getFrame(0).collides[1].centerY();
						bullet = Age2_Helicopter_Fly.newObject(map, wx, wy, speedFly, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					} else {
						bullet = Age2_Helicopter.newObject(map, wx, wy, speedFly, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 17) {
					// This bullet is given only position and damage, no target.
					bullet = Age2_Airship.newObject(map, wx, wy, getDamage());
					AgeOfWarMapManager.addExplo(bullet);
				} else if (warriorId == 18) {
					attTarget.hurt(getDamage());
				} else if (warriorId == 19) {
					if (attTarget.bean.walkType == WALK_GROUND) {
						float vx = (positive ? 20 : -20);
						// The shot is aimed in a straight line: vy scales vx by the slope to the
						// target; a target at the muzzle's x is shot level.
						float vy = distanceX == 0 ? 0 : vx * (distanceY) / (distanceX);
						// Repeats the enclosing walkType check.
						if (attTarget.bean.walkType == WALK_GROUND) {
							bullet = Age3_Tank_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					}
				} else if (warriorId == 20) {
					if (attTarget.bean.walkType == WALK_GROUND) {
						// The bullet gets the target's current x and y as its destination.
						bullet = Age3_Helicopter.newObject(map, wx, wy, attTarget.x, attTarget.y, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 21) {
					float vx = (positive ? 20 : -20);
					float vy = distanceX == 0 ? 0 : vx * (distanceY) / (distanceX);
					if (attTarget.bean.walkType == WALK_GROUND) {
						bullet = Age3_Tank_Walk.newObject(map, wx, wy, vx, vy, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (warriorId == 22) {
					bullet = Age3_Helicopter.newObject(map, wx, wy, attTarget.x, attTarget.y, getDamage(), attTarget);
					AgeOfWarMapManager.addExplo(bullet);
					// Makes the target draw brightened for its next three draws.
					attTarget.showFlash = 3;
				} else if (warriorId == 23) {
					bullet = Age3_Airship.newObject(map, wx, wy, attTarget.x, attTarget.y, getDamage(), attTarget);
					AgeOfWarMapManager.addExplo(bullet);
					attTarget.showFlash = 3;
				} else if (warriorId > 23) {
					// bug-mode units
					int bugId = this.warriorId - 24;
					// Bug ids repeat in blocks of six. Bug ids 5, 11, 17 and 23 have empty
					// branches, so they fire nothing, yet the cooldown reset and sound below still
					// run.
					if (bugId == 0) {
						attTarget.hurt(getDamage());
					} else if (bugId == 1) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 0, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 2) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 5, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 3) {
						float vy = -10f;
						float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
						float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
						if (attTarget.bean.walkType == WALK_GROUND) {
							bullet = Bug_bullet03.newObject(map, 10, wx, wy, vx, vy, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 4) {
						bullet = Bug_Bullet04.newObject(map, 18, wx, wy, speedFly, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					} else if (bugId == 5) {
					} else if (bugId == 6) {
						attTarget.hurt(getDamage());
					} else if (bugId == 7) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 0, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 8) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 6, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 9) {
						float vy = -10f;
						float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
						float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
						if (attTarget.bean.walkType == WALK_GROUND) {
							bullet = Bug_bullet03.newObject(map, 12, wx, wy, vx, vy, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 10) {
						bullet = Bug_Bullet04.newObject(map, 19, wx, wy, speedFly, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					} else if (bugId == 11) {
					} else if (bugId == 12) {
						attTarget.hurt(getDamage());
					} else if (bugId == 13) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 0, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 14) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 7, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 15) {
						float vy = -10f;
						float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
						float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
						if (attTarget.bean.walkType == WALK_GROUND) {
							bullet = Bug_bullet03.newObject(map, 14, wx, wy, vx, vy, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 16) {
						bullet = Bug_Bullet04.newObject(map, 20, wx, wy, speedFly, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					} else if (bugId == 17) {
					} else if (bugId == 18) {
						attTarget.hurt(getDamage());
					} else if (bugId == 19) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 0, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 20) {
						if (attTarget.bean.walkType == WALK_GROUND) {
							float vx = (positive ? 20 : -20);
							bullet = Bug_Bullet01.newObject(map, 8, wx, wy, vx, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 21) {
						float vy = -10f;
						float t = (-2 * vy + (float) Math.sqrt(vy * vy + height * 8)) / 2.0f;
						float vx = distanceX / t - ((positive ? attTarget.bean.speed : -attTarget.bean.speed) / 2.0f);
						if (attTarget.bean.walkType == WALK_GROUND) {
							bullet = Bug_bullet03.newObject(map, 16, wx, wy, vx, vy, getDamage(), attTarget);
							AgeOfWarMapManager.addExplo(bullet);
						}
					} else if (bugId == 22) {
						bullet = Bug_Bullet04.newObject(map, 21, wx, wy, speedFly, getDamage(), attTarget);
						AgeOfWarMapManager.addExplo(bullet);
					} else if (bugId == 23) {
					}
				}
				if (bullet != null) {
					// The bullet inherits this unit's side.
					bullet.positive = positive;
				}
				// Clearing these makes each swing land once; the next needs a full cooldown and a
				// target picked by a later scan. The sound name is the animation name.
				attTarget = null;
				attDelayStep = 0;
				if (Global.enableSound) {
					SoundPlayer.play(bean.anim);
				}
			}
		}

		// When attack or hurt ends, the unit falls back to walking.
		if (anim.isEnd()) {
			anim.setAction(actionOffset + ACTION_WALK, -1);
		}
		if (attDelayStep < bean.attDelay) {
			attDelayStep++;
		}
		boolean findEnemy = false;

		// Walks the linked roleList. attTarget is assigned only when something is found, so a
		// target from an earlier tick stays set until a shot clears it.
		Role start = map.roleList.start;

		float lastDistance = Float.MAX_VALUE;
		float thsDistance;
		while (start != null) {
			// Only roles ahead count: a positive unit skips roles with smaller x, the other side
			// those with larger x. The unit itself passes this test but fails the side check.
			if (!(positive && start.x < x) && !(!positive && start.x > x)) {
				thsDistance = getDistance(start);
				if (start instanceof Tower) {
					Tower tower = (Tower) start;
					// Towers are targeted whatever bulletType is. Strict < keeps the first of
					// several equally distant roles.
					if (tower.hp > 0 && tower.positive != positive && thsDistance <= bean.range && thsDistance < lastDistance) {
						lastDistance = thsDistance;
						findEnemy = true;
						attTarget = tower;
					}
				} else if (start instanceof Warrior) {
					Warrior warrior = (Warrior) start;
					if (warrior.hp > 0 && warrior.positive != positive && thsDistance <= bean.range && thsDistance < lastDistance) {
						// WALK_BOTH accepts any warrior; otherwise the target's walkType must
						// equal bulletType, so a ground-only shooter ignores fliers.
						if (bean.bulletType == Warrior.WALK_BOTH) {
							findEnemy = true;
							attTarget = warrior;
							lastDistance = thsDistance;
						} else {
							if (warrior.bean.walkType == bean.bulletType) {
								findEnemy = true;
								attTarget = warrior;
								lastDistance = thsDistance;
							}
						}
					}
				}
			}

			start = start.next;
		}

		if (findEnemy && attDelayStep >= bean.attDelay) {
			// The attack action is not restarted while it is already playing.
			if (anim.currActionId != actionOffset + ACTION_ATT) {
				anim.setAction(actionOffset + ACTION_ATT, 1);
			}
		}

		// The unit stands still while any enemy is in range or while the hurt action plays.
		if (!findEnemy && (anim.currActionId != actionOffset + ACTION_HURT)) {
			// When no enemy is found, the unit moves toward targetX/targetY by the step calcSpeed
			// returns.
			float[] speeds = calcSpeed(x, y, targetX, targetY, getSpeed());
			x += speeds[0];
			y += speeds[1];
			moveDistance += Math.abs(speeds[0]);
		}
		return true;
	}

	private void showFlame() {
		// One flame sprite is reused; each call restarts its action 2.
		if (flame == null) {
			flame = new Playerr(Sys.spriteRoot + "E_Bullet1", true, true);
		}

		flame.setAction(2, 1);
	}

	public float getDistance(float tx, float ty) {
		// Distance is horizontal only and truncated to int: x values 10.7 and 3.2 give 7. ty is
		// ignored.
		return (int) Math.abs(tx - x);
	}

	public float getDistance(Role role) {
		return (int) Math.abs(role.x - x);
	}

	private float getDamage() {
		// Damage is att + powerAdd + Tool.getRandomIn(-att/5, att/5), so att 50 rolls with bounds
		// -10 and 10. For bug-mode enemies enemyAttBase multiplies only the random term.
		return (positive || !Statics.BUG_MODE) ? (bean.att + powerAdd + Tool.getRandomIn(-bean.att / 5, bean.att / 5)) : (bean.att + powerAdd + Tool.getRandomIn(-bean.att / 5, bean.att / 5) * LevelData.enemyAttBase);
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * Splits linerSpeed by the Manhattan ratio, so |vx| + |vy| equals linerSpeed: xdis 30, ydis
	 * -10 and speed 2 give tdis 40 and (1.5, -0.5). A new array is returned on each call.
	 */
	public float[] calcSpeed(float x, float y, float tox, float toy, float linerSpeed) {
		float[] speed = new float[2];
		float xdis = tox - x;
		float ydis = toy - y;
		float tdis = Math.abs(xdis) + Math.abs(ydis);
		speed[0] = (xdis / tdis) * linerSpeed;
		speed[1] = (ydis / tdis) * linerSpeed;
		return speed;
	}

	public void hurt(float power) {
		// Units already at zero hp ignore hits, so die runs once. A surviving hit starts the hurt
		// action unless it is already playing, which also stops walking in extraMove.
		if (hp <= 0) {
			return;
		}
		hp -= power;
		if (hp <= 0) {
			die();
		} else {
			if (anim.currActionId != (actionOffset + ACTION_HURT)) {
				anim.setAction(actionOffset + ACTION_HURT, 1);
			}
		}
	}

	/**
	 * Length of the death fade in ticks.
	 */
	public int dieLimit = 90;

	public void die() {
		die = true;
		dieStep = 0;
		anim.setAction(actionOffset + ACTION_DIE, 1);

		float rate;
		if (positive) {
			// The kill reward goes to the other side, scaled by a population ratio. With
			// population 5, enemyPopulation 3 and maxPopulation 10, a positive unit's death gives
			// the enemy rate 16/14, about 1.14.
			rate = (mm.logic.population + mm.logic.maxPopulation + 1.0f) / (mm.logic.enemyPopulation + mm.logic.maxPopulation + 1.0f);
			mm.logic.enemyMoney += bean.money * GameLogic.warriorAwardRate * rate;
		} else {
			rate = (mm.logic.enemyPopulation + mm.logic.maxPopulation + 1.0f) / (mm.logic.population + mm.logic.maxPopulation + 1.0f);
			mm.logic.money += bean.money * GameLogic.warriorAwardRate * rate;
		}
		// Called with this unit's id and side.
		mm.logic.subPopulation(warriorId, positive);
		// Death sound by id. Bug-mode enemies skip these sounds; instead they play bugdie below
		// and call mm.addCoin with warriorId and mm.level.
		if (positive || !Statics.BUG_MODE) {
			if (warriorId == 0 || warriorId == 1 || warriorId == 2 || warriorId == 4 || warriorId == 5 || warriorId == 6 || warriorId == 7 || warriorId == 8 || warriorId == 12
					|| warriorId == 13) {
				if (Global.enableSound) {
					SoundPlayer.play(Tool.getRandomBoolean() ? "die0.ogg" : "die1.ogg");
				}
			} else {
				if (Global.enableSound) {
					SoundPlayer.play("explo0.ogg");
				}
			}
		}

		if (!positive && Statics.BUG_MODE) {
			if (Global.enableSound) {
				SoundPlayer.play("bugdie.ogg");
			}
			mm.addCoin(warriorId, mm.level);
		}
	}

	public void setTarget(float tx, float ty) {
		targetX = tx;
		targetY = ty;
	}

	/**
	 * Reports the unit as on screen for any arguments.
	 */
	public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
		return true;
	}

	public void save(DataBase dataBase) {
		// The order must match load: a short id, the side, then seven floats.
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
		setPositive(din.readBoolean());
		// init runs before the floats are read: it resets stats and sprites from bean, and the
		// saved position and hp then overwrite them. mm must already be set, since init and die
		// read it.
		init();
		x = din.readFloat();
		y = din.readFloat();
		targetX = din.readFloat();
		targetY = din.readFloat();
		maxHp = din.readFloat();
		hp = din.readFloat();
		moveDistance = din.readFloat();
	}

	public int getScore() {
		// Score grows with difficulty: diff 2 and score 10 give 30.
		return (((AgeOfWarMapManager) map.mm).diff + 1) * bean.score;
	}

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}
}
