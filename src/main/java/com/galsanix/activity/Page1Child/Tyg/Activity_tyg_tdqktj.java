/*
 * Hosts one of two statistic fragments, FrameOne or FrameTwo, in R.id.replace_fra for a time range
 * given by the Intent. Two condition labels choose the fragment; the choice is saved as 0 or 1
 * under SD_KEY in the TJQ_TABLENAME preferences, so the last choice returns when the screen opens
 * again. DefaultFrm reads that choice and installs the matching fragment. It runs at the end of
 * findview and again on each query press, and it must run before any label tap, because it sets
 * TJQ_shared and mFM. Both fragments are handed the StartTime and EndTime views.
 */
package com.galsanix.activity.Page1Child.Tyg;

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
import com.galsanix.activity.Page1Child.Tyg.BackFileFrm.FrameOne;
import com.galsanix.activity.Page1Child.Tyg.BackFileFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
public class Activity_tyg_tdqktj extends SwipeBackActivity implements View.OnClickListener {
	private TextView StartTime, EndTime, AcitvityTitle,TJquety0,TJquety1;
	private Button QuickTime, Querybtn, Finishbtn;
	private RelativeLayout TheStatusBar;// 设备状态状态栏
	private SharedPreferences Shared;
	private Activity context;
	private FragmentManager mFM = null;
	/**
	 * Set by DefaultFrm; the label taps write the chosen index through it.
	 */
	SharedPreferences TJQ_shared;
	static String TJQ_TABLENAME="tyg_kzfx";
	static String SD_KEY="ptr9";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_backfile_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
	}

	@SuppressLint("NewApi")
	private void findview() {
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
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
		
		// IntentPr comes first, so the time views hold the Intent values before the first fragment
		// is created.
		IntentPr();
		DefaultFrm();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			// Query rebuilds the saved choice as a new fragment instance, replacing the one shown.
			DefaultFrm();
			break;
		case R.id.starttime:
			HeadTime.ShowStartAialog(Activity_tyg_tdqktj.this, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(Activity_tyg_tdqktj.this, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(Activity_tyg_tdqktj.this, StartTime, EndTime);
			break;
		case R.id.tiaojian1_query:
			// The chosen label turns blue and the other gray. commit() writes synchronously, so a
			// later DefaultFrm reads 0.
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
			SharedPreferences.Editor ed0 = TJQ_shared.edit();
			ed0.putInt(SD_KEY,0);
			ed0.commit();

			// replace removes whatever fragment currently sits in the container.
			FragmentTransaction transaction1=mFM.beginTransaction();
			FrameOne f1=new FrameOne(context,StartTime, EndTime);
			transaction1.replace(R.id.replace_fra, f1);
			transaction1.commit();
			
			break;

		case R.id.tiaojian2_query:
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_gray777777)); 
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff)); 
			SharedPreferences.Editor ed1 = TJQ_shared.edit();
			// Saving 1 makes later queries and later openings of the screen show FrameTwo.
			ed1.putInt(SD_KEY,1);
			ed1.commit();

			FragmentTransaction transaction2=mFM.beginTransaction();
			FrameTwo f2=new FrameTwo(context,StartTime, EndTime);
			transaction2.replace(R.id.replace_fra, f2);
			transaction2.commit();
			break;
		default:
			break;
		}
	}
	
	private void IntentPr() {
		Intent it = getIntent();// 获取已有的Intent对象
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void DefaultFrm(){
		// The preferences are read again on every call. With nothing stored, the default 0 shows
		// FrameOne.
		TJQ_shared=getSharedPreferences(TJQ_TABLENAME,MODE_PRIVATE);
		int LX=TJQ_shared.getInt(SD_KEY,0);
		mFM=getFragmentManager();
		FragmentTransaction transaction=mFM.beginTransaction();
		// Only 0 and 1 are written by this class; any other stored value leaves the container and
		// the label colors unchanged.
		if(LX==0){
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff)); 
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_gray777777)); 
			FrameOne f1=new FrameOne(context,StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit();
		}else if(LX==1){
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_gray777777)); 
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff)); 
			FrameTwo f2=new FrameTwo(context,StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f2);
			transaction.commit();
		}
	}
}
