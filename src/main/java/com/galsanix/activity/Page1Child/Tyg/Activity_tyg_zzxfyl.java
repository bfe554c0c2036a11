package com.galsanix.activity.Page1Child.Tyg;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows two server queries in sequence: a summary of counts, then a list of rows with totals.
 * Scrolling up hides the top panel and scrolling down shows it again.
 */
public class Activity_tyg_zzxfyl extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ObservableScrollViewCallbacks{
	private Button Finishbtn,ConsumerQuery;
	private TextView AcitvityTitle,ConsumerZY,ConsumerKG,ConsumerZT,ConsumerTY,ConsumerYD,ConsumerSZL,TsumnumRecord,TsumnumJe;
	private ObservableListView listview;
	private ProgressDialog pr;
	private View LayoutTop;
	private Activity context;
	private int SumnumRecord;
	private double SumnumJe = 0, SumnumJe0 = 0;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_consumerpreview_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findviews();
		init();
	}

	private void init() {
		String title = getIntent().getStringExtra("title");
		AcitvityTitle.setText(title);
		// The first load starts after a 400 ms delay, and the progress dialog is shown on the main
		// thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new DataLoadThread().start();
				if (pr != null) { pr.dismiss(); }
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	private void findviews() {
        // The status bar background follows the theme stored in the "changetheme" preferences.
        Shared = getSharedPreferences("changetheme",Context.MODE_PRIVATE);
        TheStatusBar = (RelativeLayout)findViewById(R.id.consumerpreview_thestatusbar);
        TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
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
		case R.id.consumerpreview_query:
			new DataLoadThread().start();
			if (pr != null) { pr.dismiss(); }
			pr = Dialog.showProgressDialog(context);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These IDs must stay in the same order as the labels below. Tt[k] is paired with the k-th
		// label, and these are the same views the list adapter fills.
		int[] to = {R.id.ktdjxx_ctbh, R.id.Ktdjxx_jdrs, R.id.Ktdjxx_jdsj,
				R.id.Ktdjxx_xfsc, R.id.Ktdjxx_xfje, R.id.Ktdjxx_yfk,
				R.id.Ygxx_xm, R.id.Yyd_mc, R.id.Ktdjxx_ktbz};
		String[] Tt = new String[to.length]; 
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw =((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		LvItemListenerToDialog.show(
				context,
				new String[] { "场地编号", Tt[0], "人数", Tt[1], "进店时间", Tt[2],
						"消费时长", Tt[3], "消费金额", Tt[4], "预付押金", Tt[5], "服务生",
						Tt[6], "工作站点", Tt[7], "开台备注", Tt[8]});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The "zt" field selects the outcome: "false" is a query error, "full" means no data, and
		// "true" carries values.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String jscon;
				jscon = msg.getData().getString("GetmemberOne");
				JSONObject tmp;
				try {
					tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tyg_zzxfyl.this, "查询异常,请重试", 1800);

						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmp.getString("zt").toString().equals("full")) {
						ConsumerKG.setText("0");
						ConsumerZY.setText("0");
						ConsumerZT.setText("0");
						ConsumerTY.setText("0");
						ConsumerYD.setText("0");
						ConsumerSZL.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmp.getString("zt").toString().equals("true")) {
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
				break;

			// A network error can arrive for either request, so the dialog may already be closed
			// by the time a later message comes.
			case 1:
				MyToast.show(Activity_tyg_zzxfyl.this, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				JSONObject tmptwo;
				try {
					tmptwo = new JSONObject(jscontwo);
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tyg_zzxfyl.this, "查询异常,请重试", 1800);

						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					}
					if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_tyg_zzxfyl.this, "未查询到数据!",
								1800);
						// An empty adapter clears rows left over from an earlier query.
						listview.setAdapter(new ArrayAdapter(context, 0));
						TsumnumRecord.setText("0");
						TsumnumJe.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					}
					if (tmptwo.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						// The rows below are added to these totals with +=, so they are reset on
						// the main thread before each list reply. Otherwise pressing query again
						// would add onto the previous totals.
						SumnumRecord = 0;
						SumnumJe = 0;
						SumnumJe0 = 0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("ktdjxx_ctbh", tmp3.getString("ktdjxx_ctbh"));
							map.put("Ktdjxx_jdrs", tmp3.getString("Ktdjxx_jdrs"));
							map.put("Ktdjxx_jdsj", tmp3.getString("Ktdjxx_jdsj"));
							map.put("Ktdjxx_xfsc", tmp3.getString("Ktdjxx_xfsc"));
							String t = tmp3.getString("Ktdjxx_xfje");
							// A value that is not a number is not put in the map and is not added
							// to the total, so that row's amount cell gets no value.
							if (TextIsNum.isNumber(t)) {
								double xfje = Double.parseDouble(t);
								SumnumJe += xfje;
								map.put("Ktdjxx_xfje",
										Activity_tyg_zzxfyl.doubleTrans2(xfje));
							}
							String t0 = tmp3.getString("Ktdjxx_yfk");
							if (TextIsNum.isNumber(t0)) {
								double xfje = Double.parseDouble(t0);
								SumnumJe0 += xfje;
								map.put("Ktdjxx_yfk",
										Activity_tyg_zzxfyl.doubleTrans2(xfje));
							}

							map.put("Ygxx_xm", tmp3.getString("Ygxx_xm"));
							map.put("Yyd_mc", tmp3.getString("Yyd_mc"));
							map.put("Ktdjxx_ktbz", tmp3.getString("Ktdjxx_ktbz"));

							list.add(map);
							// Holds the number of rows read so far. For example, five rows
							// end with 5 and show "5".
							SumnumRecord = i + 1;
						}
						String[] from = new String[] { "ktdjxx_ctbh",
								"Ktdjxx_jdrs", "Ktdjxx_jdsj", "Ktdjxx_xfsc",
								"Ktdjxx_xfje", "Ktdjxx_yfk", "Ygxx_xm",
								"Yyd_mc", "Ktdjxx_ktbz"};
						SimpleAdapter sim = new SimpleAdapter(
								Activity_tyg_zzxfyl.this, list,
								R.layout.activity_child_consumerpreview_tyg_list_layout,
								from, new int[] { R.id.ktdjxx_ctbh,
										R.id.Ktdjxx_jdrs, R.id.Ktdjxx_jdsj,
										R.id.Ktdjxx_xfsc, R.id.Ktdjxx_xfje,
										R.id.Ktdjxx_yfk, R.id.Ygxx_xm,
										R.id.Yyd_mc, R.id.Ktdjxx_ktbz });

						if (list != null) {
							listview.setAdapter(sim);
							// The total always shows two decimals: 1234.5 becomes "1234.50", and 0
							// becomes "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							TsumnumRecord.setText(SumnumRecord + "");
							TsumnumJe.setText(df.format(SumnumJe));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			}
		}
	};
	// 整数值去掉小数部分输出，其余原样转为string输出
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Both requests run one after the other on this thread. This sends message 2 (or 1)
			// and then message 3 (or 1), so the handler always sees the summary before the list.
			String GetMember = MySocket.PostGet("GetZzxfylSzl_tyg?"+HeadPF.GetHeadPF());
			Message mes;
			if (GetMember != "NetWork Error" && GetMember != null) {
				mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetmemberOne", GetMember);
				mes.setData(bun);
				handler.sendMessage(mes);
			} else {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			String GetMembertwo = MySocket.PostGet("GetZzxfyl_tyg?"+HeadPF.GetHeadPF());
			Message mestwo;
			if (GetMembertwo != "NetWork Error" && GetMembertwo != null) {
				mestwo = handler.obtainMessage();
				mestwo.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mestwo.setData(bun);
				handler.sendMessage(mestwo);
			} else {
				mestwo = handler.obtainMessage();
				mestwo.what = 1;
				handler.sendMessage(mestwo);
			}

			super.run();
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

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

}
