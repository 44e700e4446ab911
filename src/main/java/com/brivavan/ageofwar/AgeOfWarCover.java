/*
 * Runs the game's front-end screens (logo, main menu, mode and level selection, custom setup,
 * upgrades, shop and info pages) as one state machine keyed by the integer in state. paintHUD
 * picks a draw method per state, and many draw methods also advance slide, spin and fade counters,
 * so those animations move once per paint. Pointer presses only record which control is held; the
 * matching release performs the action and then clears every press flag. setState pushes the
 * previous state on a stack that popState and the back key unwind. Progress, settings and upgrade
 * purchases are read from DataBase records in initResources and written back whenever they change.
 * Starting a match is split: startGameBegin sets a flag, and the next logic call frees this
 * screen's sprites and configures game.mm.
 */
package com.brivavan.ageofwar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.brivavan.ageofwar.def.Level;
import com.brivavan.ageofwar.lan.Lan;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.BaseSystem;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.promotion.IPromoSystemRewardHandler;
import com.brivavan.promotion.ui.PromotionSystem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

public class AgeOfWarCover extends BaseSystem {
	/**
	 * Assigned by the constructor, so it refers to the most recently built instance.
	 */
	public static AgeOfWarCover instance;
	/**
	 * Possible values of state. paintHUD draws nothing for a value it has no case for.
	 */
	public static final int LOGO = 0, COVER = 1, HELP = 3, LEVEL_SELECT = 4, LEVEL_SELECT_CUSTOM = 5, TOWER_SELECT = 6, SHOP = 7, ACHIEVEMENT = 8, ABOUT = 9,
			UPGRADE = 10, BUY_POINT_DIALOG = 11, MODE_SELECT = 12, LEVEL_SELECT_2 = 15, GRB = 99;
	public static int TOWER_HP = 0, TOWER_ATK = 1, RES_SPEED = 2, EXTRA_PEOPLE = 3, MORE_MONEY = 4, COOLDOWN = 5, WARRIOR_OFFSET = 6;
	// upgrade prices per shop item and level; the trailing 0 marks the end of each table
	public static int[][] shopItemPt = new int[][] {
			{ 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500,
					2600, 2700, 2800, 2900, 3000, 3100, 3200, 3300, 3400, 3500, 3600, 3700, 3800, 3900, 4000, 4100, 4200, 4300, 4400, 4500, 4600, 4700, 4800,
					4900, 5000, 5100, 5200, 5300, 5400, 5500, 5600, 5700, 5800, 5900, 6000, 6100, 6200, 6300, 6400, 6500, 6600, 6700, 6800, 6900, 7000, 7100,
					7200, 7300, 7400, 7500, 7600, 7700, 7800, 7900, 8000, 8100, 8200, 8300, 8400, 8500, 8600, 8700, 8800, 8900, 9000, 9100, 9200, 9300, 9400,
					9500, 9600, 9700, 9800, 9900, 10000, 0 },
			{ 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500,
					2600, 2700, 2800, 2900, 3000, 3100, 3200, 3300, 3400, 3500, 3600, 3700, 3800, 3900, 4000, 4100, 4200, 4300, 4400, 4500, 4600, 4700, 4800,
					4900, 5000, 5100, 5200, 5300, 5400, 5500, 5600, 5700, 5800, 5900, 6000, 6100, 6200, 6300, 6400, 6500, 6600, 6700, 6800, 6900, 7000, 7100,
					7200, 7300, 7400, 7500, 7600, 7700, 7800, 7900, 8000, 8100, 8200, 8300, 8400, 8500, 8600, 8700, 8800, 8900, 9000, 9100, 9200, 9300, 9400,
					9500, 9600, 9700, 9800, 9900, 10000, 0 },
			{ 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 20000, 0 },
			{ 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 20000, 0 },
			{ 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 20000, 0 },
			{ 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 },
			{ 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 0 }, };
	/**
	 * Effect values per shop item, indexed by upgrade level. On upgrade page 0, items 2, 3 and 4
	 * show entry level as the current value and level + 1 as the next, and each row's last index
	 * is the maximum level. Rows 0 and 1 hold zeros because items 0 and 1 compute percentages from
	 * the level instead. On pages 1 to 4 only the row length is used: 21 entries allow levels 0 to
	 * 20.
	 */
	public int[][] shopItemData = new int[][] { new int[100], new int[100], { 2, 4, 6, 8, 10, 12, 14, 16, 20, 25, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100 },
			{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 },
			{ 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000 },
			{ 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 }, new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21],
			new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21],
			new int[21], new int[21], new int[21], new int[21], new int[21] };
	/**
	 * Holds the same numbers as shopItemData in a separate array.
	 */
	public int[][] shopItemData2 = new int[][] { new int[100], new int[100], { 2, 4, 6, 8, 10, 12, 14, 16, 20, 25, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100 },
			{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 },
			{ 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000 },
			{ 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 }, new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21],
			new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21], new int[21],
			new int[21], new int[21], new int[21], new int[21], new int[21] };
	/**
	 * Ten ranked score slots per level. Slots for level L are indices 10*L to 10*L+9, kept in step
	 * with localScore and difficulty by putScore.
	 */
	public String[] localName = new String[Statics.LV_SUM * 10];
	public int[] localScore = new int[Statics.LV_SUM * 10];
	public int[] difficulty = new int[Statics.LV_SUM * 10];
	/**
	 * One unlock flag per level. Index 0 is forced open by the constructor and again after each
	 * successful load.
	 */
	public boolean[] levelOpen = new boolean[Statics.LV_SUM];
	/**
	 * Unlock flags for the ten stages of every level, indexed level*10 + stage. For example, level
	 * 2 stage 3 is index 23.
	 */
	public boolean[] level2Open = new boolean[Statics.LV_SUM * 10];
	/**
	 * Loaded from the user record, then set to all true at the end of initResources.
	 */
	public boolean[] warriorAvailable = new boolean[Statics.WARRIOR_SUM];
	/**
	 * Number of purchases made for each shop item. The upgrade screen addresses it as page*6 +
	 * card, giving indices 0 to 29. It is persisted by the shop record.
	 */
	public int[] shopItemsLevel = new int[100];
	/**
	 * Starts at LOGO unless the constructor switches it to GRB.
	 */
	public int state = LOGO;

	/**
	 * Incremented once per logic call.
	 */
	private int counter;
	/**
	 * Horizontal scroll of the background in drawBg. It advances 0.5 per call and wraps at 799.
	 */
	private float offset;
	/**
	 * Chooses between startCustomGame and startGame when startGameFinish runs.
	 */
	private boolean isCustom;
	private Playerr logo;
	private Playerr cover, coverR0, coverR1;

	/**
	 * Touch rectangles taken from sprite frame collision areas, re-centred on the screen middle.
	 * Each index is a control named by its use in the draw and pointer methods.
	 */
	private CollisionArea[] coverArea;
	private CollisionArea[] helpArea;
	private CollisionArea[] achieveArea;
	private CollisionArea[] shopArea;
	private Playerr selectLv;
	private Playerr[] flag;
	private CollisionArea[] levelArea;
	private CollisionArea[] levelMenuArea;
	private CollisionArea[] levelArea2;
	private Playerr custom;
	private CollisionArea[] customArea;
	private CollisionArea[] prepairArea;
	private Playerr upgrade;
	private CollisionArea[] upgradeArea;
	private CollisionArea[] upgradeItemArea;
	private CollisionArea[] upgradeMenuArea;
	/**
	 * Index of the main-menu area pressed, or -1. A release acts only if it lands on this same
	 * index.
	 */
	private int selectedMenu;
	/**
	 * btnPressed records a press on the back button of the help, about, achievement and shop
	 * screens, so a release there pops the state only if the press started on it. couldContinue is
	 * true when the saved-match record exists; without it the continue entry is greyed and ignores
	 * presses.
	 */
	private boolean helpLeftPresed, helpRightPresed, helpBackPressed, preLevelPressed, nextLevelPressed, upgradePressed, closePressed, buyPointButtonPressed,
			btnPressed, couldContinue;
	/**
	 * Stage within the selected level, 0 to 9.
	 */
	public int selectedLevel2;
	/**
	 * Level index into levelOpen and levelArea. It is set only when an open level is tapped.
	 */
	public int selectedLevel;
	/**
	 * Six warrior toggles changed on the custom screen and passed into both game set-ups.
	 */
	public boolean[] availableWarriors = new boolean[] { true, true, true, true, true, true };
	public int[] cash = new int[] { 500, 1000, 2000 };
	public int[] people = new int[] { 50, 100, 150 };
	/**
	 * Highest enabled age on the custom screen, 0 to 3, from custom areas 15 to 18.
	 */
	public int availableAge;
	/**
	 * Index 0 to 2 into GameLogic.startCash, chosen from custom areas 8 to 10. maxPeopleIndex is
	 * the same for GameLogic.startPopulation via areas 11 to 13.
	 */
	public int startCashIndex;
	public int maxPeopleIndex;

	/**
	 * Upgrade page last tapped. It is drawn immediately, while upgradePage only receives it when
	 * the panel finishes sliding out.
	 */
	private int pendingUpgradePage;
	private int upgradePage;
	/**
	 * Horizontal slide of the centre panel toward upgradeOffsetTarget. It steps 60 per frame on
	 * the upgrade screen and 30 on level select. Both steps divide 660 evenly, so the offset lands
	 * exactly on -660 or 0. The equality tests that end the slide depend on this.
	 */
	private int upgradeOffset, upgradeOffsetTarget;
	/**
	 * Grows 0.05 per drawBg call. The gear frames turn at 120 or 30 times this value.
	 */
	private float rotate;
	// slide-in offsets for the bottom menu bar, stepped through once per frame
	private int[] upgradeOffset1Pos = { -480, -450, -420, -390, -360, -330, -300, -270, -240, -210, -180, -150, -120, -90, -60, -30, -15, 0, 15, 30, 15, 0 };
	/**
	 * Index into upgradeOffset1Pos. It advances once per draw up to the last entry and is reset to
	 * 0 by setState for the upgrade and level-select screens. From index 0 the bar rises from
	 * -480, overshoots to 30, and settles at 0 after 21 frames.
	 */
	private int upgradeOffset1;
	/**
	 * Current and target spin angles of the share and settings buttons. Share steps 10 and
	 * settings steps 15 toward 0 or 180. Both steps divide 180, so each spin ends exactly on its
	 * target.
	 */
	private float rotateShare, rotateShareTarget, rotateSetting, rotateSettingTarget;
	/**
	 * Card index 0 to 5 currently pressed on the upgrade page, or -1.
	 */
	private int selectedUpgradeItem = -1;
	/**
	 * Upgrade menu tab pressed, 0 to 6, or -1. Tabs 5 and 6 are the shop and back buttons.
	 */
	private int upgradeSelectMenu = -1;
	private int levelMenuSelect;
	/**
	 * showShare and showSetting open the share and settings panels on the main menu. Buttons 6 and
	 * 7 act only while share is open, and buttons 8 to 11 only while settings is open.
	 */
	private boolean showShare, showSetting, showMainmenu;
	/**
	 * Mode pressed on the mode screen: 0 leads to level select, 1 to the custom screen, -1 means
	 * none.
	 */
	private int selectedMode = -1;
	private int buySelected = -1;
	/**
	 * Statistics written to and read from the user record in a fixed order.
	 */
	public int bomberKilled, allKilled, singleLifeModeTime, machineGunWin, allScore;
	public int armoryAvailable = 8;
	/**
	 * Held as a float but written to storage as an int, so any fraction is lost on save.
	 */
	public float coin = 0;
	/**
	 * When true, the custom mode button is drawn with its alternate frame and presses on it are
	 * ignored.
	 */
	public boolean customLock;
	/**
	 * Countdown in logic calls for the matching overlay on the custom screen. While it is above 0,
	 * releases on that screen are ignored. When it reaches 0, a custom game starts. The back key
	 * resets it to 0.
	 */
	private int showPrepairing;
	/**
	 * Difficulty 0 to 2. It selects the level-select background frame diff + 38 and is passed to
	 * game.mm.setLevel.
	 */
	public int diff;
	/**
	 * Set by startGameBegin and consumed by the next startGameFinish, so a start requested in a
	 * pointer handler completes inside logic.
	 */
	private boolean canStartGame;
	/**
	 * Zero until the first GRB paint stores the current time.
	 */
	private long grbStartTime;
	private boolean startShow;
	/**
	 * Keeps PromotionSystem.showFeature to one call per instance.
	 */
	private boolean featureShow;
	private int helpPage;
	private int towerInfoId;
	/**
	 * Shop button index 0 to 5 currently pressed, or -1. It picks the highlighted frame.
	 */
	private int selectedShopItem = -1;
	private int helpPageSum = 7;

	/**
	 * Besides wiring up game and handler, opens level 0 and its first stage so a new player always
	 * has something playable.
	 */
	public AgeOfWarCover(AgeOfWarGame game) {
		this.game = game;
		instance = this;
		handler = AgeOfWarMain.instance.handler;
		// Korean starts on the GRB screen instead of the logo.
		if (Lan.TYPE == Lan.KR) {
			state = GRB;
		}
		// Built once from the language prefix and the handler's version string, then drawn at the
		// top right of the main menu.
		versionName = Lan.version + AgeOfWarMain.instance.handler.getVersionName();
		levelOpen[0] = true;
		level2Open[0] = true;
	}

	/**
	 * Guards clear so the sprites are released only once. init resets it.
	 */
	private boolean cleared;

	/**
	 * Loads only the logo sprite. Full resources load here only when the screen starts somewhere
	 * other than LOGO. Otherwise drawLogo loads them once the logo sequence finishes.
	 */
	@Override
	public void init() {
		cleared = false;
		AgeOfWarMain.instance.handler.setEnableAdRequest(true);
		logo = new Playerr(Sys.spriteRoot + "UI_Logo");
		logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (state != LOGO) {
			initResources();
		}
	}

	/**
	 * Creates every menu sprite and touch area, then loads saved data. loadUserRMS runs before any
	 * screen reads progress, and couldContinue is decided from whether the saved-match record
	 * exists. coverR0 and coverR1 are separate instances of the cover sprite, so the share and
	 * settings animations can play independently of cover.
	 */
	private void initResources() {
		cover = new Playerr(Sys.spriteRoot + "UI_Cover", true, true);
		cover.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		coverR0 = new Playerr(Sys.spriteRoot + "UI_Cover", true, true);
		coverR1 = new Playerr(Sys.spriteRoot + "UI_Cover", true, true);
		coverArea = cover.getFrame(0).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		helpArea = cover.getFrame(17).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		achieveArea = cover.getFrame(18).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		shopArea = cover.getFrame(19).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		selectLv = new Playerr(Sys.spriteRoot + "UI_SelectLv", true, true);
		selectLv.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// One sprite per flag, so each flag runs its own action. drawLevelSelect uses flag[i] for
		// each level area and drawLevelSelect2 uses flag[24].
		flag = new Playerr[25];
		for (int i = 0; i < flag.length; i++) {
			flag[i] = new Playerr(Sys.spriteRoot + "UI_SelectLv", true, true);
			flag[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		levelArea = selectLv.getFrame(0).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		levelMenuArea = selectLv.getFrame(2).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		levelArea2 = selectLv.getFrame(27).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		custom = new Playerr(Sys.spriteRoot + "UI_Custom", true, true);
		custom.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		customArea = custom.getFrame(0).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		prepairArea = custom.getFrame(63).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		upgrade = new Playerr(Sys.spriteRoot + "UI_Upgrade", true, true);
		upgrade.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		upgradeArea = upgrade.getFrame(0).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		upgradeItemArea = upgrade.getFrame(1).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		upgradeMenuArea = upgrade.getFrame(3).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		selectedMenu = -1;
		DataBase db = new DataBase("ralrelio/ageofwar/", Statics.levelRecName);
		couldContinue = db.exists();
		loadUserRMS();
		loadShopRMS();
		// Switches texture 0 of the cover sprite to nearest-neighbour sampling, overriding the
		// linear filter set above.
		cover.ag.imgSource[0].texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		// Runs after loadUserRMS, so saved warrior flags are replaced by true.
		for (int i = 0; i < warriorAvailable.length; i++) {
			warriorAvailable[i] = true;
		}
	}

	/**
	 * Record layout: coin as an int, a count, then that many item levels. When no record exists,
	 * the current in-memory values are written first and then read. Any failure is printed and
	 * leaves the fields read so far in place. A stored count above 100 fails partway, after the
	 * first 100 levels are set.
	 */
	public void loadShopRMS() {
		try {
			DataBase db = new DataBase("ralrelio/ageofwar/", "aow_shop");
			if (!db.exists()) {
				saveShopRMS();
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(db.getRec()));
			coin = dis.readInt();
			int sum = dis.readInt();
			for (int i = 0; i < sum; i++) {
				shopItemsLevel[i] = dis.readInt();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes coin (truncated), the array length, then every item level. This is the layout
	 * loadShopRMS reads. Without external storage, nothing is saved and a toast is shown.
	 */
	public void saveShopRMS() {

		if (Gdx.files.isExternalStorageAvailable()) {
			DataBase db = new DataBase("ralrelio/ageofwar/", "aow_shop");
			db.putInt((int) coin);
			db.putInt(shopItemsLevel.length);
			for (int i = 0; i < shopItemsLevel.length; i++) {
				db.putInt(shopItemsLevel[i]);
			}
			db.storeRec();
		} else {
			AgeOfWarMain.instance.handler.showToast("Need SD Card to store record.");
		}

	}

	private AgeOfWarGame game;
	public IAgeOfWarHandler handler;

	/**
	 * On every screen except the logo and main menu, back returns to the previous state and
	 * cancels any matching countdown. On the main menu it opens the promotion exit dialog when the
	 * promotion system's state is -1, and otherwise hides its screen.
	 */
	@Override
	public void keyUp(int keyCode) {
		if (keyCode == Keys.BACK) {
			if (state != LOGO && state != COVER) {
				popState();
				showPrepairing = 0;
			} else if (state == COVER) {
				if (PromotionSystem.getInstance().state == -1)
					PromotionSystem.showExitDialog();
				else
					PromotionSystem.getInstance().hideScreen();
			}
		}
	}

	/**
	 * Releases each sprite once. logo and flag are null-checked because drawLogo may already have
	 * freed the logo.
	 */
	@Override
	public void clear() {
		if (!cleared) {
			cover.clear();
			coverR0.clear();
			coverR1.clear();
			selectLv.clear();
			custom.clear();
			upgrade.clear();
			if (logo != null) {
				logo.clear();
				logo = null;
			}
			if (flag != null) {
				for (int i = 0; i < flag.length; i++) {
					flag[i].clear();
					flag[i] = null;
				}
				flag = null;
			}
			stopBGM();
			cleared = true;
		}
	}

	private String versionName = "1.0.0";

	/**
	 * Runs the matching countdown. When it hits zero, a custom start is begun and finished in this
	 * same call. startGameFinish is called every time and does nothing unless a start is pending.
	 */
	@Override
	public void logic() {
		counter++;
		switch (state) {
		case COVER:
			break;
		}
		if (showPrepairing > 0) {
			showPrepairing--;
			if (showPrepairing == 0) {
				isCustom = true;
				startGameBegin();
			}
		}
		startGameFinish();
	}

	/**
	 * The tower-select state paints the level-select screen underneath, and the buy dialog paints
	 * the shop underneath its dim layer.
	 */
	@Override
	public void paintHUD(Graphics g) {
		switch (state) {
		case LOGO:
			drawLogo(g);
			break;
		case COVER:
			drawMainMenu(g);
			break;
		case HELP:
			drawHelp(g);
			break;
		case LEVEL_SELECT:
			drawLevelSelect(g);
			break;
		case LEVEL_SELECT_CUSTOM:
			drawLevelSelectCustom(g);
			break;
		case TOWER_SELECT:
			drawLevelSelect(g);
			drawSelectTower(g);
			break;
		case SHOP:
			drawShop(g);
			break;
		case ACHIEVEMENT:
			drawAchievement(g);
			break;
		case ABOUT:
			drawAbout(g);
			break;
		case UPGRADE:
			drawUpgrade(g);
			break;
		case BUY_POINT_DIALOG:
			drawBuyPointDialog(g);
			break;
		case MODE_SELECT:
			drawModeSelect(g);
			break;
		case LEVEL_SELECT_2:
			drawLevelSelect2(g);
			break;
		case GRB:
			drawGrb(g);
			break;
		}
	}

	/**
	 * Paints the upgrade screen and advances its slide animations. The layout is a 2-by-3 card
	 * grid whose panel slides horizontally between pages, a bottom menu bar that rises in, the
	 * coin count and the title.
	 */
	private void drawUpgrade(Graphics g) {
		drawBg(g);
		upgrade.getFrame(22).paintFrame(g);
		upgrade.getFrame(18).paintFrame(g, upgradeArea[10].centerX(), upgradeArea[10].centerY(), rotate * 120, true, 1,
				1);
		upgrade.getFrame(19).paintFrame(g, upgradeArea[11].centerX(), upgradeArea[11].centerY(), rotate * 30, true, 1,
				1);
		upgrade.getFrame(20).paintFrame(g, upgradeArea[12].centerX(), upgradeArea[12].centerY(), rotate * 30, true, 1,
				1);
		upgrade.getFrame(21).paintFrame(g, upgradeArea[13].centerX(), upgradeArea[13].centerY(), rotate * 120, true, 1,
				1);
		upgrade.getFrame(2).paintFrame(g);
		// When a tab is tapped, the target becomes -660 and the panel moves left 60 per frame. On
		// reaching -660 it adopts the pending page and slides back to 0. Both legs take 11 frames.
		if (upgradeOffset < upgradeOffsetTarget) {
			upgradeOffset += 60;
		} else if (upgradeOffset > upgradeOffsetTarget) {
			upgradeOffset -= 60;
			if (upgradeOffset == upgradeOffsetTarget) {
				upgradePage = pendingUpgradePage;
				upgradeOffsetTarget = 0;
			}
		}
		// page 0 uses its own panel and is drawn shifted 50px to the right
		if (pendingUpgradePage == 0) {
			upgrade.getFrame(1).paintFrame(g, Global.halfScrW + upgradeOffset, Global.halfScrH);
			// Matched by the translate(-50, 0) after the card loop. The pointer handlers subtract
			// 50 from x on this page so touches line up.
			g.translate(50, 0);
		} else {
			upgrade.getFrame(0).paintFrame(g, Global.halfScrW + upgradeOffset, Global.halfScrH);
		}
		upgrade.getFrame(pendingUpgradePage + 55).paintFrame(g, Global.halfScrW + upgradeOffset, Global.halfScrH);
		if (upgradeOffset1 < upgradeOffset1Pos.length - 1) {
			upgradeOffset1++;
		}
		if (pendingUpgradePage == 0) {
			for (int i = 0; i < 6; i++) {
				// Card position in the 2-column grid. For example, i = 3 gives offx 240 and offy
				// 124: second column, second row.
				int offx = (i % 2) * 240;
				int offy = (i / 2) * 124;
				int shopItem = i + pendingUpgradePage * 6;
				upgrade.getFrame(pendingUpgradePage * 6 + 23 + i).paintFrame(g,
						upgradeArea[7].centerX() + upgradeOffset + offx, upgradeArea[7].centerY() + offy);
				if (selectedUpgradeItem == i) {
					upgrade.getFrame(54).paintFrame(g, upgradeArea[6].centerX() + upgradeOffset + offx,
							upgradeArea[6].centerY() + offy);
				} else {
					upgrade.getFrame(53).paintFrame(g, upgradeArea[6].centerX() + upgradeOffset + offx,
							upgradeArea[6].centerY() + offy);
				}
				// On page 0 the stored count is shifted down one. A stored 0 gives -1, which shows
				// price shopItemPt[item][0] and no current value. A stored 3 gives level 2: the
				// price shown is shopItemPt[item][3], the same index the purchase charges.
				int level = shopItemsLevel[shopItem] - 1;
				AgeOfWarGame.drawString(g, Lan.upgradeItemName[pendingUpgradePage][i], upgradeArea[0].centerX() + upgradeOffset
						+ offx, upgradeArea[0].centerY() + offy, Graphics.VCENTER | Graphics.HCENTER, 0x9c5b27,
						0xf6ffad, Global.fontFree.setTrueTypeSize(20));
				AgeOfWarGame.drawString(g, shopItemPt[shopItem][level + 1] + "G",
						upgradeArea[1].centerX() + upgradeOffset + offx, upgradeArea[1].centerY() + offy,
						Graphics.VCENTER | Graphics.HCENTER, 0Xffffff, 0X158d8c,
						Global.fontFree.setTrueTypeSize(20));
				if (level >= 0) {
					// Items 0 and 1 show level*10 percent now and (level+1)*10+10 next. For level
					// 2 that is 20% then 40%. Item 5 uses steps of 5.
					if (i == 0 || i == 1) {
						AgeOfWarGame.drawString(
								g,
								Lan.upgradeAttack[pendingUpgradePage][i] + level * 10 + "%",
								upgradeArea[2].centerX() + upgradeOffset + offx,
								upgradeArea[2].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0Xffffff,
								Global.fontFree.setTrueTypeSize(14));
					} else if (i == 5) {
						AgeOfWarGame.drawString(g, Lan.upgradeAttack[pendingUpgradePage][i] + (level * 5) + "%",
								upgradeArea[2].centerX() + upgradeOffset + offx,
								upgradeArea[2].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0Xffffff,
								Global.fontFree.setTrueTypeSize(14));
					} else {
						AgeOfWarGame.drawString(g, Lan.upgradeAttack[pendingUpgradePage][i]
								+ shopItemData[shopItem][level],
								upgradeArea[2].centerX() + upgradeOffset + offx,
								upgradeArea[2].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0Xffffff,
								Global.fontFree.setTrueTypeSize(14));
					}
				}
				// The next value, or the max label, depends on the row length of shopItemData.
				// Rows 0 and 1 have 100 entries.
				if (level < shopItemData[shopItem].length - 1) {
					if (i == 0 || i == 1) {
						AgeOfWarGame.drawString(
								g,
								Lan.upgradeAttack[pendingUpgradePage][i] + ((level + 1) * 10 + 10) + "%",
								upgradeArea[4].centerX() + upgradeOffset + offx,
								upgradeArea[4].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0X93400e,
								Global.fontFree.setTrueTypeSize(14));
					} else if (i == 5) {
						AgeOfWarGame.drawString(
								g,
								Lan.upgradeAttack[pendingUpgradePage][i] + ((level + 1) * 5 + 5) + "%",
								upgradeArea[4].centerX() + upgradeOffset + offx,
								upgradeArea[4].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0X93400e,
								Global.fontFree.setTrueTypeSize(14));
					} else {
						AgeOfWarGame.drawString(g, Lan.upgradeAttack[pendingUpgradePage][i]
								+ shopItemData[shopItem][level + 1],
								upgradeArea[4].centerX() + upgradeOffset + offx,
								upgradeArea[4].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0X93400e,
								Global.fontFree.setTrueTypeSize(14));

					}
				} else {
					AgeOfWarGame.drawString(g, "max level", upgradeArea[4].centerX() + upgradeOffset + offx,
							upgradeArea[4].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0X93400e,
							Global.fontFree.setTrueTypeSize(14));
				}
			}
		} else {
			for (int i = 0; i < 6; i++) {

				int offx = (i % 2) * 240;
				int offy = (i / 2) * 124;
				int shopItem = i + pendingUpgradePage * 6;
				upgrade.getFrame(pendingUpgradePage * 6 + 23 + i).paintFrame(g,
						upgradeArea[7].centerX() + upgradeOffset + offx, upgradeArea[7].centerY() + offy);
				if (selectedUpgradeItem == i) {
					upgrade.getFrame(54).paintFrame(g, upgradeArea[6].centerX() + upgradeOffset + offx,
							upgradeArea[6].centerY() + offy);
				} else {
					upgrade.getFrame(53).paintFrame(g, upgradeArea[6].centerX() + upgradeOffset + offx,
							upgradeArea[6].centerY() + offy);
				}
				// Pages 1 to 4 use the stored count directly, and price and effects follow it. At
				// level 2 the card shows 100% now and 150% next for both attack and life. At 20
				// the row of 21 entries is exhausted and "max level" replaces the price and next
				// values.
				int level = shopItemsLevel[shopItem];
				AgeOfWarGame.drawString(g, Lan.upgradeItemName[pendingUpgradePage][i], upgradeArea[0].centerX() + upgradeOffset + offx,
						upgradeArea[0].centerY() + offy, Graphics.VCENTER | Graphics.HCENTER, 0x9c5b27, 0xf6ffad,
						Global.fontFree.setTrueTypeSize(20));
				if (level + 1 < shopItemData[shopItem].length) {
					AgeOfWarGame.drawString(g, shopItemPt[shopItem][level] + "G",
							upgradeArea[1].centerX() + upgradeOffset + offx, upgradeArea[1].centerY() + offy,
							Graphics.VCENTER | Graphics.HCENTER, 0Xffffff, 0X158d8c,
							Global.fontFree.setTrueTypeSize(20));
				}
				if (level >= 0) {
					AgeOfWarGame.drawString(g, Lan.upgradeAttack[pendingUpgradePage][i] + level * 50 + "%",
							upgradeArea[2].centerX() + upgradeOffset + offx,
							upgradeArea[2].centerY() + offy, Graphics.VCENTER | Graphics.HCENTER, 0Xffffff,
							Global.fontFree.setTrueTypeSize(14));
					AgeOfWarGame.drawString(g, Lan.upgradeLife[pendingUpgradePage][i] + (level) * 50 + "%",
							upgradeArea[3].centerX() + upgradeOffset + offx,
							upgradeArea[3].centerY() + offy, Graphics.VCENTER | Graphics.HCENTER, 0Xffffff,
							Global.fontFree.setTrueTypeSize(14));
				}
				if (level + 1 < shopItemData[shopItem].length) {
					AgeOfWarGame.drawString(g, Lan.upgradeAttack[pendingUpgradePage][i] + (level + 1) * 50 + "%",
							upgradeArea[4].centerX() + upgradeOffset + offx,
							upgradeArea[4].centerY() + offy, Graphics.VCENTER | Graphics.HCENTER, 0X93400e,
							Global.fontFree.setTrueTypeSize(14));
					AgeOfWarGame.drawString(g, Lan.upgradeLife[pendingUpgradePage][i] + (level + 1) * 50 + "%",
							upgradeArea[5].centerX() + upgradeOffset + offx,
							upgradeArea[5].centerY() + offy, Graphics.VCENTER | Graphics.HCENTER, 0X93400e,
							Global.fontFree.setTrueTypeSize(14));
				} else {
					AgeOfWarGame.drawString(g, "max level", upgradeArea[4].centerX() + upgradeOffset + offx,
							upgradeArea[4].centerY() + offy + 10, Graphics.VCENTER | Graphics.HCENTER, 0X93400e,
							Global.fontFree.setTrueTypeSize(14));
				}
			}
		}
		// Undoes the page-0 shift, so the menu bar, coin count and title are drawn unshifted.
		if (pendingUpgradePage == 0) {
			g.translate(-50, 0);
		}
		upgrade.getFrame(3).paintFrame(g, Global.halfScrW, Global.halfScrH + upgradeOffset1Pos[upgradeOffset1]);
		// A tab uses its highlighted frame (11 + i) when it is pressed or is the page being shown,
		// and frame 4 + i otherwise.
		for (int i = 0; i < upgradeMenuArea.length; i++) {
			if (upgradeSelectMenu == i || pendingUpgradePage == i) {
				upgrade.getFrame(11 + i).paintFrame(g, upgradeMenuArea[i].centerX(),
						upgradeMenuArea[i].centerY() + upgradeOffset1Pos[upgradeOffset1]);
			} else {
				upgrade.getFrame(4 + i).paintFrame(g, upgradeMenuArea[i].centerX(),
						upgradeMenuArea[i].centerY() + upgradeOffset1Pos[upgradeOffset1]);
			}
		}
		AgeOfWarGame.drawString(g, Lan.upgradeMenu[0], upgradeMenuArea[0].centerX(),
				upgradeMenuArea[0].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.upgradeMenu[1], upgradeMenuArea[1].centerX(),
				upgradeMenuArea[1].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.upgradeMenu[2], upgradeMenuArea[2].centerX(),
				upgradeMenuArea[2].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.upgradeMenu[3], upgradeMenuArea[3].centerX(),
				upgradeMenuArea[3].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.upgradeMenu[4], upgradeMenuArea[4].centerX(),
				upgradeMenuArea[4].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		// Coin is truncated to an int for display.
		AgeOfWarGame.drawString(g, (int) coin + "", upgradeArea[8].x + upgradeOffset, upgradeArea[8].centerY(),
				Graphics.LEFT | Graphics.VCENTER, 0X458b75, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.upgrade, upgradeArea[9].centerX() + upgradeOffset, upgradeArea[9].centerY(),
				Graphics.VCENTER | Graphics.HCENTER, 0X326569, Global.fontFree.setTrueTypeSize(48));
	}

	/**
	 * Reuses the achievement panel frame and the help-screen areas. Each info line is placed 32
	 * pixels below the previous one, starting at the top of helpArea[2].
	 */
	private void drawAbout(Graphics g) {
		drawBg(g);
		cover.getFrame(18).paintFrame(g);
		AgeOfWarGame.drawString(g, Lan.about, helpArea[0].x, helpArea[0].centerY(), Graphics.LEFT | Graphics.VCENTER, 0X326569,
				Global.fontFree.setTrueTypeSize(48));
		if (btnPressed) {
			cover.getFrame(28).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		} else {
			cover.getFrame(27).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		}
		// Pixel spacing per line is fixed, so the number of lines that fit is set by the panel,
		// not by Lan.aboutInfos.
		for (int i = 0; i < Lan.aboutInfos.length; i++) {
			AgeOfWarGame.drawString(g, Lan.aboutInfos[i], helpArea[2].centerX(), helpArea[2].y + i * 32,
					Graphics.TOP | Graphics.HCENTER, 0Xffffff,
					Global.fontFree.setTrueTypeSize(28));
		}
	}

	/**
	 * Shows only the panel, title and back button. The pressed back frame is chosen from
	 * btnPressed.
	 */
	private void drawAchievement(Graphics g) {
		drawBg(g);
		cover.getFrame(18).paintFrame(g);
		AgeOfWarGame.drawString(g, Lan.achievement, helpArea[0].x, helpArea[0].centerY(), Graphics.LEFT | Graphics.VCENTER,
				0X326569, Global.fontFree.setTrueTypeSize(48));
		if (btnPressed) {
			cover.getFrame(28).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		} else {
			cover.getFrame(27).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		}
	}

	/**
	 * Paints both mode buttons. The custom one uses a locked frame when customLock is set.
	 */
	private void drawModeSelect(Graphics g) {
		drawBg(g);
		cover.getFrame(14).paintFrame(g, coverArea[12].centerX(), coverArea[12].centerY());
		if (customLock) {
			cover.getFrame(16).paintFrame(g, coverArea[13].centerX(), coverArea[13].centerY());
		} else {
			cover.getFrame(15).paintFrame(g, coverArea[13].centerX(), coverArea[13].centerY());
		}
		if (selectedMode != -1) {
			// additive blending to highlight the pressed mode
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			cover.getFrame(14 + selectedMode).paintFrame(g, coverArea[12 + selectedMode].centerX(),
					coverArea[12 + selectedMode].centerY());
			// Restores normal alpha blending. Without this, everything drawn later would be added
			// onto the highlight.
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * Draws nothing itself. After 3.5 seconds from the first call, it assigns LOGO directly rather
	 * than through setState, so no history entry is pushed.
	 */
	private void drawGrb(Graphics g) {
		if (grbStartTime == 0) {
			grbStartTime = System.currentTimeMillis();
		}
		if (System.currentTimeMillis() - grbStartTime > 3500) {
			state = LOGO;
		}
	}

	/**
	 * Paints the shop and then a half-transparent black layer over the whole screen.
	 */
	private void drawBuyPointDialog(Graphics g) {
		drawShop(g);
		g.setColor2D(0x88000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
	}

	/**
	 * Shop areas 9 to 14 are the six buy buttons, 15 to 20 their names and 21 to 26 their prices.
	 * Subtracting 9, 15 or 21 maps each to item 0 to 5.
	 */
	private void drawShop(Graphics g) {
		drawBg(g);
		cover.getFrame(19).paintFrame(g);
		for (int i = 9; i < 15; i++) {
			if (selectedShopItem == i - 9) {
				cover.getFrame(31).paintFrame(g, shopArea[i].centerX(), shopArea[i].centerY());
			} else {
				cover.getFrame(30).paintFrame(g, shopArea[i].centerX(), shopArea[i].centerY());
			}
		}
		for (int i = 15; i < 21; i++) {
			AgeOfWarGame.drawString(g, Lan.buyPoints[i - 15], shopArea[i].x, shopArea[i].centerY(), Graphics.LEFT
					| Graphics.VCENTER, 0x9a4212, 0xfffd79, Global.fontFree.setTrueTypeSize(24));
		}
		for (int i = 21; i < 27; i++) {
			AgeOfWarGame.drawString(g, Lan.buyPointsPrice[i - 21], shopArea[i].x, shopArea[i].centerY(), Graphics.LEFT
					| Graphics.VCENTER, 0x6a2400, 0xffde, Global.fontFree.setTrueTypeSize(24));
		}
		// The back button sits at the same helpArea position used by the help, about and
		// achievement screens.
		if (btnPressed) {
			cover.getFrame(28).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		} else {
			cover.getFrame(27).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		}
		AgeOfWarGame.drawString(g, (int) coin + "", shopArea[2].x, shopArea[2].centerY(), Graphics.LEFT | Graphics.VCENTER,
				0X458b75, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.shop, shopArea[0].x, shopArea[0].centerY(), Graphics.LEFT | Graphics.VCENTER, 0X326569,
				Global.fontFree.setTrueTypeSize(48));
	}

	/**
	 * Paints the help panel, back button, help content frame 48 and title.
	 */
	private void drawHelp(Graphics g) {
		drawBg(g);
		cover.getFrame(17).paintFrame(g);
		if (btnPressed) {
			cover.getFrame(28).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		} else {
			cover.getFrame(27).paintFrame(g, helpArea[1].centerX(), helpArea[1].centerY());
		}
		cover.getFrame(48).paintFrame(g);
		AgeOfWarGame.drawString(g, Lan.help, helpArea[0].x, helpArea[0].centerY(), Graphics.LEFT | Graphics.VCENTER, 0X326569,
				Global.fontFree.setTrueTypeSize(48));
	}

	/**
	 * Also advances the same slide counters as the upgrade screen, at 30 per frame, so the panel
	 * enters from -660 in 22 frames. The background frame changes with diff.
	 */
	private void drawLevelSelect(Graphics g) {
		drawBg(g);
		selectLv.getFrame(diff + 38).paintFrame(g);
		selectLv.getFrame(13).paintFrame(g);
		upgrade.getFrame(18).paintFrame(g, upgradeArea[10].centerX(), upgradeArea[10].centerY(), rotate * 120, true, 1,
				1);
		upgrade.getFrame(19).paintFrame(g, upgradeArea[11].centerX(), upgradeArea[11].centerY(), rotate * 30, true, 1,
				1);
		upgrade.getFrame(20).paintFrame(g, upgradeArea[12].centerX(), upgradeArea[12].centerY(), rotate * 30, true, 1,
				1);
		upgrade.getFrame(21).paintFrame(g, upgradeArea[13].centerX(), upgradeArea[13].centerY(), rotate * 120, true, 1,
				1);
		selectLv.getFrame(1).paintFrame(g);
		if (upgradeOffset < upgradeOffsetTarget) {
			upgradeOffset += 30;
		} else if (upgradeOffset > upgradeOffsetTarget) {
			upgradeOffset -= 30;
			if (upgradeOffset == upgradeOffsetTarget) {
				upgradeOffsetTarget = 0;
			}
		}
		selectLv.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH);
		if (upgradeOffset1 < upgradeOffset1Pos.length - 1) {
			upgradeOffset1++;
		}
		selectLv.getFrame(2).paintFrame(g, Global.halfScrW, Global.halfScrH + upgradeOffset1Pos[upgradeOffset1]);
		// First pass: tabs use their pressed frame when they match levelMenuSelect.
		for (int i = 0; i < levelMenuArea.length - 1; i++) {
			if (levelMenuSelect == i) {
				selectLv.getFrame(8 + i).paintFrame(g, levelMenuArea[i].centerX(),
						levelMenuArea[i].centerY() + upgradeOffset1Pos[upgradeOffset1]);
			} else {
				selectLv.getFrame(3 + i).paintFrame(g, levelMenuArea[i].centerX(),
						levelMenuArea[i].centerY() + upgradeOffset1Pos[upgradeOffset1]);
			}
		}
		// Second pass repaints the three difficulty tabs so the current difficulty is highlighted
		// whatever was pressed. The upgrade tab keeps its look from the first pass.
		for (int i = 0; i < 3; i++) {
			if (diff == i) {
				selectLv.getFrame(8 + i).paintFrame(g, levelMenuArea[i].centerX(),
						levelMenuArea[i].centerY() + upgradeOffset1Pos[upgradeOffset1]);
			} else {
				selectLv.getFrame(3 + i).paintFrame(g, levelMenuArea[i].centerX(),
						levelMenuArea[i].centerY() + upgradeOffset1Pos[upgradeOffset1]);
			}
		}
		AgeOfWarGame.drawString(g, Lan.levelMenu[0], levelMenuArea[0].centerX(),
				levelMenuArea[0].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.levelMenu[1], levelMenuArea[1].centerX(),
				levelMenuArea[1].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.levelMenu[2], levelMenuArea[2].centerX(),
				levelMenuArea[2].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.levelMenu[3], levelMenuArea[3].centerX(),
				levelMenuArea[3].centerY() + upgradeOffset1Pos[upgradeOffset1],
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		// The looping marker is drawn over the selected level.
		selectLv.playAction(4, -1);
		selectLv.paint(g, levelArea[selectedLevel].centerX(), levelArea[selectedLevel].centerY());
		// Open levels followed by a locked one use action 2. Other open levels, including the last
		// level, use action 1. Locked levels use action 0.
		for (int i = 0; i < levelArea.length; i++) {
			if (levelOpen[i]) {
				if (i < levelArea.length - 1 && !levelOpen[i + 1]) {
					flag[i].playAction(2, -1);
					flag[i].paint(g, levelArea[i].centerX(), levelArea[i].centerY());
				} else {
					flag[i].playAction(1, -1);
					flag[i].paint(g, levelArea[i].centerX(), levelArea[i].centerY());
				}
			} else {
				flag[i].playAction(0, -1);
				flag[i].paint(g, levelArea[i].centerX(), levelArea[i].centerY());
			}
		}
	}

	/**
	 * Draws the stage picker over the level-select screen. Stage areas 0 to 9 map to
	 * level2Open[selectedLevel*10 + i]; areas 10, 12 and 13 hold the title, flag and close button.
	 */
	private void drawLevelSelect2(Graphics g) {
		drawLevelSelect(g);
		selectLv.getFrame(27).paintFrame(g, Global.halfScrW, Global.halfScrH);
		for (int i = 0; i < 10; i++) {
			if (level2Open[selectedLevel * 10 + i]) {
				// The open stage just before the first locked one is animated. Other open
				// stages are drawn static.
				if (selectedLevel * 10 + i + 1 < level2Open.length && !level2Open[selectedLevel * 10 + i + 1]) {
					selectLv.playAction(3, -1);
					selectLv.paint(g, levelArea2[i].centerX(), levelArea2[i].centerY());
				} else {
					selectLv.getFrame(32).paintFrame(g, levelArea2[i].centerX(), levelArea2[i].centerY());
				}
			} else {
				selectLv.getFrame(31).paintFrame(g, levelArea2[i].centerX(), levelArea2[i].centerY());
			}
		}
		flag[24].playAction(2, -1);
		flag[24].paint(g, levelArea2[12].centerX(), levelArea2[12].centerY());
		// Levels are shown 1-based, so selectedLevel 0 reads "Level 1".
		AgeOfWarGame.drawString(g, "Level " + (selectedLevel + 1), levelArea2[10].centerX() + 30, levelArea2[10].centerY(),
				Graphics.VCENTER | Graphics.HCENTER, 0x1000000, -1, Global.fontFree.setTrueTypeSize(30));
		if (closePressed) {
			selectLv.getFrame(34).paintFrame(g, levelArea2[13].centerX(), levelArea2[13].centerY());
		} else {
			selectLv.getFrame(33).paintFrame(g, levelArea2[13].centerX(), levelArea2[13].centerY());
		}
	}

	/**
	 * Each of the six warrior rows shows four age icons, 40 pixels apart. An icon is coloured only
	 * when its warrior is enabled and its age is at most availableAge. For example, warrior 2 with
	 * availableAge 1 shows frames 21 and 22 coloured and frames 47 and 48 grey.
	 */
	private void drawLevelSelectCustom(Graphics g) {
		custom.getFrame(0).paintFrame(g);
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 4; j++) {
				if (availableWarriors[i] && j < availableAge + 1) {
					custom.getFrame(13 + i * 4 + j).paintFrame(g, customArea[i].x + 40 + j * 40,
							customArea[i].centerY());
				} else {
					custom.getFrame(37 + i * 4 + j).paintFrame(g, customArea[i].x + 40 + j * 40,
							customArea[i].centerY());
				}
			}
			if (availableWarriors[i]) {
				custom.getFrame(4).paintFrame(g, customArea[i].centerX(), customArea[i].centerY());
			} else {
				custom.getFrame(3).paintFrame(g, customArea[i].centerX(), customArea[i].centerY());
			}
		}
		for (int i = 8; i < 14; i++) {
			custom.getFrame(2).paintFrame(g, customArea[i].centerX(), customArea[i].centerY());
		}
		custom.getFrame(upgradePressed ? 62 : 61).paintFrame(g, customArea[14].centerX(), customArea[14].centerY());
		// Frame 1 marks the chosen cash and population options. Their area indices are offset by 8
		// and 11 to reach 0 to 2.
		custom.getFrame(1).paintFrame(g, customArea[8 + startCashIndex].centerX(), customArea[8
				+ startCashIndex].centerY());
		custom.getFrame(1).paintFrame(g, customArea[11 + maxPeopleIndex].centerX(), customArea[11
				+ maxPeopleIndex].centerY());
		for (int i = 8; i < 11; i++) {
			AgeOfWarGame.drawString2(g, GameLogic.startCash[i - 8] + "", customArea[i].centerX(), customArea[i].centerY(),
					Graphics.VCENTER | Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(24));
		}
		for (int i = 11; i < 14; i++) {
			AgeOfWarGame.drawString2(g, GameLogic.startPopulation[i - 11] + "", customArea[i].centerX(), customArea[i].centerY(),
					Graphics.VCENTER | Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(24));
		}
		// Age buttons 15 to 18 light up for every age up to and including availableAge.
		for (int i = 15; i < 19; i++) {
			if (availableAge >= i - 15) {
				custom.getFrame(i - 15 + 9).paintFrame(g, customArea[i].centerX(), customArea[i].centerY());
			} else {
				custom.getFrame(i - 15 + 5).paintFrame(g, customArea[i].centerX(), customArea[i].centerY());
			}
		}
		AgeOfWarGame.drawString2(g, Lan.upgrade, customArea[14].centerX(), customArea[14].centerY(), Graphics.VCENTER
				| Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(30));
		AgeOfWarGame.drawString(g, Lan.startCash, customArea[6].centerX(), customArea[6].centerY(), Graphics.VCENTER
				| Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(32));
		AgeOfWarGame.drawString(g, Lan.maxPeople, customArea[7].centerX(), customArea[7].centerY(), Graphics.VCENTER
				| Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(32));
		if (showPrepairing > 0) {
			g.setColor2D(0x88000000);
			g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
			custom.getFrame(63).paintFrame(g);
			AgeOfWarGame.drawString2(g, Lan.online, prepairArea[0].centerX(), prepairArea[0].centerY(), Graphics.VCENTER
					| Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(30));
			// The matching text cycles through three strings, changing every 10 frames. For
			// example, showPrepairing 95 gives index 0 and 85 gives index 2.
			AgeOfWarGame.drawString2(g, Lan.automatching[(showPrepairing % 30) / 10], prepairArea[1].centerX(),
					prepairArea[1].centerY(), Graphics.VCENTER | Graphics.HCENTER, 0, -1,
					Global.fontFree.setTrueTypeSize(24));
		}
	}

	private void drawSelectTower(Graphics g) {

	}

	/**
	 * Draws the background twice, one screen width apart, and shifts both left by offset for a
	 * continuous scroll. Each call also advances rotate, which drives the gears on other screens.
	 */
	private void drawBg(Graphics g) {
		offset = (offset + 0.5f) % 799;
		rotate += 0.05f;
		cover.getFrame(0).paintFrame(g, Global.halfScrW - offset, Global.halfScrH);
		cover.getFrame(0).paintFrame(g, Global.halfScrW - offset + Global.scrWidth, Global.halfScrH);
		cover.getFrame(2).paintFrame(g, coverArea[14].centerX(), coverArea[14].centerY(), rotate, true, 1, 1);
	}

	private void drawMainMenu(Graphics g) {
		drawBg(g);
		cover.getFrame(1).paintFrame(g);

		cover.getFrame(3).paintFrame(g, coverArea[0].centerX(), coverArea[0].centerY());
		cover.getFrame(4).paintFrame(g, coverArea[1].centerX(), coverArea[1].centerY());
		cover.getFrame(5).paintFrame(g, coverArea[2].centerX(), coverArea[2].centerY());
		if (selectedMenu >= 0 && selectedMenu < 3) {
			cover.getFrame(6 + selectedMenu).paintFrame(g, coverArea[selectedMenu].centerX(),
					coverArea[selectedMenu].centerY());
		}
		// Trims the shared player name to 12 characters in place, so the shorter name is also what
		// saveUserRMS later stores.
		if (Statics.playerName.length() > 12) {
			Statics.playerName = Statics.playerName.substring(0, 12);
		}
		AgeOfWarGame.drawString2(g, Statics.playerName, coverArea[15].x, coverArea[15].centerY(), Graphics.LEFT | Graphics.VCENTER,
				0, -1, Global.fontFree.setTrueTypeSize(36));
		AgeOfWarGame.drawString2(g, Lan.mainMenuStrs[0], coverArea[0].centerX(), coverArea[0].centerY(), Graphics.VCENTER
				| Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(72));
		// Without a saved match, the continue label is drawn in a translucent colour. The press
		// handler also ignores it in that case.
		if (!couldContinue) {
			AgeOfWarGame.drawString2(g, Lan.mainMenuStrs[1], coverArea[1].centerX(), coverArea[1].centerY(), Graphics.VCENTER
					| Graphics.HCENTER, 0, 0x88888888, Global.fontFree.setTrueTypeSize(48));
		} else {
			AgeOfWarGame.drawString2(g, Lan.mainMenuStrs[1], coverArea[1].centerX(), coverArea[1].centerY(), Graphics.VCENTER
					| Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(48));
		}
		AgeOfWarGame.drawString2(g, Lan.mainMenuStrs[2], coverArea[2].centerX(), coverArea[2].centerY(), Graphics.VCENTER
				| Graphics.HCENTER, 0, -1, Global.fontFree.setTrueTypeSize(48));
		// Each spin animation plays to its end once after setAction and then stops advancing.
		if (!coverR0.isEnd()) {
			coverR0.playAction();
		}
		if (!coverR1.isEnd()) {
			coverR1.playAction();
		}
		// While the share button is turning toward its target, the open or close animation is
		// drawn. Once the angle equals the target and the panel is open, the static panel and its
		// two buttons are drawn instead. 180 degrees at 10 per frame takes 18 frames.
		if (rotateShare > rotateShareTarget) {
			rotateShare -= 10;
			coverR0.paint(g, coverArea[3].centerX(), coverArea[3].centerY());
		} else if (rotateShare < rotateShareTarget) {
			rotateShare += 10;
			coverR0.paint(g, coverArea[3].centerX(), coverArea[3].centerY());
		} else {
			if (showShare) {
				cover.getFrame(12).paintFrame(g, coverArea[3].centerX(), coverArea[3].centerY());
				cover.getFrame(20).paintFrame(g, coverArea[6].centerX(), coverArea[6].centerY());
				cover.getFrame(21).paintFrame(g, coverArea[7].centerX(), coverArea[7].centerY());
			}
		}
		cover.getFrame(9).paintFrame(g, coverArea[3].centerX(), coverArea[3].centerY(), rotateShare, true, 1, 1);
		// Same scheme for settings at 15 per frame, taking 12 frames. Its panel shows sound and
		// weather toggles, each with an on and off frame.
		if (rotateSetting > rotateSettingTarget) {
			rotateSetting -= 15;
			coverR1.paint(g, coverArea[4].centerX(), coverArea[4].centerY());
		} else if (rotateSetting < rotateSettingTarget) {
			rotateSetting += 15;
			coverR1.paint(g, coverArea[4].centerX(), coverArea[4].centerY());
		} else {
			if (showSetting) {
				cover.getFrame(13).paintFrame(g, coverArea[4].centerX(), coverArea[4].centerY());
				if (Global.enableSound) {
					cover.getFrame(22).paintFrame(g, coverArea[8].centerX(), coverArea[8].centerY());
				} else {
					cover.getFrame(26).paintFrame(g, coverArea[8].centerX(), coverArea[8].centerY());
				}
				if (Statics.showWeather) {
					cover.getFrame(46).paintFrame(g, coverArea[9].centerX(), coverArea[9].centerY());
				} else {
					cover.getFrame(47).paintFrame(g, coverArea[9].centerX(), coverArea[9].centerY());
				}
				cover.getFrame(24).paintFrame(g, coverArea[10].centerX(), coverArea[10].centerY());
				cover.getFrame(25).paintFrame(g, coverArea[11].centerX(), coverArea[11].centerY());
			}
		}
		cover.getFrame(10).paintFrame(g, coverArea[4].centerX(), coverArea[4].centerY(), rotateSetting, true, 1, 1);
		cover.getFrame(11).paintFrame(g, coverArea[5].centerX(), coverArea[5].centerY());
		AgeOfWarGame.drawString(g, versionName, Global.scrWidth, 0, Graphics.TOP | Graphics.RIGHT, 0, -1,
				Global.fontFree.setTrueTypeSize(16));
	}

	private int logoStep;

	/**
	 * Plays a 200-step logo sequence, one step per paint. For example, at step 25 the logo alpha
	 * is 0.5, and at step 175 the logo alpha and the black overlay alpha are both 0.5. The
	 * handler's deferred setup runs at step 5. At step 200 the logo is freed and the main menu
	 * takes over.
	 */
	private void drawLogo(Graphics g) {
		// logoStep is still 0 only on the first paint, so the splash is hidden once.
		if (logoStep == 0) {
			handler.hideSplash();
		}
		g.setColor2D(0xffffffff);
		g.fillRect(-160, 0, 1280, 1440);
		// fade the logo in over the first 50 steps and out to black after step 150
		if (logoStep > 150) {
			float color = 1f - (logoStep - 150) / 50f;
			g.setColor(1, 1, 1, color);
			logo.getFrame(0).paintFrame(g);
			logo.getFrame(1).paintFrame(g);
			g.setColor(1, 1, 1, 1);
			g.setColor2D(0x00000000);
			color = 1f - (200 - logoStep) / 50f;
			g.setColor(0, 0, 0, color);
			g.fillRect(-160, 0, 1280, 1440);
		} else if (logoStep < 50) {
			float color = (logoStep) / 50f;
			g.setColor(1, 1, 1, color);
			logo.getFrame(0).paintFrame(g);
			logo.getFrame(1).paintFrame(g);
			g.setColor(1, 1, 1, 1);
		} else {
			logo.getFrame(0).paintFrame(g);
			logo.getFrame(1).paintFrame(g);
		}
		g.setColor(1, 1, 1, 1);
		if (logoStep < 200) {
			logoStep++;
			 if (logoStep == 5) {
				 handler.laterInit();
			 }
		} else {
			// The logo is freed before switching state, since drawLogo is not called again once
			// the state is COVER.
			logo.clear();
			logo = null;
			// setState(COVER) also empties the history, so back on the main menu reaches the exit
			// dialog.
			setState(COVER);
			initResources();
			playBGM();
			// Asks for a name when none was loaded, before the player can enter a mode.
			if (Statics.playerName == null || Statics.playerName.equals("")) {
				handler.inputName();
			}
			if (!featureShow) {
				featureShow = true;
				PromotionSystem.showFeature();
			}
			// Reward points granted by the promotion system are passed straight to its handler.
			PromotionSystem.getReward(new IPromoSystemRewardHandler() {

				@Override
				public void rewardCoins(int rewardPoints) {
					PromotionSystem.getInstance().handler.addRewardPoints(rewardPoints);
				}
			});
		}
	}

	/**
	 * Music starts only when sound is enabled, while stopBGM always stops it.
	 */
	private void playBGM() {
		if(Global.enableSound)
		MusicPlayer.play("main.ogg");
	}

	private void stopBGM() {
		MusicPlayer.stop("main.ogg");
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void HUDPointerDragged(float x, float y, int pointer) {

	}

	/**
	 * Only records what is held and plays the click. Apart from an upgrade page change, actions
	 * wait for HUDPointerReleased.
	 */
	@Override
	public void HUDPointerPressed(float x, float y, int pointer) {
		if (state == SHOP) {
			if (helpArea[1].inside(x, y)) {
				btnPressed = true;
			}
			for (int i = 9; i < 15; i++) {
				if (shopArea[i].inside(x, y)) {
					selectedShopItem = i - 9;
					playBtn();
					break;
				}
			}
		} else if (state == UPGRADE) {
			for (int i = 0; i < 5; i++) {
				if (upgradeMenuArea[i].inside(x, y)) {
					// Page changes are accepted only while the panel is at rest, so a second tap
					// cannot restart a slide midway.
					if (upgradeOffset == upgradeOffsetTarget) {
						upgradeSelectMenu = i;
						pendingUpgradePage = i;
						upgradeOffsetTarget = -660;
						playBtn();
					}
				}
			}
			if (upgradeMenuArea[5].inside(x, y)) {
				upgradeSelectMenu = 5;
				playBtn();
			}
			if (upgradeMenuArea[6].inside(x, y)) {
				upgradeSelectMenu = 6;
				playBtn();
			}
			for (int i = 0; i < 6; i++) {
				float xx = x;
				// Compensates for the 50px shift that drawUpgrade applies on page 0.
				if (pendingUpgradePage == 0) {
					xx = x - 50;
				}
				if (upgradeItemArea[i].inside(xx, y)) {
					selectedUpgradeItem = i;
					playBtn();
					break;
				}
			}
		} else if (state == COVER) {
			// The first main-menu area containing the point wins. The continue entry is ignored
			// without a saved match, and nothing else is selected in that case.
			for (int i = 0; i < 12; i++) {
				if (coverArea[i].inside(x, y)) {
					if (i == 1 && !couldContinue) {
						break;
					}
					selectedMenu = i;
					playBtn();
					break;
				}
			}
		} else if (state == LEVEL_SELECT_2) {
			if (levelArea2[13].inside(x, y)) {
				closePressed = true;
				playBtn();
			}
		} else if (state == LEVEL_SELECT) {
			for (int i = 0; i < levelMenuArea.length; i++) {
				if (levelMenuArea[i].inside(x, y)) {
					levelMenuSelect = i;
					playBtn();
				}
			}
			// Level areas are hit-tested with contains rather than inside. Locked levels make no
			// click sound.
			for (int i = 0; i < levelArea.length; i++) {
				if (levelArea[i].contains(x, y)) {
					if (levelOpen[i]) {
						playBtn();
					}
				}
			}
		} else if (state == MODE_SELECT) {
			if (coverArea[12].inside(x, y)) {
				selectedMode = 0;
				playBtn();
			} else if (coverArea[13].inside(x, y)) {
				if (!customLock) {
					selectedMode = 1;
					playBtn();
				}
			}
		} else if (state == HELP || state == ABOUT) {
			if (helpArea[1].inside(x, y)) {
				btnPressed = true;
				playBtn();
			}
		} else if (state == ACHIEVEMENT) {
			if (helpArea[1].inside(x, y)) {
				btnPressed = true;
				playBtn();
			}
		} else if (state == LEVEL_SELECT_CUSTOM) {
			if (customArea[14].inside(x, y)) {
				upgradePressed = true;
				playBtn();
			}
		}
	}

	/**
	 * Performs the action for the control under the release. In most states it requires the same
	 * control to have been pressed. It ends by clearing the press flags whatever the state.
	 */
	@Override
	public void HUDPointerReleased(float x, float y, int pointer) {
		if (state == MODE_SELECT) {
			if (coverArea[12].inside(x, y) && selectedMode == 0) {
				setState(LEVEL_SELECT);
			} else if (coverArea[13].inside(x, y) && selectedMode == 1) {
				// Custom mode requires a player name; without one, the name prompt opens instead
				// of the custom screen.
				if (Statics.playerName == null || Statics.playerName.equals("")) {
					handler.inputName();
				} else {
					setState(LEVEL_SELECT_CUSTOM);
				}
			}
		} else if (state == COVER) {
			for (int i = 0; i < 12; i++) {
				if (coverArea[i].inside(x, y)) {
					// The action runs only if the release is on the area pressed, so sliding off a
					// button cancels it.
					if (selectedMenu == i) {
						switch (selectedMenu) {
						// Toggling share sets the spin target and starts the matching open or
						// close animation. drawMainMenu then turns the button toward the target.
						case 3:
							showShare = !showShare;
							if (showShare) {
								rotateShareTarget = 180;
								coverR0.setAction(0, 1);
							} else {
								rotateShareTarget = 0;
								coverR0.setAction(1, 1);
							}
							break;
						case 4:
							showSetting = !showSetting;
							if (showSetting) {
								rotateSettingTarget = 180;
								coverR1.setAction(2, 1);
							} else {
								rotateSettingTarget = 0;
								coverR1.setAction(3, 1);
							}
							break;
						// Sound changes are saved immediately. The weather toggle below is stored
						// only the next time saveUserRMS runs.
						case 8:
							if (showSetting) {
								Global.enableSound = !Global.enableSound;
								if (Global.enableSound) {
									playBGM();
								} else {
									stopBGM();
								}
								saveUserRMS();
							}
							break;
						case 9:
							if (showSetting) {
								Statics.showWeather = !Statics.showWeather;
							}
							break;
						case 10:
							if (showSetting) {
								setState(HELP);
							}
							break;
						case 11:
							if (showSetting) {
								setState(ABOUT);
							}
							break;
						// Both play entries first offer the promotion system's update prompt. They
						// proceed only if its state afterwards is not 3.
						case 0:
							PromotionSystem.showForceUpdate();
							if (PromotionSystem.getInstance().state != 3)
								setState(MODE_SELECT);
							break;
						case 1:
							PromotionSystem.showForceUpdate();
							if (PromotionSystem.getInstance().state != 3)
								continueGame();
							break;
						case 2:
							setState(UPGRADE);
							break;
						case 5:
							AgeOfWarMain.instance.handler.enterTapJoyOffers();
							break;
						case 6:
							if (showShare) {
								PromotionSystem.showMoreGame(true);
							}
							break;
						case 7:
							if (showShare) {
								AgeOfWarMain.instance.handler.shareGame();
							}
							break;
						}
					}
					break;
				}
			}
			// The name area lies outside the 0 to 11 range scanned above, so it is checked
			// separately and needs no prior press.
			if (coverArea[15].inside(x, y)) {
				handler.inputName();
			}
			selectedMenu = -1;
		} else if (state == SHOP) {
			// A release on any buy button starts a purchase through the handler without checking
			// the press. External storage is required first, because purchases are persisted.
			for (int i = 9; i < 15; i++) {
				if (shopArea[i].inside(x, y)) {
					if (!Gdx.files.isExternalStorageAvailable()) {
						handler.showToast("Need SD Card to store record.");
					} else {
						handler.buy(i - 9);
						handler.notifyEvents("buy_points", Lan.buyPoints[i - 9] + "("
								+ Lan.buyPointsPrice[i - 9] + ")");
					}
					break;
				}
			}
			if (btnPressed) {
				if (helpArea[1].inside(x, y)) {
					popState();
				}
			}
		} else if (state == UPGRADE) {
			// Buying charges shopItemPt[item][level] and raises the stored level by one, while
			// that row's end marker has not been reached. For example, item 6 at level 3 costs
			// 3000. With 500 coins the get-more-points dialog opens instead. Each purchase is
			// saved at once.
			float xx = x;
			if (pendingUpgradePage == 0) {
				xx = x - 50;
			}
			for (int i = 0; i < 6; i++) {
				if (upgradeItemArea[i].inside(xx, y)) {
					selectedUpgradeItem = i;
					int selectedShopItem = selectedUpgradeItem + pendingUpgradePage * 6;
					int level = shopItemsLevel[selectedShopItem];
					if (level < shopItemPt[selectedShopItem].length - 1) {
						if (level < shopItemPt[selectedShopItem].length - 1
								&& coin >= shopItemPt[selectedShopItem][level]) {
							coin -= shopItemPt[selectedShopItem][level];
							shopItemsLevel[selectedShopItem]++;
							AgeOfWarMain.instance.handler.notifyEvents("buy_weapon", "id=" + selectedShopItem);
							saveShopRMS();
						} else if (coin < shopItemPt[selectedShopItem][level]) {
							AgeOfWarMain.instance.handler.showEnterShopDialog(Lan.getMorePoint);
						}
					}
					break;
				}
			}
			if (upgradeMenuArea[5].inside(x, y)) {
				setState(SHOP);
			}
			if (upgradeMenuArea[6].inside(x, y)) {
				popState();
			}
		} else if (state == HELP || state == ABOUT) {
			if (btnPressed) {
				if (helpArea[1].inside(x, y)) {
					popState();
				}
			}
		} else if (state == ACHIEVEMENT) {
			if (btnPressed) {
				if (helpArea[1].inside(x, y)) {
					popState();
				}
			}
		} else if (state == LEVEL_SELECT_CUSTOM) {
			// Option taps are ignored while the matching countdown runs, so settings cannot change
			// during it.
			if (showPrepairing <= 0) {
				for (int i = 0; i < 6; i++) {
					if (customArea[i].inside(x, y)) {
						availableWarriors[i] = !availableWarriors[i];
					}
				}
				for (int i = 8; i < 11; i++) {
					if (customArea[i].inside(x, y)) {
						startCashIndex = i - 8;
					}
				}
				for (int i = 11; i < 14; i++) {
					if (customArea[i].inside(x, y)) {
						maxPeopleIndex = i - 11;
					}
				}
				for (int i = 15; i < 19; i++) {
					if (customArea[i].inside(x, y)) {
						availableAge = i - 15;
					}
				}
				if (customArea[14].inside(x, y)) {
					setState(UPGRADE);
				}
				if (customArea[19].inside(x, y)) {
					if (handler.isNetworkAvailable()) {
						// The countdown is always a multiple of 30 logic calls. For example, a
						// random 12 gives 360.
						showPrepairing = Tool.getRandomIn(10, 30) * 30;
					} else {
						handler.showToast(Lan.networknotavailable);
					}
				}
			}
		} else if (state == LEVEL_SELECT) {
			// An open level opens its stage picker. For a locked index i, the toast names level i,
			// which is the 1-based number of the level before it.
			for (int i = 0; i < levelArea.length; i++) {
				if (levelArea[i].contains(x, y)) {
					if (levelOpen[i]) {
						selectedLevel = i;
						setState(LEVEL_SELECT_2);
					} else {
						AgeOfWarMain.instance.handler.showToast("Finish level " + i
								+ " to unlock.", IAgeOfWarHandler.TOAST_SHORT);
					}
					break;
				}
			}
			// Difficulty tabs 0 to 2 set diff directly. Tab 3 opens the upgrade screen.
			if (levelMenuArea[0].inside(x, y)) {
				diff = 0;
			} else if (levelMenuArea[1].inside(x, y)) {
				diff = 1;
			} else if (levelMenuArea[2].inside(x, y)) {
				diff = 2;
			} else if (levelMenuArea[3].inside(x, y)) {
				setState(UPGRADE);
			}
		} else if (state == LEVEL_SELECT_2) {
			for (int i = 0; i < 10; i++) {
				if (levelArea2[i].contains(x, y)) {
					// An open stage begins a campaign start. The actual set-up happens in the next
					// logic call.
					if (level2Open[selectedLevel * 10 + i]) {
						selectedLevel2 = i;
						isCustom = false;
						playBtn();
						startGameBegin();
					} else {
						AgeOfWarMain.instance.handler.showToast("Finish level " + (selectedLevel + 1) + "-"
								+ i + " to unlock.", IAgeOfWarHandler.TOAST_SHORT);
					}
				}
			}
			if (levelArea2[11].inside(x, y)) {
				// continue from the last unlocked stage of this level
				selectedLevel2 = 9;
				for (int i = 0; i < 10; i++) {
					if (!level2Open[selectedLevel * 10 + i]) {
						// The stage before the first locked one is chosen. If all ten are open,
						// the last stage is.
						selectedLevel2 = i - 1;
						break;
					}
				}
				isCustom = false;
				startGameBegin();
			}
			if (levelArea2[13].inside(x, y)) {
				closePressed = false;
				popState();
			}
		}

		// Every release clears the press highlights, so a press that ends elsewhere leaves nothing
		// selected.
		upgradeSelectMenu = -1;
		selectedUpgradeItem = -1;
		selectedShopItem = -1;
		upgradePressed = false;
		buySelected = -1;
		helpLeftPresed = false;
		helpRightPresed = false;
		helpBackPressed = false;
		preLevelPressed = false;
		nextLevelPressed = false;
		selectedMode = -1;
		buyPointButtonPressed = false;
		btnPressed = false;
	}

	/**
	 * Restores a saved match. The first stream's two leading shorts are read and discarded.
	 * game.mm.load receives a second, separately opened stream on the same record.
	 */
	private void continueGame() {
		SimpleGame.showLoading = true;
		SimpleGame.loadingProgress = 0;
		SimpleGame.loadingStop = 10;
		game.mm.initDefaultStart();
		DataBase db = new DataBase("ralrelio/ageofwar/", Statics.levelRecName);
		DataInputStream dis = db.getDataInputStream();
		try {
			dis.readShort();
			dis.readShort();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		DataBase db3 = new DataBase("ralrelio/ageofwar/", Statics.levelRecName);
		try {
			game.mm.load(db3.getDataInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		AgeOfWarMain.instance.handler.notifyEvents("continue_game", "level " + (selectedLevel + 1));
	}

	/**
	 * Same restore sequence as continueGame, but reads the temporary record and reports a
	 * different event name.
	 */
	public void continueTempGame() {
		SimpleGame.showLoading = true;
		SimpleGame.loadingProgress = 0;
		SimpleGame.loadingStop = 10;
		game.mm.initDefaultStart();
		DataBase db = new DataBase("ralrelio/ageofwar/", Statics.levelRecNameTemp);
		DataInputStream dis = db.getDataInputStream();
		try {
			dis.readShort();
			dis.readShort();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		DataBase db3 = new DataBase("ralrelio/ageofwar/", Statics.levelRecNameTemp);
		try {
			game.mm.load(db3.getDataInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		AgeOfWarMain.instance.handler.notifyEvents("continue_temp_game", "level " + (selectedLevel + 1));
	}

	private void playBtn() {
		if (Global.enableSound) {
			SoundPlayer.play("btn.ogg");
		}
	}

	/**
	 * History of states for back navigation. Only the one-argument setState always pushes.
	 */
	private Stack<Integer> stateStack = new Stack<Integer>();

	/**
	 * Pushes the current state, then switches. Entering COVER empties the history, so popping
	 * later falls back to COVER. For example, COVER to mode select to level select to upgrade
	 * leaves [COVER, mode select, level select], and three backs retrace that path. Entering
	 * upgrade or level select restarts their slide-in animations.
	 */
	public void setState(int state) {
		stateStack.push(this.state);
		this.state = state;
		if (state == COVER) {
			stateStack.clear();
		}
		if (state == UPGRADE || state == LEVEL_SELECT) {
			pendingUpgradePage = 0;
			upgradePage = 0;
			upgradeOffset = -660;
			upgradeOffsetTarget = 0;
			upgradeOffset1 = 0;
			levelMenuSelect = -1;
		}

	}

	/**
	 * Pushes only when asked, and neither clears the history nor resets any animation.
	 */
	public void setState(int state, boolean inStack) {
		if (inStack) {
			stateStack.push(this.state);
		}
		this.state = state;
	}

	/**
	 * An empty history returns to the main menu.
	 */
	public void popState() {
		if (stateStack.empty()) {
			this.state = COVER;
		} else {
			this.state = stateStack.pop();
		}
	}

	/**
	 * Requests a start and shows the loading screen. Deferring the work keeps it out of the
	 * pointer handler and inside logic.
	 */
	private void startGameBegin() {
		canStartGame = true;
		SimpleGame.showLoading = true;
		SimpleGame.loadingProgress = 0;
		SimpleGame.loadingStop = 10;
	}

	/**
	 * A campaign start runs only if its level is open. A custom start always runs.
	 */
	private void startGameFinish() {
		if (canStartGame) {
			canStartGame = false;
			if (isCustom) {
				startCustomGame();
			} else {
				if (levelOpen[selectedLevel]) {
					startGame();
				}
			}
		}
	}

	/**
	 * Picks a map index. Indices 0 to 3 each get their own weather effect when weather is on, and
	 * the effect is disabled otherwise. clear() frees the menu sprites before the level loads. The
	 * stage passed on is level*10 + stage, so level 2 stage 3 becomes 23.
	 */
	private void startGame() {
		Statics.BUG_MODE = true;
		AgeOfWarMap.mapIndex = Tool.getRandom(4);
		if (Statics.showWeather) {
			if (AgeOfWarMap.mapIndex == 0) {
				game.mm.setEffect(2, 3, 3);
			} else if (AgeOfWarMap.mapIndex == 1) {
				game.mm.setEffect(4, 2, 3);
			} else if (AgeOfWarMap.mapIndex == 2) {
				game.mm.setEffect(1, 6, 10);
			} else if (AgeOfWarMap.mapIndex == 3) {
				game.mm.setEffect(3, 4, 6);
			}
		} else {
			game.mm.setEffect(-1, 0, 0);
		}
		AgeOfWarMain.instance.handler.notifyEvents("start_game", "level " + (selectedLevel + 1));
		clear();
		game.mm.setLevel(selectedLevel * 10 + selectedLevel2, diff);
		game.mm.logic.initGameData(selectedLevel * 10 + selectedLevel2, availableWarriors);
		game.mm.initDefaultStart();
		game.mm.map.loadMap(Level.datas[AgeOfWarMap.mapIndex].mapName, -1, -1, false, true);
		game.mm.gamePreInit();
	}

	/**
	 * Same map and weather choice as startGame, but with level 0 and the custom cash, population,
	 * warrior and age choices.
	 */
	private void startCustomGame() {
		Statics.BUG_MODE = false;
		AgeOfWarMap.mapIndex = Tool.getRandom(4);
		if (Statics.showWeather) {
			if (AgeOfWarMap.mapIndex == 0) {
				game.mm.setEffect(2, 3, 3);
			} else if (AgeOfWarMap.mapIndex == 1) {
				game.mm.setEffect(4, 2, 3);
			} else if (AgeOfWarMap.mapIndex == 2) {
				game.mm.setEffect(1, 6, 10);
			} else if (AgeOfWarMap.mapIndex == 3) {
				game.mm.setEffect(3, 4, 6);
			}
		} else {
			game.mm.setEffect(-1, 0, 0);
		}
		AgeOfWarMain.instance.handler.notifyEvents("start_game", "level " + (selectedLevel + 1));
		int[] towerIds = new int[6];
		for (int i = 0; i < towerIds.length; i++) {
			towerIds[i] = i;
		}
		clear();
		game.mm.setLevel(0, diff);
		game.mm.logic.initGameDataCustom(startCashIndex, maxPeopleIndex, availableWarriors, availableAge);
		game.mm.initDefaultStart();
		game.mm.map.loadMap(Level.datas[AgeOfWarMap.mapIndex].mapName, -1, -1, false, true);
		game.mm.gamePreInit();
	}

	/**
	 * The field order here is exactly what loadUserRMS reads back. Any change must be made in
	 * both. Null score names are written as a fixed placeholder.
	 */
	public void saveUserRMS() {

		if (Gdx.files.isExternalStorageAvailable()) {
			DataBase db = new DataBase("ralrelio/ageofwar/", "aow_user");
			db.putInt(Statics.LV_SUM);
			for (int i = 0; i < levelOpen.length; i++) {
				db.putBool(levelOpen[i]);
			}
			for (int i = 0; i < level2Open.length; i++) {
				db.putBool(level2Open[i]);
			}
			for (int i = 0; i < localName.length; i++) {
				db.putUTF(localName[i] == null ? "anymous" : localName[i]);
			}
			for (int i = 0; i < localScore.length; i++) {
				db.putInt(localScore[i]);
			}
			for (int i = 0; i < difficulty.length; i++) {
				db.putInt(difficulty[i]);
			}
			db.putInt(Statics.WARRIOR_SUM);
			for (int i = 0; i < Statics.WARRIOR_SUM; i++) {
				db.putBool(warriorAvailable[i]);
			}
			db.putInt(allKilled);
			db.putInt(bomberKilled);
			db.putInt(singleLifeModeTime);
			db.putInt(machineGunWin);
			db.putInt(allScore);
			db.putBool(Global.enableSound);
			db.putInt(Statics.GRAPHICS_LEVEL);
			db.putBool(Statics.finishTutorial);
			db.putUTF(Statics.playerName);
			db.putBool(Statics.showWeather);
			db.putBool(Statics.adRemoved);
			db.storeRec();
		} else {
			AgeOfWarMain.instance.handler.showToast("Need SD Card to store record.");
		}

	}

	/**
	 * With no record, the score tables get default entries, and sound is enabled unless the device
	 * model equals one particular string; all other settings keep their current values. With a
	 * record, the stored counts drive the reads, so a record holding fewer levels fills the
	 * remaining score slots with placeholders. A failure part-way is printed and leaves earlier
	 * fields loaded.
	 */
	public void loadUserRMS() {
		try {
			DataBase db = new DataBase("ralrelio/ageofwar/", "aow_user");
			if (!db.exists()) {
				for (int i = 0; i < localName.length; i++) {
					localName[i] = "Empty";
				}
				for (int i = 0; i < localScore.length; i++) {
					localScore[i] = 0;
				}
				for (int i = 0; i < difficulty.length; i++) {
					difficulty[i] = 0;
				}
				Global.enableSound = !handler.getModel().equals("GT-I9100");
				return;
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(db.getRec()));
			int loadLevelSum = dis.readInt();
			for (int i = 0; i < loadLevelSum; i++) {
				levelOpen[i] = dis.readBoolean();
			}
			for (int i = 0; i < loadLevelSum * 10; i++) {
				level2Open[i] = dis.readBoolean();
			}
			for (int i = 0; i < loadLevelSum * 10; i++) {
				localName[i] = dis.readUTF();
			}
			for (int i = 0; i < loadLevelSum * 10; i++) {
				localScore[i] = dis.readInt();
			}
			for (int i = 0; i < loadLevelSum * 10; i++) {
				difficulty[i] = dis.readInt();
			}
			int sum = dis.readInt();
			for (int i = 0; i < sum; i++) {
				warriorAvailable[i] = dis.readBoolean();
			}
			for (int i = loadLevelSum * 10; i < (localName.length); i++) {
				localName[i] = "Cat";
			}
			for (int i = loadLevelSum * 10; i < (localScore.length); i++) {
				localScore[i] = 0;
			}
			for (int i = loadLevelSum * 10; i < (difficulty.length); i++) {
				difficulty[i] = 0;
			}
			allKilled = dis.readInt();
			bomberKilled = dis.readInt();
			singleLifeModeTime = dis.readInt();
			machineGunWin = dis.readInt();
			allScore = dis.readInt();
			Global.enableSound = dis.readBoolean();
			Statics.GRAPHICS_LEVEL = dis.readInt();
			Statics.finishTutorial = dis.readBoolean();
			Statics.playerName = dis.readUTF();
			Statics.showWeather = dis.readBoolean();
			Statics.adRemoved = dis.readBoolean();
			// Re-opens the first level and stage in case the record stored them as locked. This is
			// reached only when every read succeeded.
			levelOpen[0] = true;
			level2Open[0] = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a score into a level's ten-slot table. The new entry goes in front of the first
	 * stored score it strictly beats, so ties rank below existing entries, and the tenth entry is
	 * dropped. For example, [900, 500, 300, …] with 600 becomes [900, 600, 500, 300, …]. A score
	 * that beats none leaves the table unchanged. The record is saved either way.
	 */
	public void putScore(String name, int score, int diff, int level) {
		try {
			ScoreBean insert = new ScoreBean(name, score, diff);
			boolean has = false;
			Vector<ScoreBean> bean = new Vector<ScoreBean>();
			for (int i = 10 * level; i < 10 * (level + 1); i++) {
				ScoreBean temp = new ScoreBean(localName[i], localScore[i], difficulty[i]);
				if (!has) {
					if (score > localScore[i]) {
						has = true;
						bean.add(insert);
						bean.add(temp);
					} else {
						bean.add(temp);
					}
				} else {
					bean.add(temp);
				}
			}
			if (has) {
				bean.removeElementAt(bean.size() - 1);
				for (int i = 10 * level; i < 10 * (level + 1); i++) {
					// i % 10 turns the global slot index back into a position in the ten-entry
					// list.
					ScoreBean temp = bean.get(i % 10);
					localScore[i] = temp.score;
					localName[i] = temp.name;
					difficulty[i] = temp.difficulty;
				}
			}
			saveUserRMS();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Temporary row used by putScore while re-ordering the three parallel score arrays.
	 */
	private class ScoreBean {
		public ScoreBean(String name, int score, int difficulty) {
			this.name = name;
			this.score = score;
			this.difficulty = difficulty;
		}

		String name;
		int score;
		int difficulty;
	}

}
