package com.brivavan.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import com.badlogic.gdx.Gdx;

/**
 * Makes names from the syllables of a text file, one syllable a line.
 */
public class NameGenerator {
	private ArrayList<String> syllables = new ArrayList<String>();
	private Random random = new Random();

	public NameGenerator(String path) throws IOException {
		// Read as UTF-8 from the internal files.
		BufferedReader in = Gdx.files.internal(path).reader(256, "UTF-8");
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Lines are trimmed and blank ones dropped, so each entry is a non-empty syllable.
			if (line.length() > 0) {
				syllables.add(line);
			}
		}
		in.close();
	}

	/** parts random syllables, the first letter capitalised. */
	public String compose(int parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts; i++) {
			sb.append(syllables.get(random.nextInt(syllables.size())));
		}
		return Character.toUpperCase(sb.charAt(0)) + sb.substring(1);
	}
}
