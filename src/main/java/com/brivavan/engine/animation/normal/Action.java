package com.brivavan.engine.animation.normal;

/** Sequence of frames, each shown for ticks[i] calls of Playerr.playAction(). */
public class Action {
	public Frame[] frames;
	public int[] ticks;

	/**
	 * frames and ticks are parallel arrays, filled by AnimationGroup.read.
	 */
	Action(int steps) {
		frames = new Frame[steps];
		ticks = new int[steps];
	}

	public Frame getFrame(int i) {
		return frames[i];
	}
}
