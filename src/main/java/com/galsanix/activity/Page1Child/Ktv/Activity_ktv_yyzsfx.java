/*
 * Loads a list of dated rows for the chosen time range from a server and shows them with totals.
 * init fills the times and title from the Intent and, 400 ms later, starts a QueryThread and shows
 * a progress dialog. The query button does the same unless a dialog is still showing. QueryThread
 * sends the request on a background thread and posts the reply, or a network error, to handler.
 * handler runs on the main thread and parses the JSON into list rows and the three totals. Tapping
 * a row shows its four values in a labelled dialog.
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

public class Activity_ktv_yyzsfx extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/* 页面基本*/
	private Activity context;
	private RelativeLayout TheStatusBar;// 状态栏
	private Button Finishbtn;// 返回按钮
	private TextView AcitvityTitle;// 页面标题
	private SharedPreferences Shared;// 主题功能
	/* 左处*/
	private TextView StartTime, EndTime;// 开始与结束时间
	private Button QuickTime;// 快捷时间
	private Button Querybtn;// 查询按钮
	private TextView SumNumRecord, SumNumThesalesamount, SumNumDiscountamount;// 合计
	private ListView listview;// 数据
	/* 等待线程*/
	private ProgressDialog progress;
	/**
	 * Reset and accumulated in the handler for each reply. SumRecord holds the
	 * row count.
	 */
	private int SumRecord = 0;// 合计数量记录
	private double SumThesalesamount = 0;// 合计销售金额
	private double SumDiscountamount = 0;// 合计优惠金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_businesstrendanalysis_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		/* 页面基本*/
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.businesstrendanalysis_thestatusbar);// 状态栏
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.businesstrendanalysis_returnbtn);// 返回按钮
		AcitvityTitle = (TextView) findViewById(R.id.businesstrendanalysis_title);// 页面标题
		/* 左处*/
		StartTime = (TextView) findViewById(R.id.businesstrendanalysis_starttime);// 开始时间
		EndTime = (TextView) findViewById(R.id.businesstrendanalysis_endtime);// 结束时间
		QuickTime = (Button) findViewById(R.id.businesstrendanalysis_quicktime);// 快捷时间
		/* 右处*/
		listview = (ListView) findViewById(R.id.businesstrendanalysis_listveiw);// 数据
		/* 合计*/
		Querybtn = (Button) findViewById(R.id.businesstrendanalysis_query);// 查询按钮
		SumNumRecord = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_record);// 记录
		SumNumThesalesamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_thesalesamount);// 销售金额
		SumNumDiscountamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_discountamount);// 优惠金额
		/* Watcher*/
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	// 基本页面数据配置
	private void init() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		/* 预查询关联*/
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new QueryThread().start();
				// Dismisses any earlier dialog before the field is overwritten, so an earlier
				// dialog is not left on screen without a reference.
				if (progress != null) progress.dismiss();
				progress = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.businesstrendanalysis_returnbtn:
			this.finish();
			break;
		case R.id.businesstrendanalysis_query:// 查询
			// While a query is in progress, further taps are ignored, so only one reply updates
			// the list and the totals at a time.
			if (progress != null && progress.isShowing())
				break;
			/* 线程*/
			new QueryThread().start();
			progress = Dialog.showProgressDialog(context);
			break;
		case R.id.businesstrendanalysis_starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.businesstrendanalysis_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.businesstrendanalysis_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}

	// 线程进程主界面显示
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_ktv_yyzsfx.this, "网络错误", 1800);
				progress.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					// Parse errors, missing keys and a non-numeric cast all land in the catch
					// below, which shows the same retry toast.
					JSONObject tmp = new JSONObject(jscon.toString());
					// zt is "false" for a query error, "full" for no rows, or "true" with rows in
					// Info. Any other value ends handling with the progress dialog still showing.
					if (tmp.getString("zt").toString().equals("false"))
					/* 查询异常*/
					{
						MyToast.show(Activity_ktv_yyzsfx.this,
								"查询异常,请重试", 1800);
						progress.dismiss();
					} else if (tmp.getString("zt").toString().equals("full"))
					/* 未查询到*/
					{
						MyToast.show(Activity_ktv_yyzsfx.this,
								"未查询到数据！", 1800);
						/* 空数据加载*/
						ArrayAdapter<Object> simada = new ArrayAdapter<Object>(
								Activity_ktv_yyzsfx.this, 0);
						listview.setAdapter(simada);
						// 合计归0
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						progress.dismiss();
					} else if (tmp.getString("zt").toString()
							.equals("true"))
					/* 正常*/
					{
						// 归0
						SumRecord = 0;
						SumThesalesamount = 0;
						SumDiscountamount = 0;
						/* 取出JSONArray转List<Map<String, Object>>*/
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// opt returns null for a non-object entry; the following getString
							// then throws and the catch handles it.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Ym", tmp3.getString("Ym"));
							map.put("rs", tmp3.getString("rs"));
							String t = tmp3.getString("ssje");
							// Only numeric texts are summed and stored as Double; other texts are
							// kept as shown and left out of the total. For ssje values "12.5",
							// "abc" and "7", the total is 19.5.
							if (TextIsNum.isNumber(t))// 特殊数据0
							{
								double ssje = Double.parseDouble(t);
								SumThesalesamount += ssje;
								map.put("ssje",
										ssje);
							} else
								map.put("ssje", t);
							String t1 = tmp3.getString("dzje");
							if (TextIsNum.isNumber(t1))// 特殊数据0
							{
								double dzje = Double.parseDouble(t1);
								SumDiscountamount += dzje;
								map.put("dzje",
										dzje);
							} else
								map.put("dzje", t1);
							list.add(map);
							// Ends as the row count. For 5 rows it ends at 5 and the total line
							// shows 5.
							SumRecord = i + 1;
						}
						String[] from = new String[] { "Ym", "rs", "ssje",
								"dzje" };
						// SimpleAdapter shows each value with toString, so a Double row value 7
						// appears as "7.0" while the totals use the format below.
						SimpleAdapter simada = new SimpleAdapter(
								Activity_ktv_yyzsfx.this, list,
								R.layout.activity_child_businesstrendanalysis_ktv_list_layout,
								from, new int[] { R.id.Ym, R.id.rs, R.id.ssje,
										R.id.dzje });
						if (simada != null) {
							listview.setAdapter(simada);
							// 合计
							DecimalFormat df = new DecimalFormat(
									"######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumThesalesamount.setText(df.format(SumThesalesamount));
							SumNumDiscountamount.setText(df.format(SumDiscountamount));
						}
						progress.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_ktv_yyzsfx.this,
							"查询异常,请重试", 1800);
					progress.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	// 查询传递线程
	class QueryThread extends Thread {
		public void run() {
			try {
				// Adds 200 ms before the request, on top of the 400 ms delay in init for the first
				// query.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetYyzsfx_ktv?" + the HeadPF prefix + start + "&" + end. Newlines in
			// the displayed times become spaces so each time stays on one request line.
			String GetMemberZdjl = MySocket.PostGet("GetYyzsfx_ktv?"
					+ HeadPF.GetHeadPF() + StartTime.getText().toString().replace(
					"\n", " ")
					+ "&" + EndTime.getText().toString().replace("\n", " "));
			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl == null) {
				/* 网络错误*/
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				/* 已返回数据传递*/
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				// The reply travels in the Bundle under "Getmemberzdjl", the key case 2 reads
				// back.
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

		// Same ids, in the same order, as the adapter's to array, so TT[0..3] hold Ym, rs, ssje
		// and dzje.
		int[] to = { R.id.Ym, R.id.rs, R.id.ssje, R.id.dzje };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		/* 弹窗输出*/
		LvItemListenerToDialog.show(context, new String[] {
				"日期", TT[0],
				"人数", TT[1],
				"实收金额", TT[2],
				"优惠金额", TT[3] });
	}

	/** 整数值不显示小数位，其余原样输出 */
	public static String doubleTrans2(double num) {
		// Zero only for whole numbers: 3.0 returns "3", while 3.25 fails the test and returns
		// "3.25".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
