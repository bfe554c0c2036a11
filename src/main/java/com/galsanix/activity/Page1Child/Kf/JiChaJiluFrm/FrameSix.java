/*
 * Queries the server for records of type 5 between the times shown in two host TextViews, then
 * lists them and shows a row count and two column totals. onCreateView inflates the layout and
 * calls findview, which binds the views and, when a host Activity was supplied, starts
 * FetchRecordsThread and shows a progress dialog. The thread clears the totals, sends the request
 * through MySocket.PostGet and posts the outcome to handler. The handler parses the JSON reply by
 * its zt status, fills the list through a SimpleAdapter, writes the totals and closes the dialog.
 * Tapping a row opens a dialog holding that row's values.
 */
package com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm;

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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameSix extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Host activity used for toasts, dialogs and adapters; it is null in a copy made with the
	 * no-argument constructor, and that copy sends no query.
	 */
	private Activity context;
	View rootView;
	private ListView listview;
	private ProgressDialog pr;
	StringBuffer sb;
	/**
	 * These time views belong to the host, and FetchRecordsThread reads their current text each
	 * time it runs.
	 */
	private TextView StartTime;
	private TextView EndTime;
	private TextView SumNumRecord;
	/**
	 * Running totals that FetchRecordsThread clears before each request and the handler adds to
	 * while it parses rows, so every query starts from zero.
	 */
	private int SumRecord = 0;
	private TextView SumNumConsumption;
	private double SumConsumption = 0;
	private TextView SumNumPaid0;
	private double SumPaid0 = 0;

	/**
	 * Only this constructor supplies the context and time views that findview and
	 * FetchRecordsThread need.
	 */
	@SuppressLint("ValidFragment")
	public FrameSix(Activity context, TextView starttime, TextView endtime) {
		this.context = context;
		this.StartTime = starttime;
		this.EndTime = endtime;
	}

	public FrameSix() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.kf_jichajiluquery_fragment_six, container, false);
		findview();
		return rootView;
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) rootView.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) rootView
				.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) rootView.findViewById(R.id.sumnum_paid0);
		// listview的item click监听器
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// The request runs off the main thread, and its reply comes back through handler.
		FetchRecordsThread fetchrecordsthread = new FetchRecordsThread();
		fetchrecordsthread.start();
		pr = Dialog.showProgressDialog(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// View ids in the same order as the labels in Title below, so Tt[k] holds the text of the
		// k-th column of the tapped row.
		int[] to = new int[] { R.id.jcglbfjz_now, R.id.jcglbfjz_ctbh,
				R.id.jcglbfjz_sl, R.id.jcglbfjz_bfjzje, R.id.jcglbfjz_jdsj,
				R.id.jcglbfjz_czy, R.id.jcglbfjz_xzxm };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tv = (TextView) view.findViewById(j);
			String tw = tv.getText().toString();
			Tt[i] = tw;
		}

		// Labels and values alternate, so the 7 columns become 14 entries, passed to
		// LvItemListenerToDialog.show as one array.
		String[] Title = new String[] { "操作时间", Tt[0], "房间号", Tt[1], "项目数量",
				Tt[2], "部分结账金额", Tt[3], "进店时间", Tt[4], "操作员", Tt[5],
				"部分结账项目", Tt[6] };
		LvItemListenerToDialog.show(context, Title);
	}

	/**
	 * Created with the fragment, so it is bound to the Looper of the thread that builds the
	 * fragment, where the views are updated.
	 */
	demo_3kf_et_Handler handler = new demo_3kf_et_Handler();

	@SuppressLint("HandlerLeak")
	class demo_3kf_et_Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries nothing and only reports a network error; message 2 carries the
			// raw reply text under the key GetSJ.
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String GetSJ = msg.getData().getString("GetSJ");
				JSONObject tmp;
				// A reply that is not valid JSON, or that lacks zt or any row field, falls to the
				// catch below and gets the same message as zt false.
				try {
					tmp = new JSONObject(GetSJ.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						// zt full means there are no rows: the list is emptied and both totals
						// show a plain 0 instead of the two-decimal form.
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("jcglbfjz_now", tmp3.getString("jcglbfjz_now"));
							map.put("jcglbfjz_ctbh",
									tmp3.getString("jcglbfjz_ctbh"));
							String jcglbfjz_sl = tmp3.getString("jcglbfjz_sl");
							// Only numeric text is added to the total and reformatted; other text
							// is shown as received and left out of the sum. For "2.0" the cell
							// shows "2" and SumConsumption grows by 2.
							if (TextIsNum.isNumber(jcglbfjz_sl)) {
								double dtmp = Double.parseDouble(jcglbfjz_sl);
								SumConsumption += dtmp;
								map.put("jcglbfjz_sl", doubleTrans2(dtmp));
							} else {
								map.put("jcglbfjz_sl", jcglbfjz_sl);
							}
							String jcglbfjz_bfjzje = tmp3
									.getString("jcglbfjz_bfjzje");
							if (TextIsNum.isNumber(jcglbfjz_bfjzje)) {
								double dtmp = Double
										.parseDouble(jcglbfjz_bfjzje);
								SumPaid0 += dtmp;
								map.put("jcglbfjz_bfjzje", doubleTrans2(dtmp));
							} else {
								map.put("jcglbfjz_bfjzje", jcglbfjz_bfjzje);
							}
							map.put("jcglbfjz_jdsj",
									tmp3.getString("jcglbfjz_jdsj"));
							map.put("jcglbfjz_czy",
									tmp3.getString("jcglbfjz_czy"));
							map.put("jcglbfjz_xzxm",
									tmp3.getString("jcglbfjz_xzxm"));
							list.add(map);
							// The number of rows read is kept and displayed as it is. With 3
							// rows, it ends at 3 and the view shows "3".
							SumRecord = i + 1;
						}
						String[] from = new String[] { "jcglbfjz_now",
								"jcglbfjz_ctbh", "jcglbfjz_sl",
								"jcglbfjz_bfjzje", "jcglbfjz_jdsj",
								"jcglbfjz_czy", "jcglbfjz_xzxm" };
						SimpleAdapter simada = new SimpleAdapter(
								context, list,
								R.layout.activity_child_jichajiluquery_list_six_kf,
								from,
								new int[] { R.id.jcglbfjz_now,
										R.id.jcglbfjz_ctbh, R.id.jcglbfjz_sl,
										R.id.jcglbfjz_bfjzje,
										R.id.jcglbfjz_jdsj, R.id.jcglbfjz_czy,
										R.id.jcglbfjz_xzxm, });
						if (simada != null) {
							listview.setAdapter(simada);
							// Totals always get two decimals: 12.5 shows as "12.50" and 0 as
							// "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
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
		}
	}

	class FetchRecordsThread extends Thread {
		@Override
		public void run() {
			// The totals are cleared before the reply is posted, so the handler adds only this
			// query's rows.
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			try {
				// findview assigns pr only after start(), and the handler dismisses it, so this
				// pause delays the request and the reply that follows it.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is the service name, the HeadPF head, the start time, the end time and
			// record type 5, each value followed by "&". Newlines in the time text become spaces,
			// so "a\nb" is sent as "a b".
			sb = new StringBuffer();
			sb.append("GetJcjlcx_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("5");
			sb.append("&");

			Log.v("looktag", "发送的参数:" + sb.toString());
			String GetSJ = MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到的的参数:" + GetSJ);
			// Message 2 passes the reply text to the handler for parsing, and message 1 only
			// reports a network error and closes the dialog.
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
	 * Whole values lose their decimal part: 3.0 gives "3" because Math.round(3.0) - 3.0 is 0,
	 * while 2.5 gives "2.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
