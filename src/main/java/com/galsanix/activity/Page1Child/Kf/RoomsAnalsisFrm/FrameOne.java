/*
 * Loads a list of grouped rows into a fragment and sums two of its columns. Once the view is
 * inflated with a host activity and two time views, QueryThread builds a GetFwfx_kf request with
 * parameter 0 and passes the reply to the main-thread handler. The handler parses the JSON, fills
 * the ListView through a SimpleAdapter, writes the row count and two sums to the summary
 * TextViews, and dismisses the progress dialog. The thread zeroes the three totals that the
 * handler then adds into, so each query starts from zero. Tapping a row shows its four cells as
 * label/value pairs in a dialog.
 */
package com.galsanix.activity.Page1Child.Kf.RoomsAnalsisFrm;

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
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener{
	View WF;
	private Activity context;
	private ListView listview;
	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	private TextView SumNumPaid0;
	private TextView StartTime;
	private TextView EndTime;
	/**
	 * Totals for the last query. Each QueryThread run resets them to 0, and the handler then fills
	 * them on the main thread.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private double SumPaid0 = 0;
	/**
	 * Progress dialog shown while a query runs. Each handled zt outcome (false, full or true)
	 * dismisses it, and so do case 1 and the catch.
	 */
	private ProgressDialog pr;
	
	
	/**
	 * Supplies the activity used for toasts, adapters and the dialog, plus the two TextViews whose
	 * text bounds the query.
	 */
	public FrameOne(Activity context,TextView StartTime,TextView EndTime){
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameOne() {
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.kf_roomsanalysis_fragment_one, container, false);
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
		new QueryThread().start();//启动线程
		pr = Dialog.showProgressDialog(context);
	}
	
	
	/** 
	 * 子线程
	 */
	StringBuffer sb;
	class QueryThread extends Thread{
		@Override
		public void run() {
			SumRecord=0;
			SumConsumption=0;
			SumPaid0=0;
			try {
				// Waits 200 ms before reading the time views and building the request.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sb = new StringBuffer();
			// Request shape: GetFwfx_kf?, then the HeadPF prefix, the start time, &, the end time,
			// and &0&. A newline inside a time text is sent as a space, so text split over two
			// lines goes out as one line.
			sb.append("GetFwfx_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			// This fragment sends 0 here, while FrameThree sends 2 in the same place.
			sb.append("0");
			sb.append("&");
			Log.v("looktag",sb.toString());
			String GetSJ = MySocket.PostGet(sb.toString());
			Log.v("looktag",String.valueOf(GetSJ));
			// A null reply or the network-error reply goes to case 1. Any other string is passed
			// to case 2 in the bundle under the key GetSJ.
			if(GetSJ!="NetWork Error" && GetSJ!=null){
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetSJ", GetSJ);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);			
			}
			super.run();
		}		
	}

	
	DecimalFormat df = new DecimalFormat("######0.00"); 
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
		    case 1:    //网络出现问题
		    	MyToast.show(context, "网络错误", 1800);
		    	pr.dismiss();
				break;
		    case 2:    //先解析，再套到适配器
		    	// The zt field decides the outcome: false shows a retry toast, full clears the
		    	// list and sets all three summaries to 0, and true builds the rows. A missing key,
		    	// a non-object array entry or malformed JSON lands in the catch.
		    	String jscon=msg.getData().getString("GetSJ");
		    	try {
					JSONObject tmp = new JSONObject(jscon.toString());
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
						for(int i=0;i<tmp2.length();i++){
							Map<String, Object> map = new HashMap<String,Object>();
							 JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							 map.put("xfxx_xmlxmc", tmp3.getString("xfxx_xmlxmc"));
							 String s = tmp3.getString("xfje"); 
							 // A numeric xfje is added to SumConsumption and displayed through
							 // doubleTrans2. A non-numeric value is displayed as it is and left
							 // out of the sum.
							 if(TextIsNum.isNumber(s)){
								 double t = Double.parseDouble(s);
								 SumConsumption += t;
								 map.put("xfje", doubleTrans2(t));
							 }else{
								 map.put("xfje", s);
							 }
							 String s1 = tmp3.getString("xfsl");
							 // Same rule for xfsl, which is summed into SumPaid0.
							 if(TextIsNum.isNumber(s1)){
								 double t = Double.parseDouble(s1);
								 SumPaid0 += t;
								 map.put("xfsl", doubleTrans2(t));
							 }else{
								 map.put("xfsl", s1);
							 }
							 String s2 = tmp3.getString("avgdj");
							 // avgdj is only formatted and never summed. For example, 123.456
							 // shows as 123.46 and 80 shows as 80.00.
							 if(TextIsNum.isNumber(s2)){
								 double t = Double.parseDouble(s2);
								 map.put("avgdj", df.format(t));
							 }else{
								 map.put("avgdj", s2);
							 }
							 list.add(map);
							 // After the loop this equals the number of rows. With an empty Info
							 // array it stays at the 0 set by the thread.
							 SumRecord = i + 1;
						}
						// from and to are matched by position, so each key fills the view at the
						// same index in the row layout.
						String[] from={"xfxx_xmlxmc","xfje","xfsl","avgdj"};	
						int[] to={R.id.xfxx_xmlxmc,R.id.xfje,R.id.xfsl,R.id.avgdj};
						SimpleAdapter simada = new SimpleAdapter(context, list, R.layout.activity_child_roomsanalysis_list_one_kf, from ,to);
						if(simada!=null){
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord+"");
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the four cells from the tapped row in the same order as the adapter's to array,
		// then pairs each with its label for the dialog.
		String[] Tt;
		int[] to = {R.id.xfxx_xmlxmc,R.id.xfje,R.id.xfsl,R.id.avgdj};
		Tt = new String[to.length];
		 for(int i=0;i<to.length;i++){
			 int j = to[i];
			 TextView txt = (TextView) view.findViewById(j);
			 String tw = txt.getText().toString();
			 Tt[i]=tw;
		 }
		LvItemListenerToDialog.show(context, new String[]{"房间类型",Tt[0],"总房价",Tt[1],"总天数",Tt[2],"平均房价",Tt[3]});
	}
	
	
	
	/**
	 * Drops a zero fraction: 12.0 gives 12 and 12.5 gives 12.5. NaN and values beyond the long
	 * range fail the test and print through String.valueOf(double).
	 */
	public static String doubleTrans2(double num) {   
	    if (Math.round(num) - num == 0) {   
	        return String.valueOf((long)num);   
	    }   
	    return String.valueOf(num);   
	}   
}
