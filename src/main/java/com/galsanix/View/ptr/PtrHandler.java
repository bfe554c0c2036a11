package com.galsanix.View.ptr;

import android.view.View;

/**
 * Pull To Refresh Handler
 * 
 * 此类命名为ptr刷新处理类
 */
public interface PtrHandler {

	/**
	 * Check can do refresh or not. For example the content is empty or the
	 * first child is in view.
	 * 
	 * 说明：检查是否可以刷新。比如，内容是否为空或者第一个孩子是否可见 checkCanDoRefresh
	 * @param frame
	 * @param content
	 * @param header
	 * @return 结果
	 */
	public boolean checkCanDoRefresh(final PtrFrameLayout frame,
			final View content, final View header);

	/**
	 * When refresh begin 说明：onRefreshBegin 刷新开始时调用
	 * 
	 * @param frame
	 */
	public void onRefreshBegin(final PtrFrameLayout frame);
}
