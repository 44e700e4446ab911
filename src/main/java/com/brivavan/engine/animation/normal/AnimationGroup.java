/*
 * Loads a binary sprite file into images, modules, frames and actions, and keeps one shared copy
 * per path with a count of users. get() reads the file and builds texture regions on first use,
 * then counts each caller; release() drops one count and frees the images at zero. Frames point to
 * modules, and actions to frames, by index, so read() needs the sections in that order.
 */
package com.brivavan.engine.animation.normal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Image;

/** Data of one sprite file, shared by every Playerr of that path and released when the last one clears. */
public class AnimationGroup {
	/**
	 * Keyed by the path with '.bin' appended, so 'a' and 'a.bin' share one entry.
	 */
	static HashMap<String, AnimationGroup> cache = new HashMap<String, AnimationGroup>();

	public String path;
	public Image[] imgSource;
	String[] imgNames;
	Module[] modules;
	Frame[] frames;
	Action[] actions;
	int users;

	static AnimationGroup get(String path) {
		if (!path.endsWith(".bin")) {
			path += ".bin";
		}
		AnimationGroup ag = cache.get(path);
		if (ag == null) {
			try {
				DataInputStream in = new DataInputStream(Gdx.files.internal(path).read());
				ag = read(in);
				in.close();
			} catch (IOException e) {
				// A missing or unreadable file fails with its path as the message.
				throw new RuntimeException(path, e);
			}
			ag.path = path;
			ag.loadImages();
			cache.put(path, ag);
		}
		ag.users++;
		return ag;
	}

	/** Parses a sprite file: images, modules, frames, actions. */
	static AnimationGroup read(DataInputStream in) throws IOException {
		// Counts are big-endian shorts; each frame piece is a module index, dx, dy and a flags
		// byte, and each action step is a frame index and its tick count.
		AnimationGroup ag = new AnimationGroup();
		ag.imgNames = new String[in.readShort()];
		for (int i = 0; i < ag.imgNames.length; i++) {
			ag.imgNames[i] = in.readUTF();
		}
		ag.modules = new Module[in.readShort()];
		for (int i = 0; i < ag.modules.length; i++) {
			ag.modules[i] = new Module(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readShort());
		}
		ag.frames = new Frame[in.readShort()];
		for (int i = 0; i < ag.frames.length; i++) {
			Frame f = ag.frames[i] = new Frame(in.readShort());
			for (int j = 0; j < f.modules.length; j++) {
				f.modules[j] = ag.modules[in.readShort()];
				f.dx[j] = in.readShort();
				f.dy[j] = in.readShort();
				f.flags[j] = in.readByte();
			}
			f.collides = new CollisionArea[in.readShort()];
			for (int j = 0; j < f.collides.length; j++) {
				f.collides[j] = new CollisionArea(in.readShort(), in.readShort(), in.readShort(), in.readShort());
			}
		}
		ag.actions = new Action[in.readShort()];
		for (int i = 0; i < ag.actions.length; i++) {
			Action a = ag.actions[i] = new Action(in.readShort());
			for (int j = 0; j < a.frames.length; j++) {
				a.frames[j] = ag.frames[in.readShort()];
				a.ticks[j] = in.readShort();
			}
		}
		return ag;
	}

	void loadImages() {
		imgSource = new Image[imgNames.length];
		for (int i = 0; i < imgNames.length; i++) {
			imgSource[i] = Tool.getImage(Sys.spriteRoot + imgNames[i], false);
		}
		for (Module m : modules) {
			Image img = imgSource[m.img];
			float w = img.getWidth(), h = img.getHeight();
			// Module pixels become texture coordinates, e.g. x 32 and width 16 on a 128-wide image
			// give u 0.25 to 0.375.
			m.textureRegion = new TextureRegion(img.texture, m.x / w, m.y / h, (m.x + m.width) / w, (m.y + m.height) / h);
			// Flipped vertically to match the y-down cameras.
			m.textureRegion.flip(false, true);
		}
	}

	void release() {
		if (--users > 0) {
			return;
		}
		// After the last release the entry is dropped, so a later get() reads the file again.
		cache.remove(path);
		for (Image img : imgSource) {
			img.recycle();
		}
	}
}
