/*
 * Float twin of AntiCrackNum that pairs the value with a sum against a per-instance offset instead
 * of a product. Reads subtract the offset again when value and sum disagree.
 */
package com.brivavan.util;

import com.brivavan.engine.util.Tool;

/**
 * 抗破解数字软件
 */
public class AntiCrackNumF {
	private float guardianCode = Tool.getRandom(64) + 64;
	
	private float value;
	private float maskCode;

	public AntiCrackNumF() {
		setValue(0);
	}
	
	public AntiCrackNumF(float val) {
		setValue(val);
	}
	
	public void setValue(float val) {
		value = val;
		maskCode = guardianCode + value;
	}
	
	public void addValue(float val) {
		setValue(value + val);
	}
	
	public void subValue(float val) {
		setValue(value - val);
	}
	
	public float getValue() {
		//checking
		if (value + guardianCode != maskCode) {
			value = maskCode - guardianCode;
		}
		return value;
	}
	
	@Override
	public String toString() {
		return "" + getValue();
	}
}
