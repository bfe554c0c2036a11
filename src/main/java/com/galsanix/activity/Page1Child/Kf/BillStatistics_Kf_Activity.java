/*
 * Shows the bill records for a time range and their totals. onCreate fills the time and title
 * views from the intent, and after 400 ms init starts a QueryThread and shows a progress dialog.
 * The thread sends the two times to the server through MySocket.PostGet and hands the reply to
 * handler. The handler is bound to the main thread; it reads the reply's "zt" field and either
 * shows a toast, clears the list, or fills the list and the four total fields. Tapping a row reads
 * that row's text views back and shows them as label/value pairs in a dialog.
 */
package com.galsanix.activity.Page1Child.Kf;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单记录明细
 */
public class BillStatistics_Kf_Activity extends  SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout TheStatusBar;  // 状态栏
	
	private TextView AcitvityTitle;    // 界面标题
	private TextView StartTime;        // 起始时间
	private TextView EndTime;          // 结束时间
	private Button Finishbtn;          // 返回
	private Button QuickTime;          // 快速时间
	private ListView listview;         // 列表
	private Button Querybtn;           // 查询
	private TextView SumNumRecord;     // 合计记录数
	private TextView SumNumConsumption;// 合计消费金额
	private TextView SumNumPaid;       // 合计实收金额
	private TextView SumNumPreferential;//合计优惠金额
	
	/**
	 * Running totals, written only by handler case 2 and shown through a two-decimal
	 * DecimalFormat.
	 */
	private int SumRecord = 0;
	private double SumConsumption = 0;
	private double SumPaid = 0;
	private double SumPreferential = 0;
	
	private SharedPreferences Shared;  // 缓存
	
	private Activity context;          // 窗体上下文
	/**
	 * Replaced each time a query starts; the handler dismisses it when the reply arrives.
	 */
	private ProgressDialog pr;         // 风火轮
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_billstatistics_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}
	private void findview(){
		// The theme preferences choose the status bar background through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		listview = (ListView) findViewById(R.id.listveiw);
		Querybtn = (Button) findViewById(R.id.query);
		SumNumRecord = (TextView) findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) findViewById(R.id.sumnum_consumption);
		SumNumPaid = (TextView) findViewById(R.id.sumnum_paid);
		SumNumPreferential = (TextView) findViewById(R.id.sumnum_preferential);
		
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	
	/**
	 * 使用Handler来进行线程间的消息通讯
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 comes from QueryThread when the request fails; what 2 carries the raw reply
			// in the Bundle under "GetZdjl".
			switch (msg.what) {
			case 1:
				MyToast.show(BillStatistics_Kf_Activity.this,"网络错误",1800);
				pr.dismiss();   //关闭风火轮
				break;
			case 2:
				String jscon = msg.getData().getString("GetZdjl");
				try {
					// Any JSON error, including a row missing one of the keys read below, lands in
					// the catch; then the list and total views keep what the previous query
					// showed.
					JSONObject tmp=new JSONObject(jscon.toString());
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(BillStatistics_Kf_Activity.this,"查询异常,请重试",1800);
						pr.dismiss();   //关闭风火轮
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(BillStatistics_Kf_Activity.this,"未查询到数据！",1800);
						// An empty adapter clears the rows of an earlier query.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						SumNumPaid.setText("0");
						SumNumPreferential.setText("0");
						pr.dismiss();   //关闭风火轮
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2=tmp.getJSONArray("Info");
						// The totals are reset here, before this reply's rows are summed, so a second
						// query does not add onto the sums of the first.
						SumRecord = 0;
						SumConsumption = 0;
						SumPaid = 0;
						SumPreferential = 0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i=0;i<tmp2.length();i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh")); 
							map.put("zdjl_ctbh",tmp3.getString("zdjl_ctbh"));
							map.put("zdjl_yhfa", tmp3.getString("zdjl_yhfa"));
							map.put("zdjl_rs", tmp3.getString("zdjl_rs"));
							// The raw doubles go into the sums, while the map gets the
							// doubleTrans2 text, so 20.0 is listed as "20" but summed as 20.0.
							double xfje = tmp3.getDouble("zdjl_xfje");
							SumConsumption = SumConsumption + xfje;
							map.put("zdjl_xfje", doubleTrans2(xfje));
							double ssje = tmp3.getDouble("zdjl_ssje");
							SumPaid = SumPaid + ssje;
							map.put("zdjl_ssje", doubleTrans2(ssje));
							double ALlythje = tmp3.getDouble("zdjl_Allyhje");
							SumPreferential = SumPreferential+ALlythje;
							map.put("zdjl_Allyhje", doubleTrans2(ALlythje));
							map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
							map.put("zdjl_qkje", tmp3.getString("zdjl_qkje"));
							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
							map.put("zdjl_jdsj", tmp3.getString("zdjl_jdsj"));
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
						    list.add(map);
						    SumRecord = i + 1;
						}
						// Entry i of from is bound into the view at entry i of the id array below,
						// so both arrays must change together; onItemClick relies on the same
						// order of ids.
						String[] from = {"zdjl_zdh","zdjl_ctbh","zdjl_rs","zdjl_yhfa","zdjl_xfje",
								"zdjl_ssje","zdjl_Allyhje","zdjl_qkje","zdjl_hybh",
								"zdjl_hyxm","zdjl_czy","zdjl_jdsj","zdjl_ldsj","zdjl_jzbz"
								};//这里的字符串数组from和上面的map相对应，因为相同所以方便绑定数据
						SimpleAdapter simada=new SimpleAdapter(BillStatistics_Kf_Activity.this, list, 
								R.layout.activity_child_billstatistics_kf_list_layout, from, new int[]
										{R.id.zdjl_zdh ,R.id.zdjl_ctbh,R.id.zdjl_rs,R.id.zdjl_yhfa,
										R.id.zdjl_xfje,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_qkje,R.id.zdjl_hybh,
										R.id.zdjl_hyxm,R.id.zdjl_czy,R.id.zdjl_jdsj,R.id.zdjl_ldsj,R.id.zdjl_jzbz});
						if(simada != null){
							listview.setAdapter(simada);
							// The pattern keeps two decimals, so a sum of 3.5 is shown as "3.50"
							// and 0 as "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							// SumRecord holds the number of rows read, so it is shown as it is:
							// with three rows the loop ends with it at 3 and the label
							// shows 3.
							SumNumRecord.setText(new StringBuilder().append(SumRecord).toString());
							SumNumConsumption.setText(df.format(SumConsumption));
							SumNumPaid.setText(df.format(SumPaid));
							SumNumPreferential.setText(df.format(SumPreferential));
						}
						pr.dismiss();   //关闭风火轮
					}
					
				} catch (Exception e) {
					MyToast.show(BillStatistics_Kf_Activity.this,"查询异常,请重试",1800);
					pr.dismiss();   //关闭风火轮
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void init(){
		Intent it =getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// The delay runs on the main thread, after the intent times have been put into the views
		// that QueryThread reads.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
					
				//创建子线程进行查询
				new QueryThread().start();
				// Any dialog still showing is closed first, so two quick queries leave only one
				// dialog. Because handler runs on this same thread, the reply cannot be handled
				// before pr is assigned below.
				if (pr != null) pr.dismiss();
				//创建风火轮
				pr = Dialog.showProgressDialog(context);
				
			}
		}, 400);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			this.finish();
			break;
		case R.id.query:
			// Each tap starts a new thread that reads the time views as they stand at that moment.
			new QueryThread().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.starttime:
			// HeadTime writes the chosen time back into the given view, and the next query reads
			// it from there.
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		default:
			
			break;
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 获取布局上的控件
		int[] to = { R.id.zdjl_zdh ,R.id.zdjl_ctbh,R.id.zdjl_rs,R.id.zdjl_yhfa,
				R.id.zdjl_xfje,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_qkje,R.id.zdjl_hybh,
				R.id.zdjl_hyxm,R.id.zdjl_czy,R.id.zdjl_jdsj,R.id.zdjl_ldsj,R.id.zdjl_jzbz};
		String[] Tt = new String[15];
		// Tt[i] receives the text of the view to[i], so Tt[7] is the zdjl_qkje text and Tt[8] the
		// zdjl_hybh text.
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView)view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		// Labels and values alternate. The values are the row's displayed text, so amounts appear
		// as doubleTrans2 made them, and the order differs from the row order: Tt[7] comes after
		// Tt[8] and Tt[9].
		LvItemListenerToDialog.show(context,new String[] {
				   "账单号",Tt[0],
				   "房台号",Tt[1],
			       "人数", Tt[2],
				   "优惠方案",Tt[3],
			       "消费金额",Tt[4],
				   "宾客支付","",
			       "实收金额",Tt[5],
				   "优惠金额",Tt[6],
			       "会员/协议编号",Tt[8],
				   "会员/协议单位名称",Tt[9],
			       "欠款金额",Tt[7],
				   "收银员",Tt[10],
			       "进店时间",Tt[11],
				   "结算时间",Tt[12],
			       "结账备注",Tt[13]
			    });
	}
	
	
	/**
	   * 整数值的double去掉小数部分后转为字符串，否则原样转为字符串
	   * @param num
	   * @return
	   */
		public static String doubleTrans2(double num) {
			// A whole value prints without its decimal part: 12.0 rounds to 12 with difference 0
			// and gives "12". For 12.5, round gives 13, the difference is 0.5, and String.valueOf
			// gives "12.5".
			if (Math.round(num) - num == 0) {
				return String.valueOf((long) num);
			}
			return String.valueOf(num);
			    
		}
	
	/**
	 * 查询账单记录的线程，通过与服务器交互获取查询结果
	 *
	 */
	class QueryThread extends Thread{
		@Override
		public void run() {
			try {
				// The request waits 200 ms; if interrupted, it prints the trace and still sends
				// the request.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The path is "GetZdjl?", then the HeadPF.GetHeadPF() prefix, then the start time, "&"
			// and the end time. Newlines in the time views become spaces so each time stays on one
			// line.
			String GetZdjl =MySocket.PostGet
						("GetZdjl?"
							+HeadPF.GetHeadPF()
							+StartTime.getText().toString().replace("\n", " ")
							+"&"+ EndTime.getText().toString().replace("\n", " "));
					// Any other result, whatever its content, is passed to the handler as case 2
					// for parsing.
					if(GetZdjl =="NetWork Error"||GetZdjl==null){
						Message mes = handler.obtainMessage();
						mes.what = 1;
						handler.sendMessage(mes);
					}else{
						Message mes = handler.obtainMessage();
						mes.what = 2;
						Bundle bun = new Bundle();
						bun.putString("GetZdjl", GetZdjl);
						mes.setData(bun);
						handler.sendMessage(mes);
					}
			super.run();
		}
	}
}
