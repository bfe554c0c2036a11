/*
 * Shows member records for a time range, fetched over the network and listed in a ListView.
 * onCreate fills the title and the start and end times from the Intent extras, then starts the
 * first query after 400 ms; the query button starts further ones. Each query runs on
 * MemberRecordQueryThread, which posts the reply to handler. Handler parses the JSON and fills the
 * list and the row count. The thread and handler share pr, StartTime, EndTime and SumRecord.
 * Tapping a row shows its four values in a dialog.
 */
package com.galsanix.activity.Page1Child.MrJs;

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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MrJs_hyjdtj_Activity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Only one progress dialog is kept: each new query dismisses the previous dialog before
	 * showing a fresh one, and the handler dismisses it when a reply is handled.
	 */
	private ProgressDialog  pr;
	private ListView listview;
	private Button QuickTime, Querybtn, Finishbtn;
	private TextView AcitvityTitle, StartTime, EndTime,SumNumRecord;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private Activity context;
	/**
	 * Row count of the latest "true" reply, shown in SumNumRecord.
	 */
	private int SumRecord = 0;
	// what == 1: network error, what == 2: query result in "Getmemberzdjl"
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(MrJs_hyjdtj_Activity.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject result = new JSONObject(jscon.toString());
					// The "zt" field picks the branch. A missing "zt" or unparsable text throws
					// and ends in the catch below.
					if (result.getString("zt").toString().equals("false")) {
						MyToast.show(MrJs_hyjdtj_Activity.this, "查询异常,请重试",
								1800);
						pr.dismiss();
						return;
					}
					if (result.getString("zt").toString().equals("full")) {
						MyToast.show(MrJs_hyjdtj_Activity.this, "未查询到数据！",
								1800);
						// An empty adapter clears the rows left by an earlier query, so the list
						// and the "0" count agree.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						pr.dismiss();
						return;
					}
					if (result.getString("zt").toString().equals("true")) {
						JSONArray infoArray = result.getJSONArray("Info");
						// Reset before each reply's rows so a count from an earlier result does not
						// carry over.
						SumRecord = 0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < infoArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each item must carry all four keys. A missing one makes getString
							// throw, so the whole reply is dropped in the catch and no partial
							// list is shown.
							JSONObject item = (JSONObject) infoArray.opt(i);
							map.put("cust_khbh", item.getString("cust_khbh"));
							map.put("cust_xm", item.getString("cust_xm"));
							map.put("cust_zjbh", item.getString("cust_zjbh"));
							map.put("cust_djnow", item.getString("cust_djnow"));
							list.add(map);
							SumRecord=i+1;
						}
						// Keys and view ids match by position: key i fills view id i in each row
						// of the row layout.
						String[] from = { "cust_khbh", "cust_xm", "cust_zjbh",
								"cust_djnow" };
						SimpleAdapter simada = new SimpleAdapter(
								MrJs_hyjdtj_Activity.this,
								list,
								R.layout.activity_child_mrjs_huiyuanjindian_list_layout,
								from,
								new int[] { R.id.cust_khbh, R.id.cust_xm,
										R.id.cust_zjbh, R.id.cust_djnow });
						if (simada != null) {
							listview.setAdapter(simada);
							// SumRecord holds the number of rows read: three rows leave it at 3
							// and show "3".
							SumNumRecord.setText(SumRecord+"");
						}
						pr.dismiss();

					}
				} catch (Exception e) {
					MyToast.show(MrJs_hyjdtj_Activity.this, "查询异常,请重试",
							1800);
					pr.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_mrjs_huiyuanjindian);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		// The bar background comes from the "changetheme" preferences, read through
		// SettingThemeActivity.layoutsetbg.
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
		Intent intent = getIntent();
		String starttime = intent.getStringExtra("starttime");
		String endtime = intent.getStringExtra("endtime");
		String title = intent.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		// The Runnable runs on the main thread through handler, 400 ms after the screen is set up.
		// It starts the query before the progress dialog is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new MemberRecordQueryThread().start();
				if (pr != null) pr.dismiss();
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
			new MemberRecordQueryThread().start();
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

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These ids are read in the same order as the label pairs below, so TT[0] to TT[3] match
		// the four labels.
		int[] to = {R.id.cust_khbh, R.id.cust_xm,  R.id.cust_zjbh,R.id.cust_djnow};
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		// The array alternates a label and its value, taken from the tapped row's views.
		LvItemListenerToDialog.show(context, new String[] { "会员编号", TT[0],
				"会员姓名", TT[1], "会员类型", TT[2], "门禁刷卡时间", TT[3]});
	}

	/**
	 * A value with no fractional part loses the ".0": 5.0 gives "5", while 5.25 stays "5.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	class MemberRecordQueryThread extends Thread {
		@Override
		public void run() {

			try {
				// Waits 200 ms before sending the request. An interrupt only prints the trace, and
				// the request still goes out.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetMjskjl_mr?", then the HeadPF.GetHeadPF() text, then the start
			// time, "&" and the end time. Newlines in the shown times become spaces, so a time
			// shown on two lines is sent on one.
			String GetMemberZdjl = MySocket.PostGet("GetMjskjl_mr?"
					+ HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ")
					+ "&"
					+ EndTime.getText().toString().replace("\n", " "));
			// A reply that passes this test goes to the handler as what 2 under "Getmemberzdjl".
			// Otherwise, what 1 shows the network error and closes the dialog.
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
