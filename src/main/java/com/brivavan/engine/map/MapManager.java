/*
 * Base map subsystem holding the game, the current PMap and the heroes. roleMove runs logic on
 * every role once, and paint hands the offset to the map with roles included. initDefaultStart
 * makes this the game's current subsystem, resets heroSum to 1 and then calls the initHero hook.
 */
package com.brivavan.engine.map;

import java.io.DataInputStream;
import java.io.IOException;

import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.j2me.lcdui.Graphics;

public abstract class MapManager extends SubSys {
	public SimpleGame game;
	public PMap map;
	public Role[] heroes;
	public int heroSum = 1;
	public Entity entity;

	public MapManager(SimpleGame game) {
		this.game = game;
		// Runs during construction, so an override sees subclass fields before their initializers
		// have run.
		initMap();
	}

	protected void initMap() {
	}

	protected void initHero() {
	}

	public void initDefaultStart() {
		game.setCurrSys(this, -1, true, true, false);
		heroSum = 1;
		initHero();
	}

	public Role getMainHero() {
		// Needs heroes filled in first, by initHero or otherwise.
		return heroes[0];
	}

	public void roleMove() {
		for (Role r = map.roleList.start; r != null; r = r.next)
			r.logic();
	}

	public void paint(Graphics g, float offx, float offy) {
		drawNormal(g, offx, offy);
	}

	protected void drawNormal(Graphics g, float offx, float offy) {
		map.paint(g, offx, offy, true);
	}

	public void drawWeatherEffect(Graphics g) {
	}

	public void setEffect(int type, int level, int wind) {
	}

	public void save(DataBase db) {
	}

	public void load(DataInputStream din) throws IOException {
	}
}
