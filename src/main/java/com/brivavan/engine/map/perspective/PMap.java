/*
 * Loads a map by name, keeps the view inside the map, and paints in a fixed stack: background
 * image, bottom blocks, middle blocks merged with the roles by bottom edge, then top blocks. Each
 * insert or remove replaces a layer's array and flags that layer for sorting. Images are cached by
 * name in imgHash until clear or clearHash disposes them. The pass grid answers tile queries, and
 * every place off the map counts as type 1.
 */
package com.brivavan.engine.map.perspective;

import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.Sys;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.event.Event;
import com.brivavan.engine.map.sprite.Block;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.map.sprite.RoleList;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A tile map seen from the side: a pass grid, three layers of blocks and the roles, drawn in depth order
 * (a lower bottom edge is drawn later, in front).
 */
public class PMap {
	/**
	 * Tile edge in pixels, shared by every map; Role.updateTile divides positions by it.
	 */
	public static int tileWH;

	public MapManager mm;
	public RoleList roleList = new RoleList();
	public Vector<Event> evtList = new Vector<Event>();

	public int bgColor;
	public boolean shutDownMap;
	public boolean needSortBottomSpr, needSortSpr, needSortTopSpr;
	public boolean cleared;
	public boolean forceMinRect;

	public int viewX, viewY, viewWidth, viewHeight;
	public int mapRealWidth, mapRealHeight;

	public String[] imgName;
	public String mapPlace;
	public int tileXSum, tileYSum, tileLayer;
	public byte[][] pass;
	public Block[] layer;

	public Block[] mapSprite_bottom = new Block[0];
	public Block[] mapSprite = new Block[0];
	public Block[] mapSprite_top = new Block[0];
	public Block[] jumpSprite = new Block[0];
	public Vector<Block> excitableBlock = new Vector<Block>();
	public Vector<Block> hittableBlock = new Vector<Block>();

	/**
	 * Image cache keyed by the name given to getImage.
	 */
	private Hashtable<String, Image> imgHash = new Hashtable<String, Image>();

	/**
	 * Orders by getBottomY ascending, so drawing in array order puts lower objects in front.
	 * Arrays.sort on objects is stable, so equal edges keep their order.
	 */
	private static final Comparator<Block> BY_BOTTOM = new Comparator<Block>() {
		public int compare(Block a, Block b) {
			return Float.compare(a.getBottomY(), b.getBottomY());
		}
	};

	/**
	 * Starts a fresh role list and empties the excitable and hittable lists before reading the
	 * file, so nothing from a previous map survives.
	 */
	public void loadMap(String mapName, int bornX, int bornY, boolean movieMode, boolean executeAutoScript) {
		roleList = new RoleList();
		excitableBlock.removeAllElements();
		hittableBlock.removeAllElements();
		try {
			DataInputStream din = Tool.getDataInputStream(Sys.mapRoot + mapName + ".map");
			loadBaseMap(din);
			din.close();
		} catch (IOException e) {
			// A read error is printed, and loading goes on with whatever loadBaseMap set before it
			// failed.
			e.printStackTrace();
		}
		needSortBottomSpr = needSortSpr = needSortTopSpr = true;
		cleared = false;
		// Re-clamps the view against the new map size.
		adjustViewPort();
		SimpleGame.loadingStop = 100;
	}

	/** Reads the map file body; the game's map overrides it. */
	public void loadBaseMap(DataInputStream din) throws IOException {
	}

	public void reload() {
		cleared = false;
	}

	public void clear() {
		clearHash();
		cleared = true;
	}

	/**
	 * The first request loads Sys.imgRoot + name (Tool.getImage adds .png) and caches it; later
	 * requests return the same Image.
	 */
	public Image getImage(String name) {
		Image img = imgHash.get(name);
		if (img == null) {
			img = Tool.getImage(Sys.imgRoot + name, false);
			imgHash.put(name, img);
		}
		return img;
	}

	public void clearHash() {
		// Disposes each texture before forgetting it, so any Image still held elsewhere has a null
		// texture afterwards.
		for (Enumeration<Image> e = imgHash.elements(); e.hasMoreElements();)
			e.nextElement().recycle();
		imgHash.clear();
	}

	/**
	 * Anything outside the grid counts as pass type 1. The grid is indexed row first.
	 */
	public int getPassType(int tx, int ty) {
		if (tx < 0 || ty < 0 || tx >= tileXSum || ty >= tileYSum)
			return 1;
		return pass[ty][tx];
	}

	public void setViewport(int x, int y, int w, int h) {
		viewWidth = w;
		viewHeight = h;
		setMapOffset(x, y);
	}

	public void setForceMinRect(boolean force) {
		forceMinRect = force;
	}

	/** Keeps the view inside the map (at 0 when the map is smaller than the view). */
	public void setMapOffset(float x, float y) {
		// Example: map 800 wide, view 240. x=700 becomes min(700, 560) = 560 and x=-5 becomes 0.
		// With a map only 200 wide the upper bound is -40, and max makes it 0.
		viewX = (int) Math.max(0, Math.min(x, mapRealWidth - viewWidth));
		viewY = (int) Math.max(0, Math.min(y, mapRealHeight - viewHeight));
	}

	/**
	 * With forceMinRect the view first shrinks to the map size, so the clamp below pins it to 0 on
	 * small maps.
	 */
	public void adjustViewPort() {
		if (forceMinRect) {
			viewWidth = Math.min(viewWidth, mapRealWidth);
			viewHeight = Math.min(viewHeight, mapRealHeight);
		}
		setMapOffset(viewX, viewY);
	}

	public void checkJump(float x, float y) {
	}

	public void logic() {
	}

	public void addRole(Role r) {
		roleList.add(r);
	}

	/** layer 0 = bottom, 1 = with the roles, 2 = top. */
	public void insertSprite(Block b, int layer) {
		// Copies into a new array one longer and appends, so callers holding the old array don't
		// see the change; setLayer then marks the layer for sorting.
		Block[] arr = getLayer(layer);
		Block[] n = Arrays.copyOf(arr, arr.length + 1);
		n[arr.length] = b;
		setLayer(layer, n);
	}

	/**
	 * Removes only the first entry identical to b. If b is absent, nothing changes and no sort is
	 * flagged.
	 */
	public void removeSprite(Block b, int layer) {
		Block[] arr = getLayer(layer);
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == b) {
				Block[] n = new Block[arr.length - 1];
				System.arraycopy(arr, 0, n, 0, i);
				System.arraycopy(arr, i + 1, n, i, n.length - i);
				setLayer(layer, n);
				return;
			}
		}
	}

	private Block[] getLayer(int layer) {
		// Any number other than 0 or 1 selects the top layer.
		return layer == 0 ? mapSprite_bottom : layer == 1 ? mapSprite : mapSprite_top;
	}

	private void setLayer(int layer, Block[] arr) {
		if (layer == 0) {
			mapSprite_bottom = arr;
			needSortBottomSpr = true;
		} else if (layer == 1) {
			mapSprite = arr;
			needSortSpr = true;
		} else {
			mapSprite_top = arr;
			needSortTopSpr = true;
		}
	}

	public void sort(Block[] arr) {
		Arrays.sort(arr, BY_BOTTOM);
	}

	/**
	 * Subtracting the view origin turns map coordinates into screen coordinates for every layer.
	 */
	public void paint(Graphics g, float offx, float offy, boolean withNpc) {
		drawBg(g, true);
		drawSprites(mapSprite_bottom, g, offx - viewX, offy - viewY, false);
		drawSprites(roleList, mapSprite, g, offx - viewX, offy - viewY, withNpc);
		drawSprites(mapSprite_top, g, offx - viewX, offy - viewY, true);
		drawBg(g, false);
	}

	/** Hook for blocks drawn among or over the roles. */
	public void paintBlock(Block b, Graphics g, float offx, float offy) {
		b.paint(g, offx, offy);
	}

	/**
	 * With top set, each block goes through the paintBlock hook; otherwise Block.paint is called
	 * directly. Invisible blocks are skipped either way.
	 */
	public void drawSprites(Block[] arr, Graphics g, float offx, float offy, boolean top) {
		for (int i = 0; i < arr.length; i++) {
			if (!arr[i].isVisible())
				continue;
			if (top)
				paintBlock(arr[i], g, offx, offy);
			else
				arr[i].paint(g, offx, offy);
		}
	}

	/** Draws the blocks and the roles merged by bottom edge; without npc only the blocks. */
	public void drawSprites(RoleList roles, Block[] arr, Graphics g, float offx, float offy, boolean withNpc) {
		// Sorts the caller's array in place, once per change flagged by setLayer.
		if (needSortSpr) {
			sort(arr);
			needSortSpr = false;
		}
		if (!withNpc) {
			drawSprites(arr, g, offx, offy, true);
			return;
		}
		// The linked list is copied into an array so it can be sorted by bottom edge;
		// Role.getBottomY is its y anchor.
		int n = 0;
		for (Role r = roles.start; r != null; r = r.next)
			n++;
		Role[] rs = new Role[n];
		n = 0;
		for (Role r = roles.start; r != null; r = r.next)
			rs[n++] = r;
		Arrays.sort(rs, BY_BOTTOM);
		int i = 0, j = 0;
		// Two-way merge of sorted blocks and roles. A block whose bottom equals a role's is drawn
		// first, so the role appears in front. Example: blocks at 10 and 30 and a role at 30 draw
		// block 10, block 30, then the role.
		while (i < arr.length || j < n) {
			if (j == n || (i < arr.length && arr[i].getBottomY() <= rs[j].getBottomY())) {
				// Only blocks are checked here; Role.paint tests its own visibility.
				if (arr[i].isVisible())
					paintBlock(arr[i], g, offx, offy);
				i++;
			} else {
				rs[j++].paint(g, offx, offy);
			}
		}
	}

	public void drawBg(Graphics g, boolean back) {
		drawBg(g, back, 0, 0);
	}

	/** Behind the map (back) the map's image number index is stretched over the map, shifted by offset. */
	public void drawBg(Graphics g, boolean back, float offset, int index) {
		// Only the back pass draws, and only when imgName holds an entry at index. The image is
		// stretched to the full map size.
		if (back && imgName != null && index < imgName.length)
			g.draw(getImage(imgName[index]).texture, offset, 0, mapRealWidth, mapRealHeight);
	}
}
