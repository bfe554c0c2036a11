/*
 * Fetches a listing for the time range shown in the host's start and end views and displays it
 * with a row count and a quantity total. findview starts a th1 background thread and opens a
 * progress dialog. th1 zeroes the totals, sends the request and posts either the reply or a
 * failure to handler. handler parses the JSON status, builds SimpleAdapter rows, adds quantities
 * into the shared totals and closes the dialog. Tapping a row copies its cells into a detail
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener{
	
	View WF;
	private Activity context;
	private TextView StartTime,EndTime;
	/**
	 * Running totals for the current query: th1 zeroes them and handler adds to them while it
	 * builds rows.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private ListView listview;
	private TextView SumNumRecord,SumNumConsumption;
	private ProgressDialog pr;
	StringBuffer sb;
	
	/**
	 * Use this constructor: th1 reads the stored time views to build the request, and context
	 * serves the dialog, toasts and adapters.
	 */
	public FrameTwo(Activity activity,TextView StartTime,TextView EndTime){
		super();
		this.context = activity;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	/**
	 * Leaves context and the time views null, so findview sends no query for an instance made this
	 * way.
	 */
	public FrameTwo() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.ktv_bargainsales_fragment_two, container, false);
		findview();
		return WF;
	}
	
	private void findview(){
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new th1().start();
		pr = Dialog.showProgressDialog(context);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		
		// The ids are read in the same order as the label pairs below, so Tt[k] must stay matched
		// to the k-th label when the row layout changes.
		int[] to ={R.id.Xfxx_jzdh,R.id.Xfxx_ctbh,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.Xfxx_xmdj,
				R.id.Xfxx_xfsl,R.id.Xfxx_ldsj,R.id.Xfxx_czy};
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		LvItemListenerToDialog.show(context, new String[]{
				"账单号",Tt[0],
				"包间号",Tt[1],
				"项目编码",Tt[2],
				"项目名称",Tt[3],
				"单价(特)",Tt[4],
				"销售数量",Tt[5],
				"结账时间",Tt[6],
				"操作员",Tt[7],
				});

				
	}
	
	/**
	 * Built as a field, so it runs on the Looper of the thread that creates the fragment. what 1
	 * means the request failed; what 2 carries the raw reply under the key GetZdjl.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// zt is matched against three values: false shows an error, full clears the
					// list and totals, and true builds rows from Info.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty ArrayAdapter drops any rows left from an earlier query.
						listview.setAdapter(new ArrayAdapter(context,0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject)tmp2.opt(i);
							map.put("Xfxx_jzdh", tmp3.getString("Xfxx_jzdh"));
							map.put("Xfxx_ctbh", tmp3.getString("Xfxx_ctbh"));
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_xmdj", tmp3.getString("Xfxx_xmdj"));
							String s=tmp3.getString("Xfxx_xfsl");
							// Only numeric quantities count toward the total; any other value is
							// shown as received and adds nothing. For example, 2 and 1.5 give
							// SumConsumption 3.5, which is shown as 3.50.
							if(TextIsNum.isNumber(s)){
								double t=Double.parseDouble(s);
								SumConsumption+=t;
								map.put("Xfxx_xfsl", doubleTrans2(t));
							}else{
								map.put("Xfxx_xfsl", s);
							}
							map.put("Xfxx_ldsj", tmp3.getString("Xfxx_ldsj"));
							map.put("Xfxx_czy", tmp3.getString("Xfxx_czy"));
							list.add(map);
							// SumRecord ends as the number of rows, which is the count that is
							// shown.
							SumRecord = i + 1;
						}
						String[] from = {"Xfxx_jzdh","Xfxx_ctbh","Xfxx_xmbh","Xfxx_xmmc","Xfxx_xmdj","Xfxx_xfsl","Xfxx_ldsj","Xfxx_czy"};
						SimpleAdapter simada = new SimpleAdapter(context, list, R.layout.activity_child_bargainsales_ktv_list_two, from, 
								new int[]{R.id.Xfxx_jzdh,R.id.Xfxx_ctbh,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.Xfxx_xmdj,R.id.Xfxx_xfsl,R.id.Xfxx_ldsj,R.id.Xfxx_czy});
						if(simada!=null){
							listview.setAdapter(simada);
							// Two fixed decimals: 3.5 becomes 3.50 and 0 becomes 0.00.
							DecimalFormat  df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord+"");
							SumNumConsumption.setText(df.format(SumConsumption));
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
	 * 查询
	 *
	 */
	class th1 extends Thread{
		@Override
		public void run() {
			// Zeroed before the reply is posted, so handler starts from zero and an empty Info
			// array shows a count of 0.
			SumRecord = 0;
			SumConsumption = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Request text: the endpoint name, then the HeadPF output, then start time, &, end
			// time, &, the fixed value 1, and a final &. Line breaks in the times become spaces.
			sb = new StringBuffer();
			sb.append("GetTjspxstj_ktv?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("1");
			sb.append("&");
			// Runs on this background thread; the string result goes to handler so that views are
			// only touched on the handler's thread.
			String GetZdjl = MySocket.PostGet(sb.toString());
			if(GetZdjl!="NetWork Error"&&GetZdjl!=null){
				//将返回数据顺给Handler
				Message mes = handler.obtainMessage();
				mes.what=2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				//发信息给主线程，网络错误
				Message mes = handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();
		}
		
	}

	/**
	 * Drops a zero fraction. 4.0 gives 4, but 2.5 stays 2.5, because Math.round(2.5) is 3 and 3 -
	 * 2.5 is not zero.
	 */
	public static String doubleTrans2(double num){ 
		if(Math.round(num)-num==0){
			return String.valueOf((long)num); 
		}
		return String.valueOf(num); 
	}

}
