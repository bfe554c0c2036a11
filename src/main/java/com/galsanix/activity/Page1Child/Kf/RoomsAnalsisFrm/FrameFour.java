/*
 * Fetches a summary for the time range shown in two host-supplied TextViews; each row holds a
 * category, a count, an amount and an average, and two of these are totalled. It runs the same way
 * as the record list above. findview starts th1 only when a host Activity was passed in, th1 sends
 * the request and posts the reply to handler, and handler checks the JSON "zt" status before
 * filling the list and totals. Row taps show the row's four values in a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Kf.RoomsAnalsisFrm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平均房租FRAGMENT
 * 
 */
@SuppressLint("NewApi")
public class FrameFour extends Fragment implements
		AdapterView.OnItemClickListener {
	View WF;
	private ListView listview;

	private ProgressDialog pr;
	private Activity context;// 用于接收拦截该摆设的页面

	StringBuffer sb;
	/**
	 * SumConsumption totals the "xfsl" column and SumPaid0 the "xfje" column; the "avgdj" column
	 * is not totalled.
	 */
	private TextView SumNumRecord, SumNumConsumption, SumNumPaid0;
	private int SumRecord = 0;
	private double SumConsumption = 0, SumPaid0 = 0;
	private TextView StartTime, EndTime;

	/**
	 * Keeps the host Activity and the time views that th1 reads when it builds the request.
	 */
	public FrameFour(Activity context, TextView StartTime, TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameFour() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.kf_roomsanalysis_fragment_four,
				container, false);
		findview();
		return WF;
	}

	private void findview() {
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF
				.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) WF.findViewById(R.id.sumnum_paid0);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// th1 runs only for an instance built with the three-argument constructor.
		new th1().start();
		pr = Dialog.showProgressDialog(context);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetSJ");
				JSONObject tmp;
				try {
					// "false" and any parse failure give the same retry toast, and "full" resets
					// the list and all three totals to zero.
					tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(
								context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						// Numeric "xfsl" and "xfje" values add to their totals and lose a trailing
						// ".0", so "8.0" shows "8"; any other text is shown as is.
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("ktdjxx_bklx", tmp3.getString("ktdjxx_bklx"));

							String s = tmp3.getString("xfsl");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption = SumConsumption + t;
								map.put("xfsl", doubleTrans2(t));
							} else {
								map.put("xfsl", s);
							}

							String s1 = tmp3.getString("xfje");
							if (TextIsNum.isNumber(s1)) {
								double t = Double.parseDouble(s1);
								SumPaid0 = SumPaid0 + t;
								map.put("xfje", doubleTrans2(t));
							} else {
								map.put("xfje", s1);
							}

							// Unlike the counted columns, the average is shown through df with two
							// decimals, so "250.5" shows "250.50".
							String s2 = tmp3.getString("avgdj");
							if (TextIsNum.isNumber(s2)) {
								map.put("avgdj",
										df.format(Double.parseDouble(s2)));
							} else {
								map.put("avgdj", s2);
							}

							list.add(map);
							// This is the number of rows read, shown as SumRecord: four rows show 4.
							SumRecord = i + 1;
						}
						// Each key fills the view id at the same position.
						String[] from = { "ktdjxx_bklx", "xfsl", "xfje",
								"avgdj" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_roomsanalysis_list_four_kf,
								from, new int[] { R.id.ktdjxx_bklx, R.id.xfsl,
										R.id.xfje, R.id.avgdj });
						if (simada != null) {
							listview.setAdapter(simada);

							SumNumRecord.setText(SumRecord + "");// 当前页的账单数量
							SumNumConsumption.setText(df
									.format(SumConsumption));// 当页该字段总和
							SumNumPaid0.setText(df.format(SumPaid0));// 当页该字段总和
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * df is a field set when the fragment is constructed, so it exists before handler formats any
	 * reply.
	 */
	DecimalFormat df = new DecimalFormat("######0.00");

	/**
	 * Clears the totals, waits 200 ms, then queries and reports to handler with what 2 for a reply
	 * or what 1 for a failure.
	 */
	class th1 extends Thread {
		@SuppressLint("ShowToast")
		@Override
		public void run() {
			// 刷新合计及账单数量
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			try {
				sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sb = new StringBuffer();
			// The request is "GetFwfx_kf?", the HeadPF prefix, start time, "&", end time, "&3&",
			// with newlines in the times turned into spaces.
			sb.append("GetFwfx_kf?");
			sb.append(HeadPF.GetHeadPF());

			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("3");
			sb.append("&");
			// Writes the request and the raw reply to the verbose log under the tag "looktag".
			Log.v("looktag", sb.toString());
			String GetSJ = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(GetSJ));
			if (GetSJ != "NetWork Error" && GetSJ != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetSJ", GetSJ);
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

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Ids follow the label order in the dialog below, so Tt[i] matches the i-th label.
		int[] to = { R.id.ktdjxx_bklx, R.id.xfsl, R.id.xfje, R.id.avgdj };

		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(context, new String[] { "客户类型", Tt[0],
				"房晚数", Tt[1], "总房租", Tt[2], "平均房租", Tt[3] });
	}

	/**
	 * Prints whole values without a decimal part and keeps the full decimal text for the rest.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
