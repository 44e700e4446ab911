/*
 * Runs the promotion overlay by itself on an 800x480 stage. create() builds the PromotionSystem
 * and then opens the featured list; the static showFeature call needs that construction first.
 * Only the HUD pass draws anything, and only HUD touches reach the overlay. World touches, keys,
 * pause and resume do nothing.
 */
package com.brivavan.promotion.demo;

import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.ui.PromotionSystem;

/** The promotion system alone in a window: the featured games show at start. */
public class LOLMain extends StageApplicationAdapter {
	public IPromoSystemDeviceHandler handler;
	public PromotionSystem promo;

	public LOLMain(IPromoSystemDeviceHandler handler) {
		super();
		this.handler = handler;
		// Uses the same root suffix that the Android handler sets in its init.
		Global.setRootSuffix("ageofwar/rpg/");
	}

	@Override
	public void initGameSettings() {
		Global.setScreenResolution(800, 480);
		Global.setHUDResolution(800, 480);
	}

	@Override
	public void create() {
		super.create();
		promo = new PromotionSystem(handler, true);
		// This does nothing when the list holds no games other than this package's own.
		PromotionSystem.showFeature();
	}

	@Override
	public void render(Graphics g) {
	}

	@Override
	public void renderHUD(Graphics g) {
		g.begin();
		g.enableBlending();
		// paintHUD neither begins nor ends the batch, so it must sit between begin() and end()
		// here.
		promo.paintHUD(g);
		g.end();
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public boolean pTouchDown(float x, float y, int id) {
		return false;
	}

	@Override
	public boolean pTouchDragged(float x, float y, int id) {
		return false;
	}

	@Override
	public boolean pTouchUp(float x, float y, int id) {
		return false;
	}

	@Override
	public void pHUDToucDown(float x, float y, int id) {
		promo.HUDPointerPressed(x, y, id);
	}

	@Override
	public void pHUDTouchDragged(float x, float y, int id) {
		promo.HUDPointerDragged(x, y, id);
	}

	@Override
	public void pHUDTouchUp(float x, float y, int id) {
		promo.HUDPointerReleased(x, y, id);
	}

	@Override
	public void pKeyDown(int keycode) {
	}

	@Override
	public void pKeyUp(int keycode) {
	}
}
