/*
 * Shows one of four statistics fragments for a date range and lets the user switch between them.
 * onCreate calls findview, which fills the title and date views from the launching Intent and then
 * calls DefaultFrm. DefaultFrm reads a stored index from preferences, sets the condition label and
 * replaces the container with the matching fragment. Each fragment receives the two date
 * TextViews, so it sees whatever dates the pickers have set. Picking from the condition dialog
 * saves the new index and swaps the fragment. MyDialoglist uses TJQ_shared and mFM, which
 * DefaultFrm assigns, so DefaultFrm must run before any dialog choice.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.HeadTime;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page1Child.Kf.RoomsAnalsisFrm.FrameFour;
import com.galsanix.activity.Page1Child.Kf.RoomsAnalsisFrm.FrameOne;
import com.galsanix.activity.Page1Child.Kf.RoomsAnalsisFrm.FrameThree;
import com.galsanix.activity.Page1Child.Kf.RoomsAnalsisFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
public class Activity_kf_fwfx extends SwipeBackActivity implements
		View.OnClickListener {

	//声明控件
	private Button Finishbtn, Querybtn;
	private TextView AcitvityTitle, StartTime, EndTime;
	private Activity context;
	/**
	 * Assigned in DefaultFrm and read by MyDialoglist, so it stays null until DefaultFrm has run
	 * once.
	 */
	private SharedPreferences TJQ_shared;
	private SharedPreferences Shared;
	private Button QuickTime;
	private RelativeLayout TheStatusBar;
	// 调条件1控件
	private LinearLayout TJquety0;
	private TextView TJtext0;
	/**
	 * Obtained in DefaultFrm; each new transaction in the dialog listener begins from it.
	 */
	private FragmentManager mFM = null;

	/**
	 * Key in the "KF_kzfx" preferences holding the selected index, which DefaultFrm and
	 * MyDialoglist expect to be 0 to 3.
	 */
	private static String SD_KEY = "ptr19";

	/**
	 * Index order matters: position 0 goes with FrameOne through 3 with FrameFour, and the
	 * dialog's which argument uses these same positions.
	 */
	private String[] tj_item = { "房类统计", "出租类型统计", "客户来源统计", "客户类型统计" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_roomsanalysis_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
	}

	private void findview() {
		// The "changetheme" preferences are passed to SettingThemeActivity.layoutsetbg, whose
		// result is used as the status bar's background resource.
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);// 状态栏整体布局
		TheStatusBar
				.setBackgroundResource(SettingThemeActivity
						.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		Querybtn = (Button) findViewById(R.id.query);// 查询
		// 调条件
		TJquety0 = (LinearLayout) findViewById(R.id.tiaojian1_query);
		TJtext0 = (TextView) findViewById(R.id.tiaojian1_tv);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		TJquety0.setOnClickListener(this);
		// IntentPr must come first so the date views already hold the Intent's dates when
		// DefaultFrm hands them to a fragment.
		IntentPr();
		DefaultFrm();
	}

	private void IntentPr() {
		Intent it = getIntent();
		// getStringExtra returns null for an absent extra, and that null is what gets set on the
		// view.
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void DefaultFrm() {
		TJQ_shared = getSharedPreferences("KF_kzfx", MODE_PRIVATE);
		// Defaults to 0 when nothing is stored, so a first visit shows FrameOne.
		int LX = TJQ_shared.getInt(SD_KEY, 0);
		mFM = getFragmentManager();
		FragmentTransaction transaction = mFM.beginTransaction();
		// If the stored value is outside 0 to 3, no branch runs, so the label and container keep
		// their current content.
		if (LX == 0) {
			TJtext0.setText(tj_item[0]);
			FrameOne f1 = new FrameOne(this.context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit();
		} else if (LX == 1) {
			TJtext0.setText(tj_item[1]);
			FrameTwo f2 = new FrameTwo(this.context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f2);
			transaction.commit();
		} else if (LX == 2) {
			TJtext0.setText(tj_item[2]);
			FrameThree f3 = new FrameThree(this.context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f3);
			transaction.commit();
		} else if (LX == 3) {
			TJtext0.setText(tj_item[3]);
			FrameFour f4 = new FrameFour(this.context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f4);
			transaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			// Builds a fresh fragment for the stored index, so it is created with the dates
			// currently shown.
			DefaultFrm();
			break;
		case R.id.starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		case R.id.tiaojian1_query:
			// The list items are tj_item, and the tapped position goes to MyDialoglist as which.
			Resources res = context.getResources();
			AlertDialog.Builder al = new AlertDialog.Builder(context);
			al.setTitle(res.getString(R.string.Public_select));
			al.setItems(tj_item, new MyDialoglist());
			al.setNegativeButton(res.getString(R.string.Public_cancel), null);
			al.create().show();
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private class MyDialoglist implements DialogInterface.OnClickListener {
		@Override
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences.Editor ed = TJQ_shared.edit();
			FragmentTransaction transaction = mFM.beginTransaction();
			switch (which) {
			case 0:
				TJtext0.setText(tj_item[0]);
				// Example: choosing the third item gives which 2, so 2 is stored and FrameThree is
				// shown; DefaultFrm on the next launch then reads 2.
				ed.putInt(SD_KEY, 0).commit();
				FrameOne f1 = new FrameOne(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f1);
				transaction.commit();
				break;
			case 1:
				TJtext0.setText(tj_item[1]);
				ed.putInt(SD_KEY, 1).commit();
				FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f2);
				transaction.commit();
				break;
			case 2:
				TJtext0.setText(tj_item[2]);
				ed.putInt(SD_KEY, 2).commit();
				FrameThree f3 = new FrameThree(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f3);
				transaction.commit();
				break;
			case 3:
				TJtext0.setText(tj_item[3]);
				ed.putInt(SD_KEY, 3).commit();
				FrameFour f4 = new FrameFour(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f4);
				transaction.commit();
				break;
			default:
				break;
			}
		}
	}

}
