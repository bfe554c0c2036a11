/*
 * Shows a statistics list whose start time, end time and title come from the launching Intent, and
 * queries the server 400 ms after creation and again whenever the query button is pressed. Each
 * query runs on a QueryThread that builds a request from the two time fields and passes the reply
 * to the main-thread handler as message 1 (no data) or 2 (reply text). The handler parses the JSON
 * status field "zt", fills the list and the four total fields, and dismisses the progress dialog
 * held in pr. Tapping a row copies its seven visible cells into a labelled detail dialog.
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
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ktv_klltj extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Theme preferences from "changetheme", read in findview only to choose the status bar
	 * background.
	 */
	private SharedPreferences Shared;
	
	// 声明控件对象
	private Button Finishbtn, Querybtn;
	private RelativeLayout TheStatusBar;
	private TextView AcitvityTitle, StartTime, EndTime;
	private Button QuickTime;
	private ListView listview;
	/**
	 * Progress dialog shared between the places that start a query and the handler that dismisses
	 * it after a reply.
	 */
	private ProgressDialog pr;
	private TextView SumNumRecord,SumNumFounding,SumNumRs,SumNumAmountl;
	
	// 声明变量
	private int SumRecord = 0;
	/**
	 * Running totals filled by the handler; SumFounding and SumRs are shown by plain string
	 * concatenation, SumAmountl through a two-decimal format.
	 */
	private double SumFounding = 0, SumRs = 0, SumAmountl = 0;
	
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_trafficstatistics_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		context = this;
		
		// Must run before init, because init writes the Intent values into the TextViews found
		// here.
		findview(); //初始化控件
		init();
	}

	private void findview() {
		
		// Mode 0 is Context.MODE_PRIVATE.
		Shared=getSharedPreferences("changetheme", 0);
		
		TheStatusBar=(RelativeLayout)findViewById(R.id.trafficstatistics_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		Finishbtn = (Button) findViewById(R.id.trafficstatistics_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.trafficstatistics_title);
		StartTime = (TextView) findViewById(R.id.trafficstatistics_starttime);
		EndTime = (TextView) findViewById(R.id.trafficstatistics_endtime);
		QuickTime = (Button) findViewById(R.id.trafficstatistics_quicktime);
		listview = (ListView) findViewById(R.id.trafficstatistics_listveiw);
		Querybtn = (Button) findViewById(R.id.trafficstatistics_query);
		
		SumNumRecord = (TextView) findViewById(R.id.trafficstatistics_sumnum_record);
		SumNumFounding = (TextView) findViewById(R.id.trafficstatistics_sumnum_founding);
		SumNumRs = (TextView) findViewById(R.id.trafficstatistics_sumnum_rs);
		SumNumAmountl = (TextView) findViewById(R.id.trafficstatistics_sumnum_amount);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		
		listview.setOnItemClickListener(this);
	}

	private void init() {
		//接收Intent传递过来的数据
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");

		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		// 延迟400毫秒后执行查询
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The thread sleeps 200 ms before sending its request, so the dialog is normally
				// up before a reply reaches the handler.
				new QueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trafficstatistics_returnbtn:
			//关闭当前活动
			finish();
			break;

		case R.id.trafficstatistics_query:
			new QueryThread().start();
			// Any dialog from an earlier query is dismissed first, so only one dialog is held in
			// pr.
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
			break;

		case R.id.trafficstatistics_starttime:
			// The time dialogs write their choice into these TextViews, and QueryThread reads
			// those texts on the next query.
			HeadTime.ShowStartAialog(this, StartTime);
			break;

		case R.id.trafficstatistics_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;

		case R.id.trafficstatistics_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;

		default:
			break;
		}

	}

	// 处理查询结果
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The codes are set by QueryThread: 1 for no reply or a network error, 2 for a reply
			// carried in the message Bundle.
			switch (msg.what) {

			case 1:
				// 网络错误或返回为空
				MyToast.show(Activity_ktv_klltj.this, "网络错误", 1800);
				pr.dismiss();
				break;

			case 2:

				// The key must match the one QueryThread puts into the Bundle.
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {

					JSONObject tmp = new JSONObject(jscon.toString());

					if (tmp.getString("zt").toString().equals("false")) {

						MyToast.show(Activity_ktv_klltj.this, "查询异常,请重试",
								1800);
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("full")) {

						MyToast.show(Activity_ktv_klltj.this, "未查询到数据！",
								1800);

						// An adapter with no items clears the rows left by an earlier query.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumRs.setText("0");
						SumNumFounding.setText("0");
						SumNumAmountl.setText("0");
						
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");

						// The loop adds to these totals with +=. They are cleared here, on the main
						// thread, before each reply's rows, so a repeated query does not add onto
						// the previous totals.
						SumRecord = 0;
						SumFounding = 0;
						SumRs = 0;
						SumAmountl = 0;

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < tmp2.length(); i++) {
							// SumRecord ends up holding the number of rows read, which the
							// display shows, so 3 rows leave it at 3 and show "3".
							SumRecord = i + 1;
							Map<String, Object> map = new HashMap<String, Object>();
							// A row that is not a JSON object causes a ClassCastException, which
							// the catch below turns into the error toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							map.put("ctbh", tmp3.getString("ctbh"));
							map.put("ctmc", tmp3.getString("ctmc"));
							
							// Numeric cells are summed and trimmed by doubleTrans2, so "12.0" adds
							// 12 and shows "12". Non-numeric text is shown as received and left
							// out of the total.
							String t = tmp3.getString("ktsl");
							if (TextIsNum.isNumber(t)) {
								double ktsl = Double.parseDouble(t);
								SumFounding += ktsl;
								map.put("ktsl",doubleTrans2(ktsl));
								
							}else {
								map.put("ktsl",t);
							}
								
							String t1 = tmp3.getString("rs");
							if (TextIsNum.isNumber(t1)) {
								double rs=Double.parseDouble(t1);
								SumRs += rs;
								map.put("rs",doubleTrans2(rs));
								
							}else {
								map.put("rs",t1);
							}
								
							String t2 = tmp3.getString("xfje");
							if (TextIsNum.isNumber(t2)) {
								
								double xfje=Double.parseDouble(t2);
								SumAmountl +=  xfje;
								map.put("xfje",doubleTrans2(xfje));
								
							}else {
								map.put("xfje",t2);
							}
							
							// These two columns are shown as received and never summed.
							map.put("rjxf", tmp3.getString("rjxf"));
							map.put("tjxf", tmp3.getString("tjxf"));

							list.add(map);

						}

						// Keys pair by position with the view ids below, so "ktsl" fills
						// R.id.ktsl.
						String from[] = { "ctbh", "ctmc", "ktsl", "rs",
								"xfje", "rjxf", "tjxf" };

						SimpleAdapter simada = new SimpleAdapter(
								Activity_ktv_klltj.this,
								list,
								R.layout.activity_child_trafficstatistics_ktv_list_layout,
								from, new int[] { R.id.ctbh, R.id.ctmc,
										R.id.ktsl, R.id.rs, R.id.xfje,
										R.id.rjxf, R.id.tjxf, });

						if (simada != null) {

							listview.setAdapter(simada);
							
							// Forces two decimals, so 1234.5 shows as "1234.50".
							DecimalFormat df=new DecimalFormat("######0.00");
							
							SumNumRecord.setText(SumRecord + "");
							// Double.toString keeps the decimal, so two rows of 5 show "10.0".
							SumNumRs.setText((SumRs) + "");
							SumNumFounding.setText((SumFounding) + "");
							SumNumAmountl.setText(df.format(SumAmountl));
							

						}

						pr.dismiss();
					}

				} catch (Exception e) {
					MyToast.show(Activity_ktv_klltj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}

			default:
				break;

			}
		}

	};

	// 开起线程，获取请求——服务器
	class QueryThread extends Thread {
		@Override
		public void run() {
			
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Newlines in the time texts are replaced with spaces so that each value is sent on a
			// single line. The two values are joined with "&" after the HeadPF prefix.
			String GetMemberZdjl = MySocket.PostGet("GetKlltj_ktv?"
					+ HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));

			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl == null) {
				// 网络错误，或者获取数据为空
				Log.v("looktag", "NetWork Error或null");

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Same column order as the list layout, and each position matches the label at the same
		// place in the dialog array.
		int to[] = { R.id.ctbh, R.id.ctmc, R.id.ktsl,
				R.id.rs, R.id.xfje, R.id.rjxf, R.id.tjxf };
		String TT[] = new String[to.length];

		for (int i = 0; i < to.length; i++) {
			// Reads the row's displayed text, so the dialog shows formatted values such as "12"
			// rather than the raw "12.0".
			TT[i] = ((TextView) view.findViewById(to[i])).getText().toString();

		}

		LvItemListenerToDialog.show(context, new String[] { "包间号", TT[0],
				"包间名称", TT[1], "总开包间数", TT[2], "总消费人数", TT[3], "总消费金额", TT[4],
				"人均消费", TT[5], "单均消费", TT[6] });

	}

	/**
	 * Drops the fraction when the value is whole. For 3.0, round gives 3 and 3 - 3.0 is 0, so it
	 * returns "3". For 2.5, round gives 3 and the difference is 0.5, so it returns "2.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	
}
