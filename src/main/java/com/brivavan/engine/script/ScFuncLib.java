/*
 * Static script function taking a subsystem, an id, a type and a tile position.
 */
package com.brivavan.engine.script;

import com.brivavan.engine.SubSys;

public class ScFuncLib {
	public static void loadEnemy(SubSys mm, int id, int type, int xTile, int yTile) {
	}
}
