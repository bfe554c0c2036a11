/*
 * Shows a reporting screen with a start/end time header and one of two fragment views, choosing
 * the view from a setting saved in SharedPreferences. onCreate looks up the views, fills the times
 * and title from the launching Intent, then DefaultFrm reads the saved choice (0 or 1), highlights
 * the matching condition label and puts FrameOne or FrameTwo into replace_fra. Both fragments
 * receive the start and end TextViews. Tapping a condition label saves the new choice and swaps
 * the fragment. The query button calls DefaultFrm again, which builds a new fragment from the
 * saved choice and the current time fields.
 */
package com.galsanix.activity.Page1Child.Ktv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.HeadTime;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page1Child.Ktv.BargainSalesFrm.FrameOne;
import com.galsanix.activity.Page1Child.Ktv.BargainSalesFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Activity_ktv_tjspxs extends SwipeBackActivity implements
		View.OnClickListener {
	/* 页面基本*/
	private Activity context;
	private RelativeLayout TheStatusBar;// 状态栏
	private Button Finishbtn;// 返回按钮
	private TextView AcitvityTitle;// 页面标题
	private SharedPreferences Shared;// 主题功能
	/* 左处*/
	private Button Querybtn;// 查询按钮
	private TextView StartTime, EndTime;// 开始与结束时间
	private Button QuickTime;// 快捷时间

	private TextView TJquety0, TJquety1;// 两种不同选择
	/* 记忆数据*/
	static String TJQ_TABLENAME = "ktv_kzfx";
	/**
	 * Assigned in DefaultFrm, not findview; it keeps 0 or 1 under SD_KEY, so the last chosen view
	 * comes back after the activity is recreated.
	 */
	private SharedPreferences TJQ_shared;// 条件
	static String SD_KEY = "ptr8";
	/**
	 * Set in DefaultFrm; the condition cases in onClick use it, so they depend on DefaultFrm
	 * having run once in onCreate.
	 */
	private FragmentManager mFM = null;// Fm布局管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_bargainsales_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// Must run before init and DefaultFrm, because both write into the views it looks up.
		findview();
		init();
		DefaultFrm();
	}

	private void findview() {
		/* 页面基本*/
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.bargainsales_thestatusbar);// 状态栏
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.bargainsales_returnbtn);// 返回按钮
		AcitvityTitle = (TextView) findViewById(R.id.bargainsales_title);// 页面标题
		/* 左处*/
		Querybtn = (Button) findViewById(R.id.bargainsales_query);// 查询按钮
		StartTime = (TextView) findViewById(R.id.bargainsales_starttime);// 开始时间
		EndTime = (TextView) findViewById(R.id.bargainsales_endtime);// 结束时间
		QuickTime = (Button) findViewById(R.id.bargainsales_quicktime);// 快捷时间
		/* 查询条件*/
		TJquety0 = (TextView) findViewById(R.id.tiaojian1_query);// 条件1
		TJquety1 = (TextView) findViewById(R.id.tiaojian2_query);// 条件2
		/* 左处*/
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		/* 条件*/
		TJquety0.setOnClickListener(this);
		TJquety1.setOnClickListener(this);
	}

	// 基本页面数据配置
	private void init() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}

	// 初始化默认片段
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void DefaultFrm() {
		/* 读取已保存的条件*/
		TJQ_shared = this.getSharedPreferences(TJQ_TABLENAME, 0);
		// Defaults to 0 when nothing is saved, so a first visit highlights condition 1 and shows
		// FrameOne. Any other stored value matches neither branch, and the container keeps what it
		// already holds.
		int LX = TJQ_shared.getInt(SD_KEY, 0);
		mFM = this.getFragmentManager();
		FragmentTransaction transaction = mFM.beginTransaction();
		if (LX == 0) {
			/* 条件颜色*/
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			/* 显示帧*/
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			// replace removes the fragment already in replace_fra, so repeated queries swap the
			// view instead of stacking fragments.
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit();
		} else if (LX == 1) {
			/* 条件颜色*/
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			/* 显示帧*/
			FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f2);
			transaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiaojian1_query:// 条件1
			// 颜色变化
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			// sharepreferences存储
			SharedPreferences.Editor ed0 = TJQ_shared.edit();
			// commit writes synchronously, so a later query press, which rereads the value through
			// DefaultFrm, rebuilds this same view.
			ed0.putInt(SD_KEY, 0);
			ed0.commit();
			// 传递参数
			FragmentTransaction transaction1 = mFM.beginTransaction();// 开启一个事务
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			// 使用replace()方法来把帧片段和帧容器替换起来
			transaction1.replace(R.id.replace_fra, f1);
			transaction1.commit();
			break;
		case R.id.tiaojian2_query:// 条件2
			// 颜色变化
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			// sharepreferences存储
			SharedPreferences.Editor ed1 = TJQ_shared.edit();
			ed1.putInt(SD_KEY, 1);
			ed1.commit();
			// 传递参数
			FragmentTransaction transaction2 = mFM.beginTransaction();// 开启一个事务
			FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
			// 使用replace()方法来把帧片段和帧容器替换起来
			transaction2.replace(R.id.replace_fra, f2);
			transaction2.commit();
			break;
		case R.id.bargainsales_returnbtn:
			this.finish();
			break;
		case R.id.bargainsales_query:// 查询
			DefaultFrm();
			break;
		case R.id.bargainsales_starttime:
			// The HeadTime dialogs only change the TextViews; the data shown changes only after a
			// query press or a condition tap.
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.bargainsales_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.bargainsales_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}

}
