/*
 * A fragment that asks the server for records in the time range shown by two host-supplied
 * TextViews, lists them, and shows three totals: the row count, the sum of "sl" and the sum of
 * "yhje". findview starts the th1 thread, which sends a '&'-separated request through
 * MySocket.PostGet and posts the reply to handler. handler parses the JSON, fills a six-column
 * list, writes the totals and dismisses the progress dialog. The three totals are fields that th1
 * resets before each request and handler adds to. Tapping a row shows its six fields as
 * label/value pairs in a dialog.
 */
package com.galsanix.activity.Page1Child.Kf.GiveFileFrm;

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
	 * Host activity from the three-argument constructor; it stays null after the no-argument
	 * constructor, and every toast, adapter and dialog uses it.
	 */
	private Activity context;
	private ListView listview;
	View WF;
	private TextView SumNumRecord;
	private int SumRecord = 0;
	
	private TextView SumNumConsumption;
	/**
	 * Sum of the numeric "sl" values, reset by th1 and added to by handler.
	 */
	private double SumConsumption = 0;
	
	private TextView SumNumPaid0;
	/**
	 * Sum of the numeric "yhje" values, reset by th1 and added to by handler; it is shown through
	 * df.
	 */
	private double SumPaid0 = 0;
	
	/**
	 * Time views owned by the host; th1 reads their text on its own thread.
	 */
	private TextView StartTime,EndTime;
	private ProgressDialog pr;
	
	public FrameOne(Activity context, TextView StartTime,TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameOne() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 WF = inflater.inflate(R.layout.kf_givefile_fragment_one, container, false);
		findview();
		return WF;
	}
	
	private void findview() {
		this.listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) WF.findViewById(R.id.sumnum_paid0);
		
		this.listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// th1 sleeps 200 ms before its request, so pr is set before handler can dismiss it.
		new th1().start();
		
		pr = Dialog.showProgressDialog(context);
	}

	StringBuffer sb;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					
					// "zt" is the query status: false = failed, full = no data, true = data in "Info"
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！"
								, 1800);
						// An empty adapter clears the rows of a previous query; no item view is
						// ever made from layout 0.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						// All three totals read 0 when the reply says there is no data.
						SumNumPaid0.setText("0");
						pr.dismiss();
						
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("yyd_mc", tmp3.getString("yyd_mc"));
							map.put("Xfxx_xmlxmc", tmp3.getString("Xfxx_xmlxmc"));
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							
							// Summed only when TextIsNum accepts it: "5" adds 5 and shows "5", and
							// any other text is shown as is and adds nothing.
							String s0 = tmp3.getString("sl");
							if(TextIsNum.isNumber(s0)){
								double t = Double.parseDouble(s0);
								SumConsumption = SumConsumption + t;
								map.put("sl", doubleTrans2(t));
							}else{
								map.put("sl", s0);
							}
							
							// The amount follows the same rule and feeds SumPaid0 instead.
							String s1 = tmp3.getString("yhje");
							if(TextIsNum.isNumber(s1)){
								double t1 = Double.parseDouble(s1);
								SumPaid0 = SumPaid0 + t1;
								map.put("yhje", doubleTrans2(t1));
							}else{
								map.put("yhje", s1);
							}

							list.add(map);
							// Number of rows read so far, as the label shows, so 4 rows leave 4
							// here and show 4.
							SumRecord = i + 1;
						}
						
						// Keys pair by position with the view ids that follow, and onItemClick and
						// its dialog labels use the same order.
						String[] from = { "yyd_mc", "Xfxx_xmlxmc", "Xfxx_xmbh", "Xfxx_xmmc",
								"sl","yhje" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_givefile_list_one_kf, from, new int[]{
									R.id.yyd_mc, R.id.Xfxx_xmlxmc, R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
									R.id.sl, R.id.yhje});
						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText("" + SumRecord);
							// String concatenation prints the double as is, so a total of 4 shows
							// "4.0".
							SumNumConsumption.setText(""+SumConsumption);
							// df gives two decimals, e.g. 12.5 + 3 shows "15.50".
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

	};
	/**
	 * Declared after handler, but it is only read when a message arrives, and by then it is
	 * initialised.
	 */
	DecimalFormat df = new DecimalFormat("######0.00"); 
	class th1 extends Thread{		
		@Override
		public void run() {
			// All three totals are reset before the request, so a new query does not add to the
			// last one's figures.
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			
			try {
				sleep(200);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
			// Request: header, start time, end time and type flag, separated by '&'
			sb = new StringBuffer();
			sb.append("GetZspqktj_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Line breaks in the displayed times become spaces before they are joined with '&'.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			// Type flag 0 is the last field, ended by '&' like the others.
			sb.append("0");
			sb.append("&");
			String GetZdjl = MySocket.PostGet(sb.toString());
			// PostGet's error text or null sends message 1; anything else goes to the parser as
			// message 2.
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
			// With no Runnable given to this Thread, super.run() has no effect.
			super.run();
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same ids and order as the adapter, so Tt[0..5] lines up with the six dialog labels.
		int[] to = {R.id.yyd_mc,R.id.Xfxx_xmlxmc,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.sl,R.id.yhje};
		String[] Tt = new String[to.length];
		
		for(int i=0;i<to.length;i++){
			int j = to[i];
			String tw = ((TextView)view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		
		LvItemListenerToDialog.show(context,
				new String[] { "工作站点", Tt[0],
					"项目类型", Tt[1],
					"项目编码", Tt[2],
					"项目名称", Tt[3],
					"赠送数量", Tt[4],
					"优惠金额", Tt[5]
				});
		
	}
	
	/**
	 * Converts a double to a string, without the decimal part when it is a whole number.
	 * 
	 * @param num - the value to format
	 */
	public static String doubleTrans2(double num) {
		// Whole values round to themselves: 7.0 shows as "7" and 0.5 as "0.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
