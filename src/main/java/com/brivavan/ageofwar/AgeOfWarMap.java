/*
 * Draws and loads a side-view battle map whose backdrop is built from four images picked by the
 * static mapIndex row of mapImgStr. loadBaseMap reads a binary map stream in a fixed order: image
 * names, tile sizes, passability, an optional enemy list and three block layers. paint layers the
 * scaled backdrop, optional highlight bands for a chosen tile, the bottom blocks, tower
 * backgrounds, roles with the middle blocks and the top blocks. clear releases images and sets the
 * cleared flag, and reload only rebuilds images and sprites while that flag is set.
 */
package com.brivavan.ageofwar;

import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.Sys;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.perspective.BlankMap;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.AnimatedBlock;
import com.brivavan.engine.map.sprite.Block;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.map.sprite.StillBlock;
import com.brivavan.engine.script.ScFuncLib;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

import java.io.DataInputStream;
import java.io.IOException;

public class AgeOfWarMap extends BlankMap {

	/**
	 * Static row selector into mapImgStr, shared by every instance; it must be set before
	 * loadBaseMap or reload, which both read images from that row.
	 */
	public static int mapIndex = 0;
	public Image mapImg[];
	public String mapImgStr[][] = { { "tile00", "tile01", "tile02", "tile03" }, { "tile10", "tile11", "tile12", "tile13" }, { "tile20", "tile21", "tile22", "tile23" }, { "tile30", "tile31", "tile32", "tile33" } };
	/**
	 * Tile coordinates of the highlight set by setLightLine; a negative value in either one turns
	 * the highlight off in drawLayer0.
	 */
	private int llX = -1, llY = -1;
	/**
	 * Horizontal sweep position advanced by drawLayer1; it wraps from mapRealWidth + 300 back to
	 * this start value.
	 */
	private int bomberLineOffset = -300;

	private int bomberTileX = -1, bomberTileY = -1;

	public AgeOfWarMap(MapManager mm, String mapName, int bornX, int bornY, boolean movieMode, boolean executeAutoScript, int pIndex) {
		super(mm, mapName, bornX, bornY, movieMode, executeAutoScript, pIndex);
	}

	public AgeOfWarMap(MapManager mm) {
		super(mm);
	}

	public void paint(Graphics g, float offx, float offy, boolean withNpc) {

		// The whole screen is cleared to bgColor first, so the shut-down path below still paints
		// over a clean frame.
		g.setColor2D(bgColor);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);

		// When the map is shut down only the on-screen roles are drawn, with no tiles, blocks or
		// highlight.
		if (shutDownMap) {

			Role r = roleList.start;
			while (r != null) {
				if (r.inScreen(offx - viewX, offy - viewY, viewWidth, viewHeight)) {
					r.paint(g, offx - viewX, offy - viewY);
				}
				r = r.next;
			}

			return;
		}

		drawNormalTile(g, offx, offy);

		drawLayer0(g, offx, offy);

		drawLayer1(g, offx, offy);

		// Sorting is lazy: the layer arrays are re-sorted only when a flag says they changed, then
		// the flag is cleared so later frames skip the sort.
		if (needSortBottomSpr) {
			sort(mapSprite_bottom);
			needSortBottomSpr = false;
		}
		if (needSortTopSpr) {
			sort(mapSprite_top);
			needSortTopSpr = false;
		}

		drawSprites(mapSprite_bottom, g, offx - viewX, offy - viewY, false);

		// Tower backgrounds are drawn after the bottom blocks but before any role or middle block,
		// so every role appears in front of every tower background.
		Role r = roleList.start;
		while (r != null) {
			if (r instanceof Tower) {
				((Tower) r).paintBg(g, offx - viewX, offy - viewY);
			}
			r = r.next;
		}

		drawSprites(jumpSprite, g, offx - viewX, offy - viewY, false);
		drawSprites(roleList, mapSprite, g, offx - viewX, offy - viewY, withNpc);

		drawSprites(mapSprite_top, g, offx - viewX, offy - viewY, true);

		drawBg(g, false);
	}

	/**
	 * A non-role block is drawn translucent when it overlaps a role whose bottom edge is above the
	 * block's bottom edge, meaning the block stands in front of that role; the first such role is
	 * enough and the search stops.
	 */
	public void paintBlock(Block mapBlock, Graphics g, float offx, float offy) {
		boolean alpha = false;
		Role r = roleList.start;
		while (r != null) {
			if (!(mapBlock instanceof Role) && mapBlock.getBottomY() > r.getBottomY() && mapBlock.intersects(r)) {
				alpha = true;
				break;
			}
			r = r.next;
		}

		if (alpha) {
			mapBlock.paintAlf(g, offx, offy);
		} else {
			mapBlock.paint(g, offx, offy);
		}
	}

	/**
	 * x of the HUD origin as returned by convertHUD2Pt, refreshed on every drawNormalTile call.
	 */
	private float offset;

	/**
	 * Each backdrop image is shifted by a different fraction of the HUD origin x (0.8, 0.6, 0.5),
	 * so the layers move at different rates; the middle two layers are drawn as two copies side by
	 * side, each 0.75 of the map width, covering 1.5 map widths in total.
	 */
	public void drawNormalTile(Graphics g, float offx, float offy) {
		offset = StageApplicationAdapter.instance.convertHUD2Pt(0, 0).x;
		g.draw(mapImg[3].texture, offx + offset * 0.8f, offy, mapRealWidth * 0.6f, mapRealHeight * 1.2f);
		g.draw(mapImg[2].texture, offx + offset * .6f, offy - 400, mapRealWidth * 0.75f, mapRealHeight * 1.5f);
		g.draw(mapImg[2].texture, offx + offset * .6f + mapRealWidth * 0.75f, offy - 400, mapRealWidth * 0.75f, mapRealHeight * 1.5f);
		g.draw(mapImg[1].texture, offx + offset * .5f, offy - 300, mapRealWidth * 0.75f, mapRealHeight * 1.5f);
		g.draw(mapImg[1].texture, offx + offset * .5f + mapRealWidth * 0.75f, offy - 300, mapRealWidth * 0.75f, mapRealHeight * 1.5f);

		drawBg(g, true, offset, 0);

		// The nearest layer is unshifted and is drawn as two halves that together span exactly
		// mapRealWidth, e.g. 640 and 640 for a 1280 wide map.
		g.draw(mapImg[0].texture, offx, offy, mapRealWidth / 2, mapRealHeight);
		g.draw(mapImg[0].texture, offx + mapRealWidth / 2, offy, mapRealWidth / 2, mapRealHeight);
	}

	/**
	 * Footprint size (1 or 2 tiles square) and band colour of the highlight, both set by
	 * setLightLine.
	 */
	private int area;
	private int color;

	/**
	 * Each highlight is a full-width row band plus a full-height column band through the tile,
	 * e.g. llX 3, llY 5, tileWH 32 gives a row at y = offy + 160 and a column at x = offx + 96.
	 * The bands use the stored colour when the tile can be passed (pass type 0) and the red
	 * 0x88FF0000 otherwise.
	 */
	public void drawLayer0(Graphics g, float offx, float offy) {
		if (llX < 0 || llY < 0) return;

		if (area == 1) {
			int passType = getPassType(llX, llY);
			if (passType == 0) {
				g.setColor2D(color);
				g.fillRect(offx, llY * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect(llX * tileWH + offx, offy, tileWH, mapRealHeight);
			} else {
				g.setColor2D(0x88FF0000);
				g.fillRect(offx, llY * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect(llX * tileWH + offx, offy, tileWH, mapRealHeight);
			}
		} else if (area == 2) {
			int passType = 0;
			if (getPassType(llX, llY) == 0 && getPassType(llX + 1, llY) == 0 && getPassType(llX, llY + 1) == 0 && getPassType(llX + 1, llY + 1) == 0) {
				passType = 0;
			} else {
				passType = 1;
			}

			if (passType == 0) {
				g.setColor2D(color);
				g.fillRect(offx, llY * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect(llX * tileWH + offx, offy, tileWH, mapRealHeight);
			} else {
				g.setColor2D(0x88FF0000);
				g.fillRect(offx, llY * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect(llX * tileWH + offx, offy, tileWH, mapRealHeight);
			}

			if (passType == 0) {
				g.setColor2D(color);
				g.fillRect(offx, llY * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect((llX + 1) * tileWH + offx, offy, tileWH, mapRealHeight);
			} else {
				g.setColor2D(0x88FF0000);
				g.fillRect(offx, llY * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect((llX + 1) * tileWH + offx, offy, tileWH, mapRealHeight);
			}

			if (passType == 0) {
				g.setColor2D(color);
				g.fillRect(offx, (llY + 1) * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect(llX * tileWH + offx, offy, tileWH, mapRealHeight);
			} else {
				g.setColor2D(0x88FF0000);
				g.fillRect(offx, (llY + 1) * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect(llX * tileWH + offx, offy, tileWH, mapRealHeight);
			}

			if (passType == 0) {
				g.setColor2D(color);
				g.fillRect(offx, (llY + 1) * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect((llX + 1) * tileWH + offx, offy, tileWH, mapRealHeight);
			} else {
				g.setColor2D(0x88FF0000);
				g.fillRect(offx, (llY + 1) * tileWH + offy, mapRealWidth, tileWH);
				g.fillRect((llX + 1) * tileWH + offx, offy, tileWH, mapRealHeight);
			}
		}
	}

	/**
	 * Any other area value draws nothing, and a negative tile coordinate hides the highlight.
	 */
	public void setLightLine(int tileX, int tileY, int area, int color) {
		this.llX = tileX;
		this.llY = tileY;
		this.area = area;
		this.color = color;
	}

	/**
	 * Draws nothing here; it only moves bomberLineOffset 5 per call. E.g. with mapRealWidth 1000
	 * it goes from -300 to 1300 in 320 calls and resets to -300 on the next one.
	 */
	public void drawLayer1(Graphics g, float offx, float offy) {
		if (bomberTileX < 0 || bomberTileY < 0) return;
		if (bomberLineOffset < mapRealWidth + 300) {
			bomberLineOffset += 5;
		} else {
			bomberLineOffset = -300;
		}
	}

	/**
	 * Setting both tile values to zero or more starts the sweep in drawLayer1.
	 */
	public void setBomberLine(int tileX, int tileY) {
		this.bomberTileX = tileX;
		this.bomberTileY = tileY;
	}

	public void loadBaseMap(DataInputStream din) throws IOException {
		imgName = new String[din.readByte()];
		for (int i = 0; i < imgName.length; i++)
			imgName[i] = din.readUTF();
		mapPlace = din.readUTF();

		// Both values go into the single static PMap.tileWH, so it keeps the height and every map
		// shares it.
		int tileW = din.readInt();
		int tileH = din.readInt();
		PMap.tileWH = tileW;
		PMap.tileWH = tileH;

		mapImg = new Image[mapImgStr[mapIndex].length];
		for (int i = 0; i < mapImgStr[mapIndex].length; i++) {
			mapImg[i] = Tool.getImage(Sys.imgRoot + mapImgStr[mapIndex][i], false);
		}

		// loadingStop steps 30, 50, 70 act as loading progress, and each step forces a repaint so
		// the change shows during the load.
		SimpleGame.loadingStop = 30;
		mm.game.forceRepaint();

		tileXSum = din.readInt();
		tileYSum = din.readInt();

		tileLayer = din.readByte();
		// Map size in pixels is tile count times tileWH, e.g. 40 by 15 tiles of 32 give 1280 by
		// 480.
		mapRealWidth = tileWH * tileXSum;
		mapRealHeight = tileWH * tileYSum;

		System.out.println("mapRealWidth=" + mapRealWidth);

		viewWidth = Global.scrWidth;
		viewHeight = Global.scrHeight;
		int i, j;
		// tile indices and rotations are not used by this map; skip them
		for (i = 0; i < tileLayer; i++)
			for (j = 0; j < tileXSum; j++)
				for (int k = 0; k < tileYSum; k++)
					din.readInt();

		// Tile indices and rotations must still be read so the stream stays aligned with the
		// passability data that follows.
		for (i = 0; i < tileLayer; i++)
			for (j = 0; j < tileXSum; j++)
				for (int k = 0; k < tileYSum; k++)
					din.readByte();

		// pass is indexed [y][x] but stored column by column, x in the outer loop. In the boolean
		// format true becomes 0 (passable for drawLayer0) and false becomes 1.
		pass = new byte[tileYSum][tileXSum];
		for (i = 0; i < tileXSum; i++)
			for (j = 0; j < tileYSum; j++)
				if (Sys.BYTE_LOGIC_MAP)
					pass[j][i] = din.readByte();
				else
					pass[j][i] = (din.readBoolean() ? (byte) 0 : (byte) 1);

		// The enemy list is optional; a false flag means no count or records follow.
		if (din.readBoolean()) {
			int size = din.readInt();
			for (i = 0; i < size; i++) {
				int id = din.readInt();
				int xTile = din.readInt();
				int yTile = din.readInt();
				ScFuncLib.loadEnemy(mm, id, 0, xTile, yTile);
			}
		}

		SimpleGame.loadingStop = 50;
		mm.game.forceRepaint();

		byte type = 0;
		Block s = null;
		String name;
		int anid;

		// Three block layers follow in the order bottom, middle, top, each as a count and then
		// records with the same layout; every id counts from 0 within its own layer.
		int blockSum = din.readInt();
		mapSprite_bottom = new Block[blockSum];

		for (i = 0; i < blockSum; i++) {
			// The flag is turned into 2 or 1, so one of the two cases always runs and s is always
			// assigned before its fields are set.
			type = din.readBoolean() ? (byte) 2 : (byte) 1;
			switch (type) {
			case 2:
				anid = din.readInt();
				name = din.readUTF();
				AnimatedBlock t = new AnimatedBlock();
				t.setAni(name, anid);
				// Animated blocks are also registered as collision or hurt blocks when their
				// animation data says so; a block can be in both lists.
				if (t.ag.withCollisionBlock(anid)) {
					excitableBlock.addElement(t);
				}
				if (t.ag.withHurtBlock(anid)) {
					hittableBlock.addElement(t);
				}
				s = t;
				break;
			case 1:
				StillBlock st = new StillBlock();
				st.setRotate(din.readByte());
				name = din.readUTF();
				st.name = name;
				st.img = getImage(st.name);
				s = st;
				break;
			}

			// Position, size, hurt value and depth are shared by both block kinds and are read
			// after the kind-specific data.
			s.id = i;
			s.x = din.readInt();
			s.y = din.readInt();
			s.width = din.readInt();
			s.height = din.readInt();
			s.hurtValue = din.readShort();
			s.depth = din.readShort();

			mapSprite_bottom[i] = s;
		}

		blockSum = din.readInt();
		mapSprite = new Block[blockSum];

		for (i = 0; i < blockSum; i++) {
			type = din.readBoolean() ? (byte) 2 : (byte) 1;
			switch (type) {
			case 2:
				anid = din.readInt();
				name = din.readUTF();
				AnimatedBlock t = new AnimatedBlock();
				t.setAni(name, anid);
				if (t.ag.withCollisionBlock(anid)) {
					excitableBlock.addElement(t);
				}
				if (t.ag.withHurtBlock(anid)) {
					hittableBlock.addElement(t);
				}
				s = t;
				break;
			case 1:
				StillBlock st = new StillBlock();
				st.setRotate(din.readByte());
				name = din.readUTF();
				st.name = name;
				st.img = getImage(st.name);
				s = st;
				break;
			}

			s.id = i;
			s.x = din.readInt();
			s.y = din.readInt();
			s.width = din.readInt();
			s.height = din.readInt();
			s.hurtValue = din.readShort();
			s.depth = din.readShort();

			mapSprite[i] = s;
		}

		blockSum = din.readInt();
		mapSprite_top = new Block[blockSum];

		for (i = 0; i < blockSum; i++) {
			type = din.readBoolean() ? (byte) 2 : (byte) 1;
			switch (type) {
			case 2:
				anid = din.readInt();
				name = din.readUTF();
				AnimatedBlock t = new AnimatedBlock();
				t.setAni(name, anid);
				if (t.ag.withCollisionBlock(anid)) {
					excitableBlock.addElement(t);
				}
				if (t.ag.withHurtBlock(anid)) {
					hittableBlock.addElement(t);
				}
				s = t;
				break;
			case 1:
				StillBlock st = new StillBlock();
				st.setRotate(din.readByte());
				name = din.readUTF();
				st.name = name;
				st.img = getImage(st.name);
				s = st;
				break;
			}

			s.id = i;
			s.x = din.readInt();
			s.y = din.readInt();
			s.width = din.readInt();
			s.height = din.readInt();
			s.hurtValue = din.readShort();
			s.depth = din.readShort();

			mapSprite_top[i] = s;
		}

		SimpleGame.loadingStop = 70;
		mm.game.forceRepaint();
	}

	/**
	 * Does work only after clear has set cleared. Images come back from the same mapIndex row,
	 * still blocks reload their image by name, and any block that is not a StillBlock is cast to
	 * AnimatedBlock, matching the two kinds loadBaseMap creates.
	 */
	public void reload() {
		if (cleared) {
			System.out.println("=================map reload=================");

			mapImg = new Image[mapImgStr[mapIndex].length];
			for (int i = 0; i < mapImgStr[mapIndex].length; i++) {
				mapImg[i] = Tool.getImage(Sys.imgRoot + mapImgStr[mapIndex][i], false);
			}

			for (int i = 0; i < mapSprite_bottom.length; i++) {
				if (mapSprite_bottom[i] instanceof StillBlock) {
					StillBlock st = (StillBlock) mapSprite_bottom[i];
					st.img = getImage(st.name);
				} else {
					AnimatedBlock s = (AnimatedBlock) mapSprite_bottom[i];
					s.reload();
				}
			}

			for (int i = 0; i < mapSprite.length; i++) {
				if (mapSprite[i] instanceof StillBlock) {
					StillBlock st = (StillBlock) mapSprite[i];
					st.img = getImage(st.name);
				} else {
					AnimatedBlock s = (AnimatedBlock) mapSprite[i];
					s.reload();
				}
			}

			for (int i = 0; i < mapSprite_top.length; i++) {
				if (mapSprite_top[i] instanceof StillBlock) {
					StillBlock st = (StillBlock) mapSprite_top[i];
					st.img = getImage(st.name);
				} else {
					AnimatedBlock s = (AnimatedBlock) mapSprite_top[i];
					s.reload();
				}
			}

			Role r = roleList.start;
			while (r != null) {
				r.reload();
				r = r.next;
			}

			// The viewport is recomputed only after every image and role is back, and then the
			// flag is reset so a second call does nothing.
			adjustViewPort();

			cleared = false;
		}

	}

	/**
	 * Recycles and drops the backdrop images, and clears blocks and roles only when layer is
	 * non-null. It then empties the hash and marks the map cleared so the next reload rebuilds
	 * everything.
	 */
	public void clear() {
		System.out.println("=========================================TDMap.clear()");
		int i;
		if (mapImg != null) {
			for (i = 0; i < mapImg.length; i++) {
				mapImg[i].recycle();
				mapImg[i] = null;
			}
			mapImg = null;
		}

		if (layer != null) {
			for (i = 0; i < mapSprite_bottom.length; i++)
				mapSprite_bottom[i].clear();

			for (i = 0; i < mapSprite.length; i++)
				mapSprite[i].clear();

			for (i = 0; i < mapSprite_top.length; i++)
				mapSprite_top[i].clear();

			for (i = 0; i < layer.length; i++)
				layer[i].clear();

			Role r = roleList.start;
			while (r != null) {
				r.clear();
				r = r.next;
			}
		}

		clearHash();
		System.gc();
		cleared = true;
	}

}
