/*
 * Provides a pooled straight-line projectile aimed at a warrior. On spawn, set computes a fixed
 * velocity toward where the target stands at that moment, and the sprite is rotated to match. Each
 * logic tick moves the shot; a ground target is hit once the shot's y passes the target's y, and a
 * non-ground target is hit when the shot comes within two steps or overshoots it on x. execute
 * marks the shot dead, frees its pool slot, damages the target and adds a hit effect. newObject
 * hands out instances from a static array that doubles when every slot is busy, and releasePool
 * empties it.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

public class Age0_Airship extends BaseBullet
{

	public float speedX;

	public float speedY;

	public Warrior target;

	public Playerr ani;

	public Age0_Airship(PMap map, float x, float y, float speed, float power,
			Warrior target)
	{
		this.map = map;
		// Each pooled instance loads its own animation once and keeps it across reuses.
		ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);

		set(x, y, speed, power, target);
	}

	public Age0_Airship set(float x, float y, float speed, float power,
			Warrior target)
	{
		setInUse(true);
		this.dead = false;
		this.x = x;
		this.y = y;

		this.power = power;
		this.target = target;
		ani.setAction(3, -1);

		this.lineSpeed = speed;
		// The velocity is fixed here from the target's current position; later target movement
		// does not steer the shot.
		float[] speeds = calcSpeed(x, y, target.x, target.y, lineSpeed);
		speedX = speeds[0];
		speedY = speeds[1];
		
		// getAngle sets the angle field that the rotation below reads, so it must run after speedX
		// and speedY are set.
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
			if (target.bean.walkType == Warrior.WALK_GROUND)
			{
				if (y > target.y)
				{
					execute();
				}
			} else
			{
				// Example: with lineSpeed 4, a flying target counts as hit once the shot is within
				// 8 units of it.
				float currDistance = Tool.getDistanceF(x, y, target.x,
					target.y);
				// A shot that misses a moving target ends once it has passed the target's x.
				if (currDistance < lineSpeed * 2 || (target.x - x) * speedX < 0)
				{
					execute();
				}
			}
		}
	}

	protected int getAngle()
	{
		// The angle is the index of the first tanTable entry above the slope, plus 180 when moving
		// toward negative x; if no entry is larger, angle keeps its old value.
		float tan = speedY / speedX;
		for (int i = 0; i < tanTable.length; i++)
		{
			if (tan < tanTable[i])
			{
				angle = i;
				if (speedX < 0)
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
		// Clearing inUse lets newObject hand this instance out again.
		dead = true;
		setInUse(false);
		target.hurt(power);
		AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
			0, x, y, true));
	}

	private static int currIndex;
	private static Age0_Airship nodes[] = new Age0_Airship[32];

	public static Age0_Airship newObject(PMap map, float x, float y, float speed, float power,
			Warrior target)
	{
		// Returns the first empty slot filled with a new instance, or else the first slot whose
		// instance is free, reset through set.
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] == null)
			{
				nodes[i] = new Age0_Airship(map, x, y, speed, power, target);
				return nodes[i];
			} else if (!nodes[i].isInUse())
			{
				return nodes[i].set(x, y, speed, power, target);
			}
		}
		// With every slot busy, the array grows from 32 to 64 and so on; the recursive call then
		// finds the first empty slot at the old length.
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		Age0_Airship temp[] = new Age0_Airship[newSize];
		for (int i = 0; i < nodes.length; i++)
		{
			temp[i] = nodes[i];
		}
		nodes = temp;

		return newObject(map, x, y, speed, power, target);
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

	/**
	 * Drops the animation; the instance cannot paint again afterwards, so releasePool also removes
	 * it from the array.
	 */
	private void release()
	{
		ani.clear();
		ani = null;
	}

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
