package com.galsanix.Util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Like MyToast, but the message shows near the top of the screen.
 */
public class MyTopToast {

	public static void show(Context context, CharSequence text, int duration) {
		MyToast.showFor(top(context, Toast.makeText(context, text,
				MyToast.length(duration))), duration);
	}

	public static void show(Context context, int resId) {
		top(context, Toast.makeText(context, resId, Toast.LENGTH_SHORT)).show();
	}

	public static void show(Context context, int resId, int duration) {
		MyToast.showFor(top(context, Toast.makeText(context, resId,
				MyToast.length(duration))), duration);
	}

	/**
	 * Moves the toast to the top centre, 60 dp below the edge.
	 */
	private static Toast top(Context context, Toast toast) {
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				PXc.dip2px(context, 60));
		return toast;
	}
}
