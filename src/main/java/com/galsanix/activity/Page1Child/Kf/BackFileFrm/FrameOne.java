/*
 * Queries the server for item statistics over the time range in two host-supplied TextViews, lists
 * one row per item with its site, type, code, name and quantity, and shows the row count and the
 * summed quantity. findview starts LoadThread, which sends the request off the main thread and
 * passes the outcome to handler as message 1 or 2. handler reads the reply's "zt" status, builds
 * the list and writes both totals, which LoadThread zeroes first. A row tap shows that row's
 * displayed values in a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Kf.BackFileFrm;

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
	private ListView listview;
	private TextView StartTime;
	private TextView EndTime;
	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	View rootView;
	StringBuffer sb;
	private ProgressDialog pr;
	private Activity context;
	private int SumRecord = 0;
	private double SumConsumption = 0;

	/**
	 * The two time views are read on every request, so their current text decides the queried
	 * range.
	 */
	public FrameOne(Activity context, TextView StartTime, TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;

	}

	public FrameOne() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.kf_backfile_fragment_one,
				container, false);
		findview();
		return rootView;
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) rootView.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) rootView
				.findViewById(R.id.sumnum_consumption);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new LoadThread().start();
		// handler can only run after findview returns on the main thread, so pr is set before any
		// message dismisses it.
		pr = Dialog.showProgressDialog(context);
	}

	class LoadThread extends Thread {
		public void run() {
			SumRecord = 0;
			SumConsumption = 0;
			try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			sb = new StringBuffer();
			// Times have newlines turned into spaces and are joined with "&"; this query ends with
			// the fixed token "0".
			sb.append("GetTspqktj_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("0");
			sb.append("&");
			String GetZdjl = MySocket.PostGet(sb.toString());
			// A null reply, or one that passes the "NetWork Error" check, is message 1; otherwise
			// the text travels in the Bundle as "GetZdjl".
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

					// break exits the switch from inside the try, so "false" leaves the earlier
					// list and totals untouched.
					if (tmp.getString("zt").toString().equals("false")) { // 異常
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}
					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears the list; its resource 0 is never used
						// since there are no rows.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						pr.dismiss();
						break;
					}
					if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("yyd_mc", tmp3.getString("yyd_mc"));
							map.put("Xfxx_xmlxmc",
									tmp3.getString("Xfxx_xmlxmc"));
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							// Only the "sl" cell is summed, into SumConsumption: "2.0" shows "2"
							// and adds 2, while non-numeric text is shown unchanged and adds
							// nothing.
							String t = tmp3.getString("sl");
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumConsumption += sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
							}
							list.add(map);
							// Ends at the number of rows read, e.g. 5 rows display
							// "5".
							SumRecord = i + 1;
						}
						// Keys pair with the ids beside them by position, and onItemClick reads
						// the same ids.
						String[] from = { "yyd_mc", "Xfxx_xmlxmc", "Xfxx_xmbh",
								"Xfxx_xmmc", "sl" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_backfile_list_one_kf,
								from, new int[] { R.id.yyd_mc,
										R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
										R.id.Xfxx_xmmc, R.id.sl });
						if (simada != null) {
							listview.setAdapter(simada);
							// The total keeps two decimals, e.g. a summed 7 shows "7.00".
							DecimalFormat df = new java.text.DecimalFormat(
									"######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
							SumNumConsumption.setText(df
									.format(SumConsumption));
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

		// The dialog gets the row's displayed, already formatted texts, each after its label.
		int[] to = { R.id.yyd_mc, R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
				R.id.Xfxx_xmmc, R.id.sl };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(context, new String[] { "工作站点", Tt[0],
				"项目类型", Tt[1], "项目编码", Tt[2], "项目名称", Tt[3], "退单数量",
				Tt[4] });

	}

	/**
	 * Whole numbers lose ".0", e.g. 3.0 gives "3"; 2.5 stays "2.5" since Math.round(2.5) is 3.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
