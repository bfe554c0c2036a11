/*
 * Fetches records for the time range shown in two host-supplied TextViews, lists them and shows
 * their count and three money totals. findview binds the views and, only when a host Activity was
 * passed in, starts th1 and shows a progress dialog. th1 clears the totals, sends the request
 * through MySocket.PostGet and posts the reply to handler as message 2, or message 1 on failure.
 * handler reads the JSON "zt" status and either shows an error, clears the screen, or fills the
 * list while adding to the totals. Tapping a row copies its cell texts into a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener {
	View WF;
	private ListView listview;

	/**
	 * Created in findview just after th1 starts; each handler outcome for a network error,
	 * "false", "full", "true" or an exception dismisses it.
	 */
	private ProgressDialog pr;
	private Activity context;// 用于接收拦截该摆设的页面

	StringBuffer sb;
	private TextView SumNumRecord, SumNumConsumption, SumNumPaid0,
			SumNumPaid1;
	/**
	 * Running totals shared by two threads: th1 sets them to zero before each request, and handler
	 * adds to them while reading a "true" reply.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0, SumPaid0 = 0, SumPaid1 = 0;
	private TextView StartTime, EndTime;

	/**
	 * The two TextViews are read by th1 when it runs, so their text at that moment becomes the
	 * query range.
	 */
	public FrameTwo(Activity context, TextView StartTime, TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	/**
	 * Leaves context and the time views null, so findview binds the views but sends no query.
	 */
	public FrameTwo() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(
				R.layout.kf_jichajiluquery_fragment_two, container, false);
		findview();
		return WF;
	}

	private void findview() {
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF
				.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) WF.findViewById(R.id.sumnum_paid0);
		SumNumPaid1 = (TextView) WF.findViewById(R.id.sumnum_paid1);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// Starting the thread before the dialog exists relies on th1's 200 ms sleep to give pr a
		// value before handler needs it.
		new th1().start();
		pr = Dialog.showProgressDialog(context);
	}

	/**
	 * A no-argument Handler uses the Looper of the thread that builds the fragment, and that is
	 * where these view updates run.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// th1 sends this when PostGet returned null or its network error text.
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetSJ");
				JSONObject tmp;
				try {
					// "zt" selects the outcome: "false" is a query error, "full" means no data,
					// and "true" carries rows in "Info"; any other value leaves the dialog
					// showing.
					tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An ArrayAdapter with no items empties the list left from an earlier
						// query.
						listview.setAdapter(new ArrayAdapter(
								context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						SumNumPaid1.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						// For each money field, numeric text is added to its total and reformatted
						// by doubleTrans2; other text is shown unchanged and not counted, so
						// "12.50" adds 12.5 and shows "12.5".
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("jcglfjz_ctbh", tmp3.getString("jcglfjz_ctbh"));
							map.put("jcglfjz_now", tmp3.getString("jcglfjz_now"));
							map.put("jcglfjz_zdh", tmp3.getString("jcglfjz_zdh"));
							
							String s = tmp3.getString("jcglfjz_xfje");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption = SumConsumption + t;
								map.put("jcglfjz_xfje",doubleTrans2(t));
							} else {
								map.put("jcglfjz_xfje", s);
							}
							
							String s1 = tmp3.getString("jcglfjz_yhje");
							if (TextIsNum.isNumber(s1)) {
								double t1 = Double.parseDouble(s1);
								SumPaid0 = SumPaid0 + t1;
								map.put("jcglfjz_yhje", doubleTrans2(t1));
							} else {
								map.put("jcglfjz_yhje", s1);
							}
							
							String s2 = tmp3.getString("jcglfjz_ssje");
							if (TextIsNum.isNumber(s2)) {
								double t2 = Double.parseDouble(s2);
								SumPaid1 = SumPaid1 + t2;
								map.put("jcglfjz_ssje",doubleTrans2(t2));
							} else {
								map.put("jcglfjz_ssje", s2);
							}
							
							map.put("jcglfjz_czy1", tmp3.getString("jcglfjz_czy1"));
							map.put("jcglfjz_czy", tmp3.getString("jcglfjz_czy"));
							
							list.add(map);
							// This holds the number of rows read so far, which is displayed:
							// three rows leave 3 here and show 3.
							SumRecord = i + 1;
						}
						// Keys and view ids are paired by position: the fourth key fills the
						// fourth id.
						String[] from = { "jcglfjz_ctbh", "jcglfjz_now",
								"jcglfjz_zdh", "jcglfjz_xfje", "jcglfjz_yhje",
								"jcglfjz_ssje", "jcglfjz_czy1", "jcglfjz_czy" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_jichajiluquery_list_two_kf,
								from, new int[] { R.id.jcglfjz_ctbh,
										R.id.jcglfjz_now, R.id.jcglfjz_zdh,
										R.id.jcglfjz_xfje, R.id.jcglfjz_yhje,
										R.id.jcglfjz_ssje, R.id.jcglfjz_czy1, R.id.jcglfjz_czy });
						if (simada != null) {
							listview.setAdapter(simada);

							// Totals always show two decimals, so 42.5 shows "42.50" and 3 shows
							// "3.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");// 当前页的账单数量
							SumNumConsumption.setText(df.format(SumConsumption));// 当页该字段总和
							SumNumPaid0.setText(df.format(SumPaid0));// 优惠金额总和
							SumNumPaid1.setText(df.format(SumPaid1));//实收合计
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
	 * Builds the request and calls the server off the main thread; it only hands results to
	 * handler through messages.
	 */
	class th1 extends Thread {
		@SuppressLint("ShowToast")
		@Override
		public void run() {
			// 刷新合计及账单数量
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			SumPaid1 = 0;
			try {
				sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetJcjlcx_kf?", then the HeadPF prefix, start time, "&", end time,
			// "&1&"; newlines in the time texts become spaces so each time goes as one line.
			sb = new StringBuffer();
			sb.append("GetJcjlcx_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("1");
			sb.append("&");

			String GetSJ = MySocket.PostGet(sb.toString());
			// A usable reply travels in the message Bundle under "GetSJ", the key handler reads
			// back.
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

		// Ids follow the same order as the labels below, so Tt[i] is the value for the i-th label.
		int[] to = { R.id.jcglfjz_ctbh, R.id.jcglfjz_now, R.id.jcglfjz_zdh, 
				R.id.jcglfjz_xfje, R.id.jcglfjz_yhje,R.id.jcglfjz_ssje,
				R.id.jcglfjz_czy1,R.id.jcglfjz_czy };
		
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		
		// The array alternates label and value, eight pairs in all.
		LvItemListenerToDialog.show(context, new String[] { "房间号",Tt[0],
				"操作时间", Tt[1], "账单号", Tt[2], "消费金额", Tt[3], "优惠金额",
				Tt[4], "实收金额", Tt[5],"原结账操作员",Tt[6],"本次反结账操作员",Tt[7] });
	}

	/**
	 * Whole numbers lose their ".0": 30.0 gives "30" while 12.5 gives "12.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
