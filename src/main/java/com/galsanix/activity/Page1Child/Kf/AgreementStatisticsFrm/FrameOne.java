/*
 * Queries billing records for a time range and shows them as a list with a summary row of totals.
 * A worker thread builds the request from the host's start and end time views and sends it through
 * MySocket.PostGet. It posts the reply to a main-thread Handler as message 1 (no usable reply) or
 * message 2 (the reply text). The handler parses the JSON, fills the ListView, and writes a record
 * count and five money totals. Tapping a row reads its twelve cells back into a labelled dialog.
 * Only the three-argument constructor sets the context and time views the query needs.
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
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Root view inflated in onCreateView; findview looks every child view up through it, so it
	 * must be set first.
	 */
	View WF;

	private ListView listview;

	private TextView StartTime;
	private TextView EndTime;

	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	private TextView SumNumPaid0;
	private TextView SumNumPaid1;
	private TextView SumNumPaid2;
	private TextView SumNumPaid3;

	/**
	 * Running totals are reset by the worker thread and then accumulated by the handler on the
	 * main thread for each numeric cell.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private double SumPaid0 = 0;
	private double SumPaid1 = 0;
	private double SumPaid2 = 0;
	private double SumPaid3 = 0;

	private ProgressDialog pr;

	/**
	 * Request text for the latest query, rebuilt from scratch on each run of th1.
	 */
	StringBuffer sb;

	/**
	 * Keeps the host activity and its two time views; th1 reads their current text when it runs,
	 * not when the fragment is built.
	 */
	public FrameOne(Activity context, TextView StartTime, TextView EndTime) {
		super();
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameOne() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater
				.inflate(R.layout.kf_agreement_fragment_one, container, false);

		findview();

		return WF;
	}

	/**
	 * Binds the list and summary views, then starts the query. The thread is started before pr is
	 * assigned, and the handler calls pr.dismiss(), so pr must be set before a reply is handled.
	 */
	private void findview() {
		listview = (ListView) WF.findViewById(R.id.listveiw);

		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) WF.findViewById(R.id.sumnum_paid0);
		SumNumPaid1 = (TextView) WF.findViewById(R.id.sumnum_paid1);
		SumNumPaid2 = (TextView) WF.findViewById(R.id.sumnum_paid2);
		SumNumPaid3 = (TextView) WF.findViewById(R.id.sumnum_paid3);

		listview.setOnItemClickListener(this);

		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new th1().start();

		pr = Dialog.showProgressDialog(context);
	}

	/**
	 * Background request; the network call must not run on the main thread, so results travel back
	 * only through handler messages.
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			SumPaid1 = 0;
			SumPaid2 = 0;
			SumPaid3 = 0;

			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sb = new StringBuffer();
			sb.append("GetXydwywtj_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Line breaks in the displayed times become spaces, so a two-line "day\ntime" label is
			// sent as "day time". Fields are joined by "&" and end with a fixed "0" and a trailing
			// "&".
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("0");
			sb.append("&");

			String GetZdjl = MySocket.PostGet(sb.toString());

			// Message 1 means no usable reply; otherwise message 2 carries the raw text under the
			// bundle key "GetZdjl".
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
	 * Runs on the main thread, so it may touch views. Its branches for a network error, a failed
	 * query, an empty result or a filled list each dismiss the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}

					// An "full" status clears the list with an empty adapter and resets all six
					// summary texts to "0".
					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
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

						for (int i = 0; i < tmp2.length(); i++) { // 遍历数组里的每一个json对象
							Map<String, Object> map = new HashMap<String, Object>();
							// Each element of "Info" becomes one row map; a missing key makes
							// getString throw, which lands in the catch and shows the retry toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));// 账单号
							map.put("zdjl_ctbh", tmp3.getString("zdjl_ctbh"));// 房间号

							map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));// 客户编号

							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));// 客户名称

							// Numeric amounts are added to their total and shown through
							// doubleTrans2; non-numeric text is shown as received and left out of
							// the total.
							String s = tmp3.getString("zdjl_xfje");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption = SumConsumption + t;
								map.put("zdjl_xfje", doubleTrans2(t));// 消费金额
							} else {
								map.put("zdjl_xfje", s);// 消费金额
							}

							String s1 = tmp3.getString("zdjl_ssje");
							if (TextIsNum.isNumber(s1)) {
								double t1 = Double.parseDouble(s1);
								SumPaid0 = SumPaid0 + t1;
								map.put("zdjl_ssje", doubleTrans2(t1));// 实收
							} else {
								map.put("zdjl_ssje", s1);// 实收
							}

							String s2 = tmp3.getString("zdjl_yhje");
							if (TextIsNum.isNumber(s2)) {
								double t2 = Double.parseDouble(s2);
								SumPaid1 = SumPaid1 + t2;
								map.put("zdjl_yhje", doubleTrans2(t2));// 优惠
							} else {
								map.put("zdjl_yhje", s2);// 优惠
							}

							String s3 = tmp3.getString("zdjl_qkje");
							if (TextIsNum.isNumber(s3)) {
								double t3 = Double.parseDouble(s3);
								SumPaid2 = SumPaid2 + t3;
								map.put("zdjl_qkje", doubleTrans2(t3));// 欠款
							} else {
								map.put("zdjl_qkje", s3);// 欠款
							}

							String s4 = tmp3.getString("zdjl_mdje");
							if (TextIsNum.isNumber(s4)) {
								double t4 = Double.parseDouble(s4);
								SumPaid3 = SumPaid3 + t4;
								map.put("zdjl_mdje", doubleTrans2(t4));// 免单
							} else {
								map.put("zdjl_mdje", s4);// 免单
							}

							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));// 操作员

							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));// 时间

							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));// 结账备注

							list.add(map);

							// SumRecord holds the number of rows read so far, so three rows
							// leave 3 here and show "3".
							SumRecord = i + 1;
						}

						// The from keys and the view IDs are matched by position, so both arrays
						// must keep the same order.
						String[] from = { "zdjl_zdh", "zdjl_ctbh", "zdjl_hybh",
								"zdjl_hyxm", "zdjl_xfje", "zdjl_ssje",
								"zdjl_yhje", "zdjl_qkje", "zdjl_mdje",
								"zdjl_czy", "zdjl_ldsj", "zdjl_jzbz" };

						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_agreementstatistics_list_one_kf,
								from, new int[] { R.id.zdjl_zdh,
										R.id.zdjl_ctbh, R.id.zdjl_hybh,
										R.id.zdjl_hyxm, R.id.zdjl_xfje,
										R.id.zdjl_ssje, R.id.zdjl_yhje,
										R.id.zdjl_qkje, R.id.zdjl_mdje,
										R.id.zdjl_czy, R.id.zdjl_ldsj,
										R.id.zdjl_jzbz });

						if (simada != null) {
							listview.setAdapter(simada);
							// Totals always show two decimals: 1234.5 becomes "1234.50" and 0.5
							// becomes "0.50".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaid0.setText(df.format(SumPaid0));
							SumNumPaid1.setText(df.format(SumPaid1));
							SumNumPaid2.setText(df.format(SumPaid2));
							SumNumPaid3.setText(df.format(SumPaid3));
						}
						pr.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Host activity, null when the no-argument constructor was used; toasts, adapters and dialogs
	 * all need it.
	 */
	private Activity context;

	/**
	 * Rebuilds a row's details from the text of its visible cells rather than from the adapter
	 * data, so it shows exactly what the row displays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int[] Tid = new int[] { R.id.zdjl_zdh, R.id.zdjl_ctbh, R.id.zdjl_hybh,
				R.id.zdjl_hyxm, R.id.zdjl_xfje, R.id.zdjl_ssje,
				R.id.zdjl_yhje, R.id.zdjl_qkje, R.id.zdjl_mdje, R.id.zdjl_czy,
				R.id.zdjl_ldsj, R.id.zdjl_jzbz };
		String[] Tt = new String[Tid.length];

		String t;

		// Tid must list the same IDs as the adapter's row layout; findViewById returns null for an
		// absent ID and getText would then throw.
		for (int i = 0; i < Tid.length; i++) {
			final int j = Tid[i];

			final TextView tw = (TextView) view.findViewById(j);
			t = tw.getText().toString();

			Tt[i] = t;
		}

		// Labels and values alternate in one array, so Tt[k] must match the k-th label and both
		// orders must follow Tid.
		LvItemListenerToDialog.show(context, new String[] { "账单号", Tt[0],
				"房间号", Tt[1], "客户编号", Tt[2], "客户名称", Tt[3], "消费金额", Tt[4],
				"实收金额", Tt[5], "优惠金额", Tt[6], "欠款金额", Tt[7], "免单金额",
				Tt[8], "收银员", Tt[9], "结算时间", Tt[10], "结账备注", Tt[11] });
	}

	/**
	 * Whole values drop the fractional part, so 12.0 gives "12" and 12.5 gives "12.5". The cast to
	 * long is used only when rounding leaves the value unchanged.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) { // 是整数
			return String.valueOf((long) num);
		}
		return String.valueOf(num); // 浮点数
	}
}
