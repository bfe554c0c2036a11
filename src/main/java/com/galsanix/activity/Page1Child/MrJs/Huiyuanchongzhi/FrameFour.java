/*
 * Runs a member query for a start/end time range plus a filter text, lists the returned rows, and
 * shows the row count with totals of two numeric columns. onResume starts a QueryThread and shows
 * a progress dialog. The thread builds the request, calls MySocket.PostGet and posts the reply to
 * handler as message 1 (failure) or 3 (reply text in a Bundle). On the main thread, handler parses
 * the JSON by its "zt" status, fills the list and totals, and dismisses the dialog. Tapping a row
 * copies its seven TextViews into a labelled dialog.
 */
package com.galsanix.activity.Page1Child.MrJs.Huiyuanchongzhi;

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
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameFour extends Fragment implements AdapterView.OnItemClickListener {

	private Activity context;
	/**
	 * Copied once from the EditText at construction, so later edits to that field do not reach
	 * this fragment; stays null with the empty constructor.
	 */
	private String Tj_info;
	View rootView;
	private ListView listview;
	private TextView StartTime, EndTime, MemberquerySumRecord,
			MemberquerySumRecord0, MemberquerySumRecord1;
	/**
	 * Row count and running sums of the hyckxf_bcje and hyckxf_bccz columns, zeroed at the start
	 * of each "true" reply.
	 */
	private int SumRecord = 0;
	private double SumRecord0 = 0, SumRecord1 = 0;
	private ProgressDialog progressDialog;
	StringBuffer sb;

	/**
	 * Keeps references to the caller's start and end TextViews and reads their text again on every
	 * query, so changing them before a resume changes the next request.
	 */
	@SuppressLint("ValidFragment")
	public FrameFour(Activity con, TextView StartTime, TextView EndTime,
			EditText tj) {
		context = con;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.Tj_info = tj.getText().toString();

	}

	/**
	 * Leaves context, the time views and Tj_info null, so onResume never starts a query for an
	 * instance built this way.
	 */
	public FrameFour() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.mrjs_huiyuanchongzhi_fragment_four, container, false);

		findview();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A previous dialog is dismissed before a new one is assigned, so only the newest dialog
		// is referenced by the handler.
		if (Tj_info != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The request runs on a worker thread; its result reaches the views only through
			// handler messages.
			new QueryThread().start();
			progressDialog = Dialog.showProgressDialog(context);
		}
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listview);
		MemberquerySumRecord = (TextView) rootView
				.findViewById(R.id.sumnum_record);
		MemberquerySumRecord0 = (TextView) rootView
				.findViewById(R.id.sumnum_record0);
		MemberquerySumRecord1 = (TextView) rootView
				.findViewById(R.id.sumnum_record1);

		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The order here must match the label pairs below: TT[k] becomes the value after the k-th
		// label, e.g. TT[4], read from R.id.zdfkmx_fkfs, is the fifth value.
		int[] to = { R.id.hyckxf_hybh, R.id.hyckxf_name, R.id.hyckxf_bcje,
				R.id.hyckxf_bccz, R.id.zdfkmx_fkfs, R.id.hyckxf_date,
				R.id.hyckxf_jsr };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) (view.findViewById(j))).getText().toString();
		}

		// Takes alternating label and value strings, 14 entries for the 7 fields.
		LvItemListenerToDialog
				.show(context,
						new String[] { "会员编号", TT[0], "会员姓名", TT[1], "充值金额",
								TT[2], "本次充值次数", TT[3], "付款方式", TT[4], "充值时间",
								TT[5], "收款人", TT[6] });
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				JSONObject tmptwo;
				try {
					tmptwo = new JSONObject(jscontwo);
					// "zt" picks the outcome: "false" shows an error, "full" empties the list and
					// zeroes the totals, "true" rebuilds both; any other value changes no views
					// but still dismisses the dialog below.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						if (progressDialog.isShowing() && progressDialog != null) {
							progressDialog.dismiss();
						}
					} else if (tmptwo.getString("zt").toString()
							.equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						if (progressDialog.isShowing() && progressDialog != null) {
							progressDialog.dismiss();
						}
						MemberquerySumRecord.setText("0");
						MemberquerySumRecord0.setText("0");
						MemberquerySumRecord1.setText("0");

					} else if (tmptwo.getString("zt").toString()
							.equals("true")) {
						SumRecord = 0;
						SumRecord0 = 0;
						SumRecord1 = 0;
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// opt returns an Object, and the cast expects each Info element to be
							// a JSON object.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hyckxf_hybh", tmp3.getString("hyckxf_hybh"));
							map.put("hyckxf_name", tmp3.getString("hyckxf_name"));
							String t = tmp3.getString("hyckxf_bcje");
							// Only numeric text is added to the total and reformatted; for example
							// "12.0" is shown as "12" and adds 12.0, while non-numeric text is
							// shown as received and adds nothing.
							if (TextIsNum.isNumber(t)) {
								double zdfkmx_fkje = Double.parseDouble(t);
								SumRecord0 = SumRecord0 + zdfkmx_fkje;
								map.put("hyckxf_bcje",
										FrameFour.doubleTrans2(zdfkmx_fkje));
							} else {
								map.put("hyckxf_bcje", t);
							}
							String t1 = tmp3.getString("hyckxf_bccz");
							if (TextIsNum.isNumber(t1)) {
								double zdfkmx_fkje = Double.parseDouble(t1);
								SumRecord1 = SumRecord1 + zdfkmx_fkje;
								map.put("hyckxf_bccz",
										FrameFour.doubleTrans2(zdfkmx_fkje));
							} else {
								map.put("hyckxf_bccz", t1);
							}
							map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
							map.put("hyckxf_date", tmp3.getString("hyckxf_date"));
							map.put("hyckxf_jsr", tmp3.getString("hyckxf_jsr"));
							list.add(map);
							// Keeps the number of rows read, so the count shown below is SumRecord.
							// For 3 rows it ends at 3 and the count shows 3.
							SumRecord = i + 1;
						}
						// Keys and view ids pair by position: the i-th key fills the i-th view of
						// each row.
						String[] from = { "hyckxf_hybh", "hyckxf_name",
								"hyckxf_bcje", "hyckxf_bccz", "zdfkmx_fkfs",
								"hyckxf_date", "hyckxf_jsr" };
						SimpleAdapter sim = new SimpleAdapter(
								context,
								list,
								R.layout.mrjs_huiyuanchongzhitongji_list_layout_four,
								from, new int[] { R.id.hyckxf_hybh,
										R.id.hyckxf_name, R.id.hyckxf_bcje,
										R.id.hyckxf_bccz, R.id.zdfkmx_fkfs,
										R.id.hyckxf_date, R.id.hyckxf_jsr });
						if(list != null){
							listview.setAdapter(sim);
							// Totals get exactly one fractional digit, so 35 shows as "35.0" and
							// 12.34 as "12.3"; the count is shown as a plain integer.
							DecimalFormat df = new DecimalFormat("######0.0");
							MemberquerySumRecord.setText(""
									+ SumRecord);
							MemberquerySumRecord0
									.setText(df.format(SumRecord0));
							MemberquerySumRecord1
									.setText(df.format(SumRecord1));
						}
					}

					if (progressDialog.isShowing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				break;

			}
		}
	};

	/**
	 * Drops the ".0" from whole numbers: for 12.0, Math.round gives 12 and the difference is 0, so
	 * "12" is returned; for 12.5 the difference is 0.5 and "12.5" is returned.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	/**
	 * Sends the request; the totals are reset on the UI thread when a reply is handled, so that
	 * repeated resumes do not add onto the previous results.
	 */
	class QueryThread extends Thread {
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The request is "GetHycztj_mr?", the HeadPF text, then start time, end time, filter
			// and the fixed "3", each followed by "&"; FrameOne uses the same request with "0" in
			// that slot.
			StringBuffer sb = new StringBuffer();
			sb.append("GetHycztj_mr?");
			sb.append(HeadPF.GetHeadPF());
			// Line breaks in the time text become spaces, so a date and time on two lines go out
			// as one line.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(Tj_info);
			sb.append("&");
			sb.append("3");
			sb.append("&");

			String GetMembertwo = MySocket.PostGet(sb.toString());

			// The error text and null both lead to message 1; any other reply text is passed on as
			// message 3.
			if (GetMembertwo == "NetWork Error" || GetMembertwo == null) {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				// The key must match the one case 3 reads back in handleMessage.
				bun.putString("GetMembertwo", GetMembertwo);
				mes.setData(bun);
				handler.sendMessage(mes);
			}

			super.run();
		}
	}

}
