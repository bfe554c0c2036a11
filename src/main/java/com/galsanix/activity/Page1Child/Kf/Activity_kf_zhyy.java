/*
 * Loads three sets of statistics from a server for the period chosen in the time header and shows
 * them as summary text fields and two tables with totals. Creation binds the header and views,
 * then posts a delayed start; FetchStatsThread sends three PostGet requests in turn on a
 * background thread and hands each reply or failure to the main-thread handler as message codes 2,
 * 3, 4 or 1. The handler parses each JSON reply, branches on its "zt" value, fills the fields and
 * list adapters, and sums the table totals into the t3_/t4_ fields. The progress dialog pr is
 * shown when a fetch starts and closed by error paths or by the code-4 reply, which the thread
 * always posts last.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Child_time;
import com.galsanix.View.Child_title;
import com.galsanix.View.ListViewForScrollView;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_kf_zhyy extends SwipeBackActivity {


	/**
	 * Top summary fields; in case 2 each one is filled from the JSON key that matches its suffix.
	 */
	private TextView allbusinessstatistics_xfzje;
	private TextView allbusinessstatistics_sszje;
	private TextView allbusinessstatistics_qkzje;
	private TextView allbusinessstatistics_yhzje;

	/**
	 * In this group, t1_yhzje shows the same yhzje value as the top field above.
	 */
	private TextView allbusinessstatistics_t1_yhzje;
	private TextView allbusinessstatistics_t1_dzyhzje;
	private TextView allbusinessstatistics_t1_mdyhzje;
	private TextView allbusinessstatistics_t1_mlyhzje;

	/**
	 * These are filled in case 2 with one fixed decimal even for counts, so "12" shows as "12.0".
	 * t2_xfzje repeats xfzje, and t2_mdyhzje repeats mdyhzje.
	 */
	private TextView allbusinessstatistics_t2_zdzs;
	private TextView allbusinessstatistics_t2_xfzje;
	private TextView allbusinessstatistics_t2_mdzdzs;
	private TextView allbusinessstatistics_t2_mdyhzje;
	private TextView allbusinessstatistics_t2_rshj;
	private TextView allbusinessstatistics_t2_ktcs;
	private TextView allbusinessstatistics_t2_xscb;
	private TextView allbusinessstatistics_t2_hyczje;

	/**
	 * Item-type table and its totals, filled only by case 3.
	 */
	private ListViewForScrollView t3_listview;
	private TextView allbusinessstatistics_t3_xfje;
	private TextView allbusinessstatistics_t3_xfsl;
	/**
	 * Payment table and its three totals, filled only by case 4.
	 */
	private ListViewForScrollView t4_listview;
	private TextView allbusinessstatistics_t4_fkje;
	private TextView allbusinessstatistics_t4_fkje_hycz;
	private TextView allbusinessstatistics_t4_fkje_xfsk;

	private ScrollView Scrollview;
	/**
	 * Null until the first fetch starts; each start dismisses any dialog still showing and stores
	 * a new one, so only one stays on screen.
	 */
	private ProgressDialog pr;

	/**
	 * Running totals for the two tables. Each "true" reply resets its own group to zero before
	 * summing. Only cells that TextIsNum accepts are added; other cells are still shown as text.
	 */
	private double t3_xfje = 0;
	private double t3_xfsl = 0;
	private double t4_fkje = 0;
	private double t4_fkje_hycz = 0;
	private double t4_fkje_xfsk = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before FindViews so that findViewById can locate the views. Views are
		// bound before init schedules any fetch, so every handler message finds its views in
		// place.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_child_cy_zhyjtj);
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		FindViews();
		init();
	}

	@Override
	protected void onDestroy() {
		// Clears the delayed start posted by init and any replies still queued, so none of them
		// updates views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Both header helpers are set up from the launching Intent. The right button then runs the
	 * same fetch that init schedules.
	 */
	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title
				.initright(new Child_title.TRightBtnListener() {
					@Override
					public void onClickYes(View v) {
						// The thread only reaches the handler through the main thread, which is
						// still running this click, so pr is assigned before any reply is handled.
						// The thread's 200 ms sleep adds further margin.
						new FetchStatsThread().start();
						if (pr != null && pr.isShowing()) {
							pr.dismiss();
						}
						pr = Dialog.showProgressDialog(context);
					}
				});
	}

	/**
	 * The first fetch starts 400 ms after creation, on the main handler. It follows the same steps
	 * as the right-button path.
	 */
	private void init() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new FetchStatsThread().start();
				if (pr != null && pr.isShowing()) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}

		}, 400);

		System.gc();
	}

	/**
	 * Every id must exist in activity_child_cy_zhyjtj; a missing one leaves its field null, and
	 * the first setText on it in the handler throws.
	 */
	private void FindViews() {
		this.Scrollview = (ScrollView) findViewById(R.id.allbusinessstatistics_scrollview);
		allbusinessstatistics_xfzje = (TextView) findViewById(R.id.allbusinessstatistics_xfzje);
		allbusinessstatistics_sszje = (TextView) findViewById(R.id.allbusinessstatistics_sszje);
		allbusinessstatistics_qkzje = (TextView) findViewById(R.id.allbusinessstatistics_qkzje);
		allbusinessstatistics_yhzje = (TextView) findViewById(R.id.allbusinessstatistics_yhzje);
		allbusinessstatistics_t1_yhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_yhzje);
		allbusinessstatistics_t1_dzyhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_dzyhzje);
		allbusinessstatistics_t1_mdyhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_mdyhzje);
		allbusinessstatistics_t1_mlyhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_mlyhzje);
		allbusinessstatistics_t2_zdzs = (TextView) findViewById(R.id.allbusinessstatistics_t2_zdzs);
		allbusinessstatistics_t2_xfzje = (TextView) findViewById(R.id.allbusinessstatistics_t2_xfzje);
		allbusinessstatistics_t2_mdzdzs = (TextView) findViewById(R.id.allbusinessstatistics_t2_mdzdzs);
		allbusinessstatistics_t2_mdyhzje = (TextView) findViewById(R.id.allbusinessstatistics_t2_mdyhzje);
		allbusinessstatistics_t2_rshj = (TextView) findViewById(R.id.allbusinessstatistics_t2_rshj);
		allbusinessstatistics_t2_ktcs = (TextView) findViewById(R.id.allbusinessstatistics_t2_ktcs);
		allbusinessstatistics_t2_xscb = (TextView) findViewById(R.id.allbusinessstatistics_t2_xscb);
		allbusinessstatistics_t2_hyczje = (TextView) findViewById(R.id.allbusinessstatistics_t2_hyczje);
		t3_listview = (ListViewForScrollView) findViewById(R.id.allbusinessstatistics_t3_listview);
		allbusinessstatistics_t3_xfje = (TextView) findViewById(R.id.allbusinessstatistics_t3_xfje);
		allbusinessstatistics_t3_xfsl = (TextView) findViewById(R.id.allbusinessstatistics_t3_xfsl);
		t4_listview = (ListViewForScrollView) findViewById(R.id.allbusinessstatistics_t4_listview);
		allbusinessstatistics_t4_fkje = (TextView) findViewById(R.id.allbusinessstatistics_t4_fkje);
		allbusinessstatistics_t4_fkje_hycz = (TextView) findViewById(R.id.allbusinessstatistics_t4_fkje_hycz);
		allbusinessstatistics_t4_fkje_xfsk = (TextView) findViewById(R.id.allbusinessstatistics_t4_fkje_xfsk);
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from
	 * FetchStatsThread run on the UI thread. Codes: 1 is a failed request, 2 the summary reply, 3
	 * the item-type list, 4 the payment list.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The thread posts one code-1 message per failed request, so a single fetch can
				// show up to three toasts.
				MyToast.show(Activity_kf_zhyy.this, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 2:
				// The reply is read under the same bundle key the thread used. "false" shows a
				// toast and closes the dialog, and "full" closes it silently. Only "true" fills
				// the fields, and any other value changes nothing. On bad JSON or a missing key
				// the trace is printed and the fields keep their old values.
				String onejson = msg.getData().getString("GetZhyytj");
				try {
					JSONObject tmp = new JSONObject(onejson.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_zhyy.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} else if (tmp.getString("zt").toString().equals("full")) {
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} else if (tmp.getString("zt").toString().equals("true")) {
						String xfzje = tmp.getString("xfzje");
						String sszje = tmp.getString("sszje");
						String qkzje = tmp.getString("qkzje");
						String yhzje = tmp.getString("yhzje");
						String dzyhzje = tmp.getString("dzyhzje");
						String mdyhzje = tmp.getString("mdyhzje");
						String mlyhzje = tmp.getString("mlyhzje");
						String zdzs = tmp.getString("zdzs");
						String mdzdzs = tmp.getString("mdzdzs");
						String rshj = tmp.getString("rshj");
						String ktcs = tmp.getString("ktcs");
						String xscb = tmp.getString("xscb");
						String hyczje = tmp.getString("hyczje");

						// At least one integer digit, exactly one fraction digit and no grouping:
						// 1234.56 gives "1234.6" and 0.04 gives "0.0".
						DecimalFormat df = new DecimalFormat("######0.0");

						// Each value follows the same rule: if TextIsNum accepts it, it is parsed
						// and formatted with df; otherwise the raw string is shown unchanged.
						if (TextIsNum.isNumber(xfzje)) {
							allbusinessstatistics_xfzje.setText(df
									.format(Double.parseDouble(xfzje)));
						} else {
							allbusinessstatistics_xfzje.setText(xfzje);
						}
						if (TextIsNum.isNumber(sszje)) {
							allbusinessstatistics_sszje.setText(df
									.format(Double.parseDouble(sszje)));
						} else {
							allbusinessstatistics_sszje.setText(sszje);
						}

						if (TextIsNum.isNumber(qkzje)) {
							allbusinessstatistics_qkzje.setText(df
									.format(Double.parseDouble(qkzje)));
						} else {
							allbusinessstatistics_qkzje.setText(qkzje);
						}

						if (TextIsNum.isNumber(yhzje)) {
							allbusinessstatistics_yhzje.setText(df
									.format(Double.parseDouble(yhzje)));
						} else {
							allbusinessstatistics_yhzje.setText(yhzje);
						}

						// The group-1 field reuses the yhzje value already shown at the top.
						if (TextIsNum.isNumber(yhzje)) {
							allbusinessstatistics_t1_yhzje.setText(df
									.format(Double.parseDouble(yhzje)));
						} else {
							allbusinessstatistics_t1_yhzje.setText(yhzje);
						}
						if (TextIsNum.isNumber(dzyhzje)) {
							allbusinessstatistics_t1_dzyhzje.setText(df
									.format(Double.parseDouble(dzyhzje)));
						} else {
							allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);
						}
						if (TextIsNum.isNumber(dzyhzje)) {
							allbusinessstatistics_t1_dzyhzje.setText(df
									.format(Double.parseDouble(dzyhzje)));
						} else {
							allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);
						}
						if (TextIsNum.isNumber(mdyhzje)) {
							allbusinessstatistics_t1_mdyhzje.setText(df
									.format(Double.parseDouble(mdyhzje)));
						} else {
							allbusinessstatistics_t1_mdyhzje.setText(mdyhzje);
						}
						if (TextIsNum.isNumber(mlyhzje)) {
							allbusinessstatistics_t1_mlyhzje.setText(df
									.format(Double.parseDouble(mlyhzje)));
						} else {
							allbusinessstatistics_t1_mlyhzje.setText(mlyhzje);
						}
						if (TextIsNum.isNumber(zdzs)) {
							allbusinessstatistics_t2_zdzs.setText(df
									.format(Double.parseDouble(zdzs)));
						} else {
							allbusinessstatistics_t2_zdzs.setText(zdzs);
						}

						// The group-2 field reuses the xfzje value from the top summary.
						if (TextIsNum.isNumber(xfzje)) {
							allbusinessstatistics_t2_xfzje.setText(df
									.format(Double.parseDouble(xfzje)));
						} else {
							allbusinessstatistics_t2_xfzje.setText(xfzje);
						}
						if (TextIsNum.isNumber(mdzdzs)) {
							allbusinessstatistics_t2_mdzdzs.setText(df
									.format(Double.parseDouble(mdzdzs)));
						} else {
							allbusinessstatistics_t2_mdzdzs.setText(mdzdzs);
						}
						if (TextIsNum.isNumber(mdyhzje)) {
							allbusinessstatistics_t2_mdyhzje.setText(df
									.format(Double.parseDouble(mdyhzje)));
						} else {
							allbusinessstatistics_t2_mdyhzje.setText(mdyhzje);
						}
						if (TextIsNum.isNumber(rshj)) {
							allbusinessstatistics_t2_rshj.setText(df
									.format(Double.parseDouble(rshj)));
						} else {
							allbusinessstatistics_t2_rshj.setText(rshj);
						}
						if (TextIsNum.isNumber(ktcs)) {
							allbusinessstatistics_t2_ktcs.setText(df
									.format(Double.parseDouble(ktcs)));
						} else {
							allbusinessstatistics_t2_ktcs.setText(ktcs);
						}

						if (TextIsNum.isNumber(xscb)) {
							allbusinessstatistics_t2_xscb.setText(df
									.format(Double.parseDouble(xscb)));
						} else {
							allbusinessstatistics_t2_xscb.setText(xscb);
						}

						if (TextIsNum.isNumber(hyczje)) {
							allbusinessstatistics_t2_hyczje.setText(df
									.format(Double.parseDouble(hyczje)));
						} else {
							allbusinessstatistics_t2_hyczje.setText(hyczje);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.gc();
				break;
			case 3:
				String twojson = msg.getData().getString("GetZhyytjXmlx");
				try {
					JSONObject tmp2 = new JSONObject(twojson.toString());
					if (tmp2.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_zhyy.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} else if (tmp2.getString("zt").toString().equals("full")) {
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} else if (tmp2.getString("zt").toString().equals("true")) {
						// Each Info element becomes one row map. Its three keys are bound to the
						// row layout by position in the from and to arrays, so both arrays must
						// stay in the same order. The totals are reset here, so a refetch does not
						// add to the previous sums. Example: rows with xlxfje "10" and "2.5" show
						// as "10" and "2.5", and t3_xfje becomes 12.5.
						JSONArray tmp3 = tmp2.getJSONArray("Info");
						t3_xfje = 0;
						t3_xfsl = 0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp3.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp4 = (JSONObject) tmp3.opt(i);
							map.put("Xfxx_xmlxmc",
									tmp4.getString("Xfxx_xmlxmc"));

							String t = tmp4.getString("xlxfje");
							if (TextIsNum.isNumber(t)) {
								double xlxfje = Double.parseDouble(t);
								t3_xfje += xlxfje;
								map.put("xlxfje", doubleTrans2(xlxfje));
							} else {
								map.put("xlxfje", t);
							}

							// The quantity column is summed as a double. A non-numeric cell such
							// as an empty string is displayed as is and adds nothing.
							String t1 = tmp4.getString("xlxfsl");
							if (TextIsNum.isNumber(t1)) {
								double xlxfsl = Double.parseDouble(t1);
								t3_xfsl += xlxfsl;
								map.put("xlxfsl", doubleTrans2(xlxfsl));
							} else {
								map.put("xlxfsl", t1);
							}

							list.add(map);
						}
						String[] from = new String[] { "Xfxx_xmlxmc", "xlxfje",
								"xlxfsl" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_zhyy.this, list,
								R.layout.list_layout_cy_zhyjtj,
								from,
								new int[] { R.id.Xfxx_xmlxmc, R.id.xlxfje,
										R.id.xlxfsl });
						if (simada != null) {
							t3_listview.setAdapter(simada);
							// The amount total uses two decimals, so 12.5 shows as "12.50". The
							// quantity total is a plain double-to-string, so 3 shows as "3.0". An
							// empty Info array gives "0.0" and "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							allbusinessstatistics_t3_xfsl.setText(t3_xfsl + "");
							allbusinessstatistics_t3_xfje.setText(df
									.format(t3_xfje));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.gc();
				break;
			case 4:
				String threejson = msg.getData().getString("GetZhyytjFkfs");
				try {
					JSONObject tmp3 = new JSONObject(threejson.toString());
					if (tmp3.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_zhyy.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} else if (tmp3.getString("zt").toString().equals("full")) {
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} else if (tmp3.getString("zt").toString().equals("true")) {
						// Works like case 3 but with three summed columns. The totals here use one
						// decimal: amounts of "100" and "50.26" show per row as "100" and "50.26",
						// and the total shows as "150.3".
						JSONArray tmp4 = tmp3.getJSONArray("Info");
						t4_fkje = 0;
						t4_fkje_hycz = 0;
						t4_fkje_xfsk = 0;
						ArrayList<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp4.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp5 = (JSONObject) tmp4.opt(i);
							map.put("zdfkmx_fkfs",
									tmp5.getString("zdfkmx_fkfs"));
							String t = tmp5.getString("fkje");
							if (TextIsNum.isNumber(t)) {
								double fkje = Double.parseDouble(t);
								t4_fkje += fkje;
								map.put("fkje", doubleTrans2(fkje));
							} else {
								map.put("fkje", t);
							}
							String t1 = tmp5.getString("fkje_hycz");
							if (TextIsNum.isNumber(t1)) {
								double fkje_hycz = Double.parseDouble(t1);
								t4_fkje_hycz += fkje_hycz;
								map.put("fkje_hycz", doubleTrans2(fkje_hycz));
							} else {
								map.put("fkje_hycz", t1);
							}
							String t2 = tmp5.getString("fkje_xfsk");
							if (TextIsNum.isNumber(t2)) {
								double fkje_xfsk = Double.parseDouble(t2);
								t4_fkje_xfsk += fkje_xfsk;
								map.put("fkje_xfsk", doubleTrans2(fkje_xfsk));
							} else {
								map.put("fkje_xfsk", t2);
							}
							list2.add(map);
						}
						String[] from = new String[] { "zdfkmx_fkfs", "fkje",
								"fkje_hycz", "fkje_xfsk" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_zhyy.this, list2,
								R.layout.list_layout_cy_zhyltj2,
								from,
								new int[] { R.id.zdfkmx_fkfs, R.id.fkje,
										R.id.fkje_hycz, R.id.fkje_xfsk });
						if (simada != null) {
							t4_listview.setAdapter(simada);
							DecimalFormat df = new DecimalFormat("######0.0");
							allbusinessstatistics_t4_fkje.setText(df
									.format(t4_fkje));
							allbusinessstatistics_t4_fkje_hycz.setText(df
									.format(t4_fkje_hycz));
							allbusinessstatistics_t4_fkje_xfsk.setText(df
									.format(t4_fkje_xfsk));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This point is reached after a "true" reply or a parse failure; the early "false"
				// and "full" breaks leave the switch after closing the dialog themselves. Because
				// the thread posts replies in order, this ends the wait for a whole fetch even
				// though cases 2 and 3 never close the dialog on success.
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				// Returns the view to the top summary once both tables have been refilled and the
				// page height may have changed.
				Scrollview.smoothScrollTo(0, 0);
				System.gc();
				break;
			}
		}
	};

	// Whole numbers are shown without a fractional part
	public static String doubleTrans2(double num) {
		// The subtraction is zero only for integral values inside the long range. Casting then
		// drops the ".0", so 10.0 gives "10". Other values are not rounded: 2.5 gives "2.5", and
		// 1e19 falls outside long and prints as "1.0E19".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}



	/**
	 * Each start runs the three requests one after another and posts one message per request. A
	 * second start while one is still running creates another thread that posts into the same
	 * handler.
	 */
	class FetchStatsThread extends Thread {
		@Override
		public void run() {
			// Totals are zeroed and summed by cases 3 and 4 on the main thread once the matching
			// response arrives, so each response sums only its own rows.
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message mes;
			Message mes1;
			// The query is the request name plus HeadPF.GetHeadPF() and the current
			// Child_time.getSETime(), read at send time. A null result or the exact text "NetWork
			// Error" counts as failure and posts code 1. Otherwise the raw body goes under a
			// bundle key that the handler reads back by the same name. A failure does not stop the
			// next request.
			String GetZhyytj = MySocket.PostGet("GetZhyytj_kf?"
					+ HeadPF.GetHeadPF() + Child_time.getSETime());
			if (GetZhyytj != null && !GetZhyytj.equals("NetWork Error")) {
				mes1 = handler.obtainMessage();
				mes1.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytj", GetZhyytj);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			String GetZhyytjXmlx = MySocket.PostGet("GetZhyytjXmlx_kf?"
					+ HeadPF.GetHeadPF() + Child_time.getSETime());
			// The item-type reply is posted as code 3 under the key "GetZhyytjXmlx", which case 3
			// reads.
			if (GetZhyytjXmlx != null && !GetZhyytjXmlx.equals("NetWork Error")) {
				mes1 = handler.obtainMessage();
				mes1.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytjXmlx", GetZhyytjXmlx);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			String GetZhyytjFkfs = MySocket.PostGet("GetZhyytjFkfs_kf?"
					+ HeadPF.GetHeadPF() + Child_time.getSETime());
			// The payment reply is sent last, so its code-4 handling is the final step of a
			// successful fetch.
			if (GetZhyytjFkfs != null && !GetZhyytjFkfs.equals("NetWork Error")) {
				mes1 = handler.obtainMessage();
				mes1.what = 4;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytjFkfs", GetZhyytjFkfs);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}

	}
}
