package com.galsanix.View.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Pull to refresh: holds a header, set with setHeaderView, and one content view from the layout.
 * Pulling the content down moves it and uncovers the header above it. Released with the header
 * fully out, and if the PtrHandler's checkCanDoRefresh allowed the pull, the refresh begins: the
 * header stays out and PtrHandler.onRefreshBegin runs; refreshComplete then scrolls the header
 * away. Released sooner, the content scrolls back. Every step is reported to the PtrUIHandlers.
 * <p>
 * The status goes INIT, then PREPARE when the header starts to show, LOADING while refreshing,
 * COMPLETE after refreshComplete, and back to INIT once the header is hidden again.
 */
public class PtrFrameLayout extends ViewGroup {
	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	/**
	 * The content moves by the finger's move divided by this.
	 */
	private static final float RESISTANCE = 1.7f;
	private static final int DURATION_TO_CLOSE = 200;
	private static final int DURATION_TO_HEADER = 300;

	private byte mStatus = PTR_STATUS_INIT;
	private View mHeaderView;
	private View mContent;
	private int mHeaderHeight;
	/**
	 * How far the content is moved down, in px.
	 */
	private int mCurrentPos;
	private float mPos;
	private PtrHandler mPtrHandler;
	private ArrayList<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mUnderTouch;
	private boolean mDragging;
	/**
	 * Set by autoRefresh(false): the refresh begins when the header has scrolled out.
	 */
	private boolean mRefreshWhenOut;

	private Scroller mScroller;
	private Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				movePos(mScroller.getCurrY());
				postDelayed(this, 16);
			} else {
				onScrollFinish();
			}
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	/**
	 * The layout gives the content alone, or the header and then the content.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			mHeaderView = getChildAt(0);
			mContent = getChildAt(1);
		} else if (getChildCount() == 1) {
			mContent = getChildAt(0);
		}
	}

	/**
	 * Replaces the header. A header without layout params is as wide as this layout and as tall as
	 * its content.
	 */
	public void setHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		mHeaderView = header;
		addView(header);
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
		mPtrUIHandlers.add(ptrUIHandler);
	}

	/**
	 * Ends a refresh: the header scrolls away, or does so on release if a finger still holds it.
	 */
	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshComplete(this);
		}
		if (!mUnderTouch) {
			scrollToPos(0, DURATION_TO_CLOSE);
		}
	}

	/**
	 * Refreshes without a pull: the header scrolls out, and the refresh begins at once when atOnce
	 * is set, otherwise when the header is out. Does nothing unless idle.
	 */
	public void autoRefresh(boolean atOnce) {
		if (mStatus != PTR_STATUS_INIT) {
			return;
		}
		mStatus = PTR_STATUS_PREPARE;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshPrepare(this);
		}
		mRefreshWhenOut = !atOnce;
		scrollToPos(mHeaderHeight, DURATION_TO_HEADER);
		if (atOnce) {
			performRefresh();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		if (mHeaderView != null) {
			measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
		if (mContent != null) {
			measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
	}

	/**
	 * The content sits mCurrentPos below the top, with the header right above it.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (mHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			int childLeft = left + lp.leftMargin;
			int childTop = top + lp.topMargin + mCurrentPos - mHeaderHeight;
			mHeaderView.layout(childLeft, childTop, childLeft + mHeaderView.getMeasuredWidth(),
					childTop + mHeaderView.getMeasuredHeight());
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int childLeft = left + lp.leftMargin;
			int childTop = top + lp.topMargin + mCurrentPos;
			mContent.layout(childLeft, childTop, childLeft + mContent.getMeasuredWidth(),
					childTop + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mUnderTouch = false;
			if (mStatus == PTR_STATUS_COMPLETE) {
				scrollToPos(0, DURATION_TO_CLOSE);
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when the content did not take the down event.
			onDown(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || startsDrag(ev)) {
				float y = ev.getY();
				mPos = Math.max(0, mPos + (y - mLastY) / RESISTANCE);
				mLastY = y;
				movePos((int) mPos);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mUnderTouch = false;
			if (mDragging) {
				mDragging = false;
				onRelease();
			} else if (mStatus == PTR_STATUS_COMPLETE) {
				scrollToPos(0, DURATION_TO_CLOSE);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mUnderTouch = true;
		mDragging = false;
	}

	/**
	 * True, and dragging from now on, once the finger has moved further up or down than the touch
	 * slop, and more than sideways, while the header shows or, for a pull down, while the handler
	 * allows a refresh.
	 */
	private boolean startsDrag(MotionEvent ev) {
		if (mDragging) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		boolean canPull = dy > 0 && mPtrHandler != null
				&& mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
		if (mCurrentPos > 0 || canPull) {
			mDragging = true;
			mLastY = ev.getY();
			mPos = mCurrentPos;
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			// A parent such as a ViewPager must not take the gesture away.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	/**
	 * Released with the header fully out, a pull begins the refresh and the header stays; while
	 * loading the header goes back to its full height; otherwise the content scrolls back.
	 */
	private void onRelease() {
		if (mStatus == PTR_STATUS_PREPARE && mHeaderHeight > 0
				&& mCurrentPos >= mHeaderHeight) {
			scrollToPos(mHeaderHeight, DURATION_TO_CLOSE);
			performRefresh();
		} else if (mStatus == PTR_STATUS_LOADING) {
			scrollToPos(mHeaderHeight, DURATION_TO_CLOSE);
		} else {
			scrollToPos(0, DURATION_TO_CLOSE);
		}
	}

	private void performRefresh() {
		mRefreshWhenOut = false;
		mStatus = PTR_STATUS_LOADING;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshBegin(this);
		}
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	/**
	 * Animates the content to position to over duration ms.
	 */
	private void scrollToPos(int to, int duration) {
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		if (to == mCurrentPos) {
			onScrollFinish();
			return;
		}
		mScroller.startScroll(0, mCurrentPos, 0, to - mCurrentPos, duration);
		post(mScrollStep);
	}

	private void onScrollFinish() {
		if (mRefreshWhenOut && mStatus == PTR_STATUS_PREPARE) {
			mRefreshWhenOut = false;
			performRefresh();
		}
		tryToReset();
	}

	/**
	 * Back to INIT once the header is hidden after a pull or a refresh, whether it scrolled back
	 * or was pushed back by hand.
	 */
	private void tryToReset() {
		if (mCurrentPos == 0 && !mRefreshWhenOut
				&& (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIReset(this);
			}
		}
	}

	/**
	 * Moves the header and the content to position to (at least 0) and reports the move. Leaving
	 * the top while idle starts PREPARE.
	 */
	private void movePos(int to) {
		to = Math.max(0, to);
		if (to == mCurrentPos) {
			return;
		}
		int lastPos = mCurrentPos;
		mCurrentPos = to;
		if (mStatus == PTR_STATUS_INIT && lastPos == 0) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIRefreshPrepare(this);
			}
		}
		int change = to - lastPos;
		if (mHeaderView != null) {
			mHeaderView.offsetTopAndBottom(change);
		}
		if (mContent != null) {
			mContent.offsetTopAndBottom(change);
		}
		invalidate();
		float oldPercent = mHeaderHeight == 0 ? 0 : (float) lastPos / mHeaderHeight;
		float currentPercent = mHeaderHeight == 0 ? 0 : (float) to / mHeaderHeight;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIPositionChange(this, mUnderTouch, mStatus, to, lastPos, oldPercent,
					currentPercent);
		}
		tryToReset();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
