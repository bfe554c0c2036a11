/*
 * Fetches per-row totals for a date range from a server and shows them in a list with three
 * summary fields. A delayed runnable after startup, or the query button, starts FetchSummaryThread
 * and shows a progress dialog held in pr. The thread posts the request and reports to handler with
 * what=1 for a network error or what=2 carrying the response text. On the main thread, handler
 * reads the JSON "zt" status: "false" means a query error, "full" means no data, and "true" builds
 * list rows and sums from "Info". Every handled outcome dismisses pr.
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

public class Activity_tyg_ygyjtj extends SwipeBackActivity implements
	View.OnClickListener,AdapterView.OnItemClickListener{

	private Button Finishbtn;
	private TextView AcitvityTitle;
	private Button Querybtn;
	private TextView StartTime,EndTime;
	private Button QuickTime;
	private ListView listview;
	
	private TextView SumNumRecord,SumNumThesalesamount,SumNumDiscountamount;
	/**
	 * These totals are written only inside handler, so they are only touched on the main thread.
	 */
	private int SumRecord=0;
	private double SumThesalesamount=0.00;
	private double SumDiscountamount=0.00;
	
	/**
	 * Replaced on each query after any earlier dialog is dismissed; the handler dismisses
	 * whichever dialog is current.
	 */
	private ProgressDialog pr; 
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private Activity context;

    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 comes from a failed request; case 2 carries the server text in the bundle
			// under "Getmemberzdjl".
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_tyg_ygyjtj.this, "网络错误", 1800);
				pr.dismiss();	
			break;
			case 2: {					
				String jscon=msg.getData().getString("Getmemberzdjl");
				try {
					// A parse failure or a missing "zt" key jumps to the catch below, which shows
					// the same toast as the "false" status.
					JSONObject tmp=new JSONObject(jscon.toString());
					//查询异常
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_tyg_ygyjtj.this, "查询异常,请重试", 1800);
						pr.dismiss();
					//没数据
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(Activity_tyg_ygyjtj.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items empties the list, and the totals show
						// plain "0" rather than the two-decimal form used for real results.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						pr.dismiss();
					//有数据
					}else if(tmp.getString("zt").toString().equals("true")){
						// The totals are reset on the main thread before every result is summed
						// so that repeated queries do not add onto earlier sums.
						SumRecord=0;
						SumThesalesamount=0.00;
						SumDiscountamount=0.00;
						// getString throws if a row lacks any of the four fields; the catch then
						// shows an error, leaving the list as it was while the totals hold a
						// partial sum that is not displayed.
						JSONArray tmp2=tmp.getJSONArray("Info");
						ArrayList<Map<String , Object>> list = new ArrayList<Map<String , Object>>();
						for(int i = 0; i < tmp2.length(); i ++){
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("Ktdjxx_fws",tmp3.getString("Ktdjxx_fws"));
							map.put("Ygxx_xm",tmp3.getString("Ygxx_xm"));
							String t=tmp3.getString("ztcs");
							// Numeric text is stored as a Double and added to SumThesalesamount,
							// while other text is kept as-is and left out of the sum; for example
							// "3", "x" and "2" total 5.0, and the rows display "3.0", "x" and
							// "2.0".
							if(TextIsNum.isNumber(t)==true){
								double ssje=Double.parseDouble(t);
								SumThesalesamount=SumThesalesamount+ssje;
								map.put("ztcs",ssje);
							}else{
								map.put("ztcs",t);
							}
							String t1=tmp3.getString("ztxfje");
							if(TextIsNum.isNumber(t1)==true){
								double dzje=Double.parseDouble(t1);
								SumDiscountamount=SumDiscountamount+dzje;
								map.put("ztxfje",dzje);
							}else{							
								map.put("ztxfje",t1);
							}	
							list.add(map);
							// This keeps the number of rows read so far. For example, three
							// rows end at 3 and display 3.
							SumRecord=i+1;
						}
						String[] from= new String[]{"Ktdjxx_fws","Ygxx_xm","ztcs","ztxfje"};
						SimpleAdapter simada = new SimpleAdapter(Activity_tyg_ygyjtj.this, 
	 						list,
	 						R.layout.activity_child_yuangongyejitongji_tyg_list_layout,
	 						from,
	 						new int [] {R.id.Ktdjxx_fws,R.id.Ygxx_xm,R.id.ztcs,R.id.ztxfje});
						if(simada!=null){
							listview.setAdapter(simada);
							// The pattern keeps at least one integer digit and exactly two
							// decimals, so 5.0 becomes "5.00" and 0.5 becomes "0.50".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord+"");
							SumNumThesalesamount.setText(df.format(SumThesalesamount));
							SumNumDiscountamount.setText(df.format(SumDiscountamount));
						}
						pr.dismiss();
					}
				} catch (Exception e) {  
					MyToast.show(Activity_tyg_ygyjtj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
						}
				break;
			}
		}	
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_yuangongyejitongji_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();
		init();
	}
	
	private void findview(){
		Shared = getSharedPreferences("changetheme",0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.businesstrendanalysis_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button) findViewById(R.id.businesstrendanalysis_returnbtn);
		AcitvityTitle=(TextView) findViewById(R.id.businesstrendanalysis_title);
		StartTime = (TextView) this.findViewById(R.id.businesstrendanalysis_starttime);
		EndTime = (TextView) this.findViewById(R.id.businesstrendanalysis_endtime);
		QuickTime = (Button) this.findViewById(R.id.businesstrendanalysis_quicktime);
		listview =(ListView) this.findViewById(R.id.businesstrendanalysis_listveiw);		
		Querybtn=(Button) findViewById(R.id.businesstrendanalysis_query);
		SumNumRecord=(TextView) findViewById(R.id.businesstrendanalysis_sumnum_record);
		SumNumThesalesamount=(TextView) findViewById(R.id.businesstrendanalysis_sumnum_thesalesamount);
		SumNumDiscountamount=(TextView) findViewById(R.id.businesstrendanalysis_sumnum_discountamount);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	

	private void init() {
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");//当前时间
		String endtime=it.getStringExtra("endtime");//当前时间
		String title=it.getStringExtra("title");//选中的项目名
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		//设置0.4秒的延迟，显示完activity后再查询显示
		handler.postDelayed(new Runnable() {
		    public void run() {
				// The thread is started before the dialog is created, but it sleeps 200 ms before
				// requesting, so pr is assigned before any reply can reach handler.
				new FetchSummaryThread().start();
				if(pr!=null){pr.dismiss();}
				pr = Dialog.showProgressDialog(context);
		    }
		}, 400);	// 0.4秒后执行Runnable中的run方法
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.businesstrendanalysis_returnbtn:
				finish();
				break;	
			case R.id.businesstrendanalysis_query:					
				// Each press starts its own thread, and each reply reaches handler separately;
				// because the totals are reset per result, the last reply processed decides what
				// is shown.
				new FetchSummaryThread().start();
				if(pr!=null){pr.dismiss();}
				pr = Dialog.showProgressDialog(context);
				break;
			case R.id.businesstrendanalysis_starttime:
				HeadTime.ShowStartAialog(this,StartTime);
				break;
			case R.id.businesstrendanalysis_endtime:
				HeadTime.ShowEndAialog(this,EndTime);
				break;
			case R.id.businesstrendanalysis_quicktime:
				//快速选择日期
				HeadTime.QuickTimeDialog(this,StartTime,EndTime);
				break;			
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
		//列表项中各TextView的id
		int[] to = new int[]{R.id.Ktdjxx_fws,R.id.Ygxx_xm,
				R.id.ztcs,R.id.ztxfje};
		String TT[]=new String[to.length];
		//通过id找到所有TextView并赋值
		for(int i = 0; i< to.length; i ++){
			int j =to[i];
			TT[i]=((TextView)view.findViewById(j)).getText().toString();
		}
		//弹出Dialog
		LvItemListenerToDialog.show(context,new String[]{				
				"服务生编号",TT[0],
				"服务生姓名",TT[1],
				"场地服务次数",TT[2],
				"场地消费总金额",TT[3]				
		});
	}

	class FetchSummaryThread extends Thread {		
		@Override
		public void run() {
			try {
					sleep(200);
			} catch (InterruptedException e) {
					e.printStackTrace();
			}
			
			//请求服务生营业统计
			String GetMemberZdjl=
					MySocket.PostGet("GetZtfwsyjtj_tyg?"+HeadPF.GetHeadPF()
									+StartTime.getText().toString().replace("\n", " ")+"&"
									+EndTime.getText().toString().replace("\n", " ")
					);
				// This chooses between message 1, which shows the network error toast, and message
				// 2, which puts the reply under the key that handler reads back.
				if(GetMemberZdjl!="NetWork Error"&&GetMemberZdjl!=null){ 
					Message mes = handler.obtainMessage();
					mes.what=2;
					Bundle bun=new Bundle();
					bun.putString("Getmemberzdjl", GetMemberZdjl);
					mes.setData(bun);
					handler.sendMessage(mes);
				}
				else{
					Message mes = handler.obtainMessage();
					mes.what=1;
					handler.sendMessage(mes);
				}
			super.run();
		}

	}
	
		
	/** 
	 * double类型 去.0
	 *
	 * @param num 
	 * @return String
	 */
	public static String doubleTrans2(double num) {
		// The difference is zero only for whole values, so 5.0 returns "5" while 5.5 keeps its
		// fraction as "5.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);

		}
		return String.valueOf(num);
	}
}
