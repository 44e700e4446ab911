/*
 * Base event whose checkEvent answers false for any map manager.
 */
package com.brivavan.engine.map.event;

import com.brivavan.engine.map.MapManager;

public class Event {
	public boolean checkEvent(MapManager mm) {
		return false;
	}
}
