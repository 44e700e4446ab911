/*
 * Collectible gold drop that, once picked by a nearby tap or automatically, hands its value to a
 * PickableHUD that flies toward the HUD. Instances are created directly rather than taken from a
 * pool.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

public class Pickable extends BaseBullet {
	public Playerr ani;
	public int aniNo;
	public float x, y;
	public int goldSum;
	public boolean picked;
	public int pickRemain = 150;

	public Pickable(String path, int aniNo, float x, float y, int goldSum) {
		ani = new Playerr(path);
		set(aniNo, x, y, goldSum);
	}

	public Pickable set(int aniNo, float x, float y, int goldSum) {
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.goldSum = goldSum;
		ani.setAction(aniNo, -1);
		return this;
	}

	public void paint(Graphics g, float offx, float offy) {
		ani.paint(g, x + offx, y + offy);
	}

	public void pick(float pickX, float pickY, float hudx, float hudy) {
		if (!picked) {
			// Taps count only within 60 units of the drop; the spawned HUD icon starts at hudx,
			// hudy and flies to (0, 0).
			if (Tool.getDistance(pickX, pickY, x, y) < 60) {
				float tox = 0, toy = 0;
				picked = true;
				AgeOfWarMapManager.pickableHUD.add(new PickableHUD(ani.ag.path, aniNo, hudx, hudy, tox, toy, goldSum));

			}
		}
	}

	public void autoPick(float hudx, float hudy) {
		float tox = 24, toy = 12;
		picked = true; 
		AgeOfWarMapManager.pickableHUD.add(new PickableHUD(ani.ag.path, aniNo, hudx, hudy, tox, toy, goldSum));
	}

	public void logic() {
		ani.playAction();
		// After 150 ticks the drop is marked picked without a HUD icon being spawned for it.
		if (pickRemain > 0) {
			pickRemain--;
		} else {
			picked = true;
		}
	}

	public void clear() {
	}

}
