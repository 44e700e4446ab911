/*
 * Block that plays one looping action from a sprite file under Sys.spriteRoot, drawn with its
 * anchor at the bottom centre of the block.
 */
package com.brivavan.engine.map.sprite;

import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;

public class AnimatedBlock extends Block {
	public Playerr ag;
	public int aniNo;
	public String path;

	public void setAni(String name, int anid) {
		this.name = name;
		this.path = Sys.spriteRoot + name;
		this.aniNo = anid;
		ag = new Playerr(path);
		ag.setAction(anid, -1);
	}

	public void paint(Graphics g, float offx, float offy) {
		if (ag != null) {
			// Advances one tick per paint call, so the animation speed follows the paint rate.
			ag.playAction(aniNo, -1);
			ag.paint(g, x + (width >> 1) + offx, y + height + offy);
		}
	}

	public void clear() {
		if (ag != null) {
			ag.clear();
			ag = null;
		}
	}

	/**
	 * Releases the current player, then builds a new one from the stored path and action.
	 */
	public void reload() {
		clear();
		ag = new Playerr(path);
		ag.setAction(aniNo, -1);
	}
}
