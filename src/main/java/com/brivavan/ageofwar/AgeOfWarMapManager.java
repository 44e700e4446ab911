/*
 * Runs one battle stage of a two-sided lane war game. It builds the HUD and sprite assets in init,
 * and each frame logic advances the GameLogic, the map roles, the shared projectiles, pickables
 * and particles, while paint and paintHUD draw the world and then the screen-space overlays.
 * Bullets, explosions, smoke, sky objects, pickables and particles sit in static vectors: other
 * classes fill them through the static add methods, and this class steps them, paints them and
 * prunes them by their dead or picked flags. Map pointer handlers place towers, and HUD handlers
 * train units, build barracks, arm towers, evolve and drive the menu, finish and tutorial screens,
 * all switched on the state field. save and load write and read one fixed field order, and a
 * restart runs setLevel, resetData, map load, gamePreInit and resetDatas in that order.
 */
package com.brivavan.ageofwar;

import com.badlogic.gdx.Input.Keys;
import com.brivavan.ageofwar.bullet.Age0_Airship;
import com.brivavan.ageofwar.bullet.Age0_Arrow_Fly;
import com.brivavan.ageofwar.bullet.Age0_Arrow_Walk;
import com.brivavan.ageofwar.bullet.Age0_Dragon;
import com.brivavan.ageofwar.bullet.Age0_Stone_Walk;
import com.brivavan.ageofwar.bullet.Age0_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age0_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age1_Airship;
import com.brivavan.ageofwar.bullet.Age1_Arrow_Fly;
import com.brivavan.ageofwar.bullet.Age1_Arrow_Walk;
import com.brivavan.ageofwar.bullet.Age1_Cannon_Walk;
import com.brivavan.ageofwar.bullet.Age1_Helicopter;
import com.brivavan.ageofwar.bullet.Age1_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age1_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age2_Airship;
import com.brivavan.ageofwar.bullet.Age2_Helicopter;
import com.brivavan.ageofwar.bullet.Age2_Helicopter_Fly;
import com.brivavan.ageofwar.bullet.Age2_Rocket_Fly;
import com.brivavan.ageofwar.bullet.Age2_Rocket_Walk;
import com.brivavan.ageofwar.bullet.Age2_Tank_Walk;
import com.brivavan.ageofwar.bullet.Age2_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age2_Tower_Walk;
import com.brivavan.ageofwar.bullet.Age3_Airship;
import com.brivavan.ageofwar.bullet.Age3_Helicopter;
import com.brivavan.ageofwar.bullet.Age3_Laser2_Walk;
import com.brivavan.ageofwar.bullet.Age3_Laser_Walk;
import com.brivavan.ageofwar.bullet.Age3_Rocket_Fly;
import com.brivavan.ageofwar.bullet.Age3_Tank_Walk;
import com.brivavan.ageofwar.bullet.Age3_Tower_Fly;
import com.brivavan.ageofwar.bullet.Age3_Tower_Walk;
import com.brivavan.ageofwar.bullet.BaseBullet;
import com.brivavan.ageofwar.bullet.Bug_Bullet01;
import com.brivavan.ageofwar.bullet.Bug_Bullet02;
import com.brivavan.ageofwar.bullet.Bug_Bullet04;
import com.brivavan.ageofwar.bullet.Bug_Tower_Bullet;
import com.brivavan.ageofwar.bullet.Bug_bullet03;
import com.brivavan.ageofwar.bullet.Explo;
import com.brivavan.ageofwar.bullet.Pickable;
import com.brivavan.ageofwar.bullet.PickableHUD;
import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.Level;
import com.brivavan.ageofwar.def.TurretDef;
import com.brivavan.ageofwar.lan.Lan;
import com.brivavan.ageofwar.warrior.Building;
import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.event.Event;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Stage controller for a running battle. Gameplay numbers live in the GameLogic held in logic,
 * while this class owns input, drawing, weather and the shared effect lists.
 */
public class AgeOfWarMapManager extends MapManager {
	/**
	 * Set by the constructor, so it always points at the most recently constructed manager.
	 */
	public static AgeOfWarMapManager instance;

	/**
	 * Weather ids for weatherType, used by setEffect, releaseEffect and drawWeatherEffect. NORMAL
	 * (0) is also the play value of state, so these values share an int range with the state ids:
	 * SNOW and MENU are both 2. Compare each field only against its own constants.
	 */
	public static final int NORMAL = 0, RAIN = 1, SNOW = 2, FOG = 3, STEAM = 4;
	/**
	 * State ids for the state field. paint draws the same world for every one of them, while logic
	 * and paintHUD treat them differently.
	 */
	public static final int MENU = 2, FINISH = 5, PREPARE = 1, TUTORIAL = 8, PRE_WAVE = 3;
	/**
	 * Live projectiles. The vector is static, so every manager shares it. stepBullets steps them
	 * and drops dead ones, and drawBullets paints them with the caller's offset.
	 */
	public static Vector<BaseBullet> bullets = new Vector<BaseBullet>();
	/**
	 * Explosions. drawNormal paints them with map.viewX/viewY after the map and the bullets.
	 */
	public static Vector<BaseBullet> explo = new Vector<BaseBullet>();
	/**
	 * Smoke objects, stepped and pruned like bullets and painted in drawBullets after particles.
	 */
	public static Vector<BaseBullet> smoker = new Vector<BaseBullet>();
	/**
	 * Particle systems. stepBullets updates them each step but never removes them; only
	 * removeParticle or clear drops one.
	 */
	public static Vector<CatParticleSystem> particles = new Vector<CatParticleSystem>();
	/**
	 * Objects painted last in world space, after explosions, so they sit above everything else on
	 * the map.
	 */
	public static Vector<BaseBullet> overSky = new Vector<BaseBullet>();
	/**
	 * World pickables, removed once picked is set. checkPickable forwards touch points to them.
	 */
	public static Vector<Pickable> pickable = new Vector<Pickable>();
	/**
	 * Pickables drawn in screen space by drawPickableHUD at offset 0,0 and removed when dead.
	 */
	public static Vector<PickableHUD> pickableHUD = new Vector<PickableHUD>();

	/**
	 * Current screen mode. logic, paintHUD and the HUD pointer handlers all switch on it.
	 */
	public int state = NORMAL;
	/**
	 * Barrack sprites added by addBarrack, one per built slot.
	 */
	public Vector<Building> buildings = new Vector<Building>();

	/**
	 * 0：普通关卡 1：雨天 2：雪天 3：雾天
	 */
	public int weatherType;
	/**
	 * Density multiplier for the weather effect: rain uses 10 drops per level, snow 64 flakes, fog
	 * 4 banks and steam 24 puffs.
	 */
	public int wLevel;
	/**
	 * Horizontal drift for the weather. Snow and steam add it to each particle's speed, and fog
	 * draws its random speeds from it.
	 */
	public int wWind;

	/**
	 * World position of the tower placement ghost. pointerPressed parks it at -1000 so nothing
	 * visible is left until the next drag sets it.
	 */
	private float towerX, towerY;

	/**
	 * Logic steps per frame under speed-up, indexed by speedUpLevel: 2 at level 0 and 4 at level
	 * 1.
	 */
	private int[] speedUpRate = { 2, 4 };

	/**
	 * While true, pointerReleased returns after clearing the map lines. HUDPointerReleased resets
	 * it to false on every HUD release.
	 */
	private boolean blockMapHandle;

	/**
	 * HUD hit boxes from frame 0 of UI_Control, offset by half the screen so they are in screen
	 * coordinates. Indices used here: 0-2 barrack slots, 3 the tower/evolve button, 4-6 coin,
	 * money and population labels, 7 menu, 8-13 unit buttons, 14-15 price labels, 16 speed toggle.
	 */
	private CollisionArea[] controlArea;
	/**
	 * UI_Control sprite. Its frames serve as HUD images, and its actions 0, 1 and 2 animate the
	 * menu sliding in, sliding out and idling.
	 */
	private Playerr control;
	/**
	 * Menu buttons from frame 6 of UI_Control: 0 quits to the cover, 1 restarts, 2 resumes and 3
	 * toggles sound, as HUDPointerReleased handles them.
	 */
	private CollisionArea[] menuArea;
	private CollisionArea towerArea;
	private CollisionArea expArea;

	/**
	 * Eight tower prototypes built in init. drawNormal uses entry age*2+1, the buildable turret of
	 * the current age, as the placement ghost.
	 */
	private Tower[] towers;
	/**
	 * Created on the first setLevel and reused afterwards, with resetData called on every later
	 * level start.
	 */
	public GameLogic logic;

	/**
	 * Armed by the tower button when money and cooldown allow. Map drags then move the ghost, and
	 * a map release tries to build.
	 */
	private boolean towerSelected;
	private boolean towerCouldBuild;
	/**
	 * The bases currently in the role list for each side, so setMainTower can remove the old one
	 * before adding its replacement.
	 */
	private Tower lastMainTower0, lastMainTower1;

	public Playerr bullet0, bullet1, bullet2, bullet3;
	/**
	 * One animation per Enemys.datas entry, at the same index.
	 */
	private Playerr[] enemies;
	public Playerr hpAni;
	/**
	 * When true, logic skips all stepping and checkPickable ignores touches.
	 */
	private boolean isPaused, isSpeedUp;
	private int speedUpLevel;

	private CollisionArea[] finishArea;
	private CollisionArea[] finishAreaFail;
	private Playerr finish;
	/**
	 * Guards finishGame so unlocking, rewards and the finish event happen once per stage.
	 */
	public boolean finished;
	public boolean win;
	/**
	 * Encoded stage: level/10 is the chapter and level%10 the stage within it, so 13 is shown as
	 * "Level 2 - 4".
	 */
	public int level;
	public int diff;
	public int score;
	/**
	 * Kill counter per enemy id. setLevel sizes it to Enemys.datas.length, and save and load
	 * persist it.
	 */
	private int[] kills;

	/**
	 * Alpha of the level title. paintHUD lowers it by 0.015 per frame, so the title fades out over
	 * about 67 frames.
	 */
	public float showLevel;
	/**
	 * Menu slide offsets: they rise from -600 by 50 to 0, overshoot to 50 and settle back to 0.
	 */
	private int[] menuOffset = new int[] { -600, -550, -500, -450, -400, -350, -300, -250, -200, -150, -100, -50, 0, 10, 20, 30, 40, 50, 40, 30, 20, 10, 0 };
	private int menuOffsetIndex;
	private boolean menuIn;

	private CollisionArea[] tutorialArea;
	/**
	 * Current tutorial page, kept in 0..tutorialMaxStep-1 by HUDPointerReleased.
	 */
	private int tutorialStep = 0;
	private int tutorialMaxStep = 5;
	/**
	 * Index of the tutorial button held down, or -1. A release acts only if it lands on this same
	 * button.
	 */
	private int tutorialPressed = -1;
	/**
	 * Menu button held down, or -1. drawMenuHUD shows it with the frame offset by 5, and a release
	 * acts only on a matching button.
	 */
	private int selectedMenu = -1;
	private int selectedType = 0;
	private boolean cancelTower;
	public int addMoney, addMoneyLmt;
	/**
	 * Alpha of a full-screen black fade. resetDatas sets it to 1 and paintHUD removes 0.02 per
	 * frame, clearing in 50 frames.
	 */
	public float black;
	/**
	 * When true, logic requests all six warrior types every frame.
	 */
	public boolean auto;
	public Playerr foreground;
	private int lastState;
	/**
	 * Press position, compared in HUDPointerReleased to tell a tap from a drag.
	 */
	private float HUDPressX, HUDPressY;
	/**
	 * Frames left in a snow or steam gust. direct picks the gust direction: 0 down, 1 up, 2 left,
	 * 3 right.
	 */
	private int randomWind;
	private int direct;

	public AgeOfWarGame game;
	private AgeOfWarCover cover;
	StageApplicationAdapter adapter;

	/**
	 * Takes cover from game.cover, so the game must have built its cover first, and publishes this
	 * manager in instance.
	 */
	public AgeOfWarMapManager(AgeOfWarGame game) {
		super(game);
		this.game = game;
		cover = game.cover;
		instance = this;
		adapter = StageApplicationAdapter.instance;
	}

	@Override
	protected void initMap() {
		// Supplies the game-specific map class to the MapManager base.
		map = new AgeOfWarMap(this);
	}

	@Override
	public void init() {
		super.init();
		AgeOfWarMain.instance.handler.setEnableAdRequest(false);
		resetDatas();

		control = new Playerr(Sys.spriteRoot + "UI_Control", true, true);
		// Each area is reformed around the screen centre so HUD touches can be tested directly in
		// screen coordinates.
		controlArea = control.getFrame(0).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		menuArea = control.getFrame(6).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		towerArea = control.getFrame(0).getReformedCollisionArea(14, Global.halfScrW, Global.halfScrH);
		expArea = control.getFrame(0).getReformedCollisionArea(15, Global.halfScrW, Global.halfScrH);

		finish = new Playerr(Sys.spriteRoot + "UI_Finish", true, true);
		finishArea = finish.getFrame(0).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		finishAreaFail = finish.getFrame(1).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);

		foreground = new Playerr(Sys.spriteRoot + "Foreground", true, true);

		// The prototype count is fixed at eight: for ages 0-3, index age*2 is the base and age*2+1
		// the turret, as setMainTower and the build code index them.
		towers = new Tower[8];

		for (int i = 0; i < towers.length; i++) {
			towers[i] = getTower(i, true);
		}

		enemies = new Playerr[Enemys.datas.length];
		for (int i = 0; i < enemies.length; i++) {
			// Enemy entries marked freeRotate are loaded with the two-flag Playerr constructor,
			// and the rest with the plain one.
			if (Enemys.datas[i].freeRotate) {
				enemies[i] = new Playerr(Sys.spriteRoot + Enemys.datas[i].anim, true, true);
			} else {
				enemies[i] = new Playerr(Sys.spriteRoot + Enemys.datas[i].anim);
			}
		}
		hpAni = new Playerr(Sys.spriteRoot + "HP");

		bullet0 = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
		bullet1 = new Playerr(Sys.spriteRoot + "E_Bullet1", true, true);
		bullet2 = new Playerr(Sys.spriteRoot + "E_Bullet2", true, true);
		bullet3 = new Playerr(Sys.spriteRoot + "E_Bullet3", true, true);

		playBGM();
	}

	/**
	 * Both branches set NORMAL. When the tutorial has not been finished, pinch zoom is also
	 * disabled. The camera is then reset: full-map viewport, zoom range from 0.53333336 to 1.5,
	 * the camera at x = scrWidth, and a target zoom of 0.8 assigned after setPinchZoomSettings.
	 */
	private void resetDatas() {
		if (!Statics.finishTutorial) {
			state = NORMAL;
			StageApplicationAdapter.instance.setEnablePinchZoom(false);
		} else {
			state = NORMAL;
		}
		map.setViewport(0, 0, map.mapRealWidth, map.mapRealHeight);
		map.setForceMinRect(false);
		StageApplicationAdapter.instance.targetPinchZoom = 1.0f;
		StageApplicationAdapter.instance.minPinchZoom = 0.53333336f;
		StageApplicationAdapter.instance.setPinchZoomSettings(StageApplicationAdapter.instance.minPinchZoom, 1.5f, 0.05f);
		StageApplicationAdapter.instance.setCameraPos(Global.scrWidth, 0);
		StageApplicationAdapter.instance.targetPinchZoom = 0.8f;

		adapter.setEnableYDrag(false);
		adapter.setZoomCenterY(180, 100);
		// Restarting both fades makes every stage start or restart open with a black fade-in and
		// the level title.
		black = 1f;
		showLevel = 1.0f;
	}

	/**
	 * Plays only when sound is on. stopBGM has no such check, so turning sound off always stops
	 * the track.
	 */
	private void playBGM() {
		if (Global.enableSound)
			MusicPlayer.play("main.ogg");
	}

	private void stopBGM() {
		MusicPlayer.stop("main.ogg");
	}

	@Override
	public void clear() {
		super.clear();
		control.clear();
		finish.clear();
		foreground.clear();
		// Each bullet is cleared before the vector is emptied so its sprite resources are
		// released, not just dereferenced.
		for (int i = 0; i < bullets.size(); i++) {
			BaseBullet b = bullets.elementAt(i);
			b.clear();
		}
		bullets.clear();
		for (int i = 0; i < explo.size(); i++) {
			BaseBullet b = explo.elementAt(i);
			b.clear();
		}
		explo.clear();
		for (int i = 0; i < pickable.size(); i++) {
			BaseBullet b = pickable.elementAt(i);
			b.clear();
		}
		particles.clear();
		smoker.clear();
		overSky.clear();
		for (int i = 0; i < towers.length; i++) {
			towers[i].clear();
			towers[i] = null;
		}
		towers = null;
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].clear();
			enemies[i] = null;
		}
		enemies = null;
		hpAni.clear();

		bullet0.clear();
		bullet1.clear();
		bullet2.clear();
		bullet3.clear();

		// Every pooled bullet class imported here, including the Bug_ variants and Explo, gets its
		// pool released.
		Age0_Airship.releasePool();
		Age0_Arrow_Fly.releasePool();
		Age0_Arrow_Walk.releasePool();
		Age0_Dragon.releasePool();
		Age0_Stone_Walk.releasePool();
		Age0_Tower_Fly.releasePool();
		Age0_Tower_Walk.releasePool();
		Age1_Airship.releasePool();
		Age1_Arrow_Fly.releasePool();
		Age1_Arrow_Walk.releasePool();
		Age1_Cannon_Walk.releasePool();
		Age1_Helicopter.releasePool();
		Age1_Tower_Fly.releasePool();
		Age1_Tower_Walk.releasePool();
		Age2_Airship.releasePool();
		Age2_Helicopter_Fly.releasePool();
		Age2_Helicopter.releasePool();
		Age2_Rocket_Fly.releasePool();
		Age2_Rocket_Walk.releasePool();
		Age2_Tank_Walk.releasePool();
		Age2_Tower_Fly.releasePool();
		Age2_Tower_Walk.releasePool();
		Age3_Airship.releasePool();
		Age3_Helicopter.releasePool();
		Age3_Laser_Walk.releasePool();
		Age3_Laser2_Walk.releasePool();
		Age3_Rocket_Fly.releasePool();
		Age3_Tank_Walk.releasePool();
		Age3_Tower_Fly.releasePool();
		Age3_Tower_Walk.releasePool();

		Bug_Bullet01.releasePool();
		Bug_Bullet02.releasePool();
		Bug_bullet03.releasePool();
		Bug_Bullet04.releasePool();
		Bug_Tower_Bullet.releasePool();

		Explo.releasePool();

		stopBGM();

	}

	/**
	 * Starts a stage from scratch: GameLogic is reset and given the difficulty, kills is resized
	 * and the shared effect lists are emptied. The money bonus is shopItemsLevel[MORE_MONEY]*5,
	 * since the -1 and +1 cancel. For shop level 3, moneyAdd is 15 and money becomes 100515. If
	 * reading the shop level throws, the bonus stays 0 and money is 100500.
	 */
	public void setLevel(int level, int diff) {
		this.level = level;
		this.diff = diff;

		if (logic == null)
			logic = new GameLogic(this);
		logic.resetData();
		logic.diff = diff;
		adapter.setEnableYDrag(false);
		adapter.setZoomCenterY(180, 100);

		finished = false;

		score = 0;
		kills = new int[Enemys.datas.length];

		int moneyAdd = 0;
		try {
			int moneyLevel = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.MORE_MONEY] - 1;
			moneyAdd = (moneyLevel + 1) * 5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		logic.money = moneyAdd + 500 + 100000;
		isSpeedUp = false;
		isPaused = false;
		bullets.clear();
		AgeOfWarMapManager.explo.clear();
		AgeOfWarMapManager.smoker.clear();
		AgeOfWarMapManager.overSky.clear();

		particles.clear();
		pickable.clear();

	}

	/**
	 * Places the age-0 base for both sides, then re-enables pinch zoom for play.
	 */
	public void gamePreInit() {
		setMainTower(0, true);
		setMainTower(0, false);
		StageApplicationAdapter.instance.setEnablePinchZoom(true);
	}

	/**
	 * Replaces one side's base with the given age's tower. The positive side stands at x =
	 * BASE_OFFSET and the other at mapRealWidth - BASE_OFFSET, both 20 units below the ground line
	 * plus 0.001.
	 */
	public void setMainTower(int age, boolean positive) {

		if (positive) {
			if (lastMainTower0 != null) {
				map.roleList.remove(lastMainTower0);
				map.needSortSpr = true;
			}
			float towerX = Statics.BASE_OFFSET;
			float towerY = map.mapRealHeight - Statics.LAND_HEIGHT;
			lastMainTower0 = getTower(age * 2, true);
			lastMainTower0.setTrueLocation(towerX, towerY + 20 + 0.001f);
			map.roleList.add(lastMainTower0);
		} else {
			if (lastMainTower1 != null) {
				map.roleList.remove(lastMainTower1);
				map.needSortSpr = true;
			}
			float towerX = map.mapRealWidth - Statics.BASE_OFFSET;
			float towerY = map.mapRealHeight - Statics.LAND_HEIGHT;
			// The non-positive side adds 8 to the tower index in BUG_MODE, so age 2 uses tower 12
			// instead of 4.
			lastMainTower1 = getTower((Statics.BUG_MODE ? 8 : 0) + age * 2, false);
			lastMainTower1.setTrueLocation(towerX, towerY + 20 + 0.001f);
			map.roleList.add(lastMainTower1);
		}

	}

	/**
	 * Adds the barrack sprite for slot id of an age, using building frame age*5 + id + 1 (age 1,
	 * slot 2 gives 8), placed at BARRACK_OFFSET[id] and recorded in buildings.
	 */
	public void addBarrack(int age, int id) {
		float towerY = map.mapRealHeight - Statics.LAND_HEIGHT;
		Building b0 = new Building(Sys.spriteRoot + "HBuild", age * 5 + id + 1);
		b0.setLocation(Statics.BARRACK_OFFSET[id], 20 + towerY + 0.001f);
		map.insertSprite(b0, 1);
		buildings.add(b0);
	}

	@Override
	protected void initHero() {
		heroes = new Role[heroSum];
		heroes[0] = new Watcher(0, null, entity, map);// 初始化Hero对象
		heroes[0].setMoveStyle(0);
		heroes[0].setVisible(false);// 隐藏
		heroes[0].id = 0;
		Global.walkHero = heroes[0];
	}

	@Override
	public void logic() {
		switch (state) {
		case NORMAL:
			if (!isPaused) {
				if (isSpeedUp) {
					for (int i = 0; i < speedUpRate[speedUpLevel]; i++)
						stepNormal();
				} else {
					stepNormal();
				}
			}
			break;
		case MENU:
			if (!Statics.BUG_MODE) {
				stepNormal();
			}
			break;
		default:
			break;
		}

		adapter.setEnableYDrag(false);
		adapter.setZoomCenterY(180, 100);

		if (auto) {
			logic.addWarrior(0);
			logic.addWarrior(1);
			logic.addWarrior(2);
			logic.addWarrior(3);
			logic.addWarrior(4);
			logic.addWarrior(5);
		}
	}

	/**
	 * One simulation tick. The order is game logic, role movement, map events, the hero, bullets,
	 * then the map. Events are checked only while no script is active and the hero stands. The
	 * hero's own logic runs only when it is not locked, not moving and not on a path.
	 */
	private void stepNormal() {
		logic.step();
		roleMove();
		if (Global.noneActiveScript) {
			for (int i = 0; i < map.evtList.size(); i++) {
				Event evt = map.evtList.elementAt(i);
				if (getMainHero().isStand()) {
					boolean happen = evt.checkEvent(this);
					if (happen)
						break;// 有事件发生，退出判断
				}
			}
			Role hero = Global.walkHero;
			if (hero.notifyChangedTile) {
				map.checkJump(hero.x, hero.y);
			}
			if (hero.isLocked()) {
			} else
			// 如果既无自动寻路，又无直接移动，则由外界控制
			if (hero.moveX == 0 && hero.moveY == 0 && !hero.inPath()) {
				hero.logic();
			}
		}
		stepBullets();
		map.logic();
	}

	/**
	 * Advances every shared effect list. After a removal the index steps back so the element
	 * shifted into slot i is not skipped. With three bullets and the middle one dead, i returns to
	 * 0, then becomes 1, which is now the old third bullet. Dead bullets are cleared before
	 * removal, pickables are removed without clear, and particles are only updated.
	 */
	public void stepBullets() {
		for (int i = 0; i < bullets.size(); i++) {
			BaseBullet b = bullets.elementAt(i);
			if (b.dead) {
				b.clear();
				bullets.removeElement(b);
				i--;
			} else {
				b.logic();
			}
		}
		for (int i = 0; i < explo.size(); i++) {
			BaseBullet b = explo.elementAt(i);
			if (b.dead) {
				b.clear();
				explo.removeElement(b);
				i--;
			} else {
				b.logic();
			}
		}
		for (int i = 0; i < smoker.size(); i++) {
			BaseBullet b = smoker.elementAt(i);
			if (b.dead) {
				b.clear();
				smoker.removeElement(b);
				i--;
			} else {
				b.logic();
			}
		}
		for (int i = 0; i < overSky.size(); i++) {
			BaseBullet b = overSky.elementAt(i);
			if (b.dead) {
				b.clear();
				overSky.removeElement(b);
				i--;
			} else {
				b.logic();
			}
		}

		for (int i = 0; i < pickable.size(); i++) {
			Pickable pick = pickable.elementAt(i);
			if (pick.picked) {
				pickable.removeElement(pick);
				i--;
			} else {
				pick.logic();
			}
		}

		for (int i = 0; i < pickableHUD.size(); i++) {
			PickableHUD pick = pickableHUD.elementAt(i);
			if (pick.dead) {
				pickableHUD.removeElement(pick);
				i--;
			} else {
				pick.logic();
			}
		}

		for (int i = 0; i < particles.size(); i++) {
			CatParticleSystem par = particles.elementAt(i);
			par.onUpdate();
		}

	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
		if (AgeOfWarGame.showLoading)
			return;

		switch (state) {
		case PREPARE:
		case NORMAL:
		case PRE_WAVE:
		case MENU:
			drawNormal(g, offx, offy);
			break;
		default:
			drawNormal(g, offx, offy);
			break;
		}

	}

	@Override
	protected void drawNormal(Graphics g, float offx, float offy) {
		map.paint(g, offx, offy, true);

		drawBullets(g, offx, offy);

		for (int i = 0; i < explo.size(); i++) {
			BaseBullet b = explo.elementAt(i);
			b.paint(g, map.viewX, map.viewY);
		}

		for (int i = 0; i < overSky.size(); i++) {
			BaseBullet b = overSky.elementAt(i);
			b.paint(g, map.viewX, map.viewY);
		}

		if (towerSelected) {
			if (towerCouldBuild) {
				g.setColor(1, 1, 1, 0.5f);
			} else {
				g.setColor(1, 0, 0, 0.5f);
			}
			// The ghost is the current age's turret prototype, drawn at the world point set by the
			// last drag.
			towers[logic.age * 2 + 1].drawBody(g, towerX, towerY);
			g.setColor(1, 1, 1, 1);
		}
	}

	private void drawBullets(Graphics g, float offx, float offy) {
		for (int i = 0; i < bullets.size(); i++) {
			BaseBullet b = bullets.elementAt(i);
			b.paint(g, offx, offy);
		}

		for (int i = 0; i < particles.size(); i++) {
			CatParticleSystem e = particles.elementAt(i);
			e.paint(g, offx, offy);
		}

		for (int i = 0; i < smoker.size(); i++) {
			BaseBullet b = smoker.elementAt(i);
			b.paint(g, offx, offy);
		}

		for (int i = 0; i < pickable.size(); i++) {
			BaseBullet b = pickable.elementAt(i);
			b.paint(g, offx, offy);
		}

	}

	/**
	 * HUD pickables are already in screen space, so they paint at offset 0,0.
	 */
	public void drawPickableHUD(Graphics g) {

		for (int i = 0; i < pickableHUD.size(); i++) {
			BaseBullet b = pickableHUD.elementAt(i);
			b.paint(g, 0, 0);
		}

	}

	/**
	 * Offers each pickable both the world touch point and the HUD pointer position. While paused
	 * no pickable sees the touch.
	 */
	private void checkPickable(float x, float y) {
		if (isPaused)
			return;
		for (int i = 0; i < pickable.size(); i++) {
			Pickable pick = pickable.get(i);
			pick.pick(x, y, Global.HUDcurrX, Global.HUDcurrY);

		}
	}

	@Override
	public void pointerPressed(float x, float y, int pointer) {
		if (AgeOfWarGame.showLoading)
			return;

		towerX = -1000;
		towerY = -1000;

	}

	@Override
	public void pointerDragged(float x, float y, int pointer) {
		if (AgeOfWarGame.showLoading)
			return;

		if (state == NORMAL && towerSelected) {
			towerCouldBuild = true;
			towerX = x;
			towerY = map.mapRealHeight - Statics.LAND_HEIGHT;
			for (Role role = map.roleList.start; role != null; role = role.next) {
				if (role instanceof Tower) {
					if (role.getDistance(towerX, towerY) < role.width) {
						towerCouldBuild = false;
						break;
					}
				}
			}
			if (towerX < 800 || towerX > map.mapRealWidth / 2) {
				towerCouldBuild = false;
			}
			return;
		}

	}

	@Override
	public void pointerReleased(float x, float y, int pointer) {
		if (AgeOfWarGame.showLoading)
			return;

		((AgeOfWarMap) map).setLightLine(-1, -1, 1, 0);
		((AgeOfWarMap) map).setBomberLine(-1, -1);

		if (blockMapHandle)
			return;

		if (state == NORMAL) {
			if (towerSelected && logic.money >= TurretDef.datas[logic.age * 2 + 1].buildMoney) {
				towerSelected = false;

				towerCouldBuild = true;
				towerX = x;
				towerY = map.mapRealHeight - Statics.LAND_HEIGHT;
				for (Role role = map.roleList.start; role != null; role = role.next) {
					if (role instanceof Tower) {
						if (((Tower) role).die)
							continue;
						if (role.getDistance(towerX, towerY) < role.width) {
							towerCouldBuild = false;
							break;
						}
					}
				}
				if (towerX < 800 || towerX > map.mapRealWidth / 2) {
					towerCouldBuild = false;
				}
				if (towerCouldBuild) {
					Tower tower = getTower(logic.age * 2 + 1, true);
					// A random y fraction below 0.001 gives each new tower a slightly different y.
					tower.setTrueLocation(towerX, towerY + Tool.getRandomFloat() * 0.001f);
					map.roleList.add(tower);
					logic.money -= TurretDef.datas[logic.age * 2 + 1].buildMoney;
					// Resets cooldown slot 6, which the tower button overlay and HUDPointerPressed
					// compare with warriorDelayLimit[6].
					logic.warriorDelay[6] = 0;

				}

				StageApplicationAdapter.instance.setEnablePinchZoom(true);
				return;
			}
		}

	}

	/**
	 * Builds a new Tower on every call; nothing is cached or reused.
	 */
	public Tower getTower(int index, boolean positive) {
		return new Tower(index, map, positive);
	}

	/**
	 * Places a tower at tile coordinates, scaled by PMap.tileWH, and charges the build cost of its
	 * own towerId only when useMoney is set.
	 */
	private Tower addTower(Tower tower, int tileX, int tileY, boolean useMoney, boolean positive) {

		tower.setLocation(PMap.tileWH * (tileX), PMap.tileWH * (tileY));
		map.addRole(tower);

		if (useMoney)
			logic.money -= TurretDef.datas[tower.towerId].buildMoney;
		return tower;
	}

	@Override
	public void paintHUD(Graphics g) {
		float offset = StageApplicationAdapter.instance.camera.position.x * 0.05f - 800;
		foreground.getFrame(AgeOfWarMap.mapIndex).paintFrame(g, Global.halfScrW + offset, Global.halfScrH);

		if (weatherType > 0) {
			drawWeatherEffect(g);
		}

		if (black > 0) {
			g.setColor(0, 0, 0, black);
			black -= 0.02f;
			if (black < 0)
				black = 0;
			g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
			g.setColor(1, 1, 1, 1);
		}
		if (showLevel > 0) {
			showLevel -= 0.015f;
			if (showLevel < 0)
				showLevel = 0;
			AgeOfWarGame.drawString(g, "Level " + (level / 10 + 1) + " - " + (level % 10 + 1), Global.halfScrW, Global.halfScrH, Graphics.HCENTER | Graphics.VCENTER, 0xD24000,
					0x00FFFFFF, showLevel, Global.fontFree.setTrueTypeSize(72));
			g.setColor(1, 1, 1, 1);
		}
		// NORMAL and MENU also draw the HUD pickables. FINISH draws only the finish overlay, and
		// TUTORIAL dims the screen under its HUD.
		switch (state) {
		case NORMAL:
			drawNormalHUD(g);
			drawPickableHUD(g);
			break;
		case PREPARE:
		case PRE_WAVE:
			drawNormalHUD(g);
			break;
		case MENU:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawPickableHUD(g);
			break;
		case FINISH:
			drawFinishGameHUD(g);
			break;
		case TUTORIAL:
			drawTutorialHUD(g);
			break;
		default:
			drawNormalHUD(g);
			break;
		}

	}

	int[] dotx;
	int[] doty;
	/**
	 * cycle is shared by snow and steam. (cycle + 20) % 19 equals (cycle + 1) % 19, so it counts 0
	 * to 18 and returns to 0 every 19 frames.
	 */
	int cycle, ranLen, slope;
	int[] dotStep;
	private Playerr imgRain;
	/**
	 * Particle count of the active weather, overwritten by each init method. renderRain and
	 * renderFog loop over it.
	 */
	int sum;
	int min;

	@Override
	public void setEffect(int type, int level, int wind) {
		releaseEffect(weatherType);
		weatherType = type;
		wLevel = level;
		wWind = wind;
		switch (weatherType) {
		case RAIN:
			initRain();
			break;
		case SNOW:
			initSnow();
			break;
		case FOG:
			initFog();
			break;
		case STEAM:
			initSteam();
			break;
		}
	}

	/**
	 * Frees the arrays and sprite of the effect named by weatherType, which setEffect has not yet
	 * overwritten when it calls this.
	 */
	private void releaseEffect(int type) {
		switch (weatherType) {
		case RAIN:
			releaseRain();
			break;
		case SNOW:
			releaseSnow();
			break;
		case FOG:
			releaseFog();
			break;
		case STEAM:
			releaseSteam();
			break;
		}
	}

	/**
	 * Drops the rain arrays and releases the rain sprite.
	 */
	private void releaseRain() {
		dotx = null;
		doty = null;
		doty2 = null;
		dotStep = null;
		imgRain.clear();
		imgRain = null;
	}

	/**
	 * Sets up rain with wLevel*10 drops, so level 6 gives 60. Each drop's countdown starts at
	 * Tool.getRandom() % 3, which staggers the drops. ranLen is 30 - |wind|*5 and slope equals the
	 * wind.
	 */
	private void initRain() {

		imgRain = new Playerr(Sys.spriteRoot + "Weather", true, true);

		sum = wLevel * 10;
		min = 10;
		ranLen = 30 - Math.abs(wWind) * 5;
		slope = wWind;
		dotx = new int[sum];
		doty = new int[sum];
		doty2 = new int[sum];
		dotStep = new int[sum];

		for (int i = 0; i < sum; i++) {
			dotStep[i] = Tool.getRandom() % 3;
		}

	}

	int[] snowx, snowy;
	boolean[] left;
	int[] speed, speedy;
	int[] size;
	int[] angle;

	/**
	 * Drops the snow arrays and releases the snow sprite.
	 */
	private void releaseSnow() {
		snowx = null;
		snowy = null;
		speed = null;
		speedy = null;
		size = null;
		imgSnow.clear();
		imgSnow = null;
	}

	private Playerr imgSnow;

	/**
	 * Sets up wLevel*64 flakes, so level 4 gives 256. Each flake gets a random screen position and
	 * side, a speed of a random part plus wWind, a fall speed and a frame size of a random part
	 * plus 1, and an angle from Tool.getRandom(360).
	 */
	private void initSnow() {

		imgSnow = new Playerr(Sys.spriteRoot + "Weather", true, true);

		sum = wLevel * 64;

		snowx = new int[sum];
		snowy = new int[sum];
		left = new boolean[sum];
		speed = new int[sum];
		speedy = new int[sum];

		size = new int[sum];
		angle = new int[sum];
		for (int i = 0; i < snowx.length; i++) {
			snowx[i] = Tool.getRandom() % Global.scrWidth;
			snowy[i] = Tool.getRandom() % Global.scrHeight;
			left[i] = Tool.random.nextInt() % 2 == 0;
			speed[i] = Tool.getRandom() % 2 + wWind;
			speedy[i] = Tool.getRandom() % 2 + 1;
			size[i] = Tool.getRandom() % 2 + 1;
			angle[i] = Tool.getRandom(360);
		}

	}

	/**
	 * Drops the fog arrays and releases the fog sprite.
	 */
	private void releaseFog() {
		fogx = null;
		fogy = null;
		fogType = null;
		imgFog.clear();
		imgFog = null;
	}

	private int fogx[];
	private int fogy[];
	private int fogType[];
	private int fogSpeed[];
	private Playerr imgFog;

	/**
	 * Sets up wLevel*4 fog banks, 16 at level 4. Each has a random position, a frame choice
	 * fogType from Tool.getRandom(3) drawn as frame 3+fogType, and a speed from
	 * Tool.getRandom(wWind).
	 */
	private void initFog() {
		imgFog = new Playerr(Sys.spriteRoot + "Weather", true, true);
		sum = wLevel * 4;
		fogx = new int[sum];
		fogy = new int[sum];
		fogType = new int[sum];
		fogSpeed = new int[sum];
		for (int i = 0; i < sum; i++) {
			fogx[i] = Tool.getRandom(Global.scrWidth);
			fogy[i] = Tool.getRandom(Global.scrHeight);
			fogType[i] = Tool.getRandom(3);
			fogSpeed[i] = Tool.getRandom(wWind);
		}
	}

	int[] steamx, steamy;
	private Playerr imgSteam;

	/**
	 * The speed, speedy and size arrays are shared with snow; both init methods allocate them.
	 */
	private void releaseSteam() {
		steamx = null;
		steamy = null;
		speed = null;
		speedy = null;
		size = null;
		imgSteam.clear();
		imgSteam = null;
	}

	/**
	 * Sets up wLevel*24 puffs, 96 at level 4. speedy is -1 minus a random part, so puffs rise.
	 * angle is allocated but not filled, so its entries keep Java's default 0 and puffs draw
	 * unrotated.
	 */
	private void initSteam() {

		imgSteam = new Playerr(Sys.spriteRoot + "Weather", true, true);

		sum = wLevel * 24;

		steamx = new int[sum];
		steamy = new int[sum];
		left = new boolean[sum];
		speed = new int[sum];
		speedy = new int[sum];

		size = new int[sum];
		angle = new int[sum];
		for (int i = 0; i < steamx.length; i++) {
			steamx[i] = Tool.getRandom() % Global.scrWidth;
			steamy[i] = Tool.getRandom() % Global.scrHeight;
			left[i] = Tool.random.nextInt() % 2 == 0;
			speed[i] = Tool.getRandom() % 2 + wWind;
			speedy[i] = -1 - Tool.getRandom() % 2;
			size[i] = Tool.getRandom() % 3;
		}
	}

	@Override
	public void drawWeatherEffect(Graphics g) {
		switch (weatherType) {
		case RAIN:
			renderRain(g);
			break;
		case SNOW:
			renderSnow(g);
			break;
		case FOG:
			renderFog(g);
			break;
		case STEAM:
			renderSteam(g);
			break;
		}
	}

	/**
	 * Steam draws and moves in the same call. With no gust running, Tool.getProb(1, 100) may start
	 * a 120-frame gust in a random direction, which shifts every puff by one pixel per frame.
	 * Every 19th frame a subset starting at index 0-9, striding by 1-10, gets new motion. A puff
	 * that rises above the top respawns at the bottom.
	 */
	private void renderSteam(Graphics g) {
		if (randomWind > 0) {
			randomWind--;
			switch (direct) {
			case 0:
				for (int i = 0; i < steamy.length; i++) {
					steamy[i]++;
				}
				break;
			case 1:
				for (int i = 0; i < steamy.length; i++) {
					steamy[i]--;
				}
				break;
			case 2:
				for (int i = 0; i < steamx.length; i++) {
					steamx[i]--;
				}
				break;
			case 3:
				for (int i = 0; i < steamx.length; i++) {
					steamx[i]++;
				}
				break;
			}
		} else {
			randomWind = Tool.getProb(1, 100) ? 120 : 0;
			if (randomWind > 0) {
				direct = Tool.getRandom() % 4;
			}
		}

		for (int i = 0; i < steamx.length; i++) {
			// Steam uses frames 10 and up of the Weather sprite, selected by size.
			imgSteam.getFrame(size[i] + 10).paintFrame(g, steamx[i], steamy[i], angle[i], false, 1, 1);
		}
		cycle = (cycle + 20) % 19;
		if (cycle == 0) {
			int start = Tool.getRandom() % 10;
			int step = Tool.getRandom() % 10 + 1;
			for (int i = start; i < steamx.length; i += step) {
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = -1 - Tool.getRandom() % 2;
			}
		}
		for (int i = 0; i < steamx.length; i++) {
			steamy[i] += speedy[i];
			steamx[i] = left[i] ? steamx[i] - speed[i] : steamx[i] + speed[i];
			// Horizontal position is reduced modulo the screen width after each move.
			steamx[i] = steamx[i] % Global.scrWidth;
			if (steamy[i] < 0) {
				steamy[i] = Global.scrHeight;
				steamx[i] = Tool.getRandom() % Global.scrWidth;
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = -1 - Tool.getRandom() % 2;
				// A respawned puff gets size 1 when Tool.getRandom() % 3 is below 1, otherwise 0,
				// choosing frame 11 or 10.
				size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
			}
		}
	}

	/**
	 * Fog draws at 70% alpha and then moves. A bank past twice the screen width jumps to -scrWidth
	 * with a new y, and one fully left of -scrWidth jumps to 2*scrWidth. With scrWidth 1280, x =
	 * 2561 becomes -1280.
	 */
	private void renderFog(Graphics g) {
		g.setColor(1, 1, 1, 0.7f);
		for (int i = 0; i < sum; i++) {

			imgFog.getFrame(fogType[i] + 3).paintFrame(g, fogx[i], fogy[i]);

			fogx[i] += fogSpeed[i];
			if (fogx[i] > Global.scrWidth * 2) {
				fogx[i] = -Global.scrWidth;
				fogy[i] = Tool.getRandom(Global.scrHeight);
			} else if (fogx[i] + Global.scrWidth < 0) {
				fogx[i] = Global.scrWidth * 2;
				fogy[i] = Tool.getRandom(Global.scrHeight);
			}

		}
		g.setColor(1, 1, 1, 1);
	}

	/**
	 * Uses the same gust and 19-frame cycle as renderSteam, but the cycle only re-rolls fall
	 * speeds. A flake reaching the bottom restarts at y = 0 with fresh motion and a size of 1 or
	 * 0.
	 */
	private void renderSnow(Graphics g) {
		if (randomWind > 0) {
			randomWind--;
			switch (direct) {
			case 0:
				for (int i = 0; i < snowy.length; i++) {
					snowy[i]++;
				}
				break;
			case 1:
				for (int i = 0; i < snowy.length; i++) {
					snowy[i]--;
				}
				break;
			case 2:
				for (int i = 0; i < snowx.length; i++) {
					snowx[i]--;
				}
				break;
			case 3:
				for (int i = 0; i < snowx.length; i++) {
					snowx[i]++;
				}
				break;
			}
		} else {
			randomWind = Tool.getProb(1, 100) ? 120 : 0;
			if (randomWind > 0) {
				direct = Tool.getRandom() % 4;
			}
		}

		for (int i = 0; i < snowx.length; i++) {
			// Snow frames are picked directly by size.
			imgSnow.getFrame(size[i]).paintFrame(g, snowx[i], snowy[i], angle[i], false, 1, 1);

		}

		cycle = (cycle + 20) % 19;
		if (cycle == 0) {
			int start = Tool.getRandom() % 10;
			int step = Tool.getRandom() % 10 + 1;
			for (int i = start; i < snowx.length; i += step) {
				speedy[i] = Tool.getRandom() % 2 + 1;
			}
		}
		for (int i = 0; i < snowx.length; i++) {
			snowy[i] += speedy[i];
			snowx[i] = left[i] ? snowx[i] - speed[i] : snowx[i] + speed[i];
			snowx[i] = snowx[i] % Global.scrWidth;
			if (snowy[i] >= Global.scrHeight) {
				snowy[i] = 0;
				snowx[i] = Tool.getRandom() % Global.scrWidth;
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = Tool.getRandom() % 2 + 1;
				size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
			}
		}
	}

	int[] doty2;

	/**
	 * Each drop lives on a four-frame cycle driven by dotStep. At 0 it takes a fresh spot, a
	 * splash y of 360 + Tool.getRandom(100) and a step of 3, and action 0 frame 0 is drawn. The
	 * second loop draws action 1 frame 2 that same frame and frame 1 the next, then nothing while
	 * the step falls through 1 to 0. x and y are rolled for every drop on every frame but kept
	 * only when the countdown reaches 0.
	 */
	private void renderRain(Graphics g) {
		g.setColor2D(-1);

		for (int i = 0; i < sum; i++) {
			int x = Tool.getRandom() % Global.scrWidth;
			int y = Tool.getRandom() % Global.scrHeight;
			if (dotStep[i] == 0) {
				dotx[i] = x;
				doty[i] = y;

				doty2[i] = Tool.getRandom(100) + 360;
				dotStep[i] = 3;
				imgRain.getAction(0).getFrame(0).paintFrame(g, dotx[i], doty[i]);
			} else
				dotStep[i]--;

		}

		for (int i = 0; i < sum; i++) {
			if (dotStep[i] > 1)
				imgRain.getAction(1).getFrame(dotStep[i] - 1).paintFrame(g, dotx[i], doty2[i]);
		}
	}

	/**
	 * Draws the normal HUD, dims the whole screen with 0xAA000000, then draws the HUD and the menu
	 * again on top of the dimming. setColor2D(-1) restores opaque white.
	 */
	private void drawTutorialHUD(Graphics g) {
		drawNormalHUD(g);
		g.setColor2D(0xAA000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor2D(-1);
		drawNormalHUD(g);
		drawMenuHUD(g);
	}

	/**
	 * Buttons are placed from the collision areas of control's current frame, so they move with
	 * the slide animation. The button image is frame i+7, plus 5 when pressed. The sound button
	 * uses frame 10 when sound is on and 11 when off. When slide-in action 0 ends, idle action 2
	 * loops. When slide-out action 1 ends, the state returns to NORMAL.
	 */
	private void drawMenuHUD(Graphics g) {
		control.paint(g);

		for (int i = 0; i < menuArea.length; i++) {
			CollisionArea a = control.getCurrFrame().collides[i];
			int idOffset = 0;
			if (i == selectedMenu) {
				idOffset = 5;
			}
			if (i == 3) {
				if (Global.enableSound) {
					control.getFrame(i + 7 + idOffset).paintFrame(g, a.centerX() + Global.halfScrW, a.centerY() + Global.halfScrH);
				} else {
					control.getFrame(i + 8 + idOffset).paintFrame(g, a.centerX() + Global.halfScrW, a.centerY() + Global.halfScrH);
				}
			} else {
				control.getFrame(i + 7 + idOffset).paintFrame(g, a.centerX() + Global.halfScrW, a.centerY() + Global.halfScrH);
			}
		}

		if (!control.isEnd()) {
			control.playAction();
		}
		if (control.currActionId == 0 && control.isEnd()) {
			control.playAction(2, -1);
		} else if (control.currActionId == 1 && control.isEnd()) {
			setState(NORMAL);
		}
	}

	/**
	 * Frame numbers depend on the age in blocks of 11 (age*11 plus a fixed part). Each button is
	 * drawn once plainly, then again under a 75% black tint clipped to its remaining cooldown.
	 * Coins, money and population fill labels 4-6, and unbuilt barrack slots show their icon and
	 * price.
	 */
	private void drawNormalHUD(Graphics g) {
		control.getFrame(0).paintFrame(g);

		AgeOfWarGame.drawString(g, (int) cover.coin + "", controlArea[4].x, controlArea[4].centerY(), Graphics.LEFT | Graphics.VCENTER, 0xFF000000, 0xFFFFFFFF, Global.fontFree.setTrueTypeSize(36));
		AgeOfWarGame.drawString(g, (int) logic.money + "", controlArea[5].x, controlArea[5].centerY(), Graphics.LEFT | Graphics.VCENTER, 0xFF000000, 0xFFFFFFFF, Global.fontFree.setTrueTypeSize(36));
		AgeOfWarGame.drawString(g, logic.population + "/" + logic.maxPopulation, controlArea[6].x, controlArea[6].centerY(), Graphics.LEFT | Graphics.VCENTER, 0xFF000000, 0xFFFFFFFF, Global.fontFree.setTrueTypeSize(36));

		// Six unit buttons share three areas: i/2 picks the area, even i uses the left half and
		// odd i the right, so i = 3 is the right half of area 1.
		for (int i = 0; i < 6; i++) {
			CollisionArea area = controlArea[i / 2];
			control.getFrame(i + 20 + logic.age * 11).paintFrame(g, area.centerX(), area.centerY());

			// darkened overlay clipped to the remaining cooldown fraction
			g.setColor(0, 0, 0, 0.75f);
			// Dark height is the unfinished fraction of the cooldown. With limit 100, delay 25 and
			// an 80-pixel area, 60 pixels from the bottom are darkened.
			float height = (logic.warriorDelayLimit[i] - logic.warriorDelay[i]) / logic.warriorDelayLimit[i] * area.height;
			// The whole button stays dark when the unit is locked, unaffordable, or would push
			// population above the maximum.
			if (!logic.availableWarriors[i] || logic.money < Enemys.datas[logic.age * logic.warriorSum + i].money || logic.population + logic.populationUse[i] > logic.maxPopulation) {
				height = area.height;
			}
			if (i % 2 == 0) {
				g.setClipF(area.x, area.y + area.height - height, area.width / 2, height);
			} else {
				g.setClipF(area.x + area.width / 2, area.y + area.height - height, area.width / 2, height);
			}
			control.getFrame(i + 20 + logic.age * 11).paintFrame(g, area.centerX(), area.centerY());
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
			g.setColor(1, 1, 1, 1);
			// Prices are taken from the current age's block of six entries in Enemys.datas.
			AgeOfWarGame.drawString(g, Enemys.datas[logic.age * logic.warriorSum + i].money + "R", controlArea[i + 8].centerX(), controlArea[i + 8].bottom() - 5, Graphics.HCENTER | Graphics.BOTTOM,
					0x349C9B, -1, Global.fontFree.setTrueTypeSize(20));

		}

		// The tower button takes the left half of area 3 with cooldown slot 6. It is fully dark
		// when the age's turret cannot be afforded.
		CollisionArea area = controlArea[3];
		control.getFrame(logic.age * 11 + 26).paintFrame(g, area.centerX(), area.centerY());
		g.setColor(0, 0, 0, 0.75f);
		float height = (logic.warriorDelayLimit[6] - logic.warriorDelay[6]) / logic.warriorDelayLimit[6] * area.height;
		if (logic.money < TurretDef.datas[logic.age * 2 + 1].buildMoney) {
			height = area.height;
		}
		g.setClipF(area.x, area.y + area.height - height, area.width / 2, height);
		control.getFrame(logic.age * 11 + 26).paintFrame(g, area.centerX(), area.centerY());
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(1, 1, 1, 1);

		// The evolve button takes the right half of the same area with cooldown slot 7. It is
		// fully dark when the upgrade cannot be afforded or ageLimit is at or below the current
		// age.
		area = controlArea[3];
		control.getFrame(logic.age * 11 + 27).paintFrame(g, area.centerX(), area.centerY());
		g.setColor(0, 0, 0, 0.75f);
		height = (logic.warriorDelayLimit[7] - logic.warriorDelay[7]) / logic.warriorDelayLimit[7] * area.height;
		if (logic.money < logic.upgradeMoney[logic.age] || logic.ageLimit <= logic.age) {
			height = area.height;
		}
		g.setClipF(area.x + area.width / 2, area.y + area.height - height, area.width / 2, height);
		control.getFrame(logic.age * 11 + 27).paintFrame(g, area.centerX(), area.centerY());
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(1, 1, 1, 1);

		AgeOfWarGame.drawString(g, TurretDef.datas[logic.age * 2 + 1].buildMoney + "R", controlArea[14].centerX(), controlArea[14].centerY(), Graphics.HCENTER | Graphics.VCENTER, 0x349C9B, -1,
				Global.fontFree.setTrueTypeSize(20));
		// The upgrade price shows only for ages 0 to 2.
		if (logic.age < 3) {
			AgeOfWarGame.drawString(g, logic.upgradeMoney[logic.age] + "R", controlArea[15].centerX(), controlArea[15].centerY(), Graphics.HCENTER | Graphics.VCENTER, 0x349C9B, -1,
					Global.fontFree.setTrueTypeSize(20));

		}

		if (!logic.barrackBuild[0]) {
			control.getFrame(logic.age * 11 + 17).paintFrame(g, controlArea[0].centerX(), controlArea[0].centerY());
			AgeOfWarGame.drawString(g, logic.barrackMoney[logic.age][0] + "R", controlArea[0].centerX(), controlArea[0].centerY(), Graphics.HCENTER | Graphics.VCENTER, 0x349C9B, -1,
					Global.fontFree.setTrueTypeSize(20));
		}
		if (!logic.barrackBuild[1]) {
			control.getFrame(logic.age * 11 + 18).paintFrame(g, controlArea[1].centerX(), controlArea[1].centerY());
			AgeOfWarGame.drawString(g, logic.barrackMoney[logic.age][1] + "R", controlArea[1].centerX(), controlArea[1].centerY(), Graphics.HCENTER | Graphics.VCENTER, 0x349C9B, -1,
					Global.fontFree.setTrueTypeSize(20));
		}
		if (!logic.barrackBuild[2]) {
			control.getFrame(logic.age * 11 + 19).paintFrame(g, controlArea[2].centerX(), controlArea[2].centerY());
			AgeOfWarGame.drawString(g, logic.barrackMoney[logic.age][2] + "R", controlArea[2].centerX(), controlArea[2].centerY(), Graphics.HCENTER | Graphics.VCENTER, 0x349C9B, -1,
					Global.fontFree.setTrueTypeSize(20));
		}

		// In BUG_MODE the speed toggle shows frame 61 when off and 62 or 63 for speed levels 0 and
		// 1.
		if (Statics.BUG_MODE) {
			if (isSpeedUp) {
				control.getFrame(62 + speedUpLevel).paintFrame(g, controlArea[16].centerX(), controlArea[16].centerY());
			} else {
				control.getFrame(61).paintFrame(g, controlArea[16].centerX(), controlArea[16].centerY());
			}
		}
	}

	@Override
	public void HUDPointerPressed(float x, float y, int pointer) {
		if (AgeOfWarGame.showLoading)
			return;

		HUDPressX = x;
		HUDPressY = y;

		if (state == NORMAL) {
			for (int i = 8; i < 14; i++) {
				// Unit button i trains warrior i-8 only if its barrack (i-8)/2 is built, so button
				// 11 needs barrack 1 and trains warrior 3.
				if (logic.barrackBuild[((i - 8) / 2)] && controlArea[i].contains(x, y)) {
					logic.addWarrior(i - 8);
					return;
				}
			}
			for (int i = 0; i < 3; i++) {
				// A free barrack slot is bought when affordable. logic records the purchase and
				// addBarrack adds the sprite.
				if (!logic.barrackBuild[i] && controlArea[i].contains(x, y)) {
					if (logic.money >= logic.barrackMoney[logic.age][i]) {
						logic.addBarrack(i);
						addBarrack(logic.age, i);
					}
				}
			}

			// Arming the tower also turns pinch zoom off, so a drag moves the ghost instead of
			// zooming the map.
			if (towerArea.contains(x, y)) {
				if (logic.money >= TurretDef.datas[logic.age * 2 + 1].buildMoney && logic.warriorDelay[6] >= logic.warriorDelayLimit[6]) {
					towerSelected = true;
					StageApplicationAdapter.instance.setEnablePinchZoom(false);
				}
			}
			if (expArea.contains(x, y)) {
				if (logic.warriorDelay[7] >= logic.warriorDelayLimit[7]) {
					logic.evolution();
				}
			}
			if (controlArea[7].inside(x, y)) {
				StageApplicationAdapter.instance.setEnablePinchZoom(false);
				control.setAction(0, 1);
				setState(MENU);
			}
			return;
		} else if (state == MENU) {
			for (int i = 0; i < menuArea.length; i++) {
				if (menuArea[i].contains(x, y)) {
					selectedMenu = i;
					playBtn();
					break;
				}
			}
			return;
		} else if (state == FINISH) {
			// After a loss only two choices exist: area 0 maps to item 0 (exit) and area 2 to item
			// 1 (retry), matching the fail layout in drawFinishGameHUD.
			if (Statics.BUG_MODE) {
				if (win) {
					for (int i = 0; i < finishArea.length; i++) {
						if (finishArea[i].contains(x, y)) {
							finishSelectedItem = i;
							playBtn();
						}
					}
				} else {
					if (finishArea[0].contains(x, y)) {
						finishSelectedItem = 0;
						playBtn();
					} else if (finishArea[2].contains(x, y)) {
						finishSelectedItem = 1;
						playBtn();
					}
				}
			}
		} else if (state == TUTORIAL) {
			for (int i = 0; i < tutorialArea.length; i++) {
				if (tutorialArea[i].contains(x, y)) {
					tutorialPressed = i;
					return;
				}
			}
		}
	}

	/**
	 * A HUD drag only clears cancelTower; the tap-or-drag decision is made on release.
	 */
	@Override
	public void HUDPointerDragged(float x, float y, int pointer) {
		if (AgeOfWarGame.showLoading)
			return;

		cancelTower = false;
	}

	@Override
	public void HUDPointerReleased(float x, float y, int pointer) {
		if (AgeOfWarGame.showLoading)
			return;

		blockMapHandle = false;
		// Horizontal movement beyond one tile ends the tap.
		if (Math.abs(HUDPressX - x) > PMap.tileWH) {
			return;
		}
		if (Math.abs(HUDPressY - y) > PMap.tileWH) {
			return;
		}

		if (state == NORMAL) {
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
			if (Statics.BUG_MODE) {
				// Each tap on the speed toggle moves it from off to 2x (level 0), then to 4x
				// (level 1), then back to off.
				if (controlArea[16].contains(x, y)) {
					if (isSpeedUp) {
						if (speedUpLevel == 0) {
							speedUpLevel++;
						} else if (speedUpLevel == 1) {
							speedUpLevel = 0;
							isSpeedUp = false;
						}
					} else {
						isSpeedUp = true;
						speedUpLevel = 0;
					}
				}
			}
		} else if (state == MENU) {
			// Quit: saves the user record, deletes the saved stage, resets logic and returns to
			// the cover screen.
			if (selectedMenu == 0 && menuArea[0].contains(x, y)) {
				cover.saveUserRMS();
				deleteTemplate();
				logic.resetData();

				game.setCurrSys(cover, -1, true, true, false);
				cover.popState();

				StageApplicationAdapter.instance.setEnablePinchZoom(true);
				cover.saveShopRMS();
			} else if (selectedMenu == 1 && menuArea[1].contains(x, y)) {
				// Restart is available only in BUG_MODE. It reloads the current map and bases and
				// reruns resetDatas, so the fade and title play again.
				if (Statics.BUG_MODE) {
					cover.saveUserRMS();
					StageApplicationAdapter.instance.setEnablePinchZoom(true);
					setLevel(level, diff);
					logic.resetData();
					initDefaultStart();
					map.loadMap(Level.datas[AgeOfWarMap.mapIndex].mapName, -1, -1, false, true);
					gamePreInit();
					resetDatas();
					state = NORMAL;

					StageApplicationAdapter.instance.setEnablePinchZoom(true);
					cover.saveShopRMS();
				}
			} else if (selectedMenu == 2 && menuArea[2].contains(x, y)) {
				// Resume plays slide-out action 1. drawMenuHUD switches to NORMAL when that action
				// ends.
				control.setAction(1, 1);
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
			} else if (selectedMenu == 3 && menuArea[3].contains(x, y)) {
				Global.enableSound = !Global.enableSound;
				if (!Global.enableSound)
					stopBGM();
				else
					playBGM();
				cover.saveUserRMS();
			}
		} else if (state == FINISH) {
			if (Statics.BUG_MODE) {
				if (finishSelectedItem == 0) {
					cover.saveUserRMS();
					deleteTemplate();
					logic.resetData();
					game.setCurrSys(cover, -1, true, true, false);
					cover.popState();
					StageApplicationAdapter.instance.setEnablePinchZoom(true);
				} else if (finishSelectedItem == 1) {
					cover.saveUserRMS();
					StageApplicationAdapter.instance.setEnablePinchZoom(true);
					setLevel(level, diff);
					logic.resetData();
					initDefaultStart();
					map.loadMap(Level.datas[AgeOfWarMap.mapIndex].mapName, -1, -1, false, true);
					gamePreInit();
					resetDatas();
					state = NORMAL;
					StageApplicationAdapter.instance.setEnablePinchZoom(true);
				} else if (finishSelectedItem == 2) {
					// Next level only if another entry exists in level2Open. The map is picked at
					// random from 0-3, and each map has its own fixed weather: 0 snow, 1 steam, 2
					// heavy rain, 3 fog.
					if (level < cover.level2Open.length - 1) {
						cover.saveUserRMS();
						StageApplicationAdapter.instance.setEnablePinchZoom(true);
						setLevel(level + 1, diff);
						logic.resetData();
						logic.initGameData(level, new boolean[] { true, true, true, true, true, true });
						initDefaultStart();
						AgeOfWarMap.mapIndex = Tool.getRandom(4);
						if (AgeOfWarMap.mapIndex == 0) {
							game.mm.setEffect(SNOW, 4, 3);
						} else if (AgeOfWarMap.mapIndex == 1) {
							game.mm.setEffect(STEAM, 4, 6);
						} else if (AgeOfWarMap.mapIndex == 2) {
							game.mm.setEffect(RAIN, 6, 10);
						} else if (AgeOfWarMap.mapIndex == 3) {
							game.mm.setEffect(FOG, 4, 6);
						}
						map.loadMap(Level.datas[AgeOfWarMap.mapIndex].mapName, -1, -1, false, true);
						gamePreInit();
						resetDatas();
						state = NORMAL;
						StageApplicationAdapter.instance.setEnablePinchZoom(true);
					}
				}
			} else {
				// Outside BUG_MODE any tap on the finish screen returns to the cover.
				cover.saveUserRMS();
				deleteTemplate();

				game.setCurrSys(cover, -1, true, true, false);
				cover.popState();
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
			}
		} else if (state == TUTORIAL) {
			// Button 0 goes back a page, button 1 goes forward or finishes on the last page, and
			// button 2 skips. Finishing or skipping sets finishTutorial and saves the user record.
			if (tutorialPressed != -1 && tutorialArea[tutorialPressed].contains(x, y)) {
				if (tutorialPressed == 0 && tutorialStep > 0) {
					tutorialStep--;
				} else if (tutorialPressed == 1) {
					if (tutorialStep < tutorialMaxStep - 1)
						tutorialStep++;
					else {
						Statics.finishTutorial = true;
						cover.saveUserRMS();
						setState(NORMAL);

						StageApplicationAdapter.instance.setEnablePinchZoom(true);
					}
				} else if (tutorialPressed == 2) {
					Statics.finishTutorial = true;
					cover.saveUserRMS();
					setState(NORMAL);

				}
			}
		}

		// Every accepted tap ends by disarming the tower and clearing all pressed-button markers.
		towerCouldBuild = true;
		towerSelected = false;
		tutorialPressed = -1;
		selectedMenu = -1;
		finishSelectedItem = -1;

	}

	/**
	 * Plays the click sound only when sound is on.
	 */
	private void playBtn() {
		if (Global.enableSound)
			SoundPlayer.play("btn.ogg");
	}

	/**
	 * Writes the stage through save into the record that deleteTemplate removes: same folder, same
	 * Statics.levelRecName.
	 */
	public void saveTemplate() {
		DataBase dataBase = new DataBase("ralrelio/ageofwar/", Statics.levelRecName);
		save(dataBase);
		dataBase.storeRec();
	}

	public void deleteTemplate() {
		DataBase dataBase = new DataBase("ralrelio/ageofwar/", Statics.levelRecName);
		dataBase.delete();
	}

	@Override
	public void keyUp(int keyCode) {
		if (keyCode == Keys.BACK) {
			if (state == NORMAL) {
				control.setAction(0, 1);
				state = MENU;
				menuIn = true;
				menuOffsetIndex = 0;
				StageApplicationAdapter.instance.setEnablePinchZoom(false);
			} else if (state == MENU) {
				control.setAction(1, 1);
				menuIn = false;
				menuOffsetIndex = menuOffset.length;
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
			}
		}
	}

	/**
	 * Remembers the previous state in lastState. Entering NORMAL always re-enables pinch zoom.
	 */
	public void setState(int state) {
		lastState = this.state;
		this.state = state;

		if (state == NORMAL) {
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
		}
	}

	/**
	 * Appends without any duplicate check, unlike addParticle.
	 */
	public static void addExplo(BaseBullet b) {
		explo.add(b);
	}

	public static void addBullet(BaseBullet b) {
		bullets.add(b);
	}

	public static void addSmoke(BaseBullet smoke) {
		smoker.add(smoke);
	}

	public static void addOverSkyObject(BaseBullet object) {
		overSky.add(object);
	}

	/**
	 * Finish overlay alpha. It rises by 0.025 per frame until it passes 0.95, about 38 frames.
	 */
	private float gameFinishAlpha = 0;
	private int finishSelectedItem = -1;

	/**
	 * Saving runs on every call, but unlocking, rewards and the finish event run only once. A win
	 * on stages 0-8 of a chapter opens the next level. A win on stage 9 also opens the next
	 * chapter when one exists: level 19 opens levelOpen[2] and level2Open[20]. The coin reward is
	 * 100*(level*0.1 + 1), so level 5 pays 150.
	 */
	public void finishGame(boolean win) {
		if (!finished) {
			deleteTemplate();
			AgeOfWarMain.instance.handler.notifyEvents("finish_game", win ? "win" : "lose");

			finished = true;
			this.win = win;
			gameFinishAlpha = 0;
			setState(FINISH);
			StageApplicationAdapter.instance.setEnablePinchZoom(false);
			if (win) {
				if (level % 10 < 9) {
					cover.level2Open[level + 1] = true;
					System.out.println("open " + (level + 1));
				} else {
					if (level / 10 + 1 < cover.levelOpen.length) {
						cover.levelOpen[level / 10 + 1] = true;
					}
					if (level + 1 < cover.level2Open.length) {
						cover.level2Open[level + 1] = true;
						System.out.println("open " + (level + 1));
					}
				}
				cover.coin += 100 * (level * 0.1f + 1);
			}
		}
		cover.saveShopRMS();
		cover.saveUserRMS();
	}

	/**
	 * Dims the screen and fades in the win or lose panel. In BUG_MODE it also draws the buttons,
	 * with highlight frames offset by 3. Otherwise it shows only an exit prompt.
	 */
	private void drawFinishGameHUD(Graphics g) {
		g.setColor2D(0x88000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);

		if (gameFinishAlpha < 0.95f) {
			gameFinishAlpha += 0.025f;
		}

		if (Statics.BUG_MODE) {
			g.setColor(1, 1, 1, gameFinishAlpha);
			finish.getFrame(win ? 0 : 1).paintFrame(g, Global.halfScrW, Global.halfScrH);

			if (win) {
				for (int i = 0; i < finishArea.length; i++) {
					finish.getFrame(i + 2).paintFrame(g, finishArea[i].centerX(), finishArea[i].centerY());
					if (finishSelectedItem == i) {
						finish.getFrame(i + 5).paintFrame(g, finishArea[i].centerX(), finishArea[i].centerY());
					}
				}

			} else {
				finish.getFrame(2).paintFrame(g, finishAreaFail[0].centerX(), finishAreaFail[0].centerY());
				if (finishSelectedItem == 0) {
					finish.getFrame(5).paintFrame(g, finishAreaFail[0].centerX(), finishAreaFail[0].centerY());
				}
				finish.getFrame(3).paintFrame(g, finishAreaFail[2].centerX(), finishAreaFail[2].centerY());
				if (finishSelectedItem == 1) {
					finish.getFrame(6).paintFrame(g, finishAreaFail[2].centerX(), finishAreaFail[2].centerY());
				}
			}
			g.setColor(1, 1, 1, 1);
		} else {
			g.setColor(1, 1, 1, gameFinishAlpha);
			finish.getFrame(win ? 0 : 1).paintFrame(g, Global.halfScrW, Global.halfScrH);
			AgeOfWarGame.drawString(g, Lan.clicktoexit, finishArea[1].centerX(), finishArea[1].y, Graphics.HCENTER | Graphics.VCENTER, 0xAA000000, 0xFFFFFF00, Global.fontFree.setTrueTypeSize(32));
			g.setColor(1, 1, 1, 1);
		}

	}

	/**
	 * Adds directly to the battle money in logic.
	 */
	public void addMoney(int money) {
		logic.money += money;
	}

	/**
	 * In BUG_MODE a kill pays coins of ((enemyId - 24)/2 + 1) * (level*0.02 + 1) * 0.25, with
	 * integer division in the first factor. Enemy 27 at level 10 gives 2 * 1.2 * 0.25 = 0.6. Kill
	 * counts always grow.
	 */
	public void addCoin(int enemyId, int level) {
		if (Statics.BUG_MODE) {
			float coin = ((enemyId - 24) / 2 + 1) * (level * 0.02f + 1f) * 0.25f;
			cover.coin += coin;
		}
		kills[enemyId]++;
		cover.allKilled++;
	}

	@Override
	public void save(DataBase dataBase) {
		for (int i = 0; i < bullets.size(); i++) {
			BaseBullet b = bullets.elementAt(i);
			b.execute();
			b.clear();
		}
		bullets.clear();

		dataBase.putShort(level);
		dataBase.putShort(diff);
		dataBase.putBool(Statics.BUG_MODE);
		dataBase.putInt(score);

		dataBase.putInt(kills.length);
		for (int i = 0; i < kills.length; i++) {
			dataBase.putInt(kills[i]);
		}
		dataBase.putFloat(StageApplicationAdapter.instance.getCameraPos().x);
		dataBase.putFloat(StageApplicationAdapter.instance.getCameraPos().y);
		dataBase.putFloat(StageApplicationAdapter.instance.targetPinchZoom);

		int roleSum = 0;
		Role role = map.roleList.start;
		while (role != null) {
			if (role instanceof Tower) {
				roleSum++;
			}
			role = role.next;
		}

		dataBase.putShort(roleSum);

		role = map.roleList.start;
		while (role != null) {
			if (role instanceof Tower) {
				Tower tower = (Tower) role;
				tower.save(dataBase);
			}
			role = role.next;
		}

		roleSum = 0;
		role = map.roleList.start;
		while (role != null) {
			if (role instanceof Warrior && !(role instanceof Tower)) {
				if (!((Warrior) role).die)
					roleSum++;
			}
			role = role.next;
		}

		dataBase.putShort(roleSum);

		role = map.roleList.start;
		while (role != null) {
			if (role instanceof Warrior && !(role instanceof Tower)) {
				if (!((Warrior) role).die) {
					Warrior enemy = (Warrior) role;
					enemy.save(dataBase);
				}
			}
			role = role.next;
		}

		logic.save(dataBase);

	}

	@Override
	public void load(DataInputStream din) throws IOException {

		level = din.readShort();
		diff = din.readShort();
		Statics.BUG_MODE = din.readBoolean();
		setLevel(level, diff);
		// The start values a campaign restart puts back, as a new start of the stage sets them.
		if (Statics.BUG_MODE)
			logic.initGameData(level, cover.availableWarriors);
		// The map loads before towers and warriors are added, so they go into the freshly loaded
		// role list.
		map.loadMap(Level.datas[level % 4].mapName, -1, -1, false, true);

		score = din.readInt();
		int length = din.readInt();
		kills = new int[length];

		for (int i = 0; i < kills.length; i++) {
			kills[i] = din.readInt();
		}
		float camX = din.readFloat();
		float camY = din.readFloat();
		StageApplicationAdapter.instance.setCameraPos(camX, camY);
		StageApplicationAdapter.instance.targetPinchZoom = din.readFloat();

		int roleSum = din.readShort();
		for (int i = 0; i < roleSum; i++) {
			// Each tower record starts with a short id and a side flag read here, followed by what
			// tower.load reads.
			int id = din.readShort();
			boolean positive = din.readBoolean();
			Tower tower = getTower(id, positive);
			tower.load(din);
			map.addRole(tower);
		}

		roleSum = din.readShort();
		for (int i = 0; i < roleSum; i++) {
			// Warriors are created blank and given this manager and the map before load fills them
			// in.
			Warrior enemy = new Warrior();
			enemy.mm = this;
			enemy.map = map;
			enemy.load(din);
			map.roleList.add(enemy);
		}
		logic.load(din);
		// Resumes in NORMAL and runs one logic() frame right away.
		state = NORMAL;
		logic();

	}

	/**
	 * Adds a particle system only if no equal one is present, found by a linear scan.
	 */
	public static void addParticle(CatParticleSystem particle) {
		boolean contains = false;
		for (int i = 0; i < particles.size(); i++) {
			if (particles.get(i).equals(particle)) {
				contains = true;
				break;
			}
		}
		if (!contains) {
			particles.add(particle);
		}
	}

	/**
	 * Removes the first equal entry only.
	 */
	public static void removeParticle(CatParticleSystem particle) {
		for (int i = 0; i < particles.size(); i++) {
			if (particles.get(i).equals(particle)) {
				particles.remove(i);
				break;
			}
		}
	}

}
