/*
 * Abstract SubSys that adds no members of its own.
 */
package com.brivavan.engine;

public abstract class BaseSystem extends SubSys {
	public BaseSystem() {
	}
}
