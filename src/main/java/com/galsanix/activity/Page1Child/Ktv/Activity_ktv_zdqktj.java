/*
 * Shows one of two statistics fragments, FrameOne or FrameTwo, under a shared date-range header,
 * and switches between them with two condition tabs. The selected tab is saved as 0 or 1 under
 * SD_KEY in the TJQ_TABLENAME preferences and restored by DefaultFrm when the screen opens. Each
 * fragment receives the start and end TextViews themselves. The query button and tab taps rebuild
 * the fragment, which picks up the current range. findview loads the Intent values before building
 * the first fragment.
 */
package com.galsanix.activity.Page1Child.Ktv;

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
import com.galsanix.activity.Page1Child.Ktv.GiveFileFrm.FrameOne;
import com.galsanix.activity.Page1Child.Ktv.GiveFileFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

/**
 * 主管：按条件1/条件2切换显示统计页面（KTV），上次选择的条件保存在SharedPreferences中
 */
@SuppressLint("NewApi")
public class Activity_ktv_zdqktj extends SwipeBackActivity implements View.OnClickListener

{

	/**
	 * Assigned in DefaultFrm during onCreate; the tab handlers depend on it already being set.
	 */
	private FragmentManager mFM = null;
	private Button Finishbtn;// 返回按钮
	private Activity context;// 上下文
	private TextView AcitvityTitle;// “当前Activity名字”（标题：根据传参改变）
	private Button Querybtn;// "查询”按钮
	private TextView StartTime;// “开始时间”
	private TextView EndTime;// “结束时间”
	private Button QuickTime;// “时间段”快捷筛选按钮
	private TextView TJquety0, TJquety1;// 条件1条件2

	/**
	 * Opened in DefaultFrm, so the tab handlers can only write the choice after that first call.
	 */
	SharedPreferences TJQ_shared;// 上次点击"条件1/2"
	static String TJQ_TABLENAME = "ktv_kzfx";// 控制分析-条件（0/1）
	/**
	 * Stores 0 for condition 1 or 1 for condition 2.
	 */
	static String SD_KEY = "ptr10";// 控制分析-条件（0/1）

	private SharedPreferences Shared;// 主题皮肤SharedPreferences
	private RelativeLayout TheStatusBar;// 供"主题皮肤变色"用到的状态栏参数

	/**
	 * 创建（固定代码）
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_givefile_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);

		context = this;// 上下文
		// findview also loads the Intent extras and shows the first fragment.
		findview();// 获取界面所需要的元素
	}

	/**
	 * 获取界面所需要的元素
	 */
	@SuppressLint("NewApi")
	private void findview() 
	{
		// 供"主题皮肤变色"用到的状态栏参数
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));

		Finishbtn = (Button) findViewById(R.id.returnbtn);// “返回”按钮
		AcitvityTitle = (TextView) findViewById(R.id.title);// “当前Activity名字”（标题：根据传参改变）
		StartTime = (TextView) findViewById(R.id.starttime);// “开始时间”
		EndTime = (TextView) findViewById(R.id.endtime);// “结束时间”
		QuickTime = (Button) findViewById(R.id.quicktime);// “时间段快捷选择”
		Querybtn = (Button) findViewById(R.id.query);// “查询”按钮

		TJquety0 = (TextView) findViewById(R.id.tiaojian1_query);// 条件1
		TJquety1 = (TextView) findViewById(R.id.tiaojian2_query);// 条件2

		Finishbtn.setOnClickListener(this);// “返回”按钮
		StartTime.setOnClickListener(this);// “开始时间”
		EndTime.setOnClickListener(this);// “结束时间”
		QuickTime.setOnClickListener(this);// “时间段快捷选择”
		Querybtn.setOnClickListener(this);// “查询”按钮

		TJquety0.setOnClickListener(this);// 条件1
		TJquety1.setOnClickListener(this);// 条件2

		// 通用-公共代码--------------------------------------------------------------------
		IntentPr();// 获取Intent传参
		DefaultFrm();// 默认Frm
	}

	/**
	 * 获取Intent传参("标题/开始时间/结束时间")------------------------------------------
	 */
	private void IntentPr() 
	{
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

	}

	/**
	 * 默认初始化frame
	 */
	@TargetApi(11)
	private void DefaultFrm() 
	{

		TJQ_shared = getSharedPreferences(TJQ_TABLENAME, MODE_PRIVATE);
		// Defaults to 0 when nothing is saved. A stored value other than 0 or 1 adds no fragment.
		int LX = TJQ_shared.getInt(SD_KEY, 0);

		mFM = getFragmentManager();
		// replace swaps whatever fragment currently fills replace_fra, so repeated calls do not
		// stack fragments.
		FragmentTransaction transaction = mFM.beginTransaction();
		if (LX == 0) 
		{
			// Blue marks the active tab and gray the other, matching the saved choice.
			TJquety0.setTextColor(this.getResources().getColorStateList(R.color.color_blue2663ff));
			TJquety1.setTextColor(this.getResources().getColorStateList(R.color.color_gray777777));

			// The fragment gets the TextView objects rather than their text, so it reads whatever
			// range they hold.
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit();
		} 
		else if (LX == 1)
		{
			TJquety0.setTextColor(this.getResources().getColorStateList(R.color.color_gray777777));
			TJquety1.setTextColor(this.getResources().getColorStateList(R.color.color_blue2663ff));

			FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f2);
			transaction.commit();
		}
	}

	/**
	 * 点击事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:// “返回”按钮
			finish();
			break;

		case R.id.query:// 查询(按钮)
			// Rebuilds the fragment for the saved tab with a fresh instance, so it reads the
			// current time fields again.
			DefaultFrm();
			break;

		case R.id.starttime:// 时间段"开始时间"------------------------------
			HeadTime.ShowStartAialog(this, StartTime);
			break;

		case R.id.endtime:// 时间段"结束时间"------------------------------
			HeadTime.ShowEndAialog(this, EndTime);
			break;

		case R.id.quicktime:// “时间段”快捷选择-----------------------
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;

		case R.id.tiaojian1_query:// 条件1------------------------------
			TJquety0.setTextColor(this.getResources().getColorStateList(R.color.color_blue2663ff));
			TJquety1.setTextColor(this.getResources().getColorStateList(R.color.color_gray777777));

			// 记录
			SharedPreferences.Editor ed0 = TJQ_shared.edit();
			ed0.putInt(SD_KEY, 0);
			// commit writes synchronously, so a following query press through DefaultFrm already
			// sees 0.
			ed0.commit();

			FragmentTransaction transaction1 = mFM.beginTransaction();

			// A new instance each time, built from the current time views.
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);

			transaction1.replace(R.id.replace_fra, f1);
			transaction1.commit();

			break;

		case R.id.tiaojian2_query:// 条件2------------------------------
			TJquety0.setTextColor(this.getResources().getColorStateList(R.color.color_gray777777));
			TJquety1.setTextColor(this.getResources().getColorStateList(R.color.color_blue2663ff));

			// 记录
			SharedPreferences.Editor ed1 = TJQ_shared.edit();
			ed1.putInt(SD_KEY, 1);
			// Saved before the swap, so reopening the screen or pressing query restores condition
			// 2.
			ed1.commit();

			FragmentTransaction transaction2 = mFM.beginTransaction();
			// Same as the condition 1 branch, but builds FrameTwo into the same container.
			FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
			transaction2.replace(R.id.replace_fra, f2);
			transaction2.commit();
			break;
		default:
			break;
		}
	}

}
