/*
 * Shows the payment-back records for a chosen time range, with totals for record count, collected
 * amount and discount amount. onCreate sets up the header, finds the list and total labels, then
 * init starts a FetchThread after 400 ms; the header's refresh button starts another. Each
 * FetchThread calls MySocket.PostGet off the main thread and hands the outcome to handler as
 * message 1 (no usable reply) or 2 (the reply text). handleMessage runs on the main thread,
 * branches on the reply's zt value, binds the rows to the list, writes the totals and dismisses
 * the progress dialog held in pr. Tapping a row reads its eight TextViews back and shows them as
 * label/value pairs in a dialog.
 */
package com.galsanix.activity.Page1Child.Cy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/*回款查询*/
public class Activity_gzhkcx extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	
	//定义公共的变量
	private ProgressDialog pr;
	//定义组件
	private ListView listview;
	//定义统计的组件
	private TextView SumNumRecord,SumNumBackmoney,SumNumPreferentialmoney;
	//定义统计专用变量
	private int SumRecord = 0;private double SumBackmoney = 0,SumPreferentialmoney = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_gzhkcx);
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
		Intent intent = getIntent();
		// Child_time is set from the launching intent before any fetch can run, because
		// FetchThread builds its query from Child_time.getSETime.
		Child_time.init(Activity_gzhkcx.this, intent);//时间控件
		Child_title.init(Activity_gzhkcx.this, intent);//标题控件
		//刷新按钮
		Child_title.initright(new Child_title.TRightBtnListener(){
		   @Override
		   public void onClickYes(View v) {
			   	//获得数据
			   	new FetchThread().start();
			   	if (pr != null) pr.dismiss();
			   	// Any earlier dialog is closed and pr is replaced on every press, so the handler
			   	// always dismisses the dialog shown most recently.
			   	pr = Dialog.showProgressDialog(context);
		   }
		});
	}
	
	/*初始化组件*/
	private void findview(){
		 listview = (ListView) findViewById(R.id.paymentsingleback_listveiw);
		 SumNumRecord = (TextView) findViewById(R.id.paymentsingleback_sumnum_record);
		 SumNumBackmoney = (TextView) findViewById(R.id.paymentsingleback_sumnum_backmoney);
		 SumNumPreferentialmoney = (TextView) findViewById(R.id.paymentsingleback_sumnum_preferentialmoney);
		 //设置单项点击监听器
		 listview.setOnItemClickListener(this);
	}
	/*初始化数据*/
	private void init(){
		// The first fetch is posted on handler with a 400 ms delay, so onCreate returns without
		// waiting for the network.
		handler.postDelayed(new Runnable() {//延迟启动获取数据
			
			@Override
			public void run() {
				//获得数据
			   	new FetchThread().start();
			   	// Same dismiss-then-replace order as the refresh button, so pr always refers to
			   	// the newest dialog.
			   	if (pr != null) pr.dismiss();
			   	pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}
	
	/**异步通讯处理类*/
    class FetchThread extends Thread{
    	/**
    	 * The three totals are cleared on the main thread when each response is handled, so a
    	 * refresh starts from zero instead of adding onto the previous result.
    	 */
    	@Override
    	public void run()
    	{
    		//定义接收返回数据的变量
    		String GetMemberZdjl; 
			//获得数据
			// The query string is the service name followed by the HeadPF head and the start/end
			// time that Child_time holds when the thread runs.
			GetMemberZdjl = MySocket.PostGet("GetGzdhkcx?"+HeadPF.GetHeadPF() + Child_time.getSETime());
			//判断异常信号
			if(GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null)
			{
				// obtainMessage returns a pooled Message already targeted at handler, and
				// sendMessage queues it so handleMessage runs on the thread that owns handler, not
				// on this worker thread.
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				// The reply travels under the key Getmemberzdjl, which case 2 reads back with the
				// same key.
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			else
			{
				// Message 1 carries no data; case 1 only shows the error toast and closes the
				// dialog.
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
    		super.run();
    	}
    }
    /**
     * Built in a field initializer, so it is bound to the looper of the thread constructing the
     * activity; every UI change caused by a fetch goes through this handler.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		   case 1://网络连接错误
    			   MyToast.show(Activity_gzhkcx.this, "网络错误", 1800);
    			   pr.dismiss();//关闭提示框
    		    break;
    		   case 2://网络连接成功
    			   String jscon =msg.getData().getString("Getmemberzdjl");//得到json数据
    			   SumRecord = 0;SumBackmoney = 0;SumPreferentialmoney = 0;
    			   try {
    				   // A malformed reply, or a missing zt, Info or row key, throws a
    				   // JSONException here or below, which the catch turns into the retry toast.
    				   JSONObject root = new JSONObject(jscon.toString());//转化为json对象
    				   //判断是否查询异常
    				   if(root.getString("zt").toString().equals("false"))
    				   {
    					MyToast.show(Activity_gzhkcx.this, "查询异常,请重试", 1800);
    					pr.dismiss();//关闭提示框
    				   } else if(root.getString("zt").toString().equals("full"))//判断是否无数据
    				   {
    				    MyToast.show(Activity_gzhkcx.this, "未查询到数据！", 1800);
    					// An ArrayAdapter with no items replaces the previous adapter, so rows
    					// from an earlier query disappear.
    					listview.setAdapter(new ArrayAdapter<String>(context, 0));//清空列表
    					//设置统计标签数据
    					SumNumRecord.setText("0");
    					SumNumBackmoney.setText("0");
    					SumNumPreferentialmoney.setText("0");
    					pr.dismiss();//关闭提示框
    				   } else if(root.getString("zt").toString().equals("true"))//判断是否查询成功
				       {
    				    //定义接收json对象
    				    JSONArray infos = root.getJSONArray("Info");
    					ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    					// Each Info entry becomes one map keyed like its JSON fields, and the two
    					// amounts are summed as they go. For zdjl_ssje values 10 and 2.5 the rows
    					// show 10 and 2.5 and SumBackmoney ends at 12.5.
    					for (int i = 0; i < infos.length(); i++) {
    						//汇总统计
    						SumRecord = i + 1;
    						Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonobj = (JSONObject) infos.opt(i);
							//循环添加数据
							map.put("zdjl_zdh", jsonobj.getString("zdjl_zdh"));
							map.put("zdjl_hybh", jsonobj.getString("zdjl_hybh"));
							map.put("zdjl_hyxm", jsonobj.getString("zdjl_hyxm"));
							//金额数据
							String SumJsonObjFK = jsonobj.getString("zdjl_ssje");
							// Only text that TextIsNum accepts is parsed and added to the total;
							// any other text is shown as received and left out of the sum.
							if(TextIsNum.isNumber(SumJsonObjFK))
							{
								double SumJsonObjFKDou = Double.parseDouble(SumJsonObjFK);
								//金额汇总统计
								SumBackmoney = SumBackmoney+SumJsonObjFKDou;
								// doubleTrans2 drops a zero fraction for display, so a parsed 20.0
								// is shown as 20.
								map.put("zdjl_ssje",doubleTrans2(SumJsonObjFKDou));
							}else 
							{
								map.put("zdjl_ssje",SumJsonObjFK);
							}
							//金额数据
							String SumJsonObjZL = jsonobj.getString("zdjl_Allyhje");
							if(TextIsNum.isNumber(SumJsonObjZL))
							{
								double SumJsonObjZLDou = Double.parseDouble(SumJsonObjZL);
								//金额汇总统计
								SumPreferentialmoney = SumPreferentialmoney+SumJsonObjZLDou;
								map.put("zdjl_Allyhje",doubleTrans2(SumJsonObjZLDou));
							}else 
							{
								map.put("zdjl_Allyhje",SumJsonObjZL);
							}						
							map.put("zdjl_czy", jsonobj.getString("zdjl_czy"));
							map.put("zdjl_ldsj", jsonobj.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz", jsonobj.getString("zdjl_jzbz"));
							list.add(map);
						} 
						//子标题			
						String[] from = { "zdjl_zdh", "zdjl_hybh", "zdjl_hyxm", 
								"zdjl_ssje","zdjl_Allyhje", "zdjl_czy", 
								"zdjl_ldsj", "zdjl_jzbz"};
						//循环数据填入
						SimpleAdapter simada = new SimpleAdapter(Activity_gzhkcx.this, list,
								R.layout.list_layout_cy_gzhkcx,//XML实现 
								//上面from对应下面xml的id
								from,
								new int[] {
								R.id.zdjl_zdh, R.id.zdjl_hybh, R.id.zdjl_hyxm, 
								R.id.zdjl_ssje,R.id.zdjl_Allyhje, R.id.zdjl_czy, 
								R.id.zdjl_ldsj, R.id.zdjl_jzbz });
						if (simada != null) {
							//填充列表
							listview.setAdapter(simada);
							//设置统计标签数据
							//设置统计标签显示格式
							DecimalFormat dF = new DecimalFormat("######0.00");
							// SumRecord holds the number of rows read. For three rows the loop
							// leaves it at 3 and the label shows 3.
							SumNumRecord.setText(SumRecord+"");
							// The pattern always prints two decimals with at least one integer
							// digit: 12.5 becomes 12.50 and 0 becomes 0.00.
							SumNumBackmoney.setText(dF.format(SumBackmoney));
							SumNumPreferentialmoney.setText(dF.format(SumPreferentialmoney));
						}
						pr.dismiss();//关闭提示框
				   }
    				} catch (Exception e) {
    					// On this path the list and the three total labels keep whatever they
    					// showed before.
    					MyToast.show(Activity_gzhkcx.this, "查询异常,请重试", 1800);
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
  		// These ids follow the same order as the adapter's to array, so Tt[0] to Tt[7] line up
  		// with the eight labels passed to the dialog.
  		int[] toview = { R.id.zdjl_zdh, R.id.zdjl_hybh, R.id.zdjl_hyxm,  
				R.id.zdjl_ssje,R.id.zdjl_Allyhje, R.id.zdjl_czy, 
				R.id.zdjl_ldsj, R.id.zdjl_jzbz };//组件ID
  	    String[] Tt = new String[toview.length];//子标题数组
  	    int i = 0;
  	    for (int id_view : toview) {
  	    	// view is the tapped row inflated from list_layout_cy_gzhkcx, so each id is looked up
  	    	// inside that row only.
  	    	TextView tv_t = (TextView)view.findViewById(id_view);
          Tt[i] = tv_t.getText().toString();i++;
 		}
  	    /*弹出对话框显示单项的标题与详细数据*/
  	    LvItemListenerToDialog.show(context, 
  	    new String[]{"回款单号",Tt[0],
  		             "会员卡号",Tt[1],
  		             "会员姓名",Tt[2],
  		             "回款金额",Tt[3],
  		             "优惠金额",Tt[4],
  		             "收银员",Tt[5],
  	                 "回款时间",Tt[6],
  		             "回款说明",Tt[7]});
  	}
  	/**作用：Double字符串转换，小数点后为0，省去小数点*/
  	public static String doubleTrans2(double num){
  		// Math.round gives the nearest long, and the difference is zero only for whole values.
  		// 20.0 gives 20 through the long cast; 20.5 rounds to 21, differs by 0.5 and is returned
  		// as 20.5.
  		if(Math.round(num)-num == 0){
  			//返回整数
  			return String.valueOf((long)num);
  		}
  		//返回小数
  		return String.valueOf(num);
  	}   
  	
}
