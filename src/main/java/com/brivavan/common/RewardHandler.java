/*
 * Receives points to add as a reward.
 */
package com.brivavan.common;

public interface RewardHandler {
	void addRewardPoints(int points);
}
