/*
 * Lists the item rows returned for the date range held by two time views that the host activity
 * owns, with a row count and a quantity total. When the host creates it with those views,
 * onCreateView inflates the layout, and findview binds the views, starts th1 and shows a progress
 * dialog. th1 zeroes the totals, builds and posts the query, and messages the handler. The handler
 * parses the JSON status on the main thread, fills the list and footer, and dismisses the dialog.
 * Tapping a row shows its values in a dialog. A copy built with the no-argument constructor sends
 * no query.
 */
package com.galsanix.activity.Page1Child.Ktv.BackFileFrm;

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
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Null in a copy built with the no-argument constructor; every toast, dialog and adapter below
	 * depends on it.
	 */
	private Activity context;

	// 主页面
	View WF;

	// 进度条
	private ProgressDialog pr;

	// 组件
	private ListView listview;
	private TextView SumNumRecord, SumNumConsumption;// 合计
	private int SumRecord = 0;
	private double SumConsumption = 0d;
	private TextView StartTime, EndTime;

	/**
	 * Keeps references to the host's own time views, so the query reads whatever text they hold
	 * when th1 runs.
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
		// The layout is inflated first because findview looks up every view inside WF.
		WF = inflater.inflate(R.layout.ktv_backfile_fragment_one, container,
				false);
		findview();
		return WF;
	}

	/**
	 * Sends the fragment's only query, once for each view creation.
	 */
	private void findview() {
		listview = (ListView) WF
				.findViewById(R.id.listveiw);// 查询数据表格

		// 统计
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);// 条数
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);// 数量合计
		// 点击事件

		listview.setOnItemClickListener(this);

		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new th1().start();
		pr = Dialog.showProgressDialog(context);

	}

	/**
	 * Holds the request string; each run of th1 replaces it with a new buffer.
	 */
	StringBuffer sb;

	class th1 extends Thread {
		@Override
		public void run() {
			// Zeroing the totals here, before the reply is parsed, keeps sums from an earlier
			// query out of the new footer.
			SumRecord = 0;
			SumConsumption = 0d;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is the method name, the HeadPF prefix, start, "&", end, "&", "0", "&",
			// with line breaks in the times turned into spaces, so it ends in "&".
			sb = new StringBuffer();
			sb.append("GetTspqktj_ktv?");

			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString()
					.replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString()
					.replace("\n", " "));
			sb.append("&");
			// The fixed "0" value is sent in every request made here.
			sb.append("0");
			sb.append("&");
			// 拼接操作

			String GetZdjl = MySocket.PostGet(sb.toString());

			// A null reply and the literal "NetWork Error" both show the network toast instead of
			// being parsed.
			if (GetZdjl == null || GetZdjl.equals("NetWork Error")) {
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

	// 加入到主线程对组件进行调用
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any status other than "false", "full" or "true" matches no branch and leaves the
			// dialog open; parse errors go to the catch.
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				try {
					// 加入到临时jsonobject中
					JSONObject tmp = new JSONObject(jscon.toString());

					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty adapter clears rows left from an earlier query before both
						// footer fields are set to "0".
						listview.setAdapter(new ArrayAdapter(context, 0));// 置空
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");
						// 获取整个json

						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("yyd_mc", tmp3.getString("yyd_mc"));
							map.put("Xfxx_xmlxmc",
									tmp3.getString("Xfxx_xmlxmc"));
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							String t = tmp3.getString("sl");
							// Only numeric sl values reach the total; others appear as received.
							// For example, 2 and 1.5 give a footer of "3.50".
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumConsumption += sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
							}

							list.add(map);
							// This holds the number of rows read, which is the count shown. Four
							// rows display 4.
							SumRecord = i + 1;
						}

						// 转换成数组
						String[] from = new String[] { "yyd_mc",
								"Xfxx_xmlxmc", "Xfxx_xmbh", "Xfxx_xmmc", "sl" };

						// 使用simpleadapter创建适配器
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_backfile_list_one_kf,
								from, new int[] { R.id.yyd_mc,
										R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
										R.id.Xfxx_xmmc, R.id.sl });

						if (simada != null) {
							listview.setAdapter(simada);
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumConsumption.setText(df.format(SumConsumption));
						}

						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)

	{
		// Reads the five cells of the tapped row as displayed, so the dialog matches the list,
		// including trimmed numbers.
		int[] to = { R.id.yyd_mc, R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
				R.id.Xfxx_xmmc, R.id.sl };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		String[] title = { "工作站点", Tt[0], "项目类型", Tt[1], "项目编码", Tt[2],
				"项目名称", Tt[3], "数量", Tt[4] };

		LvItemListenerToDialog.show(context, title);
	}

	/**
	 * Returns a whole value without a decimal part, so 4.0 gives "4", and any other value as Java
	 * prints it, so 0.5 gives "0.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
