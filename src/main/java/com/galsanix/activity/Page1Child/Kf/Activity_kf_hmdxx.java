/*
 * Lets the user pick a start and end time and sends them as one request string through
 * MySocket.PostGet on a worker thread. The returned rows are shown in a list along with their
 * count. init fills the time fields and the title from the launching Intent and starts the first
 * query after 400 ms, and the query button runs it again. The th1 thread passes the reply to
 * handler, which runs on the thread that built the activity; it reads the zt field of the JSON and
 * binds the Info rows through a SimpleAdapter. SumRecord and pr are shared by the worker thread,
 * the handler and the click paths, and tapping a row shows its eight displayed values in a
 * label-and-value dialog.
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
import android.util.Log;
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
 * 黑名单信息KF
 */
public class Activity_kf_hmdxx extends SwipeBackActivity implements
		OnClickListener, OnItemClickListener {
	private Button Finishbtn;
	private TextView AcitvityTitle, StartTime, EndTime, SumNumRecord;
	private Button QuickTime, Querybtn;
	private ListView listview;
	private Activity context;
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	/**
	 * Each query start dismisses any dialog already held here before storing the new one, and
	 * every handler branch dismisses it except a zt value that is not false, full or true.
	 */
	private ProgressDialog pr;
	/**
	 * Holds the number of parsed rows, which is the count shown.
	 */
	private int SumRecord = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_child_blacklistquery_kf);
		// 拖拉关闭
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		this.context = this;
		// findview must run before init, because init writes into the TextViews that findview
		// looks up.
		findview();
		init();
	}

	/**
	 * 寻找控件
	 */
	private void findview() {
		// The status bar background is the resource id that layoutsetbg returns for the
		// "changetheme" preferences.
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

		// The first query starts by itself 400 ms after creation, using the times taken from the
		// Intent; the runnable runs on the handler's thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new th1().start();
				// Dismissing the earlier dialog before replacing the reference keeps a single
				// progress dialog tracked in pr.
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * Dispatches by view id: return closes the activity, query starts a new th1 with a progress
	 * dialog, and the three time controls open HeadTime dialogs given StartTime and EndTime.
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
		// These ids are paired by position with the labels passed to the dialog below; for
		// example, Tt[3] is shown under 证件编号, so the two orders must stay aligned.
		int[] to = { R.id.cust_xm, R.id.cust_xb, R.id.cust_zj, R.id.cust_zjbh,
				R.id.cust_lxdh, R.id.cust_dwmc, R.id.cust_djnow, R.id.cust_dz };

		String[] Tt = new String[8];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			// Reads the text from the tapped row view itself, so the dialog shows what the adapter
			// bound and sends no new request.
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(
				context,
				new String[] { "宾客姓名", Tt[0], "性别", Tt[1], "证件类型", Tt[2],
						"证件编号", Tt[3], "联系电话", Tt[4], "单位名称", Tt[5], "登记时间",
						Tt[6], "联系地址", Tt[7] });
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means th1 got no usable reply; what 2 carries the raw reply under the GetZdjl
			// key that th1 uses.
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_hmdxx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				try {
					// A null reply or malformed JSON throws here and lands in the catch below,
					// which prints the trace and shows the retry toast.
					JSONObject tmp = new JSONObject(jscon.toString());
					// zt chooses the outcome: false shows an error, full means no rows, and true
					// means the rows are in Info; any other value leaves the list unchanged and
					// the dialog open.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_hmdxx.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else {
						if (tmp.getString("zt").toString().equals("full")) {
							MyToast.show(Activity_kf_hmdxx.this, "未查询到数据！",
									1800);
							// An ArrayAdapter with no items clears the rows left over from an
							// earlier query.
							listview.setAdapter(new ArrayAdapter(context, 0));
							SumNumRecord.setText("0");
							pr.dismiss();
						} else {
							if (tmp.getString("zt").toString().equals("true")) {
								JSONArray tmp2 = tmp.getJSONArray("Info");
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < tmp2.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									// Each element is cast to JSONObject, and getString throws if
									// any of the eight keys is missing, which sends the whole
									// result to the catch.
									JSONObject tmp3 = (JSONObject) tmp2.opt(i);
									map.put("cust_xm", tmp3.getString("cust_xm"));
									map.put("cust_xb", tmp3.getString("cust_xb"));
									map.put("cust_zj", tmp3.getString("cust_zj"));
									map.put("cust_zjbh",
											tmp3.getString("cust_zjbh"));
									map.put("cust_lxdh",
											tmp3.getString("cust_lxdh"));
									map.put("cust_dwmc",
											tmp3.getString("cust_dwmc"));
									map.put("cust_djnow",
											tmp3.getString("cust_djnow"));
									map.put("cust_dz",
											tmp3.getString("cust_dz"));
									list.add(map);
									// For example, five entries leave SumRecord at 5, which is
									// displayed as 5.
									SumRecord = i + 1;
								}
								// from and the id array below are paired by index, so each key
								// fills the TextView at the same position in the row layout.
								String[] from = { "cust_xm", "cust_xb",
										"cust_zj", "cust_zjbh", "cust_lxdh",
										"cust_dwmc", "cust_djnow", "cust_dz" };

								
								SimpleAdapter simada = new SimpleAdapter(
										Activity_kf_hmdxx.this,
										list,
										R.layout.activity_child_blacklistquery_kf_list_layout,
										from, new int[] { R.id.cust_xm,
												R.id.cust_xb, R.id.cust_zj,
												R.id.cust_zjbh,
												R.id.cust_lxdh,
												R.id.cust_dwmc,
												R.id.cust_djnow,
												R.id.cust_dz });

								if (simada != null) {
									listview.setAdapter(simada);
									// If Info is empty, the loop never runs and SumRecord keeps
									// the 0 that th1 set, so 0 is shown.
									SumNumRecord.setText(SumRecord + "");
								}
								pr.dismiss();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_kf_hmdxx.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 向服务器查询黑名单信息
	 * 
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			// The count is reset before the request so that a reply with no parsed rows does not
			// display the previous count.
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Builds the method name, then the HeadPF prefix, then the start and end text joined
			// by &. Line breaks in the time text become spaces, so a two-line field is sent as a
			// single line.
			StringBuffer sb = new StringBuffer();
			sb.append("GetHmdxxcx_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));

			Log.v("looktag", "发送的参数:" + sb.toString());
			String GetZdjl = MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到的参数:" + GetZdjl);

			// A null reply, or one that is the same String object as the literal, goes to what 1;
			// any other reply goes to what 2.
			if ((GetZdjl != "NetWork Error") && (GetZdjl != null)) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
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
	 * Prints a whole-valued double without a fraction: 3.0 gives "3", while 3.5 gives "3.5"
	 * because Math.round(3.5) - 3.5 is 0.5, not 0.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
