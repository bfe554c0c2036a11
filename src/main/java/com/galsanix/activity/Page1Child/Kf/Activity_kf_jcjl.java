/*
 * Shows one of eight record-query fragments in the R.id.replace_fra container, picking it by an
 * index saved under SD_KEY in the "KF_kzfx" preferences, where 0 is the default. onCreate lays out
 * the views, findview copies the intent's start time, end time and title into them, and then
 * DefaultFrm loads the fragment for the saved index. Choosing an item in the condition dialog
 * saves the new index and swaps the fragment at once. The query button reruns DefaultFrm, which
 * builds a new fragment for the saved index. The fragments receive the two time TextViews
 * themselves, which HeadTime dialogs edit, rather than copies of their text.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameEight;
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameFive;
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameFour;
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameOne;
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameSeven;
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameSix;
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameThree;
import com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Activity_kf_jcjl extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * This activity, kept as a field so the fragments, the dialog builder and the inner listener
	 * can all use it.
	 */
	private Activity context;
	private TextView AcitvityTitle, StartTime, EndTime, TJtext0;
	private Button Finishbtn, QuickTime, Querybtn;
	private LinearLayout TJquety0;
	private FragmentManager mFM = null;

	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared, TJQ_shared;

	/**
	 * Labels in a fixed order: index i is the value saved under SD_KEY, the dialog row number, and
	 * the fragment in the order FrameOne to FrameEight. A new entry needs a branch in both
	 * DefaultFrm and MyDialoglist.
	 */
	private String[] tj_item = { "账单优惠", "反结账记录", "换房记录", "先走先结", "先走不结", "部分结账",
			"钟点房转全天房", "其它信息" };
	/**
	 * Static preference key, so every instance of this screen reads and writes the same saved
	 * choice.
	 */
	private static String SD_KEY = "ptr22";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_jichajiluquery_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
	}

	private void findview() {
		Shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		// The status bar background is whatever resource SettingThemeActivity.layoutsetbg returns
		// for the "changetheme" preferences.
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		Querybtn = (Button) findViewById(R.id.query);
		TJquety0 = (LinearLayout) findViewById(R.id.tiaojian1_query);
		TJtext0 = (TextView) findViewById(R.id.tiaojian1_tv);

		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		TJquety0.setOnClickListener(this);
		// IntentPr must run before DefaultFrm so the time views already hold the intent's range
		// when the first fragment is built from them.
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

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void DefaultFrm() {
		// TJQ_shared and mFM are first set here, and MyDialoglist uses both. The condition dialog
		// therefore depends on DefaultFrm having run, which onCreate ensures.
		TJQ_shared = getSharedPreferences("KF_kzfx", Context.MODE_PRIVATE);
		// With nothing saved this yields 0, which shows the first label and FrameOne. A saved
		// value outside 0 to 7 matches no branch, so the label stays as it was and an empty
		// transaction leaves the current fragment in place.
		int LX = TJQ_shared.getInt(SD_KEY, 0);
		mFM = getFragmentManager();
		FragmentTransaction transaction = mFM.beginTransaction();
		if (LX == 0) {
			TJtext0.setText(tj_item[0]);
			// A new fragment is built on every call, even for the same index, so replacing it is
			// how a query refreshes.
			FrameOne f1 = new FrameOne(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f1);
		} else if (LX == 1) {
			TJtext0.setText(tj_item[1]);
			FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f2);
		} else if (LX == 2) {
			TJtext0.setText(tj_item[2]);
			FrameThree f3 = new FrameThree(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f3);
		} else if (LX == 3) {
			TJtext0.setText(tj_item[3]);
			FrameFour f4 = new FrameFour(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f4);
		} else if (LX == 4) {
			TJtext0.setText(tj_item[4]);
			FrameFive f5 = new FrameFive(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f5);
		} else if (LX == 5) {
			TJtext0.setText(tj_item[5]);
			FrameSix f6 = new FrameSix(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f6);
		} else if (LX == 6) {
			TJtext0.setText(tj_item[6]);
			FrameSeven f7 = new FrameSeven(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f7);
		} else if (LX == 7) {
			TJtext0.setText(tj_item[7]);
			FrameEight f8 = new FrameEight(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f8);
		}
		// Runs once whichever branch matched. commit() schedules the transaction rather than
		// running it immediately.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			// Querying reloads the fragment for the saved index, and the new fragment reads
			// whatever times the views show now.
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
			Resources res = context.getResources();
			AlertDialog.Builder al = new AlertDialog.Builder(context);
			al.setTitle(res.getString(R.string.Public_select));
			// Row order equals tj_item order, so the dialog's which argument is directly the
			// index. The cancel button has no listener and only closes the dialog.
			al.setItems(tj_item, new MyDialoglist());
			al.setNegativeButton(res.getString(R.string.Public_cancel), null);
			al.create().show();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class MyDialoglist implements DialogInterface.OnClickListener {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The value is saved with a synchronous commit() before the fragment swap, so a later
			// query through DefaultFrm finds the same index. For example, the third row gives
			// which 2, saves 2, shows tj_item[2] and puts in FrameThree.
			SharedPreferences.Editor ed = TJQ_shared.edit();
			FragmentTransaction transaction = mFM.beginTransaction();
			switch (which) {
			case 0:
				TJtext0.setText(tj_item[0]);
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
			case 4:
				TJtext0.setText(tj_item[4]);
				ed.putInt(SD_KEY, 4).commit();
				FrameFive f5 = new FrameFive(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f5);
				transaction.commit();
				break;
			case 5:
				TJtext0.setText(tj_item[5]);
				ed.putInt(SD_KEY, 5).commit();
				FrameSix f6 = new FrameSix(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f6);
				transaction.commit();
				break;
			case 6:
				TJtext0.setText(tj_item[6]);
				ed.putInt(SD_KEY, 6).commit();
				FrameSeven f7 = new FrameSeven(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f7);
				transaction.commit();
				break;
			case 7:
				TJtext0.setText(tj_item[7]);
				ed.putInt(SD_KEY, 7).commit();
				FrameEight f8 = new FrameEight(context, StartTime, EndTime);
				transaction.replace(R.id.replace_fra, f8);
				transaction.commit();
				break;

			}
		}
	}
}
