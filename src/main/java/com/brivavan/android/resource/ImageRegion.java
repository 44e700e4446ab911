/*
 * Holds three static arrays of image paths, widths and heights, replaced together by set().
 */
package com.brivavan.android.resource;

public class ImageRegion {
	public static String[] paths;
	public static int[] widths, heights;

	public static void set(String[] p, int[] w, int[] h) {
		paths = p;
		widths = w;
		heights = h;
	}
}
