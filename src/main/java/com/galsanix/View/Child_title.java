/*
 * Sets up a shared title bar. The init overloads take the title from a string resource, the intent
 * extra "title" or a plain string, and all of them end in the string version. That version themes
 * the bar from the "changetheme" preferences, sets the title and makes the left button finish the
 * activity with an exit animation.
 */
package com.galsanix.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

public class Child_title {
	public static TextView Title;
	public static TextView Title_left;
	public static TextView Title_right;

	public static View title_layout;

	public static void init(final Activity c1, int resId) {
		init(c1, c1.getString(resId));
	}

	public static void init(final Activity c1, Intent it) {
		init(c1, it.getStringExtra("title"));
	}

	public static void init(final Activity c1, String title) {
		SharedPreferences s = c1.getSharedPreferences("changetheme",
				Context.MODE_PRIVATE);
		title_layout = c1.findViewById(R.id.title_layout);
		title_layout
				.setBackgroundResource(SettingThemeActivity.layoutsetbg(s));
		Title = (TextView) c1.findViewById(R.id.title);
		Title_left = (TextView) c1.findViewById(R.id.leftbtn);
		Title_right = (TextView) c1.findViewById(R.id.rightbtn);
		Title.setText(title);
		Title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c1.finish();
				c1.overridePendingTransition(R.anim.activity_out_two,
						R.anim.activity_out_one);
			}
		});

	}

	/**
	 * Title_right is only assigned in init, so init must be called for the current layout before
	 * this; each call replaces the previous right-button listener.
	 */
	public static void initright(final TRightBtnListener l) {
		Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClickYes(v);
			}
		});
	}

	public interface TRightBtnListener {
		void onClickYes(View v);
	}
}
