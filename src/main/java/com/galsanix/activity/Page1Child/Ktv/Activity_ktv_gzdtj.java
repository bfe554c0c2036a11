/*
 * Shows a list of KTV bills for a start and end time, with six summary totals. On start, and on
 * each query tap, a background QueryThread sends the two time texts to the server and passes the
 * reply string to the Handler on the UI thread. The Handler branches on the message's what value
 * and then on the JSON "zt" flag, and either fills the ListView and totals or clears them. The two
 * time TextViews are shared state: HeadTime dialogs write them and the thread reads them. The
 * progress dialog in pr is replaced when a query starts and dismissed by the Handler's error,
 * empty and success paths.
 */
package com.galsanix.activity.Page1Child.Ktv;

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

public class Activity_ktv_gzdtj extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Holds this activity so anonymous and inner classes can pass it to dialogs and adapters.
	 */
	private Activity context;
	private SharedPreferences Shared;//声明SharedPreferences
	private RelativeLayout TheStatusBar;
	private Button Finishbtn,Querybtn,QuickTime;//声明按钮
	private TextView AcitvityTitle,StartTime,EndTime;	
	private TextView SumNumRecord,SumNumConsumption,SumNumPaidin,SumNumPreferential,SumNumArrears,SumNumBacktothemoney;
	private ProgressDialog pr;//声明加载进度条
	private ListView listview;//声明listview
	/**
	 * These totals are fields rather than locals because the Handler's parsing loop accumulates
	 * into them across records.
	 */
	private int SumRecord=0;//声明全局变量  容纳总条数
	private double SumConsumption=0;//消费金额合计
	private double SumPaidin=0;//实收金额合计
	private double SumPreferential=0;//优惠金额合计
	private double SumArrears=0;//欠款金额合计
	private double SumBacktothemoney=0;//回款金额合计
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentsingle_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();//初始化控件
		// Must run after findview, because it writes into the TextViews that findview looks up.
		init();
	}
	private void findview(){//初始化控件
		// The theme preference is read before the status bar background is set, since layoutsetbg
		// chooses the background from it.
		Shared=getSharedPreferences("changetheme", MODE_PRIVATE); //获取名为changetheme的SharedPreferences
		TheStatusBar=(RelativeLayout)findViewById(R.id.paymentsingle_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));//修改状态栏颜色
		Finishbtn=(Button)findViewById(R.id.paymentsingle_returnbtn);//返回按钮
		AcitvityTitle=(TextView)findViewById(R.id.paymentsingle_title);//标题
		StartTime=(TextView)findViewById(R.id.paymentsingle_starttime);//开始时间
		EndTime=(TextView)findViewById(R.id.paymentsingle_endtime);//结束时间
		QuickTime=(Button)findViewById(R.id.paymentsingle_quicktime);//快速时间
		listview=(ListView)findViewById(R.id.paymentsingle_listveiw);//listview
		Querybtn=(Button)findViewById(R.id.paymentsingle_query);//查询按钮
		SumNumRecord=(TextView)findViewById(R.id.paymentsingle_sumnum_record);//总笔数
		SumNumConsumption=(TextView)findViewById(R.id.paymentsingle_sumnum_consumption);//消费金额合计
		SumNumPaidin=(TextView)findViewById(R.id.paymentsingle_sumnum_paidin);//实收金额合计
		SumNumPreferential=(TextView)findViewById(R.id.paymentsingle_sumnum_preferential);//优惠金额合计
		SumNumArrears=(TextView)findViewById(R.id.paymentsingle_sumnum_arrears);//欠款金额合计
		SumNumBacktothemoney=(TextView)findViewById(R.id.paymentsingle_sumnum_backtothemoney);//回款金额合计
		
		Finishbtn.setOnClickListener(this);//设置监听
		StartTime.setOnClickListener(this);//设置监听
		EndTime.setOnClickListener(this);//设置监听
		QuickTime.setOnClickListener(this);//设置监听
		Querybtn.setOnClickListener(this);//设置监听
		listview.setOnItemClickListener(this);//设置监听
	}
	private void init(){
		Intent it=getIntent();//获取传递过来的Intent
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		StartTime.setText(starttime);//开始时间
		EndTime.setText(endtime);//结束时间
		AcitvityTitle.setText(title);//标题
		
		// The first query starts 400 ms after the views are filled, so the thread reads the start
		// and end times passed in the Intent.
		handler.postDelayed(new Runnable() {//延时400毫秒 开启Thread线程
			@Override
			public void run() {
				new QueryThread().start();//开启QueryThread类的线程
				// The old dialog is dismissed before pr is overwritten, so an earlier one is not
				// left on screen with no reference to close it.
				if(pr!=null) pr.dismiss();//关闭上一个进度条
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}
	//实现ClickListener接口(点击事件)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentsingle_returnbtn://点击返回按钮
			finish();
			break;	
		case R.id.paymentsingle_query://点击查询按钮
			// Each tap starts a separate thread, and each reply is handled as its own message, so
			// the last reply handled decides what the list shows.
			new QueryThread().start();//开启QueryThread类的线程
			if(pr!=null) pr.dismiss();//关闭上一个进度条
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.paymentsingle_starttime://点击开始时间
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.paymentsingle_endtime://点击结束时间
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.paymentsingle_quicktime://点击快速时间
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}
	//实现OnItemClickListener接口(点击事件)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// These ids are in the same order as the from keys in the Handler, so Tt[i] lines up with
		// the label placed before it in the dialog array.
		int[] to={ R.id.zdjl_zdh, R.id.zdjl_hybh, R.id.zdjl_hyxm, R.id.zdjl_xfje, R.id.zdjl_ssje, R.id.zdjl_Allyhje, R.id.zdjl_qkje,R.id.hkje, R.id.zdjl_czy, R.id.zdjl_ldsj, R.id.zdjl_jzbz };
		String[] Tt=new String[to.length];//声明Tt 容纳现实内容的数组
		for(int i=0;i<to.length;i++){//利用for循环  放入
			int j=to[i];
			// Reads the text already shown in the tapped row, so the dialog shows the formatted
			// values, such as "12" for an amount stored as 12.0.
			String tw=((TextView)view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		LvItemListenerToDialog.show(context,new String[] {"账单号",Tt[0],"会员编号",Tt[1],"会员姓名",Tt[2],
											"消费金额",Tt[3],"应收金额",Tt[4],"优惠金额",Tt[5],"欠款金额",Tt[6],
											"部分回款",Tt[7],"收银员",Tt[8],"挂账时间",Tt[9],"结账备注",Tt[10]});
	}
	//处理查询结果的Handler
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){//实例化Handler类
		// Runs on the thread that created the Handler, which is the activity's UI thread, so views
		// may be changed here.
		public void handleMessage(Message msg) {//重写handleMessage方法，接收外部消息，执行业务逻辑
			switch (msg.what) {
			case 1://当message的what为1
				MyToast.show(Activity_ktv_gzdtj.this, "网络错误", 1800);//提示网络错误
				pr.dismiss();//关闭进度条
				break;
			case 2://当message的what为2  
				// The key matches the one QueryThread puts into the Bundle.
				String jscon=msg.getData().getString("Getmemberzdjl");//获取json字符串
				try {
					// Text that is not JSON, or has no "zt" field, throws here and ends in the
					// catch block's error toast.
					JSONObject tmp=new JSONObject(jscon.toString());//转化为JSONObject对象
					if(tmp.getString("zt").toString().equals("false")){//标志为false 请求异常
						MyToast.show(Activity_ktv_gzdtj.this, "查询异常,请重试", 1800);
						pr.dismiss();//关闭进度条圈
					}
					else if(tmp.getString("zt").toString().equals("full")){//标志为full 未查询到数据
						MyToast.show(Activity_ktv_gzdtj.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items empties the list left by an earlier query.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));//将listview更新为空
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaidin.setText("0");
						SumNumPreferential.setText("0");
						SumNumArrears.setText("0");
						SumNumBacktothemoney.setText("0");
						pr.dismiss();//关闭进度条
					}
					else if(tmp.getString("zt").toString().equals("true")){//标志为true 查询成功
						JSONArray tmp2=tmp.getJSONArray("Info");//获取集合
						// The loop below adds each record onto these totals, so they are zeroed
						// here before every reply; otherwise a second query would add to the previous sums.
						SumRecord=0;//总记录
						SumConsumption=0;//消费金额合计
						SumPaidin=0;//实收金额合计
						SumPreferential=0;//优惠金额合计
						SumArrears=0;//欠款金额合计
						SumBacktothemoney=0;//回款金额合计
						ArrayList<Map<String, Object>> list=new ArrayList<Map<String,Object>>();//将数组存到list集合中
						for(int i=0;i<tmp2.length();i++){
							// SumRecord holds the number of records read so far, which is the total
							// shown, so 5 records leave it at 5 and display 5.
							SumRecord=i+1;//总记录
							Map<String, Object> map=new HashMap<String, Object>();
							// A non-object element makes this cast throw, and the whole reply then
							// falls to the catch block.
							JSONObject tmp3=(JSONObject) tmp2.opt(i);//遍历JSONArray的每一个对象
							
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
							map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
							// Each amount field follows the same rule. A numeric value is added to
							// its total and shown through doubleTrans2, so "12.0" adds 12.0 and
							// shows "12". Non-numeric text is shown unchanged and adds nothing.
							String t=tmp3.getString("zdjl_xfje");
							if(TextIsNum.isNumber(t)){//判断是否为数字
								double xfje=Double.parseDouble(t);			
								SumConsumption=SumConsumption+xfje;
								map.put("zdjl_xfje", doubleTrans2(xfje));
							}
							else{
								map.put("zdjl_xfje", t);
							}
							String t1=tmp3.getString("zdjl_ssje");
							if(TextIsNum.isNumber(t1)){//判断是否为数字
								double ssje=Double.parseDouble(t1);
								SumPaidin=SumPaidin+ssje;
								map.put("zdjl_ssje", doubleTrans2(ssje));
							}
							else{
								map.put("zdjl_ssje", t1);
							}
							String t2=tmp3.getString("zdjl_Allyhje");
							if(TextIsNum.isNumber(t2)){//判断是否为数字
								double allyhje=Double.parseDouble(t2);
								SumPreferential=SumPreferential+allyhje;
								map.put("zdjl_Allyhje", doubleTrans2(allyhje));
							}
							else{
								map.put("zdjl_Allyhje", t2);
							}
							String t3=tmp3.getString("zdjl_qkje");
							if(TextIsNum.isNumber(t3)){//判断是否为数字			
								double qkje=Double.parseDouble(t3);
								SumArrears=SumArrears+qkje;
								map.put("zdjl_qkje", doubleTrans2(qkje));
							}
							else{
								map.put("zdjl_qkje", t3);
							}
							String t4=tmp3.getString("hkje");
							if(TextIsNum.isNumber(t4)){//判断是否为数字
								double hkje=Double.parseDouble(t4);
								SumBacktothemoney=SumBacktothemoney+hkje;
								map.put("hkje", doubleTrans2(hkje));
							}
							else{
								map.put("hkje", t4);
							}
							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
							list.add(map);
						}
						// Keys and the view ids below are paired by index, so an added column
						// needs entries at the same position in both arrays and in the onItemClick
						// array.
						String [] from={ "zdjl_zdh", "zdjl_hybh", "zdjl_hyxm", "zdjl_xfje", "zdjl_ssje", "zdjl_Allyhje", "zdjl_qkje","hkje", "zdjl_czy", "zdjl_ldsj", "zdjl_jzbz" };
						SimpleAdapter simada = new SimpleAdapter(Activity_ktv_gzdtj.this, list, R.layout.activity_child_paymentsingle_ktv_list_layout, from, new int[] {  R.id.zdjl_zdh, R.id.zdjl_hybh, R.id.zdjl_hyxm, R.id.zdjl_xfje, R.id.zdjl_ssje, R.id.zdjl_Allyhje, R.id.zdjl_qkje,R.id.hkje, R.id.zdjl_czy, R.id.zdjl_ldsj, R.id.zdjl_jzbz });
						if(simada!=null){
							listview.setAdapter(simada);//将listview更新数据
							//将数据设置到控件上
							DecimalFormat df=new DecimalFormat("######0.00");
							// An empty "Info" array skips the loop and leaves the count at 0, with
							// all totals at 0.00.
							SumNumRecord.setText(SumRecord+"");
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaidin.setText(df.format(SumPaidin));
							SumNumPreferential.setText(df.format(SumPreferential));
							SumNumArrears.setText(df.format(SumArrears));
							SumNumBacktothemoney.setText(df.format(SumBacktothemoney));
						}
						pr.dismiss();//关闭进度条
					}
				} catch (Exception e) {//捕获异常
					MyToast.show(Activity_ktv_gzdtj.this, "查询异常,请重试", 1800);
					pr.dismiss();//关闭进度条
				}
				break;
			}
		}
	};
	/**
	 * Does the network call off the UI thread and reports back only through Handler messages.
	 */
	class QueryThread extends Thread{//开启Thread线程查询
		public void run() {
			// A further 200 ms pause comes before the request is sent.
			try {	Thread.sleep(200);	} catch (InterruptedException e) {	e.printStackTrace();	}
			// The time texts can span two lines, and each newline is replaced by a space before
			// they are added after the HeadPF prefix, joined by "&".
			String GetMemberZdjl=MySocket.PostGet("GetGzdtj_ktv?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " "));
			if(GetMemberZdjl=="NetWork Error"||GetMemberZdjl==null){//返回值为NULL 或 网络错误
				// Views are not touched from this thread; the outcome goes to the Handler as what
				// 1 for failure.
				Message mes =handler.obtainMessage();//获取一个Message
				mes.what=1;//设置message的what为1
				handler.sendMessage(mes);//向handler发送message 更新界面
			}
			else{//查到数据
				Message mes =handler.obtainMessage();//获取一个Message
				// what 2 carries the raw reply, and the Handler decides from its "zt" flag whether
				// it is an error, empty or success.
				mes.what=2;//设置message的what为2
				Bundle bun=new Bundle();// 实例化 Bundle 对象：发送json数据
				bun.putString("Getmemberzdjl", GetMemberZdjl);//向Bundle里添加账单数据
				mes.setData(bun);//将Bundle添加至message
				handler.sendMessage(mes);//向handler发送message 更新界面
			}
			super.run();
		}
	}
	/**
	 * Whole values drop the fraction: 12.0 rounds to 12, the difference is 0, and it returns "12".
	 * For 12.5 the difference is nonzero, so it returns "12.5".
	 */
	public static String doubleTrans2(double num) {//将double转化为string去掉 .0
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
}
