/*
 * Reads the promoted-game list once, at construction, keeps this package's own entry apart, and
 * draws and drives a modal panel over the HUD. The newest constructed instance is held statically,
 * so the static show*, showForceUpdate and getReward calls need a constructor call first. Every
 * state change goes through setState, which tells the listener. paintHUD and HUDPointerReleased
 * share rows() and the same rectangles, so what is drawn and what is hit-tested match. getReward
 * keeps a record file of already rewarded packages under cardRoot.
 */
package com.brivavan.promotion.ui;

import com.badlogic.gdx.Gdx;
import com.brivavan.engine.Global;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.IPromoSystemRewardHandler;
import com.brivavan.promotion.IPromotionSystemStateListener;
import com.brivavan.promotion.bean.PromoConfig;
import com.brivavan.promotion.lan.CN_ZH;
import com.brivavan.promotion.lan.EN;
import com.brivavan.promotion.lan.Lan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The promotion overlay on the 800x480 HUD. state -1 is hidden; 0 more games, 1 featured games,
 * 2 exit dialog, 3 expired (force update). The list of promoted games is the card cache
 * (PromoConfig.CGameListFile) when present, else the list shipped in the game's data folder.
 */
public class PromotionSystem {
	public static final int MORE = 0, FEATURE = 1, EXIT = 2, EXPIRED = 3;
	/**
	 * The 600x400 panel sits centred on the 800x480 HUD (100 + 600 + 100 across, 40 + 400 + 40
	 * down). Rows start 70 below the panel's top, at y 110, and are 64 high.
	 */
	private static final int PX = 100, PY = 40, PW = 600, PH = 400, ROW_Y = PY + 70, ROW_H = 64;
	/**
	 * Rectangles are {x, y, width, height}. CLOSE is the panel's top-right 50x50 corner at (650,
	 * 40). The three buttons share y 370, which is 70 above the panel's bottom; BTN_C starts at x
	 * 310, BTN_L at 180 and BTN_R at 440.
	 */
	private static final int[] CLOSE = {PX + PW - 50, PY, 50, 50};
	private static final int[] BTN_C = {PX + PW / 2 - 90, PY + PH - 70, 180, 50};
	private static final int[] BTN_L = {PX + 80, PY + PH - 70, 180, 50};
	private static final int[] BTN_R = {PX + PW - 260, PY + PH - 70, 180, 50};
	/**
	 * Row icon colours, chosen by the low two bits of a game's id; id 6 takes entry 2.
	 */
	private static final int[] ICON = {0xFFE05050, 0xFF50A0E0, 0xFF60C060, 0xFFE0A040};

	/**
	 * Root of the external storage the card files (PromoConfig.CGameListFile, CGameRewardFile) lie
	 * under; the platform's when null.
	 */
	public static String cardRoot;
	private static PromotionSystem instance;

	/**
	 * Holds -1, MORE, FEATURE, EXIT or EXPIRED; paintHUD indexes its titles array with it.
	 */
	public int state = -1;
	public IPromoSystemDeviceHandler handler;
	private IPromotionSystemStateListener listener;
	/**
	 * Every listed game except this package's own, in file order; the drawn rows are its first
	 * entries.
	 */
	private Vector<Game> games = new Vector<Game>();
	private Game own;

	static class Game {
		int id, reward, minVersion;
		String pkg, name, url;
		boolean paid;
	}

	public PromotionSystem(IPromoSystemDeviceHandler handler, boolean landscape) {
		// Set first so that the static calls reach this object; a later construction replaces it.
		instance = this;
		this.handler = handler;
		// Language 1 selects CN_ZH and any other value EN; the Android handler returns 1 only for
		// a zh locale.
		if (handler.getSystemLanguage() == 1) CN_ZH.init();
		else EN.init();
		if (cardRoot == null) cardRoot = Gdx.files.getExternalStoragePath();
		try {
			// A list on external storage takes precedence over the one packaged with the game.
			File card = new File(cardRoot + PromoConfig.CGameListFile);
			DataInputStream in = new DataInputStream(card.exists() ? new FileInputStream(card)
					: Gdx.files.internal(PromoConfig.DGameListFile).read());
			// Each record is an int id, then UTF package, name and URL, a boolean paid flag, an
			// int reward and an int minVersion, after a leading short count. A count of 0 or below
			// reads nothing.
			for (int n = in.readShort(); n > 0; n--) {
				Game g = new Game();
				g.id = in.readInt();
				g.pkg = in.readUTF();
				g.name = in.readUTF();
				g.url = in.readUTF();
				g.paid = in.readBoolean();
				g.reward = in.readInt();
				g.minVersion = in.readInt();
				// A game whose package matches is kept as own for the update check and is never
				// listed. If several match, the last one wins.
				if (g.pkg.equals(handler.getPackageName())) own = g;
				else games.add(g);
			}
			in.close();
		} catch (Exception e) {
			// A failure keeps the games already added, so a cut-off list still shows its complete
			// leading records.
			e.printStackTrace();
		}
	}

	public static PromotionSystem getInstance() {
		return instance;
	}

	public void setStateListener(IPromotionSystemStateListener l) {
		listener = l;
	}

	private void setState(int s) {
		int pre = state;
		state = s;
		// Setting the state it already has notifies nobody.
		if (listener != null && pre != s) listener.stateChanged(pre, s);
	}

	public void hideScreen() {
		setState(-1);
	}

	public static void showFeature() {
		// With no games to list, the state stays as it was.
		if (instance.games.size() > 0) instance.setState(FEATURE);
	}

	public static void showMoreGame(boolean fromMenu) {
		instance.setState(MORE);
	}

	public static void showExitDialog() {
		instance.setState(EXIT);
	}

	/** Shows the expired screen when the list says this version code is out of date. */
	public static void showForceUpdate() {
		Game o = instance.own;
		// This works only when this package was in the list. For example, version code 5 against
		// minVersion 7 opens EXPIRED, while 7 against 7 does not.
		if (o != null && instance.handler.getVersionCode() < o.minVersion) instance.setState(EXPIRED);
	}

	/** Rewards each promoted game found installed, once: the rewarded packages are kept in CGameRewardFile. */
	public static void getReward(IPromoSystemRewardHandler h) {
		// The record file holds a short count followed by that many UTF package names.
		File f = new File(cardRoot + PromoConfig.CGameRewardFile);
		Vector<String> done = new Vector<String>();
		Vector<Game> got = new Vector<Game>();
		try {
			if (f.exists()) {
				DataInputStream in = new DataInputStream(new FileInputStream(f));
				for (int n = in.readShort(); n > 0; n--) done.add(in.readUTF());
				in.close();
			}
			String[] inst = instance.handler.getInstalledPackages();
			// A game counts when its package is installed and not yet in the record. It is added
			// to done at once, so a package listed twice pays only once.
			for (Game g : instance.games)
				for (int i = 0; i < inst.length; i++)
					if (g.pkg.equals(inst[i]) && !done.contains(g.pkg)) {
						done.add(g.pkg);
						got.add(g);
					}
			// With nothing new, the record is left untouched and no coins are paid.
			if (got.size() == 0) return;
			// The whole record, old names included, is rewritten before any payment. A failed
			// write therefore pays nothing, and a paid game is never paid again. Example: record
			// {a}, installed {a, b} and listed a, b, c give got {b}, a record {a, b} and one
			// rewardCoins(b.reward).
			f.getParentFile().mkdirs();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
			out.writeShort(done.size());
			for (String s : done) out.writeUTF(s);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		for (Game g : got) h.rewardCoins(g.reward);
	}

	private int rows() {
		// Rows drawn and tappable: up to 5 in MORE, 3 in FEATURE and EXIT, none in EXPIRED, never
		// more than there are games. With 2 games, MORE gives 2.
		return Math.min(state == MORE ? 5 : state == EXPIRED ? 0 : 3, games.size());
	}

	public void paintHUD(Graphics g) {
		if (state == -1) return;
		g.setColor(1, 1, 1, 1);
		g.setColor2D(0xAA000000);
		g.fillRect(0, 0, 800, 480);
		g.setColor2D(0xFF1E2A38);
		g.fillRect(PX, PY, PW, PH);
		g.setFont(Global.fontFree.setTrueTypeSize(state == EXIT ? 24 : 28));
		g.setColor2D(0xFFFFD040);
		String[] titles = {Lan.moregame, Lan.featuredgame, Lan.exitcontent, Lan.expiredTitle};
		// Valid for states 0 to 3, the only values left after the -1 return above.
		g.drawString(titles[state], 400, PY + 35, Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; i < rows(); i++) paintRow(g, games.get(i), ROW_Y + i * ROW_H);
		// EXPIRED is entered only through showForceUpdate, which checks that own is non-null. The
		// second expired text is chosen when own's URL contains its package name.
		if (state == EXPIRED) paintText(g, (own.url.indexOf(own.pkg) < 0 ? Lan.expiredContent : Lan.expiredContent2)
				+ "\n" + Lan.expiredConfirm);
		// Close shows in MORE and FEATURE, More only in FEATURE, and Yes and No in EXIT and
		// EXPIRED; HUDPointerReleased tests the same conditions.
		if (state <= FEATURE) button(g, CLOSE, "X");
		if (state == FEATURE) button(g, BTN_C, Lan.more);
		if (state >= EXIT) {
			button(g, BTN_L, Lan.yes);
			button(g, BTN_R, Lan.no);
		}
	}

	private void paintRow(Graphics g, Game gm, int y) {
		g.setColor2D(0xFF2E4460);
		g.fillRect(PX + 20, y + 4, PW - 40, ROW_H - 8);
		g.setColor2D(ICON[gm.id & 3]);
		g.fillRect(PX + 28, y + 10, 44, 44);
		g.setFont(Global.fontFree.setTrueTypeSize(20));
		g.setColor2D(0xFFFFFFFF);
		g.drawString(gm.name, PX + 84, y + 10, Graphics.LEFT | Graphics.TOP);
		g.setFont(Global.fontFree.setTrueTypeSize(16));
		g.setColor2D(0xFF9FE870);
		// Every * in Lan.getCoins is replaced by the reward, so a reward of 500 puts 500 in its
		// place.
		g.drawString(Lan.getCoins.replace("*", "" + gm.reward), PX + 84, y + 36, Graphics.LEFT | Graphics.TOP);
		g.setColor2D(0xFFFFD040);
		// Right-aligned 32 pixels in from the panel's right edge and centred vertically on the
		// row.
		g.drawString(gm.paid ? Lan.paid : Lan.free, PX + PW - 32, y + 32, Graphics.RIGHT | Graphics.VCENTER);
	}

	private void paintText(Graphics g, String text) {
		g.setFont(Global.fontFree.setTrueTypeSize(16));
		g.setColor2D(0xFFFFFFFF);
		int y = ROW_Y;
		// Each newline-separated paragraph is wrapped to 560 pixels (PW - 40) and drawn downward
		// from the first row's top.
		for (String p : text.split("\n")) {
			String[] s = Lan.TYPE == 1 ? Tool.cutString(g.getFont(), p, PW - 40) : Tool.cutToken(g.getFont(), p, PW - 40, " ");
			for (int i = 0; i < s.length; i++, y += g.getFont().getHeight())
				g.drawString(s[i], PX + 20, y, Graphics.LEFT | Graphics.TOP);
			// When the cutter returns no lines, y still moves down one line height, so the blank
			// line keeps its gap.
			if (s.length == 0) y += g.getFont().getHeight();
		}
	}

	private void button(Graphics g, int[] r, String s) {
		g.setColor2D(0xFF3C78B4);
		g.fillRect(r[0], r[1], r[2], r[3]);
		g.setFont(Global.fontFree.setTrueTypeSize(22));
		g.setColor2D(0xFFFFFFFF);
		g.drawString(s, r[0] + r[2] / 2, r[1] + r[3] / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	private static boolean in(int[] r, float x, float y) {
		// Half-open on the right and bottom: CLOSE at x 650 with width 50 covers x from 650 up to
		// but not including 700.
		return x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
	}

	public boolean HUDPointerPressed(float x, float y, int id) {
		// Press and drag only report whether the panel is up; all actions happen on release.
		return state != -1;
	}

	public boolean HUDPointerDragged(float x, float y, int id) {
		return state != -1;
	}

	/** Acts on the release: a row opens its game's details, the buttons close, switch or answer. */
	public boolean HUDPointerReleased(float x, float y, int id) {
		if (state == -1) return false;
		// Rows are 64-pixel bands starting at y 110. For example, y 200 gives (int) 90 / 64 = 1,
		// and any y above 110 gives -1.
		int row = y < ROW_Y ? -1 : (int) (y - ROW_Y) / ROW_H;
		// Rows are tested first, and only for x from 120 to 680. No row reachable in a state
		// overlaps a button active in that state; the third FEATURE or EXIT row ends at 302, and
		// the buttons start at 370.
		if (x >= PX + 20 && x < PX + PW - 20 && row >= 0 && row < rows()) handler.showDetails(games.get(row).url);
		else if (state <= FEATURE && in(CLOSE, x, y)) hideScreen();
		else if (state == FEATURE && in(BTN_C, x, y)) setState(MORE);
		else if (state == EXIT && in(BTN_L, x, y)) handler.exitGame();
		else if (state == EXPIRED && in(BTN_L, x, y)) handler.showDetails(own.url);
		else if (state >= EXIT && in(BTN_R, x, y)) hideScreen();
		// Any release while the panel is shown is consumed, even one that hits nothing.
		return true;
	}
}
