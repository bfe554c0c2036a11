package com.galsanix.View.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The pull-to-refresh header: one line of text telling the state, "下拉刷新" while pulling,
 * "释放刷新" once a release would refresh, "正在刷新..." while refreshing and "刷新完成" at the end.
 */
public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {
	private TextView mTitle;

	public PtrClassicDefaultHeader(Context context) {
		super(context);
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTitle.setTextColor(Color.GRAY);
		mTitle.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				context.getResources().getDisplayMetrics());
		mTitle.setPadding(0, padding, 0, padding);
		mTitle.setText("下拉刷新");
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mTitle.setText("下拉刷新");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		mTitle.setText("下拉刷新");
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mTitle.setText("正在刷新...");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mTitle.setText("刷新完成");
	}

	/**
	 * While pulling, the text follows whether the header is fully out (percent 1).
	 */
	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			int currentPos, int lastPos, float oldPercent, float currentPercent) {
		if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
			mTitle.setText(currentPercent >= 1 ? "释放刷新" : "下拉刷新");
		}
	}
}
