/*
 * Shows KTV bill statistics for a time range: the range and title come from the launching Intent,
 * and a worker thread th1 sends them through MySocket.PostGet. The thread passes the reply to
 * handler as message 1 (no usable reply) or 2 (reply text). handler reads the JSON status, fills
 * the list and the five footer totals, and dismisses the shared progress dialog pr, which init or
 * the query button shows right after starting the thread. Tapping a row opens a dialog of that
 * row's fields, and lifting a scroll gesture up or down hides or shows the top layout.
 */
package com.galsanix.activity.Page1Child.Ktv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Observable.ObservableListView;
import com.galsanix.View.Observable.ObservableScrollViewCallbacks;
import com.galsanix.View.Observable.ScrollState;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity_ktv 账单统计_KTV
 * 
 */
public class Activity_ktv_zdtj extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener, ObservableScrollViewCallbacks
{
	//初始化控件
	private TextView AcitvityTitle,StartTime,EndTime,SumNumRecord,SumNumConsumption,SumNumPreferential0,SumNumPreferential,SumNumPaid;
	private ObservableListView listview;
	private Button Finishbtn,QuickTime,Querybtn;
	
	/**
	 * Read in findview from the "changetheme" preferences and passed to
	 * SettingThemeActivity.layoutsetbg, which picks the status bar background resource.
	 */
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	
	//上下文
	private Activity context;
	//进度条
	private ProgressDialog pr;
	//净记录,记录总的记录数
	private int SumRecord=0;
	//记录消费金额
	private double SumConsumption=0.00;
	//记录实收金额
	private double SumPaid=0.00;
	//记录优惠金额
	private double SumPreferential=0.00;
	//记录欠款金额
	private double SumPreferential0=0.00;
	//listviewtop
	View layouttop;

	/**
	 * findview must run before init, because init writes the Intent values into the text views
	 * that findview looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_billstatistics_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();
		init();
	}

	// 初始化UI
	private void findview()
	{
		// The theme is applied to the status bar before any other view is set up.
		Shared=getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar=(RelativeLayout)findViewById(R.id.billstatistics_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button)findViewById(R.id.billstatistics_returnbtn);
		AcitvityTitle=(TextView)findViewById(R.id.billstatistics_title); 
		StartTime=(TextView)findViewById(R.id.billstatistics_starttime); 
		EndTime=(TextView)findViewById(R.id.billstatistics_endtime); 
		QuickTime=(Button)findViewById(R.id.billstatistics_quicktime); 
		listview=(ObservableListView) findViewById(R.id.billstatistics_listveiw);
		Querybtn=(Button)findViewById(R.id.billstatistics_query); 
		layouttop=(View)findViewById(R.id.layout_top);
		//底部statictics
		SumNumRecord=(TextView)findViewById(R.id.billstatistics_sumnum_record);
		SumNumConsumption=(TextView)findViewById(R.id.billstatistics_sumnum_consumption);
		SumNumPaid=(TextView)findViewById(R.id.billstatistics_sumnum_paid);
		SumNumPreferential=(TextView)findViewById(R.id.billstatistics_sumnum_preferential);
		SumNumPreferential0=(TextView)findViewById(R.id.billstatistics_sumnum_preferential0);
		//初始化监听器
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		// Both list listeners are this activity: onItemClick for taps, and the
		// ObservableScrollViewCallbacks methods at the end for scroll gestures.
		listview.setOnItemClickListener(this);
		listview.setScrollViewCallbacks(this);
	}

	// 初始化程序
	private void init()
	{
		//初始化Intent意图
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		//初始化TextView
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// The first query starts 400 ms after setup. The runnable, like handler, runs on the main
		// thread, so pr is assigned before handler can process the reply, even though the thread
		// starts first.
		handler.postDelayed(new Runnable(){public void run(){
			new th1().start();
			if(pr!=null&&pr.isShowing()){pr.dismiss();}
			pr=Dialog.showProgressDialog(context);
		}}, 400);
	}

	// 界面监听
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.billstatistics_returnbtn:
			Activity_ktv_zdtj.this.finish();
			break;
		case R.id.billstatistics_query:
			// Each press starts a new worker thread and replaces pr with a new progress dialog,
			// dismissing any earlier one first.
			if(pr!=null&&pr.isShowing()){pr.dismiss();}
			// Same order as in init: the thread's reply is handled on the main thread only after
			// this case returns, so pr is already set when handler dismisses it.
			new th1().start();
			pr=Dialog.showProgressDialog(context);
			break;
		case R.id.billstatistics_starttime:
			// The HeadTime dialogs write the chosen times into StartTime and EndTime, which th1
			// reads when the next query runs.
			HeadTime.ShowStartAialog(Activity_ktv_zdtj.this, StartTime);
			break;
		case R.id.billstatistics_endtime:
			HeadTime.ShowEndAialog(Activity_ktv_zdtj.this, EndTime);
			break;
		case R.id.billstatistics_quicktime:
			HeadTime.QuickTimeDialog(Activity_ktv_zdtj.this, StartTime, EndTime);
			break;
		default:
			break;
		}
	}

	//listveiw监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// to must keep the order of the label pairs below, because TT[i] is read from to[i]. It
		// lists the same ids, in the same order, as the adapter mapping in handler.
		int[] to={R.id.zdjl_zdh,R.id.zdjl_ctbh,R.id.zdjl_hybh,R.id.zdjl_hyxm,R.id.zdjl_rs,R.id.zdjl_xfje,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_qkje,R.id.zdjl_czy,R.id.zdjl_jdsj,R.id.zdjl_ldsj,R.id.zdjl_jzbz};
		String[] TT=new String[to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			TT[i]=((TextView)view.findViewById(j)).getText().toString();
		}
		LvItemListenerToDialog.show(context, new String[]{"账单号",TT[0],"包间号",TT[1],"会员编号",TT[2],"会员姓名",TT[3],"人数",TT[4],"消费金额",TT[5],"实收金额",TT[6]
				,"优惠金额",TT[7],"欠款金额",TT[8],"收银员",TT[9],"进店时间",TT[10],"结算时间",TT[11],"结账备注",TT[12]});
	}

	// 用于转换double不带小数点
	public static String doubleTrans2(double num)
	{
		// Drops the fraction only for whole values. For 12.0, round gives 12 and 12 - 12.0 is 0,
		// so it returns "12". For 12.5, round gives 13 and the difference is 0.5, so it returns
		// "12.5".
		if (Math.round(num) - num == 0){return String.valueOf((long) num);}
		return String.valueOf(num);
	}
	
	//获取账单线程
	class th1 extends Thread{
		@Override
		public void run() {
			try {
				// The thread waits 200 ms before sending the request.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetZdjl_ktv?", then the HeadPF header, the start time, "&" and the
			// end time. A newline in a displayed time becomes a space, so a two-line display is
			// sent as one line.
			String GetZdjl=(MySocket.PostGet("GetZdjl_ktv?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " ")));
			// Any other reply is sent as message 2 with the text under the key "GetZdjl". Message
			// 1 carries no data.
			if(GetZdjl!="NetWork Error"&&GetZdjl!=null){
				Message mes=handler.obtainMessage();
				mes.what=2;
				Bundle bun=new Bundle();
				bun.putString("GetZdjl", GetZdjl);
		        mes.setData(bun);
				handler.sendMessage(mes);
			}else{Log.v("looktag", "NetWork Error或null");Message mes=handler.obtainMessage();
				mes.what=1;handler.sendMessage(mes);}
			super.run();
		}
	}
	//接收
	@SuppressLint("HandlerLeak") Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg)	{
			switch(msg.what){
			case 1:
				// Network failure: a toast, then the dialog is closed. The list and totals keep
				// their earlier content.
				MyToast.show(Activity_ktv_zdtj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon=msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// The status "zt" decides the case: "false" shows an error toast, "full" shows
					// a no-data toast and clears the list and totals, and "true" builds the rows.
					if(tmp.getString("zt").toString().equals("false")){MyToast.show(Activity_ktv_zdtj.this, "查询异常,请重试", 1800);
					pr.dismiss();}
					else if(tmp.getString("zt").toString().equals("full")){MyToast.show(Activity_ktv_zdtj.this, "未查询到数据！", 1800);
					// An empty ArrayAdapter clears rows left by an earlier query, and the footer
					// totals are set to "0".
					listview.setAdapter(new ArrayAdapter<String>(context, 0));SumNumRecord.setText("0");
					SumNumConsumption.setText("0");SumNumPaid.setText("0");SumNumPreferential.setText("0");SumNumPreferential0.setText("0");
					pr.dismiss();}
					else if (tmp.getString("zt").toString().equals("true")){
						// Totals are reset on the main thread for every reply so a repeated query
						// does not add onto the previous totals.
						SumRecord=0;SumConsumption=0.00;SumPaid=0.00;SumPreferential=0.00;SumPreferential0=0.00;
						// Each element of "Info" becomes one row map keyed by the names in from.
						JSONArray tmp2=tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
						for(int i=0;i<tmp2.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("zdjl_zdh",tmp3.getString("zdjl_zdh"));
							map.put("zdjl_ctbh",tmp3.getString("zdjl_ctbh"));
							map.put("zdjl_hyxm",tmp3.getString("zdjl_hyxm"));
							map.put("zdjl_hybh",tmp3.getString("zdjl_hybh"));
							map.put("zdjl_rs",tmp3.getString("zdjl_rs"));
							// The four amount fields are each handled the same way. Numeric text
							// is parsed, added to its total and reformatted, so "30.0" adds 30 and
							// shows "30". Non-numeric text is shown as received and adds nothing
							// to the total.
							String t=tmp3.getString("zdjl_xfje");
							if(TextIsNum.isNumber(t)){
							double xfje=Double.parseDouble(t);
							SumConsumption=SumConsumption+xfje;
							map.put("zdjl_xfje",doubleTrans2(xfje));
							}else map.put("zdjl_xfje",t);
							String t1=tmp3.getString("zdjl_ssje");
							if(TextIsNum.isNumber(t1)){
							double ssje=Double.parseDouble(t1);
							SumPaid=SumPaid+ssje;
							map.put("zdjl_ssje",doubleTrans2(ssje));
							}else map.put("zdjl_ssje",t1);
							String t2=tmp3.getString("zdjl_Allyhje");
							if(TextIsNum.isNumber(t2)){
							double ALlythje=Double.parseDouble(t2);
							SumPreferential=SumPreferential+ALlythje;
							map.put("zdjl_Allyhje",doubleTrans2(ALlythje));
							}else{map.put("zdjl_Allyhje",t2);}
							String t3=tmp3.getString("zdjl_qkje");
							if(TextIsNum.isNumber(t3)){
							double zdjl_qkje=Double.parseDouble(t3);
							SumPreferential0=SumPreferential0+zdjl_qkje;
							map.put("zdjl_qkje",doubleTrans2(zdjl_qkje));
							}else{map.put("zdjl_qkje",t3);}
							map.put("zdjl_czy",tmp3.getString("zdjl_czy"));
							map.put("zdjl_jdsj",tmp3.getString("zdjl_jdsj"));
							map.put("zdjl_ldsj",tmp3.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz",tmp3.getString("zdjl_jzbz"));
							// SumRecord ends up as the number of rows, and the footer shows it as
							// it is. For example, three rows leave it at 3 and
							// the footer shows "3".
							list.add(map);SumRecord=i+1;
						}
						// from[i] is shown in the view with id to[i] in each row layout.
						String[] from={"zdjl_zdh","zdjl_ctbh","zdjl_hybh","zdjl_hyxm","zdjl_rs","zdjl_xfje","zdjl_ssje","zdjl_Allyhje","zdjl_qkje","zdjl_czy","zdjl_jdsj","zdjl_ldsj","zdjl_jzbz"};
						SimpleAdapter simada=new SimpleAdapter(Activity_ktv_zdtj.this,list,R.layout.activity_child_billstatistics_ktv_list_layout,from,
								new int[]{R.id.zdjl_zdh,R.id.zdjl_ctbh,R.id.zdjl_hybh,R.id.zdjl_hyxm,R.id.zdjl_rs,R.id.zdjl_xfje,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_qkje,R.id.zdjl_czy,R.id.zdjl_jdsj,R.id.zdjl_ldsj,R.id.zdjl_jzbz});
						if(simada!=null){
							listview.setAdapter(simada);
							// The totals always show two decimals: 30 becomes "30.00" and 0.5
							// becomes "0.50".
							DecimalFormat df=new DecimalFormat("######0.00");
							SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaid.setText(df.format(SumPaid));
							SumNumPreferential.setText(df.format(SumPreferential));
							SumNumPreferential0.setText(df.format(SumPreferential0));
						}
						// The dialog is closed only after the list and footer have been updated.
						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_ktv_zdtj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
		
	};

	/**
	 * Scroll position changes are ignored. Only the end of a gesture, in onUpOrCancelMotionEvent,
	 * changes the view.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Scrolling UP hides the top layout if it is shown, and DOWN shows it again if it is
		// hidden. Any other state leaves it unchanged.
		if(scrollState==ScrollState.UP){if(layouttop.isShown()){layouttop.setVisibility(View.GONE);}}
		else if (scrollState==ScrollState.DOWN){if(!layouttop.isShown()){layouttop.setVisibility(View.VISIBLE);}}
	}
}
