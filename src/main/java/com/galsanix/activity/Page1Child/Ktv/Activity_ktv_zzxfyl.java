/*
 * Shows a KTV consumption overview in two parts: six summary counters at the top, and a list of
 * consumption records with a record count and total amount. A background QueryThread sends two
 * requests in turn, the summary one first and then the list one. It passes each reply, or a
 * failure, to the handler by message code. The handler runs on the thread that created the
 * activity, fills the views, and dismisses the progress dialog that was shown when the query
 * started. Scrolling the list hides or shows the top block.
 */
package com.galsanix.activity.Page1Child.Ktv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Observable.ObservableListView;
import com.galsanix.View.Observable.ObservableScrollViewCallbacks;
import com.galsanix.View.Observable.ScrollState;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ktv_zzxfyl extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ObservableScrollViewCallbacks {
	/**
	 * Theme preferences, read once in findviews to choose the status bar background.
	 */
	private SharedPreferences Shared;
	private Activity context;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private Button ConsumerQuery;
	private RelativeLayout TheStatusBar;
	private ObservableListView listview;
	private View LayoutTop;
	private TextView ConsumerKG;
	private TextView ConsumerZY;
	private TextView ConsumerZT;
	private TextView ConsumerTY;
	private TextView ConsumerYD;
	private TextView ConsumerSZL;
	private TextView TsumnumRecord;
	private TextView TsumnumJe;
	/**
	 * SumnumJe sums the parsed consumption amounts and SumnumJe0 sums the prepaid deposits, both
	 * rebuilt on each list reply. SumnumRecord holds the row count of the latest list reply.
	 */
	private double SumnumJe = 0, SumnumJe0 = 0;
	private int SumnumRecord = 0;
	/**
	 * Set each time a query starts; every dismissal checks it for null and for showing, so a reply
	 * that arrives before it is set does not fail.
	 */
	private ProgressDialog pr;

	/**
	 * Message codes: 1 means a request failed, 2 carries the summary reply under "GetmemberOne",
	 * and 3 carries the list reply under "GetMembertwo".
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Either request can send this, so one query run can show the error toast twice.
			case 1:
				MyToast.show(Activity_ktv_zzxfyl.this, "网络错误", 1800);
				if (pr != null && pr.isShowing()) {
					pr.dismiss();
				}
				;
				break;
			// The "zt" field picks the branch: "false" shows an error, "full" sets all six
			// counters to 0, and "true" copies the six ctxx_ values into the counters. The success
			// branch leaves the dialog open; the list reply that follows closes it.
			case 2:
				String jscon = msg.getData().getString("GetmemberOne");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ktv_zzxfyl.this, "查询异常,请重试",
								1800);
						if (pr != null && pr.isShowing()) {
							pr.dismiss();
						}
						;
					} else if (tmp.getString("zt").toString().equals("full")) {
						ConsumerKG.setText("0");
						ConsumerZY.setText("0");
						ConsumerZT.setText("0");
						ConsumerTY.setText("0");
						ConsumerYD.setText("0");
						ConsumerSZL.setText("0");
						if (pr != null && pr.isShowing()) {
							pr.dismiss();
						}
						;
					} else if (tmp.getString("zt").toString().equals("true")) {
						// Values are shown as received, with no parsing or formatting.
						String zy = tmp.getString("ctxx_zy");
						String kg = tmp.getString("ctxx_kg");
						String zt = tmp.getString("ctxx_zt");
						String ty = tmp.getString("ctxx_ty");
						String yd = tmp.getString("ctxx_yd");
						String szl = tmp.getString("ctxx_szl");
						ConsumerKG.setText(kg);
						ConsumerZY.setText(zy);
						ConsumerZT.setText(zt);
						ConsumerTY.setText(ty);
						ConsumerYD.setText(yd);
						ConsumerSZL.setText(szl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				;
				break;
			// Handles the list reply with the same "zt" values: "false" shows an error, "full"
			// means no rows, and "true" builds one map per element of the "Info" array.
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ktv_zzxfyl.this, "查询异常,请重试",
								1800);
						if (pr != null && pr.isShowing()) {
							pr.dismiss();
						}
						;
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_ktv_zzxfyl.this, "未查询到数据!",
								1800);
						// An empty adapter clears rows left from an earlier query, and the totals
						// are reset to 0 to match.
						listview.setAdapter(new ArrayAdapter(context, 0));
						TsumnumRecord.setText("0");
						TsumnumJe.setText("0");
						if (pr != null && pr.isShowing()) {
							pr.dismiss();
						}
						;
					} else if (tmptwo.getString("zt").toString().equals("true")) {
						JSONArray tmp = tmptwo.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// Totals are reset before the rows are read, because the list handler adds
						// onto them instead of replacing them.
						SumnumRecord = 0;
						SumnumJe = 0;
						SumnumJe0 = 0;
						for (int i = 0; i < tmp.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp2 = (JSONObject) tmp.opt(i);
							map.put("ktdjxx_ctbh", tmp2.getString("ktdjxx_ctbh"));
							map.put("Ctxx_mc", tmp2.getString("Ctxx_mc"));
							map.put("Ktdjxx_jdrs",
									tmp2.getString("Ktdjxx_jdrs"));
							map.put("Ktdjxx_jdsj",
									tmp2.getString("Ktdjxx_jdsj"));
							map.put("Ktdjxx_xfsc",
									tmp2.getString("Ktdjxx_xfsc"));
							// An amount goes into the row and the total only if TextIsNum accepts
							// it. Otherwise the key is left out of the map and the total is
							// unchanged. For example, "12.5" adds 12.5 to SumnumJe and is shown as
							// "12.5".
							String t = tmp2.getString("Ktdjxx_xfje");
							if (TextIsNum.isNumber(t)) {
								double xfje = Double.parseDouble(t);
								SumnumJe += xfje;
								map.put("Ktdjxx_xfje",
										Activity_ktv_zzxfyl
												.doubleTrans2(xfje));
							}

							// The deposit follows the same rule but goes into SumnumJe0, which is
							// not written to any view here.
							String t0 = tmp2.getString("Ktdjxx_yfk");
							if (TextIsNum.isNumber(t0)) {
								double xfje = Double.parseDouble(t0);
								SumnumJe0 += xfje;
								map.put("Ktdjxx_yfk",
										Activity_ktv_zzxfyl
												.doubleTrans2(xfje));
							}

							map.put("Ygxx_xm", tmp2.getString("Ygxx_xm"));
							map.put("Yyd_mc", tmp2.getString("Yyd_mc"));
							map.put("Ktdjxx_ktbz",
									tmp2.getString("Ktdjxx_ktbz"));
							list.add(map);
							// Holds the number of rows read; 3 rows leave 3 here and display 3
							// below.
							SumnumRecord = i + 1;
						}

						// Each key here is bound to the view id at the same index in the id array
						// below, so the two arrays must keep the same order and length.
						String[] from = { "ktdjxx_ctbh", "Ctxx_mc",
								"Ktdjxx_jdrs", "Ktdjxx_jdsj", "Ktdjxx_xfsc",
								"Ktdjxx_xfje", "Ktdjxx_yfk", "Ygxx_xm",
								"Yyd_mc", "Ktdjxx_ktbz" };
						SimpleAdapter sim = new SimpleAdapter(
								Activity_ktv_zzxfyl.this,
								list,
								R.layout.activity_child_consumerpreview_ktv_list_layout,
								from, new int[] { R.id.ktdjxx_ctbh,
										R.id.Ctxx_mc, R.id.Ktdjxx_jdrs,
										R.id.Ktdjxx_jdsj, R.id.Ktdjxx_xfsc,
										R.id.Ktdjxx_xfje, R.id.Ktdjxx_yfk,
										R.id.Ygxx_xm, R.id.Yyd_mc,
										R.id.Ktdjxx_ktbz });
						if (list != null) {
							listview.setAdapter(sim);
							// Two fixed decimals with at least one integer digit: a total of
							// 1234.5 shows as "1234.50", and 0 shows as "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							TsumnumRecord.setText(SumnumRecord + "");
							TsumnumJe.setText(df.format(SumnumJe));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				;
				// Runs after every list reply, whatever its outcome, including a JSON parse
				// failure. This is the point where a successful query closes the dialog.
				if (pr != null && pr.isShowing()) {
					pr.dismiss();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_consumerpreview_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findviews();
		init();
	}

	/**
	 * Sets the title from the "title" intent extra. It then waits 400 ms before starting the first
	 * query and showing the progress dialog.
	 */
	private void init() {
		String title = getIntent().getStringExtra("title");
		AcitvityTitle.setText(title);
		handler.postDelayed(new Runnable() {

			public void run() {
				new QueryThread().start();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * Looks up all views and registers this activity as the click, item click and scroll listener.
	 * It must run before init, which writes to the title view.
	 */
	private void findviews() {
		Shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.consumerpreview_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.consumerpreview_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.consumerpreview_title);
		listview = (ObservableListView) findViewById(R.id.consumerpreview_listveiw);
		ConsumerQuery = (Button) findViewById(R.id.consumerpreview_query);
		LayoutTop = findViewById(R.id.layout_top);
		ConsumerZY = (TextView) findViewById(R.id.consumerpreview_ZY);
		ConsumerKG = (TextView) findViewById(R.id.consumerpreview_KG);
		ConsumerZT = (TextView) findViewById(R.id.consumerpreview_ZT);
		ConsumerTY = (TextView) findViewById(R.id.consumerpreview_TY);
		ConsumerYD = (TextView) findViewById(R.id.consumerpreview_YD);
		ConsumerSZL = (TextView) findViewById(R.id.consumerpreview_SZL);
		TsumnumRecord = (TextView) findViewById(R.id.consumerpreview_sumnum_record);
		TsumnumJe = (TextView) findViewById(R.id.consumerpreview_sumnum_je);
		Finishbtn.setOnClickListener(this);
		ConsumerQuery.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setScrollViewCallbacks(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consumerpreview_returnbtn:
			finish();
			break;
		// Each press starts a new thread and a new dialog. The replies update the same views and
		// totals as the first load.
		case R.id.consumerpreview_query:
			new QueryThread().start();
			pr = Dialog.showProgressDialog(context);
			break;
		}
	}

	/**
	 * Rebuilds a row's details from the text its views show, read in the same id order as the
	 * adapter binding. Each label is paired with Tt at the same index, for example Tt[5] with the
	 * consumption amount.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int[] to = { R.id.ktdjxx_ctbh, R.id.Ctxx_mc, R.id.Ktdjxx_jdrs,
				R.id.Ktdjxx_jdsj, R.id.Ktdjxx_xfsc, R.id.Ktdjxx_xfje,
				R.id.Ktdjxx_yfk, R.id.Ygxx_xm, R.id.Yyd_mc, R.id.Ktdjxx_ktbz };
		String[] Tt = new String[to.length];
		for (int i = 0, j; i < to.length; i++) {
			j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		LvItemListenerToDialog.show(context, new String[] { "包间号", Tt[0],
				"包间名称", Tt[1], "人数", Tt[2], "进店时间", Tt[3], "消费时长", Tt[4],
				"消费金额", Tt[5], "预付押金", Tt[6], "值台服务生", Tt[7], "工作站点", Tt[8],
				"开台备注", Tt[9] });
	}

	/**
	 * Drops the decimal part only when num is a whole number: 30.0 returns "30", and 30.25 returns
	 * "30.25" from String.valueOf.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	/**
	 * An UP scroll hides the top block to give the list more room, and a DOWN scroll shows it
	 * again. The isShown checks skip the change when the block already has the wanted state.
	 */
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		if (scrollState == ScrollState.UP) {
			if (LayoutTop.isShown()) {
				LayoutTop.setVisibility(View.GONE);
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (!LayoutTop.isShown()) {
				LayoutTop.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs off the main thread and pauses 200 ms before the network calls. It then posts each
	 * reply to the handler instead of touching views itself.
	 */
	class QueryThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String GetMember = MySocket.PostGet("GetZzxfylSzl_ktv?"
					+ HeadPF.GetHeadPF());
			// A failed call sends code 1 in place of the data message. HeadPF.GetHeadPF() is
			// appended to both request strings.
			if (GetMember != "NetWork Error" && GetMember != null) {
				Message mes1 = handler.obtainMessage();
				mes1.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetmemberOne", GetMember);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			// The list request is sent even when the summary request failed, so the two parts of
			// the screen can succeed or fail separately.
			String GetMembertwo = MySocket.PostGet("GetZzxfyl_ktv?"
					+ HeadPF.GetHeadPF());
			if (GetMembertwo != "NetWork Error" && GetMembertwo != null) {
				Message mes1 = handler.obtainMessage();
				mes1.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
}
