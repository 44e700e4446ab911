/*
 * A PMap that only binds its manager, or binds it and then loads the named map through loadMap.
 */
package com.brivavan.engine.map.perspective;

import com.brivavan.engine.map.MapManager;

public class BlankMap extends PMap {

	public BlankMap(MapManager mm) {
		this.mm = mm;
	}

	public BlankMap(MapManager mm, String mapName, int bornX, int bornY, boolean movieMode, boolean executeAutoScript, int pIndex) {
		this(mm);
		loadMap(mapName, bornX, bornY, movieMode, executeAutoScript);
	}
}
