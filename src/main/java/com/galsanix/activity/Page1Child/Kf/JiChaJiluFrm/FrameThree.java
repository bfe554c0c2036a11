/*
 * Queries the server for records of type 2 between the times in two host TextViews, then lists
 * them with a row count and a total of the hfjl_hfqxf column. findview, called from onCreateView,
 * binds the views and, only when a host Activity was given, starts FetchRecordsThread and shows a
 * progress dialog. The thread resets the totals, sends the request and posts either a
 * network-error message or the reply text to handler on the fragment's Looper. The handler decodes
 * the JSON by its zt field, builds a SimpleAdapter over eleven columns and writes the totals.
 * Tapping a row shows its eleven values with labels in a dialog.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameThree extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Null when the no-argument constructor is used, and findview then starts no query.
	 */
	private Activity context;
	View rootView;
	private ListView listview;
	private ProgressDialog pr;
	StringBuffer sb;
	/**
	 * The host's time views are read by the background thread each time the query runs.
	 */
	private TextView StartTime;
	private TextView EndTime;
	private TextView SumNumRecord;
	/**
	 * Shared between FetchRecordsThread, which zeroes them, and the handler, which adds each
	 * parsed row, so each query starts from zero.
	 */
	private int SumRecord = 0;
	private TextView SumNumConsumption;
	private double SumConsumption = 0;

	/**
	 * The context and time views passed here are the ones the request and the dialogs use.
	 */
	@SuppressLint("ValidFragment")
	public FrameThree(Activity context, TextView starttime, TextView endtime) {
		this.context = context;
		this.StartTime = starttime;
		this.EndTime = endtime;
	}

	public FrameThree() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.kf_jichajiluquery_fragment_three, container, false);
		findview();
		return rootView;
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) rootView.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) rootView
				.findViewById(R.id.sumnum_consumption);
		// listview的item click监听器
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// The network call stays off the main thread, and its result returns through handler.
		FetchRecordsThread fetchrecordsthread = new FetchRecordsThread();
		fetchrecordsthread.start();
		pr = Dialog.showProgressDialog(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ids in the same order as the labels in Title, so Tt[k] is the text of column k in the
		// tapped row.
		int[] to = new int[] { R.id.hfjl_hftime, R.id.hfjl_oldfjh,
				R.id.hfjl_newfjh, R.id.hfjl_oldjg, R.id.hfjl_newjg,
				R.id.hfjl_hfqxf, R.id.hfjl_newkssj, R.id.hfjl_bkxm,
				R.id.hfjl_rzsj, R.id.hfjl_czy, R.id.hfjl_bz };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tv = (TextView) view.findViewById(j);
			String tw = tv.getText().toString();
			Tt[i] = tw;
		}

		// Each label is followed by its value, giving 22 entries for the 11 columns.
		String[] Title = new String[] { "换房时间", Tt[0], "原房间号", Tt[1],
				"新换房间号", Tt[2], "老房价", Tt[3], "新房价", Tt[4], "换房前消费金额", Tt[5],
				"新房费起计时间", Tt[6], "宾客姓名", Tt[7], "入住时间", Tt[8], "操作员", Tt[9],
				"备注", Tt[10] };
		LvItemListenerToDialog.show(context, Title);
	}

	/**
	 * A Handler made without a Looper argument binds to the thread that creates the fragment,
	 * which is where its callbacks run.
	 */
	demo_3kf_et_Handler handler = new demo_3kf_et_Handler();

	@SuppressLint("HandlerLeak")
	class demo_3kf_et_Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 only reports a network error; message 2 holds the reply text under GetSJ.
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String GetSJ = msg.getData().getString("GetSJ");
				JSONObject tmp;
				// Malformed JSON, a missing zt or a missing row field throws into the catch below,
				// which shows the same message as zt false.
				try {
					tmp = new JSONObject(GetSJ.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						// With zt full the list gets an empty adapter and both totals read "0"
						// without decimals.
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hfjl_hftime", tmp3.getString("hfjl_hftime"));
							map.put("hfjl_oldfjh", tmp3.getString("hfjl_oldfjh"));
							map.put("hfjl_newfjh", tmp3.getString("hfjl_newfjh"));
							map.put("hfjl_oldjg", tmp3.getString("hfjl_oldjg"));
							map.put("hfjl_newjg", tmp3.getString("hfjl_newjg"));
							String cc = tmp3.getString("hfjl_hfqxf");
							// Numeric text is summed and reformatted, and any other text is shown
							// unchanged and not summed; "150.0" displays as "150" and adds 150.
							if (TextIsNum.isNumber(cc)) {
								double dtmp = Double.parseDouble(cc);
								SumConsumption += dtmp;
								map.put("hfjl_hfqxf", doubleTrans2(dtmp));
							} else {
								map.put("hfjl_hfqxf", cc);
							}
							map.put("hfjl_newkssj",
									tmp3.getString("hfjl_newkssj"));
							map.put("hfjl_bkxm", tmp3.getString("hfjl_bkxm"));
							map.put("hfjl_rzsj", tmp3.getString("hfjl_rzsj"));
							map.put("hfjl_czy", tmp3.getString("hfjl_czy"));
							map.put("hfjl_bz", tmp3.getString("hfjl_bz"));

							list.add(map);
							// The number of rows read is kept and displayed as it is. With 4
							// rows, the view shows "4".
							SumRecord = i + 1;
						}
						String[] from = new String[] { "hfjl_hftime",
								"hfjl_oldfjh", "hfjl_newfjh", "hfjl_oldjg",
								"hfjl_newjg", "hfjl_hfqxf", "hfjl_newkssj",
								"hfjl_bkxm", "hfjl_rzsj", "hfjl_czy", "hfjl_bz" };
						SimpleAdapter simada = new SimpleAdapter(
								context, list,
								R.layout.activity_child_jichajiluquery_list_three_kf,
								from,
								new int[] { R.id.hfjl_hftime,
										R.id.hfjl_oldfjh, R.id.hfjl_newfjh,
										R.id.hfjl_oldjg, R.id.hfjl_newjg,
										R.id.hfjl_hfqxf, R.id.hfjl_newkssj,
										R.id.hfjl_bkxm, R.id.hfjl_rzsj,
										R.id.hfjl_czy, R.id.hfjl_bz });
						if (simada != null) {
							listview.setAdapter(simada);
							// The total is printed with two decimals, so 150 becomes "150.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumConsumption.setText(df.format(SumConsumption));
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
	}

	class FetchRecordsThread extends Thread {
		@Override
		public void run() {
			// Zeroed before the request, so the handler adds only this query's rows.
			SumRecord = 0;
			SumConsumption = 0;
			try {
				// pr is set in findview only after start(), and the handler dismisses it; this
				// pause delays the request and its reply.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Builds the service name, then the HeadPF head, start time, end time and type 2, each
			// value ending with "&"; newlines in the times are sent as spaces.
			sb = new StringBuffer();
			sb.append("GetJcjlcx_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("2");
			sb.append("&");

			String GetSJ = MySocket.PostGet(sb.toString());
			// Message 2 hands the reply to the handler for parsing, and message 1 only shows a
			// network error and closes the dialog.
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

	/**
	 * Prints whole numbers without a fraction: 4.0 gives "4", 4.25 gives "4.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
