/*
 * Shows a Playerr animation as a map block, drawn from the block's horizontal center and bottom
 * edge. setAni keeps the path and action number so reload can rebuild the player, and paint plays
 * either a one-shot excite action or the base action, hiding the block and releasing its player
 * once the base action reports its end.
 */
package com.brivavan.ageofwar.warrior;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.sprite.Block;
import com.brivavan.j2me.lcdui.Graphics;

public class Building extends Block {

	public Playerr ag;
	public int aniNo;
	public String path;
	public boolean excite;

	public Building(String path, int anino) {
		setAni(path, anino);
	}

	public void setAni(String path, int anino) {
		this.path = path;
		this.aniNo = anino;
		ag = new Playerr(path);
		ag.playAction(anino, -1);
	}

	public void setAni(Playerr ag, int anino) {
		this.ag = ag;
		this.path = ag.ag.path;
		this.aniNo = anino;
	}

	public void paint(Graphics g, float offx, float offy) {
		if (isVisible()) {
			if (excite) {
				// Excite actions sit in the second half of the action list: with 8 actions and
				// aniNo 1, action 5 plays.
				ag.playAction((ag.getActionSum() >> 1) + aniNo, 1);
				if (ag.isEnd()) {
					excite = false;
				}
				ag.paint(g, getPaintX() + offx, y + height + offy);
			} else {
				ag.playAction(aniNo, -1);
				if (ag.isEnd()) {
					clear();
					this.setVisible(false);
				} else {
					ag.paint(g, getPaintX() + offx, y + height + offy);
				}
			}
		}
	}

	public float getPaintX() {
		return x + (width >> 1);
	}

	public float getPaintY() {
		return y + height;
	}

	public void clear() {
		if (ag != null) {
			ag.clear();
			ag = null;
		}
	}

	public void reload() {
		if (ag != null) {
			clear();
		}

		// The rebuilt player gets no action here; paint picks one on its next call.
		ag = new Playerr(path);
	}

}
