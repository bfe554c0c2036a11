/*
 * Android screen that asks the server for the records in a start/end time range and shows them as
 * a list, with a count and five money totals. The first query starts 400 ms after creation, and
 * the query button starts the same steps: a FetchRecordsThread is started, then a progress dialog
 * is assigned to pr. The thread sends the request built from the two time fields and posts the
 * reply to handler. On the main thread, handler parses the JSON, fills the list and totals, and
 * dismisses pr. Tapping a row copies the texts of its views into a label/value dialog.
 */
package com.galsanix.activity.Page1Child.Kf;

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

public class Activity_kf_gzdtj extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ProgressDialog pr;
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	private Button Finishbtn,Querybtn;
	private TextView AcitvityTitle,StartTime,EndTime,
	    			 SumNumRecord,
			         SumNumConsumption,
			         SumNumPaidin,
			         SumNumPreferential,
			         SumNumArrears,
			         SumNumBacktothemoney;
	private Button QuickTime;
	private Activity context;
	private ListView listview;
	/**
	 * Running totals that live on the activity between queries. Only a "true" reply resets and
	 * rebuilds them, and they reach the screen through the matching SumNum views.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private double SumPaidin = 0;
	private double SumPreferential = 0;
	private double SumArrears = 0;
	private double SumBacktothemoney = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 1 means there was no usable reply. Message 2 carries the raw reply text
			// under the key "Getmemberzdjl". Each handled branch ends by dismissing pr.
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_gzdtj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String Getmemberzdjl = msg.getData().getString("Getmemberzdjl");
				JSONObject tmp;
				try {
					tmp = new JSONObject(Getmemberzdjl.toString());
					// The "zt" field picks the outcome. "false" only shows a toast, "full" clears
					// the screen, and "true" rebuilds it. Any other value matches no branch.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_gzdtj.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_kf_gzdtj.this, "未查询到数据！", 1800);
						// An adapter with no items empties the list. Because no row is ever
						// inflated, resource 0 is never used.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaidin.setText("0");
						SumNumPreferential.setText("0");
						SumNumArrears.setText("0");
						SumNumBacktothemoney.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// The totals are reset here, before this reply's rows are added to them.
						// Without the reset, each query would stack on the previous one.
						SumRecord = 0;
						SumConsumption = 0;
						SumPaidin = 0;
						SumPreferential = 0;
						SumArrears = 0;
						SumBacktothemoney = 0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							// SumRecord ends as the number of rows read, which is the total shown
							// below. For example, three rows leave it at 3 and
							// display "3".
							SumRecord = i + 1;
							Map<String, Object> map = new HashMap<String, Object>();
							// If a key is missing, getString throws, and the catch below shows a
							// toast. The totals have already been reset by then, but the list and
							// SumNum views keep the previous query's values because they are only
							// written after the loop.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh").toString());
							map.put("zdjl_hybh", tmp3.getString("zdjl_hybh").toString());
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm").toString());
							
							// The five amount fields follow the same pattern. Numeric text is
							// added to its total and stored through doubleTrans2. Other text is
							// shown as it is and left out of the total. For example, "12.0" adds
							// 12 and shows "12", while "n/a" adds nothing and shows "n/a".
							String AD = tmp3.getString("zdjl_xfje").toString();
							if (TextIsNum.isNumber(AD)) {
								double tt = Double.parseDouble(AD);
								SumConsumption += tt;
								map.put("zdjl_xfje",doubleTrans2(tt));
							} else {
								map.put("zdjl_xfje",AD);
							}
							
							String AF = tmp3.getString("zdjl_ssje").toString();
							if (TextIsNum.isNumber(AF)) {
								double tt = Double.parseDouble(AF);
								SumPaidin += tt;
								map.put("zdjl_ssje",doubleTrans2(tt));
							} else {
								map.put("zdjl_ssje",AF);
							}
							
							String AE = tmp3.getString("zdjl_Allyhje").toString();
							if (TextIsNum.isNumber(AE)) {
								double tt = Double.parseDouble(AE);
								SumPreferential += tt;
								map.put("zdjl_Allyhje",doubleTrans2(tt));
							} else {
								map.put("zdjl_Allyhje",AE);
							}
								
							String AG = tmp3.getString("zdjl_qkje").toString();
							if (TextIsNum.isNumber(AG)) {
								double tt = Double.parseDouble(AG);
								SumArrears += tt;
								map.put("zdjl_qkje",doubleTrans2(tt));
							} else {
								map.put("zdjl_qkje",AG);
							}
							
							String AH = tmp3.getString("hkje").toString();
							if (TextIsNum.isNumber(AH)) {
								double tt = Double.parseDouble(AH);
								SumBacktothemoney += tt;
								map.put("hkje",doubleTrans2(tt));
							} else {
								map.put("hkje",AH);
							}
							
							map.put("zdjl_czy", tmp3.getString("zdjl_czy").toString());
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj").toString());
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz").toString());
							list.add(map);
						}
						// The from keys and the view ids are paired by position. onItemClick reads
						// the row's views in this same id order to match them with its labels, so
						// reordering one array means reordering the other and the labels too.
						String[] from = { "zdjl_zdh","zdjl_hybh","zdjl_hyxm","zdjl_xfje","zdjl_ssje","zdjl_Allyhje",
										  "zdjl_qkje","hkje","zdjl_czy","zdjl_ldsj","zdjl_jzbz" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_gzdtj.this,
								list,
								R.layout.activity_child_paymentsingle_kf_list_layout,
								from,
								new int[] { R.id.zdjl_zdh,R.id.zdjl_hybh,R.id.zdjl_hyxm
								           ,R.id.zdjl_xfje, R.id.zdjl_ssje, R.id.zdjl_Allyhje
										   ,R.id.zdjl_qkje,R.id.hkje,R.id.zdjl_czy,R.id.zdjl_ldsj,R.id.zdjl_jzbz});
						if (simada != null) {
							listview.setAdapter(simada);
							// The pattern always gives two decimals and at least one integer
							// digit. For example, 1234.5 shows "1234.50" and 0 shows "0.00". The
							// record count is shown as a plain integer.
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaidin.setText(df.format(SumPaidin));
							SumNumPreferential.setText(df.format(SumPreferential));
							SumNumArrears.setText(df.format(SumArrears));
							SumNumBacktothemoney.setText(df.format(SumBacktothemoney));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_kf_gzdtj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentsingle_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// findview must run before init, because init writes into the TextViews that findview
		// looks up.
		findview();
		init();
	}

	private void findview() {
		// The "changetheme" preferences choose the status bar background through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.paymentsingle_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		Finishbtn = (Button) findViewById(R.id.paymentsingle_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.paymentsingle_title);
		StartTime = (TextView) findViewById(R.id.paymentsingle_starttime);
		EndTime = (TextView) findViewById(R.id.paymentsingle_endtime);
		QuickTime = (Button) findViewById(R.id.paymentsingle_quicktime);
		listview = (ListView) findViewById(R.id.paymentsingle_listveiw);
		Querybtn = (Button) findViewById(R.id.paymentsingle_query);
		SumNumRecord = (TextView) findViewById(R.id.paymentsingle_sumnum_record);
		SumNumConsumption = (TextView) findViewById(R.id.paymentsingle_sumnum_consumption);
		SumNumPaidin = (TextView) findViewById(R.id.paymentsingle_sumnum_paidin);
		SumNumPreferential = (TextView) findViewById(R.id.paymentsingle_sumnum_preferential);
		SumNumArrears = (TextView) findViewById(R.id.paymentsingle_sumnum_arrears);
		SumNumBacktothemoney = (TextView) findViewById(R.id.paymentsingle_sumnum_backtothemoney);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		
		listview.setOnItemClickListener(this);
	}

	private void init() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		
		// The time range comes from the launching intent. Whatever text ends up in these views is
		// what FetchRecordsThread sends.
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// Posting through handler runs the first query on the main thread 400 ms later, with the
		// same steps as the query button.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new FetchRecordsThread().start();
				// Dismissing the old dialog before pr is replaced keeps repeated queries from
				// leaving an earlier dialog on screen with nothing left to close it.
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);

			}
		}, 400);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentsingle_returnbtn:
			finish();
			break;
		case R.id.paymentsingle_query:
			new FetchRecordsThread().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.paymentsingle_starttime:
			// The time fields passed here are the ones FetchRecordsThread reads when the next
			// query starts.
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.paymentsingle_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.paymentsingle_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ids are in the same order as the from keys, so Tt[i] holds the text of the i-th
		// field. The amounts therefore appear in the dialog as already formatted by doubleTrans2,
		// not as the server sent them.
		int[] to = {R.id.zdjl_zdh,R.id.zdjl_hybh,R.id.zdjl_hyxm
		           ,R.id.zdjl_xfje, R.id.zdjl_ssje, R.id.zdjl_Allyhje
				   ,R.id.zdjl_qkje,R.id.hkje,R.id.zdjl_czy,R.id.zdjl_ldsj,R.id.zdjl_jzbz };
		String[] Tt = new String[to.length];	
		for(int i=0;i<to.length;i++){
			int j=to[i];
			TextView tw = (TextView)view.findViewById(j);
			String t = tw.getText().toString();
			Tt[i] = t;
		}
		// The dialog gets label/value pairs in one flat array, so each label must stay directly
		// before its value.
		LvItemListenerToDialog.show(context, new String[] {
						"账单号", Tt[0],
						"客户编号",Tt[1],
						"客户名称",Tt[2],
						"消费金额",Tt[3],
						"应收金额",Tt[4],
						"优惠金额",Tt[5],
						"欠款金额",Tt[6],
						"部分回款",Tt[7],
						"收银员",Tt[8],
						"挂账时间",Tt[9],
						"结账备注",Tt[10]});
		
	}
	

	// Drops the decimal part when the value is a whole number.
	public static String doubleTrans2(double num){
		// Math.round gives a long, and subtracting num turns the result back into a double. It is
		// zero only when num has no fractional part. For example, 5.0 returns "5" through the long
		// cast, and 5.25 returns "5.25" from String.valueOf. A value such as 0.0001 comes back as
		// "1.0E-4".
		if(Math.round(num)-num==0){
			return String.valueOf((long)num);
		}
		return String.valueOf(num);
	}
	

	/**
	 * Sends one request for the current time range and reports the outcome to the handler, which
	 * resets the totals before summing the rows.
	 */
	class FetchRecordsThread extends Thread {
		@Override
		public void run() {
			try {
				// start() is called before the progress dialog is created. The pause gives the
				// caller time to assign pr before a reply reaches the handler, which dismisses it.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetGzdtj_kf?", then the HeadPF prefix, the start time, "&" and the
			// end time. Newlines are replaced with spaces, so a time shown on two lines is sent as
			// one line.
			String GetMemberZdjl = MySocket.PostGet("GetGzdtj_kf?" + HeadPF.GetHeadPF() + 
					                StartTime.getText().toString().replace("\n", " ") + "&" + EndTime.getText().toString().replace("\n", " "));
			// A failed request sends message 1. Otherwise the raw reply goes in a Bundle under the
			// same key the handler reads, and parsing waits for the main thread.
			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl == null) {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	

}
