package com.galsanix.View.backactivitydemo.app;

import android.app.Activity;
import android.os.Bundle;

import com.galsanix.View.backactivitydemo.SwipeBackLayout;

/**
 * Base of the report screens: a swipe from the left edge closes the screen once a subclass has
 * called getSwipeBackLayout().setEdgeTrackingEnabled(1).
 */
public class SwipeBackActivity extends Activity implements SwipeBackActivityBase {
	/**
	 * This activity, for the subclasses' dialogs, adapters and toasts.
	 */
	protected Activity context;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	/**
	 * The content is set by now, so the layout wraps it here.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}
}
