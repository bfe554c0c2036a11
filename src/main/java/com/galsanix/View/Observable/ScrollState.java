package com.galsanix.View.Observable;

/** 
 * Represents a state of Scrollable View. 
 * 说明：可滚动视图 
 */
public enum ScrollState {
	/**
	 * Passed to onUpOrCancelMotionEvent when a scroll gesture ends.
	 */
	STOP, UP, DOWN
}
