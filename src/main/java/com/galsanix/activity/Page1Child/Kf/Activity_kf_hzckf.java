/*
 * Queries the server for the rows in a chosen start-to-end time span and lists them with their
 * count, running the query off the main thread. The start time, end time and title come from the
 * launching Intent. init triggers the first query 400 ms later, and the query button runs it again
 * with whatever the time dialogs left in the fields. A th1 thread sends the request through
 * MySocket.PostGet and hands the raw reply to handler, which decodes the zt status, fills a
 * SimpleAdapter from the Info array and dismisses the progress dialog held in pr. Tapping a row
 * shows its ten displayed values, each under a label, in a dialog.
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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已含早客房KF
 */
public class Activity_kf_hzckf extends SwipeBackActivity implements
		OnClickListener, OnItemClickListener {
	private Button Finishbtn;
	private TextView AcitvityTitle, StartTime, EndTime, SumNumRecord;
	private Button QuickTime, Querybtn;
	private ListView listview;
	private Activity context;
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	/**
	 * Each query start dismisses and replaces this dialog, and the handler dismisses it on every
	 * outcome except a zt value that is not false, full or true.
	 */
	private ProgressDialog pr;
	/**
	 * Holds the number of parsed rows, which is the count shown.
	 */
	private int SumRecord = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_child_includingbreakfastroom_kf);
		// 拖拉关闭
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		this.context = this;
		// init writes into the views that findview looks up, so this order is required.
		findview();
		init();
	}

	/**
	 * 寻找控件
	 */
	private void findview() {
		// The status bar takes its background from layoutsetbg, which is given the "changetheme"
		// preferences.
		Shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) this.findViewById(R.id.thestatusbar);
		TheStatusBar
				.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button) this.findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) this.findViewById(R.id.title);

		StartTime = (TextView) this.findViewById(R.id.starttime);
		EndTime = (TextView) this.findViewById(R.id.endtime);
		QuickTime = (Button) this.findViewById(R.id.quicktime);

		listview = (ListView) this.findViewById(R.id.listveiw);
		Querybtn = (Button) this.findViewById(R.id.query);

		SumNumRecord = (TextView) this.findViewById(R.id.sumnum_record);

		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);

		listview.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");

		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		// The first query starts 400 ms after creation, posted through handler, with the Intent's
		// times already placed in the fields.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new th1().start();
				// Any earlier dialog is dismissed first so that pr tracks only the newest one.
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * Routes clicks by id: return finishes, query starts a new th1 and dialog, and the time
	 * controls open HeadTime dialogs bound to StartTime and EndTime.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			this.finish();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ten ids are read in this order, and Tt[i] is paired by position with the labels
		// below; for example, Tt[0] appears under 房间号.
		int[] to = { R.id.ktdjxx_ctbh, R.id.Ktdjxx_xfzt, R.id.Ktdjxx_bklx,
				R.id.Ktdjxx_bkxm, R.id.Ktdjxx_xb, R.id.Ktdjxx_jdrs,
				R.id.Ktdjxx_lxdh, R.id.Ktdjxx_bkly, R.id.Ktdjxx_dwmc,
				R.id.Ktdjxx_jdsj };

		// Tt is sized from to, so its length always equals the number of ids read.
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			// Values come from the clicked row's own TextViews, that is, the text the adapter
			// bound.
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(
				context,
				new String[] { "房间号", Tt[0], "消费状态", Tt[1], "宾客类型", Tt[2],
						"主客姓名", Tt[3], "主客性别", Tt[4], "入住人数", Tt[5], "联系电话",
						Tt[6], "宾客来源", Tt[7], "单位名称", Tt[8], "登记时间", Tt[9] });
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_hzckf.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				// This key must match the one th1 puts into the Bundle, or jscon is null and
				// parsing fails into the catch.
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					// Null or malformed replies throw into the catch, which here shows the retry
					// toast without printing a trace.
					JSONObject tmp = new JSONObject(jscon.toString());
					// zt false means a failed query, full means no rows, and true means rows in
					// Info; other values change nothing and leave the dialog showing.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_hzckf.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else {
						if (tmp.getString("zt").toString().equals("full")) {
							MyToast.show(Activity_kf_hzckf.this, "未查询到数据！",
									1800);
							// An empty ArrayAdapter removes the rows from the previous query.
							listview.setAdapter(new ArrayAdapter(context, 0));
							SumNumRecord.setText("0");
							pr.dismiss();
						} else {
							if (tmp.getString("zt").toString().equals("true")) {
								JSONArray tmp2 = tmp.getJSONArray("Info");
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < tmp2.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									// getString throws if any of the ten keys is absent from an
									// element, and then no row of the reply is shown.
									JSONObject tmp3 = (JSONObject) tmp2.opt(i);
									map.put("ktdjxx_ctbh",
											tmp3.getString("ktdjxx_ctbh"));
									map.put("Ktdjxx_xfzt",
											tmp3.getString("Ktdjxx_xfzt"));
									map.put("Ktdjxx_bklx",
											tmp3.getString("Ktdjxx_bklx"));
									map.put("Ktdjxx_bkxm",
											tmp3.getString("Ktdjxx_bkxm"));
									map.put("Ktdjxx_xb",
											tmp3.getString("Ktdjxx_xb"));
									map.put("Ktdjxx_jdrs",
											tmp3.getString("Ktdjxx_jdrs"));
									map.put("Ktdjxx_lxdh",
											tmp3.getString("Ktdjxx_lxdh"));
									map.put("Ktdjxx_bkly",
											tmp3.getString("Ktdjxx_bkly"));
									map.put("Ktdjxx_dwmc",
											tmp3.getString("Ktdjxx_dwmc"));
									map.put("Ktdjxx_jdsj",
											tmp3.getString("Ktdjxx_jdsj"));

									list.add(map);
									// For example, five entries leave SumRecord at 5, which is
									// displayed as 5.
									SumRecord = i + 1;
								}
								// These keys map by index to the ids in the array below, e.g. the
								// key at index 0 fills R.id.ktdjxx_ctbh.
								String[] from = { "ktdjxx_ctbh", "Ktdjxx_xfzt",
										"Ktdjxx_bklx", "Ktdjxx_bkxm",
										"Ktdjxx_xb", "Ktdjxx_jdrs",
										"Ktdjxx_lxdh", "Ktdjxx_bkly",
										"Ktdjxx_dwmc", "Ktdjxx_jdsj" };
								SimpleAdapter simada = new SimpleAdapter(
										Activity_kf_hzckf.this,
										list,
										R.layout.activity_child_includingbreakfastroom_kf_list_layout,
										from, new int[] { R.id.ktdjxx_ctbh,
												R.id.Ktdjxx_xfzt,
												R.id.Ktdjxx_bklx,
												R.id.Ktdjxx_bkxm,
												R.id.Ktdjxx_xb,
												R.id.Ktdjxx_jdrs,
												R.id.Ktdjxx_lxdh,
												R.id.Ktdjxx_bkly,
												R.id.Ktdjxx_dwmc,
												R.id.Ktdjxx_jdsj });
								if (simada != null) {
									listview.setAdapter(simada);
									// An empty Info array leaves SumRecord at the 0 set in th1, so
									// 0 is displayed.
									SumNumRecord.setText(SumRecord + "");
								}
								pr.dismiss();
							}
						}
					}
				} catch (Exception e) {
					MyToast.show(Activity_kf_hzckf.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 向服务器查询含早客房
	 * 
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			// Reset before each request so a reply with no parsed rows shows 0 instead of the last
			// count.
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The request is the method name, then the HeadPF prefix, then the start and end text
			// separated by &, with any line break in the times turned into a space.
			StringBuffer sb = new StringBuffer();
			sb.append("GetHzckf_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));

			String GetMemberZdjl = MySocket.PostGet(sb.toString());

			// Only a null reply, or the very same String object as the literal, is reported as
			// what 1; every other reply is sent as what 2.
			if ((GetMemberZdjl != "NetWork Error") && (GetMemberZdjl != null)) {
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
	 * Whole-valued input loses its fraction: 12.0 gives "12", while 0.25 gives "0.25" because
	 * Math.round(0.25) - 0.25 is -0.25.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
