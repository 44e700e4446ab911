/*
 * Saves records to one external file. The put methods append typed values to an in-memory buffer,
 * and storeRec writes the whole buffer over the file, then empties it. Reading loads the entire
 * file into a DataInputStream, so values must be read back in the order and types they were put.
 */
package com.brivavan.engine.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class DataBase {
	private FileHandle file;
	private ByteArrayOutputStream bout = new ByteArrayOutputStream();
	private DataOutputStream dout = new DataOutputStream(bout);

	/**
	 * dir and name are joined as given, so dir must end with its own separator.
	 */
	public DataBase(String dir, String name) {
		file = Gdx.files.external(dir + name);
	}

	public boolean exists() {
		return file.exists();
	}

	public void delete() {
		file.delete();
	}

	public byte[] getRec() {
		return file.readBytes();
	}

	public DataInputStream getDataInputStream() {
		return new DataInputStream(new ByteArrayInputStream(getRec()));
	}

	/**
	 * Writes go into a byte array, which does not fail; the catch only satisfies the checked
	 * signature.
	 */
	public void putBool(boolean v) {
		try {
			dout.writeBoolean(v);
		} catch (IOException e) {
		}
	}

	/**
	 * Keeps the low 16 bits: 70000 is stored as 4464.
	 */
	public void putShort(int v) {
		try {
			dout.writeShort(v);
		} catch (IOException e) {
		}
	}

	public void putInt(int v) {
		try {
			dout.writeInt(v);
		} catch (IOException e) {
		}
	}

	public void putFloat(float v) {
		try {
			dout.writeFloat(v);
		} catch (IOException e) {
		}
	}

	public void putUTF(String v) {
		try {
			dout.writeUTF(v);
		} catch (IOException e) {
		}
	}

	public void storeRec() {
		// false overwrites the file instead of appending.
		file.writeBytes(bout.toByteArray(), false);
		// Clears the buffer so the next record starts empty.
		bout.reset();
	}
}
