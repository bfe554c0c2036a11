/*
 * Hosts one of two fragments, FrameOne or FrameTwo, in replace_fra for a start–end time range,
 * with two tab labels that choose between them. The choice is stored as 0 or 1 under ptr10 in the
 * tyg_kzfx preferences, so the last tab picked is shown again on the next visit. DefaultFrm reads
 * it at start and on each query tap. Each fragment is built with the activity and the two time
 * TextViews, and a tab tap or query replaces the current fragment with a new instance.
 */
package com.galsanix.activity.Page1Child.Tyg;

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
import com.galsanix.activity.Page1Child.Tyg.GiveFileFrm.FrameOne;
import com.galsanix.activity.Page1Child.Tyg.GiveFileFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
public class Activity_tyg_zdqktj extends SwipeBackActivity implements View.OnClickListener {
	private RelativeLayout TheStatusBar;
	private Button Querybtn;// 查询
	private Button QuickTime;// 快速选择时间
	private TextView StartTime;
	private TextView EndTime;
	private TextView AcitvityTitle;
	private Button Finishbtn;
	private TextView TJquety0, TJquety1;

	private SharedPreferences Shared;
	/**
	 * Opened by DefaultFrm, which findview calls last, so it and mFM are set before any tab tap
	 * reaches onClick.
	 */
	SharedPreferences TJQ_shared;
	private Activity context;
	/**
	 * Preference file and key that hold the selected tab: 0 for FrameOne and 1 for FrameTwo. A
	 * missing value reads as 0.
	 */
	static String TJQ_TABLENAME="tyg_kzfx";
	static String SD_KEY="ptr10";

	private FragmentManager mFM = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_givefile_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
	}

	@SuppressLint("NewApi")
	private void findview() {
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar
				.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		Querybtn = (Button) findViewById(R.id.query);
		TJquety0 = (TextView) findViewById(R.id.tiaojian1_query);
		TJquety1 = (TextView) findViewById(R.id.tiaojian2_query);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		TJquety0.setOnClickListener(this);
		TJquety1.setOnClickListener(this);
		// IntentPr runs first, so the time fields hold the passed range before DefaultFrm builds
		// the first fragment with them.
		IntentPr();
		DefaultFrm();
	}

	private void IntentPr() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}

	@TargetApi(11) //在11时候才出现 FragmentManager
	private void DefaultFrm() {
		TJQ_shared = getSharedPreferences(TJQ_TABLENAME, 0);
		// A stored value other than 0 or 1 matches neither branch, which leaves both tab colours
		// and the container untouched.
		int LX = TJQ_shared.getInt(SD_KEY, 0);
		mFM = getFragmentManager();
		FragmentTransaction transaction = mFM.beginTransaction();
		// The selected tab's label turns blue and the other turns grey.
		if (LX == 0) {
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit();
		} else if (LX == 1) {
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(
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
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			// Query keeps the stored tab and swaps in a new instance of that tab's fragment, built
			// with the same time views.
			DefaultFrm();
			break;
		case R.id.starttime:
			HeadTime.ShowStartAialog(Activity_tyg_zdqktj.this, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(Activity_tyg_zdqktj.this, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(Activity_tyg_zdqktj.this, StartTime,
					EndTime);
			break;
		case R.id.tiaojian1_query:
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			// commit writes the choice synchronously before the fragment is swapped, so a later
			// query or a new visit shows this tab.
			SharedPreferences.Editor ed0 = TJQ_shared.edit();
			ed0.putInt(SD_KEY, 0);
			ed0.commit();
			FragmentTransaction transaction1 = mFM.beginTransaction();
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			transaction1.replace(R.id.replace_fra, f1);
			transaction1.commit();
			break;
		case R.id.tiaojian2_query:
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			// Same steps as the first tab, with value 1 and FrameTwo.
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
