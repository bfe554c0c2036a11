/*
 * Contract for scrollable views that report scrolling to ObservableScrollViewCallbacks and can
 * scroll to a vertical offset.
 */
package com.galsanix.View.Observable;

import android.view.ViewGroup;

/**
 *    说明：Scrollable 列表，定义滚动列表需要实现的接口
 */
public interface Scrollable {

	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	void scrollVerticallyTo(int y);

	int getCurrentScrollY();

	void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
