/*
 * Fetches rows from the server call GetYxjlyjtj, using the header parameters and the selected time
 * range, and shows each row with its "ztcs" and "ztxfje" values, plus a record count and the sums
 * of both columns. A fetch runs 400 ms after creation and again whenever the title bar's right
 * button is pressed. A background thread performs the call and hands the raw reply to the handler
 * as message 2, or as message 1 when the reply fails the check against null and the "NetWork
 * Error" text. On the main thread, the handler parses the JSON, branches on "zt", fills a
 * SimpleAdapter, formats the sums to two decimals, and dismisses the progress dialog opened by the
 * fetch. Tapping a row shows its four displayed values in a labelled dialog.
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

@SuppressLint("HandlerLeak")
public class Activity_yxjlyj extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	private TextView SumNumRecord;
	private TextView SumNumThenumberof;
	private TextView SumNumTotalamount;
	private int SumRecord = 0;
	private double SumThenumberof = 0;
	private double SumTotalamount = 0;
	private ProgressDialog pr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_yxjlyj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);

		InitTitle();// 页面上部标题设置
		findview();
		init();

	}

	private void InitTitle() {

		Intent it = this.getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// The reply is only handled on the main thread after this method returns, so pr is
				// assigned before handleMessage can dismiss it.
				new FetchYxjlyjThread().start();
				// Closes any dialog still open from an earlier request, so only the newest one is
				// held in pr.
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});

	}

	private void findview() {
		listview = (ListView) findViewById(R.id.managerstatistics_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.managerstatistics_sumnum_record);
		SumNumThenumberof = (TextView) findViewById(R.id.managerstatistics_sumnum_thenumberof);
		SumNumTotalamount = (TextView) findViewById(R.id.managerstatistics_sumnum_totalamount);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// Posting through the handler runs this Runnable on the main thread, where showing the
		// dialog is allowed.
		handler.postDelayed(new Runnable() {
			public void run() {
				new FetchYxjlyjThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * Performs only the blocking call; all view updates happen in the handler after the message
	 * arrives.
	 */
	class FetchYxjlyjThread extends Thread {

		public void run() {
			String GetMemberZdjl = MySocket.PostGet("GetYxjlyjtj?"// 获取列表的方法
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

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 1 means the fetch failed before any JSON was available. Message 2 carries
			// the reply text under the key "Getmemberzdjl".
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_yxjlyj.this.context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");

				// All three totals are cleared before parsing so a repeated query starts from zero
				// rather than adding to the last result.
				SumRecord = 0;
				SumThenumberof = 0;
				SumTotalamount = 0;
				try {

					JSONObject root = new JSONObject(jscon.toString());

					// For "false", the toast is shown but the list and the labels keep the
					// previous result.
					if (root.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_yxjlyj.this.context, "查询异常,请重试",
								1800);
						pr.dismiss();
						break;
					}

					if (root.getString("zt").toString().equals("full")) {
						// 提示未查询到数据
						MyToast.show(Activity_yxjlyj.this.context, "未查询到数据！",
								1800);
						// A zero-item ArrayAdapter removes the rows left by the previous
						// successful query.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThenumberof.setText("0");
						SumNumTotalamount.setText("0");
						pr.dismiss();
						break;
					}
					if (root.getString("zt").toString().equals("true")) {
						JSONArray info = root.getJSONArray("Info");

						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < info.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// A missing key makes getString throw. The catch then shows the error
							// toast, dismisses the dialog, and leaves the list as it was.
							JSONObject item = (JSONObject) info.opt(i);

							map.put("Ktdjxx_fws", item.getString("Ktdjxx_fws"));
							map.put("Ygxx_xm", item.getString("Ygxx_xm"));

							// TextIsNum判断该字符串是数字还是文本
							String ztcsText = item.getString("ztcs");
							// Only numeric text is added to the sum; any other text is displayed
							// unchanged. For example, "5" adds 5 and displays as "5", while "2.5"
							// adds 2.5 and displays "2.5".
							if (TextIsNum.isNumber(ztcsText)) {
								double ztcs = Double.parseDouble(ztcsText);
								SumThenumberof += ztcs;// 统计总计
								map.put("ztcs", doubleTrans2(ztcs));
							} else {
								map.put("ztcs", ztcsText);
							}

							String ztxfjeText = item.getString("ztxfje");
							// Same rule as for "ztcs", with a separate total. For example, rows
							// "10" and "2.25" sum to 12.25.
							if (TextIsNum.isNumber(ztxfjeText)) {
								double ztxfje = Double.parseDouble(ztxfjeText);
								SumTotalamount += ztxfje;// 统计总计
								map.put("ztxfje", doubleTrans2(ztxfje));
							} else {
								map.put("ztxfje", ztxfjeText);
							}

							list.add(map);
							// Stores the number of rows read so far; this is the record count displayed.
							SumRecord = i + 1;
						}

						// The keys map to the view ids by position, so both arrays must stay in
						// the same order.
						String from[] = new String[] { "Ktdjxx_fws",
								"Ygxx_xm", "ztcs", "ztxfje" };

						SimpleAdapter simada = new SimpleAdapter(
								Activity_yxjlyj.this.context, list,
								R.layout.list_layout_cy_yxjlyj, from, new int[] {
										R.id.Ktdjxx_fws, R.id.Ygxx_xm,
										R.id.ztcs, R.id.ztxfje });
						if (simada != null) {
							listview.setAdapter(simada);
							// Always shows two decimals with at least one integer digit. For
							// example, 12.25 becomes "12.25", 3 becomes "3.00" and 0 becomes
							// "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(new StringBuilder().append(
									SumRecord).toString());
							SumNumThenumberof.setText(df
									.format(SumThenumberof));
							SumNumTotalamount.setText(df
									.format(SumTotalamount));
						}

						pr.dismiss();

					}

				} catch (Exception e) {
					MyToast.show(Activity_yxjlyj.this.context, "查询异常,请重试",
							1800);
					pr.dismiss();

				}

				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The text is read back from the tapped row's views, so the dialog shows the formatted
		// values. The order must match the labels below.
		int[] to = { R.id.Ktdjxx_fws, R.id.Ygxx_xm, R.id.ztcs, R.id.ztxfje };
		String TT[] = new String[to.length];

		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		// Alternating label/value pairs: manager number, manager name, service count, and total
		// spend, in that order.
		LvItemListenerToDialog.show(context, new String[] {
				"经理编号",
				TT[0],
				"经理姓名",
				TT[1],
				"台服务次数",
				TT[2],
				"台消费总额",
				TT[3] });

	}

	/**
	  * double类型转无效0字符串
	 * @param num
	 * @return
	 */
	public static String doubleTrans2(double num) {
	        // Math.round gives a long, so the difference is zero only for whole numbers. 7.0
	        // displays as "7", while 7.5 leaves 0.5 and stays "7.5".
	        if (Math.round(num) - num == 0) {
	            return String.valueOf((long) num);
	        }
	        return String.valueOf(num);
	    }
}
