/*
 * Fetches one page of records for a start and end time from a server and lists them with a running
 * count. `onCreate` binds the views, then `init` fills the title and times from the Intent and
 * schedules the first query. Each query runs on a `th1` thread and posts its result to `handler`.
 * Message 1 shows a network error, and message 2 carries JSON that is parsed into `listview` rows
 * and the `SumNumRecord` total. `SumRecord` is shared: the worker resets it and the handler sets
 * it while parsing. Every handler branch dismisses `pr`, so a progress dialog must be assigned
 * before any reply arrives.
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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Activity_kf_mssk extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private TextView AcitvityTitle, StartTime, EndTime, SumNumRecord;
	private Button Finishbtn, QuickTime, Querybtn;
	private ListView listview;
	private ProgressDialog pr;
	/**
	 * Number of rows from the latest reply. It is reset to 0 by `th1` before each request and set
	 * to the row count as the handler builds the list.
	 */
	private int SumRecord = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_doorcard_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1); // 设置可右滑结束页面
		context = this;
		findview();
		init();
	}

	private void findview() {
		// The theme preference must be loaded before the status bar background is chosen from it.
		Shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar
				.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		listview = (ListView) findViewById(R.id.listveiw);
		Querybtn = (Button) findViewById(R.id.query);
		SumNumRecord = (TextView) findViewById(R.id.sumnum_record);

		// All click listeners route to `onClick`, so each view id here needs a matching case
		// there.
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

		// The first query starts 400 ms after creation. The previous dialog, if any, is dismissed
		// before a new one replaces it, so `pr` only ever holds the latest dialog for the handler
		// to dismiss.
		handler.postDelayed(new Runnable() {
			public void run() {
				new th1().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		}, 400); // 设置多长时间，单位ms
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			// Re-runs the query with whatever times the two TextViews show now.
			new th1().start();
			if (pr != null) {
				pr.dismiss();
			}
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

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These ids are in the same order as the labels below, so `Tt[i]` pairs with the i-th
		// label. The values are read from the tapped row's own views, not from the adapter data.
		int[] to = { R.id.Zzmkrecord_fjh, R.id.Zzmkrecord_klx,
				R.id.Zzmkrecord_begin, R.id.Zzmkrecord_czy };
		String[] Tt = new String[4];
		for (int j, i = 0; i < to.length; i++) {
			j = to[i];
			TextView T = (TextView) view.findViewById(j);
			String tw = T.getText().toString();
			Tt[i] = tw;
		}
		LvItemListenerToDialog.show(context, new String[] { "房间号", Tt[0], "制卡类型",
				Tt[1], "发卡时间", Tt[2], "发卡员工", Tt[3] });
	}

	/**
	 * Created on the main thread, so `handleMessage` runs there and may touch views that the
	 * worker thread must not update.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_mssk.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				// The key must match the one `th1` uses when it bundles the reply.
				String jscon = msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp;
					tmp = new JSONObject(jscon.toString());
					// The `zt` field picks the branch. "false" or any unknown value gives an error
					// toast; "full" clears the list and shows 0; "true" parses the `Info` array.
					// Malformed JSON or a missing key falls through to the catch.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_mssk.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_kf_mssk.this, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Zzmkrecord_fjh",
									tmp3.getString("Zzmkrecord_fjh"));
							map.put("Zzmkrecord_klx",
									tmp3.getString("Zzmkrecord_klx"));
							map.put("Zzmkrecord_begin",
									tmp3.getString("Zzmkrecord_begin"));
							map.put("Zzmkrecord_czy",
									tmp3.getString("Zzmkrecord_czy"));
							list.add(map);
							// After the loop this equals the array length: three entries leave it
							// at 3. An empty `Info` array leaves the 0 set by `th1`.
							SumRecord = i + 1;
						}
						// The keys pair by position with the view ids in the adapter, so
						// reordering one list requires reordering the other.
						String[] from = { "Zzmkrecord_fjh", "Zzmkrecord_klx",
								"Zzmkrecord_begin", "Zzmkrecord_czy" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_mssk.this, list,
								R.layout.activity_child_doorcard_kf_list_layout,
								from, new int[] { R.id.Zzmkrecord_fjh,
										R.id.Zzmkrecord_klx,
										R.id.Zzmkrecord_begin,
										R.id.Zzmkrecord_czy });
						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText((new StringBuilder(String
									.valueOf(SumRecord))).toString());
						}
						pr.dismiss();
					} else {
						MyToast.show(Activity_kf_mssk.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_kf_mssk.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	class th1 extends Thread {
		@Override
		public void run() {
			// Resetting here means a reply with no rows still shows a count of 0.
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Builds the request as the endpoint, then the `HeadPF` prefix, then the start time,
			// "&", and the end time. Newlines in the displayed times are replaced with spaces. For
			// example, "2020-01-01\n08:00" is sent as "2020-01-01 08:00".
			String GetZdjl = MySocket.PostGet("GetMszkjl_kf?"
					+ HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));

			// Message 1 makes the handler show a network error, while message 2 hands over the raw
			// reply for JSON parsing.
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

	/**
	 * Drops the decimal part when the value is whole: 5.0 rounds to 5 with a difference of 0 and
	 * returns "5". For 5.25, the rounded value 5 minus 5.25 is not 0, so it returns "5.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
