/*
 * Prints two 24-row number tables to standard output, each row's values 200 above the row before.
 */
package com.brivavan.ageofwar.test;

public class DataTest {

	public static void main(String args[]) {
		for (int i = 0; i < 24; i++) {
			int hp = 1000 + i * 200;
			for (int j = 0; j < 10; j++) {
				// Row 1, column 3 prints 1000 + 200 + 450 = 1650.
				System.out.print(hp + 150 * j + ", ");
			}
			System.out.println();
		}
		int bType[] = new int[] { 1500, 1400, 1300, 1200, 1100, 1000, 900, 800,
				700, 600 };

		for (int i = 0; i < 24; i++) {
			for (int j = 0; j < bType.length; j++) {
				System.out.print(bType[j] + 200 * i + ",");
			}

			System.out.println();
		}
	}

}
