/*
 * Shows a per-item sales ranking for a date range. The start and end dates and the title come from
 * the launching Intent. QueryThread sends a request built from the two date TextViews through
 * MySocket.PostGet and passes the outcome to the Handler as message 1 (no usable reply) or message
 * 2 (reply text). The Handler runs on the main thread: it parses the JSON by its "zt" status,
 * fills the list and the summary TextViews, and dismisses the progress dialog held in pr. A query
 * runs once shortly after onCreate and again on each tap of the query button, and tapping a row
 * opens a dialog of that row's seven shown values.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_tyg_sptjph extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;
	private ListView listview;
	private Button Finishbtn, Querybtn, QuickTime;
	private TextView AcitvityTitle, StartTime, EndTime;

	/**
	 * Running totals, rebuilt for each "true" reply: SumRecord counts rows, and the four doubles
	 * sum the numeric "sl", "xfje", "yhje" and "hhje" cells.
	 */
	private int SumRecord = 0;
	private double SumThesalesamount = 0;
	private double SumSalesamount = 0;
	private double SumDiscountamount = 0;
	private double SumAfterdiscountamount = 0;
	private TextView SumNumRecord, SumNumThesalesamount, SumNumSalesamount,
			SumNumDiscountamount, SumNumAfterdiscountamount;

	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_commoditysales_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		// The "changetheme" preferences are opened in private mode (0) and passed to
		// SettingThemeActivity.layoutsetbg, whose result becomes the status bar's background
		// resource.
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.commoditysales_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.commoditysales_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.commoditysales_title);
		StartTime = (TextView) findViewById(R.id.commoditysales_starttime);
		EndTime = (TextView) findViewById(R.id.commoditysales_endtime);
		QuickTime = (Button) findViewById(R.id.commoditysales_quicktime);
		listview = (ListView) findViewById(R.id.commoditysales_listveiw);
		Querybtn = (Button) findViewById(R.id.commoditysales_query);
		SumNumRecord = (TextView) findViewById(R.id.commoditysales_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.commoditysales_sumnum_thesalesamount);
		SumNumSalesamount = (TextView) findViewById(R.id.commoditysales_sumnum_salesamount);
		SumNumDiscountamount = (TextView) findViewById(R.id.commoditysales_sumnum_discountamount);
		SumNumAfterdiscountamount = (TextView) findViewById(R.id.commoditysales_sumnum_afterdiscountamount);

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

		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		// The first query waits 400 ms, and QueryThread then sleeps another 200 ms, so the request
		// leaves about 600 ms after onCreate. Any earlier dialog in pr is dismissed before a new
		// one replaces it, so only the newest is referenced.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new QueryThread().start();
				if (pr != null) { pr.dismiss(); }
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commoditysales_returnbtn:
			Activity_tyg_sptjph.this.finish();
			break;
		case R.id.commoditysales_query:
			// The thread starts before the dialog is created, but the Handler runs on this same
			// main thread, so the reply is handled only after this method returns and pr is
			// already set.
			new QueryThread().start();
			if (pr != null) { pr.dismiss(); }
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.commoditysales_starttime:
			// The TextView is handed to HeadTime; whatever text it holds when a query runs is what
			// QueryThread sends.
			HeadTime.ShowStartAialog(this,StartTime);
			break;
		case R.id.commoditysales_endtime:
			HeadTime.ShowEndAialog(this,EndTime);
			break;
		case R.id.commoditysales_quicktime:
			HeadTime.QuickTimeDialog(this,StartTime,EndTime);
			break;

		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 1 means QueryThread got no usable reply; code 2 carries the reply string under
			// the key "Getmemberzdjl".
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_tyg_sptjph.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The "zt" value picks the branch: "false" is a server-side failure, "full"
					// means no rows, and "true" carries rows in "Info".
					if (tmp.getString("zt").toString()
							.equals("false")) {
						MyToast.show(Activity_tyg_sptjph.this, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}
					if (tmp.getString("zt").toString()
							.equals("full")) {
						MyToast.show(Activity_tyg_sptjph.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items empties the list; with zero rows its
						// layout resource 0 is never inflated.
						listview.setAdapter(new ArrayAdapter<String>(
								Activity_tyg_sptjph.this.context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumSalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						SumNumAfterdiscountamount.setText("0");
						pr.dismiss();
						break;
					}
					if (tmp.getString("zt").toString()
							.equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// The rows below are added onto these totals, so they are reset before each
						// reply is handled. Without this, a second query would add its rows to the
						// previous totals.
						SumRecord = 0;
						SumThesalesamount = 0;
						SumSalesamount = 0;
						SumDiscountamount = 0;
						SumAfterdiscountamount = 0;
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each getString throws if its key is missing, which jumps to the
							// catch below and shows the retry toast with no rows shown.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("xh", tmp3.getString("xh"));
							map.put("xmmc", tmp3.getString("xmmc"));
							map.put("dj", tmp3.getString("dj"));
							String t = tmp3.getString("sl");
							// Numeric cells are added to the totals and shown through
							// doubleTrans2, so "3.0" displays as "3"; non-numeric text is shown
							// unchanged and left out of the totals.
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumThesalesamount += sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
							}

							String t1 = tmp3.getString("xfje");
							if (TextIsNum.isNumber(t1)) {
								double xfje = Double.parseDouble(t1);
								SumSalesamount += xfje;
								map.put("xfje", doubleTrans2(xfje));
							} else {
								map.put("xfje", t1);
							}

							String t2 = tmp3.getString("yhje");
							if (TextIsNum.isNumber(t2)) {
								double yhje = Double.parseDouble(t2);
								SumDiscountamount += yhje;
								map.put("yhje", doubleTrans2(yhje));
							} else {
								map.put("yhje", t2);
							}

							String t3 = tmp3.getString("hhje");
							if (TextIsNum.isNumber(t3)) {
								double hhje = Double.parseDouble(t3);
								SumAfterdiscountamount += hhje;
								map.put("hhje", doubleTrans2(hhje));
							} else {
								map.put("hhje", t3);
							}

							list.add(map);
							// SumRecord holds the number of rows read so far, and the display
							// shows it as the count. For example, three rows leave it at 3, and 3
							// is shown.
							SumRecord = i + 1;
						}
						String[] from = new String[] { "xh", "xmmc", "dj", "sl",
								"xfje", "yhje", "hhje" };
						// from and the id array pair up by position: the i-th key fills the i-th
						// view in each row layout.
						SimpleAdapter simada = new SimpleAdapter(
								Activity_tyg_sptjph.this,
								list,
								R.layout.activity_child_commoditysales_tyg_list_layout,
								from, new int[] { R.id.xh, R.id.xmmc, R.id.dj,
										R.id.sl, R.id.xfje, R.id.yhje, R.id.hhje });
						if (simada != null) {
							listview.setAdapter(simada);
							// "######0.00" always gives two decimals and at least one integer
							// digit, e.g. 12.5 becomes "12.50" and 0.456 becomes "0.46". The
							// quantity total skips this format and prints as a plain double, e.g.
							// 5.0 as "5.0".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumThesalesamount.setText(SumThesalesamount + "");
							SumNumSalesamount.setText(df.format(SumSalesamount));
							SumNumDiscountamount.setText(df.format(SumDiscountamount));
							SumNumAfterdiscountamount.setText(df.format(SumAfterdiscountamount));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_tyg_sptjph.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * The dialog of the latest query, created by the query paths and dismissed by every Handler
	 * branch above.
	 */
	private ProgressDialog pr;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The seven view ids are read in the same order as the adapter's ids, so TT[0..6] line up
		// with the labels that alternate with them in the dialog's label/value array.
		int[] to = new int[] { R.id.xh, R.id.xmmc, R.id.dj, R.id.sl,
				R.id.xfje, R.id.yhje, R.id.hhje };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tv = (TextView) view.findViewById(j);
			TT[i] = tv.getText().toString();
		}
		LvItemListenerToDialog.show(this, new String[] {"排名",TT[0],"项目名称",TT[1],"单价",TT[2],"销售数量",TT[3],"销售金额",TT[4],"优惠金额",TT[5],"惠后金额",TT[6]});
	}
	/**
	 * A value with no fractional part is printed as a long, without ".0", e.g. 4.0 gives "4";
	 * other values use Double's own text, e.g. 4.25 gives "4.25". Math.round returns a long, and
	 * subtracting the double leaves 0 only for whole numbers.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	class QueryThread extends Thread {

		@Override
		public void run() {
			try {
				// An interrupt during this pause only prints its stack trace, and the request is
				// still sent.
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The request is "GetSpxstjph_tyg?", then HeadPF.GetHeadPF()'s text, the start date,
			// "&" and the end date, with line breaks in the dates replaced by spaces so each date
			// stays on one line.
			String GetMemberZdjl = MySocket.PostGet("GetSpxstjph_tyg?"
					+ HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ")
					+ "&" + EndTime.getText().toString().replace("\n", " "));
			// A reply that passes neither test is wrapped in a Bundle as message 2, and the
			// Handler parses it on the main thread.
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
