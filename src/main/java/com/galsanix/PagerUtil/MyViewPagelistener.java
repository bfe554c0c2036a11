/*
 * Keeps a two-item bottom menu in step with the selected ViewPager page. The constructor finds the
 * item views in the Activity and highlights item 0 using values that
 * SettingThemeActivity.querybtnsetbg reads from the given SharedPreferences. Each page change then
 * runs onPageSelected, which calls fillview to move the highlight and sets the title TextView. The
 * exit button is shown only while page 1 is selected.
 */
package com.galsanix.PagerUtil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.R;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

public class MyViewPagelistener implements ViewPager.OnPageChangeListener {
	/**
	 * Index 0 is the first menu item and index 1 the second. The constructor replaces these
	 * placeholder arrays with the found views, so findViewById must return real views or the first
	 * setter calls throw.
	 */
	private ImageView[] imageview = new ImageView[2];
	private TextView[] textview = new TextView[2];
	private Resources res;
	private ImageView img1;
	private ImageView img3;
	private TextView text1;
	private TextView text3;
	private TextView MTtv;
	private Button exit;
	private SharedPreferences shared;

	public MyViewPagelistener(Activity context, TextView tv, Button btn,
			SharedPreferences shared) {
		this.shared = shared;
		MTtv = tv;
		exit = btn;
		res = context.getResources();
		img1 = (ImageView) context.findViewById(R.id.mainmenu_img1);
		img3 = (ImageView) context.findViewById(R.id.mainmenu_img3);
		text1 = (TextView) context.findViewById(R.id.mainmenu_text1);
		text3 = (TextView) context.findViewById(R.id.mainmenu_text3);
		imageview = new ImageView[] { img1, img3 };
		textview = new TextView[] { text1, text3 };

		// Item 0 starts highlighted: its background and text color both come from the theme values
		// stored in shared.
		imageview[0].setBackgroundResource(SettingThemeActivity . //首页背景
				 querybtnsetbg(shared,
				 SettingThemeActivity.HomeActivityBottomBtn));
		textview[0]
				.setTextColor(Color . //文字颜色
						parseColor(SettingThemeActivity . 
								 querybtnsetbg(shared,
										SettingThemeActivity.colorId)));

		// Item 1 starts in its normal state, with a fixed drawable and the gray color from
		// resources.
		imageview[1].setBackgroundResource(R.drawable.mainmenu3);
		textview[1].setTextColor(Color.parseColor(res
				.getString(R.color.color_gray3c3c3c)));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			fillview(0);
			// The title uses the platform name stored in HeadPF, wrapped in fixed text, only when
			// one has been set; otherwise it falls back to the app name.
			if(!HeadPF.getSoftName().equals(""))
				MTtv.setText("中顶"+HeadPF.getSoftName()+"查询");
			else
				MTtv.setText(R.string.app_name);

			break;

		case 1:
			fillview(1);

			MTtv.setText(R.string.menu_item3);
			break;
		}
	}

	/**
	 * m is the selected page, 0 or 1. Any other value grays both labels and leaves the backgrounds
	 * and the exit button as they were, because neither branch below runs.
	 */
	public void fillview(int m) {
		for (int i = 0; i < 2; i++) {
			if (i == m) {
				textview[i]
						.setTextColor(Color.parseColor(SettingThemeActivity
								.querybtnsetbg(shared,
										SettingThemeActivity.colorId)));
			} else {
				textview[i].setTextColor(Color.parseColor(res
						.getString(R.color.color_gray3c3c3c)));
			}

			if (m == 0) {

				imageview[0].setBackgroundResource(SettingThemeActivity . 
						 querybtnsetbg(shared,
						 SettingThemeActivity.HomeActivityBottomBtn)); //首页背景(高亮)
				imageview[1].setBackgroundResource(R.drawable.mainmenu3); //设置背景

				exit.setVisibility(View.GONE);
			} else if (m == 1) {

				imageview[0].setBackgroundResource(R.drawable.mainmenu2); //首页背景(常规)
				imageview[1].setBackgroundResource(SettingThemeActivity . 
						 querybtnsetbg(shared,
						 SettingThemeActivity.HomeActivityBottomBtnOther)); //设置背景(高亮)

				exit.setVisibility(View.VISIBLE);
			}
		}
	}
}
