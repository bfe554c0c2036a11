package com.galsanix.View.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green with the knob on the right when on, grey with the knob
 * on the left when off. A click flips it. Every change, by click or by toggleOn, toggleOff or
 * toggle, is reported to the OnToggleChanged listener.
 */
public class ToggleButton extends View {
	private static final int ON_COLOR = Color.parseColor("#4EBB4E");
	private static final int OFF_COLOR = Color.parseColor("#D6D6D6");
	private static final int KNOB_COLOR = Color.WHITE;

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	public void toggle() {
		setToggle(!toggleOn);
	}

	public void toggleOn() {
		setToggle(true);
	}

	public void toggleOff() {
		setToggle(false);
	}

	private void setToggle(boolean on) {
		toggleOn = on;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	/**
	 * Public so that code holding the button can call it as well as the window.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = h / 2;

		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// The knob sits inside the track, 2 px in from its edge.
		float knobRadius = radius - 2;
		float cx = toggleOn ? left + w - radius : left + radius;
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}
}
