/*
 * Provides a pooled arrow that travels in a straight line with the x and y speeds the caller
 * supplies, rather than speeds computed from the target. The target's position at spawn is kept in
 * tox and toy and is used only to orient the sprite. Each logic tick moves the arrow and plays its
 * animation, and the arrow hits once its y drops below the target's y. Hitting damages the target,
 * spawns a hit effect and frees the pool slot. The static pool works like the other bullet pools:
 * it reuses free slots and doubles the array when all are taken.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age0_Arrow_Fly extends BaseBullet
{

	public float speedX;

	public float speedY;

	public Warrior target;

	public Playerr ani;

	public Age0_Arrow_Fly(PMap map, float x, float y, float speed, float speedY, float power,
			Warrior target)
	{
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);

		set(x, y, speed, speedY, power, target);
	}

	public Age0_Arrow_Fly set(float x, float y, float speed, float speedY, float power,
			Warrior target)
	{
		setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;

		this.power = power;
		this.speedX = speed;
		this.speedY = speedY;

		this.target = target;
		// The aim point is captured only once; getAngle compares against it to choose the facing
		// half-circle.
		this.tox = target.x;
		this.toy = target.y;
		ani.setAction(0, -1);

		getAngle();
		ani.setRotate(-angle - 90);

		return this;
	}

	public void paint(Graphics g, float offx, float offy)
	{
		g.setColor(1, 1, 1, 1);
		ani.paint(g, (x + offx), (y + offy));
	}

	public void logic()
	{
		if (!dead)
		{
			x += speedX;
			y += speedY;
			ani.playAction();

			// The hit test uses only y, so an arrow counts as hitting as soon as it rises above
			// the target's y, wherever it is on x.
			if (y < target.y)
			{
				execute();
			}
		}
	}

	protected int getAngle()
	{
		float tan = speedY / speedX;
		for (int i = 0; i < tanTable.length; i++)
		{
			if (tan < tanTable[i])
			{
				angle = i;
				// Flips the angle by 180 when the aim point lies at smaller x, or directly in line
				// on x with larger y.
				if ((tox - x < 0) || ((tox == x && toy > y)))
				{
					angle += 180;
				}
				break;
			}
		}
		return angle;
	}

	public void clear()
	{
	}

	public void execute()
	{
		dead = true;
		setInUse(false);
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
			0, x, y, true));
	}

	private static int currIndex;
	private static Age0_Arrow_Fly nodes[] = new Age0_Arrow_Fly[32];

	/**
	 * The pool is separate from the other bullet types' pools; a full pool doubles, for example
	 * from 32 to 64 slots, and the call retries.
	 */
	public static Age0_Arrow_Fly newObject(PMap map, float x, float y, float speed, float speedY, float power,
			Warrior target)
	{
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] == null)
			{
				nodes[i] = new Age0_Arrow_Fly(map, x, y, speed, speedY, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse())
			{
				return nodes[i].set(x, y, speed, speedY, power, target);
			}
		}
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age0_Arrow_Fly temp[] = new Age0_Arrow_Fly[newSize];
		for (int i = 0; i < nodes.length; i++)
		{
			temp[i] = nodes[i];
		}
		nodes = temp;

		return newObject(map, x, y, speed, speedY, power, target);
	}

	public void setInUse(boolean isInUse)
	{
		this.inUse = isInUse;
	}

	public boolean isInUse()
	{
		return inUse;
	}

	private boolean inUse;

	private void release()
	{
		ani.clear();
		ani = null;
	}

	/**
	 * After this, newObject starts again from an empty array and builds new instances.
	 */
	public static void releasePool()
	{
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] != null)
			{
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}
}
