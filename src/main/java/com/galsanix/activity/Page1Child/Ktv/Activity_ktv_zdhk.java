/*
 * Shows a list of records fetched from a server for the date range in the two time fields, with
 * footer totals for row count and two amount columns. Tapping a row opens a detail dialog. The
 * flow runs onCreate → findview → init, and init posts a delayed first query. Each query starts a
 * QueryThread, which fetches off the main thread and posts message 1 (failure) or 2 (response
 * text) to handler. handler parses the JSON on the main thread, fills the list and totals, and
 * closes the shared progress dialog pr.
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

/**
 * 主管：杂项-挂账回款账单查询（KTV）
 */
public class Activity_ktv_zdhk extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button Finishbtn;//返回按钮
	private Activity context;//上下文
	private TextView AcitvityTitle;//“当前Activity名字”（标题：根据传参改变）
	private Button Querybtn;//"查询”按钮
	private TextView StartTime;//“开始时间”
	private TextView EndTime;//“结束时间”
	private Button QuickTime;//“时间段”快捷筛选按钮
	private ListView listview;//“listview”
	private TextView SumNumRecord, SumNumBackmoney, SumNumPreferentialmoney;//底部统计：List数据行数；总实收金额；总优惠金额
	private int SumRecord=0;//ListView总行数
	private double SumBackmoney=0.00;//总实收金额
	private double SumPreferentialmoney=0.00;//总优惠金额
	/**
	 * Shown by whoever starts a query and dismissed by handler on every branch, so a new query
	 * must close any earlier dialog before replacing this reference.
	 */
	private ProgressDialog pr;//网络交互进度条
	private SharedPreferences Shared;//主题皮肤SharedPreferences
	private RelativeLayout TheStatusBar;//供"主题皮肤变色"用到的状态栏参数
	/**
	 * 创建（固定代码）
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentsingleback_ktv);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		context = this;//上下文
		// findview must run first, because init writes into the time and title views it looks up.
		findview();//获取界面所需要的元素
		init();//初始化
	}
	/**
	 * 获取界面所需要的元素
	 */
	private void findview() 
	{
		//供"主题皮肤变色"用到的状态栏参数
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar=(RelativeLayout) findViewById(R.id.paymentsingleback_thestatusbar);
		// layoutsetbg picks the bar background from the saved theme in the "changetheme"
		// preferences.
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		Finishbtn = (Button) findViewById(R.id.paymentsingleback_returnbtn);//“返回”按钮
		AcitvityTitle = (TextView) findViewById(R.id.paymentsingleback_title);//“当前Activity名字”（标题：根据传参改变）
		StartTime = (TextView) findViewById(R.id.paymentsingleback_starttime);//“开始时间”
		EndTime= (TextView) findViewById(R.id.paymentsingleback_endtime);//“结束时间”
		QuickTime = (Button) findViewById(R.id.paymentsingleback_quicktime);//“时间段快捷选择”
		listview=(ListView) findViewById(R.id.paymentsingleback_listveiw);//“listview”
		Querybtn=(Button) findViewById(R.id.paymentsingleback_query);//“查询”按钮
		
		SumNumRecord = (TextView) findViewById(R.id.paymentsingleback_sumnum_record);//“底部统计：List数据行数”
		SumNumBackmoney = (TextView) findViewById(R.id.paymentsingleback_sumnum_backmoney);//“底部统计：总实收金额”
		SumNumPreferentialmoney = (TextView) findViewById(R.id.paymentsingleback_sumnum_preferentialmoney);//“底部统计：总优惠金额”
		
		Finishbtn.setOnClickListener(this);//“返回”按钮
		StartTime.setOnClickListener(this);//“开始时间”
		EndTime.setOnClickListener(this);//“结束时间”
		QuickTime.setOnClickListener(this);//“时间段快捷选择”
		Querybtn.setOnClickListener(this);//“查询”按钮
		listview.setOnItemClickListener(this);//“listview行点击事件”
	}
	/**
	 * 初始化
	 */
	private void init() 
	{
		//获取Intent传参("标题/开始时间/结束时间")------------------------------------------
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		// These texts are what QueryThread later reads to build its request, so the first query
		// uses the range passed by the launching Intent.
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		//延时--- 自动执行查询(时间=APP默认的开始/结束时间)
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				new QueryThread().start();//查询
				if (pr!=null) pr.dismiss();//关闭上一次的进度条
				pr=Dialog.showProgressDialog(context);//展示网络交互进度条
			}
		}, 400);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.paymentsingleback_returnbtn://“返回”按钮
				finish();
			break;
				
			case R.id.paymentsingleback_query://查询(按钮)
				if (pr!=null) pr.dismiss();//关闭上一次的进度条
				// Same order as the delayed first query: close the old dialog, start the fetch,
				// show a new dialog.
				new QueryThread().start();
				pr=Dialog.showProgressDialog(context);//展示网络交互进度条
			break;
				
			case R.id.paymentsingleback_starttime://时间段"开始时间"------------------------------
				// The HeadTime dialogs only rewrite the TextView; the new range is used at the
				// next press of the query button.
				HeadTime.ShowStartAialog(this, StartTime);
			break;
				
			case R.id.paymentsingleback_endtime://时间段"结束时间"------------------------------
				HeadTime.ShowEndAialog(this, EndTime);
			break;
			
			case R.id.paymentsingleback_quicktime://“时间段”快捷选择-----------------------
				HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
			
			default:
			break;
		}
	}
	/**
	 * 网络-查询
	 */
	class QueryThread extends Thread
	{
		/**
		 * Runs on a worker thread and passes its result to the main thread only through handler
		 * messages.
		 */
		@Override
		public void run() 
		{
			// Totals are reset in the handler, on the main thread, before it adds to them row by row.
			
			try{ sleep(200); } catch (InterruptedException e) { e.printStackTrace(); }
			
			// The request path is "GetGzdhkcx_ktv?", the GetHeadPF prefix, the start text, "&",
			// then the end text. Any line break in a time text becomes a space, so a time shown
			// over two lines is sent on one line.
			String GetMemberZdjl=MySocket.PostGet("GetGzdhkcx_ktv?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n"," ")+"&"+EndTime.getText().toString().replace("\n"," "));
			// A null reply or the "NetWork Error" reply gives message 1. Anything else goes to the
			// handler as message 2, with the raw text under the key "Getmemberzdjl".
			if(GetMemberZdjl=="NetWork Error"||GetMemberZdjl==null)
			{
				Message mes=handler.obtainMessage();
				mes.what=1;//错误网络请求
				handler.sendMessage(mes);
			}
			else
			{
				Message mes=handler.obtainMessage();
				mes.what=2;//正确请求
				Bundle bun=new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			// The thread was built without a Runnable, so Thread.run here has nothing further to
			// execute.
			super.run();
			
		}
	}
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 1://错误网络请求
					MyToast.show(Activity_ktv_zdhk.this, "网络错误", 1800);//整个手机App的"网络错误“
					pr.dismiss();//关闭网络交互进度条
				break;
					
				case 2://正确请求
					String jscon=msg.getData().getString("Getmemberzdjl");
					JSONObject tmp;
					try
					{
					tmp = new JSONObject(jscon.toString());
					// "zt" picks the branch: "false" is a query error, "full" means no data, and
					// "true" carries rows in "Info". Any other value leaves the list unchanged and
					// the dialog open.
					if (tmp.getString("zt").toString().equals("false")) 
					{
						MyToast.show(Activity_ktv_zdhk.this, "查询异常,请重试", 1800);
						pr.dismiss();//关闭网络交互进度条
					} 
					else if (tmp.getString("zt").toString().equals("full")) 
					{
						MyToast.show(Activity_ktv_zdhk.this, "未查询到数据！", 1800);
						// An empty adapter with no layout clears the rows left by an earlier
						// query.
						listview.setAdapter(new ArrayAdapter<Activity>(context, 0));
						SumNumRecord.setText("0");//List数据行数
						SumNumBackmoney.setText("0");//总实收金额
						SumNumPreferentialmoney.setText("0");//总优惠金额
						pr.dismiss();//关闭网络交互进度条
					} 
					else  if (tmp.getString("zt").toString().equals("true"))
					{
						JSONArray tmp2= tmp.getJSONArray("Info");	
						
						// The totals are reset before the loop so that repeated queries do not add
						// onto the previous results.
						SumRecord=0;//ListView总行数
						SumBackmoney=0.00;//总实收金额
						SumPreferentialmoney=0.00;//总优惠金额
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i<tmp2.length(); i++) 
						{
							// Holds the number of rows read, which the footer shows (3 rows give 3
							// here and show "3").
							SumRecord=i+1;//ListView总行数
							Map<String, Object> map = new HashMap<String, Object>();
							// getString throws when a key is missing, which sends the whole
							// response to the catch block below, and no partial list is shown.
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
							
							map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
							
							String t=tmp3.getString("zdjl_ssje");
							// A non-numeric amount is shown as received and left out of the total.
							if (TextIsNum.isNumber(t)) 
							{
								double ssje=Double.parseDouble(t);
								SumBackmoney=SumBackmoney+ssje;//(总实收金额)叠加-----------------------------
								
								// doubleTrans2 drops a zero fraction, so 120.0 shows as "120" and
								// 120.5 as "120.5".
								map.put("zdjl_ssje", doubleTrans2(ssje));
							} 
							else
								map.put("zdjl_ssje", t);
							
							String t1=tmp3.getString("zdjl_Allyhje");
							if (TextIsNum.isNumber(t1)) 
							{
								double allyhje=Double.parseDouble(t1);
								SumPreferentialmoney=SumPreferentialmoney+allyhje;//(总优惠金额)叠加-----------------------------
								
								map.put("zdjl_Allyhje", doubleTrans2(allyhje));
							} 
							else
								map.put("zdjl_Allyhje", t1);
							
							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
							
							list.add(map);
						}
						// Keys and view ids are paired by position, so from and the int array must
						// keep the same order. onItemClick relies on that order too.
						String[] from = {"zdjl_zdh","zdjl_hybh","zdjl_hyxm","zdjl_ssje","zdjl_Allyhje","zdjl_czy","zdjl_ldsj","zdjl_jzbz"};
						SimpleAdapter simada=new SimpleAdapter(Activity_ktv_zdhk.this, list, R.layout.list_layout_cy_gzhkcx, from,
								new int[]{R.id.zdjl_zdh,R.id.zdjl_hybh,R.id.zdjl_hyxm,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_czy,R.id.zdjl_ldsj,R.id.zdjl_jzbz });
						if (simada!=null) 
						{
							listview.setAdapter(simada);
							// The pattern gives two decimals and at least one integer digit, so
							// 0.5 shows as "0.50" and 1200 as "1200.00".
							DecimalFormat df=new DecimalFormat("######0.00");
							
							SumNumRecord.setText(SumRecord+"");//ListView总行数
							SumNumBackmoney.setText(df.format(SumBackmoney)+"");//“底部统计：总实收金额”
							SumNumPreferentialmoney.setText(df.format(SumPreferentialmoney)+"");//“底部统计：总优惠金额”
							
						}
						pr.dismiss();//关闭网络交互进度条
					}
					} catch (Exception e) 
					{
						e.printStackTrace();
						MyToast.show(Activity_ktv_zdhk.this, "查询异常,请重试", 1800);
						pr.dismiss();//关闭网络交互进度条
					
					}
				break;
				
				default:
				break;
			}
		}
		
	};
	/**
	 * ListView事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// The ids are read in the adapter's order, so Tt[0]..Tt[7] line up with the labels passed
		// to the dialog.
		int[] to=new int[]{R.id.zdjl_zdh,R.id.zdjl_hybh,R.id.zdjl_hyxm,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_czy,R.id.zdjl_ldsj,R.id.zdjl_jzbz};
		String[] Tt=new String[to.length];
		for (int i = 0; i < to.length; i++) 
		{
			int j = to[i];
			// The text is read back from the tapped row's views, so amounts appear as formatted
			// for the list (for example "120", not "120.0").
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		
		// The array alternates label and value, giving eight pairs.
		LvItemListenerToDialog.show(context, new String[]{"回款单号",Tt[0],"会员卡号",Tt[1],"会员姓名",Tt[2],"回款金额",Tt[3],"优惠金额",Tt[4],"收银员",Tt[5],"回款时间",Tt[6],"回款说明",Tt[7]});
	}
	/**
	 * 若双精度Double小数点后面为.00，直接转换成String长整型
	 * 
	 * @param num 待转换的数字
	 */
	public static String doubleTrans2(double num) 
	{
		
		// The difference is zero only for a whole number. For 3.0, round gives 3 and the result is
		// "3". For 3.25, round gives 3, the difference is nonzero, and the result is "3.25".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
