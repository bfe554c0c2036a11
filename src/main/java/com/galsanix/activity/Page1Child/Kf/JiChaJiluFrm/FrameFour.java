/*
 * Fragment that loads a list of records between two chosen times and shows how many rows came
 * back. When the view is inflated, a background thread builds a request from the start and end
 * time views with query type "3", posts it with MySocket.PostGet, and sends the reply to a
 * main-thread Handler. The handler reads the JSON field "zt": "false" shows an error toast, "full"
 * empties the list and count, and "true" binds the four fields of each "Info" row into the
 * ListView. SumRecord is reset by the thread and set by the handler. Tapping a row shows its four
 * values in a labelled dialog.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameFour extends Fragment implements AdapterView.OnItemClickListener{
	
	private Activity context;
	private ListView listview;
	private ProgressDialog pr;//水滴
	private TextView StartTime;//开始时间
	private TextView EndTime;//结束时间
	
	private TextView SumNumRecord;//总记录
	
	/**
	 * Zeroed by th1 before each request and set by the handler from the number of rows read.
	 */
	private int SumRecord=0;
	
	View WF;

	StringBuffer sb;
	
	/**
	 * The time views are owned by the host and read on the background thread when the query runs.
	 */
	public FrameFour(Activity context,TextView StartTime,TextView EndTime) {
		super();
		this.context=context;
		this.StartTime=StartTime;
		this.EndTime=EndTime;
	}

	/**
	 * Leaves context and the time views null, so findview returns before any query starts.
	 */
	public FrameFour() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 WF=inflater.inflate(R.layout.kf_jichajiluquery_fragment_four, container, false);
	 findview();
		return WF;
	}
	private void findview() {
		listview=(ListView)WF.findViewById(R.id.listveiw);
		SumNumRecord=(TextView)WF.findViewById(R.id.sumnum_record);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// pr is set before the handler can run, since handler messages are processed on the main
		// thread only after findview returns.
		new th1().start();
		pr=Dialog.showProgressDialog(context);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same order as the labels below, so Tt[i] holds the text of view to[i].
		int[] to=new int[]{R.id.jcglxzxz_now,R.id.jcglxzxz_ctbh,R.id.jcglxzxz_czy,R.id.jcglxzxz_djfj};
		String[] Tt=new String[to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
		 TextView tv=(TextView)view.findViewById(j);
		 String tw=tv.getText().toString();
		 Tt[i]=tw;
	}
// Label and value alternate, four pairs in id order.
LvItemListenerToDialog.show(context, new String[]{"操作时间",Tt[0],"房间号",Tt[1],"操作员",Tt[2],
		"代结的其它房间",Tt[3]});
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means no usable reply; message 2 carries the reply text under "GetSJ".
			switch(msg.what){
			case 1:MyToast.show(context, "网络错误", 1800);pr.dismiss();break;
			case 2:String jscon=msg.getData().getString("GetSJ");
			try{
				JSONObject tmp=new JSONObject(jscon.toString());
				if(tmp.getString("zt").toString().equals("false")){
					MyToast.show(context, "查询异常,请重试", 1800);pr.dismiss();
				}else if(tmp.getString("zt").toString().equals("full")){
					MyToast.show(context, "未查询到数据！", 1800);
					// An adapter with no items clears rows shown by an earlier query.
					listview.setAdapter(new ArrayAdapter(context,0));
					SumNumRecord.setText("0");
				pr.dismiss();
			}else if(tmp.getString("zt").toString().equals("true")){
				JSONArray tmp2=tmp.getJSONArray("Info");
				ArrayList<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		for(int i=0; i<tmp2.length();i++){
			Map<String,Object> map=new HashMap<String,Object>();
			JSONObject tmp3=(JSONObject)tmp2.opt(i);
			map.put("jcglxzxz_now",tmp3.getString("jcglxzxz_now"));
			map.put("jcglxzxz_ctbh",tmp3.getString("jcglxzxz_ctbh"));
			map.put("jcglxzxz_czy",tmp3.getString("jcglxzxz_czy"));
			map.put("jcglxzxz_djfj",tmp3.getString("jcglxzxz_djfj"));
			list.add(map);
			// Holds the number of rows read so far; for example, 4 rows leave 4 here and show 4.
			SumRecord=i+1;
		}
		// Key i binds to view id i in the adapter below, so both arrays must keep the same order.
		String[] from=new String[]{"jcglxzxz_now","jcglxzxz_ctbh","jcglxzxz_czy","jcglxzxz_djfj"};
		SimpleAdapter simada=new SimpleAdapter(context, 
				list, R.layout.activity_child_jichajiluquery_list_four_kf, from,
				new int[]{R.id.jcglxzxz_now,R.id.jcglxzxz_ctbh,R.id.jcglxzxz_czy,R.id.jcglxzxz_djfj});
		if(simada!=null){
			listview.setAdapter(simada);
			SumNumRecord.setText(SumRecord+"");
		}
			pr.dismiss();
			}
			}catch(Exception e){MyToast.show(context, "查询异常,请重试", 1800);pr.dismiss();}
			break;
			
		}
		}
	};
	class th1 extends Thread{
		@Override
		public void run() {
			// Reset before the request so a repeat query starts counting from zero.
			SumRecord=0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}							
			sb=new StringBuffer();
			sb.append("GetJcjlcx_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Newlines in the time text become spaces; start, end and the type "3" are each
			// followed by "&" after the path and HeadPF header.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("3");
			sb.append("&");
			String GetSJ=MySocket.PostGet(sb.toString());
			// A null reply or the "NetWork Error" text goes to message 1; any other reply is
			// passed on as message 2.
			if(GetSJ!="NetWork Error"&&GetSJ!=null){
				Message mes=handler.obtainMessage();
				mes.what=2;
				Bundle bun=new Bundle();
				bun.putString("GetSJ", GetSJ);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				Message mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	
	 /**
	  * Whole numbers lose their fraction: 7.0 gives "7", 7.25 gives "7.25".
	  */
	 public static String doubleTrans2(double num) {
	        if (Math.round(num) - num == 0) {
	            return String.valueOf((long) num);
	        }
	        return String.valueOf(num);
	    }
	
}
