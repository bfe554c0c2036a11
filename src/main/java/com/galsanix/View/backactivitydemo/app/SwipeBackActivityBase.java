package com.galsanix.View.backactivitydemo.app;

import com.galsanix.View.backactivitydemo.SwipeBackLayout;

/**
 * Implemented by activities hosting a SwipeBackLayout, so they can be finished by a swipe or have
 * that gesture switched off.
 */
public interface SwipeBackActivityBase {

	/**
	 * 获取SwipeBackLayout 说明：把SwipeBackLayout和activiy绑定
	 * 
	 * @return the SwipeBackLayout associated with this activity. 结果：SwipeBackLayoutr
	 */
	public SwipeBackLayout getSwipeBackLayout();

	/**
	 * Scroll out contentView and finish the activiy 说明：滚出取消activiy
	 */
	public void scrollToFinishActivity();

	/**
	 * set swipe back enable?
	 * 
	 * @param enable
	 */
	public void setSwipeBackEnable(boolean enable);
}
