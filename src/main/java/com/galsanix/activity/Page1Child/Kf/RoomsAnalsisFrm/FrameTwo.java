/*
 * Loads rows for the time range shown in two TextViews supplied by the host, then lists them with
 * running totals. findview starts a FetchThread, which builds the query from the time texts and
 * calls MySocket.PostGet off the main thread. It passes the reply to handler as message 2 with the
 * text under "GetSJ", or sends message 1 when there is none. The handler parses the reply's "zt"
 * status and fills the list and the three total views. The total fields are shared: the thread
 * zeroes them before each request, and the handler adds to them. Tapping a row shows its four
 * values in a labelled dialog.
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

@SuppressLint("NewApi")
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Rebuilt by FetchThread on each fetch and kept afterwards.
	 */
	StringBuffer sb;
	private Activity context;
	private TextView StartTime;
	private TextView EndTime;
	View rootView;
	private ListView listview;

	private TextView SumNumRecord;// 总记录条数
	private TextView SumNumConsumption;// 总消费次数
	private TextView SumNumPaid0;// 总消费金额
	
	/**
	 * Written on two threads: FetchThread.run zeroes these three fields, and the handler adds to
	 * them when a "true" reply arrives.
	 */
	private int SumRecord = 0;// 定义总记录行数
	private double SumConsumption = 0;// 定义总消费次数
	private double SumPaid0 = 0;// 定义总消费金额

	private ProgressDialog pr;

	/**
	 * The context is used for toasts, dialogs and adapters. The two time views are read on the
	 * worker thread to form the query.
	 */
	public FrameTwo(Activity context, TextView StartTime, TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	/**
	 * Android uses this public no-argument constructor when it re-creates the fragment. It leaves
	 * context null, so findview stops before fetching.
	 */
	public FrameTwo() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.kf_roomsanalysis_fragment_two, container, false);
		findview();
		return rootView;
	}

	/**
	 * The handler dismisses pr on every path it takes, so the dialog shown here is closed whatever
	 * the reply.
	 */
	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) rootView.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) rootView.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) rootView.findViewById(R.id.sumnum_paid0);

		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		FetchThread f = new FetchThread();
		f.start();
		pr = Dialog.showProgressDialog(context);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 means no usable reply. Message 2 carries the reply text.
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetSJ");

				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						return;
					}
					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty ArrayAdapter removes any rows left from an earlier query.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						pr.dismiss();
						return;
					}
					if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {

							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("xfxx_xflx", tmp3.getString("xfxx_xflx"));

							String s = tmp3.getString("xfsl");
							// Only numeric values are added to the totals; other text is shown as
							// it is. For example, an xfsl of "3" adds 3.0 and displays as "3".
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption += t;
								map.put("xfsl", doubleTrans2(t));
							} else {
								map.put("xfsl", s);
							}

							String s1 = tmp3.getString("xfje");
							if (TextIsNum.isNumber(s1)) {
								double t1 = Double.parseDouble(s1);
								SumPaid0 += t1;
								map.put("xfje", doubleTrans2(t1));
							} else {
								map.put("xfje", s1);
							}

							String s2 = tmp3.getString("avgdj");
							if (TextIsNum.isNumber(s2)) {
								double t2 = Double.parseDouble(s2);
								// The average is only formatted and never totalled, so 12.5 shows
								// as "12.50".
								map.put("avgdj", df.format(t2));
							} else {
								map.put("avgdj", s2);
							}

							list.add(map);
							// SumRecord ends as the number of rows read, which is the shown count:
							// three rows leave 3 and show 3.
							SumRecord = i + 1;
						}
						// The keys match the four TextView ids one for one, in this order.
						String[] from = new String[] { "xfxx_xflx", "xfsl", "xfje", "avgdj" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_roomsanalysis_list_two_kf, from, new int[] { R.id.xfxx_xflx,
										R.id.xfsl, R.id.xfje, R.id.avgdj });

						if (simada != null) {
							listview.setAdapter(simada);

							SumNumRecord.setText("" + SumRecord);
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaid0.setText(df.format(SumPaid0));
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The views are read in the same order the adapter filled them, so each value lines up
		// with its label in the dialog.
		int[] to = new int[] { R.id.xfxx_xflx, R.id.xfsl, R.id.xfje, R.id.avgdj };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		LvItemListenerToDialog.show(context, new String[] { "出租类型", Tt[0], "出租数量", Tt[1], "总房租", Tt[2], "平均房租", Tt[3] });
	}

	

	/**
	 * Prints at least one integer digit and exactly two decimals, so 1234.5 becomes "1234.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	
	/**
	 * Whole numbers print without ".0". For 5.0, round gives 5 and 5 - 5.0 is 0, so the result is
	 * "5". For 2.5 the test fails and the result is "2.5".
	 */
	public static String doubleTrans2(double num) {
	
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	class FetchThread extends Thread {
		public void run() {
			// Resetting here stops a repeated fetch from adding onto the previous sums.
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			try {
				// Delays the request by 200 ms.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sb = new StringBuffer();
			sb.append("GetFwfx_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Newlines in the time text become spaces, so "a\nb" is sent as "a b". The two times
			// and a constant "1" are each followed by "&".
			sb.append(StartTime.getText().toString().replace("\n", " ")).append("&")
					.append(EndTime.getText().toString().replace("\n", " ")).append("&").append("1").append("&");
			Log.v("looktag",sb.toString());
			String GetSJ = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(GetSJ));
			// Any other result is reported as message 1.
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
}
