/*
 * Lists detailed records for the host's start and end time range, eleven fields per row, with a
 * row count and a summed quantity. A worker thread started from findview sends a request made of a
 * header, the two time texts and a fixed flag through MySocket.PostGet. It then hands the reply,
 * or a failure signal, to a Handler. The handler parses the JSON, fills the ListView through a
 * SimpleAdapter and writes both totals, resetting nothing itself because th1 zeroes them first. A
 * row tap gathers the row's eleven texts and shows them as labelled pairs in a dialog.
 */
package com.galsanix.activity.Page1Child.Tyg.BackFileFrm;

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
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Null when the no-argument constructor is used.
	 */
	private Activity context;
	private ProgressDialog pr;
	private TextView StartTime;
	private TextView EndTime;
	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	/**
	 * Written from two threads in turn: zeroed by th1 before the request, then summed by the
	 * handler while it reads rows.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	View WF;
	private ListView listview;
	StringBuffer sb;

	public FrameTwo(Activity context, TextView StartTime, TextView EndTime) {
		super();
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameTwo() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.tyg_backfile_fragment_two, container,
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
		// The worker is started before the dialog is stored in pr; its 200 ms pause gives that
		// assignment time to finish before any handler branch calls pr.dismiss.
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
			// Line breaks in a two-line time text become spaces so the time travels as one
			// parameter.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			// Flag 1 is what sets this request apart from FrameOne's, which sends 0.
			sb.append("1");
			sb.append("&");
			// Both the sent request and the raw reply go to the verbose log under tag looktag.
			Log.v("looktag", "发送的参数:" + sb.toString());
			String GetZdjl = MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到的参数:" + GetZdjl);
			// Any other result, including null, is sent as message 1, which shows a network-error
			// toast.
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
	 * Bound to the looper of the thread that builds the fragment. Message 2's zt field chooses
	 * among an error toast (false), an emptied list with zero totals (full) and a filled list
	 * (true).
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
						// An adapter with no items removes rows left by an earlier query.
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
							map.put("Xfxx_jzdh",tmp3.getString("Xfxx_jzdh"));
							map.put("Xfxx_ctbh",tmp3.getString("Xfxx_ctbh"));
							map.put("Xfxx_xmbh",tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc",tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_xmdj",tmp3.getString("Xfxx_xmdj"));
							String s = tmp3.getString("Xfxx_xfsl");
							// Only numeric quantities reach the total. With Xfxx_xfsl values 4,
							// 0.25 and a non-number, the rows read 4, 0.25 and the raw text, and
							// the total shows 4.25.
							if (TextIsNum.isNumber(s)) {
								double t = Double.parseDouble(s);
								SumConsumption += t;
								map.put("Xfxx_xfsl", doubleTrans2(t));
							} else {
								map.put("Xfxx_xfsl", s);// 消费数量
							}
							map.put("Xfxx_tcbz",tmp3.getString("Xfxx_tcbz"));
							map.put("Xfxx_czy",tmp3.getString("Xfxx_czy"));
							map.put("Xfxx_ldsj",tmp3.getString("Xfxx_ldsj"));
							map.put("yyd_mc",tmp3.getString("yyd_mc"));
							map.put("bm_mc",tmp3.getString("bm_mc"));
							list.add(map);
							// The number of rows read so far is kept, so five rows end at 5
							// and show 5.
							SumRecord = i + 1;
						}
						// Each key feeds the view id at the same index in the array below, so the
						// two stay aligned in order and length.
						String[] from = { "Xfxx_jzdh", "Xfxx_ctbh",
								"Xfxx_xmbh", "Xfxx_xmmc", "Xfxx_xmdj",
								"Xfxx_xfsl", "Xfxx_tcbz", "Xfxx_czy",
								"Xfxx_ldsj", "yyd_mc", "bm_mc" };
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
		// Same eleven ids in the adapter's order; each Tt value is placed after its label in the
		// dialog array, so the labels must follow this order.
		int[] to = { R.id.Xfxx_jzdh, R.id.Xfxx_ctbh, R.id.Xfxx_xmbh,
				R.id.Xfxx_xmmc, R.id.Xfxx_xmdj, R.id.Xfxx_xfsl,
				R.id.Xfxx_tcbz, R.id.Xfxx_czy, R.id.Xfxx_ldsj, R.id.yyd_mc,
				R.id.bm_mc };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tw = (TextView) view.findViewById(j);
			Tt[i] = tw.getText().toString();
		}
		LvItemListenerToDialog.show(context, new String[] { "账单号",
				Tt[0],"场地号",Tt[1],"项目编码",Tt[2],"项目名称",Tt[3],"单价",Tt[4],"数量",Tt[5],"退单原因",Tt[6],"操作员",
				Tt[7],"结账时间",Tt[8],"工作站点",Tt[9],"部门名称",Tt[10]});
	}
	
	/**
	 * Prints whole values without a fraction: -4.0 becomes "-4", while 0.1 differs from its
	 * rounded value and stays "0.1".
	 */
	public static String doubleTrans2(double num) {  
        if (Math.round(num) - num == 0) {  
            return String.valueOf((long) num);  
        }  
        return String.valueOf(num);  
    } 
}
