/*
 * Shows a list of individual receipts for a chosen time range, with a row count and a summed
 * amount. The start time, end time and title come from the launching intent, and a th1 worker
 * thread sends one request built from the two times and logs both the request and the reply. The
 * thread posts the reply to handler, which checks the JSON field zt, builds one nine-column row
 * per Info entry and sums zdfkmx_fkje. Whoever starts a query shows the progress dialog pr, and
 * each handler branch that handles a reply dismisses it. Tapping a row opens a dialog listing all
 * nine values.
 */
package com.galsanix.activity.Page1Child.Kf;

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

public class Activity_kf_stkmx extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout TheStatusBar;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private TextView StartTime;// 开始时间
	private TextView EndTime;// 结束时间
	private Button QuickTime;
	private ListView listview;
	private Button Querybtn;
	private SharedPreferences Shared;

	private TextView SumNumRecord;// 总记录
	private TextView SumNumConsumption;// 总结算

	/**
	 * The handler resets these totals before adding up each reply, so each query
	 * shows only its own rows.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0.00;
	/**
	 * Reassigned for each query, so handler branches dismiss only the latest dialog.
	 */
	private ProgressDialog pr;
	private Activity context;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_stkmx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:

				// The key must match the one th1 stores. A null string throws at toString and
				// lands in the catch block.
				String jscon = msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());

					if (tmp.getString("zt").toString().equals("false")) {// 返回结果为false，失败信息
						MyToast.show(Activity_kf_stkmx.this, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}

					if (tmp.getString("zt").toString().equals("full")) {// 返回结果为full，未查询到数据
						MyToast.show(Activity_kf_stkmx.this, "未查询到数据！", 1800);
						// An empty adapter removes the earlier rows. Resource 0 is never inflated
						// because the adapter has no items.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						// Only the shown text is set to "0" here. SumRecord and SumConsumption
						// keep their old values until the next reply that has rows.
						SumNumConsumption.setText("0");
						pr.dismiss();
						break;
					}

					if (tmp.getString("zt").toString().equals("true")) {// 返回结果为true，json数据
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// The totals are reset only once a reply with rows arrives, just before
						// summing it.
						SumRecord = 0;
						SumConsumption = 0.00;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// A non-object entry makes this cast throw, and the catch block shows
							// the error toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							map.put("zdfkmx_lx", tmp3.getString("zdfkmx_lx"));
							map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
							String t=tmp3.getString("zdfkmx_fkje");
							// Only amounts that TextIsNum.isNumber accepts are summed and
							// reformatted. Example: "12" and "3.5" show as "12" and "3.5" and sum
							// to 15.5.
							if(TextIsNum.isNumber(t))
							{
								double q1=Double.parseDouble(t);
								SumConsumption = SumConsumption +q1;
								map.put("zdfkmx_fkje", doubleTrans2(q1));	
							}else
							{
								map.put("zdfkmx_fkje", t);	
							}
						
							map.put("zdfkmx_fksj", tmp3.getString("zdfkmx_fksj"));
							map.put("zdfkmx_czy", tmp3.getString("zdfkmx_czy"));
							map.put("zdfkmx_zdh", tmp3.getString("zdfkmx_zdh"));
							map.put("zdfkmx_hybh", tmp3.getString("zdfkmx_hybh"));
							map.put("zdfkmx_fjh", tmp3.getString("zdfkmx_fjh"));
							map.put("zdfkmx_fksm", tmp3.getString("zdfkmx_fksm"));
							list.add(map);
							// This holds the number of rows read so far, which is the shown
							// count. Five rows end at 5 and show 5.
							SumRecord = i + 1;

						}
						// These keys line up by position with the view ids below, and onItemClick
						// reads the same ids in the same order. Changing one list means changing
						// the others.
						String[] from = { "zdfkmx_lx", "zdfkmx_fkfs",
								"zdfkmx_fkje", "zdfkmx_fksj", "zdfkmx_czy",
								"zdfkmx_zdh", "zdfkmx_hybh", "zdfkmx_fjh",
								"zdfkmx_fksm" };
						SimpleAdapter simada = new SimpleAdapter(Activity_kf_stkmx.this, list,
								R.layout.activity_child_changebackmoney_kf_list_layout, from,
								new int[] { R.id.zdfkmx_lx,
										R.id.zdfkmx_fkfs, R.id.zdfkmx_fkje, R.id.zdfkmx_fksj,
										R.id.zdfkmx_czy, R.id.zdfkmx_zdh,
										R.id.zdfkmx_hybh, R.id.zdfkmx_fjh,
										R.id.zdfkmx_fksm });
						if (simada != null) {
							listview.setAdapter(simada);
							// Two decimals and at least one integer digit: a sum of 15.5 shows
							// "15.50".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumConsumption.setText(df.format(SumConsumption));

						}

						pr.dismiss();
					}

				} catch (Exception e) {
					MyToast.show(Activity_kf_stkmx.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}

				break;

			}
		}

	};

	/**
	 * findview runs first so the views exist when init fills them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_changebackmoney_kf);
		// 作用：代码区域内允许侧滑
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);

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
		SumNumConsumption = (TextView) findViewById(R.id.sumnum_consumption);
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

		// The first query starts 400 ms after onCreate, on the main thread. The reply cannot be
		// handled before this runnable returns and assigns pr.
		handler.postDelayed(new Runnable() {
			public void run() {

				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);

			}
		}, 400);

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;

		case R.id.query:
			// The thread starts before pr is replaced. Because the handler runs on the main thread
			// only after onClick returns, its dismiss still reaches the new dialog.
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
	 * One query per instance, and each click starts a new thread. The reply handled last decides
	 * the list and totals.
	 */
	class th1 extends Thread {

		@Override
		public void run() {
			try {
				// A 200 ms pause before the request. An interruption is printed and the request
				// still goes out.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("GetStkmx_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Line breaks in the time texts are turned into spaces before they are added to the
			// request.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			// Both the request and the raw reply go to the verbose log under the tag "looktag".
			Log.v("looktag", "查看发送参数:"+sb.toString());
			
			String GetZdjl = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:"+GetZdjl);
			// A reply passing this check is sent as message 2. Otherwise message 1 shows the
			// network error toast.
			if (GetZdjl != "NetWork Error" && GetZdjl != null) {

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
	 * Collects the nine texts shown in the tapped row, in adapter column order, and pairs each
	 * with its label for LvItemListenerToDialog.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int to[] = new int[] { R.id.zdfkmx_lx, R.id.zdfkmx_fkfs,
				R.id.zdfkmx_fkje, R.id.zdfkmx_fksj, R.id.zdfkmx_czy,
				R.id.zdfkmx_zdh, R.id.zdfkmx_hybh, R.id.zdfkmx_fjh,
				R.id.zdfkmx_fksm };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			String tw = ((TextView) view.findViewById(to[i])).getText()
					.toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(context, new String[] { "收款类型", Tt[0],
				"收款方式", Tt[1], "收款金额", Tt[2], "收款时间", Tt[3], "收款人", Tt[4],
				"账单号", Tt[5], "会员卡号", Tt[6], "房间号", Tt[7], "收款说明", Tt[8] });

	}
	/**
	 * Whole numbers lose their ".0": 12.0 gives "12", while 3.5 stays "3.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
