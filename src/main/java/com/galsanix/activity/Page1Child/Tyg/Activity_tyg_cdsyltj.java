/*
 * Shows a per-row statistics table fetched from the server for a start and end time, plus count,
 * totals and two averages under it. onCreate wires the views in findview, then init copies the
 * start time, end time and title from the Intent and, after 400 ms, starts StatQueryThread and
 * shows the progress dialog. The thread sends the request and posts the reply text to handler as
 * message 2, or posts message 1 when no usable reply came back. The handler reads "zt" to pick a
 * branch, fills the list and the six total views, and dismisses the shared dialog pr. The Query
 * button runs the same query again, and tapping a row opens a dialog of label and value pairs.
 */
package com.galsanix.activity.Page1Child.Tyg;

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

public class Activity_tyg_cdsyltj extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout TheStatusBar;
	private TextView AcitvityTitle, StartTime, EndTime;
	private Button Finishbtn;// 返回
	private Button QuickTime;// 快速选时
	private ListView listview;

	private SharedPreferences Shared;
	private Button Querybtn;

	private TextView SumNumRecord, SumNumRecord0, SumNumRecord1,
			SumNumRecord2, SumNumRecord3, SumNumRecord4;
	/**
	 * SumRecord counts the rows of the last "true" reply; the five doubles sum the numeric ktsl,
	 * rs, xfje, rjxf and tjxf values of those rows.
	 */
	private int SumRecord = 0;
	private double SumRecord0 = 0, SumRecord1 = 0, SumRecord2 = 0,
			SumRecord3 = 0, SumRecord4 = 0;
	
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_changdishiyonglv_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();
		init();
	}

	private void findview() {
		// The "changetheme" preferences are passed to SettingThemeActivity.layoutsetbg, which
		// gives the status bar's background resource.
		Shared = getSharedPreferences("changetheme",
				Activity.MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.commoditysales_thestatusbar);
		TheStatusBar
				.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.commoditysales_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.commoditysales_title);
		StartTime = (TextView) findViewById(R.id.commoditysales_starttime);
		EndTime = (TextView) findViewById(R.id.commoditysales_endtime);
		QuickTime = (Button) findViewById(R.id.commoditysales_quicktime);// 快速选择时间
		listview = (ListView) findViewById(R.id.commoditysales_listveiw);
		Querybtn = (Button) findViewById(R.id.commoditysales_query);
		// 记录统计
		SumNumRecord = (TextView) findViewById(R.id.commoditysales_sumnum_record);
		SumNumRecord0 = (TextView) findViewById(R.id.commoditysales_sumnum_record0);
		SumNumRecord1 = (TextView) findViewById(R.id.commoditysales_sumnum_record1);
		SumNumRecord2 = (TextView) findViewById(R.id.commoditysales_sumnum_record2);
		SumNumRecord3 = (TextView) findViewById(R.id.commoditysales_sumnum_record3);
		SumNumRecord4 = (TextView) findViewById(R.id.commoditysales_sumnum_record4);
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
		// The thread reads StartTime and EndTime when it runs, so the range must be in these views
		// before the delayed start below.
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// The query starts 400 ms later on the handler's thread; any earlier dialog is dismissed
		// so that only one progress dialog stays open.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new StatQueryThread().start();
				if (pr != null) { pr.dismiss(); }
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	class StatQueryThread extends Thread {
		public void run() {

			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetKlltj_tyg?" + HeadPF.GetHeadPF() + start + "&" + end, with line
			// breaks in the time texts turned into spaces, so "A\nB" is sent as "A B".
			String GetMemberZdjl = MySocket
					.PostGet("GetKlltj_tyg?"
							+ HeadPF.GetHeadPF()
							+ StartTime.getText().toString()
									.replace("\n", " ")
							+ "&"
							+ EndTime.getText().toString().replace("\n", " "));
			// A usable reply goes to the handler in a Bundle under "Getmemberzdjl" with what 2;
			// anything else sends an empty message with what 1.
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The handler was built with no Looper argument while the activity was being created,
			// so it runs on the main thread and may touch the views.
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_tyg_cdsyltj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The "zt" value picks the branch: "false" shows an error toast, "full"
					// empties the table and sets all six totals to "0", and "true" rebuilds
					// everything; any other value leaves the screen and the dialog unchanged.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tyg_cdsyltj.this, "查询异常,请重试",
								1800);
						pr.dismiss();

					} else {
						if (tmp.getString("zt").toString().equals("full")) {
							MyToast.show(Activity_tyg_cdsyltj.this, "未查询到数据！",
									1800);
							// An empty ArrayAdapter has no rows, so this clears the rows shown
							// from the previous reply.
							listview.setAdapter(new ArrayAdapter(context, 0));
							SumNumRecord.setText("0");
							SumNumRecord0.setText("0");
							SumNumRecord1.setText("0");
							SumNumRecord2.setText("0");
							SumNumRecord3.setText("0");
							SumNumRecord4.setText("0");
							pr.dismiss();

						} else {
							if (tmp.getString("zt").toString().equals("true")) {
								JSONArray tmp2 = tmp.getJSONArray("Info");
								// Totals restart at zero for each reply; without this, a
								// second query would add onto the previous totals.
								SumRecord = 0;
								SumRecord0 = 0;
								SumRecord1 = 0;
								SumRecord2 = 0;
								SumRecord3 = 0;
								SumRecord4 = 0;
								ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								// Each Info element becomes one row map; ctbh and ctmc are copied
								// as text.
								for (int i = 0; i < tmp2.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject tmp3 = (JSONObject) tmp2
											.opt(i);
									map.put("ctbh", tmp3.getString("ctbh"));
									map.put("ctmc", tmp3.getString("ctmc"));
									String t = tmp3.getString("ktsl");
									// The same pattern repeats for rs, xfje, rjxf and tjxf: text
									// that TextIsNum.isNumber accepts is parsed, added to its
									// total and shown through doubleTrans2, and other text is
									// shown as it came without changing any total.
									if(TextIsNum.isNumber(t)){
										double sl = Double.parseDouble(t);
										SumRecord0 += sl;
										map.put("ktsl",doubleTrans2(sl));
									}else{
										map.put("ktsl", t);
									}
									 t = tmp3.getString("rs");
									
									if(TextIsNum.isNumber(t)){
										double rs = Double.parseDouble(t);
										SumRecord1 += rs;
										map.put("rs",doubleTrans2(rs));
									}else{
										map.put("rs", t);
									}
									 t = tmp3.getString("xfje");
									
									if(TextIsNum.isNumber(t)){
										double xfje = Double.parseDouble(t);
										SumRecord2 += xfje;
										map.put("xfje",doubleTrans2(xfje));
									}else{
										map.put("xfje", t);
									}
									 t = tmp3.getString("rjxf");
									
									if(TextIsNum.isNumber(t)){
										double hhje = Double.parseDouble(t);
										SumRecord3 += hhje;
										map.put("rjxf",doubleTrans2(hhje));
									}else{
										map.put("rjxf", t);
									}
									 t = tmp3.getString("tjxf");
									
									if(TextIsNum.isNumber(t)){
										double tjxf = Double.parseDouble(t);
										SumRecord4 += tjxf;
										map.put("tjxf",doubleTrans2(tjxf));
									}else{
										map.put("tjxf", t);
									}
									list.add(map);
									// SumRecord holds the number of rows read so far; the count
									// shown below is SumRecord.
									SumRecord = i + 1;
								}
								// The keys and view ids pair up by position, and onItemClick lists
								// the same seven ids in the same order.
								String[] from = new String[] { "ctbh", "ctmc",
										"ktsl", "rs", "xfje", "rjxf", "tjxf" };
								SimpleAdapter simada = new SimpleAdapter(
										Activity_tyg_cdsyltj.this,
										list,
										R.layout.activity_child_changdishiyonglv_tyg_list_layout,
										from,
										new int[] { R.id.ctbh, R.id.ctmc,
												R.id.ktsl, R.id.rs, R.id.xfje,
												R.id.rjxf, R.id.tjxf });
								if (simada != null) {
									listview.setAdapter(simada);
									DecimalFormat df = new DecimalFormat(
											"######0.00");
									// The averages below divide by at least 1, so an empty
									// reply shows them as "0.00".
									int sumrecord=Math.max(SumRecord, 1);
									SumNumRecord.setText(String.valueOf(SumRecord));
									// This total is shown with String.valueOf rather than df, so a
									// sum of 12 shows as "12.0"; df always gives two decimals, for
									// example 1234.5 becomes "1234.50".
									SumNumRecord0
											.setText(String
													.valueOf(SumRecord0));
									SumNumRecord1.setText(df.format(SumRecord1));
									SumNumRecord2.setText(df.format(SumRecord2));
									// The rjxf and tjxf totals are averaged over the row count:
									// rjxf values 30 and 45 over 2 rows give 37.5, shown as
									// "37.50".
									SumNumRecord3.setText(df.format(SumRecord3
											/ sumrecord));
									SumNumRecord4.setText(df.format(SumRecord4
											/ sumrecord));
								}
								pr.dismiss();
							}
						}
					}
				} catch (Exception e) {
					// Any exception while parsing, such as a missing key or an Info element that
					// is not an object, ends in the same error toast and closes the dialog.
					e.printStackTrace();
					MyToast.show(Activity_tyg_cdsyltj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}

				break;
			}

		}
	};

	/**
	 * Set by init and onClick when a query starts, and dismissed by the handler when the reply is
	 * handled.
	 */
	private ProgressDialog pr;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commoditysales_returnbtn:
			finish();
			break;

		case R.id.commoditysales_query:
			// Same as the delayed start in init, but immediate.
			new StatQueryThread().start();
			if (pr != null) { pr.dismiss(); }
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.commoditysales_starttime:
			// Each HeadTime dialog is given the TextView or views that the next query reads its
			// range from.
			HeadTime.ShowStartAialog(Activity_tyg_cdsyltj.this, StartTime);
			break;
		case R.id.commoditysales_endtime:
			HeadTime.ShowEndAialog(Activity_tyg_cdsyltj.this, EndTime);
			break;
		case R.id.commoditysales_quicktime:
			HeadTime.QuickTimeDialog(Activity_tyg_cdsyltj.this, StartTime, EndTime);
			break;
		}
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The seven values are read from the tapped row's own views, so they match what the row
		// shows.
		int to[] = new int[] { R.id.ctbh, R.id.ctmc, R.id.ktsl, R.id.rs,
				R.id.xfje, R.id.rjxf, R.id.tjxf };
		String TT[] = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tv = (TextView) view.findViewById(j);
			TT[i] = tv.getText().toString();
		}
		// Labels and values alternate, 14 strings in all, which is the pairing that
		// LvItemListenerToDialog.show receives.
		String[] itemname = new String[] { "场地号", TT[0], "场地名称", TT[1], "总开场地数",
				TT[2], "总消费人数", TT[3], "总消费金额", TT[4], "人均消费", TT[5], "场地均消费",
				TT[6] };
		LvItemListenerToDialog.show(Activity_tyg_cdsyltj.this, itemname);
	}

	/**
	 * Drops the ".0" from whole numbers: 5.0 rounds to 5 and the difference is 0, so "5" is
	 * returned, while 5.25 returns "5.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}


}
