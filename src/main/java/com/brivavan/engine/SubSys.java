/*
 * Base for the part of the game that SimpleGame drives, with every hook empty by default.
 * SimpleGame calls init() and clear() when switching, logic() each frame, paint() before
 * paintHUD(), and the pointer hooks with world or HUD coordinates.
 */
package com.brivavan.engine;

import com.brivavan.j2me.lcdui.Graphics;

public abstract class SubSys {
	public void init() {
	}

	public void clear() {
	}

	public void logic() {
	}

	public void paint(Graphics g, float offx, float offy) {
	}

	public void paintHUD(Graphics g) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void keyDown(int keyCode) {
	}

	public void keyUp(int keyCode) {
	}

	public void keyTyped(char key) {
	}

	public void pointerPressed(float x, float y, int pointer) {
	}

	public void pointerDragged(float x, float y, int pointer) {
	}

	public void pointerReleased(float x, float y, int pointer) {
	}

	public void HUDPointerPressed(float x, float y, int pointer) {
	}

	public void HUDPointerDragged(float x, float y, int pointer) {
	}

	public void HUDPointerReleased(float x, float y, int pointer) {
	}
}
