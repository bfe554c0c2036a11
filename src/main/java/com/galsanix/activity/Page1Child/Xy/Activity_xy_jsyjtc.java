/*
 * Shows rows of technician commission data fetched from the server, with column totals below the
 * list. A query runs 400 ms after onCreate and again each time the title's right button is
 * pressed. QueryThread sends the raw reply to handler, which runs on the main thread. handler
 * parses the JSON, fills the ListView through a SimpleAdapter and writes the sums gathered in the
 * Sum* fields to the summary TextViews. Tapping a row copies the texts shown in that row into a
 * label/value dialog.
 */
package com.galsanix.activity.Page1Child.Xy;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_xy_jsyjtc extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	/**
	 * Summary views: the record count, the totals for z_sl and z_tcje, then count/amount pairs 0
	 * to 3 for the lz, dz, gz and jz column pairs in that order.
	 */
	private TextView SumNumRecord, SumNumThenumberof, SumNumTotalamount,
			SumNumToNum0, SumNumToNum1, SumNumToNum2, SumNumToNum3,
			SumNumToMoney0, SumNumToMoney1, SumNumToMoney2, SumNumToMoney3;
	private int SumRecord = 0;
	/**
	 * Running totals that back the summary views. handler resets them at the start of every reply,
	 * so repeated queries do not add onto earlier results.
	 */
	private double SumThenumberof = 0, SumTotalamount = 0, SumNum0 = 0,
			SumNum1 = 0, SumNum2 = 0, SumNum3 = 0, SumMoney0 = 0,
			SumMoney1 = 0, SumMoney2 = 0, SumMoney3 = 0;
	/**
	 * Progress dialog for the current query. Each new query dismisses any old one before replacing
	 * it, so only one stays on screen.
	 */
	private ProgressDialog pr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_jsyjtc);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		init();
	}

	private void InitTitle() {
		Intent it = this.getIntent();
		// Child_time is initialised from the intent here because QueryThread later reads
		// Child_time.getSETime() to build its request.
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// The thread is started before the dialog is assigned. This is still in order
				// because the reply is handled on the main looper, which only runs after this
				// callback returns and pr is set.
				new QueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(Activity_xy_jsyjtc.this.context);
			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.managerstatistics_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.managerstatistics_sumnum_record);
		SumNumThenumberof = (TextView) findViewById(R.id.managerstatistics_sumnum_thenumberof);
		SumNumTotalamount = (TextView) findViewById(R.id.managerstatistics_sumnum_totalamount);
		SumNumToNum0 = (TextView) findViewById(R.id.managerstatistics_sumnum_num0);
		SumNumToNum1 = (TextView) findViewById(R.id.managerstatistics_sumnum_num1);
		SumNumToNum2 = (TextView) findViewById(R.id.managerstatistics_sumnum_num2);
		SumNumToNum3 = (TextView) findViewById(R.id.managerstatistics_sumnum_num3);
		SumNumToMoney0 = (TextView) findViewById(R.id.managerstatistics_sumnum_money0);
		SumNumToMoney1 = (TextView) findViewById(R.id.managerstatistics_sumnum_money1);
		SumNumToMoney2 = (TextView) findViewById(R.id.managerstatistics_sumnum_money2);
		SumNumToMoney3 = (TextView) findViewById(R.id.managerstatistics_sumnum_money3);
		listview.setOnItemClickListener(this);

	}

	private void init() {
		// Runs on the main thread after 400 ms. The same start-then-show order as the title button
		// holds, so handler never sees the pr of an earlier query.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new QueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog
						.showProgressDialog(Activity_xy_jsyjtc.this.context);
			}
		}, 400L);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads back the strings the SimpleAdapter bound into the tapped row. Numbers therefore
		// arrive already formatted by doubleTrans2, and non-numeric server text arrives unchanged.
		String jstc_jsbh = ((TextView) view.findViewById(R.id.jstc_jsbh))
				.getText().toString();
		String jstc_jsxm = ((TextView) view.findViewById(R.id.jstc_jsxm))
				.getText().toString();
		String ygxx_xb = ((TextView) view.findViewById(R.id.ygxx_xb))
				.getText().toString();
		String jstc_xmmc = ((TextView) view.findViewById(R.id.jstc_xmmc))
				.getText().toString();
		String z_sl = ((TextView) view.findViewById(R.id.z_sl)).getText()
				.toString();
		String z_tcje = ((TextView) view.findViewById(R.id.z_tcje)).getText()
				.toString();
		String lz_sl = ((TextView) view.findViewById(R.id.lz_sl)).getText()
				.toString();
		String lz_tcje = ((TextView) view.findViewById(R.id.lz_tcje)).getText()
				.toString();
		String dz_sl = ((TextView) view.findViewById(R.id.dz_sl)).getText()
				.toString();
		String dz_tcje = ((TextView) view.findViewById(R.id.dz_tcje)).getText()
				.toString();
		String gz_sl = ((TextView) view.findViewById(R.id.gz_sl)).getText()
				.toString();
		String gz_tcje = ((TextView) view.findViewById(R.id.gz_tcje)).getText()
				.toString();
		String jz_sl = ((TextView) view.findViewById(R.id.jz_sl)).getText()
				.toString();
		String jz_tcje = ((TextView) view.findViewById(R.id.jz_tcje)).getText()
				.toString();
		// The array alternates label, value, label, value, so every value must stay right after
		// its label when entries are added or moved.
		LvItemListenerToDialog
				.show(context,
						new String[] { "技师编号", jstc_jsbh, "技师姓名", jstc_jsxm,
								"性别", ygxx_xb, "服务项目", jstc_xmmc, "服务次数",
								z_sl, "提成金额", z_tcje, "轮钟次数", lz_sl, "轮钟金额",
								lz_tcje, "点钟次数", dz_sl, "点钟金额", dz_tcje,
								"加钟次数", gz_sl, "加钟金额", gz_tcje, "call钟次数",
								jz_sl, "call钟金额", jz_tcje });

	}

	// handler的使用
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
				// The key must match the one QueryThread puts in the Bundle, otherwise jscon is
				// null and the catch below reports a query error.
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				SumThenumberof = 0;
				SumTotalamount = 0;
				SumNum0 = 0;
				SumNum1 = 0;
				SumNum2 = 0;
				SumNum3 = 0;
				SumMoney0 = 0;
				SumMoney1 = 0;
				SumMoney2 = 0;
				SumMoney3 = 0;
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The zt field picks the branch: "false" is a server-side failure, "full"
					// means no rows, and "true" carries the rows in Info. getString throws when zt
					// is missing, which lands in the catch.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}

					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An ArrayAdapter with no items empties the list, so rows from a previous
						// query do not stay visible.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThenumberof.setText("0");
						SumNumTotalamount.setText("0");
						SumNumToNum0.setText("0");
						SumNumToMoney0.setText("0");
						SumNumToNum1.setText("0");
						SumNumToMoney1.setText("0");
						SumNumToNum2.setText("0");
						SumNumToMoney2.setText("0");
						SumNumToNum3.setText("0");
						SumNumToMoney3.setText("0");
						pr.dismiss();
						break;
					}

					if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// A missing key in any row throws inside getString. The whole reply
							// then ends in the catch, with no list or totals shown.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("jstc_jsbh", tmp3.getString("jstc_jsbh"));
							map.put("jstc_jsxm", tmp3.getString("jstc_jsxm"));
							map.put("ygxx_xb", tmp3.getString("ygxx_xb"));
							map.put("jstc_xmmc", tmp3.getString("jstc_xmmc"));

							String t = tmp3.getString("z_sl");
							// Only cells that parse as numbers are summed. Other text is shown
							// as-is and adds nothing to the total. The same rule repeats for each
							// of the ten numeric columns below.
							if (TextIsNum.isNumber(t)) {
								double z_sl = Double.parseDouble(t);
								SumThenumberof += z_sl;
								map.put("z_sl", doubleTrans2(z_sl));
							} else {
								map.put("z_sl", t);
							}

							String t1 = tmp3.getString("z_tcje");
							if (TextIsNum.isNumber(t1)) {
								double z_tcje = Double.parseDouble(t1);
								SumTotalamount += z_tcje;
								map.put("z_tcje", doubleTrans2(z_tcje));
							} else {
								map.put("z_tcje", t1);
							}

							String t2 = tmp3.getString("lz_sl");
							if (TextIsNum.isNumber(t2)) {
								double lz_sl = Double.parseDouble(t2);
								SumNum0 += lz_sl;
								map.put("lz_sl", doubleTrans2(lz_sl));
							} else {
								map.put("lz_sl", t2);
							}

							String t3 = tmp3.getString("lz_tcje");
							if (TextIsNum.isNumber(t3)) {
								double lz_tcje = Double.parseDouble(t3);
								SumMoney0 += lz_tcje;
								map.put("lz_tcje", doubleTrans2(lz_tcje));
							} else {
								map.put("lz_tcje", t3);
							}

							String t4 = tmp3.getString("dz_sl");
							if (TextIsNum.isNumber(t4)) {
								double dz_sl = Double.parseDouble(t4);
								SumNum1 += dz_sl;
								map.put("dz_sl", doubleTrans2(dz_sl));
							} else {
								map.put("dz_sl", t4);
							}

							String t5 = tmp3.getString("dz_tcje");
							if (TextIsNum.isNumber(t5)) {
								double dz_tcje = Double.parseDouble(t5);
								SumMoney1 += dz_tcje;
								map.put("dz_tcje", doubleTrans2(dz_tcje));
							} else {
								map.put("dz_tcje", t5);
							}

							String t6 = tmp3.getString("gz_sl");
							if (TextIsNum.isNumber(t6)) {
								double gz_sl = Double.parseDouble(t6);
								SumNum2 += gz_sl;
								map.put("gz_sl", doubleTrans2(gz_sl));
							} else {
								map.put("gz_sl", t6);
							}

							String t7 = tmp3.getString("gz_tcje");
							if (TextIsNum.isNumber(t7)) {
								double gz_tcje = Double.parseDouble(t7);
								SumMoney2 += gz_tcje;
								map.put("gz_tcje", doubleTrans2(gz_tcje));
							} else {
								map.put("gz_tcje", t7);
							}

							String t8 = tmp3.getString("jz_sl");
							if (TextIsNum.isNumber(t8)) {
								double jz_sl = Double.parseDouble(t8);
								SumNum3 += jz_sl;
								map.put("jz_sl", doubleTrans2(jz_sl));
							} else {
								map.put("jz_sl", t8);
							}

							String t9 = tmp3.getString("jz_tcje");
							if (TextIsNum.isNumber(t9)) {
								double jz_tcje = Double.parseDouble(t9);
								SumMoney3 += jz_tcje;
								map.put("jz_tcje", doubleTrans2(jz_tcje));
							} else {
								map.put("jz_tcje", t9);
							}

							list.add(map);
							// Holds the number of rows read so far, which the count shows as is
							// (e.g. 5 rows leave 5 here and show 5).
							SumRecord = i + 1;
						}

						// Position i in from binds to position i in the id array below. The two
						// lists must stay in the same order, and the row layout must contain every
						// id, because onItemClick reads the same ids back.
						String[] from = new String[] { "jstc_jsbh",
								"jstc_jsxm", "ygxx_xb", "jstc_xmmc", "z_sl",
								"z_tcje", "lz_sl", "lz_tcje", "dz_sl",
								"dz_tcje", "gz_sl", "gz_tcje", "jz_sl",
								"jz_tcje" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.list_layout_xy_jsyjtc, from,
								new int[] { R.id.jstc_jsbh, R.id.jstc_jsxm,
										R.id.ygxx_xb, R.id.jstc_xmmc,
										R.id.z_sl, R.id.z_tcje, R.id.lz_sl,
										R.id.lz_tcje, R.id.dz_sl,
										R.id.dz_tcje, R.id.gz_sl,
										R.id.gz_tcje, R.id.jz_sl, R.id.jz_tcje });

						if (simada != null) {
							listview.setAdapter(simada);
							// Totals always show two decimals, for example 12.5 becomes "12.50"
							// and 0 becomes "0.00". The record count is an integer and is written
							// without formatting.
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumThenumberof.setText(df.format(SumThenumberof));
							SumNumTotalamount.setText(df.format(SumTotalamount));
							SumNumToNum0.setText(df.format(SumNum0));
							SumNumToMoney0.setText(df.format(SumMoney0));
							SumNumToNum1.setText(df.format(SumNum1));
							SumNumToMoney1.setText(df.format(SumMoney1));
							SumNumToNum2.setText(df.format(SumNum2));
							SumNumToMoney2.setText(df.format(SumMoney2));
							SumNumToNum3.setText(df.format(SumNum3));
							SumNumToMoney3.setText(df.format(SumMoney3));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					// Any JSON or parsing failure ends here, and the dialog is closed so the
					// screen does not stay blocked.
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Drops the ".0" from whole numbers. For 3.0, Math.round gives 3 and the difference is 0, so
	 * "3" is returned. For 2.5, the difference is 0.5, so "2.5" is returned.
	 */
	public static String doubleTrans2(double num) {
		return Math.round(num) - num == 0 ? String.valueOf((long) num) : String
				.valueOf(num);
	}

	class QueryThread extends Thread {
		@Override
		public void run() {
			// The request path is followed directly by the strings from HeadPF.GetHeadPF() and
			// Child_time.getSETime(). This runs off the main thread because MySocket.PostGet is a
			// network call.
			String GetMemberZdjl = MySocket.PostGet("GetJstcfx2_xy?"
					+ HeadPF.GetHeadPF() + Child_time.getSETime());
			// A reply that passes this check is handed over as text with code 2. Anything else
			// becomes code 1, which shows a network error toast.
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
