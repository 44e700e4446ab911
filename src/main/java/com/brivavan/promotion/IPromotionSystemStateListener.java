/*
 * Told of overlay state changes, previous then current, only when they differ.
 */
package com.brivavan.promotion;

public interface IPromotionSystemStateListener {
	void stateChanged(int preState, int currState);
}
