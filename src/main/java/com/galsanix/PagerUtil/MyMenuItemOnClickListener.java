/*
 * Click listener that switches the ViewPager to the page index fixed at construction, so each menu
 * item always opens its own page.
 */
package com.galsanix.PagerUtil;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyMenuItemOnClickListener implements View.OnClickListener {
	private ViewPager vp;

	private int index = 0;

	public MyMenuItemOnClickListener(ViewPager vpg, int i) {
		vp = vpg;
		index = i;
	}

	@Override
	public void onClick(View v) {

		vp.setCurrentItem(index);
	}

}
