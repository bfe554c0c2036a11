package com.galsanix.View.Observable;

/**
 * Any classes that want to be observable as ScrollView need to implement Callbacks.
 *   说明：观察滚动视图需要实现该接口
 */
public interface ObservableScrollViewCallbacks {

	/**
	 * Called whenever the scroll position of the View changes.
	 * 说明：onScrollChanged  滚动变化
	 * @param scrollY The current vertical scroll origin.
	 * @param firstScroll True only if this scroll is beginning with no previous scroll.
	 * @param dragging   拖拽
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * Called when a down motion event occurs.
	 */
	void onDownMotionEvent();
 
	/**
	 * Called whenever the user's scroll action is finished.
	 * 说明：滚动动作完成
	 * @param scrollState  状态
	 */
	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
