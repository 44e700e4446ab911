/*
 * Plays and stops tracks found by name among the paths given to init(), matched as
 * SoundPlayer.find matches them. Each track is loaded on its first play and kept for reuse,
 * looping according to its flag. Failures while loading or playing are swallowed.
 */
package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public class MusicPlayer {
	private static String[] paths = new String[0];
	private static boolean[] loops;
	private static Music[] musics = new Music[0];

	public static void init(String[] p, boolean[] loop) {
		paths = p;
		loops = loop;
		musics = new Music[p.length];
	}

	public static void play(String name) {
		int i = SoundPlayer.find(paths, name);
		if (i < 0)
			return;
		try {
			if (musics[i] == null)
				musics[i] = Gdx.audio.newMusic(Gdx.files.internal(paths[i]));
			musics[i].setLooping(loops[i]);
			musics[i].play();
		} catch (Throwable t) {
		}
	}

	public static void stop(String name) {
		int i = SoundPlayer.find(paths, name);
		if (i >= 0 && musics[i] != null)
			musics[i].stop();
	}
}
