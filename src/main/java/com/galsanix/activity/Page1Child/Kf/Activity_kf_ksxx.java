/*
 * Queries guests for a time range and lists them. The start time, end time and title come from the
 * launching intent, and the first query starts 400 ms after creation. Each query starts a th1
 * worker thread that sends "GetKsxxcx_kf?" plus HeadPF, the start time, "&" and the end time
 * through MySocket.PostGet, then passes the reply to handler as message 1 or message 2. On the
 * main thread, handler reads the reply's "zt" field and either shows a toast, empties the list, or
 * fills it from the "Info" array. Tapping a row shows that row's displayed fields as label and
 * value pairs. The thread and the handler share SumRecord and pr.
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

public class Activity_kf_ksxx extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;
	private TextView AcitvityTitle, StartTime, EndTime, SumNumRecord;
	private ListView listview;
	private Button Finishbtn, QuickTime, Querybtn;
	/**
	 * The progress dialog of the latest query. A new query replaces it, and handler dismisses it
	 * once a result is handled.
	 */
	private ProgressDialog pr;
	private int SumRecord = 0;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 历史客人
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_historyguest_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		Shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		listview = (ListView) findViewById(R.id.listveiw);
		Querybtn = (Button) findViewById(R.id.query);
		SumNumRecord = (TextView) findViewById(R.id.sumnum_record);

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
		// handler is an instance field, so it already exists when onCreate runs this.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The thread starts before the dialog is made, but its result is handled on this
				// main thread only after this runnable returns, so pr is always set by then.
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			new th1().start();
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

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can update views. Message 1 is a network failure and message 2 carries the reply text.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_ksxx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// getString throws when "zt" is missing, which sends the reply to the catch
					// block.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_ksxx.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_kf_ksxx.this, "未查询到数据！", 1800);
						// An adapter with no items and resource 0 empties the list on screen.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// An element that is not a JSON object, or a row missing any of the
							// eight keys, throws. The catch block then clears the whole list, not
							// just that row.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("cust_xm", tmp3.getString("cust_xm"));
							map.put("cust_xb", tmp3.getString("cust_xb"));
							map.put("cust_zj", tmp3.getString("cust_zj"));
							map.put("cust_zjbh", tmp3.getString("cust_zjbh"));
							map.put("cust_lxdh", tmp3.getString("cust_lxdh"));
							map.put("cust_dwmc", tmp3.getString("cust_dwmc"));
							map.put("cust_djnow", tmp3.getString("cust_djnow"));
							map.put("cust_dz", tmp3.getString("cust_dz"));
							list.add(map);
							// This holds the number of rows read so far, so 3 rows leave 3 and
							// show "3".
							SumRecord = i + 1;
						}
						// from and the id array are paired by position: the value at from[k] is
						// shown in the k-th view id.
						String[] from = { "cust_xm", "cust_xb", "cust_zj",
								"cust_zjbh", "cust_lxdh", "cust_dwmc",
								"cust_djnow", "cust_dz" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_ksxx.this,
								list,
								R.layout.activity_child_historyguest_kf_list_layout,
								from,
								new int[] { R.id.cust_xm, R.id.cust_xb,
										R.id.cust_zj, R.id.cust_zjbh,
										R.id.cust_lxdh, R.id.cust_dwmc,
										R.id.cust_djnow, R.id.cust_dz });
						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord + "");
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					// a malformed response is reported and the list is cleared
					MyToast.show(Activity_kf_ksxx.this, "查询异常,请重试", 1800);
					listview.setAdapter(new ArrayAdapter(context, 0));
					SumNumRecord.setText("0");
					pr.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A new thread is started for each query, and it runs the network call off the main thread.
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			// Reset before the request, so a "true" reply with an empty Info array shows 0.
			SumRecord = 0;
			try {
				// Waits 200 ms before sending. An interrupt is only logged, and the request still
				// goes ahead.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Line breaks in the shown times become spaces, so a time shown on two lines as
			// "date\ntime" is sent as "date time".
			String GetMemberZdjl = MySocket
					.PostGet("GetKsxxcx_kf?"
							+ HeadPF.GetHeadPF()
							+ StartTime.getText().toString()
									.replace("\n", " ")
							+ "&"
							+ EndTime.getText().toString().replace("\n", " "));
			// A null reply goes to handler as message 1. Otherwise the reply text goes as message
			// 2 under "Getmemberzdjl", the key that handler reads.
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

	/**
	 * Reads the clicked row's TextViews rather than the list data, so the details match exactly
	 * what the row displays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int[] to = { R.id.cust_xm, R.id.cust_xb, R.id.cust_zj, R.id.cust_zjbh,
				R.id.cust_lxdh, R.id.cust_dwmc, R.id.cust_djnow, R.id.cust_dz };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		// The array alternates label and value, and the values follow the order of to: name, sex,
		// ID type, ID number, phone, organisation, check-in time, address.
		LvItemListenerToDialog.show(context, new String[] { "宾客姓名", Tt[0],
				"性别", Tt[1], "证件类型", Tt[2], "证件编号", Tt[3], "联系电话", Tt[4],
				"单位名称", Tt[5], "登记时间", Tt[6], "联系地址", Tt[7] });
	}

	/**
	 * Drops a zero fraction when num is whole. 5.0 rounds to 5 with a difference of 0 and gives
	 * "5", while 5.25 gives "5.25". For 1e20, Math.round clamps to Long.MAX_VALUE, so the
	 * difference is not 0 and the result is "1.0E20". For NaN, the difference is NaN, which gives
	 * "NaN".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
