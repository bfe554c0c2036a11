/*
 * Fragment that loads a list of records between two chosen times and shows the row count and a
 * summed amount. Once the view is inflated, a background thread builds a request from the start
 * and end time views, posts it with MySocket.PostGet, and sends the reply to a main-thread Handler
 * as message 1 (no usable reply) or 2 (reply text). The handler reads the JSON field "zt" to
 * choose an outcome. For "true" it fills the ListView from the "Info" rows. The thread resets the
 * SumRecord and SumConsumption totals before the handler adds to them. Tapping a row copies its
 * nine shown values into a labelled dialog.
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
import com.galsanix.Util.TextIsNum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameFive extends Fragment implements AdapterView.OnItemClickListener{
	
	private Activity context;
	private ListView listview;
	private TextView StartTime;//开始时间
	private TextView EndTime;//结束时间
	
	private TextView SumNumRecord;//总记录
	private TextView SumNumConsumption;//消费金额
	
	View WF;

	/**
	 * Replaced with a new buffer on each thread run, so no earlier request text carries over.
	 */
	StringBuffer sb;//可重可复用,:)

	/**
	 * Both totals are zeroed by th1 before each request and then increased only by the handler on
	 * the main thread.
	 */
	private int SumRecord=0;
	private double SumConsumption=0.00;
	
	private ProgressDialog pr;//水滴
	/**
	 * The time views belong to the host; their text is read on the background thread when the
	 * query runs, not when the fragment is built.
	 */
	public FrameFive(Activity context,TextView StartTime,TextView EndTime) {
		super();
		this.context=context;
		this.StartTime=StartTime;
		this.EndTime=EndTime;
	}

	/**
	 * Leaves context and the time views null, so findview stops before starting a query.
	 */
	public FrameFive() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 WF=inflater.inflate(R.layout.kf_jichajiluquery_fragment_five, container, false);
	 findview();
		return WF;
	}
	private void findview() {
		listview=(ListView)WF.findViewById(R.id.listveiw);
		SumNumRecord=(TextView)WF.findViewById(R.id.sumnum_record);
		SumNumConsumption=(TextView)WF.findViewById(R.id.sumnum_consumption);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// pr is assigned before any handler message can run: findview runs on the main thread, and
		// the handler's messages are only processed after it returns.
		new th1().start();
		pr=Dialog.showProgressDialog(context);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ids are in the same order as the labels below, so Tt[i] holds the text of view to[i].
		int[] to=new int[]{R.id.jcglxzbz_now,R.id.jcglxzbz_ctbh,R.id.jcglxzbz_yj,R.id.jcglxzbz_rzsj
		   ,R.id.jcglxzbz_xfje,R.id.jcglxzbz_yjcl,R.id.jcglxzbz_ftcl,R.id.jcglxzbz_czy
		   ,R.id.jcglxzbz_bz};
		String[] Tt=new String[to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
		 TextView tv=(TextView)view.findViewById(j);
		 String tw=tv.getText().toString();
		 Tt[i]=tw;
	}
// The array alternates a label and its value, nine pairs in the same order as the ids above.
LvItemListenerToDialog.show(context, new String[]{"操作时间",Tt[0],"房间号",Tt[1],"已交押金",Tt[2],"入住时间",Tt[3]
,"消费金额",Tt[4],"押金处理",Tt[5],"房态处理",Tt[6],"操作员",Tt[7],"备注",Tt[8]});	
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means no usable reply arrived; message 2 carries the reply text under the
			// key "GetSJ".
			switch(msg.what){
			case 1:MyToast.show(context, "网络错误", 1800);pr.dismiss();break;
			case 2:String jscon=msg.getData().getString("GetSJ");
			try{
				JSONObject tmp=new JSONObject(jscon.toString());
				if(tmp.getString("zt").toString().equals("false")){
					MyToast.show(context, "查询异常,请重试", 1800);pr.dismiss();
				}else if(tmp.getString("zt").toString().equals("full")){
					MyToast.show(context, "未查询到数据！", 1800);
					// An adapter with no items clears the rows left from an earlier query.
					listview.setAdapter(new ArrayAdapter(context,0));
					
					SumNumRecord.setText("0");SumNumConsumption.setText("0");
				pr.dismiss();
			}else if(tmp.getString("zt").toString().equals("true")){
				JSONArray tmp2=tmp.getJSONArray("Info");
				ArrayList<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		for(int i=0; i<tmp2.length();i++){
			Map<String,Object> map=new HashMap<String,Object>();
			JSONObject tmp3=(JSONObject)tmp2.opt(i);
			map.put("jcglxzbz_now",tmp3.getString("jcglxzbz_now"));
			map.put("jcglxzbz_ctbh",tmp3.getString("jcglxzbz_ctbh"));
			map.put("jcglxzbz_yj",tmp3.getString("jcglxzbz_yj"));
			map.put("jcglxzbz_rzsj",tmp3.getString("jcglxzbz_rzsj"));
			String s0=tmp3.getString("jcglxzbz_xfje");
			// Only numeric amounts are summed and reformatted; "12.0" adds 12.0 and shows "12",
			// while non-numeric text is shown as it stands and not summed.
			if(TextIsNum.isNumber(s0)){
				double t=Double.parseDouble(s0);
				SumConsumption+=t;
				map.put("jcglxzbz_xfje",doubleTrans2(t));
			}else{
				map.put("jcglxzbz_xfje",s0);
			}
			map.put("jcglxzbz_yjcl",tmp3.getString("jcglxzbz_yjcl"));
			map.put("jcglxzbz_ftcl",tmp3.getString("jcglxzbz_ftcl"));
			map.put("jcglxzbz_czy",tmp3.getString("jcglxzbz_czy"));
			map.put("jcglxzbz_bz",tmp3.getString("jcglxzbz_bz"));
			list.add(map);
			// Holds the number of rows read so far; for example, 3 rows leave 3 here
			// and show 3.
			SumRecord=i+1;
		}
		// SimpleAdapter binds key i to view id i, so this order must match the id array below.
		String[] from=new String[]{"jcglxzbz_now","jcglxzbz_ctbh","jcglxzbz_yj","jcglxzbz_rzsj","jcglxzbz_xfje",
				"jcglxzbz_yjcl","jcglxzbz_ftcl","jcglxzbz_czy","jcglxzbz_bz"};
		SimpleAdapter simada=new SimpleAdapter(context, 
				list, R.layout.activity_child_jichajiluquery_list_five_kf, from,
				new int[]{R.id.jcglxzbz_now,R.id.jcglxzbz_ctbh,R.id.jcglxzbz_yj,R.id.jcglxzbz_rzsj
				   ,R.id.jcglxzbz_xfje,R.id.jcglxzbz_yjcl,R.id.jcglxzbz_ftcl,R.id.jcglxzbz_czy
				   ,R.id.jcglxzbz_bz});
		if(simada!=null){
			listview.setAdapter(simada);
			// The pattern always shows two decimals; a sum of 12.5 shows "12.50" and 0 shows
			// "0.00".
			DecimalFormat df = new DecimalFormat("######0.00");  
			SumNumRecord.setText(SumRecord+"");
			SumNumConsumption.setText(df.format(SumConsumption));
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
			// Zeroed before the request so a repeat query does not add to the previous totals.
			SumRecord=0;SumConsumption=0.00;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}							
			sb=new StringBuffer();
			sb.append("GetJcjlcx_kf?");
			// The request is the path, the HeadPF header, start time, end time and the query type,
			// each followed by "&"; newlines in the time text become spaces.
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("4");//消费查询
			sb.append("&");
			Log.v("looktag", "发送的参数:"+sb.toString());
			String GetSJ=MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到的的参数:"+GetSJ);
			// A null reply or the "NetWork Error" text goes to message 1; anything else is passed
			// on as message 2.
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
	  * Drops the fraction of whole numbers: 12.0 gives "12" because Math.round(12.0) - 12.0 is 0,
	  * while 12.5 gives "12.5".
	  */
	 public static String doubleTrans2(double num) {
	        if (Math.round(num) - num == 0) {
	            return String.valueOf((long) num);
	        }
	        return String.valueOf(num);
	    }
	
}
