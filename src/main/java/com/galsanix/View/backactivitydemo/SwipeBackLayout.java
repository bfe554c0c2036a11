package com.galsanix.View.backactivitydemo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a swipe from the left edge to the right closes it. The
 * content follows the finger; released past a third of the width it slides out and the activity
 * finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
	/**
	 * The flag for the left edge in setEdgeTrackingEnabled.
	 */
	private static final int EDGE_LEFT = 1;
	/**
	 * Width of the edge strip a swipe has to start in, in dp.
	 */
	private static final int EDGE_SIZE = 20;
	private static final float FINISH_THRESHOLD = 1f / 3;
	private static final int ANIMATION_DURATION = 250;

	private Activity mActivity;
	private View mContentView;
	private int mEdgeFlag;
	private boolean mEnable = true;
	private int mEdgeSize;
	private int mTouchSlop;
	/**
	 * True while a gesture that began in the edge strip may still become a swipe.
	 */
	private boolean mEdgeTouched;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;

	public SwipeBackLayout(Context context) {
		super(context);
		mEdgeSize = (int) (EDGE_SIZE * context.getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Which edges a swipe may start from; only the left edge (1) is tracked.
	 */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlag = edgeFlags;
	}

	/**
	 * Switches the gesture on or off.
	 */
	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * Moves the decor view's content into this layout and puts this layout in its place. The
	 * views stay in the same window, so the activity's findViewById still finds them.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	/**
	 * Slides the content out to the right and finishes the activity.
	 */
	public void scrollToFinishActivity() {
		slideTo(getWidth(), true);
	}

	/**
	 * Starts a possible swipe; true when the finger came down on the left edge.
	 */
	private boolean down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mEdgeTouched = mDownX <= mEdgeSize;
		return mEdgeTouched;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canSwipe()) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsDrag(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mEdgeTouched = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canSwipe()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when no child took the down event.
			return down(ev);
		case MotionEvent.ACTION_MOVE:
			if (mDragging || startsDrag(ev)) {
				mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mContentView.getTranslationX() > getWidth() * FINISH_THRESHOLD;
				slideTo(finish ? getWidth() : 0, finish);
			}
			mDragging = false;
			mEdgeTouched = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean canSwipe() {
		return mEnable && mContentView != null && (mEdgeFlag & EDGE_LEFT) != 0;
	}

	/**
	 * True, and dragging from now on, once a gesture from the edge has moved right further than
	 * the touch slop and more across than up or down.
	 */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (mEdgeTouched && dx > mTouchSlop && dx > Math.abs(dy)) {
			mDragging = true;
			// Children such as a ViewPager must not take the gesture back.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	/**
	 * Animates the content to translation x, then finishes the activity if finish is set.
	 */
	private void slideTo(int x, final boolean finish) {
		mContentView.animate().translationX(x).setDuration(ANIMATION_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (finish && !mActivity.isFinishing()) {
							mActivity.finish();
							// The content has already left the screen.
							mActivity.overridePendingTransition(0, 0);
						}
					}
				}).start();
	}
}
