package com.galsanix.View.ptr;

import android.view.View;

/**
 * A PtrHandler that allows a refresh whenever the content is scrolled to its top. Subclasses
 * write onRefreshBegin.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	/**
	 * True when the content cannot scroll up any further, so a pull moves the whole content.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return !content.canScrollVertically(-1);
	}
}
