/*
 * Fetches agreement statistics per unit for the time range in two host-supplied TextViews, lists
 * one row per unit and shows a row count plus five money totals. findview binds the views, starts
 * LoadThread and opens a progress dialog. LoadThread builds the request, calls MySocket.PostGet
 * off the main thread and hands the result to handler as message 1 (no usable reply) or 2 (reply
 * text in a Bundle). handler branches on the reply's "zt" value, fills the list and writes the
 * totals, fields that LoadThread zeroes before each request. Tapping a row copies its displayed
 * texts into a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Kf.AgreementStatisticsFrm;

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
	private ListView listview;
	private TextView StartTime;
	private TextView EndTime;
	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	private TextView SumNumPaid0;
	private TextView SumNumPaid1;
	private TextView SumNumPaid2;
	private TextView SumNumPaid3;
	View rootView;
	StringBuffer sb;
	private ProgressDialog pr;
	private Activity context;
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private double SumPaid0 = 0;
	private double SumPaid1 = 0;
	private double SumPaid2 = 0;
	private double SumPaid3 = 0;

	/**
	 * The Activity is the context for toasts, dialogs and adapters, and the two time views are
	 * read again each time LoadThread builds a query.
	 */
	public FrameTwo(Activity context, TextView StartTime, TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;

	}

	public FrameTwo() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.kf_agreement_fragment_two, container, false);
		findview();
		return rootView;
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) rootView.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) rootView
				.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) rootView.findViewById(R.id.sumnum_paid0);
		SumNumPaid1 = (TextView) rootView.findViewById(R.id.sumnum_paid1);
		SumNumPaid2 = (TextView) rootView.findViewById(R.id.sumnum_paid2);
		SumNumPaid3 = (TextView) rootView.findViewById(R.id.sumnum_paid3);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new LoadThread().start();
		// The dialog is assigned after the thread starts, yet handler still finds it set, because
		// handler runs its messages on the main thread only after findview has returned.
		pr = Dialog.showProgressDialog(context);
	}

	class LoadThread extends Thread {
		public void run() {
			// Zeroing happens here, not in handler, so each query sums from zero even if an
			// earlier one stopped part-way.
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			SumPaid1 = 0;
			SumPaid2 = 0;
			SumPaid3 = 0;
			try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			sb = new StringBuffer();
			sb.append("GetXydwywtj_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Newlines in the displayed times become spaces, so a two-line display "A\nB" is sent
			// as "A B"; the fields are joined with "&" and end with the fixed token "1".
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("1");
			sb.append("&");
			String GetZdjl = MySocket.PostGet(sb.toString());
			// A null reply, or one that passes the "NetWork Error" check, becomes message 1; any
			// other text goes to message 2 under key "GetZdjl".
			if (GetZdjl == "NetWork Error" || GetZdjl == null) {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}

			super.run();
		}
	}

	/**
	 * Built without a Looper argument, so it runs messages on the Looper of the thread that
	 * constructs the fragment, which the view updates here require to be the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:// 网络错误
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				try {

					JSONObject tmp = new JSONObject(jscon.toString());

					// A break inside the try leaves the whole switch; "false" only warns, so the
					// list and totals from the previous query stay on screen.
					if (tmp.getString("zt").toString().equals("false")) { // 異常
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}
					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An ArrayAdapter with no items clears the list; resource 0 is never
						// inflated because there are no rows.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						SumNumPaid1.setText("0");
						SumNumPaid2.setText("0");
						SumNumPaid3.setText("0");
						pr.dismiss();
						break;
					}
					if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each numeric cell is parsed, added to its total and shown through
							// doubleTrans2, while a non-numeric one is shown as received and adds
							// nothing: cells "150.0" and "n/a" show "150" and "n/a" and add 150.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xydw_dwmc", tmp3.getString("Xydw_dwmc"));
							String s = tmp3.getString("zdjl_xfje");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption += t;
								map.put("zdjl_xfje", doubleTrans2(t));
							} else {
								map.put("zdjl_xfje", s);
							}
							String s1 = tmp3.getString("zdjl_ssje");
							if (TextIsNum.isNumber(s1)) {
								double t1 = Double.parseDouble(s1);
								SumPaid0 += t1;
								map.put("zdjl_ssje", doubleTrans2(t1));
							} else {
								map.put("zdjl_ssje", s1);
							}

							String s2 = tmp3.getString("zdjl_yhje");
							if (TextIsNum.isNumber(s2)) {
								double t2 = Double.parseDouble(s2);
								SumPaid1 += t2;
								map.put("zdjl_yhje", doubleTrans2(t2));
							} else {
								map.put("zdjl_yhje", s2);
							}
							String s3 = tmp3.getString("zdjl_qkje");
							if (TextIsNum.isNumber(s3)) {
								double t3 = Double.parseDouble(s3);
								SumPaid2 += t3;
								map.put("zdjl_qkje", doubleTrans2(t3));
							} else {
								map.put("zdjl_qkje", s3);
							}

							String s4 = tmp3.getString("zdjl_mdje");
							if (TextIsNum.isNumber(s4)) {
								double t4 = Double.parseDouble(s4);
								SumPaid3 += t4;
								map.put("zdjl_mdje", doubleTrans2(t4));
							} else {
								map.put("zdjl_mdje", s4);
							}
							list.add(map);
							// Holds the number of rows read so far, which is the count shown, e.g. 3
							// rows leave 3 and display "3".
							SumRecord = i + 1;
						}
						// SimpleAdapter pairs these keys with the id array by position, and
						// onItemClick relies on those same ids.
						String[] from = { "Xydw_dwmc", "zdjl_xfje",
								"zdjl_ssje", "zdjl_yhje", "zdjl_qkje",
								"zdjl_mdje" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_agreementstatistics_list_two_kf,
								from, new int[] { R.id.Xydw_dwmc,
										R.id.zdjl_xfje, R.id.zdjl_ssje,
										R.id.zdjl_yhje, R.id.zdjl_qkje,
										R.id.zdjl_mdje });
						if (simada != null) {
							listview.setAdapter(simada);
							// Totals always show two decimals, e.g. 150 gives "150.00" and 0.5
							// gives "0.50".
							DecimalFormat df = new java.text.DecimalFormat(
									"######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
							SumNumConsumption.setText(df
									.format(SumConsumption));
							SumNumPaid0.setText(df.format(SumPaid0));
							SumNumPaid1.setText(df.format(SumPaid1));
							SumNumPaid2.setText(df.format(SumPaid2));
							SumNumPaid3.setText(df.format(SumPaid3));
						}
						pr.dismiss();
						break;
					}
				} catch (Exception e) {
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reading back the row's views means the dialog shows the formatted values, not the raw
		// reply; the array alternates label and value, label first.
		int[] to = { R.id.Xydw_dwmc, R.id.zdjl_xfje, R.id.zdjl_ssje,
				R.id.zdjl_yhje, R.id.zdjl_qkje, R.id.zdjl_mdje };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(context, new String[] { "单位名称", Tt[0],
				"消费金额", Tt[1], "实收金额", Tt[2], "优惠金额", Tt[3], "欠款金额", Tt[4],
				"免单金额", Tt[5] });

	}

	/**
	 * Drops ".0" from whole numbers: 150.0 gives "150", while 12.5 stays "12.5" because
	 * Math.round(12.5) is 13, not 12.5.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
