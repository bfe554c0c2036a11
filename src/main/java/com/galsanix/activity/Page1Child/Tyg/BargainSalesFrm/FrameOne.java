/*
 * Shows a list of special-price sales for the period in two time views the host passes in, with a
 * row count and a quantity total. When built with an activity, creating the view binds the widgets
 * and starts th1. th1 sends a query ending in the flag 0 through MySocket.PostGet off the main
 * thread and posts the reply to handler. handler parses the JSON, fills the ListView through a
 * SimpleAdapter and closes the progress dialog. Tapping a row shows its four cell texts in a
 * dialog.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 体验馆-特价促销
@SuppressLint({ "NewApi", "NewApi" })
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener {

	View WF;
	private Activity context;
	private TextView StartTime;
	private TextView EndTime;
	private ListView listview;
	private TextView SumNumRecord;
	private TextView SumNumThesalesamount;
	// th1 resets SumRecord and SumThesalesamount on the worker thread, and handler then writes
	// them. Each new query therefore starts from zero instead of adding to the last result.
	private int SumRecord = 0;
	private double SumThesalesamount = 0.0;
	StringBuffer sb;

	private ProgressDialog pr;

	public FrameOne(Activity context, TextView StartTime, TextView EndTime) {
		super();
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	// Leaves context and both time views null, so findview binds the widgets but starts no query.
	public FrameOne() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.tyg_bargainsales_fragment_one, container,
				false);
		findview();
		return WF;
	}

	private void findview() {
		listview = (ListView) WF.findViewById(R.id.bargainsales_listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.bargainsales_sumnum_record);
		SumNumThesalesamount = (TextView) WF.findViewById(R.id.bargainsales_sumnum_thesalesamount);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// The worker starts before pr is assigned. If the fragment was built on the main thread,
		// handler processes messages only after findview returns, so pr is set before case 1 or 2
		// dismisses it.
		new th1().start();
		pr = Dialog.showProgressDialog(context);
	}

	// The no-argument Handler binds to the looper of the thread that builds the fragment and runs
	// handleMessage there. Message 1 reports a network failure and message 2 carries the server
	// reply.
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				JSONObject json;
				try {
					json = new JSONObject(jscon.toString());
					// zt picks the outcome: false shows a retry toast, full clears the list and
					// sets both totals to 0, and true fills the list. Each of these branches
					// dismisses pr, and a parse failure or missing key goes to the catch, which
					// shows the same retry toast.
					if (json.getString("zt").toString().equals("false")) {
						// 连接失败
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (json.getString("zt").toString().equals("full")) {
						// 空值
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						pr.dismiss();
					} else if (json.getString("zt").toString().equals("true")) {
						/*
						 * (项目类型、项目编号、项目名称、销售数量)
						 */
						JSONArray infoArray = json.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < infoArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject item = (JSONObject) infoArray.opt(i);
							map.put("Xfxx_xmlxmc", item.getString("Xfxx_xmlxmc"));
							map.put("Xfxx_xmbh", item.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", item.getString("Xfxx_xmmc"));

							// Only numeric quantities are added to the total and formatted by
							// doubleTrans2; other values are shown as received. For rows with 2,
							// 1.5 and "abc" the total is 3.5.
							String t = item.getString("sl");
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumThesalesamount += sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
							}
							list.add(map);
							// After the loop this holds the number of rows, so the count shown
							// is SumRecord. Three rows leave 3 here and display 3.
							SumRecord = i + 1;
						}
						// from and the id array pair by position, so key k fills view k of the row
						// layout. onItemClick reads the same ids back in this order.
						String[] from = new String[] { "Xfxx_xmlxmc",
								"Xfxx_xmbh", "Xfxx_xmmc", "sl" };
						SimpleAdapter simada = new SimpleAdapter(
								context,
								list,
								R.layout.activity_child_bargainsales_ktv_list_one,
								from,
								new int[] { R.id.Xfxx_xmlxmc,
										R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
										R.id.sl });

						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord + "");
							// The total uses plain double concatenation, so a whole sum keeps its
							// fraction part: 4 shows as "4.0", while the row cells show "4".
							SumNumThesalesamount.setText(SumThesalesamount + "");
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
			SumThesalesamount = 0.0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The query is the method name, the HeadPF header, the start time, the end time and
			// the flag 0, joined by & with a trailing &. Newlines in the time texts become spaces.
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
			sb.append("0");
			sb.append("&");
			String GetMemberZdjl = MySocket.PostGet(sb.toString());

			// A reply that passes this test is sent as message 2 under the key Getmemberzdjl,
			// which case 2 reads back; otherwise message 1 is posted.
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {

				Message mes = handler.obtainMessage();

				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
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
		// The ids must keep the order of the labels below, because TT[k] follows the k-th label in
		// the alternating label/value array.
		int[] to = new int[] { R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,R.id.Xfxx_xmmc, R.id.sl };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tv = (TextView) view.findViewById(j);
			String tw = tv.getText().toString();
			TT[i] = tw;
		}
		LvItemListenerToDialog.show(context, new String[] {
				"项目类型", TT[0], "项目编码", TT[1], "项目名称", TT[2], "销售数量", TT[3] });
	}
	
	// Drops the fraction only when num equals its rounded value: 3.0 gives "3" and 2.5 gives
	// "2.5". NaN rounds to 0, the difference is NaN, so the result is "NaN".
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
