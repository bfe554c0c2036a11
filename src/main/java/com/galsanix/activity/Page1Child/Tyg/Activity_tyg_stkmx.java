/*
 * Shows payment-detail records fetched from the server for a time range, with a record count and
 * an amount total. The title and the start and end times come from the launching Intent. init
 * queues a first query 400 ms after creation, and the query button runs later ones. Each query
 * runs on a QueryThread, which posts the raw reply or a network error to handler; handler parses
 * the JSON on the main thread, fills the list through a SimpleAdapter and updates both totals.
 * Tapping a row opens a dialog with that row's fields.
 */
package com.galsanix.activity.Page1Child.Tyg;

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

public class Activity_tyg_stkmx extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView StartTime,EndTime,AcitvityTitle,SumNumRecord,SumNumConsumption;
	private Button QuickTime,Querybtn,Finishbtn;
	private RelativeLayout TheStatusBar;// 设备状态状态栏
	private SharedPreferences Shared;
	private ListView listview;
	/**
	 * Rebuilt on every successful reply: the count ends as the number of rows, and the total only
	 * includes amounts that pass TextIsNum.isNumber.
	 */
	private int SumRecord=0;
	private double SumConsumption=0;
	/**
	 * Progress dialog for a running query; while it is showing, neither the delayed first query
	 * nor the query button starts another thread.
	 */
	private ProgressDialog pr;
	private Activity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_changebackmoney_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		// findview must run first, since init writes the Intent values into the TextViews that
		// findview looks up.
		findview();
		init();
	}

	private void findview() {
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		// The status bar background is chosen from the "changetheme" preference file.
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button) findViewById(R.id.returnbtn);
		AcitvityTitle=(TextView) findViewById(R.id.title);
		StartTime=(TextView) findViewById(R.id.starttime);
		EndTime=(TextView) findViewById(R.id.endtime);
		QuickTime=(Button) findViewById(R.id.quicktime);
		listview=(ListView) findViewById(R.id.listveiw);
		Querybtn=(Button) findViewById(R.id.query);
		SumNumRecord=(TextView) findViewById(R.id.sumnum_record);
		SumNumConsumption=(TextView) findViewById(R.id.sumnum_consumption);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		Intent it = getIntent();// 获取已有的Intent对象
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		// pr is assigned right after the thread starts. Both this code and handler run on the main
		// looper, so pr is set before the thread's message can be handled.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (pr != null && pr.isShowing()) {
					return;
				}
				new QueryThread().start();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			// Same guard as the first query: a showing dialog means a query is still running.
			if (pr != null && pr.isShowing()) {
				break;
			}
			new QueryThread().start();
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.starttime:
			HeadTime.ShowStartAialog(Activity_tyg_stkmx.this, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(Activity_tyg_stkmx.this, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(Activity_tyg_stkmx.this,StartTime,EndTime);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_tyg_stkmx.this,
						"网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());

					// The "zt" field picks the branch: "false" is a server-side failure, "full"
					// means no rows, and "true" means rows under "Info".
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tyg_stkmx.this, "查询异常,请重试",
								1800);
						pr.dismiss();
						
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_tyg_stkmx.this, "未查询到数据！",
								1800);
						// An empty ArrayAdapter clears the rows left from the previous query.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// Both totals are cleared before each reply is read, so repeated queries do
						// not add up.
						SumRecord=0;
						SumConsumption=0;
						final ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each element is cast to JSONObject; any other element type throws
							// and ends in the catch below as a query error.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("zdfkmx_lx", tmp3.getString("zdfkmx_lx"));
							map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
							// A numeric amount is added to the total and shown through
							// doubleTrans2, so "20.0" shows as "20" and "12.5" stays "12.5".
							// Non-numeric text is shown as received and left out of the total.
							String t=tmp3.getString("zdfkmx_fkje");
							if(TextIsNum.isNumber(t)){
								double q=Double.parseDouble(t);
								SumConsumption+=q;
								t=doubleTrans2(q);
								map.put("zdfkmx_fkje", t);
							}else{
								map.put("zdfkmx_fkje", t);
							}
							map.put("zdfkmx_fksj",tmp3.getString("zdfkmx_fksj"));
							map.put("zdfkmx_czy", tmp3.getString("zdfkmx_czy"));
							map.put("zdfkmx_zdh", tmp3.getString("zdfkmx_zdh"));
							map.put("zdfkmx_hybh", tmp3.getString("zdfkmx_hybh"));
							map.put("zdfkmx_fjh", tmp3.getString("zdfkmx_fjh"));
							map.put("zdfkmx_fksm", tmp3.getString("zdfkmx_fksm"));
							list.add(map);
							SumRecord=i+1;
						}
						// Keys and view ids must keep the same order, because SimpleAdapter binds
						// the i-th key to the i-th view; onItemClick relies on that order too.
						String[] from = new String[] {"zdfkmx_zdh","zdfkmx_lx","zdfkmx_fkfs","zdfkmx_fkje","zdfkmx_fksj","zdfkmx_czy","zdfkmx_hybh","zdfkmx_fjh","zdfkmx_fksm"};
						SimpleAdapter simada = new SimpleAdapter(
						        Activity_tyg_stkmx.this, list, R.layout.activity_child_changebackmoney_tyg_list_layout,
						        from,
						        new int[] {R.id.zdfkmx_zdh,R.id.zdfkmx_lx,R.id.zdfkmx_fkfs,R.id.zdfkmx_fkje,R.id.zdfkmx_fksj,R.id.zdfkmx_czy,R.id.zdfkmx_hybh,R.id.zdfkmx_fjh,R.id.zdfkmx_fksm});
						
						if(simada!=null){
							listview.setAdapter(simada);
							 // Two fixed decimals, e.g. a total of 32.5 shows "32.50" and 0 shows
							 // "0.00".
							 DecimalFormat df   =new DecimalFormat("######0.00");   
							// SumRecord holds the number of rows, so the count shown is that
							// number, e.g. 3 rows leave SumRecord=3 and show "3".
							SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());
							SumNumConsumption.setText(df.format(SumConsumption));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_tyg_stkmx.this, "查询异常,请重试",
							1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	class QueryThread extends Thread {
		@Override
		public void run() {
			try {
				// An interrupt only cuts this 200 ms wait short; the query still runs.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb=new StringBuffer();
			// The request is the path, then the HeadPF header text, then the start and end times
			// joined by "&". Line breaks in the shown times become spaces.
			sb.append("GetStkmx_tyg?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			// PostGet blocks this background thread until the reply or a failure comes back.
			String GetZdjl = MySocket.PostGet(sb.toString());
			// A null reply is posted as what=1. Anything else goes to handler as what=2 with the
			// raw text.
			if (GetZdjl == "NetWork Error" || GetZdjl == null) {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Views are read in the adapter's binding order, so Tt[0] to Tt[8] match the nine labels
		// passed to the dialog.
		int[] to = {R.id.zdfkmx_zdh,R.id.zdfkmx_lx,R.id.zdfkmx_fkfs,R.id.zdfkmx_fkje,R.id.zdfkmx_fksj,R.id.zdfkmx_czy,R.id.zdfkmx_hybh,R.id.zdfkmx_fjh,R.id.zdfkmx_fksm};

		String[] Tt=new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j=to[i];
			// Text is read from the tapped row's views, so the dialog shows exactly what the row
			// displays, including the reformatted amount.
			TextView tw=(TextView) view.findViewById(j);
			String tt=tw.getText().toString();
			Tt[i]=tt;
		}
		LvItemListenerToDialog.show(context, new String[]{
				"账单号",Tt[0],
				"收款类型",Tt[1],
				"收款方式",Tt[2],
				"收款金额",Tt[3],
				"收款时间",Tt[4],
				"收款人",Tt[5],
				"会员卡号",Tt[6],
				"场地号",Tt[7],
				"收款说明",Tt[8]
		});
	}
	
	/**
	 * Drops the fraction only for whole numbers. For 20.0, Math.round gives 20 and the difference
	 * is 0, so the result is "20". For 12.5, the difference is 0.5, so String.valueOf gives
	 * "12.5".
	 */
	public static String doubleTrans2(double num){    
	    if(Math.round(num)-num==0){    
	        return String.valueOf((long)num);    
	    }    
	    return String.valueOf(num);    
	}
}
