/*
 * Shows member recharge statistics in one of four fragments, chosen by an index saved in the
 * "mrjs" preferences. onCreate finds the views, copies the title and time range from the launching
 * intent, then DefaultFrm puts the fragment for the saved index into replace_fra. Each fragment
 * gets this activity and the live time and member input views, so it can read their current text.
 * The query button and the keyboard search action replace the fragment with a fresh instance of
 * the same kind, while the condition dialog swaps in another kind and saves the new index.
 */
package com.galsanix.activity.Page1Child.MrJs;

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
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.HeadTime;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page1Child.MrJs.Huiyuanchongzhi.FrameFour;
import com.galsanix.activity.Page1Child.MrJs.Huiyuanchongzhi.FrameOne;
import com.galsanix.activity.Page1Child.MrJs.Huiyuanchongzhi.FrameThree;
import com.galsanix.activity.Page1Child.MrJs.Huiyuanchongzhi.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

/*会员充值统计*/
public class MrJs_hycztj_Activity extends SwipeBackActivity implements View.OnClickListener{

	private Button Finishbtn;						//返回上一级按钮
	private TextView AcitvityTitle;					//页面标题文字
	private EditText MemberEdit;					//会员查询输入框
	private Button MemberQuerybtn;					//会员查询按钮		
	private Activity context;						//上下文引用
	private TextView StartTime;						//起始时间
	private TextView EndTime;						//结束时间
	private Button QuickTime;						//快速选择时间		
	private LinearLayout TJquety0;					//查询的条件一
	private TextView TJtext0;						//统计项目文字
	/**
	 * Holds the "mrjs" preferences; set in DefaultFrm and used by the condition dialog to save the
	 * choice.
	 */
	private SharedPreferences SP;					//轻量级缓存文件
	
	private SharedPreferences Shared;				//状态栏背景色管理
	private RelativeLayout TheStatusBar;			//状态栏
	
	private final String Tname 	= "mrjs";			//配置文件名称	
	/**
	 * Under this key the index of the chosen statistic item is stored, from 0 to 3, matching
	 * tj_item.
	 */
	private final String Key 	= "chongzhitongji_tj";		//配置文件存储Key
	
	/**
	 * Order matters: an index here is the switch case in DefaultFrm, the dialog's which and the
	 * stored value.
	 */
	private String [] tj_item={"会籍续费","储值卡续费","开卡金额","次卡续费"};
	/**
	 * Set in DefaultFrm, which onCreate runs before any click, so the dialog listener can use it.
	 */
	private FragmentManager mFM = null;		//Fragment管理器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_mrjs_huiyuanchongzhitongji);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		context = this;
		
		// findviews must run before init, because init writes into the views it looks up.
		findviews();
		
		init();
	}
	
	private void init() {

		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");

		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		// Called after the time views are set, so the fragment receives views that already hold
		// the caller's range.
		DefaultFrm();
	}
	
	private void findviews(){
		
		// Mode 0 keeps the file private to the app; SettingThemeActivity.layoutsetbg turns these
		// preferences into the status bar's background resource.
		Shared = getSharedPreferences("changetheme", 0);					//状态栏背景色变更
		
		TheStatusBar = (RelativeLayout) this.findViewById(R.id.memberquery_thestatusbar);	
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		Finishbtn = (Button) findViewById(R.id.memberquery_returnbtn);
		
		AcitvityTitle = (TextView) findViewById(R.id.memberquery_title);
		
		MemberEdit = (EditText) findViewById(R.id.memberquery_edit);
		
		MemberQuerybtn = (Button) findViewById(R.id.memberquery_query);
		
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		
		QuickTime = (Button) findViewById(R.id.quicktime);
		
		TJquety0 = (LinearLayout) findViewById(R.id.tiaojian1_query);
		TJtext0 = (TextView) findViewById(R.id.tiaojian1_tv);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		TJquety0.setOnClickListener(this);
		MemberQuerybtn.setOnClickListener(this);
		MemberEdit.setOnEditorActionListener(TvOnEditor);
	}
	
	/*键盘事件监听*/
	TextView.OnEditorActionListener TvOnEditor = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			// Only the search key starts a query; returning false lets the editor also run its
			// default handling.
			switch(actionId)
			{
				case EditorInfo.IME_ACTION_SEARCH :
					StartQuery();
					break;
			}
			
			return false;
		}		
	};
	
	/*默认Fragment启动方式*/
	@SuppressLint("NewApi")
	private void DefaultFrm()
	{
		SP = getSharedPreferences(Tname, 0);
		
		mFM = getFragmentManager();
	    FragmentTransaction transaction = mFM.beginTransaction();
	    
		// With nothing saved the default 0 picks the first item; a value outside 0 to 3 matches no
		// case, so no fragment is placed and the label is unchanged.
		switch(SP.getInt(Key, 0))
		{
			case 0:
				TJtext0.setText(tj_item[0]);
				FrameOne f1 = new FrameOne(context,													
						StartTime,
						EndTime,
						MemberEdit
						);
				// replace removes whatever fragment is already in replace_fra, so a repeated query
				// leaves one fresh instance.
				transaction.replace(R.id.replace_fra, f1).commit();
				
				break;
			case 1:	
				TJtext0.setText(tj_item[1]);
				FrameTwo f2 = new FrameTwo(context,													
						StartTime,
						EndTime,
						MemberEdit
						);
				transaction.replace(R.id.replace_fra, f2).commit();
				
				break;
			case 2:	
				TJtext0.setText(tj_item[2]);
				FrameThree f3 = new FrameThree(context,													
						StartTime,
						EndTime,
						MemberEdit
						);
				transaction.replace(R.id.replace_fra, f3).commit();
				
				break;
			case 3:	
				TJtext0.setText(tj_item[3]);
				FrameFour f4 = new FrameFour(context,													
						StartTime,
						EndTime,
						MemberEdit
						);
				transaction.replace(R.id.replace_fra, f4).commit();
		}	
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		
		/*返回上一页*/
		case R.id.memberquery_returnbtn:
			finish();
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
			
			/*会员查询*/
		case R.id.memberquery_query:
			
			StartQuery();
			
			break;	
			
			/*查询条件*/
		case R.id.tiaojian1_query:
			
			// Dialog rows come from tj_item, so the tapped index lines up with the cases in
			// MyDialoglist.
			Resources res=context.getResources(); 
			
			AlertDialog.Builder al = new AlertDialog.Builder(context);
			al.setTitle(res.getString(R.string.Public_select));
			al.setItems(tj_item, new MyDialoglist());
			al.setNegativeButton(res.getString(R.string.Public_cancel), null);
			al.create().show();
			break;	
		}
	}
	
	/*执行 查询*/
	private void StartQuery()
	{
		// Hides the keyboard first, then rebuilds the fragment for the saved item.
		closeInputMethod();
		
		DefaultFrm();
	}
	
	/**
	   * 关闭软键盘
	   */
      private void closeInputMethod(){
           InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
           // isActive() with no argument reports whether the input method is active at all; the
           // hide call uses the member field's window token.
           boolean  isOpen=imm.isActive();
           if(isOpen){
                imm.hideSoftInputFromWindow(MemberEdit.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);//输入法如果是显示状态，那么就隐藏输入法  
           }
      }
	
	
	@SuppressLint("NewApi")
	@TargetApi(11)
	private class MyDialoglist implements android.content.DialogInterface.OnClickListener {
		@SuppressLint("NewApi") @Override
		public void onClick(DialogInterface dialog, int which){
			
			// The transaction and editor are started before the switch; with four dialog items,
			// which ranges over 0 to 3.
			FragmentTransaction transaction = mFM.beginTransaction();
			SharedPreferences.Editor edit = SP.edit();
			
			switch(which)
			{
				case 0:
					TJtext0.setText(tj_item[0]);
					FrameOne f1 = new FrameOne(
							context,													
							StartTime,
							EndTime,
							MemberEdit
							);
					transaction.replace(R.id.replace_fra, f1);
					
					transaction.commit();
					// The index is saved with commit, which writes at once, so later queries and
					// the next launch of this screen open the same item.
					edit.putInt(Key, 0).commit();
					
					break;	
				case 1:
					TJtext0.setText(tj_item[1]);
					FrameTwo f2 = new FrameTwo(
							context,													
							StartTime,
							EndTime,
							MemberEdit
							);
					transaction.replace(R.id.replace_fra, f2);
					
					transaction.commit();
					edit.putInt(Key, 1).commit();
					
					break;		
				case 2:
					TJtext0.setText(tj_item[2]);
					FrameThree f3 = new FrameThree(
							context,													
							StartTime,
							EndTime,
							MemberEdit
							);
					transaction.replace(R.id.replace_fra, f3);
					
					transaction.commit();
					edit.putInt(Key, 2).commit();
					
					break;		
					
				case 3:
					TJtext0.setText(tj_item[3]);
					FrameFour f4 = new FrameFour(
							context,													
							StartTime,
							EndTime,
							MemberEdit
							);
					transaction.replace(R.id.replace_fra, f4);
					
					transaction.commit();
					edit.putInt(Key, 3).commit();
					break;	
			}		
		}	
	}
}
