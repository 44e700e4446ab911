/*
 * Receives one coin amount per newly rewarded installed game, one call per game.
 */
package com.brivavan.promotion;

public interface IPromoSystemRewardHandler {
	void rewardCoins(int rewardPoints);
}
