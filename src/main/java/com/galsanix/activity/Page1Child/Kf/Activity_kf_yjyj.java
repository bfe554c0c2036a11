/*
 * Shows a room-deposit warning report for a date range. Opening the screen, or tapping query,
 * starts a QueryThread that builds a "GetYjyj_kf?" request from HeadPF's prefix and the two date
 * labels, sends it with MySocket.PostGet, and posts the reply to the handler. The handler runs on
 * the main thread, branches on the JSON "zt" status, fills the list through a SimpleAdapter and
 * writes the row count and three column totals. The thread zeroes SumRecord and SumPaid0-2 and the
 * handler adds to them, so a query must not overlap the next one; a showing progress dialog blocks
 * a new start. Tapping a row opens a labelled dialog with that row's seven texts.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

/*
 *   客房  押金预警类
 * 
 * */
public class Activity_kf_yjyj extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView listview; //ListView组件
	private Activity  context;//上下文
	private Button  Finishbtn,Querybtn,QuickTime;//完成键，查询键，快速时间键
	private RelativeLayout TheStatusBar;
	private TextView AcitvityTitle,StartTime,EndTime,SumNumRecord,SumNumPaid0,SumNumPaid1,SumNumPaid2;
	private ProgressDialog pr=null;//对话框	
	private SharedPreferences Shared;
	@SuppressLint("HandlerLeak")
	/*handler*/
	Handler handler=new Handler(){
		// Message 1 comes from QueryThread when the request fails, and message 2 carries the reply
		// text under the key "Getmemberzdjl".
		public void handleMessage(android.os.Message msg) {            
            switch (msg.what) {
            case 1:
            	MyToast.show(Activity_kf_yjyj.this, "网络错误", 1800);
            	pr.dismiss();
				break;
            case 2:
            	Bundle bundle=msg.getData();
        		String jscon=bundle.getString("Getmemberzdjl");
        		
        		try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// "false" means the query failed, "full" means no rows, and "true" means the
					// rows are in "Info"; any other status changes nothing.
					if(tmp.getString("zt").toString().equals("false")){				
						MyToast.show(Activity_kf_yjyj.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(Activity_kf_yjyj.this, "未查询到数据！", 1800);					
						// An ArrayAdapter with no items and layout 0 clears the previous rows, and
						// the totals are reset to "0" to match.
						listview.setAdapter(new ArrayAdapter<String>(context,0));
    					SumNumRecord.setText("0");
    					SumNumPaid0.setText("0");
    					SumNumPaid1.setText("0");
    					SumNumPaid2.setText("0");			
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2=tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
						for(int i=0;i<tmp2.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject)tmp2.opt(i);
							map.put("ktdjxx_ctbh", tmp3.getString("ktdjxx_ctbh"));
							map.put("Ktdjxx_bkxm", tmp3.getString("Ktdjxx_bkxm"));
							map.put("Ktdjxx_jdsj", tmp3.getString("Ktdjxx_jdsj"));
							// Numeric text is added to its total and shown through doubleTrans2,
							// while other text is shown unchanged and not summed; for example
							// "120.0" adds 120 to SumPaid0 and displays "120". The same rule
							// applies to the consumption and balance columns.
							String s0=tmp3.getString("Ktdjxx_yfk");
							if(TextIsNum.isNumber(s0)){
								double t =Double.parseDouble(s0);
								SumPaid0+=t;
								map.put("Ktdjxx_yfk", doubleTrans2(t));
							}else{
								map.put("Ktdjxx_yfk",  s0);
							}
							String s1=tmp3.getString("Ktdjxx_xfje");
							if(TextIsNum.isNumber(s1)){
								double t1 =Double.parseDouble(s1);
								SumPaid1+=t1;
								map.put("Ktdjxx_xfje", doubleTrans2(t1));
							}else{
								map.put("Ktdjxx_xfje",  s1);
							}
							String s2=tmp3.getString("ye");	
							if(TextIsNum.isNumber(s2)){
								double t2 =Double.parseDouble(s2);
								SumPaid2+=t2;
								map.put("ye", doubleTrans2(t2));
							}else{
								map.put("ye",  s2);
							}
							map.put("Ktdjxx_czy", tmp3.getString("Ktdjxx_czy"));
							list.add(map);
							// After the loop this equals the row count; an empty "Info" array
							// leaves the 0 set by QueryThread.
							SumRecord=i+1;
						}
						// The keys line up one-to-one with the view ids, in the same order that
						// onItemClick uses when it reads a row back.
						String [] from={"ktdjxx_ctbh","Ktdjxx_bkxm","Ktdjxx_jdsj","Ktdjxx_yfk","Ktdjxx_xfje","ye", "Ktdjxx_czy"};
						SimpleAdapter simada=new SimpleAdapter(Activity_kf_yjyj.this,list,R.layout.activity_child_depositearlywaring_kf_list_layout,
								from,new int []{R.id.ktdjxx_ctbh,R.id.Ktdjxx_bkxm,R.id.Ktdjxx_jdsj,R.id.Ktdjxx_yfk,R.id.Ktdjxx_xfje,R.id.ye,R.id.Ktdjxx_czy});
						
						if(simada!=null){
        					listview.setAdapter(simada);  
                            // Totals always show two decimals, so 120 becomes "120.00" and 0.5
                            // becomes "0.50".
                            DecimalFormat df = new DecimalFormat("######0.00");
						    // SumRecord holds the number of rows, which is the count shown. For
						    // example, 3 rows leave 3 and display "3".
						    SumNumRecord.setText(SumRecord+"");
						    SumNumPaid0.setText(df.format(SumPaid0));
						    SumNumPaid1.setText(df.format(SumPaid1));
						    SumNumPaid2.setText(df.format(SumPaid2));
						}
						pr.dismiss();
					}
        			
        		} catch (Exception e) {
        			MyToast.show(Activity_kf_yjyj.this, "查询异常,请重试", 1800);
        			pr.dismiss();
				}        		
        		break;
            }
		};
	};
	/**
	 * These are reset on the worker thread at the start of each query and summed in the handler as
	 * rows are parsed.
	 */
	private int SumRecord=0;								//记录条数
	private double SumPaid0=0,SumPaid1=0,SumPaid2=0;		//押金总额、消费金额、押金余额的合计
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_depositearlywarning_kf);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        context=this;
        findview();
        init();
       
	}
	/**
	 * @Title: findview
	 * @ Description: 找到组件
	 */
	private void findview() {
		// The stored theme in "changetheme" selects the status bar background through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		TheStatusBar=(RelativeLayout)findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button)findViewById(R.id.returnbtn);
		AcitvityTitle=(TextView)findViewById(R.id.title);
		
		StartTime=(TextView)findViewById(R.id.starttime);
		EndTime=(TextView)findViewById(R.id.endtime);
		
		QuickTime=(Button)findViewById(R.id.quicktime);
		listview=(ListView)findViewById(R.id.listveiw);
		Querybtn=(Button)findViewById(R.id.query);
		
		SumNumRecord=(TextView)findViewById(R.id.sumnum_record);
		SumNumPaid0=(TextView)findViewById(R.id.sumnum_paid0);
		SumNumPaid1=(TextView)findViewById(R.id.sumnum_paid1);
		SumNumPaid2=(TextView)findViewById(R.id.sumnum_paid2);
		
		
		// Each listener here routes to onClick, which tells the views apart by id.
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	/**
	 * @Title: init
	 * @ Description: 进行初始设置
	 */
	private void init() {
		// The caller's extras set the two date labels and the title; the query later reads the
		// dates from those labels, not from the intent.
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		
		// The first query runs 400 ms after creation and is skipped if a progress dialog is
		// already showing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(pr!=null&&pr.isShowing()) return;
	        	new QueryThread().start();
	        	pr=Dialog.showProgressDialog(context);
			}       	
        }, 400);
		
	}
	/**
	 * @Title: onClick
	 * @ Description: 监听点击事件 
	 */
	@Override
	public void onClick(View v) {
			switch(v.getId())
			{
			    case R.id.returnbtn:
			    	finish();
			    	break;
			    case R.id.query:
			    	// A showing dialog means a query is in progress, so a second tap is ignored
			    	// until the handler dismisses it.
			    	if(pr!=null&&pr.isShowing()) break;
			    	new QueryThread().start();
			    	pr=Dialog.showProgressDialog(context);
			    	break;
			    case R.id.starttime:
			    	// The HeadTime dialogs write the chosen times back into these labels, which
			    	// the next query reads.
			    	HeadTime.ShowStartAialog(this, StartTime);
			    	break;
			    case R.id.endtime:
			    	HeadTime.ShowEndAialog(this, EndTime);
			    	break;
			    case R.id.quicktime:
			    	HeadTime.QuickTimeDialog(this,StartTime, EndTime);
			    	break;
			    default:
			    	break;
			}
	}
	/**
	 * @Title: onItemClick
	 * @ Description: 监听列表项的单击事件
	 */
	@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This order matches the adapter's mapping, so Tt[0] is the room number and Tt[6] is the
		// registering employee, as labelled below.
		int[] to = new int[]{R.id.ktdjxx_ctbh,R.id.Ktdjxx_bkxm,R.id.Ktdjxx_jdsj,R.id.Ktdjxx_yfk,R.id.Ktdjxx_xfje,R.id.ye,R.id.Ktdjxx_czy};
		String [] Tt=new String [to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			String tw=((TextView)view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		LvItemListenerToDialog.show(context,new String []{"房间号",Tt[0],"客人姓名",Tt[1],"进店时间",Tt[2],"押金总额",Tt[3],"消费金额",Tt[4],"押金余额",Tt[5],"登记员工",Tt[6]});
	}
	/**
     * @Title doubleTrans2
     * @Description 整数值去掉小数部分显示，否则按原值显示，例如1.0 -> 1
     * @param num
     * @return String
     */
    public static String doubleTrans2(double num){
        
        // Math.round returns a long, and a zero difference means the value is whole; for example
        // 3.0 returns "3", while 2.5 returns "2.5".
        if(Math.round(num)-num==0){
            return String.valueOf((long)num);
        }
        return String.valueOf(num);
    }
	/**
	 * @ClassName: QueryThread 
	 * @Description: 在主页进行查询的线程
	 */
	class QueryThread extends Thread{
		public void run(){
			// The totals are cleared here, before the request, so each result is summed from zero.
			SumRecord=0;
			SumPaid0=0;SumPaid1=0;SumPaid2=0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				StringBuffer sb=new StringBuffer();
				// The request text is "GetYjyj_kf?", then the HeadPF prefix, then the start time,
				// "&" and the end time, with newlines in the labels turned into spaces.
				sb.append("GetYjyj_kf?");
				sb.append(HeadPF.GetHeadPF());
				
				sb.append(StartTime.getText().toString().replace("\n", " "));
				sb.append("&");
				sb.append(EndTime.getText().toString().replace("\n", " "));
				
				
				Log.v("looktag","查看发送参数:"+sb.toString());
				String GetMemberZdjl = MySocket.PostGet(sb.toString());
				Log.v("looktag","查看返回参数:"+GetMemberZdjl);
				// A reply that passes this check goes to the handler as message 2; otherwise
				// message 1 reports a network error.
				if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
					Message mes = handler.obtainMessage();
					mes.what = 2;
					Bundle bun=new Bundle();
					bun.putString("Getmemberzdjl", GetMemberZdjl);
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
	
}
