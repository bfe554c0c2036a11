package com.galsanix.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages at the default toast position. The duration is in milliseconds: the toast is
 * shown with the shortest system length that covers it and cancelled once the time is up.
 */
public class MyToast {

	public static void show(Context context, CharSequence text, int duration) {
		showFor(Toast.makeText(context, text, length(duration)), duration);
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId, int duration) {
		showFor(Toast.makeText(context, resId, length(duration)), duration);
	}

	/**
	 * LENGTH_SHORT lasts about 2 s and LENGTH_LONG about 3.5 s.
	 */
	static int length(int duration) {
		return duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}

	/**
	 * Shows the toast and cancels it after duration ms.
	 */
	static void showFor(final Toast toast, int duration) {
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
