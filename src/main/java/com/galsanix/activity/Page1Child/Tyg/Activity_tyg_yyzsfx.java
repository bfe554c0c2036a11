/*
 * Shows a business-trend report for a chosen start and end time, built from rows fetched over the
 * network. The times and title arrive in the launching Intent, and a query starts 400 ms after
 * creation and again on each press of the query button. QueryThread reads the two time fields off
 * the main thread and posts the raw reply, or a failure, to the handler. The handler runs on the
 * main thread, where it fills the list, sums the totals and closes the progress dialog.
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

public class Activity_tyg_yyzsfx extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private ListView listview;
	private Button Querybtn;
	private Activity context;
	private TextView SumNumRecord;
	private TextView SumNumThesalesamount;
	private TextView SumNumDiscountamount;
	private ProgressDialog pr;
	private int SumRecord = 0;
	private double SumThesalesamount = 0;
	private double SumDiscountamount = 0;
	private RelativeLayout TheStatusBar; 
	private SharedPreferences Shared;
	/**
	 * Receives what=1 when the request failed and what=2 with the reply text under the key
	 * "Getmemberzdjl"; it branches on the reply's "zt" value of "false", "full" or "true".
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_tyg_yyzsfx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String Getmemberzdjl = msg.getData().getString("Getmemberzdjl");
				try {
					// A reply that is not valid JSON, or is missing "zt", "Info" or a row field,
					// throws here or in the loop and ends in the catch below.
					JSONObject tmp = new JSONObject(Getmemberzdjl.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tyg_yyzsfx.this, "查询异常,请重试",
								1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_tyg_yyzsfx.this, "未查询到数据！",
								1800);
						// An ArrayAdapter with no items empties the list, and the three totals are
						// set to "0" by hand.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						pr.dismiss();
						// This break leaves the switch; the other branches reach the same end by
						// falling out of the if chain.
						break;
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// Totals are reset before each reply's rows are summed, so the loop below
						// adds only the rows of this response.
						SumRecord = 0;
						SumThesalesamount = 0;
						SumDiscountamount = 0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Ym", tmp3.getString("Ym"));
							map.put("rs", tmp3.getString("rs"));
							String t = tmp3.getString("ssje");
							// Only numeric amounts are added to the total; others are shown as the
							// raw text. For rows with "12.5" and "abc", the total is 12.5 and the
							// second row shows "abc".
							if (TextIsNum.isNumber(t)) {
								double ssje = Double.parseDouble(t);
								SumThesalesamount += ssje;
								map.put("ssje", ssje);
							} else
								map.put("ssje", t);
							String t1 = tmp3.getString("dzje");
							if (TextIsNum.isNumber(t1)) {
								double dzje = Double.parseDouble(t1);
								SumDiscountamount += dzje;
								map.put("dzje", dzje);
							} else
								map.put("dzje", t1);
							list.add(map);
							// Holds the number of rows read so far, so 5 rows end with 5 and
							// show "5".
							SumRecord = i + 1;
						}
						String[] from = { "Ym", "rs", "ssje", "dzje" };
						// Binds each map key in from to the view id at the same index in the row
						// layout, so "Ym" goes to R.id.Ym and so on.
						SimpleAdapter simada = new SimpleAdapter(
								Activity_tyg_yyzsfx.this,
								list,
								R.layout.activity_child_businesstrendanalysis_tyg_list_layout,
								from, new int[] { R.id.Ym, R.id.rs,
										R.id.ssje, R.id.dzje });
						if (simada != null) {
							listview.setAdapter(simada);

							// Prints two decimal places with no grouping: 1234.5 becomes "1234.50"
							// and 0 becomes "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");

							SumNumRecord.setText(SumRecord + "");
							SumNumThesalesamount.setText(df
									.format(SumThesalesamount));
							SumNumDiscountamount.setText(df
									.format(SumDiscountamount));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_tyg_yyzsfx.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before findview runs, because findview looks up its views by id.
		setContentView(R.layout.activity_child_businesstrendanalysis_tyg);

		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		// The status bar background is chosen from the "changetheme" preferences through
		// SettingThemeActivity.layoutsetbg.
		Shared=getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout)findViewById(R.id.businesstrendanalysis_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		Finishbtn = (Button) findViewById(R.id.businesstrendanalysis_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.businesstrendanalysis_title);
		StartTime = (TextView) findViewById(R.id.businesstrendanalysis_starttime);
		EndTime = (TextView) findViewById(R.id.businesstrendanalysis_endtime);
		QuickTime = (Button) findViewById(R.id.businesstrendanalysis_quicktime);
		listview = (ListView) findViewById(R.id.businesstrendanalysis_listveiw);
		Querybtn = (Button) findViewById(R.id.businesstrendanalysis_query);
		SumNumRecord = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_thesalesamount);
		SumNumDiscountamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_discountamount);

		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);

	}

	private void init() {
		// 接收传过来的信息，控件的自动赋值。
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		// 延迟400毫秒后开始查询并显示进度框。
		handler.postDelayed(new Runnable() {
			public void run() {
				new QueryThread().start();
				if (pr != null) { pr.dismiss(); }
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.businesstrendanalysis_returnbtn:
			this.finish();
			break;
		// The thread is started before the dialog is assigned, but its reply reaches handleMessage
		// on the main thread only after this method returns, so pr is set by then. Any earlier
		// dialog is dismissed so that only one stays open.
		case R.id.businesstrendanalysis_query:
			new QueryThread().start();
			if (pr != null) { pr.dismiss(); }
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.businesstrendanalysis_starttime:
			// These helpers take the TextViews and write the picked times into them; QueryThread
			// later reads that text.
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.businesstrendanalysis_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.businesstrendanalysis_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the same ids as the adapter's row binding, so TT holds the clicked row's shown
		// values in the order Ym, rs, ssje, dzje.
		int[] to = { R.id.Ym, R.id.rs, R.id.ssje, R.id.dzje };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		// 显示该行详情
		LvItemListenerToDialog.show(context, new String[] { "日期", TT[0], "人数",
				TT[1], "实收金额", TT[2], "优惠金额", TT[3], });

	}

	/**
	 * Drops the fraction when the value is whole: 5.0 gives round 5, 5 - 5.0 == 0, so "5"; 5.25
	 * gives "5.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0)
			return String.valueOf((long) num);
		return String.valueOf(num);
	}

	class QueryThread extends Thread {
		@Override
		public void run() {
			try {
				// The 200 ms sleep happens before the request; an interrupt is only printed, and
				// the request still goes ahead.
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The request string is the endpoint, then HeadPF.GetHeadPF(), then the start and end
			// times joined by "&". Line breaks in the times become spaces, so a time shown on two
			// lines is sent on one.
			String GetMemberZdjl = MySocket
					.PostGet("GetYyzsfx_tyg?"
							+ HeadPF.GetHeadPF()
							+ StartTime.getText().toString().replace("\n", " ")
							+ "&"
							+ EndTime.getText().toString().replace("\n", " "));
			// Any other result, including a null reply, is sent as what=1 so that the handler
			// shows the error toast and closes the dialog.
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
}
