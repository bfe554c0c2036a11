/*
 * Shows a date-range query of guest records in a list, with totals for the record count and three
 * numeric columns. onCreate binds the views, then init fills the dates and title from the Intent
 * and starts the first query after a short delay; the query button starts later ones. Each
 * QueryThread posts the server reply to handler, which runs on the main thread, parses the JSON,
 * fills the list and totals, and closes the progress dialog. Tapping a row reads its visible texts
 * back into a label/value dialog.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class Activity_ylbkxx extends SwipeBackActivity implements OnClickListener,
		OnItemClickListener {

	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private ListView listview;
	private Button Querybtn;
	private TextView SumNumRecord;
	private TextView SumNumPaid0;
	private TextView SumNumPaid1;
	private TextView SumNumPaid2;

	/**
	 * Running totals that handler rebuilds from each successful reply; the last three only add
	 * values that pass TextIsNum.isNumber.
	 */
	private int SumRecord = 0;
	private double SumPaid0 = 0.00;
	private double SumPaid1 = 0.00;
	private double SumPaid2 = 0.00;

	private Activity context;
	/**
	 * The one progress dialog shown while a query runs; each query start dismisses any previous
	 * dialog before storing a new one, and every handler branch except unknown message codes
	 * dismisses it.
	 */
	private ProgressDialog pr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_departureguestinfo_kf);
		// The two listeners are set here because findview must run before init, which writes into
		// the views found there.
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {

		Shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) this.findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) this.findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) this.findViewById(R.id.title);
		StartTime = (TextView) this.findViewById(R.id.starttime);
		EndTime = (TextView) this.findViewById(R.id.endtime);
		QuickTime = (Button) this.findViewById(R.id.quicktime);
		listview = (ListView) this.findViewById(R.id.listveiw);
		Querybtn = (Button) this.findViewById(R.id.query);

		SumNumRecord = (TextView) this.findViewById(R.id.sumnum_record);
		SumNumPaid0 = (TextView) this.findViewById(R.id.sumnum_paid0);
		SumNumPaid1 = (TextView) this.findViewById(R.id.sumnum_paid1);
		SumNumPaid2 = (TextView) this.findViewById(R.id.sumnum_paid2);

		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	private void init() {

		// The start time, end time and title come from extras set by the caller; a missing extra
		// leaves that TextView empty.
		Intent it = this.getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// The first query runs 400 ms after creation, on handler, so it starts after onCreate
		// returns; the thread is started before the dialog is shown, which works because its reply
		// arrives on this same thread and cannot be handled before this Runnable finishes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new QueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			this.finish();
			break;
		case R.id.query:
			new QueryThread().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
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
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These IDs are in the same order as the adapter's target IDs, so Tt[i] holds column i of
		// the tapped row, with numeric columns already formatted by doubleTrans2.
		int[] to = { R.id.ktdjxx_ctbh, R.id.Ktdjxx_bklx, R.id.Ktdjxx_bkxm,
				R.id.Ktdjxx_jdsj, R.id.Ktdjxx_yfk, R.id.Ktdjxx_xfje,
				R.id.Ktdjxx_jdrs, R.id.Ktdjxx_xsyg, R.id.Ktdjxx_ylsj,
				R.id.Ktdjxx_ly, R.id.Ktdjxx_bz };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		// The array alternates a label and its value, so Tt[0] follows the first label and Tt[10]
		// follows the last; adding a column means adding a pair here and an ID above.
		LvItemListenerToDialog.show(
				context,
				new String[] { "房间号", Tt[0], "宾客类型", Tt[1], "主客姓名", Tt[2],
						"进店时间", Tt[3], "预收押金", Tt[4], "消费金额", Tt[5], "人数", Tt[6],
						"营销经理", Tt[7], "预离时间", Tt[8], "留言提醒", Tt[9], "备注信息", Tt[10] });
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 means the request failed and code 2 carries the raw reply under the bundle
			// key "Getmemberzdjl"; both are sent only by QueryThread.
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_ylbkxx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The "zt" field picks one of three outcomes: "false" is a query error, "full"
					// clears the list and zeroes the totals, and "true" carries rows under "Info".
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ylbkxx.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_ylbkxx.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears the rows left by the previous query.
						listview.setAdapter(new ArrayAdapter(context,
								0));
						SumNumRecord.setText("0");
						SumNumPaid0.setText("0");
						SumNumPaid1.setText("0");
						SumNumPaid2.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// Totals are reset here, before this reply's rows are summed, because the loop
						// below adds every numeric row onto them; without the reset, a second query
						// would add onto the first one's sums.
						SumRecord = 0;
						SumPaid0 = 0.00;
						SumPaid1 = 0.00;
						SumPaid2 = 0.00;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("ktdjxx_ctbh", tmp3.getString("ktdjxx_ctbh"));
							map.put("Ktdjxx_bklx", tmp3.getString("Ktdjxx_bklx"));
							map.put("Ktdjxx_bkxm", tmp3.getString("Ktdjxx_bkxm"));
							map.put("Ktdjxx_jdsj", tmp3.getString("Ktdjxx_jdsj"));

							// A numeric value such as "150.0" is added to its total and shown as
							// "150" through doubleTrans2; a value that fails the check is shown as
							// it is and not added.
							String s = tmp3.getString("Ktdjxx_yfk");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumPaid0 += t;
								map.put("Ktdjxx_yfk", doubleTrans2(t));
							} else {
								map.put("Ktdjxx_yfk", s);
							}

							String s1 = tmp3.getString("Ktdjxx_xfje");
							if (TextIsNum.isNumber(s1)) {
								double t1 = Double.parseDouble(s1);
								SumPaid1 += t1;
								map.put("Ktdjxx_xfje", doubleTrans2(t1));
							} else {
								map.put("Ktdjxx_xfje", s1);
							}

							String s2 = tmp3.getString("Ktdjxx_jdrs");
							if (TextIsNum.isNumber(s2)) {
								double t2 = Double.parseDouble(s2);
								SumPaid2 += t2;
								map.put("Ktdjxx_jdrs", doubleTrans2(t2));
							} else {
								map.put("Ktdjxx_jdrs", s2);
							}
							map.put("Ktdjxx_xsyg", tmp3.getString("Ktdjxx_xsyg"));
							map.put("Ktdjxx_ylsj", tmp3.getString("Ktdjxx_ylsj"));
							map.put("Ktdjxx_ly", tmp3.getString("Ktdjxx_ly"));
							map.put("Ktdjxx_bz", tmp3.getString("Ktdjxx_bz"));
							list.add(map);
							// This holds the number of rows read so far, which is displayed, so
							// three rows give SumRecord 3 and show "3".
							SumRecord = i + 1;
						}
						// The keys in from must match the keys put in each row map, and their
						// order must match the IDs passed beside them.
						String[] from = new String[] { "ktdjxx_ctbh",
								"Ktdjxx_bklx", "Ktdjxx_bkxm", "Ktdjxx_jdsj",
								"Ktdjxx_yfk", "Ktdjxx_xfje", "Ktdjxx_jdrs",
								"Ktdjxx_xsyg", "Ktdjxx_ylsj", "Ktdjxx_ly",
								"Ktdjxx_bz" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_ylbkxx.this,
								list,
								R.layout.activity_child_departureguestsinfo_kf_list_layout,
								from, new int[] { R.id.ktdjxx_ctbh,
										R.id.Ktdjxx_bklx, R.id.Ktdjxx_bkxm,
										R.id.Ktdjxx_jdsj, R.id.Ktdjxx_yfk,
										R.id.Ktdjxx_xfje, R.id.Ktdjxx_jdrs,
										R.id.Ktdjxx_xsyg, R.id.Ktdjxx_ylsj,
										R.id.Ktdjxx_ly, R.id.Ktdjxx_bz });
						if (simada != null) {
							listview.setAdapter(simada);
							// The pattern always shows two decimals, so a total of 1234.5 shows as
							// "1234.50" and 0 shows as "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumPaid0.setText(df.format(SumPaid0));
							SumNumPaid1.setText(df.format(SumPaid1));
							// This total is joined as a plain double, so 5 people show as "5.0".
							SumNumPaid2.setText(SumPaid2 + "");
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_ylbkxx.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	class QueryThread extends Thread {

		@Override
		public void run() {
			try {
				// Waits 200 ms before reading the date fields and sending the request.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request text is the prefix from HeadPF.GetHeadPF followed by the start and end
			// times joined by "&", with line breaks in the displayed times turned into spaces.
			String GetMemberZdjl = MySocket.PostGet("GetYlbkxx_kf?"
					+ HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));
			// Any other reply is passed on unparsed for handler to read on the main thread, where
			// the views can be updated.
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

	// Whole numbers are shown without a decimal part
	public static String doubleTrans2(double num) {
		// The number is whole when rounding leaves it unchanged, so 3.0 gives "3" through the long
		// cast, while 3.25 falls through to "3.25".
		if (Math.round(num) - num == 0) { return String.valueOf((long) num); }
		return String.valueOf(num);
	}

}
