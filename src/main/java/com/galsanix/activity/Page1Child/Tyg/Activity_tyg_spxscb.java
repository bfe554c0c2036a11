/*
 * Shows a per-item sales and cost summary for a date range, fetched from a server and listed with
 * column totals. On creation it binds the views, fills the range and title from the launching
 * intent, and schedules a first query; the query button repeats it. Each query runs on a
 * QueryThread that posts the raw reply to the handler. The handler parses the JSON on the main
 * thread, fills the list through a SimpleAdapter and writes the totals kept in the SumRecord
 * fields. Tapping a row opens a dialog listing that row's ten values with labels.
 */
package com.galsanix.activity.Page1Child.Tyg;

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
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for its buttons, the two time fields and row taps, so onClick
 * tells clicks apart by view id.
 */
public class Activity_tyg_spxscb extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**=================================================================================================================*/
	/**汇总数值*/
	private int	SumRecord = 0;
	/**
	 * These are running sums of the numeric sl, cb, xs and ml fields, in that order. handleMessage
	 * zeroes them before each parse, so totals never carry over between queries.
	 */
	private double SumRecord0=0;
	private double SumRecord1=0;
	private double SumRecord2=0;
	private double SumRecord3=0;
	
	/**上下文标记*/
	Activity context;
	
	/**状态栏*/
	private RelativeLayout TheStatusBar;	
	SharedPreferences Shared;
	
	/**返回按钮*/
	private Button Finishbtn;
	
	/**活动标题*/
	private TextView	AcitvityTitle;
	
	/**查询设置**/	
	private TextView	StartTime;	
	private TextView	EndTime;
	private Button		QuickTime;
	private ListView	listview;
	private Button		Querybtn;
	
	/**结果汇总**/
	private TextView	SumNumRecord;
	private TextView	SumNumRecord0;
	private TextView	SumNumRecord1;
	private TextView	SumNumRecord2;
	private TextView	SumNumRecord3;
	
	/**
	 * The progress dialog shows while a query runs. The handler dismisses it on a network error,
	 * on a false, full or true status, and on a parse failure.
	 */
	private ProgressDialog pr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_commoditysalescost_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();
		init();
		
	}

	
	/*============================================================================*/
	
	
	private void findview() {

		// The theme stored in the changetheme preferences picks the status bar background.
		Shared = this.getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout)findViewById(R.id.commoditysales_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		
		Finishbtn = (Button)findViewById(R.id.commoditysales_returnbtn);
		AcitvityTitle = (TextView)findViewById(R.id.commoditysales_title);
		
		StartTime = (TextView)findViewById(R.id.commoditysales_starttime);
		EndTime = (TextView)findViewById(R.id.commoditysales_endtime);
		QuickTime = (Button)findViewById(R.id.commoditysales_quicktime);
		listview =  (ListView)findViewById(R.id.commoditysales_listveiw);
		Querybtn = (Button)findViewById(R.id.commoditysales_query);
		
		SumNumRecord = (TextView)findViewById(R.id.commoditysales_sumnum_record);
		SumNumRecord0 = (TextView)findViewById(R.id.commoditysales_sumnum_record0);
		SumNumRecord1 = (TextView)findViewById(R.id.commoditysales_sumnum_record1);
		SumNumRecord2 = (TextView)findViewById(R.id.commoditysales_sumnum_record2);
		SumNumRecord3 = (TextView)findViewById(R.id.commoditysales_sumnum_record3);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);

			
	}
	
	
	private void init() {
		
		Intent it = getIntent();
		
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		
		// The first query waits 400 ms after creation, and QueryThread then sleeps a further 200
		// ms. The thread starts before pr is assigned, but the reply is handled on this same main
		// thread. So handleMessage cannot run until this Runnable has set pr.
		handler.postDelayed(new Runnable() {//*重要：延迟操作
			
			@Override
			public void run() {			
				new QueryThread().start();
				if(pr!=null){pr.dismiss();}
				pr = Dialog.showProgressDialog(context);
								
			}
		}, 400);
		
	}
	

	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.commoditysales_returnbtn:
			finish();
			break;
		case R.id.commoditysales_query:
			
			new QueryThread().start();
			// Any dialog still open from an earlier query is dismissed first, so progress dialogs
			// do not stack.
			if(pr!=null){pr.dismiss();}
			pr=Dialog.showProgressDialog(Activity_tyg_spxscb.this);
			
			break;
		case R.id.commoditysales_starttime:
			
			HeadTime.ShowStartAialog(Activity_tyg_spxscb.this,StartTime);
			
			break;
		case R.id.commoditysales_endtime:
			
			HeadTime.ShowEndAialog(Activity_tyg_spxscb.this,EndTime);
			
			break;
		case R.id.commoditysales_quicktime:
			
			HeadTime.QuickTimeDialog(Activity_tyg_spxscb.this,StartTime,EndTime);

			break;
		}
	}
	
	
	/** 
	* 列表单击事件
	*/  
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		
		/**提取TextView*/
		int[] to = {R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.Xfxx_dw,R.id.dwcb,R.id.dj,R.id.sl,R.id.cb,R.id.xs,R.id.ml,R.id.mll};
		// The ids are read in the same order as the adapter's to-array, so TT[k] is column k of
		// the tapped row. For example, TT[5] is the formatted sales quantity.
		String[] TT  = new String[to.length];
					
		for(int i=0;i<to.length;i++){
					
			int j=to[i];	
			TT[i] = ((TextView)view.findViewById(j)).getText().toString();
				
		}
		
		// The array alternates label and value, ten pairs in all, pairing each label with the
		// matching TT entry.
		LvItemListenerToDialog.show(Activity_tyg_spxscb.this, new String[]{"项目编码",TT[0],"项目名称",TT[1],
								"单位",TT[2],"平均成本",TT[3],"平均售价",TT[4],"销售数量",TT[5],"销售成本",TT[6],"销售额",TT[7],"毛利",TT[8],"毛利率",TT[9]});


	}
	
	/**Handle*/
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A what of 1 means the request failed. A what of 2 carries the raw reply text under
			// the same key QueryThread used.
			switch(msg.what){
			case 1:
				
				/**网络错误*/
				MyToast.show(Activity_tyg_spxscb.this, "网络错误", 1800);
				pr.dismiss();
				
				break;
			case 2:
										
				/*解析jason*/
				String jscon = msg.getData().getString("Getmemberzdjl");
		
			    try {
					
					JSONObject tmp = new JSONObject(jscon.toString());
					
					// The zt field picks the outcome: false shows an error, full means no rows and
					// clears the list and totals, and true parses the Info rows.
					if(tmp.getString("zt").toString().equals("false")){
						
						MyToast.show(Activity_tyg_spxscb.this, "查询异常,请重试", 1800);
						pr.dismiss();
						 
					}else if(tmp.getString("zt").toString().equals("full")){
						
						MyToast.show(Activity_tyg_spxscb.this, "未查询到数据！", 1800);
						
					    /*设置适配器*/
					    listview.setAdapter(new ArrayAdapter<String>(context, 0));

					    /**上方总记录重置*/
						SumNumRecord.setText("0");
						SumNumRecord0.setText("0");
						SumNumRecord1.setText("0");
						SumNumRecord2.setText("0");
						SumNumRecord3.setText("0");
					    
						pr.dismiss();
						
					}else if(tmp.getString("zt").toString().equals("true")){
						
					/*====================汇总初始化============================*/
					SumRecord = 0;
					SumRecord0 = 0;
					SumRecord1 = 0;
					SumRecord2 = 0;
					SumRecord3 = 0;
					
					JSONArray tmp2 = tmp.getJSONArray("Info");
					
					ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
									
					for(int i=0;i<tmp2.length();i++){
						
						Map<String, Object> map = new HashMap<String, Object>();
				        // A missing key makes getString throw, which drops to the catch below. The
				        // list and the shown totals then keep their previous content.
				        JSONObject tmp3 = (JSONObject) tmp2.opt(i);
				        
				        /*添加列表*/
				        map.put("Xfxx_xmbh",tmp3.getString("Xfxx_xmbh"));
				        map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
				        map.put("Xfxx_dw", tmp3.getString("Xfxx_dw"));
				        map.put("dwcb", tmp3.getString("dwcb"));
				        map.put("dj", tmp3.getString("dj"));
				        
				        String t = tmp3.getString("sl");
				        // Only values TextIsNum accepts are summed and reformatted; other values
				        // are shown as received and left out of the total. For example, sl values
				        // 2 and 1.5 give SumRecord0 = 3.5 and cells "2" and "1.5".
				        if(TextIsNum.isNumber(t)){
					   		 double sl = Double.parseDouble(t);
					   		 SumRecord0+=sl;
					   		 map.put("sl",Activity_tyg_spxscb.doubleTrans2(sl));
					   	 }else{
					   		 map.put("sl",t);
					   	 } 
				        
				       String t1 = tmp3.getString("cb");
			   		   if(TextIsNum.isNumber(t1)){
				   		 double cb = Double.parseDouble(t1);
				   		 SumRecord1+=cb;
				   		 map.put("cb",Activity_tyg_spxscb.doubleTrans2(cb));
				   	   }else{
					   		 map.put("cb",t1);
					   	   }  	
						   
					   String t2 = tmp3.getString("xs");
				       if(TextIsNum.isNumber(t2)){
					   		 double xfje = Double.parseDouble(t2);
					   		 SumRecord2+=xfje;
					   		 map.put("xs",Activity_tyg_spxscb.doubleTrans2(xfje));
					   }else{
					   		 map.put("xs",t2);
					   } 
				        
				       String t3 = tmp3.getString("ml");
				       if(TextIsNum.isNumber(t3)){
				   		 double ml = Double.parseDouble(t3);
				   		 SumRecord3+=ml;
				   		 map.put("ml",Activity_tyg_spxscb.doubleTrans2(ml));
				   	   }else{
				   		 map.put("ml",t3);
				   	   } 		                
				       
				        // mll, like the first five fields, is shown as received, with no parsing
				        // and no sum.
				        map.put("mll", tmp3.getString("mll"));
				       
				        list.add(map);	
				        // With an empty Info array the loop never runs, and SumRecord keeps the
				        // zero set above.
				        SumRecord=i+1;
				    }
					
				    String[] from = new String[]{"Xfxx_xmbh","Xfxx_xmmc","Xfxx_dw","dwcb","dj","sl","cb","xs","ml","mll"};//列表填充数据来源
				    SimpleAdapter simada=new SimpleAdapter(Activity_tyg_spxscb.this, list, R.layout.activity_child_commoditysalescost_tyg_list_layout, from,new int[]{R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.Xfxx_dw,R.id.dwcb,R.id.dj,R.id.sl,R.id.cb,R.id.xs,R.id.ml,R.id.mll});
				    
				    if(simada != null){
						
					    /*设置适配器*/
						listview.setAdapter(simada);		
						
						/**上方总记录初始化*/
						DecimalFormat df = new DecimalFormat("######0.00"); 
						// SumRecord holds the number of parsed rows, so the count shown is that
						// number. For example, five rows leave SumRecord at 5 and display "5".
						SumNumRecord.setText(String.valueOf(SumRecord));
						// The quantity total uses String.valueOf rather than df, so a sum of 3
						// shows as 3.0. The other totals get two decimals, so 10.5 shows as 10.50.
						SumNumRecord0.setText(String.valueOf(SumRecord0));
						SumNumRecord1.setText(df.format(SumRecord1));
						SumNumRecord2.setText(df.format(SumRecord2));
						SumNumRecord3.setText(df.format(SumRecord3));
						
					}
				    
				 	if(pr!=null){pr.dismiss();}
				 	
				}
					
				} catch (Exception e) {
					MyToast.show(Activity_tyg_spxscb.this, "查询异常,请重试", 1800);
					if(pr!=null){pr.dismiss();}
				}

			}
		}
		
	};
	
	class QueryThread extends Thread{

		@Override
		public void run() {
			
			/*====================汇总在handleMessage中初始化============================*/
			
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			/*查询*/
		    String GetMemberZdjl = MySocket.PostGet("GetSpxscbtj_tyg?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n"," ")+"&"+EndTime.getText().toString().replace("\n"," "));
			// A failed request posts what 1. Any other reply is forwarded unparsed, so all JSON
			// work happens in the handler on the main thread.
			if(GetMemberZdjl ==  "NetWork Error" || GetMemberZdjl == null){
				/**网络错误提示*/
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);			
			}else{
				 Message mes = handler.obtainMessage();
				 mes.what = 2;
				 Bundle bun = new Bundle();
				 // The key must match the one handleMessage reads in case 2, or the reply text
				 // comes back null and parsing falls to the catch.
				 bun.putString("Getmemberzdjl", GetMemberZdjl);
				 mes.setData(bun);
				 handler.sendMessage(mes);
			 }
			
			super.run();
		}
	}

	
	
	/**
	 * 转为String，整数值不带小数
	 */
	public static String doubleTrans2(double num) {
		// A whole number prints without a fraction, and anything else keeps its String.valueOf
		// form: 4.0 gives "4" and 2.5 gives "2.5". Math.round saturates beyond the long range, so
		// 1e19 is not treated as whole and gives "1.0E19".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	
	
}
