/*
 * Runs a date-range query against the server and shows each returned record in a list, with a row
 * count and two summed columns below it. onCreate binds the views, then init fills the dates and
 * title from the Intent and schedules the first query. The worker thread th1 reads the two date
 * texts, sends the request through MySocket.PostGet and hands the reply to the main-thread
 * handler. The handler decides what to show from the reply's "zt" value: the error toast, an empty
 * result, or the rows and totals. Tapping a row opens a dialog that lists that row's fields with
 * labels.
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
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Member_Jthtj_Activity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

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
	 * Summary views below the list, filled only by the handler: row count, sum of spjh_sl and sum
	 * of spjh_zje.
	 */
	private TextView SumNumRecord,SumNumThesalesamount,SumNumThesalesamount0;
	
	private ProgressDialog pr;
	/**
	 * Running totals written only inside handleMessage on the main thread, so the worker thread
	 * never touches them.
	 */
	private int SumRecord=0;
	private double SumThesalesamount=0,SumThesalesamount0=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_jthtj_hy);
		 getSwipeBackLayout().setEdgeTrackingEnabled(1);
		 context=this;
		findview();
		init(); 
	}

private void findview() {
	   Shared=getSharedPreferences("changetheme", Activity.MODE_PRIVATE);
		TheStatusBar=(RelativeLayout)findViewById(R.id.thestatusbar);
		// The status bar background comes from the "changetheme" preferences through
		// SettingThemeActivity.layoutsetbg, so it follows the theme picked elsewhere.
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
	
		Finishbtn=(Button)findViewById(R.id.returnbtn);//返回键
		AcitvityTitle=(TextView)findViewById(R.id.title);//标题
		StartTime=(TextView) this.findViewById(R.id.starttime);
		EndTime=(TextView) this.findViewById(R.id.endtime);
		QuickTime=(Button) this.findViewById(R.id.quicktime);
		listview=(ListView) this.findViewById(R.id.listveiw);
		Querybtn=(Button) this.findViewById(R.id.query);
		SumNumRecord=(TextView) this.findViewById(R.id.sumnum_record);
		SumNumThesalesamount=(TextView) this.findViewById(R.id.sumnum_thesalesamount);
		SumNumThesalesamount0=(TextView) this.findViewById(R.id.sumnum_thesalesamount0);
		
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

		// The first query starts 400 ms after init. Any progress dialog still showing is dismissed
		// before a new one is stored in pr, because every handler branch dismisses only the
		// current pr.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new th1().start();
				if(pr!=null)pr.dismiss();
				pr=Dialog.showProgressDialog(context);
			}
		}, 400);

}
	
	/**
	 * Built as a field initializer, so it is bound to the main thread's looper and handleMessage
	 * may update views. what=1 means no usable reply, and what=2 carries the reply text under the
	 * key "Getmemberzdjl".
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){    
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Member_Jthtj_Activity.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				//查询结果
				String jscon=msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// "zt" chooses the outcome: "false" is a server-side failure, "full" means no
					// rows, and "true" brings the "Info" array. Any other value leaves the screen
					// as it is and the progress dialog open.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Member_Jthtj_Activity.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Member_Jthtj_Activity.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears the rows of an earlier query, and the three
						// totals are reset to "0" so they match the empty list.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumThesalesamount0.setText("0");
						pr.dismiss();
					}
					else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2=tmp.getJSONArray("Info");
						// Totals are cleared before each reply is summed so a second query doesn't
						// add onto the first one's sums.
						SumRecord=0;
						SumThesalesamount=0;
						SumThesalesamount0=0;
							List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();            
							for (int i = 0; i < tmp2.length(); i++) {                                                                      
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("spjh_time", tmp3.getString("spjh_time"));
							map.put("spjh_lx", tmp3.getString("spjh_lx"));
							map.put("spjh_bh", tmp3.getString("spjh_bh"));
							map.put("spjh_mc", tmp3.getString("spjh_mc"));
							map.put("spjh_dw", tmp3.getString("spjh_dw"));
							map.put("spjh_jj", tmp3.getString("spjh_jj"));
							
							String t=tmp3.getString("spjh_sl");
							// Only numeric quantities are added to the total. For example, "3.0"
							// becomes 3.0, is added, and shows as "3". Non-numeric text is shown
							// unchanged and left out of the sum.
							if(TextIsNum.isNumber(t)){
								double sl=Double.parseDouble(t);
								SumThesalesamount+=sl;
								map.put("spjh_sl",doubleTrans2(sl));
							}else{
								map.put("spjh_sl",t);
							}
							
							String t0=tmp3.getString("spjh_zje");
							// spjh_zje is handled the same way, feeding SumThesalesamount0.
							if(TextIsNum.isNumber(t0)){
								double sl=Double.parseDouble(t0);
								SumThesalesamount0+=sl;
								map.put("spjh_zje",doubleTrans2(sl));
							}else{
								map.put("spjh_zje",t0);
							}
							map.put("spjh_tm", tmp3.getString("spjh_tm"));
							map.put("spjh_czy", tmp3.getString("spjh_czy"));
							map.put("spjh_bz", tmp3.getString("spjh_bz"));
							list.add(map);
							// SumRecord counts the rows read so far, so the shown count is SumRecord.
							// For example, 3 rows end at i=2 and show "3".
							SumRecord=i+1;
							}
						 String[] from={"spjh_time","spjh_lx","spjh_bh","spjh_mc","spjh_dw","spjh_jj","spjh_sl","spjh_zje","spjh_tm","spjh_czy","spjh_bz"};
						 SimpleAdapter simada=new SimpleAdapter(Member_Jthtj_Activity.this, list, R.layout.activity_child_memberquery_jthtj_list_layout_hy, from, new int[]{R.id.spjh_time,R.id.spjh_lx,R.id.spjh_bh,R.id.spjh_mc,R.id.spjh_dw,R.id.spjh_jj,R.id.spjh_sl,R.id.spjh_zje,R.id.spjh_tm,R.id.spjh_czy,R.id.spjh_bz});
						 if (simada!=null) {
							 listview.setAdapter(simada);
							 // The totals always show two decimals. For example, 12.5 shows as
							 // "12.50" and 0 as "0.00". The row count is shown as a plain integer.
							 DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord+"");
							SumNumThesalesamount.setText(df.format(SumThesalesamount));
							SumNumThesalesamount0.setText(df.format(SumThesalesamount0));
						}
							pr.dismiss();
					}
					
				} catch (Exception e) {
					MyToast.show(Member_Jthtj_Activity.this, "查询异常,请重试", 1800);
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
		case R.id.query:
			// Runs the same sequence as init but without the 400 ms delay, so each tap sends a new
			// request.
			new th1().start();
			if(pr!=null)pr.dismiss();
			pr=Dialog.showProgressDialog(context);
			break;
			
		case R.id.starttime:
			HeadTime.ShowStartAialog(Member_Jthtj_Activity.this,StartTime);
			break;
			
		case R.id.endtime:
			HeadTime.ShowEndAialog(Member_Jthtj_Activity.this,EndTime);
			break;	
			
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(Member_Jthtj_Activity.this,StartTime,EndTime);
			break;
		default:
			break;
		}
	}
	

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// These ids must stay in the same order as the adapter's from/to arrays, because TT[i] is
		// paired by position with the label at the same place in the dialog array below.
		int[]to={R.id.spjh_time,R.id.spjh_lx,R.id.spjh_bh,R.id.spjh_mc,R.id.spjh_dw,R.id.spjh_jj,R.id.spjh_sl,R.id.spjh_zje,R.id.spjh_tm,R.id.spjh_czy,R.id.spjh_bz};
	    String[] TT=new String[to.length];
		 for(int i=0;i<to.length;i++)
		    	   {
		    	     int j=to[i];
		    	     TT[i]=((TextView)view.findViewById(j)).getText().toString();
		    	   }
		
		  // The array alternates label and value, so 11 fields give 22 entries.
		  LvItemListenerToDialog.show(Member_Jthtj_Activity.this,new String[]{"进货日期",TT[0],"商品类型",TT[1],"商品编码",TT[2],"商品名称",TT[3],"计价单位",TT[4],"商品进价",TT[5],"进货数量",TT[6],"进货总价",TT[7],"商品条码",TT[8],"操作员",TT[9],"备注信息",TT[10]});
	}
	
	/**
	 * Drops ".0" from whole numbers and leaves fractions alone. For example, 5.0 returns "5" and
	 * 2.5 returns "2.5".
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
			try {
				// Waits 200 ms before reading the date views and sending the request. An interrupt
				// only prints the trace and the request still goes out.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The request is "GetSpJthtj?" + the HeadPF prefix + start date + "&" + end date. Line
			// breaks in the date texts become spaces so the request stays on one line.
			String GetMemberZdjl=MySocket.PostGet("GetSpJthtj?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " "));
			
			// Anything other than a reply becomes what=1, which shows the network-error toast and
			// closes the progress dialog.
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
