package com.brivavan.editor.particleeditor.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Image;
import com.brivavan.particle.CatParticleSystem;

/** Emitter settings shared by the particle systems made from it. */
public class ParticleSystemDef {
	public Image image;
	public float rate, life, speedX, speedY, spread, size0, size1, alpha0, alpha1;

	/**
	 * .par file, big-endian: UTF image (Sys.particleRoot + image + ".png"), float rate (particles per second),
	 * float life (seconds), float speedX, speedY (px/s, y down), float spread (random +- px of start offset and
	 * px/s of speed), float size0, size1 (px at birth and death), float alpha0, alpha1 (at birth and death).
	 */
	public void read(InputStream data) throws IOException {
		DataInputStream in = new DataInputStream(data);
		image = Tool.getImage(Sys.particleRoot + in.readUTF(), false);
		rate = in.readFloat();
		life = in.readFloat();
		speedX = in.readFloat();
		speedY = in.readFloat();
		spread = in.readFloat();
		size0 = in.readFloat();
		size1 = in.readFloat();
		alpha0 = in.readFloat();
		alpha1 = in.readFloat();
		// Closing the wrapper also closes the stream passed in.
		in.close();
	}

	/**
	 * Each call returns a new system that refers to this def.
	 */
	public CatParticleSystem createParticleSystem(boolean b) {
		return new CatParticleSystem(this);
	}
}
