/*
 * Shows an about screen: it applies the saved theme to its header, body, contact texts and
 * dividers, shows the installed version name, staggers an entry animation over six item layouts,
 * and opens the phone dialer for one of three contact numbers when a contact text is tapped.
 * onCreate binds the views first and then themes them, because theming writes to the view fields
 * that binding fills. A single onClick handles the three contact texts and the return button.
 */
package com.galsanix.activity.Page2Child;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.MyToast;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

public class SettingAbountActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView call1, call2, call3, app_version;
	private LinearLayout layout_top, layout_center;
	private Button returnbtn;
	private View divider1, divider2;
	final long ANIMATION_DURATION = 700;
	final long ANIMATION_OFFSET = 500;
	private int[] mAnimationViewIds = new int[] { R.id.layout_1, R.id.layout_2,
			R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout_view3_abount);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// Must run before loadtheme, which dereferences the views found here.
		findviews();
		loadtheme();
	}

	private void findviews() {
		layout_top = (LinearLayout) findViewById(R.id.setting_abount_linear_top);
		layout_center = (LinearLayout) findViewById(R.id.setting_about_mainbg);
		returnbtn = (Button) findViewById(R.id.abount_returnbtn);
		call1 = (TextView) findViewById(R.id.call1);
		call2 = (TextView) findViewById(R.id.call2);
		call3 = (TextView) findViewById(R.id.call3);
		app_version = (TextView) findViewById(R.id.app_version);
		divider1 = (View) findViewById(R.id.divider1);
		divider2 = (View) findViewById(R.id.divider2);
		call1.setOnClickListener(this);
		call2.setOnClickListener(this);
		call3.setOnClickListener(this);
		returnbtn.setOnClickListener(this);

	}

	private void loadtheme() {
		// The theme choice is read from the changetheme preferences file in private mode (0), and
		// that same object is handed to each SettingThemeActivity helper below.
		SharedPreferences shared = getSharedPreferences("changetheme", 0);
		layout_top.setBackgroundResource(SettingThemeActivity.layoutsetbg(shared));
		layout_center.setBackgroundResource(SettingThemeActivity.mainpagelayoutsetbg(shared));
		// querybtnsetbg returns a colour string that Color.parseColor turns into an int;
		// parseColor throws IllegalArgumentException for a string it cannot read.
		call1.setTextColor(Color.parseColor(SettingThemeActivity.querybtnsetbg(shared, SettingThemeActivity.colorId)));
		call2.setTextColor(Color.parseColor(SettingThemeActivity.querybtnsetbg(shared, SettingThemeActivity.colorId)));
		call3.setTextColor(Color.parseColor(SettingThemeActivity.querybtnsetbg(shared, SettingThemeActivity.colorId)));

		divider1.setBackgroundColor(Color.parseColor(SettingThemeActivity.querybtnsetbg(shared,
				SettingThemeActivity.colorId)));
		divider2.setBackgroundColor(Color.parseColor(SettingThemeActivity.querybtnsetbg(shared,
				SettingThemeActivity.colorId)));
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Prefixes the version name with V, so a versionName of 2.0 shows as V2.0.
		app_version.setText("V" + info.versionName);

		for (int i = 0; i < mAnimationViewIds.length; i++) {
			// A fresh Animation is loaded for each view because each one needs its own start
			// offset.
			Animation animation = AnimationUtils.loadAnimation(
					SettingAbountActivity.this, R.anim.setting_abount_items);
			animation.setDuration(ANIMATION_DURATION);
			// Item i starts 500 ms times i after the first, so the six items start at 0, 500,
			// 1000, 1500, 2000 and 2500 ms, and with 700 ms each the last one finishes at 3200 ms.
			animation.setStartOffset(ANIMATION_OFFSET * i);
			findViewById(mAnimationViewIds[i]).startAnimation(animation);
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// Each contact text builds a tel: URI from its own string resource and opens it with
		// ACTION_DIAL, which fills in the dialer without placing the call, then shows the
		// working-hours string with duration 1800.
		switch (v.getId()) {
		case R.id.abount_returnbtn:
			finish();
			break;
		case R.id.call1:
			String jishuPhone = getResources().getString(
					R.string.setting_abount_technology_phone);
			Uri uri = Uri.parse("tel:" + jishuPhone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			com.galsanix.Util.MyToast.show(SettingAbountActivity.this,
					R.string.setting_abount_worktime, 1800);
			break;
		case R.id.call2:
			String xiaoshouPhone1 = getResources().getString(
					R.string.setting_abount_consulting_phone);
			Uri uri1 = Uri.parse("tel:" + xiaoshouPhone1);
			Intent intent1 = new Intent(Intent.ACTION_DIAL, uri1);
			startActivity(intent1);
			com.galsanix.Util.MyToast.show(SettingAbountActivity.this,
					R.string.setting_abount_worktime, 1800);
			break;
		case R.id.call3:
			String xiaoshouPhone2 = getResources().getString(
					R.string.setting_abount_consulting_phone2);
			Uri uri2 = Uri.parse("tel:" + xiaoshouPhone2);
			Intent intent2 = new Intent(Intent.ACTION_DIAL, uri2);
			startActivity(intent2);
			MyToast.show(SettingAbountActivity.this,
					R.string.setting_abount_worktime, 1800);
			break;

		default:
			break;
		}
	}

}
