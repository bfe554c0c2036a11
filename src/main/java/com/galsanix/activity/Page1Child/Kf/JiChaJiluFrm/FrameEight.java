/*
 * Lists log records for a time range taken from the host's start and end time views and shows how
 * many rows came back. Creating the view starts th1, which builds the request, logs it and its
 * reply, and passes the reply to handler as a Message. handler parses the JSON on the handler's
 * looper and binds four columns per row. Tapping a row opens a dialog with the four values.
 */
package com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameEight extends Fragment implements AdapterView.OnItemClickListener{
	private Activity context;//包含本碎片的activity
	
	View WF;//用于fragment的引用
	
    private ListView listview;//listview
    
    private TextView SumNumRecord;//总条目数
    private int SumRecord=0;//总记录数
    
    private TextView StartTime;//记录起始时间的textview
    private TextView EndTime;//记录结束时间的textview

    
    private ProgressDialog pr;//进度条
    
    StringBuffer sb;
	
	// 包含此碎片的context
	public FrameEight(Activity context,TextView Start,TextView End) {
		super();
		this.context = context;
		this.StartTime=Start;
		this.EndTime=End;
	}

	public FrameEight() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.kf_jichajiluquery_fragment_eight, container, false);
		findview();
		return WF;
	}

	// findview and init;
	
	private void findview() {
		listview=(ListView)WF.findViewById(R.id.listveiw);
		SumNumRecord=(TextView)WF.findViewById(R.id.sumnum_record);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		new th1().start();
		pr=Dialog.showProgressDialog(context);
	}

	// click to see more view;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ids are in the order of the four label pairs below.
		int[] to={R.id.LogXx_now,R.id.LogXx_czlx,R.id.LogXx_czy,R.id.LogXx_cznr
		          } ;
		String[] Tt=new String[to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			String tw=((TextView)view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		
		LvItemListenerToDialog.show(context, new String[]{
			"操作时间",Tt[0],
			"操作类型",Tt[1],
			"操作员",Tt[2],
			"操作内容",Tt[3]
		});
	}

	// background thread that queries the records and posts the result to the handler;
	class th1 extends Thread{

		@Override
		public void run() {
			// Reset before sending, so the count shown belongs to this query only.
			SumRecord=0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				sb=new StringBuffer();
				sb.append("GetJcjlcx_kf?");
				sb.append(HeadPF.GetHeadPF());
				// Line breaks in the time text become spaces before they are added to the request.
				sb.append(StartTime.getText().toString().replace("\n", " "));
				sb.append("&");
				sb.append(EndTime.getText().toString().replace("\n", " "));
				sb.append("&");
				sb.append("7");
				sb.append("&");
				// Both the request and the raw reply are written to the log under "looktag".
				Log.v("looktag", "发送的参数:"+sb.toString());
				String GetSJ = MySocket.PostGet(sb.toString());
				Log.v("looktag", "收到的的参数:"+GetSJ);
				// A reply goes to case 2 under the key "GetSJ"; null or the error text goes to
				// case 1.
				if (GetSJ != "NetWork Error"&&GetSJ!=null) {
					Message mes = handler.obtainMessage();
					mes.what = 2;
					Bundle bun = new Bundle();
					bun.putString("GetSJ", GetSJ);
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
		@SuppressLint("HandlerLeak") 
		Handler handler=new Handler(){

			@Override
			public void handleMessage(android.os.Message msg) {
				// "zt" is "false" for a failed query, "full" for no data and "true" when "Info"
				// holds rows.
				switch(msg.what){
				case 1:
					MyToast.show(context,"网络错误",1800);
					pr.dismiss();
					break;
				case 2:
					String jscon=msg.getData().getString("GetSJ");
					try {
						JSONObject tmp = new JSONObject(jscon.toString());
						if(tmp.getString("zt").toString().equals("false")){
							MyToast.show(context,"查询异常,请重试",1800);
							pr.dismiss();
						}else if(tmp.getString("zt").toString().equals("full")){
							MyToast.show(context,"未查询到数据！",1800);
							// An empty adapter removes rows from an earlier query.
							listview.setAdapter(new ArrayAdapter(context,0));
							SumNumRecord.setText("0");
							pr.dismiss();
						}else if(tmp.getString("zt").toString().equals("true")){
							JSONArray tmp2 = tmp.getJSONArray("Info");
							ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							for(int i=0;i<tmp2.length();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject tmp3=(JSONObject) tmp2.opt(i);
								
								// Each of the four keys is read with getString, so a row missing
								// one throws and ends in the catch toast.
								map.put("LogXx_now",tmp3.getString("LogXx_now"));
								map.put("LogXx_czlx",tmp3.getString("LogXx_czlx"));
								map.put("LogXx_czy",tmp3.getString("LogXx_czy"));
								map.put("LogXx_cznr",tmp3.getString("LogXx_cznr"));
								
								list.add(map);
								// Holds the number of rows read, as shown. For example, 4 rows show
								// "4".
								SumRecord=i+1;
							}
							
							String[] from = { 
									"LogXx_now",
									"LogXx_czlx",
									"LogXx_czy",
									"LogXx_cznr",
									};
							int[] to= { 
									R.id.LogXx_now,
									R.id.LogXx_czlx,
									R.id.LogXx_czy,
									R.id.LogXx_cznr
									} ;
							// Keys in from map by position to ids in to, so the two arrays must
							// stay the same length and order.
							SimpleAdapter simada = new SimpleAdapter(
									context,
									list,
									R.layout.activity_child_jichajiluquery_list_eight_kf,
									from,
									to);
							if(simada!=null){	
								listview.setAdapter(simada);
								SumNumRecord.setText(SumRecord+"");
							}
							// The dialog is dismissed after binding the list.
							pr.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.show(context,"查询异常,请重试",1800);
						pr.dismiss();
					}
					break;
				}
			};
		};
		
		/**
		 * Returns whole numbers without ".0", for example 4.0 gives "4" and 1.25 stays "1.25".
		 */
		public static String doubleTrans2(double num) { 
	        if (Math.round(num) - num == 0) { 
	            return String.valueOf((long) num); 
	        } 
	        return String.valueOf(num); 
	    } 
}
