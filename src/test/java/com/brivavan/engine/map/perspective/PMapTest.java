/*
 * Checks add and remove order on PMap's role list, a singly linked chain walked from start, and
 * checks that the view offset is clamped to the map's real size.
 */
package com.brivavan.engine.map.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.brivavan.engine.map.sprite.Role;

public class PMapTest {

	private static String order(PMap map) {
		StringBuilder s = new StringBuilder();
		for (Role r = map.roleList.start; r != null; r = r.next)
			s.append(r.id);
		return s.toString();
	}

	private static Role role(int id) {
		Role r = new Role();
		r.id = id;
		return r;
	}

	@Test
	public void rolesAreAddedAndRemovedInOrder() {
		PMap map = new BlankMap(null);
		Role a = role(1), b = role(2), c = role(3);
		map.roleList.add(a);
		map.roleList.add(b);
		// addRole appends to the same chain as roleList.add.
		map.addRole(c);
		assertEquals("123", order(map));

		map.roleList.remove(b);
		assertEquals("13", order(map));
		// a role removed while a loop stands on it still leads on to the rest
		assertSame(c, b.next);

		map.roleList.remove(a);
		assertEquals("3", order(map));
		map.roleList.add(b);
		assertEquals("32", order(map));
		map.roleList.remove(c);
		map.roleList.remove(b);
		assertNull(map.roleList.start);
	}

	@Test
	public void viewCannotLeaveTheMap() {
		PMap map = new BlankMap(null);
		map.mapRealWidth = 2400;
		map.mapRealHeight = 600;
		map.setViewport(0, 0, 800, 480);

		map.setMapOffset(-50, -5);
		assertEquals(0, map.viewX);
		assertEquals(0, map.viewY);

		map.setMapOffset(5000, 5000);
		// The largest offsets are the map size minus the view size: 2400 - 800 = 1600 and 600 -
		// 480 = 120.
		assertEquals(1600, map.viewX);
		assertEquals(120, map.viewY);

		map.setMapOffset(700, 60);
		assertEquals(700, map.viewX);
		assertEquals(60, map.viewY);

		// a view wider than the map stays at the map's origin
		map.setViewport(100, 100, 3000, 800);
		// Here 2400 - 3000 gives -600, which is clamped to 0.
		assertEquals(0, map.viewX);
		assertEquals(0, map.viewY);
	}
}
