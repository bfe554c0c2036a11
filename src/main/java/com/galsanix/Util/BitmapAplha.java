/*
 * Copies a bitmap, giving every pixel the same alpha taken from a percentage.
 */
package com.galsanix.Util;

import android.graphics.Bitmap;

/**
 * bitmap的透明度类
 *
 */
public class BitmapAplha {
	public static Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
		System.gc();
		int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
		System.gc();
		sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());
		// Converts the percentage to 0-255 with integer division, e.g. 50 gives 50*255/100 = 127.
		number = number * 255 / 100;
		for (int i = 0; i < argb.length; i++) {
			// The original alpha of each pixel is discarded; only its RGB bits are kept.
			argb[i] = (number << 24) | (argb[i] & 0xFFFFFF);
		}
		System.gc();
		return Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_4444);
	}

}
