/*
 * Hosts one of two fragments, FrameOne or FrameTwo, for a date range, chosen by two tab-like text
 * views. The choice is saved as 0 or 1 in the "KF_kzfx" preferences under SD_KEY, so reopening the
 * screen or pressing query rebuilds the last chosen fragment. Each fragment is given the StartTime
 * and EndTime views themselves. findview wires the views, fills them from the Intent, and only
 * then calls DefaultFrm.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.HeadTime;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page1Child.Kf.GiveFileFrm.FrameOne;
import com.galsanix.activity.Page1Child.Kf.GiveFileFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
public class Activity_kf_zdqk extends SwipeBackActivity implements View.OnClickListener {
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	
	// 返回按钮
	private Button Finishbtn;
	// 标题
	private TextView AcitvityTitle;
	/**
	 * Assigned only in DefaultFrm. The tab clicks use it and mFM, so both need the DefaultFrm call
	 * made from onCreate.
	 */
	SharedPreferences TJQ_shared;
	// 開始时间、結束時間
	private TextView StartTime;
	private TextView EndTime;

	// 快捷時間
	private Button QuickTime;
	// 查询按钮
	private Button Querybtn;

	// 查询条件1、2
	private TextView TJquety0, TJquety1;
	// 碎片管理
	private FragmentManager mFM = null;
	/**
	 * Preference key holding the selected tab, 0 or 1.
	 */
	static String SD_KEY = "ptr9";

	// 活动上下文
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_givefile_kf);
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
	}

	@SuppressLint("NewApi")
	private void findview() {
		Shared = getSharedPreferences("changetheme", 0);
		// 顶部栏
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		// 返回按钮
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		// 活动标题
		AcitvityTitle = (TextView) findViewById(R.id.title);

		// 開始时间、結束時間
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		// 快捷時間
		QuickTime = (Button) findViewById(R.id.quicktime);
		// 查询按钮
		Querybtn = (Button) findViewById(R.id.query);

		// 查询条件1、2
		TJquety0 = (TextView) findViewById(R.id.tiaojian1_query);
		TJquety1 = (TextView) findViewById(R.id.tiaojian2_query);

		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);

		TJquety0.setOnClickListener(this);
		TJquety1.setOnClickListener(this);

		// 解析上一个Activity所传过来的数据
		IntentPr();

		// 设置默认的碎片
		DefaultFrm();
	}

	// 解析上一个Activity所传过来的数据
	private void IntentPr() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");

		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}

	@TargetApi(11)
	private void DefaultFrm() {
		TJQ_shared = getSharedPreferences("KF_kzfx", 0);

		// With nothing saved this reads 0, so FrameOne is shown. Any value other than 0 or 1
		// matches neither branch and leaves the container and colors unchanged.
		int LX = TJQ_shared.getInt(SD_KEY, 0);

		mFM = getFragmentManager();
		FragmentTransaction transaction = mFM.beginTransaction();

		if (LX == 0) {
			TJquety0.setTextColor(this.getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(this.getResources().getColorStateList(
					R.color.color_gray777777));
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			// replace swaps out whatever fragment is in replace_fra. A new instance is built on
			// every call.
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit();
		} else if (LX == 1) {
			TJquety0.setTextColor(this.getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(this.getResources().getColorStateList(
					R.color.color_blue2663ff));
			FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f2);
			transaction.commit();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:// 返回按钮
			finish();
			break;
		case R.id.query:// 查询按钮
			// Querying re-reads the saved choice and builds a fresh fragment of the selected kind,
			// instead of telling the current fragment to reload.
			DefaultFrm();
			break;
		case R.id.starttime:// 開始时间
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:// 結束時間
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:// 快捷時間
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		case R.id.tiaojian1_query:// 条件一查找
			TJquety0.setTextColor(this.getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(this.getResources().getColorStateList(
					R.color.color_gray777777));

			// 记录所查询的条件
			SharedPreferences.Editor ed0 = TJQ_shared.edit();
			ed0.putInt(SD_KEY, 0);
			ed0.commit();

			FragmentTransaction transaction1 = mFM.beginTransaction();
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			transaction1.replace(R.id.replace_fra, f1);
			transaction1.commit();

			break;
		case R.id.tiaojian2_query:// 条件二查找
			TJquety0.setTextColor(this.getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(this.getResources().getColorStateList(
					R.color.color_blue2663ff));

			// 记录所查询的条件
			SharedPreferences.Editor ed1 = TJQ_shared.edit();
			ed1.putInt(SD_KEY, 1);
			ed1.commit();

			FragmentTransaction transaction2 = mFM.beginTransaction();
			FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
			transaction2.replace(R.id.replace_fra, f2);
			transaction2.commit();

			break;
		default:
			break;
		}
	}
}
