/*
 * Runs one defensive tower: its stats come from the TurretDef entry for towerId, with upgrade
 * bonuses added, and its per-tick behaviour lives in extraMove. Each tick, a collapsing tower
 * counts down its fade and then hides. A live tower asks the canAtt timer for a shot. Towers with
 * ids 0–7 then use inSight to pick the most advanced enemy in range and launch an age-specific
 * projectile. Higher ids strike every enemy inside a set of distance rings. paintBg and drawBody
 * render the tower, its spike effects and its HP bar, and save/load persist position, level, timer
 * counters and animation.
 */
package com.brivavan.ageofwar.warrior;

import com.brivavan.ageofwar.AgeOfWarCover;
import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.GameLogic;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.bullet.Age0_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age0_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age1_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age1_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age2_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age2_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age3_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age3_Tower_Walk;
import com.brivavan.ageofwar.bullet.Bug_Tower_Bullet;
import com.brivavan.ageofwar.def.LevelData;
import com.brivavan.ageofwar.def.TurretDef;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Tower extends Warrior {
	/**
	 * Compared against a target's bean.walkType to choose between the ground (Walk) and air (Fly)
	 * projectile classes, and against bean.bulletType in inSight.
	 */
	public static final int BULLET_GROUND = 0;
	public static final int BULLET_SKY = 1;
	/**
	 * A bean.bulletType of this value lets inSight accept targets of any walkType.
	 */
	public static final int WALK_BOTH = 2;
	public static final int MAX_LEVEL = 3;
	public int towerId;
	public TurretDef.TowerBean bean;
	/**
	 * Written by load and by save; getAngle writes degree instead.
	 */
	public int angle = 180;
	public int degree = 180;
	public int level;
	/**
	 * Shots per burst in canAtt; singleDelay is the number of canAtt calls between shots within
	 * one burst.
	 */
	public int attSum = 1;
	public int singleDelay = 5;
	public boolean couldSell = true;
	public int powerAdd;
	public int hpAdd;
	public boolean die;//塔死亡
	public int dieStep;//倒塌状态
	/**
	 * Ticks the collapse fade lasts; extraMove counts dieStep up to this value, and the painters
	 * derive alpha from the remainder.
	 */
	public int dieLimit = 90;
	public boolean needRotate = false;
	public AgeOfWarMapManager mm;
	public boolean canAtt = false;
	public boolean attacking = false;
	public int attDelayStep;
	public int attSumStep;
	public int singleDelayStep;
	/**
	 * Rebuilt on every inSight call, holding the matching enemies ordered by moveDistance, largest
	 * first.
	 */
	public ArrayList<Warrior> inSight = new ArrayList<Warrior>();
	/**
	 * Snapshot taken at the start of each canAtt evaluation so restoreState can undo one timer
	 * step.
	 */
	private boolean st_canAtt;
	private int st_attDelayStep;
	private int st_attSumStep;
	private int st_singleDelayStep;
	private Playerr bugAtt;
	/**
	 * Collision areas of BugAtt frame 0; each one is the anchor point of one spike ring, and
	 * spikes holds one animation per point.
	 */
	private CollisionArea[] attPts;
	private Playerr[] spikes;
	/**
	 * Searched in index order by getAngle, and the index of the first entry greater than the
	 * direction ratio becomes degree.
	 */
	public static final double[] tanTable = { -57.28996163075955,
			-28.636253282915796, -19.081136687728208, -14.30066625671192,
			-11.430052302761336, -9.514364454222598, -8.144346427974602,
			-7.115369722384225, -6.313751514675037, -5.671281819617711,
			-5.144554015970311, -4.704630109478459, -4.331475874284159,
			-4.010780933535847, -3.7320508075688763, -3.48741444384091,
			-3.270852618484142, -3.077683537175254, -2.9042108776758253,
			-2.7474774194546225, -2.6050890646938014, -2.4750868534162955,
			-2.355852365823754, -2.246036773904217, -2.1445069205095595,
			-2.0503038415792956, -1.962610505505151, -1.8807264653463334,
			-1.804047755271424, -1.7320508075688783, -1.6642794823505178,
			-1.6003345290410511, -1.5398649638145827, -1.4825609685127408,
			-1.4281480067421155, -1.3763819204711738, -1.3270448216204096,
			-1.279941632193079, -1.234897156535052, -1.19175359259421,
			-1.15036840722101, -1.1106125148291937, -1.0723687100246828,
			-1.0355303137905694, -1.0000000000000002, -0.9656887748070746,
			-0.9325150861376618, -0.9004040442978396, -0.8692867378162267,
			-0.8390996311772804, -0.809784033195007, -0.7812856265067176,
			-0.7535540501027946, -0.726542528005361, -0.7002075382097095,
			-0.6745085168424267, -0.649407593197511, -0.6248693519093275,
			-0.6008606190275607, -0.5773502691896257, -0.5543090514527691,
			-0.5317094316614787, -0.5095254494944289, -0.48773258856586177,
			-0.46630765815499864, -0.44522868530853593, -0.42447481620960476,
			-0.40402622583515707, -0.3838640350354163, -0.36397023426620256,
			-0.34432761328966516, -0.32491969623290645, -0.30573068145866067,
			-0.286745385758808, -0.267949192431123, -0.2493280028431807,
			-0.23086819112556334, -0.2125565616700221, -0.19438030913771864,
			-0.17632698070846534, -0.1583844403245364, -0.14054083470239132,
			-0.12278456090290465, -0.10510423526567673, -0.08748866352592402,
			-0.06992681194351064, -0.05240777928304162, -0.034920769491747904,
			-0.01745506492821751, -1.2246467991473532E-16, 0.017455064928217266,
			0.034920769491747654, 0.05240777928304093, 0.06992681194350994,
			0.08748866352592378, 0.10510423526567649, 0.12278456090290486,
			0.1405408347023915, 0.15838444032453616, 0.1763269807084651,
			0.1943803091377184, 0.21255656167002185, 0.2308681911255631,
			0.24932800284318044, 0.26794919243112225, 0.28674538575880726,
			0.30573068145866045, 0.3249196962329067, 0.3443276132896654,
			0.3639702342662023, 0.383864035035416, 0.4040262258351568,
			0.4244748162096045, 0.44522868530853565, 0.46630765815499836,
			0.48773258856586094, 0.5095254494944281, 0.5317094316614783,
			0.5543090514527694, 0.577350269189626, 0.6008606190275604,
			0.6248693519093271, 0.6494075931975105, 0.6745085168424263,
			0.7002075382097092, 0.7265425280053607, 0.7535540501027936,
			0.7812856265067165, 0.8097840331950067, 0.8390996311772799,
			0.869286737816227, 0.9004040442978399, 0.9325150861376613,
			0.9656887748070742, 0.9999999999999997, 1.0355303137905687,
			1.0723687100246824, 1.110612514829192, 1.1503684072210083,
			1.1917535925942093, 1.2348971565350526, 1.2799416321930794,
			1.32704482162041, 1.3763819204711731, 1.4281480067421135,
			1.4825609685127386, 1.5398649638145834, 1.6003345290410502,
			1.664279482350517, 1.7320508075688754, 1.8040477552714211,
			1.8807264653463323, 1.9626105055051497, 2.0503038415792942,
			2.1445069205095604, 2.246036773904217, 2.3558523658237522,
			2.4750868534162938, 2.605089064693798, 2.7474774194546168,
			2.904210877675823, 3.077683537175252, 3.2708526184841364,
			3.4874144438409127, 3.732050807568879, 4.010780933535844,
			4.33147587428415, 4.704630109478443, 5.144554015970316,
			5.67128181961771, 6.313751514675036, 7.115369722384189,
			8.144346427974556, 9.514364454222514, 11.430052302761332,
			14.300666256711871, 19.08113668772836, 28.636253282915778,
			57.28996163075947, 5443746451065123.0, -57.28996163076068,
			-28.63625328291608, -19.081136687728495, -14.300666256711946,
			-11.43005230276138, -9.514364454222548, -8.14434642797458,
			-7.115369722384209, -6.313751514675051, -5.671281819617723,
			-5.144554015970326, -4.704630109478452, -4.331475874284157,
			-4.01078093353585, -3.7320508075688847, -3.4874144438409176,
			-3.270852618484141, -3.0776835371752553, -2.9042108776758266,
			-2.74747741945462, -2.605089064693801, -2.4750868534162964,
			-2.355852365823755, -2.246036773904219, -2.1445069205095626,
			-2.050303841579296, -1.9626105055051515, -1.8807264653463338,
			-1.8040477552714227, -1.732050807568877, -1.6642794823505183,
			-1.6003345290410513, -1.5398649638145845, -1.4825609685127397,
			-1.4281480067421146, -1.3763819204711742, -1.3270448216204112,
			-1.2799416321930803, -1.2348971565350535, -1.1917535925942102,
			-1.1503684072210103, -1.110612514829192, -1.0723687100246821,
			-1.0355303137905696, -1.0000000000000004, -0.9656887748070748,
			-0.9325150861376629, -0.9004040442978414, -0.8692867378162269,
			-0.8390996311772805, -0.8097840331950066, -0.7812856265067172,
			-0.7535540501027942, -0.7265425280053612, -0.7002075382097104,
			-0.6745085168424275, -0.6494075931975105, -0.6248693519093277,
			-0.6008606190275608, -0.5773502691896264, -0.5543090514527699,
			-0.5317094316614788, -0.5095254494944291, -0.48773258856586194,
			-0.46630765815499825, -0.4452286853085361, -0.4244748162096049,
			-0.4040262258351572, -0.3838640350354164, -0.3639702342662032,
			-0.34432761328966527, -0.32491969623290656, -0.30573068145866084,
			-0.28674538575880765, -0.26794919243112264, -0.24932800284318082,
			-0.23086819112556348, -0.21255656167002268, -0.1943803091377183,
			-0.176326980708465, -0.15838444032453655, -0.1405408347023919,
			-0.12278456090290524, -0.1051042352656773, -0.08748866352592415,
			-0.06992681194351076, -0.052407779283040856, -0.03492076949174758,
			-0.017455064928217634, 0.0, 0.017455064928217585, 0.03492076949174773,
			0.052407779283041196, 0.06992681194351041, 0.08748866352592401,
			0.10510423526567646, 0.1227845609029046, 0.14054083470239145,
			0.15838444032453627, 0.17632698070846498, 0.19438030913771848,
			0.2125565616700221, 0.2308681911255631, 0.24932800284318068,
			0.2679491924311227, 0.2867453857588079, 0.30573068145866034,
			0.3249196962329063, 0.34432761328966527, 0.36397023426620234,
			0.3838640350354158, 0.4040262258351568, 0.4244748162096047,
			0.4452286853085361, 0.4663076581549986, 0.4877325885658614,
			0.5095254494944288, 0.5317094316614788, 0.554309051452769,
			0.5773502691896257, 0.6008606190275604, 0.6248693519093275,
			0.6494075931975104, 0.6745085168424265, 0.7002075382097097,
			0.7265425280053609, 0.7535540501027942, 0.7812856265067174,
			0.8097840331950072, 0.8390996311772799, 0.8692867378162267,
			0.9004040442978399, 0.9325150861376618, 0.9656887748070739,
			0.9999999999999999, 1.0355303137905694, 1.0723687100246826,
			1.1106125148291928, 1.1503684072210092, 1.19175359259421,
			1.234897156535051, 1.2799416321930785, 1.3270448216204098,
			1.3763819204711734, 1.4281480067421144, 1.4825609685127403,
			1.5398649638145825, 1.6003345290410504, 1.6642794823505174,
			1.7320508075688767, 1.8040477552714236, 1.8807264653463318,
			1.9626105055051504, 2.050303841579296, 2.1445069205095586,
			2.246036773904215, 2.355852365823753, 2.4750868534162946,
			2.6050890646938023, 2.7474774194546216, 2.904210877675822,
			3.0776835371752527, 3.2708526184841404, 3.4874144438409087,
			3.7320508075688776, 4.0107809335358455, 4.331475874284153,
			4.704630109478456, 5.144554015970307, 5.671281819617707,
			6.313751514675041, 7.115369722384207, 8.144346427974593,
			9.514364454222587, 11.43005230276132, 14.300666256711942,
			19.08113668772816, 28.636253282915515, 57.289961630759144,
			1.633123935319537E16 };
	/**
	 * Shared by every tower: frame 3 is the HP bar frame, and frames 4 and 5 are the fill for each
	 * side.
	 */
	public static Playerr hpAni = new Playerr(Sys.spriteRoot + "HP");
	/**
	 * The order matters here: positive, mm and towerId must be set before init, because init reads
	 * all three, and in bug mode it reads mm.level and mm.diff for enemy towers.
	 */
	public Tower(int id, PMap map, boolean positive) {
		this.setPositive(positive);
		this.map = map;
		mm = (AgeOfWarMapManager) map.mm;
		this.id = -1;
		this.towerId = id;
		setBaseLoc(x, y);
		setCollidable(true);
		init();
	}

	/**
	 * This constructor leaves towerId, bean and anim unset, so init must run before the tower is
	 * drawn, moved or loaded.
	 */
	public Tower(Entity en, PMap map) {
		this.entity = en;
		this.map = map;
		mm = (AgeOfWarMapManager) map.mm;
		this.id = -1;
	}

	@Override
	public void setPositive(boolean pos) {
		positive = pos;
	}

	@Override
	public void init() {
		// Also sets the attack and HP bonuses used later. Any exception from the shop lookup is
		// printed and leaves that bonus at its current value, which is 0 on a fresh tower.
		bean = TurretDef.datas[towerId];
		if (!Statics.BUG_MODE) {

			int towerAtk = 1, towerHp = 1;
			try {
				// For example, a shop level of 3 and maxatt[0] of 20 give towerAtk 2 and powerAdd
				// 20*2/2 = 20. Shop level 1 adds nothing.
				towerAtk = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.TOWER_ATK] - 1;
				powerAdd = bean.maxatt[0] * towerAtk / 2;
			} catch (Exception er) {
				er.printStackTrace();
			}
			try {
				towerHp = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.TOWER_HP] - 1;
				hpAdd = bean.hp * towerHp / 2;
			} catch (Exception er) {
				er.printStackTrace();
			}
		} else if (Statics.BUG_MODE) {
			// In bug mode only the player's towers use shop upgrades. Enemy towers scale with map
			// level and difficulty instead. For example, with maxatt[0] 50, level 2, an
			// atkAddPercent of 0.1 and diff 1, the bonus is (int)(50*0.2)*2 = 20.
			if (positive) {
				
				int towerAtk = 1;
				int towerHp = 1;
				try {
					towerAtk = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.TOWER_ATK] - 1;
					powerAdd = bean.maxatt[0] * towerAtk / 2;
				} catch (Exception er) {
					er.printStackTrace();
				}
				try {
					towerHp = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.TOWER_HP] - 1;
					hpAdd = bean.hp * towerHp / 2;
				} catch (Exception er) {
					er.printStackTrace();
				}
			} else {
				// 如果敌人塔
				powerAdd = (int) (bean.maxatt[0] * (mm.level * LevelData.atkAddPercent)) * (mm.diff + 1);
				hpAdd = (int) (bean.hp * (mm.level * LevelData.hpAddPercent)) * (mm.diff + 1);
			}
		}
		this.name = bean.name;
		// maxHp includes the upgrade bonus, so drawBody's hp/maxHp ratio starts at 1.
		maxHp = hp = bean.hp + hpAdd;
		if (bean.anim.contains("HBuild")) {
			anim = new Playerr(Sys.spriteRoot + bean.anim, true, true);
		} else {
			anim = new Playerr(Sys.spriteRoot + bean.anim);
		}
		// The bug-attack effects are loaded for every tower, but they are drawn and used only for
		// towerId 8 and above.
		bugAtt = new Playerr(Sys.spriteRoot + "BugAtt", true, true);
		attPts = bugAtt.getFrame(0).getCollisionAreas();
		// One spike animation per anchor point. The loops later index spikes and attPts up to
		// killBug-1, so BugAtt frame 0 needs at least enemyAge+4 collision areas.
		spikes = new Playerr[attPts.length];
		for (int i = 0; i < spikes.length; i++) {
			spikes[i] = new Playerr(Sys.spriteRoot + "BugAtt", true, true);
		}
		anim.setAction(bean.actionId, -1);
		anim.playAction();
		// Width and height come from the first frame of the level-0 action. height is the negated
		// y of the first collision centre, so it is positive when that centre sits above the
		// origin.
		this.width = (int) anim.getCurrAction().getFrame(0).getRectangle().width;
		this.height = -(int) anim.getCurrAction().getFrame(0).collides[0].centerY();
		// Places the HP bar 50 pixels above the top of the frame rectangle.
		hpHeight = -(int) anim.getCurrAction().getFrame(0).getRectangle().y + 50;
		hpLength = hpAni.getFrame(3).getRectangle().width;
	}

	public void setCouldSell(boolean canSell) {
		this.couldSell = canSell;
	}

	@Override
	public void hurt(float hurtValue) {
		// A tower already at or below zero ignores further hits, so die() and its money award run
		// only once.
		if (hp <= 0) {
			return;
		}
		hp -= hurtValue;
		if (hp <= 0) {
			die();
		}
	}

	@Override
	public void die() {
		// The award goes to the opposing side: a positive tower's loss credits enemyMoney, and an
		// enemy tower's loss credits the player's money.
		die = true;
		dieStep = 0;
		if (positive) {
			mm.logic.enemyMoney += bean.money[0] * GameLogic.towerAwardRate;
		} else {
			mm.logic.money += bean.money[0] * GameLogic.towerAwardRate;
		}
	}

	@Override
	public void clear() {
		super.clear();
		// The null check lets clear run twice safely on the bug effects, because bugAtt and spikes
		// are nulled after the first release.
		if (bugAtt != null) {
			bugAtt.clear();
			bugAtt = null;
			for (int i = 0; i < spikes.length; i++) {
				spikes[i].clear();
			}
			spikes = null;
		}
	}

	public void setLevel(int level) {
		this.level = level;
		// Each upgrade level has its own action, numbered consecutively from bean.actionId.
		this.anim.setAction(bean.actionId + level, -1);
	}

	@Override
	public void setLocation(float x, float y) {
		// Grid coordinates are shifted by half a tile so the tower sits at the centre of its tile.
		super.setLocation(PMap.tileWH / 2 + x, PMap.tileWH / 2 + y);
	}

	/**
	 * Takes coordinates that are already centred, such as the ones load restores, without adding
	 * the half-tile offset again.
	 */
	public void setTrueLocation(float x, float y) {
		super.setLocation(x, y);
	}

	@Override
	public float getY() {
		// Reports the vertical midpoint of the body rather than its base, because height is
		// measured upward from y.
		return y - height / 2;
	}

	@Override
	public float getX() {
		return x;
	}

	public void paintBg(Graphics g, float offx, float offy) {
		// Only towerId 8 and above have a background layer, made of the bug base plus one marker
		// per active ring.
		if (towerId < 8) {
			return;
		}
		// The ring count grows with the enemy's age, for example 4 rings at age 0 and 7 at age 3,
		// which matches the seven-entry range tables in extraMove.
		int killBug = mm.logic.enemyAge + 4;
		if (die) {
			// Alpha falls linearly from 1 to 0 over the collapse. At dieStep 45 of 90 it is 0.5.
			float alp = (dieLimit - dieStep) / (float) dieLimit;
			g.setColor(1, 1, 1, alp);
			bugAtt.getFrame(0).paintFrame(g, x + offx, y + offy);
			if (Statics.BUG_MODE && !positive) {
				bugAtt.getFrame(0).paintFrame(g, x + offx, y + offy);
				for (int i = 0; i < killBug; i++) {
					bugAtt.getFrame(1).paintFrame(g,
							x + attPts[i].centerX() + offx, y + attPts[i].centerY() + offy);
				}
			}
			g.setColor(1, 1, 1, 1);
		} else {
			if (Statics.BUG_MODE && !positive) {
				bugAtt.getFrame(0).paintFrame(g, x + offx, y + offy);
				for (int i = 0; i < killBug; i++) {
					bugAtt.getFrame(1).paintFrame(g,
							x + attPts[i].centerX() + offx, y + attPts[i].centerY() + offy);
				}
			}
		}
	}

	@Override
	public void drawBody(Graphics g, float offx, float offy) {
		int killBug = mm.logic.enemyAge + 4;
		if (die) {
			float alp = (dieLimit - dieStep) / (float) dieLimit;
			g.setColor(1, 1, 1, alp);
			// A spike is drawn and advanced only while its animation has not ended; the volley in
			// extraMove restarts it with playAction(1, 1).
			if (Statics.BUG_MODE && !positive) {
				for (int i = 0; i < killBug; i++) {
					if (!spikes[i].isEnd()) {
						spikes[i].paint(
								g,
								x + attPts[i].centerX() + offx,
								y + attPts[i].centerY() + offy);
						spikes[i].playAction();
					}
				}
			}
			anim.paint(g, x + offx, y + offy);
			g.setColor(1, 1, 1, 1);
		} else {
			if (Statics.BUG_MODE && !positive) {
				for (int i = 0; i < killBug; i++) {
					if (!spikes[i].isEnd()) {
						spikes[i].paint(
								g,
								x + attPts[i].centerX() + offx,
								y + attPts[i].centerY() + offy);
						spikes[i].playAction();
					}
				}
			}
			anim.paint(g, x + offx, y + offy);
		}
		if (hp <= 0) {
			return;
		}
		// The fill is shifted left by half of the missing length. With hpLength 40 at 60% health
		// it moves 8 pixels left, and below half health it moves 1 pixel back.
		float hppercent = hp / maxHp;
		hpAni.getFrame(positive ? 4 : 5).paintFrame(
				g,
				x + offx - (1 - hppercent) * hpLength / 2 + (hppercent < 0.5f ? 1 : 0),
				y + offy - hpHeight, 0, true, hppercent, 1);
		hpAni.getFrame(3).paintFrame(g, x + offx, y + offy - hpHeight);
	}

	public void setNeedRotate(boolean need) {
		this.needRotate = need;
	}

	@Override
	protected void playAniState(PMap map) {
	}

	@Override
	protected boolean extraMove(PMap map) {
		// Once dieStep reaches dieLimit, the tower stays invisible. Towers with an even towerId
		// also call finishGame with their side.
		if (die) {
			if (dieStep < dieLimit) {
				dieStep++;
			} else {
				this.setVisible(false);
				if (towerId % 2 == 0) {
					mm.logic.finishGame(positive);
				}
			}
		} else {
			// canAtt() is evaluated before inSight(), so the timer advances every tick even when
			// nothing is in range. Towers above id 7 tick their timer once, in their volley below.
			if (towerId <= 7 && canAtt() && this.inSight()) {
				this.att();
				Warrior w = (Warrior) target;
				float att = this.getAtt(0);
				
				// The projectile starts from the first collision centre of the current frame,
				// mirrored horizontally for the negative side.
				float bl = anim.getCurrAction().getFrame(0).collides[0].centerX() * (positive ? 1 : -1);
				
				float bX = x + bl;
				float bY = y + anim.getCurrAction().getFrame(0).collides[0].centerY();
				
				float dx = w.x - bX;
				float fallTime = 0;
				float bulletSpeed = 40;
				float vy = 0;
				// 处理飞镖掉落时间
				fallTime = (-2 * vy + (float) Math.sqrt(vy * vy + 8 * height)) / 2;
				// With vy fixed at 0, fallTime reduces to sqrt(8*height)/2. The lead speed
				// subtracts half the target's walking speed. For example, height 50 gives fallTime
				// 10, and dx 300 with speed 4 gives ldx 30-2 = 28.
				float ldx = dx / fallTime - (positive ? w.bean.speed : -w.bean.speed) / 2f;

				// Ids come in pairs per age. Within a pair the class depends on the target's
				// walkType, and ground shots for ages 0, 1 and 3 use the computed lead ldx, while
				// age 2 and all air shots get the fixed bulletSpeed.
				if (towerId == 0 || towerId == 1) {
					if (w.bean.walkType == BULLET_GROUND) {
						Age0_Tower_Walk bullet = Age0_Tower_Walk.newObject(map, 0, bean.hurtRange[level], bX,
								bY, ldx, att, w);
						AgeOfWarMapManager.addExplo(bullet);
					} else {
						Age0_Tower_Fly bullet = Age0_Tower_Fly.newObject(map, bX, bY,
								bulletSpeed, att, w);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} else if (towerId == 2 || towerId == 3) {
					if (w.bean.walkType == BULLET_GROUND) {
						Age1_Tower_Walk bullet = Age1_Tower_Walk.newObject(map, 0, bean.hurtRange[level], bX,
								bY, ldx, att, w);
						AgeOfWarMapManager.addExplo(bullet);
					} else {
						Age1_Tower_Fly bullet = Age1_Tower_Fly.newObject(map, bX, bY,
								bulletSpeed, att, w);
						AgeOfWarMapManager.addExplo(bullet);

					}
				} else if (towerId == 4 || towerId == 5) {

					if (w.bean.walkType == BULLET_GROUND) {
						Age2_Tower_Walk bullet = Age2_Tower_Walk.newObject(map, bX, bY,
								bulletSpeed, att, w);
						AgeOfWarMapManager.addExplo(bullet);
					} else {
						Age2_Tower_Fly bullet = Age2_Tower_Fly.newObject(map, bX, bY,
								bulletSpeed, att, w);
						AgeOfWarMapManager.addExplo(bullet);

					}
				} else if (towerId == 6 || towerId == 7) {
					if (w.bean.walkType == BULLET_GROUND) {
						Age3_Tower_Walk bullet = Age3_Tower_Walk.newObject(map, 0,
								bean.hurtRange[level], bX, bY, ldx, att, w);
						AgeOfWarMapManager.addExplo(bullet);
					} else {
						Age3_Tower_Fly bullet = Age3_Tower_Fly.newObject(map, bX, bY,
								bulletSpeed, att, w);
						AgeOfWarMapManager.addExplo(bullet);
					}
				} 
				// The sound key is the animation name, so it plays after any shot from ids 0–7.
				if (Global.enableSound)
					SoundPlayer.play(bean.anim);
			}
			if (towerId > 7 && canAtt()) {
				// Ring i covers enemies whose horizontal distance lies strictly between mins[i]
				// and maxs[i], or air enemies closer than maxss[i]. The rings overlap, so a ground
				// enemy 200 away is hit by rings 0 and 1, taking two hits.
				int[] mins = new int[] { 100, 180, 40, 250, 310, 370, 430, };
				int[] maxs = new int[] { 250, 330, 190, 400, 460, 520, 580 };
				int[] maxss = new int[] { 400, 500, 600, 700, 700, 700, 700 };

				int killBug = mm.logic.enemyAge + 4;

				// The volley uses up the shot even when no enemy is inside a ring.
				this.att();
				target = null;
				for (Role r = map.roleList.start; r != null; r = r.next) {
					if (r instanceof Warrior) {
						Warrior war = (Warrior) r;
						if (war.positive != positive && war.hp > 0) {
							if (war.bean.walkType == BULLET_GROUND) {
								for (int i = 0; i < killBug; i++) {
									// Ground enemies take damage directly, once per matching ring,
									// and that ring's spike effect restarts.
									if (Math.abs(war.x - this.x) > mins[i]
											&& Math.abs(war.x - this.x) < maxs[i]) {
										war.hurt(this.getAtt(0));
										spikes[i].playAction(1, 1);
									}
								}
							} else {
								// Air enemies get one Bug_Tower_Bullet per ring whose reach
								// exceeds their distance. At distance 450 with four rings, rings 1
								// to 3 match, so three bullets are fired.
								for (int i = 0; i < killBug; i++) {
									if (Math.abs(war.x - this.x) < maxss[i]) {

										float battPower = this.getAtt(0);
										// The x and y offsets come from separate random draws, so
										// the start point can combine coordinates of two different
										// anchors.
										float bX = x + attPts[Tool.getRandom(killBug)].centerX();
										float bY = y + attPts[Tool.getRandom(killBug)].centerY();
										float bulletSpeed = 40;

										Bug_Tower_Bullet bullet = Bug_Tower_Bullet.newObject(
												map, bX, bY, bulletSpeed, battPower, war);
										AgeOfWarMapManager.addExplo(bullet);
									}
								}
							}
						}
					}
				}
			}
			anim.playAction();
			// attacking is cleared once the current action finishes playing.
			if (anim.isEnd()) {
				attacking = false;
			}
		}
		return true;
	}

	public void att() {
		canAtt = false;
		attacking = true;
	}

	/**
	 * Three counters drive this: singleDelayStep spaces the shots inside a burst, attSumStep
	 * counts the shots in the burst, and attDelayStep waits out bean.delay[level] between bursts.
	 * Once the method returns true, it keeps returning true without stepping until att() clears
	 * canAtt.
	 */
	public boolean canAtt() {
		if (!canAtt) {
			saveState();
			if (attDelayStep == 0) {
				// Trace with attSum 1 and delay 30: the firing call resets the burst and sets
				// attDelayStep to 1. Then 29 more calls wrap it from 1 back to 0, so the next shot
				// comes on the 30th call after.
				if (attSumStep < attSum) {
					if (singleDelayStep == 0) {
						attSumStep++;
						canAtt = true;
					}
					// A singleDelay of 0 keeps the step at 0, so every call inside a burst may
					// fire.
					singleDelayStep = singleDelay == 0 ? 0
							: ((singleDelayStep + 1) % singleDelay);
				}
				if (attSumStep >= attSum) {
					attSumStep = 0;
					singleDelayStep = 0;
					attDelayStep = bean.delay[level] == 0 ? 0
							: ((attDelayStep + 1) % bean.delay[level]);
				}
			} else {
				// A delay of 0 keeps attDelayStep at 0, so bursts restart on the very next call.
				attDelayStep = bean.delay[level] == 0 ? 0
						: ((attDelayStep + 1) % bean.delay[level]);
			}
		}
		return canAtt;
	}

	public void saveState() {
		st_canAtt = canAtt;
		st_attDelayStep = attDelayStep;
		st_attSumStep = attSumStep;
		st_singleDelayStep = singleDelayStep;
	}

	/**
	 * Puts back the counters and the latch exactly as they were before the most recent canAtt
	 * evaluation.
	 */
	public void restoreState() {
		canAtt = st_canAtt;
		attDelayStep = st_attDelayStep;
		attSumStep = st_attSumStep;
		singleDelayStep = st_singleDelayStep;
	}

	public boolean inSight() {
		// Only live enemies strictly between the current level's minimum and maximum sight
		// qualify, and their walkType must match bean.bulletType unless that type is WALK_BOTH.
		inSight.clear();
		target = null;

		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r instanceof Warrior) {
				Warrior war = (Warrior) r;
				if (war.positive != positive && war.hp > 0) {
					if (Math.abs(war.x - this.x) > getMinSight(level)
							&& Math.abs(war.x - this.x) < getMaxSight(level)) {
						if (war.bean.walkType == bean.bulletType
								|| bean.bulletType == WALK_BOTH) {
							inSight.add(war);
						}
					}
				}
			}
		}

		// This exchange sort puts the largest moveDistance first, so the target is the enemy that
		// has advanced furthest. Ties keep their list order.
		for (int i = 0; i < inSight.size(); i++) {
			for (int j = i + 1; j < inSight.size(); j++) {
				Warrior temp1 = inSight.get(i);
				Warrior temp2 = inSight.get(j);
				if (temp1.moveDistance < temp2.moveDistance) {
					inSight.set(j, temp1);
					inSight.set(i, temp2);
				}
			}
		}
		if (inSight.size() > 0) {
			target = inSight.get(0);
		} else {
			target = null;
		}

		// degree is updated only when a target exists, so with nothing in range the tower keeps
		// its last aim.
		if (target != null) {
			getAngle();
			return true;
		}
		return false;
	}

	public int getMinSight(int towerLevel) {
		return bean.minsight[towerLevel];
	}

	public int getMaxSight(int towerLevel) {
		return bean.maxsight[towerLevel];
	}

	public int _getMinAtt(int towerLevel) {
		return powerAdd + bean.minatt[towerLevel];
	}

	public int _getMaxAtt(int towerLevel) {
		return powerAdd + bean.maxatt[towerLevel];
	}

	public float getAtt(int towerLevel) {
		// In this branch positive is false, so the multiplier is always LevelData.enemyAttBase.
		// The calls in extraMove pass level 0, so damage uses the level-0 range plus powerAdd.
		if (!positive && Statics.BUG_MODE) {
			return Tool.getRandomIn(_getMinAtt(towerLevel), _getMaxAtt(towerLevel))
					* (positive ? 1 : LevelData.enemyAttBase);
		} else {
			return Tool.getRandomIn(_getMinAtt(towerLevel), _getMaxAtt(towerLevel));
		}
	}

	/**
	 * The ratio equals dy/dx between the tower and its target. If the target sits straight above,
	 * the ratio is negative infinity and index 0 matches. If it sits straight below or on the same
	 * point, the ratio is positive infinity or NaN, and degree is left unchanged.
	 */
	public void getAngle() {
		float[] speed = calcSpeed(x, y, target.x, target.y, 10);
		float tan = speed[1] / speed[0];
		for (int i = 0; i < tanTable.length; i++) {
			if (tan < tanTable[i]) {
				degree = i;
				// Targets to the left, or directly below, are moved into the other half-turn.
				if (target.x - x < 0 || (target.x == x && target.y > y)) {
					degree += 180;
				}
				return;
			}
		}

	}

	/**
	 * The distance is Manhattan rather than Euclidean, so the two components' magnitudes sum to
	 * speed. For example, (30, 10) with speed 10 gives (7.5, 2.5).
	 */
	public float[] calcSpeed(float startX, float startY, float toX, float toY,
			int speed) {
		float[] s = new float[2];
		float xDis = toX - startX;
		float yDis = toY - startY;
		float tDis = Math.abs(xDis) + Math.abs(yDis);
		s[0] = xDis / tDis * speed;
		s[1] = yDis / tDis * speed;
		return s;
	}

	@Override
	public void save(DataBase db) {
		// Field order must mirror load. The hp value is truncated to an int, and the counters and
		// level are written as shorts.
		db.putShort(this.towerId);
		db.putBool(this.positive);
		db.putInt((int) this.hp);
		db.putFloat(this.x);
		db.putFloat(this.y);
		db.putShort(level);
		db.putShort(angle);
		db.putShort(attDelayStep);
		db.putShort(attSumStep);
		db.putShort(singleDelayStep);
		this.anim.save(db);
	}

	@Override
	public void load(DataInputStream input) throws IOException {
		// Reading starts at hp, so the caller must already have consumed towerId and positive and
		// run init, because setLevel needs bean and anim.
		this.hp = input.readInt();
		this.x = input.readFloat();
		this.y = input.readFloat();
		this.level = input.readShort();
		this.setLevel(level);
		this.angle = input.readShort();
		this.attDelayStep = input.readShort();
		this.attSumStep = input.readShort();
		this.singleDelayStep = input.readShort();
		// The saved coordinates already include the half-tile offset, so setTrueLocation is used
		// here instead of setLocation.
		this.setTrueLocation(x, y);
		this.setCollidable(true);
		this.anim.load(input);
	}
}
