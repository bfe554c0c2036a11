/*
 * Shows a per-waiter service table for the date range in two time views, with footer totals for
 * rows, service count and amount. onCreate binds the views, copies the start time, end time and
 * title from the launching Intent, and after 400 ms starts the worker thread th1 and shows a
 * progress dialog. th1 posts the query through MySocket.PostGet and hands the reply to the
 * handler, either as a network error or as the raw body. The handler runs on the main thread: it
 * reads the JSON status, fills the list and totals, and dismisses the dialog. The query button
 * repeats the same path. Tapping a row shows its values in a dialog.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 值台服务生统计
 */
public class Activity_ztfwsyj extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 变量
	private SharedPreferences Shared;

	private Activity context;

	/**
	 * The one progress dialog for the running query; each handler outcome below dismisses it, and
	 * query clicks are ignored while it is showing.
	 */
	private ProgressDialog pr;

	// 组件

	private RelativeLayout TheStatusBar;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private TextView StartTime, EndTime;
	private Button QuickTime;
	private ListView listview;
	private Button Querybtn;
	private TextView SumNumRecord;
	private TextView SumNumThenumberof, SumNumTotalamount;
	/**
	 * Running totals for the footer. The handler sets them to zero before each reply and adds to
	 * them while it builds the rows.
	 */
	private int SumRecord = 0;
	private double SumThenumberof = 0d, SumTotalamount = 0d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_waiterstatistics_ktv);
		// 左边缘滑动返回
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		// 组件初始化
		Shared = getSharedPreferences("changetheme", 0);
		// 选择主题
		TheStatusBar = (RelativeLayout) findViewById(R.id.waiterstatistics_thestatusbar);
		// The status bar background comes from the saved theme preferences read just above, so
		// this must run after setContentView has created the view.
		TheStatusBar
				.setBackgroundResource(SettingThemeActivity
						.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.waiterstatistics_returnbtn);
		// 退出当前界面按钮
		AcitvityTitle = (TextView) findViewById(R.id.waiterstatistics_title);// 标题
		StartTime = (TextView) findViewById(R.id.waiterstatistics_starttime);// 开始时间
		EndTime = (TextView) findViewById(R.id.waiterstatistics_endtime);// 结束时间
		QuickTime = (Button) findViewById(R.id.waiterstatistics_quicktime);// 快捷选择时间
		listview = (ListView) findViewById(R.id.waiterstatistics_listveiw);// 查询数据表格
		Querybtn = (Button) findViewById(R.id.waiterstatistics_query);// 查询按钮

		// 统计
		SumNumRecord = (TextView) findViewById(R.id.waiterstatistics_sumnum_record);// 条数
		SumNumThenumberof = (TextView) findViewById(R.id.waiterstatistics_sumnum_thenumberof);// 值台服务次数
		SumNumTotalamount = (TextView) findViewById(R.id.waiterstatistics_sumnum_totalamount);// 值台消费总金额

		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);

	}

	/**
	 * Must run after findview, because it writes the Intent extras into the views that findview
	 * bound; a missing extra leaves that view empty.
	 */
	private void init() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime"); // 开始时间
		String endtime = it.getStringExtra("endtime"); // 结束时间
		String title = it.getStringExtra("title"); // 标题
		StartTime.setText(starttime);// 开始时间
		EndTime.setText(endtime);// 结束时间
		AcitvityTitle.setText(title);// 标题

		// The first query waits 400 ms and then runs the same path as the query button; any
		// earlier dialog is dismissed before pr is replaced so it is not left open.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waiterstatistics_returnbtn: // 退出当前界面按钮
			finish();
			break;
		case R.id.waiterstatistics_query: // 查询按钮
			// While a query's dialog is still open, a second click starts no second thread and
			// does not overwrite pr.
			if (pr != null && pr.isShowing()) {
				break;
			}
			new th1().start();
			pr = Dialog.showProgressDialog(context);// 加载进度条
			break;
		case R.id.waiterstatistics_starttime: // 开始时间
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.waiterstatistics_endtime: // 结束时间
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.waiterstatistics_quicktime:// 快捷选择时间

			HeadTime.QuickTimeDialog(this, StartTime, EndTime);

			break;
		}

	}

	/**
	 * Runs one query off the main thread and reports back only through handler messages: what 1
	 * for no reply, what 2 with the body under "Getmemberzdjl".
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			try {
				// Waits 200 ms before sending; if interrupted it only logs, and the request still
				// goes out.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The request is the method name, the HeadPF prefix, the start text, "&", and the end
			// text, with line breaks turned into spaces, so a two-line time "a\nb" is sent as "a
			// b".
			String GetMemberZdjl = MySocket.PostGet("GetZtfwsyjtj_ktv?"
					+ HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));

			// A null reply and the literal "NetWork Error" are both treated as a network failure.
			if (GetMemberZdjl == null || GetMemberZdjl.equals("NetWork Error")) {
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

	// 加入到主线程对组件进行调用
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					// 加入到临时jsonobject中
					JSONObject tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty ArrayAdapter replaces the old adapter, so rows from a previous
						// query do not stay on screen.
						listview.setAdapter(new ArrayAdapter(context, 0));// 置空
						SumNumRecord.setText("0");// 条数
						SumNumThenumberof.setText("0");// 值台服务次数
						SumNumTotalamount.setText("0");// 值台消费总金额

						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {

						// The totals are zeroed just below this line; without that, running the
						// same query twice would double every footer sum.
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// 获取整个json
						SumRecord = 0;
						SumThenumberof = 0d;
						SumTotalamount = 0d;

						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Ktdjxx_fws", tmp3.getString("Ktdjxx_fws"));
							map.put("Ygxx_xm", tmp3.getString("Ygxx_xm"));
							String t = tmp3.getString("ztcs");
							// A non-numeric ztcs is shown as received and not added to the total,
							// so the footer can be smaller than the visible column.
							if (TextIsNum.isNumber(t)) {
								double ztcs = Double.parseDouble(t);
								SumThenumberof += ztcs;
								// The cell gets the trimmed form, so 5.0 shows as "5" and 2.5 as
								// "2.5".
								map.put("ztcs", doubleTrans2(ztcs));
							} else {
								map.put("ztcs", t);
							}
							String t1 = tmp3.getString("ztxfje");
							if (TextIsNum.isNumber(t1)) {
								double ztxfje = Double.parseDouble(t1);
								SumTotalamount += ztxfje;
								map.put("ztxfje", doubleTrans2(ztxfje));
							} else {
								map.put("ztxfje", t1);
							}

							list.add(map);
							// This holds the number of rows read, which is the count shown. For
							// example, three rows leave 3 here and display 3.
							SumRecord = i + 1;
						}

						// 转换成数组
						String[] from = new String[] { "Ktdjxx_fws",
								"Ygxx_xm", "ztcs", "ztxfje" };

						// 使用simpleadapter创建适配器
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_waiterstatistics_ktv_list_layout,
								from, new int[] { R.id.Ktdjxx_fws,
										R.id.Ygxx_xm, R.id.ztcs, R.id.ztxfje });

						if (simada != null) {
							listview.setAdapter(simada);
							// The footer always has two decimals and at least one integer digit,
							// so a sum of 12.5 shows "12.50" and 0 shows "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumThenumberof.setText(df.format(SumThenumberof));
							SumNumTotalamount.setText(df
									.format(SumTotalamount));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					// Reached for any exception in parsing or building the rows; the list keeps
					// whatever it showed before.
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the text shown in the tapped row, not the list data, so the dialog shows the same
		// trimmed values as the cells.
		int[] to = { R.id.Ktdjxx_fws, R.id.Ygxx_xm, R.id.ztcs, R.id.ztxfje, };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		// Labels and values alternate in pairs, which is the order passed to
		// LvItemListenerToDialog.show.
		String[] title = { "服务生编号", TT[0], "服务生姓名", TT[1], "值台服务次数", TT[2],
				"值台消费总金额", TT[3], };

		LvItemListenerToDialog.show(context, title);

	}

	/**
	 * Returns a whole number without a decimal part and any other value in Java's default form:
	 * 3.0 gives "3", 3.25 gives "3.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
