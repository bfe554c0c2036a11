/*
 * Shows a date-ranged list of returned bill rows for the KTV back-office screen, together with the
 * row count and the total quantity. findview starts a RecordQueryThread, which builds the request
 * from the two time views and calls MySocket.PostGet off the main thread. The thread posts the
 * reply to handler, which parses the JSON on the looper thread, fills the ListView through a
 * SimpleAdapter and writes the totals. SumRecord and SumConsumption are shared between the thread,
 * which zeroes them, and the handler, which adds to them. Tapping a row reopens its cell texts in
 * a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Ktv.BackFileFrm;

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
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener {

	View rootView; // 根视图
	private ListView listview;
	private TextView SumNumRecord; // 列表总记录数
	private TextView SumNumConsumption; // 列表总消费量
	/**
	 * Assigned in findview only after the query thread has started, and dismissed by every handler
	 * branch that ends a query.
	 */
	private ProgressDialog progressDialog; // 进度提示框

	/**
	 * SumRecord holds the number of parsed rows, which is the shown count.
	 * RecordQueryThread resets both totals before each query.
	 */
	private int SumRecord = 0; // 列表总记录数
	private double SumConsumption = 0; // 列表总消费量
	private Activity context;
	/**
	 * Rebuilt from scratch on each query run, so parameters never pile up between runs.
	 */
	StringBuffer requestUrl;
	
	private TextView StartTime;
	private TextView EndTime;

	//构造函数
	public FrameTwo(Activity context, TextView StartTime, TextView EndTime) {
		super();
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameTwo() {
	}

	// 处理查询结果的Handler
	Handler handler = new Handler() {
		// what=1 means no usable reply and what=2 carries the reply text; each branch ends by
		// dismissing the progress dialog.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 网络错误
			case 1:
				MyToast.show(context, "网络错误", 1800);
				progressDialog.dismiss();
				break;
			// 返回数据
			case 2:
				// The key must match the one RecordQueryThread puts in the Bundle, or this is null
				// and the catch below shows the error toast.
				String jscon = msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The zt field selects the outcome: "false" is a server-side error, "full" is
					// an empty result, and "true" carries rows in Info.
					if (tmp.getString("zt").toString().equals("false")) {
						// 查询异常
						MyToast.show(context, "查询异常,请重试", 1800);
						progressDialog.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						// 查询语句没问题,数据返回为空
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty adapter clears rows left over from an earlier query before both
						// totals show 0.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						progressDialog.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						// 正常查询到数据
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// getString throws when a field is missing, so one incomplete row
							// abandons the whole list and lands in the catch.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							map.put("Xfxx_jzdh", tmp3.getString("Xfxx_jzdh"));

							map.put("Xfxx_ctbh", tmp3.getString("Xfxx_ctbh"));

							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));

							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));

							map.put("Xfxx_xmdj", tmp3.getString("Xfxx_xmdj"));

							// Only numeric quantities are added to the total; for "2", "1.5" and
							// "abc" the total is 3.5 and the cells read "2", "1.5" and "abc".
							String s = tmp3.getString("Xfxx_xfsl");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption += t;
								map.put("Xfxx_xfsl", doubleTrans2(t));
							} else {
								map.put("Xfxx_xfsl", s);
							}

							map.put("Xfxx_tcbz", tmp3.getString("Xfxx_tcbz"));

							map.put("Xfxx_czy", tmp3.getString("Xfxx_czy"));

							map.put("Xfxx_ldsj", tmp3.getString("Xfxx_ldsj"));

							map.put("yyd_mc", tmp3.getString("yyd_mc"));

							map.put("bm_mc", tmp3.getString("bm_mc"));

							list.add(map);
							// This stores a count: three rows leave 3 here.
							SumRecord = i + 1;
						}
						// JSONObject 到 JSONArray
						// {"zt":"true","Info":[JSONObject,JSONObject,JSONObject]}
						String[] from = { "Xfxx_jzdh", "Xfxx_ctbh",
								"Xfxx_xmbh", "Xfxx_xmmc", "Xfxx_xmdj",
								"Xfxx_xfsl", "Xfxx_tcbz", "Xfxx_czy",
								"Xfxx_ldsj", "yyd_mc", "bm_mc" };
						// The from keys and the view ids pair up by position, so each map value
						// lands in the view at the same index.
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_backfile_list_two_kf,
								from, new int[] { R.id.Xfxx_jzdh,
										R.id.Xfxx_ctbh, R.id.Xfxx_xmbh,
										R.id.Xfxx_xmmc, R.id.Xfxx_xmdj,
										R.id.Xfxx_xfsl, R.id.Xfxx_tcbz,
										R.id.Xfxx_czy, R.id.Xfxx_ldsj,
										R.id.yyd_mc, R.id.bm_mc });

						if (simada != null) {
							listview.setAdapter(simada);

							// 统计记录数，总消费量
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
							// The format keeps two decimals, so a total of 3.5 shows as "3.50" and
							// 0 as "0.00".
							SumNumConsumption.setText(df.format(SumConsumption));
						}
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					// 解析失败时提示
					MyToast.show(context, "查询异常,请重试", 1800);
					progressDialog.dismiss();
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ktv_backfile_fragment_two,
				container, false);
		findview();
		return rootView;
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) rootView.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) rootView.findViewById(R.id.sumnum_consumption);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new RecordQueryThread().start();
		progressDialog = Dialog.showProgressDialog(context);
	}
	//listview 单击操作
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ids are read in the adapter's order, so Tt[i] lines up with the i-th label pair in
		// the dialog below; reordering one list means reordering the other.
		int[] to = { R.id.Xfxx_jzdh, R.id.Xfxx_ctbh, R.id.Xfxx_xmbh,
				R.id.Xfxx_xmmc, R.id.Xfxx_xmdj, R.id.Xfxx_xfsl,
				R.id.Xfxx_tcbz, R.id.Xfxx_czy, R.id.Xfxx_ldsj, R.id.yyd_mc,
				R.id.bm_mc };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		LvItemListenerToDialog.show(
				context,
				new String[] { "账单号", Tt[0], "房间号", Tt[1], "项目编码", Tt[2],
						"项目名称", Tt[3], "单价", Tt[4], "数量", Tt[5], "退单原因", Tt[6],
						"操作员", Tt[7], "结账时间", Tt[8], "工作站点", Tt[9], "部门名称",
						Tt[10] });
	}
	//处理double数
	public static String doubleTrans2(double num) {
		// Values with no fractional part lose the ".0": 3.0 rounds to 3, the difference is 0 and
		// "3" is returned, while 2.5 rounds to 3, leaving 0.5, and stays "2.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	//KTV查询线程
	class RecordQueryThread extends Thread {
		@Override
		public void run() {
			SumRecord = 0;
			SumConsumption = 0;
			try {
				// The pause leaves findview time to assign progressDialog after start() returns,
				// since the handler dismisses it.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			requestUrl = new StringBuffer();
			// The request reads GetTspqktj_ktv? + HeadPF text + start + "&" + end + "&1&";
			// newlines in the time views become spaces, so a two-line "date\ntime" is sent as
			// "date time".
			requestUrl.append("GetTspqktj_ktv?");
			requestUrl.append(HeadPF.GetHeadPF());
			requestUrl.append(StartTime.getText().toString().replace("\n"," ")); // 开始时间
			requestUrl.append("&");
			requestUrl.append(EndTime.getText().toString().replace("\n"," ")); // 结束时间
			requestUrl.append("&");
			requestUrl.append("1");
			requestUrl.append("&");
			// 显示发送的参数
			Log.v("looktag", "发送的参数:" + requestUrl.toString());
			// PostGet blocks, which is why it runs on this thread and the result goes back through
			// the handler.
			String GetZdjl = MySocket.PostGet(requestUrl.toString());
			Log.v("looktag", "收到的参数:" + GetZdjl);
			// A reply that passes this check travels under the key the handler reads with what=2;
			// otherwise what=1 only toasts and dismisses the dialog.
			if (GetZdjl != "NetWork Error" && GetZdjl != null) {
				// 返回非空处理
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			} else {
				// 返回空处理
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
}
