/*
 * Queries the server for a time range and lists the returned items with a row count and two
 * totals, one for quantities and one for amounts. findview starts a th1 background thread and a
 * progress dialog. th1 clears the three totals, builds the request from the host's time views and
 * posts the reply or a failure to handler. handler checks the JSON status, turns each Info element
 * into a row, sums the numeric fields and closes the dialog. A row tap shows its six cells in a
 * detail dialog.
 */
package com.galsanix.activity.Page1Child.Ktv.GiveFileFrm;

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
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener{
	
	View WF;
	private Activity context;
	private TextView StartTime,EndTime;
	private int SumRecord = 0;
	private double SumConsumption = 0;
	/**
	 * Sum of the numeric yhje values. It is shown with two decimals, while the sl total is shown
	 * by plain concatenation.
	 */
	private double SumPaid0 = 0;
	private ListView listview;
	private TextView SumNumRecord,SumNumConsumption,SumNumPaid0;
	private ProgressDialog pr;
	StringBuffer sb;
	
	/**
	 * Required for a working instance: the time views feed th1's request, and the Activity is used
	 * for dialogs, toasts and adapters.
	 */
	public FrameOne(Activity activity,TextView StartTime,TextView EndTime){
		super();
		this.context = activity;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	/**
	 * context stays null here, so findview returns before starting a query.
	 */
	public FrameOne() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.ktv_givefile_fragment_one, container, false);
		findview();
		return WF;
	}
	
	private void findview(){
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) WF.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) WF.findViewById(R.id.sumnum_paid0);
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
		
		
		// Order must match the six label pairs passed below; Tt[k] is shown next to the k-th
		// label.
		int[] to ={R.id.yyd_mc,R.id.Xfxx_xmlxmc,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.sl,R.id.yhje};
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		LvItemListenerToDialog.show(context, new String[]{
				"工作站点",Tt[0],
				"项目类型",Tt[1],
				"项目编码",Tt[2],
				"项目名称",Tt[3],
				"赠送数量",Tt[4],
				"优惠金额",Tt[5],
				});

				
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment. Message 1 reports a failed
	 * request; message 2 holds the reply string under GetZdjl.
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
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context,0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject)tmp2.opt(i);
							map.put("yyd_mc", tmp3.getString("yyd_mc"));
							map.put("Xfxx_xmlxmc", tmp3.getString("Xfxx_xmlxmc"));
							map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							String s0=tmp3.getString("sl");
							// A numeric sl adds to SumConsumption; anything else is displayed
							// unchanged and skipped in the sum.
							if(TextIsNum.isNumber(s0)){
								double t=Double.parseDouble(s0);
								SumConsumption+=t;
								map.put("sl", doubleTrans2(t));
							}else{
								map.put("sl", s0);
							}
							String s1=tmp3.getString("yhje");
							// Same rule for yhje: for example, values 10 and 5.5 make SumPaid0
							// 15.5, which is shown as 15.50.
							if(TextIsNum.isNumber(s1)){
								double t=Double.parseDouble(s1);
								SumPaid0+=t;
								map.put("yhje", doubleTrans2(t));
							}else{
								map.put("yhje", s1);
							}
							list.add(map);
							// SumRecord ends as the number of rows, which is the count that is
							// shown.
							SumRecord = i + 1;
						}
						String[] from = {"yyd_mc","Xfxx_xmlxmc","Xfxx_xmbh","Xfxx_xmmc","sl","yhje"};
						SimpleAdapter simada = new SimpleAdapter(context, list, R.layout.activity_child_givefile_list_one_ktv, from, 
								new int[]{R.id.yyd_mc,R.id.Xfxx_xmlxmc,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.sl,R.id.yhje});
						if(simada!=null){
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord+"");
							// Concatenating a double prints a whole total as 3.0, while
							// doubleTrans2 prints the row value as 3.
							SumNumConsumption.setText((SumConsumption)+"");
							// df is declared below handler, but field initializers run at
							// construction, so it is set before any message arrives.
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
	 * Always two decimals, with at least one integer digit: 0.5 prints as 0.50.
	 */
	DecimalFormat df=new DecimalFormat("######0.00");
	/**
	 * 查询
	 *
	 */
	class th1 extends Thread{
		@Override
		public void run() {
			// Reset before posting, so handler adds only this reply's values and an empty Info
			// shows zeros.
			SumRecord = 0;
			SumConsumption = 0;
			SumPaid0 = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Builds endpoint name + HeadPF output + start time & end time & 0 &, with line breaks
			// in the times turned into spaces.
			sb = new StringBuffer();
			sb.append("GetZspqktj_ktv?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("0");
			sb.append("&");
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
	 * Whole values lose the .0: -2.0 gives -2 and 7.0 gives 7; 1.25 stays 1.25 because
	 * Math.round(1.25) is 1, which differs from 1.25.
	 */
	public static String doubleTrans2(double num){ 
		if(Math.round(num)-num==0){
			return String.valueOf((long)num); 
		}
		return String.valueOf(num); 
	}
	
}
