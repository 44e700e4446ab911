/*
 * Particles live in parallel arrays sized once from the definition. onUpdate ages and moves them
 * and drops expired ones by moving the last into their slot. While lifeCycle stays positive, it
 * also emits new ones at the definition's rate. paint scales and fades each particle by age
 * between the definition's start and end values.
 */
package com.brivavan.particle;

import com.badlogic.gdx.math.MathUtils;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.j2me.lcdui.Graphics;

/** Emits particles at its position while its life cycle (ms) lasts; calls the die handler once all have faded. */
public class CatParticleSystem {
	public interface ParticleSystemDieHandler {
		void handle();
	}

	ParticleSystemDef def;
	float[] px, py, vx, vy, age;
	int count, lifeCycle;
	float x, y, emit, defaultSecondsElapsed;
	ParticleSystemDieHandler dieHandler;

	public CatParticleSystem(ParticleSystemDef def) {
		this.def = def;
		// Capacity is rate times life plus two: 10 per second for 1.5 seconds gives 17 slots.
		int n = (int) (def.rate * def.life) + 2;
		px = new float[n];
		py = new float[n];
		vx = new float[n];
		vy = new float[n];
		age = new float[n];
	}

	public void setDefaultSecondsElapsed(float s) {
		defaultSecondsElapsed = s;
	}

	public void setLifeCycle(int ms) {
		lifeCycle = ms;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setOnParticlesDie(ParticleSystemDieHandler h) {
		dieHandler = h;
	}

	public void onUpdate() {
		onUpdate(defaultSecondsElapsed);
	}

	public void onUpdate(float dt) {
		for (int i = 0; i < count; i++) {
			age[i] += dt;
			if (age[i] >= def.life) {
				count--;
				px[i] = px[count];
				py[i] = py[count];
				vx[i] = vx[count];
				vy[i] = vy[count];
				// i-- makes the loop look again at the slot that now holds the moved particle.
				age[i--] = age[count];
			} else {
				px[i] += vx[i] * dt;
				py[i] += vy[i] * dt;
			}
		}
		if (lifeCycle > 0) {
			// Milliseconds, truncated: a step of 0.0166 s takes off 16.
			lifeCycle -= (int) (dt * 1000);
			// emit keeps fractions between calls: rate 10 with 0.05 s steps adds 0.5 each time, so
			// one particle every second call. Emission also stops while the arrays are full.
			for (emit += def.rate * dt; emit >= 1 && count < px.length; emit--) {
				float s = def.spread;
				px[count] = x + MathUtils.random(-s, s);
				py[count] = y + MathUtils.random(-s, s);
				vx[count] = def.speedX + MathUtils.random(-s, s);
				vy[count] = def.speedY + MathUtils.random(-s, s);
				age[count++] = 0;
			}
		} else if (count == 0 && dieHandler != null) {
			// Cleared before the call, so the handler runs only once even if updates continue.
			ParticleSystemDieHandler h = dieHandler;
			dieHandler = null;
			h.handle();
		}
	}

	public void paint(Graphics g, float offx, float offy) {
		for (int i = 0; i < count; i++) {
			// k runs from 0 at birth toward 1 at def.life, blending size and alpha linearly.
			float k = age[i] / def.life;
			float s = def.size0 + (def.size1 - def.size0) * k;
			g.setColor(1, 1, 1, def.alpha0 + (def.alpha1 - def.alpha0) * k);
			g.draw(def.image.texture, px[i] + offx - s / 2, py[i] + offy - s / 2, s, s);
		}
		// Restores opaque white for later draws.
		g.setColor(1, 1, 1, 1);
	}
}
