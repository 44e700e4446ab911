/*
 * Icon that flies from where gold was collected to a fixed HUD point and, on arrival, passes the
 * amount to AgeOfWarMapManager.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

public class PickableHUD extends BaseBullet {
	public Playerr ani;
	public int aniNo;
	public float x, y;
	public int goldSum;

	public PickableHUD(String path, int aniNo, float x, float y,float tox,float toy, int goldSum) {
		ani = new Playerr(path);
		set(aniNo, x, y, tox, toy, goldSum);
	}

	public PickableHUD set(int aniNo, float x, float y,float tox,float toy, int goldSum) {
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.tox = tox;
		this.toy = toy;
		this.goldSum = goldSum;
		lineSpeed = 48;
		ani.setAction(aniNo, -1);
		return this;
	}

	/** Called to paint the pickablehud */
	public void paint(Graphics g, float offx, float offy) {
		ani.paint(g, x + offx, y + offy);
	}

	/** Called to implement the pickablehud logic */
	public void logic() {
		ani.playAction();

		// Within one step of the goal the icon snaps onto it and finishes; a remaining offset of
		// (30, 40) gives 2500, whose root 50 is not below 48, so one more step is taken.
		if (Tool.sqrt((int) ((x - tox) * (x - tox) + (y - toy) * (y - toy))) < lineSpeed) {
			x = tox;
			y = toy;
			execute();
		} else {
			float[] speedArrays = calcSpeed(x, y, tox, toy, lineSpeed);
			x += speedArrays[0];
			y += speedArrays[1];
		}
	}

	public void execute() {
		// Assigns to addMoney rather than adding to it, so any value already pending there is
		// replaced.
		AgeOfWarMapManager.instance.addMoney = goldSum;
		AgeOfWarMapManager.instance.addMoneyLmt = 30;
		dead = true;
	}

	public void clear() {
	}

}
