/*
 * Moving map object. logic runs the animation hook, then the extra-move hook, then recomputes the
 * tile under its anchor. Its getters turn the bottom-centre anchor into the box that Block's
 * intersect test and depth sorting expect. paint draws its Playerr at the anchor, and subclasses
 * fill the empty movement hooks.
 */
package com.brivavan.engine.map.sprite;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * A block that acts every tick. Its anchor (x, y) is the bottom centre of its body.
 */
public class Role extends Block {
	public Playerr anim;
	public PMap map;
	public Role target;
	public Entity entity;
	/**
	 * Link used by RoleList; roles on a map form a singly linked list through it.
	 */
	public Role next;

	public boolean collidable = true;
	public boolean lock;
	public int moveStyle;
	public int moveX, moveY;
	public int xTile, yTile;
	public boolean notifyChangedTile;

	public Role() {
	}

	public Role(int id, Role target, Entity vehicle, PMap map) {
		this.id = id;
		this.target = target;
		this.entity = vehicle;
		this.map = map;
	}

	public void init() {
	}

	/** One tick: animation state, then the role's own move; MapManager.roleMove calls it on every role. */
	public void logic() {
		playAniState(map);
		extraMove(map);
		// Runs last so the tile reflects any move made in extraMove.
		updateTile();
	}

	protected void playAniState(PMap map) {
	}

	protected boolean extraMove(PMap map) {
		return false;
	}

	public void moveUp(PMap map, boolean jump) {
	}

	public void moveDown(PMap map, boolean jump) {
	}

	public void moveLeft(PMap map, boolean jump) {
	}

	public void moveRight(PMap map, boolean jump) {
	}

	public void paint(Graphics g, float offx, float offy) {
		if (visible)
			drawBody(g, offx, offy);
	}

	public void drawBody(Graphics g, float offx, float offy) {
		if (anim != null)
			anim.paint(g, x + offx, y + offy);
	}

	/**
	 * Allows the full width and height on each side of the anchor, more than the body spans, so a
	 * role partly off screen still counts.
	 */
	public boolean inScreen(float offx, float offy, int w, int h) {
		float sx = x + offx, sy = y + offy;
		return sx + width >= 0 && sx - width <= w && sy + height >= 0 && sy - height <= h;
	}

	public float getDistance(float tx, float ty) {
		return (float) Math.sqrt((tx - x) * (tx - x) + (ty - y) * (ty - y));
	}

	public float getLeft() {
		// width / 2 is integer division, so an odd width of 15 puts the left edge 7 pixels left of
		// x.
		return x - width / 2;
	}

	public float getTop() {
		return y - height;
	}

	public float getBottomY() {
		return y;
	}

	/** Bounds from the current frame of anim. */
	public void setRect() {
		// Needs anim set. Both sizes come from the current frame's rectangle, cut to int.
		width = (int) anim.getCurrFrame().getRectangle().width;
		height = (int) anim.getCurrFrame().getRectangle().height;
	}

	/**
	 * Moves and refreshes the tile, which sets notifyChangedTile. setBaseLoc moves without
	 * touching the tile fields.
	 */
	public void setLocation(float x, float y) {
		super.setLocation(x, y);
		updateTile();
	}

	public void setBaseLoc(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Example with tileWH 16: x 40, y 33 gives tile (2, 2). notifyChangedTile holds only for the
	 * update that changed the tile and turns false on the next one.
	 */
	private void updateTile() {
		int tx = (int) (x / PMap.tileWH);
		int ty = (int) (y / PMap.tileWH);
		notifyChangedTile = tx != xTile || ty != yTile;
		xTile = tx;
		yTile = ty;
	}

	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public void setMoveStyle(int style) {
		moveStyle = style;
	}

	public boolean isLocked() {
		return lock;
	}

	public boolean inPath() {
		return false;
	}

	/**
	 * Standing means no pending move on either axis and no path in progress.
	 */
	public boolean isStand() {
		return moveX == 0 && moveY == 0 && !inPath();
	}
}
