/*
 * Shows the business-trend query as a list with totals. onCreate sets up the title bar and views,
 * then schedules a th1 thread that sends a GetYyzsfx request built from HeadPF and Child_time. The
 * thread passes the response, or a failure, to handler, which parses the JSON, fills the ListView
 * through a SimpleAdapter and writes the record count and the summed ssje and dzje amounts. The
 * title bar's right button reruns the same query, and tapping a row opens a dialog with that row's
 * four shown values.
 */
package com.galsanix.activity.Page1Child.Cy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Child_time;
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 营业走势
 */
@SuppressWarnings("rawtypes")
public class Activity_yyzs extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	/**
	 * listview
	 */
	private ListView listview;

	/**
	 * 总记录
	 */
	private TextView SumNumRecord;

	/**
	 * 总实收金额
	 */
	private TextView SumNumThesalesamount;

	/**
	 * 总优惠金额
	 */
	private TextView SumNumDiscountamount;

	/**
	 * 进度条
	 */
	private ProgressDialog pr;

	/**
	 * 记录
	 */
	private int SumRecord = 0;

	/**
	 * 实收金额
	 */
	private double SumThesalesamount = 0;

	/**
	 * 优惠金额
	 */
	private double SumDiscountamount = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_yyzs.this, "网络错误", 1800);
				pr.dismiss();

				break;

			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				// The totals are reset because the right button can run the query again; without
				// this the sums would grow across queries.
				SumRecord = 0;
				SumThesalesamount = 0;
				SumDiscountamount = 0;

				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// Only the zt values false, full and true are acted on. getString throws if zt
					// is missing, which lands in the catch below.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_yyzs.this, "查询异常,请重试", 1800);
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_yyzs.this, "未查询到数据！", 1800);
						// An empty adapter clears the rows left from an earlier query, so the list
						// matches the zeroed totals.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Ym", tmp3.getString("Ym"));
							map.put("rs", tmp3.getString("rs"));

							// 实收金额value累加start
							String t = tmp3.getString("ssje");
							// Only numeric text is parsed and summed. Other text is kept as is for
							// display and adds nothing. For example, "12.5", "7.5" and "abc" give
							// a total of 20.0.
							if (TextIsNum.isNumber(t)) {
								double ssje = Double.parseDouble(t);
								SumThesalesamount += ssje;
								// The Double itself goes into the map, so SimpleAdapter shows its
								// string form, for example "20.0" rather than "20".
								map.put("ssje", ssje);
							} else {
								map.put("ssje", t);
							}
							// 实收金额value累加end

							// 优惠金额value累加start
							String t1 = tmp3.getString("dzje");
							if (TextIsNum.isNumber(t1)) {
								double dzje = Double.parseDouble(t1);
								SumDiscountamount += dzje;
								map.put("dzje", dzje);
							} else {
								map.put("dzje", t1);
							}
							// 优惠金额value累加end

							list.add(map);
							// Holds the number of rows read so far, which is the count shown: three
							// rows leave 3 here and display "3".
							SumRecord = i + 1;
						}

						String[] from = new String[] { "Ym", "rs", "ssje", "dzje" };
						SimpleAdapter simada = new SimpleAdapter(Activity_yyzs.this, list,
								R.layout.list_layout_cy_yyzs, from, new int[] { R.id.Ym, R.id.rs, R.id.ssje,
										R.id.dzje });

						if (simada != null) {
							listview.setAdapter(simada);
							// Always two decimals with at least one integer digit: 20.0 shows as
							// "20.00" and 0.5 as "0.50".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());
							SumNumThesalesamount.setText(df.format(SumThesalesamount));
							SumNumDiscountamount.setText(df.format(SumDiscountamount));
						}

						pr.dismiss();
					}
				} catch (Exception e) {
					// Also catches a missing key or a row that is not a JSON object, because the
					// cast and getString throw. The dialog is then dismissed, as on the other
					// outcomes.
					MyToast.show(Activity_yyzs.this, "查询异常,请重试", 1800);
					pr.dismiss();
					break;
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_yyzs);
		// 设置滑动返回的触发边缘
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// InitTitle calls Child_time.init with the launching intent before any th1 is started.
		// Findviews must run before handler can receive a response that writes to the views.
		InitTitle();
		Findviews();
		init();
	}

	/**
	 * 头初始化
	 * */
	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// The thread is started before pr is replaced. Its reply is handled on this same
				// main thread only after this callback returns, so handleMessage dismisses the new
				// dialog rather than the old one.
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.businesstrendanalysis_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_thesalesamount);
		SumNumDiscountamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_discountamount);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The first query is posted 400 ms later instead of being run at once, so it starts after
		// onCreate has finished.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ids are read from the tapped row's own views. The dialog therefore shows exactly the
		// displayed text, in the order the labels below expect.
		int[] to = { R.id.Ym, R.id.rs, R.id.ssje, R.id.dzje };
		final String TT[] = new String[to.length];
		int j;
		for (int i = 0; i < to.length; i++) {
			j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		// The array alternates label and value, so TT[k] has to follow its matching label.
		LvItemListenerToDialog.show(context, new String[] { "日期", TT[0], "人数", TT[1], "实收金额", TT[2], "优惠金额", TT[3] });

	}

	class th1 extends Thread {
		@Override
		public void run() {
			// Runs off the main thread. The request text is the GetYyzsfx path followed by the
			// HeadPF and Child_time query parts.
			String StrURL = "GetYyzsfx?" + HeadPF.GetHeadPF() + Child_time.getSETime();
			String GetMemberZdjl = MySocket.PostGet(StrURL);
			// A null reply or the "NetWork Error" text is reported as what 1. Any other reply is
			// sent as what 2, so handler never receives a null body.
			if (!"NetWork Error".equals(GetMemberZdjl) && GetMemberZdjl != null) {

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
	 * 双精度数为整数时转为长整型字符串
	 */
	public static String doubleTrans2(double num) {
		// Math.round returns the nearest long. The difference is zero only for whole values: 4.0
		// gives "4", while 4.5 rounds to 5, leaves 0.5 and gives "4.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
