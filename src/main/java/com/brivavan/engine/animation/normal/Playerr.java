/*
 * Steps through the actions of an AnimationGroup fetched by path and draws the current frame. Each
 * playAction() call is one tick: it advances currLast and the frame index using the current
 * action's tick table. paint hands that frame the stored rotation and scale. setAction, or
 * playAction(id, loop), picks the action. save and load keep the play position in a fixed field
 * order, and clear releases the group.
 */
package com.brivavan.engine.animation.normal;

import java.io.DataInputStream;
import java.io.IOException;

import com.badlogic.gdx.graphics.Texture;
import com.brivavan.engine.Global;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

/**
 * Plays one sprite file. currLast counts the playAction() ticks the current frame has been shown: it is 1 on
 * the frame's first tick (Sys.FRAME_PER_MM) and runs up to that step's ticks.
 */
public class Playerr {
	public AnimationGroup ag;
	public int currActionId, currentFrameID, currLast;
	/**
	 * Remaining passes for a finite loop. Zero or below never ends the action, since playAction
	 * only counts down while loop is positive.
	 */
	int loop = -1;
	boolean end, cleared;
	float rotate, scaleX = 1, scaleY = 1;

	public Playerr(String path) {
		this(AnimationGroup.get(path));
	}

	public Playerr(String path, boolean rotatable, boolean scalable) {
		this(path);
	}

	Playerr(AnimationGroup ag) {
		this.ag = ag;
	}

	public Frame getFrame(int idx) {
		return ag.frames[idx];
	}

	public Action getAction(int id) {
		return ag.actions[id];
	}

	public Action getCurrAction() {
		return ag.actions[currActionId];
	}

	public Frame getCurrFrame() {
		return getCurrAction().frames[currentFrameID];
	}

	public int getActionSum() {
		return ag.actions.length;
	}

	/** loop: -1 forever, n = play n times, then isEnd() holds on the last frame. */
	public void setAction(int actionId, int loop) {
		currActionId = actionId;
		this.loop = loop;
		currentFrameID = 0;
		currLast = 0;
		end = false;
	}

	/**
	 * One tick. Example with ticks {2, 3} and loop 1: after setAction, ticks 1-2 show frame 0 and
	 * tick 3 moves to frame 1. Ticks 4-5 keep frame 1. Tick 6 finds no next frame, counts loop
	 * down to 0 and sets end, leaving frame 1 shown.
	 */
	public void playAction() {
		Action a = getCurrAction();
		// Once end is set, currLast stops growing and the frame stays put until setAction clears
		// it.
		if (end || ++currLast <= a.ticks[currentFrameID]) {
			return;
		}
		if (currentFrameID + 1 < a.frames.length) {
			currentFrameID++;
			currLast = 1;
		} else if (loop > 0 && --loop == 0) {
			end = true;
		} else {
			// Endless loop, or passes still left: rewind to frame 0, counting this tick as its
			// first.
			currentFrameID = 0;
			currLast = 1;
		}
	}

	/**
	 * Resets only when the action changes, so a repeated call with the same id keeps the current
	 * frame and ignores a new loop value.
	 */
	public void playAction(int actionId, int loop) {
		if (actionId != currActionId) {
			setAction(actionId, loop);
		}
		playAction();
	}

	public boolean isEnd() {
		return end;
	}

	/**
	 * Draws at the screen centre given by Global.
	 */
	public void paint(Graphics g) {
		paint(g, Global.halfScrW, Global.halfScrH);
	}

	public void paint(Graphics g, float x, float y) {
		getCurrFrame().paintFrame(g, x, y, rotate, false, scaleX, scaleY);
	}

	public void setRotate(float deg) {
		rotate = deg;
	}

	public void setScale(float s) {
		setScale(s, s);
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public void setFilter(Texture.TextureFilter min, Texture.TextureFilter mag) {
		for (Image img : ag.imgSource) {
			img.texture.setFilter(min, mag);
		}
	}

	/**
	 * True if any frame of the action has at least one collision area.
	 */
	public boolean withCollisionBlock(int actionId) {
		for (Frame f : ag.actions[actionId].frames) {
			if (f.collides.length > 0) {
				return true;
			}
		}
		return false;
	}

	/** The sprite format has no hurt areas. */
	public boolean withHurtBlock(int actionId) {
		return false;
	}

	/**
	 * Guarded so the group's release runs once per player, however often clear is called.
	 */
	public void clear() {
		if (!cleared) {
			cleared = true;
			ag.release();
		}
	}

	/**
	 * load must read these five values in this same order. putShort keeps 16 bits, so values
	 * outside the short range come back changed.
	 */
	public void save(DataBase db) {
		db.putShort(currActionId);
		db.putShort(loop);
		db.putShort(currentFrameID);
		db.putShort(currLast);
		db.putBool(end);
	}

	public void load(DataInputStream in) throws IOException {
		currActionId = in.readShort();
		loop = in.readShort();
		currentFrameID = in.readShort();
		currLast = in.readShort();
		end = in.readBoolean();
	}
}
