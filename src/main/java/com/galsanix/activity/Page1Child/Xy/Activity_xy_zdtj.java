/*
 * Fetches a list of records for the period chosen in the shared time controls, shows them in a
 * list with three summed amount columns, and opens a detail dialog for a tapped row. onCreate sets
 * up the title bar and views, then init schedules the first fetch 400 ms later, and the title
 * bar's right button repeats it. FetchBillStatsThread makes the blocking call off the main thread
 * and posts what=1 or what=2 with the raw reply to handler. handler parses the JSON on the main
 * thread, fills a SimpleAdapter, writes the totals, and dismisses pr.
 */
package com.galsanix.activity.Page1Child.Xy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_xy_zdtj extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	private TextView SumNumRecord, SumNumConsumption, SumNumPaid,
			SumNumPreferential;
	/**
	 * Progress dialog for the pending fetch, replaced on each new fetch and dismissed by handler
	 * once a reply is processed.
	 */
	private ProgressDialog pr;

	/**
	 * Totals written only by handler on the main thread and cleared at the start of each what=2
	 * message.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private double SumPaid = 0;
	private double SumPreferential = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_zdtj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		init();
	}

	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// The reply is handled on the main thread only after this method returns, so pr is
				// assigned before handler can dismiss it; the earlier dialog is closed first.
				new FetchBillStatsThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.billstatistics_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.billstatistics_sumnum_record);
		SumNumConsumption = (TextView) findViewById(R.id.billstatistics_sumnum_consumption);
		SumNumPaid = (TextView) findViewById(R.id.billstatistics_sumnum_paid);
		SumNumPreferential = (TextView) findViewById(R.id.billstatistics_sumnum_preferential);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// Runs on the main thread 400 ms after onCreate, through the same handler that receives
		// the result.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new FetchBillStatsThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position of each id sets the index in Tt that the dialog array below reads, so
		// adding a field means updating both arrays in the same order.
		int to[] = new int[] { R.id.zdjl_zdh, R.id.zdjl_ctbh, R.id.zdjl_hyxm,
				R.id.zdjl_rs, R.id.zdjl_xfje, R.id.zdjl_ssje,
				R.id.zdjl_Allyhje, R.id.zdjl_qkje,
				R.id.zdjl_czy, R.id.zdjl_jdsj, R.id.zdjl_ldsj,
				R.id.zdjl_jzbz };
		String Tt[] = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			// Reads the text already shown in the row, so numeric amounts appear in their
			// formatted form, such as "3" rather than "3.0".
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		LvItemListenerToDialog.show(context, new String[] { "账单号", Tt[0], "手牌号",
				Tt[1], "会员姓名", Tt[2], "人数", Tt[3], "消费金额", Tt[4], "实收金额",
				Tt[5], "优惠金额", Tt[6], "欠款金额", Tt[7], "收银员", Tt[8], "进店时间",
				Tt[9], "结算时间", Tt[10], "结账备注", Tt[11] });

	}

	// 调用数据_________________________________

	class FetchBillStatsThread extends Thread {
		@Override
		public void run() {
			// Blocking network call; the query is the endpoint name followed by HeadPF's
			// parameters and Child_time's start and end time.
			String GetZdjl = MySocket.PostGet("GetZdjl_xy?" + HeadPF.GetHeadPF() + Child_time.getSETime());
			// Any other reply, including text that is not JSON, goes to case 2, whose catch
			// reports it.
			if (GetZdjl == "NetWork Error" || GetZdjl == null) {
				Log.v("looktag", "NetWork Error或null");
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				// The key must match the one read in case 2.
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	// 处理数据_____________________________________________
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_zdtj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2: {
				String jscon = msg.getData().getString("GetZdjl");
				// Reset so that a repeated fetch replaces the totals rather than adding onto them.
				SumRecord = 0;
				SumConsumption = 0.0;
				SumPaid = 0.0;
				SumPreferential = 0.0;
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// zt decides the outcome: "false" is a query error, "full" means no rows and
					// clears the screen, and "true" carries rows in Info.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_zdtj.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_zdtj.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears rows left from an earlier fetch.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid.setText("0");
						SumNumPreferential.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// An element that is not a JSON object throws ClassCastException,
							// which the catch below reports.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
							map.put("zdjl_ctbh", tmp3.getString("zdjl_ctbh"));
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
							map.put("zdjl_rs", tmp3.getString("zdjl_rs"));

							String t = tmp3.getString("zdjl_xfje");
							// Numeric amounts add to their total and are shown without a trailing
							// ".0"; for example "120.0" and "35.5" show as "120" and "35.5" and
							// add 155.5 to SumConsumption, while non-numeric text is shown
							// unchanged and skipped.
							if (TextIsNum.isNumber(t)) {
								double xfje = Double.parseDouble(t);
								SumConsumption += xfje;
								map.put("zdjl_xfje", doubleTrans2(xfje));
							} else {
								map.put("zdjl_xfje", t);
							}

							String t1 = tmp3.getString("zdjl_ssje");
							if (TextIsNum.isNumber(t1)) {
								double ssje = Double.parseDouble(t1);
								SumPaid += ssje;
								map.put("zdjl_ssje", doubleTrans2(ssje));
							} else {
								map.put("zdjl_ssje", t1);
							}

							String t2 = tmp3.getString("zdjl_Allyhje");
							if (TextIsNum.isNumber(t2)) {
								double ALlythje = Double.parseDouble(t2);
								SumPreferential += ALlythje;
								map.put("zdjl_Allyhje", doubleTrans2(ALlythje));
							} else {
								map.put("zdjl_Allyhje", t2);
							}

							// zdjl_qkje is shown as received and is not summed.
							map.put("zdjl_qkje", tmp3.getString("zdjl_qkje"));
							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
							map.put("zdjl_jdsj", tmp3.getString("zdjl_jdsj"));
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
							list.add(map);
							// This holds the number of rows read so far: five rows leave 5 and
							// show "5".
							SumRecord = i + 1;
						}

						// The keys in from and the ids in the following array are paired by
						// position.
						String from[] = { "zdjl_zdh", "zdjl_ctbh",
								"zdjl_hyxm", "zdjl_rs", "zdjl_xfje",
								"zdjl_ssje", "zdjl_Allyhje", "zdjl_qkje",
								"zdjl_czy", "zdjl_jdsj", "zdjl_ldsj","zdjl_jzbz" };

						SimpleAdapter simada = new SimpleAdapter(
								Activity_xy_zdtj.this, list,
								R.layout.list_layout_xy_zdtj, from, new int[] {
										R.id.zdjl_zdh, R.id.zdjl_ctbh,
										R.id.zdjl_hyxm, R.id.zdjl_rs,
										R.id.zdjl_xfje, R.id.zdjl_ssje,
										R.id.zdjl_Allyhje, R.id.zdjl_qkje,
										R.id.zdjl_czy, R.id.zdjl_jdsj,
										R.id.zdjl_ldsj,R.id.zdjl_jzbz });
						if (simada != null) {
							listview.setAdapter(simada);
							// All three totals use two decimals, so 155.5 shows as "155.50" and 0
							// as "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaid.setText(df.format(SumPaid));
							SumNumPreferential.setText(df
									.format(SumPreferential));
						}
						pr.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_xy_zdtj.this, "查询异常,请重试", 1800);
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
	 * Whole numbers lose their ".0": 4.0 gives "4" because Math.round(4.0) - 4.0 is 0, and 4.25
	 * gives "4.25". NaN and values outside the long range fail the test and fall through to
	 * String.valueOf(num).
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
