/*
 * Shows a report list built from a server query over a start/end time range, with a row count and
 * four column totals. onCreate binds the views and theme in findview, then init copies the time
 * range and title from the launching Intent and schedules the first query. Each query runs th1 on
 * a worker thread, which sends the response text to handler; handler parses the JSON on the main
 * thread and fills the list and the totals. The query button repeats this with whatever times the
 * pickers have written. Tapping a row opens a dialog of that row's ten displayed values.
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

public class Activity_ktv_spxscb extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;
	private Button Finishbtn, QuickTime, Querybtn;

	private TextView AcitvityTitle, StartTime, EndTime, SumNumRecord,
			SumNumRecord0, SumNumRecord1, SumNumRecord2, SumNumRecord3;

	private ListView listview;
	private ProgressDialog pr;
	private RelativeLayout TheStatusBar;

	/**
	 * SumRecord ends as the row count and the four doubles as the sums of the sl, cb, xs and ml
	 * columns of the last "true" response; handler resets them before each summation.
	 */
	private int SumRecord = 0;
	private double SumRecord0 = 0.00;
	private double SumRecord1 = 0.00;
	private double SumRecord2 = 0.00;
	private double SumRecord3 = 0.00;

	private SharedPreferences Shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_commoditysalescost_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		// The "changetheme" preferences are passed to SettingThemeActivity.layoutsetbg to pick the
		// status bar background resource.
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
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
		SumNumRecord0 = (TextView) findViewById(R.id.commoditysales_sumnum_record0);
		SumNumRecord1 = (TextView) findViewById(R.id.commoditysales_sumnum_record1);
		SumNumRecord2 = (TextView) findViewById(R.id.commoditysales_sumnum_record2);
		SumNumRecord3 = (TextView) findViewById(R.id.commoditysales_sumnum_record3);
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

		// The first query starts 400 ms after init, and th1 then sleeps another 200 ms, so the
		// request goes out about 600 ms after init. Any previous progress dialog is dismissed
		// before a new one is stored in pr, so pr refers to only one dialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * may touch views. what 1 means the request failed; what 2 carries the response text under the
	 * key "Getmemberzdjl".
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		SimpleAdapter simada;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_ktv_spxscb.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The "zt" field selects the outcome: "false" shows an error toast, "full"
					// empties the list and zeroes the totals, and "true" parses the "Info" rows.
					// Any other value changes neither the list nor the totals.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ktv_spxscb.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_ktv_spxscb.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items clears the rows left by an earlier query.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumRecord0.setText("0");
						SumNumRecord1.setText("0");
						SumNumRecord2.setText("0");
						SumNumRecord3.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// Totals are zeroed here, before the rows are summed, because the loop only
						// adds to them; without this, each new query would stack onto the previous
						// totals.
						SumRecord = 0;
						SumRecord0 = 0.00;
						SumRecord1 = 0.00;
						SumRecord2 = 0.00;
						SumRecord3 = 0.00;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_dw", tmp3.getString("Xfxx_dw"));
							map.put("dwcb", tmp3.getString("dwcb"));
							map.put("dj", tmp3.getString("dj"));

							// Each of the four numeric columns follows this pattern. Text accepted
							// by TextIsNum.isNumber is parsed, added to its total and shown
							// through doubleTrans2, so "3.0" adds 3.0 and shows "3". Any other
							// text is shown unchanged and left out of the total.
							String t = tmp3.getString("sl");
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumRecord0 += sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
							}

							String t1 = tmp3.getString("cb");
							if (TextIsNum.isNumber(t1)) {
								double cb = Double.parseDouble(t1);
								SumRecord1 += cb;
								map.put("cb", doubleTrans2(cb));
							} else {
								map.put("cb", t1);
							}

							String t2 = tmp3.getString("xs");
							if (TextIsNum.isNumber(t2)) {
								double xfje = Double.parseDouble(t2);
								SumRecord2 += xfje;
								map.put("xs", doubleTrans2(xfje));
							} else {
								map.put("xs", t2);
							}

							String t3 = tmp3.getString("ml");
							if (TextIsNum.isNumber(t3)) {
								double ml = Double.parseDouble(t3);
								SumRecord3 += ml;
								map.put("ml", doubleTrans2(ml));
							} else {
								map.put("ml", t3);
							}

							// mll is copied as text and never summed.
							map.put("mll", tmp3.getString("mll"));

							list.add(map);
							// After the loop this equals tmp2.length(). If "Info" is empty the
							// loop never runs, so it keeps the 0 set above.
							SumRecord = i + 1;
						}
						// Keys and view ids pair by position. The same order is used by the to
						// array in onItemClick, so its TT indices must keep matching the dialog
						// labels.
						String[] from = { "Xfxx_xmbh", "Xfxx_xmmc", "Xfxx_dw",
								"dwcb", "dj", "sl", "cb", "xs", "ml", "mll" };

						simada = new SimpleAdapter(
								Activity_ktv_spxscb.this,
								list,
								R.layout.activity_child_commoditysalescost_ktv_list_layout,
								from, new int[] { R.id.Xfxx_xmbh,
										R.id.Xfxx_xmmc, R.id.Xfxx_dw,
										R.id.dwcb, R.id.dj, R.id.sl, R.id.cb,
										R.id.xs, R.id.ml, R.id.mll });

						if (simada != null) {
							listview.setAdapter(simada);
							// The pattern gives at least one integer digit and exactly two
							// decimals, e.g. 1234.5 becomes "1234.50" and 0.456 becomes "0.46".
							// The sl total is concatenated instead, so 12.0 shows as "12.0".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumRecord0.setText(SumRecord0 + "");
							SumNumRecord1.setText(df.format(SumRecord1));
							SumNumRecord2.setText(df.format(SumRecord2));
							SumNumRecord3.setText(df.format(SumRecord3));
						}
						if (pr != null)
							pr.dismiss();
					}

				} catch (Exception e) {
					MyToast.show(Activity_ktv_spxscb.this, "查询异常,请重试", 1800);
					if (pr != null)
						pr.dismiss();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commoditysales_returnbtn:
			finish();
			break;

		// Starts a new query using the current StartTime and EndTime text, with no initial delay
		// other than th1's own 200 ms sleep.
		case R.id.commoditysales_query:
			new th1().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
			break;

		case R.id.commoditysales_starttime:

			// The HeadTime dialogs write the chosen times into these TextViews, and th1 reads them
			// back when it builds the request.
			HeadTime.ShowStartAialog(this, StartTime);

			break;
		case R.id.commoditysales_endtime:
			HeadTime.ShowEndAialog(this, EndTime);

			break;
		case R.id.commoditysales_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the texts back from the tapped row's views in the adapter's id order, so TT[i]
		// holds the value shown for from[i].
		int[] to = new int[] { R.id.Xfxx_xmbh, R.id.Xfxx_xmmc, R.id.Xfxx_dw,
				R.id.dwcb, R.id.dj, R.id.sl, R.id.cb, R.id.xs, R.id.ml,
				R.id.mll };
		String[] TT = new String[to.length];
		// 把view中的数据一个一个设置到TT中
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		// The array alternates a label and its value, in ten pairs.
		LvItemListenerToDialog.show(this, new String[] { "项目编码", TT[0], "项目名称",
				TT[1], "单位", TT[2], "平均成本", TT[3], "平均售价", TT[4], "销售数量",
				TT[5], "销售成本", TT[6], "销售额", TT[7], "毛利", TT[8], "毛利率",
				TT[9] });

	}

	/**
	 * Runs off the main thread and reports only through handler messages, so it never updates
	 * views directly.
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetSpxscbtj_ktv?" followed by the HeadPF header text, the start
			// text, "&" and the end text. Newlines in the time texts become spaces, so a two-line
			// label "A\nB" is sent as "A B".
			String GetMemberZdjl = MySocket
					.PostGet("GetSpxscbtj_ktv?"
							+ HeadPF.GetHeadPF()
							+ StartTime.getText().toString()
									.replace("\n", " ") + "&"
							+ EndTime.getText().toString().replace("\n", " "));
			// A null result or the literal "NetWork Error" sends message 1. Every other response,
			// empty text included, goes to the JSON parsing of message 2.
			if (!"NetWork Error".equals(GetMemberZdjl) && GetMemberZdjl != null) {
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

	/**
	 * Whole numbers lose their decimal part, e.g. 5.0 gives "5", while 5.25 passes through
	 * String.valueOf as "5.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
