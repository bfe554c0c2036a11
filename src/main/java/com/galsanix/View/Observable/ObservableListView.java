package com.galsanix.View.Observable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports its scrolling to an ObservableScrollViewCallbacks. ListView moves its
 * rows rather than its own scroll position, so the vertical scroll is worked out from the row
 * heights seen so far: the heights of the rows above the first visible one, plus dividers, plus
 * how far that row is pushed above the top.
 */
public class ObservableListView extends ListView implements Scrollable {
	private ObservableScrollViewCallbacks mCallbacks;
	private ViewGroup mTouchInterceptionViewGroup;
	/**
	 * Heights of the rows by position, recorded while they are on screen.
	 */
	private SparseIntArray mChildrenHeights = new SparseIntArray();
	private int mScrollY;
	private int mPrevScrollY;
	private ScrollState mScrollState;
	private boolean mFirstScroll;
	private boolean mDragging;
	/**
	 * True once the interception view group has taken over the current gesture.
	 */
	private boolean mIntercepted;

	public ObservableListView(Context context) {
		super(context);
		init();
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				reportScroll();
			}
		});
	}

	@Override
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks = listener;
	}

	/**
	 * Puts the row at y / (first row's height) at the top, pushed up by the remainder, so rows of
	 * equal height land exactly at scroll y.
	 */
	@Override
	public void scrollVerticallyTo(int y) {
		View firstVisibleChild = getChildAt(0);
		if (firstVisibleChild != null) {
			int baseHeight = firstVisibleChild.getHeight() + getDividerHeight();
			if (baseHeight > 0) {
				setSelectionFromTop(y / baseHeight, -(y % baseHeight));
			}
		}
	}

	@Override
	public int getCurrentScrollY() {
		return mScrollY;
	}

	/**
	 * viewGroup must be an ancestor of this list. During a drag it is offered each move through
	 * its onInterceptTouchEvent; once it accepts, the list drops the gesture and the rest of it is
	 * dispatched to viewGroup instead.
	 */
	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		mTouchInterceptionViewGroup = viewGroup;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A row usually takes the down event, so it is only seen here.
			mFirstScroll = mDragging = true;
			mScrollState = null;
			if (mCallbacks != null) {
				mCallbacks.onDownMotionEvent();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mIntercepted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchInterceptionViewGroup != null) {
				MotionEvent event = toInterceptionViewGroup(ev);
				if (mIntercepted) {
					mTouchInterceptionViewGroup.dispatchTouchEvent(event);
					event.recycle();
					return true;
				}
				if (mTouchInterceptionViewGroup.onInterceptTouchEvent(event)) {
					mIntercepted = true;
					// The list cancels its own drag, and the view group gets the gesture as if
					// it had started here.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					MotionEvent down = MotionEvent.obtain(event);
					down.setAction(MotionEvent.ACTION_DOWN);
					mTouchInterceptionViewGroup.dispatchTouchEvent(down);
					down.recycle();
					mTouchInterceptionViewGroup.dispatchTouchEvent(event);
					event.recycle();
					return true;
				}
				event.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean intercepted = mIntercepted;
			if (intercepted) {
				MotionEvent event = toInterceptionViewGroup(ev);
				mTouchInterceptionViewGroup.dispatchTouchEvent(event);
				event.recycle();
				mIntercepted = false;
			}
			mFirstScroll = mDragging = false;
			if (mCallbacks != null) {
				mCallbacks.onUpOrCancelMotionEvent(mScrollState == null ? ScrollState.STOP
						: mScrollState);
			}
			mScrollState = null;
			if (intercepted) {
				// The list already had its cancel.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A copy of ev in the coordinates of the interception view group.
	 */
	private MotionEvent toInterceptionViewGroup(MotionEvent ev) {
		float offsetX = 0;
		float offsetY = 0;
		View view = this;
		while (view != null && view != mTouchInterceptionViewGroup) {
			offsetX += view.getLeft() - view.getScrollX();
			offsetY += view.getTop() - view.getScrollY();
			view = (View) view.getParent();
		}
		MotionEvent event = MotionEvent.obtainNoHistory(ev);
		event.offsetLocation(offsetX, offsetY);
		return event;
	}

	/**
	 * Works out the scroll from the visible rows and reports it. A move to a larger scroll (the
	 * content going up) sets ScrollState.UP, a move to a smaller one DOWN; the last of these is
	 * what onUpOrCancelMotionEvent reports.
	 */
	private void reportScroll() {
		if (getChildCount() == 0) {
			return;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			mChildrenHeights.put(firstVisiblePosition + i, getChildAt(i).getHeight());
		}
		View firstVisibleChild = getChildAt(0);
		int skipped = 0;
		for (int i = 0; i < firstVisiblePosition; i++) {
			// A row never seen is taken to be as tall as the first visible one.
			skipped += mChildrenHeights.get(i, firstVisibleChild.getHeight())
					+ getDividerHeight();
		}
		mPrevScrollY = mScrollY;
		mScrollY = skipped - firstVisibleChild.getTop() + getPaddingTop();
		if (mPrevScrollY < mScrollY) {
			mScrollState = ScrollState.UP;
		} else if (mScrollY < mPrevScrollY) {
			mScrollState = ScrollState.DOWN;
		} else if (mScrollState == null) {
			mScrollState = ScrollState.STOP;
		}
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
		}
		mFirstScroll = false;
	}
}
