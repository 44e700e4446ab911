/*
 * Builds a tiny sprite as bytes with DataOutputStream and parses it with AnimationGroup.read. The
 * tests then check the parsed modules, frames, collision areas and action, play the action tick by
 * tick with Playerr, and shift collision areas to a given position. The layout written is the
 * image count and names, the module count with five shorts per module, each frame's pieces and
 * areas, then each action's pairs of frame and ticks.
 */
package com.brivavan.engine.animation.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Parses a sprite file written in memory (no textures are loaded) and plays it. */
public class PlayerrTest {

	/** 1 image, 2 modules, 2 frames (frame 1: two pieces, two areas), action 0 = frame 0 x2 ticks, frame 1 x1 tick. */
	static AnimationGroup sprite() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(1);
		out.writeUTF("Test_0");
		out.writeShort(2);
		// Two modules of five shorts each; the asserts read the last two as width and height, so
		// module 1 is 30 wide and 5 high.
		short[] modules = { 0, 0, 0, 10, 20, 0, 10, 0, 30, 5 };
		for (short s : modules) {
			out.writeShort(s);
		}
		out.writeShort(2);
		out.writeShort(1); // frame 0: one piece, one area
		// A piece is a module index, an x offset, a y offset and a flag byte; an area is x, y,
		// width and height.
		out.writeShort(0); out.writeShort(-5); out.writeShort(-20); out.writeByte(0);
		out.writeShort(1);
		out.writeShort(-5); out.writeShort(-20); out.writeShort(10); out.writeShort(20);
		out.writeShort(2); // frame 1: two pieces, two areas
		out.writeShort(0); out.writeShort(-5); out.writeShort(-20); out.writeByte(1);
		out.writeShort(1); out.writeShort(5); out.writeShort(-10); out.writeByte(0);
		out.writeShort(2);
		out.writeShort(1); out.writeShort(2); out.writeShort(3); out.writeShort(4);
		out.writeShort(-10); out.writeShort(-10); out.writeShort(20); out.writeShort(20);
		out.writeShort(1);
		out.writeShort(2);
		// Action 0 has two entries of frame id then ticks: frame 0 for 2 ticks, then frame 1 for 1
		// tick.
		out.writeShort(0); out.writeShort(2);
		out.writeShort(1); out.writeShort(1);
		return AnimationGroup.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void readsBackWhatWasWritten() throws IOException {
		AnimationGroup ag = sprite();
		assertEquals("Test_0", ag.imgNames[0]);
		assertEquals(2, ag.frames.length);
		Frame f = ag.frames[1];
		assertSame(ag.modules[1], f.modules[1]);
		assertEquals(30, f.modules[1].width);
		assertEquals(5, f.modules[1].height);
		assertEquals(1, f.flags[0]);
		assertEquals(-10, f.dy[1]);
		CollisionArea c = f.getCollisionAreas()[1];
		assertEquals(-10, c.x, 0);
		assertEquals(20, c.height, 0);
		// Area 1 spans x -10 to 10, so its center is 0, and the point on its right edge at x = 10
		// is expected not to be inside.
		assertEquals(0, c.centerX(), 0);
		assertTrue(c.contains(9, 9));
		assertFalse(c.inside(10, 0));
		assertEquals(-20, f.getRectangle().y, 0);
		// Frame 1's pieces cover x -5..5 and 5..35, and y -20..0 and -10..-5. The bounding
		// rectangle therefore starts at y -20 and is 40 wide.
		assertEquals(40, f.getRectangle().width, 0);
		assertEquals(1, ag.actions.length);
		assertSame(ag.frames[1], ag.actions[0].getFrame(1));
		assertEquals(2, ag.actions[0].ticks[0]);
	}

	@Test
	public void actionPlayedOnceEnds() throws IOException {
		Playerr p = new Playerr(sprite());
		p.setAction(0, 1);
		int[] frame = new int[3], last = new int[3];
		for (int i = 0; i < 3; i++) {
			p.playAction();
			frame[i] = p.currentFrameID;
			last[i] = p.currLast;
			assertFalse(p.isEnd());
		}
		// Ticks run 2 + 1. Calls 1 and 2 show frame 0 with currLast 1, then 2. Call 3 shows frame
		// 1 with currLast 1. Only the fourth call reports the end, and it leaves the last frame
		// current.
		assertEquals(0, frame[0]);
		assertEquals(1, last[0]);
		assertEquals(2, last[1]);
		assertEquals(1, frame[2]);
		assertEquals(1, last[2]);
		p.playAction();
		assertTrue(p.isEnd());
		assertSame(p.getFrame(1), p.getCurrFrame());
	}

	@Test
	public void reformedAreasAreShifted() throws IOException {
		Frame f = sprite().frames[1];
		CollisionArea[] r = f.getReformedCollisionAreas(400, 240);
		// Area 0 at (1, 2), shifted by (400, 240), lands at (401, 242) with its size kept.
		assertEquals(401, r[0].x, 0);
		assertEquals(242, r[0].y, 0);
		assertEquals(3, r[0].width, 0);
		assertEquals(390, f.getReformedCollisionArea(1, 400, 240).x, 0);
		// The frame's own area stays unshifted after the reformed copies are made.
		assertEquals(1, f.collides[0].x, 0);
	}
}
