/*
 * Shows per-item sales quantities for the time range chosen in the title bar, fetched from the
 * server. After onCreate wires up the title, time bar and views, init waits 400 ms and then starts
 * a th1 worker thread and shows a progress dialog; the title's right button repeats the same pair
 * of steps. th1 sends the request and hands the raw response, or a failure code, to handler on the
 * main thread. handler reads the "zt" status, fills the list and the footer totals, and dismisses
 * the dialog. Tapping a row shows that row's four values in a labelled dialog.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 统计商品销售
 */

public class Activity_xy_tjspxs extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {

	private ListView listview;
	private TextView SumNumRecord, SumNumThesalesamount;
	/**
	 * Both totals are reset at the start of every response message, so running the query again
	 * replaces the footer figures instead of adding to them.
	 */
	private int SumRecord = 0;
	private double SumThesalesamount = 0;

	/**
	 * Progress dialog for the request in flight: each new request dismisses the previous one
	 * before showing its own, and each handler branch shown here dismisses it.
	 */
	private ProgressDialog pr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_tjspxs);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		init();
	}

	private void InitTitle() {
		final Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		// The right title button reruns the query, picking up whatever range Child_time holds at
		// that moment.
		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// The thread is started before pr is assigned. This still works because
				// handleMessage runs on the main thread, which is busy in this method until it
				// returns, so pr is set before any reply is handled.
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);

			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.bargainsales_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.bargainsales_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.bargainsales_sumnum_thesalesamount);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The first query starts 400 ms after onCreate rather than inside it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_tjspxs.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				SumThesalesamount=0;
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The "zt" field selects the branch: "false" is a server-side failure, "full"
					// means no rows, and "true" carries rows in "Info".
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_tjspxs.this, "查询异常,请重试",
								1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_tjspxs.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears rows left over from a previous query.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Log.v("lookMes", "进入循环取值");
							Map<String, Object> map = new HashMap<String, Object>();
							// If an element is not a JSON object, the cast throws, and the catch
							// below shows the error toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xfxx_xmlxmc", tmp3.getString("Xfxx_xmlxmc"));
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							String t = tmp3.getString("sl");

							// A numeric quantity is added to the total and displayed through
							// doubleTrans2, so "5.0" shows as "5". Non-numeric text is shown
							// unchanged and is not counted.
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumThesalesamount = SumThesalesamount + sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
							}
							list.add(map);
							// SumRecord keeps the number of rows read so far. Three rows leave it
							// at 3 and the footer shows 3.
							SumRecord = i + 1;
						}
						// These keys pair up by position with the view ids below.
						String[] from = { "Xfxx_xmlxmc", "Xfxx_xmbh",
								"Xfxx_xmmc", "sl" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_xy_tjspxs.this, list,
								R.layout.list_layout_xy_tjspxs, from,
								new int[] { R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
										R.id.Xfxx_xmmc, R.id.sl });
						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord + "");
							// Here the total is joined to a string, so a sum of 5 shows as "5.0".
							SumNumThesalesamount.setText(SumThesalesamount + "");
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_xy_tjspxs.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	class th1 extends Thread {
		@Override
		public void run() {
			/*
			 * 参数：服务器，时间段
			 */
			String GetMemberZdjl = MySocket.PostGet("GetTjspxstj_xy?"
					+ HeadPF.GetHeadPF() + Child_time.getSETime());

			// A null response or the text "NetWork Error" is reported as what 1; anything else is
			// passed on for parsing.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These ids are in the same order as the adapter's view ids, so Tt[0] to Tt[3] line up
		// with the four labels below.
		int[] to = { R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
				R.id.sl };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView t2 = (TextView) view.findViewById(j);
			String tw = t2.getText().toString();
			Tt[i] = tw;
		}
		// The array alternates label and value, one pair per column of the row.
		LvItemListenerToDialog.show(context, new String[] { "项目类型", Tt[0],
				"项目编码", Tt[1], "项目名称", Tt[2], "销售数量", Tt[3] });
	}

	/*
	 * 把DOUBLE 去掉.00
	 */
	public static String doubleTrans2(double num) {
		// The fraction is dropped only for whole numbers. For 3.0, round gives 3 and 3 - 3.0 = 0,
		// so it returns "3". For 2.5, round gives 3 and the difference is 0.5, so it returns
		// "2.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
