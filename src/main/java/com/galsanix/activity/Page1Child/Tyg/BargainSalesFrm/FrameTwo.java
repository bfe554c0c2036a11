/*
 * Lists individual special-price bill lines for the period in two time views the host passes in,
 * with a line count and a quantity total. When built with an activity, creating the view starts
 * th1, which sends the same query as the first list but with the flag 1 and posts the reply to
 * handler. handler turns each Info element into an eight-column row of bill number, room, item
 * code and name, unit price, quantity, checkout time and operator. It then shows the total to two
 * decimals. A row tap opens a label/value dialog of those eight cells.
 */
package com.galsanix.activity.Page1Child.Tyg.BargainSalesFrm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 体验馆-特价促销
@SuppressLint({ "NewApi", "NewApi" })
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener {

	View WF;
	private Activity context;
	private TextView StartTime;
	private TextView EndTime;
	private ListView listview;
	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	private int SumRecord = 0;
	// th1 zeroes SumRecord and SumConsumption on the worker thread, and handler then accumulates
	// into them, so every query recounts from zero.
	private double SumConsumption = 0.0;
	StringBuffer sb;

	private ProgressDialog pr;

	public FrameTwo(Activity context, TextView StartTime, TextView EndTime) {
		super();
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	// Used without context or time views, so findview wires the list but sends no query.
	public FrameTwo() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.tyg_bargainsales_fragment_two, container,
				false);
		findview();
		return WF;
	}

	private void findview() {
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// Starting th1 before showing the dialog is ordered safely only because, on the main
		// thread, handler cannot process the reply until findview has assigned pr.
		new th1().start();
		pr = Dialog.showProgressDialog(context);
	}

	// Bound to the looper of the constructing thread. Message 1 reports a network error and
	// message 2 carries the reply under the key GetZdjl.
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				JSONObject json;
				try {
					json = new JSONObject(jscon.toString());
					// A zt of false shows a retry toast, full empties the list and shows 0 for
					// both totals, and true builds the rows. Any JSON error, including a missing
					// column key in a row, is caught and shows the retry toast.
					if (json.getString("zt").toString().equals("false")) {
						// 连接失败
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (json.getString("zt").toString().equals("full")) {
						// 空值
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						pr.dismiss();
					} else if (json.getString("zt").toString().equals("true")) {
						/*
						 * (账单号、包间号、项目编号、项目名称、销售单价、 销售数量、销售时间、操作员) ["Xfxx_jzdh",
						 * "Xfxx_ctbh", "Xfxx_xmbh", "Xfxx_xmmc", "Xfxx_xmdj",
						 * "Xfxx_xfsl", "Xfxx_ldsj", "Xfxx_czy"]
						 */
						JSONArray infoArray = json.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < infoArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject item = (JSONObject) infoArray.opt(i);
							map.put("Xfxx_jzdh", item.getString("Xfxx_jzdh"));
							map.put("Xfxx_ctbh", item.getString("Xfxx_ctbh"));
							map.put("Xfxx_xmbh", item.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", item.getString("Xfxx_xmmc"));
							map.put("Xfxx_xmdj", item.getString("Xfxx_xmdj"));
							// A numeric quantity is added to SumConsumption and shown by
							// doubleTrans2, so 2.0 appears as "2". A non-numeric one is displayed
							// raw and not summed.
							String s = item.getString("Xfxx_xfsl");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption += t;
								map.put("Xfxx_xfsl", doubleTrans2(t));
							} else {
								map.put("Xfxx_xfsl", s);
							}
							map.put("Xfxx_ldsj", item.getString("Xfxx_ldsj"));
							map.put("Xfxx_czy", item.getString("Xfxx_czy"));
							list.add(map);
							// After the loop this holds the number of rows, so the count shown
							// is SumRecord. Four rows leave 4 here and display 4.
							SumRecord = i + 1;
						}
						// These eight keys match the eight row view ids by position, and
						// onItemClick reads those ids in the same order.
						String[] from = new String[] { "Xfxx_jzdh",
								"Xfxx_ctbh", "Xfxx_xmbh", "Xfxx_xmmc",
								"Xfxx_xmdj", "Xfxx_xfsl", "Xfxx_ldsj",
								"Xfxx_czy" };
						SimpleAdapter simada = new SimpleAdapter(
								context,
								list,
								R.layout.activity_child_bargainsales_ktv_list_two,
								from,
								new int[] { R.id.Xfxx_jzdh, R.id.Xfxx_ctbh,
										R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
										R.id.Xfxx_xmdj, R.id.Xfxx_xfsl,
										R.id.Xfxx_ldsj, R.id.Xfxx_czy });

						if (simada != null) {

							listview.setAdapter(simada);

							// The pattern gives at least one integer digit and exactly two
							// decimals: a total of 7.5 shows "7.50" and 0 shows "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumConsumption.setText(df
									.format(SumConsumption) + "");
						}
						pr.dismiss();
					}

				} catch (Exception e) {
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		};
	};

	class th1 extends Thread {
		public void run() {
			SumRecord = 0;
			SumConsumption = 0.0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Built as method name, header, start time, end time and the flag 1, each followed by
			// &. Newlines inside the time texts are replaced by spaces.
			sb = new StringBuffer();
			sb.append("GetTjspxstj_tyg?");
			// 表头
			sb.append(HeadPF.GetHeadPF());
			// 开始时间
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			// 结束时间
			sb.append(EndTime.getText().toString().replace("\n", " "));

			sb.append("&");
			sb.append("1");
			sb.append("&");
			String GetZdjl = MySocket.PostGet(sb.toString());

			// A reply that passes this test is bundled under GetZdjl, the key case 2 reads; the
			// else branch posts message 1.
			if (GetZdjl != "NetWork Error" && GetZdjl != null) {

				Message mes = handler.obtainMessage();

				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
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
		// The order here must follow the eight labels in the dialog array, because Tt[k] is placed
		// after the k-th label.
		int[] to = new int[] { R.id.Xfxx_jzdh, R.id.Xfxx_ctbh, R.id.Xfxx_xmbh,
				R.id.Xfxx_xmmc, R.id.Xfxx_xmdj, R.id.Xfxx_xfsl, R.id.Xfxx_ldsj,
				R.id.Xfxx_czy };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tv = (TextView) view.findViewById(j);
			String tw = tv.getText().toString();
			Tt[i] = tw;
		}
		LvItemListenerToDialog.show(context, new String[] { "账单号", Tt[0],
				"包间号", Tt[1], "项目编码", Tt[2], "项目名称", Tt[3], "单价(特)", Tt[4],
				"销售数量", Tt[5], "结账时间", Tt[6], "操作员", Tt[7] });
	}
	
	// Prints whole values without a fraction part, so 5.0 gives "5" and 5.25 gives "5.25". Beyond
	// the long range, Math.round clamps the result, so 1e20 fails the test and prints as "1.0E20".
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
