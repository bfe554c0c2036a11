package com.galsanix.Util;

import android.content.Context;

/**
 * Unit conversion for sizes set from code.
 */
public class PXc {

	/**
	 * dp to px, rounded to the nearest pixel. For example, 45 dp on a 2.0 density screen gives 90.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
