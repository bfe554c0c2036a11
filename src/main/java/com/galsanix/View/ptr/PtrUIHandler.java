package com.galsanix.View.ptr;

/**
 * When refresh begin, it can execute some logic
 * 说明：PtrUIHandler 当刷新开始可以执行某些逻辑
 */
public interface PtrUIHandler {

	/**
	 * When the content view has reached top and refresh has been completed,
	 * view will be reset. 说明：当内容视达到顶峰刷新完成，View被复位
	 * 
	 * @param frame
	 *            结果：PtrFrameLayout
	 */
	public void onUIReset(PtrFrameLayout frame);

	/**
	 * prepare for loading
	 * 说明：准备加载
	 * 
	 * @param frame
	 *            结果：PtrFrameLayout
	 */
	public void onUIRefreshPrepare(PtrFrameLayout frame);

	/**
	 * perform refreshing UI
	 * 说明：执行刷新UI
	 * 
	 * @param frame
	 *            结果：PtrFrameLayout
	 */
	public void onUIRefreshBegin(PtrFrameLayout frame);

	/**
	 * perform UI after refresh
	 * 说明：执行刷新UI后 
	 * @param frame
	 *            PtrFrameLayout
	 */
	public void onUIRefreshComplete(PtrFrameLayout frame);

	/**
	 * perform when position change
	 * 说明：onUIPositionChange 执行当位置发生变化
	 * @param frame
	 *            PtrFrameLayout
	 * @param isUnderTouch
	 *            boolean
	 * @param status
	 *            byte
	 * @param currentPos
	 *            int
	 * @param lastPos
	 *            int
	 * @param oldPercent
	 *            float
	 * @param currentPercent
	 *            float
	 */
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, int currentPos, int lastPos, float oldPercent,
			float currentPercent);
}
