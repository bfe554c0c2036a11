/*
 * Runs a date-range query against the server and lists the returned records, each with four
 * fields, showing how many rows came back. The flow matches the sibling list screens. onCreate
 * binds the views, and init fills the dates and title from the Intent, then starts the worker
 * thread th1 after a delay. th1 resets the row count, sends the request through MySocket.PostGet
 * and posts the result to the main-thread handler. The handler fills the list from the "Info"
 * array when "zt" is "true". Tapping a row shows its four values in a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Member_Mjsk_Activity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

//	控件声明
	private Activity context;
	private RelativeLayout TheStatusBar;
	private Button Finishbtn;
	private TextView AcitvityTitle;//返回按钮和标题
	private TextView StartTime,EndTime;
	private Button QuickTime,Querybtn;
	private ListView listview;
	private SharedPreferences Shared;
	/**
	 * Only the row count is summarised here; no column is summed.
	 */
	private TextView SumNumRecord;
	
	private ProgressDialog pr;
	/**
	 * Reset by th1 before each request and set by the handler while reading rows. If a "true"
	 * reply has an empty array, it stays 0 and the count shows "0".
	 */
	private int SumRecord=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_mjsk_hy);
		 getSwipeBackLayout().setEdgeTrackingEnabled(1);
		 context=this;
		findview();
		init(); 
	}

private void findview() {
	   Shared=getSharedPreferences("changetheme", Activity.MODE_PRIVATE);
		TheStatusBar=(RelativeLayout)findViewById(R.id.thestatusbar);
		// The theme background is taken from the "changetheme" preferences, the same way as on the
		// other query screens.
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
	
		Finishbtn=(Button)findViewById(R.id.returnbtn);//返回键
		AcitvityTitle=(TextView)findViewById(R.id.title);//标题
		StartTime=(TextView) this.findViewById(R.id.starttime);
		EndTime=(TextView) this.findViewById(R.id.endtime);
		QuickTime=(Button) this.findViewById(R.id.quicktime);
		listview=(ListView) this.findViewById(R.id.listveiw);
		Querybtn=(Button) this.findViewById(R.id.query);
		SumNumRecord=(TextView) this.findViewById(R.id.sumnum_record);

		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		
		}
	
	private void init() {
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
//		设置控件
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		// The 400 ms delay defers the first query until after onCreate returns. The old progress
		// dialog is closed before pr is replaced so the handler dismisses the right one.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new th1().start();
				if (pr != null) pr.dismiss();
				pr=Dialog.showProgressDialog(context);
			}
		}, 400);

}
	
	/**
	 * Created on the main thread, so all view updates from query results happen in handleMessage
	 * and not in th1.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){    
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Member_Mjsk_Activity.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				//查询结果
				String jscon=msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Member_Mjsk_Activity.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Member_Mjsk_Activity.this, "未查询到数据！", 1800);
						pr.dismiss();
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
					}
					else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2=tmp.getJSONArray("Info");
							List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();            
							// Each array element becomes one map keyed by the same names as the
							// layout ids, so SimpleAdapter can bind them by position.
							for (int i = 0; i < tmp2.length(); i++) {                                                                      
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("cust_khbh", tmp3.getString("cust_khbh"));
							map.put("cust_xm", tmp3.getString("cust_xm"));
							map.put("cust_xb", tmp3.getString("cust_xb"));
							map.put("cust_djnow", tmp3.getString("cust_djnow"));
							list.add(map);
							// SumRecord ends at the number of rows read, which is the displayed
							// count. For example, 4 rows end at 4 and show "4".
							SumRecord=i+1;
							}
						 String[] from={"cust_khbh","cust_xm","cust_xb","cust_djnow"};
						 SimpleAdapter simada=new SimpleAdapter(Member_Mjsk_Activity.this, list, R.layout.activity_child_memberquery_mjsk_list_layout_hy, from, new int[]{R.id.cust_khbh,R.id.cust_xm,R.id.cust_xb,R.id.cust_djnow});
						 if (simada!=null) {
							 listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord+"");
						}
							pr.dismiss();
					}
					
				} catch (Exception e) {
					MyToast.show(Member_Mjsk_Activity.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.returnbtn:
			finish();
			break;
		// Sends a new request at once, with no start delay. The progress dialog blocks the screen
		// until the handler dismisses it.
		case R.id.query:
			new th1().start();
			if (pr != null) pr.dismiss();
			pr=Dialog.showProgressDialog(context);
			break;
			
		case R.id.starttime:
			HeadTime.ShowStartAialog(Member_Mjsk_Activity.this,StartTime);
			break;
			
		case R.id.endtime:
			HeadTime.ShowEndAialog(Member_Mjsk_Activity.this,EndTime);
			break;	
			
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(Member_Mjsk_Activity.this,StartTime,EndTime);
			break;
		default:
			break;
		}
	}
	

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Id order must match the labels in the dialog array: member number, name, sex and
		// card-swipe time.
		int[]to={R.id.cust_khbh,R.id.cust_xm,R.id.cust_xb,R.id.cust_djnow};
	    String[] TT=new String[to.length];
		 for(int i=0;i<to.length;i++)
		    	   {
		    	     int j=to[i];
		    	     TT[i]=((TextView)view.findViewById(j)).getText().toString();
		    	   }
		
		  LvItemListenerToDialog.show(Member_Mjsk_Activity.this,new String[]{"会员编号",TT[0],"会员姓名",TT[1],"会员性别",TT[2],"门禁刷卡时间",TT[3]});
	}
	
	/**
	 * Turns whole-valued doubles into integer text, for example 7.0 to "7". Any other value keeps
	 * Java's default text, for example 7.25 to "7.25".
	 */
	static public String doubleTrans2(double num) {
	       if (Math.round(num) - num == 0) {
	           return String.valueOf((long) num);
	       }
	       return String.valueOf(num);
	}
	
	class th1 extends Thread{
		@Override
		public void run() {
			// Cleared here on each request so the handler starts counting from zero, even when the
			// reply has no rows.
			SumRecord=0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is "GetMjskjl?" + the HeadPF prefix + start date + "&" + end date + "&".
			// Line breaks in the date texts are turned into spaces.
			StringBuffer sb=new StringBuffer();
			sb.append("GetMjskjl?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			String GetMemberZdjl=MySocket.PostGet(sb.toString());
			
			// Only this branch sends the reply text on. All other cases send what=1, which shows
			// the network-error toast.
			if (GetMemberZdjl!="NetWork Error"&&GetMemberZdjl!=null) {
				Message mes=handler.obtainMessage();
				mes.what=2;
				Bundle bun= new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else {
				Message mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();
		}
		
	}

}
