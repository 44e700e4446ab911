/*
 * Holds the active SubSys and passes each frame's logic, painting and pointer events to it, doing
 * nothing while none is set. The first logic() call runs onLoadFinish() once, and showLoading
 * pauses logic but not painting. While the active SubSys is a MapManager with a map, render()
 * sends the map's size to the adapter so the camera stays within it.
 */
package com.brivavan.engine;

import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.map.MapManager;
import com.brivavan.j2me.lcdui.Graphics;

public class SimpleGame {
	public static int loadingProgress;
	public static int loadingStop;
	public static boolean showLoading;
	public SubSys currSubSys;
	public SubSys lastSubSys;
	private boolean loaded;

	public SimpleGame() {
	}

	public void onLoadFinish() {
	}

	public void logic() {
		if (!loaded) {
			loaded = true;
			onLoadFinish();
		}
		if (currSubSys != null && !showLoading)
			currSubSys.logic();
	}

	public void render(Graphics g) {
		if (currSubSys instanceof MapManager && ((MapManager) currSubSys).map != null)
			StageApplicationAdapter.instance.setWorldSize(((MapManager) currSubSys).map.mapRealWidth, ((MapManager) currSubSys).map.mapRealHeight);
		if (currSubSys != null)
			currSubSys.paint(g, 0, 0);
	}

	public void renderHUD(Graphics g) {
		if (currSubSys != null)
			currSubSys.paintHUD(g);
		drawLoading(g);
	}

	public void drawLoading(Graphics g) {
	}

	public void forceRepaint() {
	}

	/**
	 * Optionally remembers the old SubSys as lastSubSys; the old one is cleared only if it differs
	 * from the new one, so setting the same SubSys again with lastClearMem keeps its data.
	 */
	public void setCurrSys(SubSys newSys, int changeScene, boolean lastClearMem, boolean thisInit, boolean setLastSys) {
		SubSys old = currSubSys;
		if (setLastSys)
			lastSubSys = old;
		currSubSys = newSys;
		if (lastClearMem && old != null && old != newSys)
			old.clear();
		if (thisInit && newSys != null)
			newSys.init();
	}

	public void pointerPressed(float x, float y, int pointer) {
		if (currSubSys != null)
			currSubSys.pointerPressed(x, y, pointer);
	}

	public void pointerDragged(float x, float y, int pointer) {
		if (currSubSys != null)
			currSubSys.pointerDragged(x, y, pointer);
	}

	public void pointerReleased(float x, float y, int pointer) {
		if (currSubSys != null)
			currSubSys.pointerReleased(x, y, pointer);
	}

	public void HUDPointerPressed(float x, float y, int pointer) {
		if (currSubSys != null)
			currSubSys.HUDPointerPressed(x, y, pointer);
	}

	public void HUDPointerDragged(float x, float y, int pointer) {
		if (currSubSys != null)
			currSubSys.HUDPointerDragged(x, y, pointer);
	}

	public void HUDPointerReleased(float x, float y, int pointer) {
		if (currSubSys != null)
			currSubSys.HUDPointerReleased(x, y, pointer);
	}
}
