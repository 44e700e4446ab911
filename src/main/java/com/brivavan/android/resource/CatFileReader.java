/*
 * Returns a handle to a file in the app's internal assets.
 */
package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class CatFileReader {
	public static FileHandle read(String path) {
		return Gdx.files.internal(path);
	}
}
