/*
 * Writes a two-game list file into a temporary folder used as the card root, builds a
 * PromotionSystem over a fake device handler, and checks the forced-update state and the install
 * reward. The device reports version 5 and has the promoted package installed. The list's minimum
 * version for the running game therefore decides the update state, and the promoted entry's 150
 * decides the reward.
 */
package com.brivavan.promotion;

import static org.junit.Assert.assertEquals;

import com.brivavan.promotion.bean.PromoConfig;
import com.brivavan.promotion.ui.PromotionSystem;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The expiry check and the install reward, on a list written into a temporary card folder (no GL). */
public class PromotionSystemTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static class Handler implements IPromoSystemDeviceHandler {
		int versionCode = 5;
		String[] installed = {"com.example.other", "com.example.promoted"};
		public boolean isGooglePlayUser() { return false; }
		public void exitGame() { }
		public int getVersionCode() { return versionCode; }
		public String getPackageName() { return "com.example.own"; }
		public String getIMEI() { return null; }
		public String[] getInstalledPackages() { return installed; }
		public void showDetails(String url) { }
		public int getSystemLanguage() { return 0; }
		public void addRewardPoints(int coins) { }
		public void prepareFeedbackReward() { }
	}

	Handler handler = new Handler();
	int coins;

	@Before
	public void setUp() {
		// cardRoot is pointed at the temporary folder before each test so the system reads the
		// list written there.
		PromotionSystem.cardRoot = tmp.getRoot().getPath();
	}

	/** Writes the card list: the running game's own entry with minVersionCode, and one promoted game worth 150. */
	void writeList(int minVersionCode) throws IOException {
		File f = new File(tmp.getRoot(), PromoConfig.CGameListFile);
		f.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		// The list is a short count followed, for each game, by an int id, then package, name and
		// link as UTF strings, then a boolean, the reward and the minimum version code.
		out.writeShort(2);
		writeGame(out, 1, "com.example.own", 0, minVersionCode);
		writeGame(out, 2, "com.example.promoted", 150, 0);
		out.close();
	}

	void writeGame(DataOutputStream out, int id, String pkg, int reward, int minVersionCode) throws IOException {
		out.writeInt(id);
		out.writeUTF(pkg);
		out.writeUTF("Game " + id);
		out.writeUTF("market://details?id=" + pkg);
		out.writeBoolean(false);
		out.writeInt(reward);
		out.writeInt(minVersionCode);
	}

	@Test
	public void outOfDateVersionShowsExpiredScreen() throws IOException {
		writeList(6);
		final int[] told = {0};
		new PromotionSystem(handler, true).setStateListener(new IPromotionSystemStateListener() {
			public void stateChanged(int preState, int currState) { told[0] = currState; }
		});
		PromotionSystem.showForceUpdate();
		// A minimum of 6 is above the handler's 5, so the state becomes 3 and the listener is told
		// the same value.
		assertEquals(3, PromotionSystem.getInstance().state);
		assertEquals(3, told[0]);
	}

	@Test
	public void currentVersionStaysHidden() throws IOException {
		writeList(5);
		new PromotionSystem(handler, true);
		PromotionSystem.showForceUpdate();
		// A minimum of 5 equals the running version, so the state stays at -1.
		assertEquals(-1, PromotionSystem.getInstance().state);
	}

	@Test
	public void rewardGivenOnceForInstalledPromotedGame() throws IOException {
		writeList(0);
		new PromotionSystem(handler, true);
		IPromoSystemRewardHandler r = new IPromoSystemRewardHandler() {
			public void rewardCoins(int rewardPoints) { coins += rewardPoints; }
		};
		PromotionSystem.getReward(r);
		assertEquals(150, coins);
		PromotionSystem.getReward(r);
		// Neither a repeated call nor a freshly built system pays again, so the grant is
		// remembered beyond a single instance.
		new PromotionSystem(handler, true);
		PromotionSystem.getReward(r);
		assertEquals(150, coins);
	}
}
