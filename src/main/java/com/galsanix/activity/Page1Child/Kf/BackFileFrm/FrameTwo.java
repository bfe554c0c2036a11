/*
 * A fragment that asks the server for records in the time range shown by two host-supplied
 * TextViews, lists them, and shows the row count and the sum of their quantities. When its view is
 * created it starts the th1 thread. That thread builds a '&'-separated request, sends it through
 * MySocket.PostGet and posts the reply to handler. handler parses the JSON on the thread it is
 * bound to, fills the list, writes the totals and dismisses the progress dialog. SumRecord and
 * SumConsumption are shared: th1 resets them and handler adds to them. Tapping a row shows its
 * eleven fields as label/value pairs in a dialog.
 */
package com.galsanix.activity.Page1Child.Kf.BackFileFrm;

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
	 * Host activity from the three-argument constructor, used for toasts, adapters and dialogs; it
	 * stays null after the no-argument constructor.
	 */
	private Activity context;
	private ListView listview;
	/**
	 * Root view inflated in onCreateView; findview looks up every child from it, so it must be set
	 * first.
	 */
	View WF;
	private TextView SumNumRecord;
	/**
	 * Row count of the latest reply; th1 sets it back to 0 before each request.
	 */
	private int SumRecord = 0;
	
	private TextView SumNumConsumption;
	/**
	 * Sum of the quantity values that parse as numbers; th1 resets it and handler adds to it row
	 * by row.
	 */
	private double SumConsumption = 0;
	
	/**
	 * Views owned by the host whose text gives the query's start and end time; th1 reads them off
	 * the main thread.
	 */
	private TextView StartTime,EndTime;
	/**
	 * Set in findview after th1 starts; every handler branch dismisses it.
	 */
	private ProgressDialog pr;
	
	public FrameTwo(Activity context, TextView StartTime,TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameTwo() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // attachToRoot is false because the framework adds the returned view to container itself.
		 WF = inflater.inflate(R.layout.kf_backfile_fragment_two, container, false);
		findview();
		return WF;
	}
	
	private void findview() {
		this.listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		
		this.listview.setOnItemClickListener(this);
		
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// th1 sleeps 200 ms before sending, so pr is assigned before handler can run and dismiss
		// it.
		new th1().start();
		
		pr = Dialog.showProgressDialog(context);
	}

	StringBuffer sb;
	/**
	 * Bound to the looper of the thread that constructs the fragment; what 1 means no usable
	 * reply, and what 2 carries the reply text under the key "GetZdjl".
	 */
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
						// An empty adapter removes rows left by an earlier query; layout id 0 is
						// never inflated because there are no items.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						pr.dismiss();
						
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xfxx_jzdh", tmp3.getString("Xfxx_jzdh"));
							map.put("Xfxx_ctbh", tmp3.getString("Xfxx_ctbh"));
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_xmdj", tmp3.getString("Xfxx_xmdj"));
							
							// A value is summed only when TextIsNum accepts it, e.g. "2.0" adds 2
							// and shows "2"; any other text is shown unchanged and adds nothing.
							String s = tmp3.getString("Xfxx_xfsl");
							if(TextIsNum.isNumber(s)){
								double t = Double.parseDouble(s);
								SumConsumption = SumConsumption + t;
								
								map.put("Xfxx_xfsl", doubleTrans2(t));
							}else{
								map.put("Xfxx_xfsl", s);
							}
							
							map.put("Xfxx_tcbz", tmp3.getString("Xfxx_tcbz"));
							map.put("Xfxx_czy", tmp3.getString("Xfxx_czy"));
							map.put("Xfxx_ldsj", tmp3.getString("Xfxx_ldsj"));
							map.put("yyd_mc", tmp3.getString("yyd_mc"));
							map.put("bm_mc", tmp3.getString("bm_mc"));
							
							list.add(map);
							// Holds the number of rows read so far, so 3 rows
							// leave 3 here and show 3.
							SumRecord = i + 1;
						}
						
						// Keys and view ids pair up by position, so this array and the id array
						// must change together; onItemClick reads the same ids in the same order.
						String[] from = { "Xfxx_jzdh", "Xfxx_ctbh", "Xfxx_xmbh", "Xfxx_xmmc",
								"Xfxx_xmdj","Xfxx_xfsl","Xfxx_tcbz","Xfxx_czy","Xfxx_ldsj","yyd_mc","bm_mc" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_backfile_list_two_kf, from, new int[]{
									R.id.Xfxx_jzdh, R.id.Xfxx_ctbh, R.id.Xfxx_xmbh, R.id.Xfxx_xmmc,
									R.id.Xfxx_xmdj, R.id.Xfxx_xfsl,R.id.Xfxx_tcbz,R.id.Xfxx_czy,
									R.id.Xfxx_ldsj,R.id.yyd_mc,R.id.bm_mc});
						if (simada != null) {
							listview.setAdapter(simada);
							// Shows the total with two decimals, e.g. 3 + 1.5 gives "4.50".
							DecimalFormat df = new DecimalFormat("######0.00");   
							SumNumRecord.setText(""+SumRecord);
							SumNumConsumption.setText(df.format(SumConsumption));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					Log.v("looktag", "解析失败:" + e);
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();

				}
				break;
			}
		}

	};
	
	class th1 extends Thread{		
		@Override
		public void run() {
			// Reset before the reply arrives, so each query's totals start from zero instead of
			// adding to the last ones.
			SumRecord = 0;
			SumConsumption = 0;
			
			try {
				sleep(200);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
			// Request: header, start time, end time and type flag, separated by '&'
			sb = new StringBuffer();
			sb.append("GetTspqktj_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Line breaks in the displayed time become spaces, so a time shown on two lines is
			// sent as one.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("1");
			sb.append("&");
			Log.v("looktag", "发送的参数:"+sb.toString());
			String GetZdjl = MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到的参数:"+ GetZdjl);
			// The error text from PostGet and null both send message 1; any other reply goes to
			// the parser as message 2.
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
			// This Thread was built without a Runnable, so super.run() does nothing here.
			super.run();
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int[] to = {R.id.Xfxx_jzdh,
				R.id.Xfxx_ctbh,
				R.id.Xfxx_xmbh,
				R.id.Xfxx_xmmc,
				R.id.Xfxx_xmdj,
				R.id.Xfxx_xfsl,
				R.id.Xfxx_tcbz,
				R.id.Xfxx_czy,
				R.id.Xfxx_ldsj,
				R.id.yyd_mc,
				R.id.bm_mc};
		// Values are read back from the tapped row's views, not from the list data, so the dialog
		// shows exactly what the row displays.
		String[] Tt = new String[to.length];
		
		for(int i=0;i<to.length;i++){
			int j = to[i];
			String tw = ((TextView)view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		
		// Labels and values alternate in one array, label first, in the same order as the ids in
		// to.
		LvItemListenerToDialog.show(context,
				new String[] { "账单号", Tt[0],
					"房间号", Tt[1],
					"项目编码", Tt[2],
					"项目名称", Tt[3],
					"单价", Tt[4],
					"数量", Tt[5],
					"退单原因", Tt[6],
					"操作员", Tt[7],
					"结账时间", Tt[8],
					"工作站点", Tt[9],
					"部门名称", Tt[10]
				});
		
	}
	
	/**
	 * Converts a double to a string, without the decimal part when it is a whole number.
	 * 
	 * @param num - the value to format
	 */
	public static String doubleTrans2(double num) {
		// A whole number rounds to itself, so the difference is 0 and the long cast drops the
		// ".0": 3.0 gives "3", while 2.5 fails the test and gives "2.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
