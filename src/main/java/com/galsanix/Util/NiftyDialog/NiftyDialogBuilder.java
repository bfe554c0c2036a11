package com.galsanix.Util.NiftyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsanix.R;

/**
 * A dialog with a title, a message and up to two buttons (R.id.button1 and R.id.button2), played
 * in with an Effectstype animation. The with* and set* methods return this so calls can be
 * chained. A button shows only once its text is set.
 */
public class NiftyDialogBuilder extends Dialog {
	private View mDialogView;
	private TextView mTitle;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;
	private Effectstype type;
	private int mDuration = 700;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		// Inflated against a parent so the layout's own width is kept.
		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.nifty_dialog_layout, new FrameLayout(context), false);
		mTitle = (TextView) mDialogView.findViewById(R.id.title);
		mMessage = (TextView) mDialogView.findViewById(R.id.message);
		mButton1 = (Button) mDialogView.findViewById(R.id.button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.button2);
		setContentView(mDialogView, mDialogView.getLayoutParams());
		// The effect starts once the window is up, so it is seen from its first frame.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (type != null) {
					type.start(mDialogView, mDuration);
				}
			}
		});
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	/**
	 * colorString is parsed by Color.parseColor, for example "#000000".
	 */
	public NiftyDialogBuilder withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	/**
	 * Sets the background of both buttons.
	 */
	public NiftyDialogBuilder withButtonDrawable(int resid) {
		mButton1.setBackgroundResource(resid);
		mButton2.setBackgroundResource(resid);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	/**
	 * Length of the entrance effect in ms.
	 */
	public NiftyDialogBuilder withDuration(int duration) {
		mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}
}
