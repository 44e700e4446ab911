/*
 * Provides an invisible, non-colliding role that acts as a camera. It draws nothing and skips its
 * init, reload and animation hooks. Each move call shifts the map's view by 5 units in that
 * direction, then places the watcher at the centre of the new view.
 */
package com.brivavan.ageofwar;

import com.brivavan.engine.Global;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Watcher extends Role
{

	public Watcher(int id, Role target, Entity vehicle, PMap map)
	{
		super(id, target, vehicle, map);
		// Not collidable, so it never blocks or hits other roles while it moves.
		this.setCollidable(false);
	}

	@Override
	public void init()
	{

	}

	@Override
	public void reload()
	{

	}

	@Override
	public void drawBody(Graphics g, float offx, float offy)
	{

	}

	@Override
	protected boolean extraMove(PMap map)
	{
		return true;
	}

	//滚动地图，并把自身放在视口中心
	@Override
	public void moveDown(PMap map, boolean jump)
	{
		// The location is set after the offset so that it reads the updated view, including any
		// adjustment setMapOffset makes. Example: viewX 100 and scrWidth 800 give x = 100 + 400 =
		// 500.
		map.setMapOffset(map.viewX, map.viewY + 5);
		this.setLocation((map.viewX + Global.scrWidth / 2),
			(map.viewY + Global.scrHeight / 2));
	}

	@Override
	public void moveUp(PMap map, boolean jump)
	{
		map.setMapOffset(map.viewX, map.viewY - 5);
		this.setLocation((map.viewX + Global.scrWidth / 2),
			(map.viewY + Global.scrHeight / 2));
	}

	@Override
	public void moveLeft(PMap map, boolean jump)
	{
		map.setMapOffset(map.viewX - 5, map.viewY);
		this.setLocation((map.viewX + Global.scrWidth / 2),
			(map.viewY + Global.scrHeight / 2));
	}

	@Override
	public void moveRight(PMap map, boolean jump)
	{
		map.setMapOffset(map.viewX + 5, map.viewY);
		this.setLocation((map.viewX + Global.scrWidth / 2),
			(map.viewY + Global.scrHeight / 2));
	}

	@Override
	protected void playAniState(PMap map)
	{

	}
}
