/*
 * Shows a date-ranged KTV sales summary as a list of items with their sold quantity, plus the row
 * count and the summed quantity. findview starts a MemberQueryThread, which builds the request
 * from the two time views, calls MySocket.PostGet in the background and hands the reply to
 * handler. The handler parses the JSON on the looper thread, binds rows through a SimpleAdapter
 * and writes the totals into two TextViews. SumRecord and SumThesalesamount are zeroed by the
 * thread and added to by the handler. A row tap shows the row's four cell texts in a labelled
 * dialog.
 */
package com.galsanix.activity.Page1Child.Ktv.BargainSalesFrm;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener {

	View rootView;
	/**
	 * Recreated by every query run.
	 */
	StringBuffer requestUrl;

	private ListView listview;
	private TextView SumNumRecord; // 列表总记录数
	private TextView SumNumThesalesamount; // 列表总销售量
	/**
	 * Created right after the query thread starts; each handler outcome dismisses it.
	 */
	private ProgressDialog progressDialog; // 进度提示框
	/**
	 * SumRecord holds the row count, which is the shown count. MemberQueryThread
	 * resets both totals before each query.
	 */
	private int SumRecord = 0; // 列表总记录数
	private double SumThesalesamount = 0; // 列表总销售量
	private Activity context;
	
	private TextView StartTime;
	private TextView EndTime;

	/**
	 * The time views stay live references, so the thread sends whatever range they show when it
	 * runs.
	 */
	public FrameOne(Activity context, TextView StartTime, TextView EndTime) {
		super();
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameOne() {
	}

	Handler handler = new Handler() {
		// what=1 is the network-failure path; what=2 carries the reply under the key
		// "Getmemberzdjl".
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 网络错误
			case 1:
				MyToast.show(context, "网络错误", 1800);
				progressDialog.dismiss();
				break;
			// 返回数据
			case 2:
				// Must match the key MemberQueryThread writes, otherwise this is null and the
				// catch reports a query error.
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// "false" signals a server error, "full" an empty result, and "true" rows
					// under Info.
					if (tmp.getString("zt").toString().equals("false")) {
						// 查询异常
						MyToast.show(context, "查询异常,请重试", 1800);
						progressDialog.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						// 查询语句没问题,数据返回为空
						MyToast.show(context, "未查询到数据！", 1800);
						// Replacing the adapter with an empty one removes rows from an earlier
						// range before the totals reset to 0.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						progressDialog.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						// 正常查询到数据
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Any row missing one of the four fields throws from getString, so
							// nothing is shown and the catch handles it.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							map.put("Xfxx_xmlxmc", tmp3.getString("Xfxx_xmlxmc"));

							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));

							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));

							// Non-numeric quantities are displayed as sent but excluded from the
							// sum; rows "4", "2.5" and "n/a" give 6.5.
							String s = tmp3.getString("sl");
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumThesalesamount += t;
								map.put("sl", doubleTrans2(t));
							} else {
								map.put("sl", s);
							}

							list.add(map);
							// This stores a count: four rows leave 4 here.
							SumRecord = i + 1;
						}
						// JSONObject 到 JSONArray
						// {"zt":"true","Info":[JSONObject,JSONObject,JSONObject]}
						String[] from = { "Xfxx_xmlxmc", "Xfxx_xmbh",
								"Xfxx_xmmc", "sl" };
						// The four keys map by position onto the four view ids of the row layout.
						SimpleAdapter simada = new SimpleAdapter(
								context,
								list,
								R.layout.activity_child_bargainsales_ktv_list_one,
								from, new int[] { R.id.Xfxx_xmlxmc,
										R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
										R.id.sl });

						if (simada != null) {
							listview.setAdapter(simada);

							// 统计记录数，总销售量
							SumNumRecord.setText(String.valueOf(SumRecord));
							// Unlike the back-file total, this uses plain String.valueOf, so 6.0
							// shows as "6.0" and 6.5 as "6.5".
							SumNumThesalesamount.setText(String.valueOf(SumThesalesamount));
						}
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					// 解析失败时提示并关闭进度框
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
		rootView = inflater.inflate(R.layout.ktv_bargainsales_fragment_one,
				container, false);
		findview();
		return rootView;
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.bargainsales_listveiw);
		SumNumRecord = (TextView) rootView
				.findViewById(R.id.bargainsales_sumnum_record);
		SumNumThesalesamount = (TextView) rootView
				.findViewById(R.id.bargainsales_sumnum_thesalesamount);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new MemberQueryThread().start();
		progressDialog = Dialog.showProgressDialog(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same order as the adapter ids, so TT[0]..TT[3] pair with the four labels passed to the
		// dialog.
		int[] to = { R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
				R.id.sl };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		LvItemListenerToDialog.show(context, new String[] { "项目类型", TT[0],
				"项目编码", TT[1], "项目名称", TT[2], "销售数量", TT[3] });
	}

	public static String doubleTrans2(double num) {
		// Whole values print without a decimal part: 4.0 gives "4", while 2.5 gives "2.5" because
		// 3 - 2.5 is not 0.
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	// 销售统计查询线程
	class MemberQueryThread extends Thread {
		@Override
		public void run() {
			SumRecord = 0;
			SumThesalesamount = 0;
			try {
				// Gives findview time to assign progressDialog before a reply can reach the
				// handler.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			requestUrl = new StringBuffer();
			// The request is GetTjspxstj_ktv? + HeadPF text + start + "&" + end + "&0&", with
			// newlines in the time texts turned into spaces.
			requestUrl.append("GetTjspxstj_ktv?");
			requestUrl.append(HeadPF.GetHeadPF());
			requestUrl.append(StartTime.getText().toString().replace("\n"," ")); // 开始时间
			requestUrl.append("&");
			requestUrl.append(EndTime.getText().toString().replace("\n"," ")); // 结束时间
			requestUrl.append("&");
			requestUrl.append("0");
			requestUrl.append("&");
			// PostGet blocks, so it runs here and its result reaches the UI only through the
			// handler.
			String GetMemberZdjl = MySocket.PostGet(requestUrl.toString());
			// Passing replies go to what=2 with the text in the Bundle; the else branch sends
			// what=1, which only toasts and closes the dialog.
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
				// 返回非空处理
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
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
