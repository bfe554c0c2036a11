/*
 * Shows a per-day report screen: the chosen date is sent as a query string through
 * MySocket.PostGet on a worker thread, and the JSON reply is turned into list rows plus six
 * totals. The query runs once 400 ms after the screen opens and again on each press of the query
 * button; both paths start th1 and show a progress dialog. th1 hands its result to the handler as
 * a message, so all parsing and view updates happen on the main thread. Tapping the date opens a
 * picker that rewrites the date text the next query reads, and tapping a row shows its ten values
 * in a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_kf_ysbg extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	//控件
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private TextView StartTime;
	private ListView listview;
	private Button Querybtn;
	private ProgressDialog pr;
	private TextView SumNumRecord;
	private TextView SumNumConsumption;
	private TextView SumNumPaid0;
	private TextView SumNumPaid1;
	private TextView SumNumPaid2;
	private TextView SumNumPaid3;
	/**
	 * SumRecord and the five sums are written only by the handler's true branch; SumPaid0 to
	 * SumPaid3 collect the fj, tel, sp and xfje columns in that order, and the deposit column is
	 * never summed.
	 */
	private int SumRecord=0;
	private double SumConsumption=0,SumPaid0=0,SumPaid1=0,SumPaid2=0,SumPaid3=0;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_nightreport_kf);
		/* 侧滑返回,开启滑动边缘可滑动退出*/
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		// findview must run before init, because init writes into the date and title views that
		// findview looks up.
		findview();
		init();
	}

	/* 初始化操作*/
	private void findview(){
		// The theme preferences are read here only to pick the status bar background through
		// SettingThemeActivity.layoutsetbg.
		Shared=getSharedPreferences("changetheme",0);
		TheStatusBar=(RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(
				SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button) findViewById(R.id.returnbtn);
		AcitvityTitle=(TextView) findViewById(R.id.title);
		StartTime=(TextView) findViewById(R.id.starttime);
		listview=(ListView) findViewById(R.id.listveiw);
		Querybtn=(Button) findViewById(R.id.query);
		SumNumRecord=(TextView) findViewById(R.id.sumnum_record);
		SumNumConsumption=(TextView) findViewById(R.id.sumnum_consumption);
		SumNumPaid0=(TextView) findViewById(R.id.sumnum_paid0);
		SumNumPaid1=(TextView) findViewById(R.id.sumnum_paid1);
		SumNumPaid2=(TextView) findViewById(R.id.sumnum_paid2);
		SumNumPaid3=(TextView) findViewById(R.id.sumnum_paid3);
		//设置点击
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	
	//初始化显示
	@SuppressLint("SimpleDateFormat") 
	private void init(){
		String title=this.getIntent().getStringExtra("title");
		/* 获取当前时间*/
		Calendar cal=Calendar.getInstance();
		// The date uses the yyyy-MM-dd pattern, the same one the picker dialog writes, and th1
		// sends this text unchanged as the query date.
		SimpleDateFormat simpledate=new SimpleDateFormat("yyyy-MM-dd");
		String CurDate=simpledate.format(cal.getTime());//当前日期
		Log.v("looktag", "获取当前日期为:"+CurDate);
		StartTime.setText(CurDate);
		AcitvityTitle.setText(title);
		
		// Any earlier progress dialog is dismissed before a new one is stored, so only one is
		// referenced; the reply is handled on the main thread after this runnable returns, so the
		// handler's dismiss finds the dialog already stored.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//进行网上查询任务
				new th1().start();
				if(pr!=null){pr.dismiss();}
				pr=Dialog.showProgressDialog(context);
			}
		},400);

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.returnbtn:
				finish();
				break;
			case R.id.query:
				//查询开始
				new th1().start();
				if(pr!=null){pr.dismiss();}
				pr=Dialog.showProgressDialog(context);
				break;
			case R.id.starttime:
				ShowStartAialog(context,StartTime);
				break;
			default:
				break;		
		}
	}
	
	/*
	 功能：初始化进入时间作业
	 */
	@SuppressLint("SimpleDateFormat") 
	public static void ShowStartAialog(Context context,final TextView StartTime) {
		// 日期对话框
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		View view =View.inflate(context, R.layout.layout_view2_timedialog, null);
		final DatePicker datepicker=(DatePicker) view.findViewById(R.id.datePicker1);
		builder.setView(view);
		/* 获取当前时间*/
		Calendar cal=Calendar.getInstance();
		// The picker starts on today's date whatever text StartTime currently shows.
		datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		final SimpleDateFormat simpledate=new SimpleDateFormat("yyyy-MM-dd");
		builder.setTitle(context.getResources().getString(R.string.Time_start));
		builder.setPositiveButton(context.getResources().getString(R.string.Public_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//确定
				int year=datepicker.getYear()-1900;//Date 的年份从1900起算
				// getMonth is zero-based, the same range the Date constructor expects, so it is
				// passed on unchanged.
				int month=datepicker.getMonth();
				int day=datepicker.getDayOfMonth();
				Date da=new Date(year,month,day);
				String date=simpledate.format(da);
				StartTime.setText(date);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.Public_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();	
	}

	//列表点击监听事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ids are listed in the same order as the labels below, so Tt[i] is the value shown
		// under the i-th label; Tt has one slot per id.
		int[]to=new int[]{
				R.id.ktdjxx_ctbh,R.id.Ktdjxx_bkxm,
				R.id.xftotal,R.id.Ktdjxx_yfk,R.id.fj,R.id.tel,R.id.sp,R.id.xfje,
				R.id.Ktdjxx_jdsj,R.id.Ktdjxx_ylsj};
		String[]Tt=new String[10];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			// Values come from the row's displayed views, so amounts appear as doubleTrans2
			// formatted them.
			String tw=((TextView)view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		// Labels and values alternate in one flat array, label first, giving twenty entries for
		// LvItemListenerToDialog.show.
		String[]params=new String[]{
				"房间号",Tt[0],
				"客户名称",Tt[1],
				"消费金额",Tt[2],
				"预付押金",Tt[3],
				"全天房费",Tt[4],
				"钟点房费",Tt[5],
				"其它消费",Tt[6],
				"小计",Tt[7],
				"进店时间",Tt[8],
				"预离时间",Tt[9],
		};
		LvItemListenerToDialog.show(context, params);
	}
	
	//线程操作
	class th1 extends Thread{
		@Override
		public void run(){
			try {
				// The worker waits 200 ms before reading the date text and sending the request.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request is the command GetYsbg_kf?, then the text from HeadPF.GetHeadPF(), then
			// the date text, then a trailing &; a header H and date text D give GetYsbg_kf?HD&.
			StringBuffer sb=new StringBuffer();
			sb.append("GetYsbg_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString());//1. 时间
			sb.append("&");//初始条件
			Log.v("looktag", sb.toString());
			String GetZdjl=MySocket.PostGet(sb.toString());
			// A reply that passes this check goes to the handler as message 2 with the raw text in
			// a Bundle under GetZdjl; otherwise message 1 is sent with no data.
			if(GetZdjl!="NetWork Error"&&GetZdjl!=null){
				android.os.Message mes=handler.obtainMessage();
				mes.what=2;
				Bundle bun=new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				android.os.Message mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();		
		}
	}

	//Handler 消息的实现者,进行自己的消息处理; 通常 通过post()方式直接提交Runnable对象到消息或队列中 
	@SuppressLint("HandlerLeak") 
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 reports a failed request and message 2 carries the reply text; other codes
			// are ignored.
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_ysbg.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon=msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// The reply's zt field selects the outcome: false shows a retry message, full
					// clears the list and totals, and true carries the rows in the Info array.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_kf_ysbg.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(Activity_kf_ysbg.this, "未查询到数据！",1800);
						// An empty adapter removes rows left from an earlier query; the totals are
						// reset to plain 0 rather than the 0.00 form shown after a true reply.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						//人数
						SumNumRecord.setText("0");
						//金额、
						SumNumConsumption.setText("0");
						SumNumPaid0.setText("0");
						SumNumPaid1.setText("0");
						SumNumPaid2.setText("0");
						SumNumPaid3.setText("0");
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2=tmp.getJSONArray("Info");
						// The totals are cleared here, before this reply's rows are added onto them
						// with +=. Without this, a second query would add onto the first one's sums.
						SumRecord=0;
						SumConsumption=0;SumPaid0=0;SumPaid1=0;SumPaid2=0;SumPaid3=0;
						ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
						// Each Info entry becomes one map keyed by the JSON field names, which the
						// from array below binds to row views.
						for(int i=0;i<tmp2.length();i++){
							Map<String,Object> map=new HashMap<String,Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("ktdjxx_ctbh", tmp3.getString("ktdjxx_ctbh"));
							map.put("Ktdjxx_bkxm", tmp3.getString("Ktdjxx_bkxm"));
							String t=tmp3.getString("xftotal");
							//消费总金额
							if(TextIsNum.isNumber(t)){
								double q1=Double.parseDouble(t);
								SumConsumption+=q1;
								map.put("xftotal", doubleTrans2(q1));
							}else{//不是数字
								map.put("xftotal", t);
							}
							// The deposit is copied as text and never summed.
							map.put("Ktdjxx_yfk", tmp3.getString("Ktdjxx_yfk"));
							//全天房费
							t=tmp3.getString("fj");
							if(TextIsNum.isNumber(t)){
								double q2=Double.parseDouble(t);
								SumPaid0+=q2;
								map.put("fj",doubleTrans2(q2));
							}else{
								map.put("fj", t);
							}
							//钟房费
							t=tmp3.getString("tel");
							if(TextIsNum.isNumber(t)){
								double q3=Double.parseDouble(t);
								SumPaid1+=q3;
								map.put("tel", doubleTrans2(q3));
							}else{
								map.put("tel", t);
							}
							//其它消费
							t=tmp3.getString("sp");
							if(TextIsNum.isNumber(t)){
								double q4=Double.parseDouble(t);
								SumPaid2+=q4;
								map.put("sp", doubleTrans2(q4));
							}else{
								map.put("sp", t);
							}
							//小计
							t=tmp3.getString("xfje");
							if(TextIsNum.isNumber(t)){
								double q5=Double.parseDouble(t);
								SumPaid3+=q5;
								map.put("xfje", doubleTrans2(q5));
							}else{
								map.put("xfje", t);
							}
							map.put("Ktdjxx_jdsj", tmp3.getString("Ktdjxx_jdsj"));
							map.put("Ktdjxx_ylsj", tmp3.getString("Ktdjxx_ylsj"));
							list.add(map);
							// SumRecord is set from the loop index, so an empty Info array leaves
							// it at the 0 set above.
							SumRecord=i+1;
						}
						String[] from=new String[]{"ktdjxx_ctbh","Ktdjxx_bkxm",
								"xftotal","Ktdjxx_yfk","fj","tel","sp",
								"xfje","Ktdjxx_jdsj","Ktdjxx_ylsj"
								};
						// from and the id array are matched by position, so a column added to one
						// must go at the same place in the other and in the to array of
						// onItemClick.
						SimpleAdapter simada=new SimpleAdapter(
								Activity_kf_ysbg.this,
								list,
								R.layout.activity_child_nightreport_list_layout_kf,
								from,
								new int[] { 
										R.id.ktdjxx_ctbh,R.id.Ktdjxx_bkxm
										, R.id.xftotal,R.id.Ktdjxx_yfk
										,R.id.fj,R.id.tel,R.id.sp
										,R.id.xfje,R.id.Ktdjxx_jdsj,R.id.Ktdjxx_ylsj
										});
						if(simada!=null){
							listview.setAdapter(simada);
							//总人数   消费金额
							DecimalFormat df=new DecimalFormat("######0.00");
							// SumRecord holds the number of rows read. For example, three rows
							// leave it at 3, and 3 is displayed.
							SumNumRecord.setText(SumRecord+"");
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaid0.setText(df.format(SumPaid0));
							SumNumPaid1.setText(df.format(SumPaid1));
							SumNumPaid2.setText(df.format(SumPaid2));
							SumNumPaid3.setText(df.format(SumPaid3));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_kf_ysbg.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			default:
				break;			
			}		
		}
	};
	
	/*
	 功能：double 去点小数
	 */
	public static String doubleTrans2(double num) {
		// A value equal to its rounded self has no fractional part and is printed as a long: 150.0
		// gives 150, while 150.5 fails the test and String.valueOf gives 150.5.
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
