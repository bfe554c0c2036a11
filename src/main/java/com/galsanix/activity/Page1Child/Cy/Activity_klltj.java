/*
 * Fetches traffic statistics for the chosen time range and lists one row per entry of the reply's
 * Info array, with total labels for record count, ktsl, rs and xfje. Start-up, after a 400 ms
 * delay, and the header's refresh button both launch a FetchThread that calls MySocket.PostGet off
 * the main thread and posts message 1 or 2 to handler. handleMessage runs on the main thread,
 * branches on the reply's zt value, binds seven columns through a SimpleAdapter, writes the four
 * totals and dismisses the progress dialog held in pr. A row tap reads that row's seven TextViews
 * and shows them beside their labels in a dialog.
 */
package com.galsanix.activity.Page1Child.Cy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.galsanix.View.Child_time;
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*客流量统计*/
public class Activity_klltj extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	
	//定义公共的变量
	private ProgressDialog pr;
	//定义组件
	private ListView listview;
	//定义统计的组件
	private TextView SumNumRecord,SumNumFounding,SumNumRs,SumNumAmountl;
	//定义统计专用变量
	private int SumRecord = 0;private double SumFounding = 0,SumRs = 0,SumAmountl = 0;//总记录,开台数，总人数，总消费额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_klltj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		//初始化头部组件
		InitTitle();
		//初始化组件
        findview();
        //初始化数据
        init();
	}
	
	/***初始化头部组件*/
	private void InitTitle(){
		//定义Intent实例
		Intent intent = getIntent();
		// Child_time must be set up from the intent before any fetch, since FetchThread takes its
		// time range from Child_time.getSETime.
		Child_time.init(this, intent);//时间控件
		Child_title.init(this, intent);//标题控件
		//刷新按钮
		Child_title.initright(new Child_title.TRightBtnListener(){
		   @Override
		   public void onClickYes(View v) {
			   	//获得数据
			   	new FetchThread().start();
			   	// Any earlier dialog is closed and pr is replaced on every press, so the handler
			   	// dismisses the dialog shown most recently.
			   	if (pr != null) pr.dismiss();
			   	pr = Dialog.showProgressDialog(context);
		   }
		});
	}
	
	/*初始化组件*/
	private void findview(){
		 listview = (ListView) findViewById(R.id.trafficstatistics_listveiw);
		 SumNumRecord = (TextView) findViewById(R.id.trafficstatistics_sumnum_record);
		 SumNumFounding  = (TextView) findViewById(R.id.trafficstatistics_sumnum_founding);
		 SumNumRs = (TextView) findViewById(R.id.trafficstatistics_sumnum_rs);
		 SumNumAmountl  = (TextView) findViewById(R.id.trafficstatistics_sumnum_amount);
		 //设置单项点击监听器
		 listview.setOnItemClickListener(this);
	}
	
	/*初始化数据*/
	private void init(){
		// Posting with a 400 ms delay lets onCreate finish before the first fetch starts.
		handler.postDelayed(new Runnable() {//延迟启动获取数据
			
			@Override
			public void run() {
				//获得数据
			   	new FetchThread().start();
			   	if (pr != null) pr.dismiss();
			   	pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}
	
	/**异步通讯处理类*/
    class FetchThread extends Thread{
    	/**
    	 * The four totals are reset on the main thread before each response is summed, so a
    	 * refresh does not add onto the previous figures.
    	 */
    	@Override
    	public void run()
    	{
    		//定义接收返回数据的变量
    		String GetMemberZdjl; 
			//获得数据
			GetMemberZdjl = MySocket.PostGet("GetKlltj?"+HeadPF.GetHeadPF() + Child_time.getSETime());
			// Logs the raw reply under the tag looktag; joining it with an empty string makes a
			// null reply log as the text null.
			Log.v("looktag", GetMemberZdjl+"");
			//判断异常信号
			if(GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null)
			{
				// The reply is sent to handler as message 2 under the key Getmemberzdjl so that
				// the parsing and view updates happen on the handler's thread.
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			else
			{
				// Message 1 carries no data; its case only shows the network toast and closes the
				// dialog.
				Log.v("looktag", "NetWork Error或null");
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
    		super.run();
    	}
    }
    /**
     * Created as a field initializer, so it is tied to the looper of the thread constructing the
     * activity and its handleMessage may touch the views.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		   case 1://网络连接错误
    			   MyToast.show(Activity_klltj.this, "网络错误", 1800);
    			   pr.dismiss();//关闭提示框
    		    break;
    		   case 2://网络连接成功
    			   String jscon =msg.getData().getString("Getmemberzdjl");//得到json数据
    			   try {
    				   // Bad JSON, or a missing zt, Info or row key, throws here or in the loop
    				   // and lands in the catch below.
    				   JSONObject root = new JSONObject(jscon.toString());//转化为json对象
    				   //判断是否查询异常
    				   if(root.getString("zt").toString().equals("false"))
    				   {
    					MyToast.show(Activity_klltj.this, "查询异常,请重试", 1800);
    					pr.dismiss();//关闭提示框
    				   } else if(root.getString("zt").toString().equals("full"))//判断是否无数据
    				   {
    				    MyToast.show(Activity_klltj.this, "未查询到数据！", 1800);
    					// An ArrayAdapter with no items replaces the old adapter, clearing rows
    					// from the previous query.
    					listview.setAdapter(new ArrayAdapter<String>(context, 0));//清空列表
    					//设置统计标签数据
    					SumNumRecord.setText("0");
    					SumNumRs.setText("0");
    					SumNumFounding.setText("0");
    					SumNumAmountl.setText("0");
    					pr.dismiss();//关闭提示框
    				   } else if(root.getString("zt").toString().equals("true"))//判断是否查询成功
				       {
    				    //定义接收json对象
    				    JSONArray infos = root.getJSONArray("Info");
    				    // The counters are zeroed only in this branch, right before summing, so an
    				    // empty Info array leaves all four at 0.
    				    SumRecord = 0;SumFounding = 0;SumRs = 0;SumAmountl = 0;//清空数值
    					ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    					// For two rows with ktsl 3 and 5, rs 10 and 12 and xfje 100.5 and 200, the
    					// loop ends with SumRecord 2, SumFounding 8.0, SumRs 22.0 and SumAmountl
    					// 300.5.
    					for (int i = 0; i < infos.length(); i++) {
    						//汇总统计
    						SumRecord = i + 1;
    						Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonobj = (JSONObject) infos.opt(i);
							//循环添加数据
							map.put("ctbh", jsonobj.getString("ctbh"));
							map.put("ctmc", jsonobj.getString("ctmc"));
							//开台数统计
							String SumJsonObjFK = jsonobj.getString("ktsl");
							// Only text accepted by TextIsNum is parsed and added to its total;
							// other text is displayed unchanged and not counted.
							if(TextIsNum.isNumber(SumJsonObjFK))
							{
								double SumJsonObjFKDou = Double.parseDouble(SumJsonObjFK);
								//开台数汇总统计
				    			SumFounding = SumFounding+SumJsonObjFKDou;
								map.put("ktsl",doubleTrans2(SumJsonObjFKDou));
							}else 
							{
								map.put("ktsl",SumJsonObjFK);
							}
							//总人数
							String SumJsonObjZL = jsonobj.getString("rs");
							if(TextIsNum.isNumber(SumJsonObjZL))
							{
								double SumJsonObjZLDou = Double.parseDouble(SumJsonObjZL);
								//人数汇总统计
								SumRs = SumRs+SumJsonObjZLDou;
								map.put("rs",doubleTrans2(SumJsonObjZLDou));
							}else 
							{
								map.put("rs",SumJsonObjZL);
							}
							//总消费金额统计
							String SumJsonObjZL1 = jsonobj.getString("xfje");
							if(TextIsNum.isNumber(SumJsonObjZL1))
							{
								double SumJsonObjZLDou1 = Double.parseDouble(SumJsonObjZL1);
								//金额汇总统计
								SumAmountl = SumAmountl+SumJsonObjZLDou1;
								map.put("xfje",doubleTrans2(SumJsonObjZLDou1));
							}else 
							{
								map.put("xfje",SumJsonObjZL1);
							}	
							// rjxf and tjxf are stored as received, neither parsed nor totalled.
							map.put("rjxf", jsonobj.getString("rjxf"));
							map.put("tjxf", jsonobj.getString("tjxf"));
							list.add(map);
						} 
						//子标题			
						String[] from = { "ctbh", "ctmc", "ktsl", 
								"rs","xfje", "rjxf", "tjxf"};
						//循环数据填入
						SimpleAdapter simada = new SimpleAdapter(Activity_klltj.this, list,
								R.layout.list_layout_cy_klltj,//XML实现 
								//上面from对应下面xml的id
								from,
								new int[] {
								R.id.ctbh, R.id.ctmc, R.id.ktsl, 
								R.id.rs,R.id.xfje, R.id.rjxf, R.id.tjxf });
						if (simada != null) {
							//填充列表
							listview.setAdapter(simada);
							//设置统计标签显示格式
							DecimalFormat dF = new DecimalFormat("######0.00");
							//设置统计标签数据
							SumNumRecord.setText(SumRecord+"");
							// SumRs and SumFounding are doubles joined to an empty string, so 22
							// people show as 22.0; only the amount goes through dF, giving 300.50
							// for 300.5.
							SumNumRs.setText(SumRs+"");
							SumNumFounding.setText(SumFounding+"");
							SumNumAmountl.setText(dF.format(SumAmountl));
						}
						pr.dismiss();//关闭提示框
				   }
    				} catch (Exception e) {
    					// On this path the list and the four total labels keep their previous
    					// contents.
    					MyToast.show(Activity_klltj.this, "查询异常,请重试", 1800);
    					pr.dismiss();//关闭提示框
				    }
    		    break;
    		} 
    	}
    };
  
    
    //定义监听器
  	@Override
  	public void onItemClick(AdapterView<?> parent, View view, int position,
  			long id) {
  		// Kept in the same order as the adapter's to array, so TT[0] to TT[6] pair with the seven
  		// labels passed to the dialog.
  		int[] toview = { R.id.ctbh, R.id.ctmc, R.id.ktsl, 
  				R.id.rs,R.id.xfje, R.id.rjxf, R.id.tjxf };//组件ID
  	    String[] TT = new String[toview.length];//子标题数组
  	    int i = 0;
  	    for (int id_view : toview) {
  	    	// view is the tapped row from list_layout_cy_klltj, so each id is found inside that
  	    	// row only.
  	    	TextView tv_t = (TextView)view.findViewById(id_view);
          TT[i] = tv_t.getText().toString();i++;
 		}
  	    /*弹出对话框显示单项的标题与详细数据*/
  	    LvItemListenerToDialog.show(context, 
  	    new String[]{"房台号",TT[0],
  		             "房台名称",TT[1],
  		             "总开台数",TT[2],
  		             "总消费人数",TT[3],
  		             "总消费金额",TT[4],
  		             "人均消费",TT[5],
  		             "单均消费",TT[6]});
  	}
  	/**作用：Double字符串转换，小数点后为0，省去小数点*/
  	public static String doubleTrans2(double num){
  		// A ktsl of 3.0 rounds to 3 with zero difference and is returned as 3; 2.5 rounds to 3,
  		// differs by 0.5 and is returned as 2.5.
  		if(Math.round(num)-num == 0){
  			//返回整数
  			return String.valueOf((long)num);
  		}
  		//返回小数
  		return String.valueOf(num);
  	}   
  	
}
