/*
 * Shows a date range and two condition tabs, and fills the R.id.replace_fra container with either
 * FrameOne or FrameTwo depending on which tab was last chosen. The choice is stored as an int
 * under SD_KEY in the TJQ_TABLENAME preferences. DefaultFrm reads it, colours the tabs and commits
 * the fragment. Tab clicks save a new value and swap the fragment. The query button reruns
 * DefaultFrm. Both fragments receive the same StartTime and EndTime TextViews that the date
 * dialogs are given.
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
import com.galsanix.activity.Page1Child.Tyg.BargainSalesFrm.FrameOne;
import com.galsanix.activity.Page1Child.Tyg.BargainSalesFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
@TargetApi(11)
public class Activity_tyg_tjspxs extends SwipeBackActivity implements
	View.OnClickListener{
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private Button Querybtn;
	private TextView StartTime,EndTime;
	private Button QuickTime;
	private TextView TJquety0,TJquety1;
	/**
	 * Assigned only in DefaultFrm; the tab cases in onClick call beginTransaction on it, so
	 * DefaultFrm must have run first, as onCreate ensures.
	 */
	private FragmentManager mFM =null;
	private Activity context;
	private RelativeLayout TheStatusBar;
	/**
	 * TJQ_shared is likewise only assigned in DefaultFrm, and the tab cases in onClick edit it.
	 */
	private SharedPreferences Shared,TJQ_shared;
	static String TJQ_TABLENAME="tyg_kzfx";//跟踪FragmentA_FragmentB标记的属性，存入TJQ_TABLENAME的表中
	static String SD_KEY="ptr8";//表中记录所选条件的属性，type为整型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_bargainsales_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		this.context=this;
		findview();
		init();
		// Runs after findview and init so the tab TextViews exist and the date TextViews already
		// hold the intent's values when they are handed to the fragment.
		DefaultFrm();
	}
	private void findview(){	
		Shared = getSharedPreferences("changetheme",0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.bargainsales_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));	
		Finishbtn=(Button) findViewById(R.id.bargainsales_returnbtn);
		AcitvityTitle=(TextView) findViewById(R.id.bargainsales_title);
		Querybtn=(Button) findViewById(R.id.bargainsales_query);		
		StartTime = (TextView) this.findViewById(R.id.bargainsales_starttime);
		EndTime = (TextView) this.findViewById(R.id.bargainsales_endtime);
		QuickTime = (Button) this.findViewById(R.id.bargainsales_quicktime);
		TJquety0=(TextView) findViewById(R.id.tiaojian1_query);
		TJquety1=(TextView) findViewById(R.id.tiaojian2_query);	
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		TJquety0.setOnClickListener(this);
		TJquety1.setOnClickListener(this);
	}
	private void init() {
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");//当前时间
		String endtime=it.getStringExtra("endtime");//当前时间
		String title=it.getStringExtra("title");//选中的项目名
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);		
	}
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void DefaultFrm(){
		TJQ_shared=getSharedPreferences(TJQ_TABLENAME, 0);
		// Defaults to 0 when nothing is stored, so a first launch shows FrameOne; any stored value
		// other than 0 or 1 matches neither branch and leaves the container and tab colours as
		// they were.
		int LX=TJQ_shared.getInt(SD_KEY, 0);
		mFM =getFragmentManager();
		FragmentTransaction transaction=mFM.beginTransaction();
		if (LX==0) {
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
			FrameOne f1 = new FrameOne(context,StartTime,EndTime);
			// replace drops whatever fragment is in the container, so a repeat call swaps in a
			// fresh instance rather than stacking a second one.
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit(); 
		}else if(LX==1){
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
			FrameTwo f2 = new FrameTwo(context,StartTime,EndTime);
			transaction.replace(R.id.replace_fra, f2);
			transaction.commit(); 	
		}
	}
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor ed;
		switch (v.getId()) {
			case R.id.tiaojian1_query:
				TJquety0.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
				TJquety1.setTextColor(getResources().getColorStateList(R.color.color_gray777777));	
                
				// The choice is written with a synchronous commit before the fragment swap, so a
				// later DefaultFrm call, from the query button or the next launch, reopens this
				// same tab.
				ed =TJQ_shared.edit();
				ed.putInt(SD_KEY, 0);
				ed.commit();
				FragmentTransaction transaction1=mFM.beginTransaction();
		    	FrameOne f2 = new FrameOne(context,StartTime,EndTime);
		    	transaction1.replace(R.id.replace_fra, f2);
				transaction1.commit(); 
				break;
			case R.id.tiaojian2_query:
				TJquety0.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
				TJquety1.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
		
				ed =TJQ_shared.edit();
				ed.putInt(SD_KEY, 1);
				ed.commit();
				FragmentTransaction transaction2=mFM.beginTransaction();
				FrameTwo f3 = new FrameTwo(context,StartTime,EndTime);
				transaction2.replace(R.id.replace_fra, f3);
				transaction2.commit();
		    	break;
			case R.id.bargainsales_returnbtn:
				finish();
				break;
			case R.id.bargainsales_query:
				// Querying builds a new fragment for the stored tab from the current date
				// TextViews instead of calling into the existing fragment.
				DefaultFrm();
				break;	
			case R.id.bargainsales_starttime:
				// The dialog is given the StartTime view itself, the same object passed into the
				// fragments.
				HeadTime.ShowStartAialog(this,StartTime);
				break;
			case R.id.bargainsales_endtime:
				HeadTime.ShowEndAialog(this,EndTime);
				break;		
			case R.id.bargainsales_quicktime:
				//快速选择日期
				HeadTime.QuickTimeDialog(this,StartTime,EndTime);
				break;		
			default:
				break;
		}
	}

}
