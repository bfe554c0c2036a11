/*
 * Shows a sales ranking for a chosen time range, with per-item rows and column totals. The range
 * and title come from the launching Intent, and a query starts automatically after 400 ms. Each
 * query runs on a th1 thread, which posts the range through MySocket.PostGet and hands the reply
 * to the UI-thread handler with what=1 for a network failure or what=2 with the raw text. The
 * handler reads the "zt" status, fills the ListView and the total views, and dismisses the shared
 * progress dialog in its error and result branches. Tapping a row copies that row's displayed
 * cells into a detail dialog.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ktv_sptj extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private Activity context;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private ListView listview;
	private Button Querybtn;

	private ProgressDialog pr;
	private TextView SumNumRecord;
	private TextView SumNumThesalesamount;
	private TextView SumNumSalesamount;
	private TextView SumNumDiscountamount;
	private TextView SumNumAfterdiscountamount;
	
	/**
	 * Running totals are written only by the handler's "true" branch: SumRecord is the row count,
	 * and the four doubles add up the sl, xfje, yhje and hhje columns, leaving out cells that are
	 * not numeric.
	 */
	private int SumRecord=0;
	private double SumThesalesamount =0;
	private double SumSalesamount=0;
	private double SumDiscountamount=0;
	private double SumAfterdiscountamount=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_commoditysales_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(
			1);
		
		context =  Activity_ktv_sptj.this;
		
		findview();
		init();
	}

	private void findview() {
		// The status bar background is picked from the theme stored in these preferences.
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout)findViewById(R.id.commoditysales_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		Finishbtn = (Button)findViewById(R.id.commoditysales_returnbtn);
		AcitvityTitle = (TextView)findViewById(R.id.commoditysales_title);
		StartTime = (TextView)findViewById(R.id.commoditysales_starttime);
		EndTime = (TextView)findViewById(R.id.commoditysales_endtime);
		QuickTime = (Button)findViewById(R.id.commoditysales_quicktime);
		listview = (ListView)findViewById(R.id.commoditysales_listveiw);
		Querybtn = (Button)findViewById(R.id.commoditysales_query);
		SumNumRecord = (TextView)findViewById(R.id.commoditysales_sumnum_record);
		SumNumThesalesamount = (TextView)findViewById(R.id.commoditysales_sumnum_thesalesamount);
		SumNumSalesamount = (TextView)findViewById(R.id.commoditysales_sumnum_salesamount);
		SumNumDiscountamount = (TextView)findViewById(R.id.commoditysales_sumnum_discountamount);
		SumNumAfterdiscountamount = (TextView)findViewById(R.id.commoditysales_sumnum_afterdiscountamount);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		
		
	}
	private void init(){
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		// The first query is posted to the handler, so the dialog is created on the UI thread; any
		// older dialog is dismissed first so that pr always refers to the one currently shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commoditysales_returnbtn:
			 finish();
			break;
			
		case R.id.commoditysales_query:
			// Every press starts a separate thread, and all of their replies go to the same
			// handler and the same pr.
			new th1().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
			break;
			
		case R.id.commoditysales_starttime:	// 弹出时间对话框
			// The TextView is passed to HeadTime; th1 later reads the text of StartTime and
			// EndTime to build the request.
			HeadTime.ShowStartAialog(this,StartTime);
			break;
			
		case R.id.commoditysales_endtime://弹出时间对话框
			HeadTime.ShowEndAialog(this,EndTime);
			break;
			
		case R.id.commoditysales_quicktime://弹出快速查询时间创底部对话框
			HeadTime.QuickTimeDialog(this,StartTime,EndTime);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by th1 when PostGet gives null or the network error marker.
			case 1: {//NetWork Error
				MyToast.show(Activity_ktv_sptj.this, "网络错误",1800);
				pr.dismiss();
			}break;
			
			case 2: {
               // This key must match the one th1 puts into the Bundle.
               String jscon = msg.getData().getString("Getmemberzdjl");
				
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// "false" shows an error, "full" clears the list and totals, and "true" parses
					// the "Info" array into rows.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ktv_sptj.this, "查询异常,请重试",1800);
						pr.dismiss();
					
					}else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_ktv_sptj.this, "未查询到数据！",1800);
						// An adapter with no items clears the rows left by an earlier query.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumSalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						SumNumAfterdiscountamount.setText("0");
						pr.dismiss();
					}else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// Totals are reset before each reply's rows are summed, because the loop
						// only adds to them, so a repeated query would otherwise stack onto the
						// previous sums.
						SumRecord=0;
						SumThesalesamount =0;
						SumSalesamount=0;
						SumDiscountamount=0;
						SumAfterdiscountamount=0;
					
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();	
						
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// An element that is not a JSONObject, or a missing key below, throws
							// and ends in the catch block, which shows the error toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							
							map.put("xh", tmp3.getString("xh"));
							map.put("xmmc", tmp3.getString("xmmc"));
							map.put("dj", tmp3.getString("dj"));
							
							String t = tmp3.getString("sl");
							// Only numeric cells are summed. For example, sl "3.0" adds 3.0 and is
							// shown as "3", while a non-numeric cell is shown as it is and adds
							// nothing.
							if(TextIsNum.isNumber(t)){
								double sl = Double.parseDouble(t);
								SumThesalesamount+=sl;
								map.put("sl", doubleTrans2(sl));
							}else{
								map.put("sl", t);
							}
							
							String t1 = tmp3.getString("xfje");
							if(TextIsNum.isNumber(t1)){
								double xfje = Double.parseDouble(t1);
								SumSalesamount+=xfje;
								map.put("xfje", doubleTrans2(xfje));
							}else{
								map.put("xfje", t1);
							}
							
							String t2 = tmp3.getString("yhje");
							if(TextIsNum.isNumber(t2)){
								double yhje = Double.parseDouble(t2);
								SumDiscountamount+=yhje;
								map.put("yhje", doubleTrans2(yhje));
							}else{
								map.put("yhje", t2);
							}
							
							String t3 = tmp3.getString("hhje");
							if(TextIsNum.isNumber(t3)){
								double hhje = Double.parseDouble(t3);
								SumAfterdiscountamount+=hhje;
								map.put("hhje", doubleTrans2(hhje));
							}else{
								map.put("hhje", t3);
							}
							
							list.add(map);
							// Holds the number of rows read so far, which is the displayed record
							// count.
							SumRecord = i + 1;
						}
						String[] from = { 
								"xh",
								"xmmc",
								"dj",
								"sl",
								"xfje",
								"yhje",
								"hhje"
								};
						
						// Each key in from is bound by position to the view id at the same index,
						// so the two arrays must stay in the same order.
						SimpleAdapter simada = new SimpleAdapter(Activity_ktv_sptj.this, list,
								R.layout.activity_child_commoditysales_ktv_list_layout,
								from, 
								new int[] { 
								R.id.xh,
								R.id.xmmc,
								R.id.dj,
								R.id.sl,
								R.id.xfje,
								R.id.yhje,
								R.id.hhje}
						);
						if(simada != null){
							listview.setAdapter(simada);							
							
							// Money totals are shown with two decimals, for example 12.5 becomes
							// "12.50" and 0 becomes "0.00".
							DecimalFormat    df   = new DecimalFormat("######0.00");   
							
							//统计用的存上面,上面是列表内容,累加各子项的金额与数量
							SumNumRecord.setText(""+SumRecord);
							// The quantity total does not use df, so it prints as Double.toString
							// gives it, for example 5.0 shows as "5.0".
							SumNumThesalesamount.setText(""+SumThesalesamount);
							SumNumSalesamount.setText(""+df.format(SumSalesamount));
							SumNumDiscountamount.setText(""+df.format(SumDiscountamount));
							SumNumAfterdiscountamount.setText(""+df.format(SumAfterdiscountamount));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_ktv_sptj.this, "查询异常,请重试",1800);
					pr.dismiss();
				}
			}break;
			}
		};
	};
	
	class th1 extends Thread {
		public void run() {
			// Waits 200 ms before reading the time views; an interrupt is only logged and the
			// query still runs.
			try { sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace(); }
			// Newlines in the displayed times are replaced by spaces. The request is
			// "GetSpxstjph_ktv?", then the HeadPF header, then the start time, "&" and the end
			// time.
			String GetMemberZdjl = MySocket.PostGet("GetSpxstjph_ktv?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " "));
			// A null or error reply goes to what=1; any other reply goes to what=2 for parsing.
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The ids are in the same order as the labels below, so TT[k] pairs with the k-th label.
		// The values are the row's displayed, already formatted text.
		int[] to = { 
				R.id.xh,
				R.id.xmmc,
				R.id.dj,
				R.id.sl,
				R.id.xfje,
				R.id.yhje,
				R.id.hhje};
		String TT[] = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView)view.findViewById(j)).getText().toString();
		}
		LvItemListenerToDialog.show(this,new String[]{
				"排名",TT[0],
				"项目名称",TT[1],
				"单价",TT[2],
				"销售数量",TT[3],
				"销售金额",TT[4],
				"优惠金额",TT[5],
				"惠后金额",TT[6]});
	}

	/**
	 * Drops the fraction from whole numbers: 4.0 rounds to 4 and 4 - 4.0 is 0, giving "4"; 4.5
	 * rounds to 5, the difference is 0.5, so "4.5" is returned.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) { return String.valueOf((long) num); }
		return String.valueOf(num);
	}

}
