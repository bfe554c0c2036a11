/*
 * A fragment that asks the server for one kind of record over a time range and lists the rows with
 * three totals: row count, discount amount and free-of-charge amount. The host's constructor
 * supplies the start and end time views; onCreateView inflates the layout and calls findview,
 * which starts th1 and shows a progress dialog. th1 builds the request off the UI thread and posts
 * either a failure message or the reply text to handler. handler parses the JSON on the looper it
 * was created on and fills the list and totals. th1 zeroes the three totals before each query and
 * handler adds to them.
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
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listview;
	View WF;
	/**
	 * Stays null when the no-argument constructor is used; findview checks this to decide whether
	 * to query.
	 */
	private Activity context;
	private ProgressDialog pr;
	private TextView StartTime;// 开始时间
	private TextView EndTime;// 结束时间
	private TextView SumNumRecord;// 统计条数
	private TextView SumNumConsumption;// 统计消费
	private TextView SumNumPaid0;// 统计免单
	StringBuffer sb;
	/**
	 * The totals are zeroed by th1 on its own thread and then only added to by handler, so each
	 * query's figures start from zero.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private double SumPaid0 = 0;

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
		WF = inflater.inflate(R.layout.kf_jichajiluquery_fragment_one,
				container, false);
		findview();
		return WF;
	}

	private void findview() {
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) WF.findViewById(R.id.sumnum_paid0);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// pr is assigned after the thread starts. The handler dismisses pr, and it can only get a
		// message after th1's 200 ms pause and the network call.
		new th1().start();
		pr = Dialog.showProgressDialog(context);

	}

	class th1 extends Thread {
		@Override
		public void run() {
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			try {
				this.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			sb = new StringBuffer();// 初始化SB
			// The request reads "GetJcjlcx_kf?" + header + start + "&" + end + "&0&". Newlines in
			// the time texts become spaces, so "A\nB" is sent as "A B". The third value is 0 here
			// and 6 in FrameSeven.
			sb.append("GetJcjlcx_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("0");
			sb.append("&");
			String GetSJ = MySocket.PostGet(sb.toString());
			// A usable reply goes to the handler as what=2, with the text under the "GetSJ" key.
			// Any other result sends what=1, which shows the network error toast.
			if (GetSJ != "NetWork Error" && GetSJ != null) {
				// 成功
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetSJ", GetSJ);
				mes.setData(bun);
				handler.sendMessage(mes);
			} else {
				// 网络错误
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:

				String jscon = msg.getData().getString("GetSJ");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// "zt" selects the outcome: "false" shows an error, "full" clears the list and
					// totals, and "true" shows the rows. Any other value leaves the list and the
					// dialog as they are.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						return;
					}
					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An adapter with no items empties any list left from an earlier query.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");

						pr.dismiss();
						return;

					}
					if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// zt没错
						// 解析Info节点下的内容（信息数据）
						for (int i = 0; i < tmp2.length(); i++) {
							// 明细记录数据
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("jcglmd_ctbh", tmp3.getString("jcglmd_ctbh"));
							map.put("jcglmd_now", tmp3.getString("jcglmd_now"));
							map.put("jcglmd_zdh", tmp3.getString("jcglmd_zdh"));
							map.put("jcglmd_yhfa", tmp3.getString("jcglmd_yhfa"));

							// Only numeric amounts are added to the total and reformatted. For
							// example, "12.0" adds 12.0 and shows "12", while a non-numeric text
							// is shown as-is and adds nothing.
							String s0 = tmp3.getString("jcglmd_yhje");
							if (TextIsNum.isNumber(s0)) {
								double t = Double.parseDouble(s0);
								SumConsumption = SumConsumption + t;
								map.put("jcglmd_yhje", doubleTrans2(t));
							} else {
								map.put("jcglmd_yhje", s0);
							}

							String s1 = tmp3.getString("jcglmd_mdje");
							if (TextIsNum.isNumber(s1)) {
								double t = Double.parseDouble(s1);
								SumPaid0 = SumPaid0 + t;
								map.put("jcglmd_mdje", doubleTrans2(t));
							} else {
								map.put("jcglmd_mdje", s1);
							}

							map.put("jcglmd_mdczy", tmp3.getString("jcglmd_mdczy"));
							map.put("jcglmd_czy", tmp3.getString("jcglmd_czy"));
							list.add(map);
							// Holds the number of rows read, which is the shown count, e.g. 3
							// rows give 3 and show 3.
							SumRecord = i + 1;
						}
						// The keys in from and the view ids here are paired by position, so the
						// two arrays must keep the same order.
						String[] from = { "jcglmd_ctbh", "jcglmd_now", "jcglmd_zdh", "jcglmd_yhfa", "jcglmd_yhje", "jcglmd_mdje",
								"jcglmd_mdczy", "jcglmd_czy" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_jichajiluquery_list_one_kf, from, new int[] { R.id.jcglmd_ctbh,
										R.id.jcglmd_now, R.id.jcglmd_zdh, R.id.jcglmd_yhfa, R.id.jcglmd_yhje,
										R.id.jcglmd_mdje, R.id.jcglmd_mdczy, R.id.jcglmd_czy });
						if (simada != null) {
							listview.setAdapter(simada);

							// Totals always show two decimals, e.g. 12.5 becomes "12.50" and 3
							// becomes "3.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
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
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// These ids follow the same order as the adapter's mapping, so Tt[k] lines up with the
		// k-th label below.
		int[] to = { R.id.jcglmd_ctbh, R.id.jcglmd_now, R.id.jcglmd_zdh, R.id.jcglmd_yhfa, R.id.jcglmd_yhje,
				R.id.jcglmd_mdje, R.id.jcglmd_mdczy, R.id.jcglmd_czy };
		String[] Tt = new String[to.length];// 保存当前数据
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		// The dialog gets label and value strings that alternate, one pair per column of the row.
		LvItemListenerToDialog.show(context, new String[] { "房间号", Tt[0], "操作时间", Tt[1], "账单号", Tt[2], "优惠方案",
				Tt[3], "优惠金额", Tt[4], "免单金额", Tt[5], "免单操作员", Tt[6], "结账收银员", Tt[7] });
	}

	/**
	 * A whole number prints without a fraction, e.g. 5.0 gives "5". Any other value keeps Java's
	 * default text, e.g. 5.25 gives "5.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}

		return String.valueOf(num);

	}

}
