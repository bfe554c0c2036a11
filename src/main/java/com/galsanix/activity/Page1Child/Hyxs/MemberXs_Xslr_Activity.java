/*
 * Shows a per-product table of quantity, sales, cost, gross profit and margin for a date range,
 * filled from a server reply. onCreate binds the views and listeners, then init copies the title
 * and both times from the Intent and starts MemberQueryThread. The thread sends the request
 * through MySocket.PostGet and posts either the reply (what 3) or an error (what 1) to handler.
 * The handler parses the JSON on the main thread, fills the ListView and the record count, and
 * closes the progress dialog pr. Pressing the query button repeats the same thread-then-handler
 * cycle with the times currently shown.
 */
package com.galsanix.activity.Page1Child.Hyxs;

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
import org.json.JSONException;
import org.json.JSONObject;

public class MemberXs_Xslr_Activity extends SwipeBackActivity implements
View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;

	private TextView AcitvityTitle, MemberquerySumRecord, StartTime, EndTime;
	private Button Finishbtn, MemberQuerybtn, QuickTime;
	private ListView listview;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	/**
	 * Progress dialog shown while a query runs; every handler branch for messages 1 and 3
	 * dismisses it.
	 */
	private ProgressDialog pr;
	/**
	 * Reset to 0 by each query thread, then set by the handler to the number of parsed rows and
	 * shown in MemberquerySumRecord.
	 */
	private int SumRecord = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_xslr_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findviews();
		init();
	}

	/**
	 * The thread is started before pr is assigned, but it sleeps 200 ms before sending, and the
	 * handler dereferences pr, so pr has to exist before any reply is handled.
	 */
	private void init() {
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		new MemberQueryThread().start();
		pr = Dialog.showProgressDialog(context);
	}

	private void findviews() {
		// The "changetheme" preferences pick the status-bar background through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.memberquery_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.memberquery_title);
		listview = (ListView) findViewById(R.id.memberquery_listveiw);
		MemberQuerybtn = (Button) findViewById(R.id.memberquery_query);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		MemberquerySumRecord = (TextView) findViewById(R.id.memberquery_sumnum_record);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		MemberQuerybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			HeadTime.ShowStartAialog(this, StartTime);

			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;

		case R.id.quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;

		case R.id.memberquery_query:
			// A new query dismisses any dialog still open before showing a fresh one, so only the
			// latest dialog stays on screen.
			new MemberQueryThread().start();
			if (pr != null) {
				pr.dismiss();
			}
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.memberquery_returnbtn:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					// The "zt" field selects the outcome: "false" is a query error, "full" means
					// no rows, and "true" means rows are in "Info".
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(MemberXs_Xslr_Activity.this, "查询异常,请重试",
								1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(MemberXs_Xslr_Activity.this, "未查询到数据！",
								1800);
						// An ArrayAdapter with no items replaces the old rows, so an empty result
						// clears the list instead of leaving the previous query's data.
						listview.setAdapter(new ArrayAdapter(context, 0));
						MemberquerySumRecord.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Any missing key makes getString throw a JSONException, which the
							// catch below turns into the error toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hyxf_spbm", tmp3.getString("hyxf_spbm"));
							map.put("hyxf_spmc", tmp3.getString("hyxf_spmc"));
							map.put("hyxf_sl", tmp3.getString("hyxf_sl"));
							map.put("hyxf_sumje", tmp3.getString("hyxf_sumje"));
							map.put("Cpzl_cb", tmp3.getString("Cpzl_cb"));
							map.put("lr", tmp3.getString("lr"));
							map.put("mll", tmp3.getString("mll"));
							list.add(map);
							// SumRecord holds the number of rows read so far. Five rows leave it
							// at 5 and display 5.
							SumRecord = i + 1;
						}
						// Keys map by position to the view ids below, so "lr" fills R.id.lr; both
						// arrays must keep the same order.
						String[] from = { "hyxf_spbm", "hyxf_spmc", "hyxf_sl",
								"hyxf_sumje", "Cpzl_cb", "lr", "mll" };
						SimpleAdapter sim = new SimpleAdapter(
								MemberXs_Xslr_Activity.this,
								list,
								R.layout.activity_child_memberquery_xslr_list_layout_hy,
								from, new int[] { R.id.hyxf_spbm,
										R.id.hyxf_spmc, R.id.hyxf_sl,
										R.id.hyxf_sumje, R.id.Cpzl_cb,
										R.id.lr, R.id.mll });
						if (list != null) {
							listview.setAdapter(sim);
							MemberquerySumRecord
									.setText((new StringBuilder(String
											.valueOf(SumRecord))).toString());
						}
					}
					// Reached after each zt branch, so the dialog closes whatever the outcome.
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(MemberXs_Xslr_Activity.this, "查询异常,请重试",
							1800);
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds "GetXslrtj?" + header + start + "&" + end + "&"; start "A" and end "B" give
	 * "...A&B&".
	 */
	class MemberQueryThread extends Thread {
		@Override
		public void run() {
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetXslrtj?");
			sb.append(HeadPF.GetHeadPF());
			// Newlines in the shown time become spaces, so a two-line label is sent as one line.
			sb.append(StartTime.getText().toString().replace("\n", " "));// 开始时间
			sb.append("&");// 分隔符
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");// 分隔符
			Log.v("look", "" + sb);
			String GetMembertwo = MySocket.PostGet(sb.toString());

			// A usable reply goes out as what 3 with the text attached; anything else goes out as
			// what 1.
			if (GetMembertwo != "NetWork Error" && GetMembertwo != null) {
				Message mes = handler.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int[] to = { R.id.hyxf_spbm, R.id.hyxf_spmc, R.id.hyxf_sl,
				R.id.hyxf_sumje, R.id.Cpzl_cb, R.id.lr, R.id.mll };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {// 遍历所有的项
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		LvItemListenerToDialog.show(this, new String[] { "商品编码", TT[0], "商品名称",
				TT[1], "数量", TT[2], "销售额", TT[3], "成本", TT[4], "毛利", TT[5],
				"毛利率", TT[6] });
	}

	/**
	 * Whole numbers print without a fraction, so 3.0 gives "3" and 3.5 gives "3.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
