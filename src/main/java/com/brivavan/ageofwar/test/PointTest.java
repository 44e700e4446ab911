/*
 * Sums every entry of the AgeOfWarCover.shopItemPt table row by row and prints the total to
 * standard error.
 */
package com.brivavan.ageofwar.test;

import com.brivavan.ageofwar.AgeOfWarCover;

public class PointTest {

	public static void main(String args[]) {
		int total = 0;
		for (int i = 0; i < AgeOfWarCover.shopItemPt.length; i++) {
			for (int j = 0; j < AgeOfWarCover.shopItemPt[i].length; j++) {
				total += AgeOfWarCover.shopItemPt[i][j];
			}
		}

		System.err.println("total=" + total);

		System.out.println(9733);
	}

}
