/*
 * Shows one of two fragments, FrameOne or FrameTwo, for a time range taken from the Intent, and
 * remembers which one was chosen last. findview binds the views and click listeners, copies the
 * times and title from the Intent, then calls DefaultFrm. DefaultFrm reads the saved choice (0 or
 * 1) from the "ktv_kzfx" preferences, highlights the matching tab, and puts the matching fragment
 * into R.id.replace_fra. Tapping a tab saves its number and swaps the fragment; Query rebuilds the
 * fragment from the saved choice. Each fragment gets the StartTime and EndTime views themselves,
 * not copies of their text.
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
import com.galsanix.activity.Page1Child.Ktv.BackFileFrm.FrameOne;
import com.galsanix.activity.Page1Child.Ktv.BackFileFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
public class Activity_ktv_tdqktj  extends SwipeBackActivity implements View.OnClickListener {
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private Activity context;//上下文，在dialog有用到
	private Button Finishbtn,Querybtn,QuickTime;
	private TextView AcitvityTitle,StartTime,EndTime;
	/**
	 * The two tab texts: the selected one is shown in blue and the other in gray.
	 */
	private TextView TJquety0,TJquety1;//条件0 、1 的查询 

	
	
	/*fragment的加载 */
	private FragmentManager mFM = null;
	/*同时控制2个按钮所需 */
	SharedPreferences TJQ_shared;
	/**
	 * Preferences file and key for the saved choice: 0 selects FrameOne and 1 selects FrameTwo.
	 */
	static String TJQ_TABLENAME="ktv_kzfx";
	static String SD_KEY="ptr9";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_backfile_kf);
		 /*设置手势滑动方向,LEFT仅支持左侧滑动,RIGHT仅支持右侧滑动,BOTTOM仅支持下侧滑动,ALL支持全部方向，默认左侧滑动*/
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		context=this;
		findview();
	}
	/*基本控件 的 加载 */
	@SuppressLint("NewApi")
	private void findview(){
		Shared = getSharedPreferences("changetheme",0);
		TheStatusBar=(RelativeLayout)findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button)findViewById(R.id.returnbtn);
		AcitvityTitle=(TextView)findViewById(R.id.title);
		StartTime=(TextView)findViewById(R.id.starttime);
		EndTime=(TextView)findViewById(R.id.endtime);
		QuickTime = (Button)findViewById(R.id.quicktime);
		
	
		/*查询部分 */
		Querybtn=(Button) findViewById(R.id.query);
		
		TJquety0=(TextView)findViewById(R.id.tiaojian1_query);
		TJquety1=(TextView)findViewById(R.id.tiaojian2_query);
		
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		TJquety0.setOnClickListener(this);
		TJquety1.setOnClickListener(this);

		/*接受时间等操作 */
		IntentPr();
		
		
			/*按保存的条件加载对应的fragment*/
		DefaultFrm();
		
					
	}

	private void IntentPr() {
		/*首先进行赋值给控件，
		 * 1.时间间隔
		 *2.标题 */
			Intent it=getIntent();
			String starttime=it.getStringExtra("starttime");
			String  endtime=it.getStringExtra("endtime");
			String  title=	it.getStringExtra("title");
			StartTime.setText(starttime);
			EndTime.setText(endtime);
			AcitvityTitle.setText(title);
						
					
	}
	
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void DefaultFrm(){
		TJQ_shared = context.getSharedPreferences(TJQ_TABLENAME,MODE_PRIVATE);
		// Defaults to 0, so FrameOne is shown on first use. Only 0 and 1 are handled, and these
		// are the only values the tab clicks write.
		int  LX = TJQ_shared.getInt(SD_KEY, 0);
		mFM = getFragmentManager();	
		FragmentTransaction transaction = mFM.beginTransaction();
		if(LX==0){
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
			FrameOne f1= new FrameOne(context, StartTime, EndTime);
			// replace removes any fragment already in the container, so repeated calls never stack
			// fragments.
			transaction.replace(R.id.replace_fra, f1);
			transaction.commit();
		}else if(LX==1){
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
			FrameTwo f2= new FrameTwo(context, StartTime, EndTime);
			transaction.replace(R.id.replace_fra, f2);
			transaction.commit();
		}
	}
	
	/*按钮的点击事件*/
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			/*查询，重新请求数据即可 */
			DefaultFrm();
			break;
		case R.id.starttime:
			/*时间子项的点击，可更改*/
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:
			/*时间子项的点击，可更改*/
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:
			/*时间子项的点击，可更改*/
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		case R.id.tiaojian1_query:
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
			/*类型保存为 0，然后用下次判断和进入的判断 */
			SharedPreferences.Editor ed0 = TJQ_shared.edit();
			ed0.putInt(SD_KEY, 0);
			ed0.commit();
			// Uses the FragmentManager stored by DefaultFrm and repeats its FrameOne branch.
			FragmentTransaction transaction1 = mFM.beginTransaction();
			FrameOne f1= new FrameOne(context, StartTime, EndTime);
			transaction1.replace(R.id.replace_fra, f1);
			transaction1.commit();
			break;
		case R.id.tiaojian2_query:
			TJquety0.setTextColor(getResources().getColorStateList(R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(R.color.color_blue2663ff));
			// Same as the first tab, but saves 1 and shows FrameTwo.
			SharedPreferences.Editor ed1 = TJQ_shared.edit();
			ed1.putInt(SD_KEY, 1);
			ed1.commit();
			FragmentTransaction transaction2 = mFM.beginTransaction();
			FrameTwo f2= new FrameTwo(context, StartTime, EndTime);
			transaction2.replace(R.id.replace_fra, f2);
			transaction2.commit();
			break;
		}
	}
	

}
