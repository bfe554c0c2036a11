package com.galsanix.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;

public class Util {
	/**
	 * Time of the last click that got through isFastClick.
	 */
	private static long lastClickTime;

	/**
	 * True when a network connection is up. Needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean AccessNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when this click comes less than 500 ms after the last accepted one, so that a double
	 * tap does not open a screen twice. Only accepted clicks restart the interval.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Shrinks the bitmap, keeping its proportions, so that its JPEG encoding (quality 100) is at
	 * most maxSize KB. A bitmap already within the limit is returned as it is. For example a
	 * picture of 1520 KB with maxSize 380 is scaled by 1/2 on each side.
	 */
	public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double size = baos.toByteArray().length / 1024.0;
		if (size > maxSize) {
			// The encoded size follows the pixel count, so each side shrinks by the square root.
			double ratio = Math.sqrt(size / maxSize);
			int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
			int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}
}
