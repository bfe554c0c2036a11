/*
 * Fetches a list of rows from the server call GetTjspxstj, using the header parameters and the
 * selected time range, and shows them with a record count and a sum of the "sl" column. A fetch
 * runs 400 ms after creation and again each time the title bar's right button is pressed. Each
 * fetch runs on a background thread and passes the raw reply to the handler: message 2 when it
 * passes the check against null and the "NetWork Error" text, otherwise message 1. The handler
 * parses the JSON on the main thread, branches on "zt", fills the list and totals, and dismisses
 * the progress dialog shown when the fetch began. Tapping a row opens a detail dialog built from
 * that row's four text views.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_tjspxs extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {

	private ListView listview;
	private TextView SumNumRecord;
	private TextView SumNumThesalesamount;
	private int SumRecord = 0;
	private double SumThesalesamount = 0;
	private ProgressDialog pr;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_tjspxs);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);

		InitTitle();// 页面上部标题设置
		Findviews();
		init();
	}

	private void InitTitle() {

		Intent it = this.getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);

		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// The thread starts before pr is assigned. This is fine because its reply reaches
				// handleMessage only through the main thread, which is still running this method,
				// so pr is set before the reply is handled.
				new FetchTjspxsThread().start();
				// Dismisses any dialog left from an earlier fetch before replacing it, so pr only
				// ever refers to the newest one.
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

		// The Runnable runs on the handler's thread, which is the main thread, so the dialog can
		// be shown from inside it.
		handler.postDelayed(new Runnable() {
			public void run() {
				new FetchTjspxsThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * Runs the blocking network call away from the main thread and only posts messages back, so no
	 * view is touched from here.
	 */
	class FetchTjspxsThread extends Thread {

		public void run() {
			String GetMemberZdjl = MySocket.PostGet("GetTjspxstj?"// 获取列表的方法
					+ HeadPF.GetHeadPF() // head里的参数
					+ Child_time.getSETime());// 查询的时间。
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {

				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);

			} else {
				// 断网或异常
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

			switch (msg.what) {
			case 1:
				MyToast.show(Activity_tjspxs.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");

				// Resets the totals before parsing so that a repeated fetch does not add onto the
				// previous sums.
				SumRecord = 0;
				SumThesalesamount = 0;
				try {

					JSONObject root = new JSONObject(jscon.toString());

					if (root.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tjspxs.this, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}

					if (root.getString("zt").toString().equals("full")) {
						// 提示未查询到数据
						MyToast.show(Activity_tjspxs.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items clears the rows that a previous successful
						// fetch left in the list.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						pr.dismiss();
						break;
					}
					if (root.getString("zt").toString().equals("true")) {
						JSONArray info = root.getJSONArray("Info");

						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < info.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// If a key is missing, getString throws. The catch below then shows
							// the error toast and leaves the list unchanged.
							JSONObject item = (JSONObject) info.opt(i);

							map.put("Xfxx_xmlxmc", item.getString("Xfxx_xmlxmc"));
							map.put("Xfxx_xmbh", item.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", item.getString("Xfxx_xmmc"));

							// TextIsNum判断该字符串是数字还是文本
							String slText = item.getString("sl");
							// Only numeric values are added to the total; text values are
							// displayed unchanged. For example, "3.0" adds 3 and displays as "3",
							// while "2.5" adds 2.5 and displays as "2.5".
							if (TextIsNum.isNumber(slText)) {
								double sl = Double.parseDouble(slText);
								SumThesalesamount += sl;//统计总计
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", slText);
							}

							list.add(map);
							// Holds the number of rows read so far, which is the count shown below.
							SumRecord = i + 1;
						}

						// The keys are matched to the view ids by position, so both arrays must
						// keep the same order.
						String from[] = new String[] { "Xfxx_xmlxmc",
								"Xfxx_xmbh", "Xfxx_xmmc", "sl" };

						SimpleAdapter simada = new SimpleAdapter(
								Activity_tjspxs.this, list,
								R.layout.list_layout_cy_tjspxs, from, new int[] {
										R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
										R.id.Xfxx_xmmc, R.id.sl });
						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText(new StringBuilder().append(
									SumRecord).toString());
							// The raw double is appended, so a total of 3 + 2 displays as "5.0",
							// unlike the rows, which go through doubleTrans2.
							SumNumThesalesamount.setText(new StringBuilder()
									.append(SumThesalesamount).toString());
						}

						pr.dismiss();

					}

				} catch (Exception e) {
					MyToast.show(Activity_tjspxs.this, "查询异常,请重试", 1800);
					pr.dismiss();

				}

				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The values are read back from the row's views, so the dialog shows exactly the formatted
		// text. The ids must stay in the same order as the labels below.
		int[] to = { R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
				R.id.sl };
		String TT[] = new String[to.length];

		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		// The array alternates label and value, giving four pairs.
		LvItemListenerToDialog.show(context, new String[] { "项目类型", TT[0], "项目编码",
				TT[1], "项目名称", TT[2], "销售数量", TT[3] });

	}

	/**
	 * double类型转无效0字符串
	 * @param num
	 * @return
	 */
	public static String doubleTrans2(double num) {
	        // Math.round returns a long, so the difference is zero only for whole values. 4.0
	        // displays as "4", while 4.5 rounds to 5, leaves 0.5, and displays as "4.5".
	        if (Math.round(num) - num == 0) {
	            return String.valueOf((long) num);
	        }
	        return String.valueOf(num);
	    }
}
