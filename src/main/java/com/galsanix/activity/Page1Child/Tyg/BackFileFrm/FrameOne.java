/*
 * Shows the records that fall between the host's start and end time texts in a list, with a row
 * count and a summed quantity. When the view is built, a worker thread builds a request from a
 * header and the two time texts and sends it through MySocket.PostGet. The reply goes as a message
 * to a Handler, which parses the JSON and fills the ListView and the two totals. SumRecord and
 * SumConsumption are reset by the thread and then filled by the handler. Tapping a row opens a
 * dialog of labelled values read back from that row's views.
 */
package com.galsanix.activity.Page1Child.Tyg.BackFileFrm;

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
	 * Set only by the three-argument constructor, so it stays null when the no-argument
	 * constructor is used.
	 */
	private Activity context;
	private ListView listview;
	private ProgressDialog pr;
	/**
	 * Owned by the host; th1 reads their text when it builds the request, so their contents at
	 * that moment set the range.
	 */
	private TextView StartTime;
	private TextView EndTime;
	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	private int SumRecord = 0;
	private double SumConsumption = 0;
	StringBuffer sb;
	View WF;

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
		WF = inflater.inflate(R.layout.tyg_backfile_fragment_one, container,
				false);
		findview();
		return WF;

	}

	private void findview() {
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// The thread starts before pr is assigned; the 200 ms pause in th1 leaves time for that
		// assignment before a reply can reach the handler, which dismisses pr.
		new th1().start();
		pr = Dialog.showProgressDialog(context);
	}

	class th1 extends Thread {
		public void run() {
			SumRecord = 0;
			SumConsumption = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sb = new StringBuffer();
			sb.append("GetTspqktj_ktv?");
			sb.append(HeadPF.GetHeadPF());
			// A time shown on two lines is sent as one, with its line break turned into a space.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			// The last parameter is 0 here, where FrameTwo sends 1 in an otherwise identical
			// request.
			sb.append("0");
			sb.append("&");
			// Blocks this worker thread. The reply goes to the handler as message 2 under key
			// GetZdjl, and any other result goes as message 1.
			String GetZdjl = MySocket.PostGet(sb.toString());
			if (GetZdjl != "NetWork Error" && GetZdjl != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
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
	 * Created with the fragment, so it runs on the looper of the thread that constructs it. For
	 * message 2, zt selects the branch: false gives an error toast, full clears the list and zeros
	 * both totals, and true builds the rows.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			}
			case 2: {
				String jscon = msg.getData().getString("GetZdjl");
				JSONObject tmp = null;
				try {
					tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						// false 异常
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						// full 未找到数据
						MyToast.show(context, "未查询到数据！", 1800);
						// An adapter with no items empties a list left by an earlier query.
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
							map.put("yyd_mc", tmp3.getString("yyd_mc"));
							// 工作站点
							map.put("Xfxx_xmlxmc", tmp3.getString("Xfxx_xmlxmc"));// 项目类型名称
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));// 项目编号
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));// 项目名称
							String t = tmp3.getString("sl");
							// Only numeric quantities add to the total: for sl values 2, 1.5 and a
							// non-number, the rows show 2, 1.5 and the raw text, and the total
							// reads 3.50.
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumConsumption += sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
								// 数量
							}
							list.add(map);
							// This holds the number of rows read so far, so three rows end at
							// 3 and show as 3.
							SumRecord = i + 1;
						}
						// Keys and view ids pair up by index, so both arrays must keep the same
						// order and length.
						String[] from = { "yyd_mc", "Xfxx_xmlxmc", "Xfxx_xmbh",
								"Xfxx_xmmc", "sl" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_backfile_list_one_kf,
								from, new int[] { R.id.yyd_mc,
										R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
										R.id.Xfxx_xmmc, R.id.sl });
						if (simada != null) {
							listview.setAdapter(simada);
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumConsumption.setText(df
									.format(SumConsumption));
						}
						pr.dismiss();
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}

			}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same ids in the same order as the adapter, so Tt[0] through Tt[4] line up with the
		// labels handed to the dialog.
		int[] to = { R.id.yyd_mc, R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh,
				R.id.Xfxx_xmmc, R.id.sl };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tw = (TextView) view.findViewById(j);
			Tt[i] = tw.getText().toString();
		}
		LvItemListenerToDialog.show(context, new String[] { "工作站点", Tt[0],"项目类型",
				Tt[1], "项目编码", Tt[2], "项目名称", Tt[3],"数量",Tt[4] });
	}
	
	/**
	 * Drops a zero fraction: 3.0 gives "3", while 2.5 differs from its rounded value and stays
	 * "2.5".
	 */
	public static String doubleTrans2(double num) {  
        if (Math.round(num) - num == 0) {  
            return String.valueOf((long) num);  
        }  
        return String.valueOf(num); 
    } 
}
