/*
 * Keeps an int both raw and multiplied by a per-instance factor. Reads rebuild the raw value from
 * the product whenever the two disagree.
 */
package com.brivavan.util;

import com.brivavan.engine.util.Tool;

//抗破解数字软件
public class AntiCrackNum {
	private int guardianCode = Tool.getRandom(64) + 64;
	
	private int value;
	private int maskCode;

	public AntiCrackNum() {
		setValue(0);
	}
	
	public AntiCrackNum(int val) {
		setValue(val);
	}
	
	public void setValue(int val) {
		value = val;
		// Overflow wraps identically here and in getValue, so the check stays equal.
		maskCode = guardianCode * value;
	}
	
	public void addValue(int val) {
		setValue(value + val);
	}
	
	public void subValue(int val) {
		setValue(value - val);
	}
	
	public int getValue() {
		//checking
		if (value * guardianCode != maskCode) {
			value = maskCode/guardianCode;
		}
		return value;
	}
	
	@Override
	public String toString() {
		return "" + getValue();
	}
}
