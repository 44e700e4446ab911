/*
 * Plays short sounds by name, loading each on first use, and drops a request while too many are
 * estimated to be still playing.
 */
package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class SoundPlayer {
	private static String[] paths = new String[0];
	private static Sound[] sounds = new Sound[0];
	private static long[] lengths;
	private static long[] ends = new long[0];
	private static int maxSndSum = 10;

	public static void init(String[] p) {
		paths = p;
		sounds = new Sound[p.length];
		ends = new long[p.length];
	}

	public static void setSndLength(long[] l) {
		lengths = l;
	}

	public static void setMaxSndSum(int n) {
		maxSndSum = n;
	}

	/**
	 * Returns the first index whose full path, file name after the last '/', or file name minus
	 * '.ogg' equals name; 'sound/hit.ogg', 'hit.ogg' and 'hit' all find 'sound/hit.ogg'. Returns
	 * -1 if nothing matches.
	 */
	static int find(String[] paths, String name) {
		for (int i = 0; i < paths.length; i++) {
			String p = paths[i];
			String base = p.substring(p.lastIndexOf('/') + 1);
			if (p.equals(name) || base.equals(name) || base.equals(name + ".ogg"))
				return i;
		}
		return -1;
	}

	public static void play(String name) {
		int i = find(paths, name);
		if (i < 0)
			return;
		long now = System.currentTimeMillis();
		int playing = 0;
		// An end time is the play time plus the length from setSndLength in ms, or 1000 ms when
		// that index has none.
		for (long e : ends)
			if (e > now)
				playing++;
		if (playing >= maxSndSum)
			return;
		try {
			if (sounds[i] == null)
				sounds[i] = Gdx.audio.newSound(Gdx.files.internal(paths[i]));
			sounds[i].play();
			ends[i] = now + (lengths != null && i < lengths.length ? lengths[i] : 1000);
		} catch (Throwable t) {
		}
	}
}
