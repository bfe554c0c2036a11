/*
 * Shows a list of records for the start and end times handed in by the Intent, with a row count
 * and an amount total. The work is split between a background thread and a main-thread Handler.
 * onCreate fills the views, then after a delay starts a RecordQueryThread and shows a progress
 * dialog; the Query button repeats the same two steps. The thread builds a request from a header
 * and the two time texts, posts it through MySocket.PostGet, and sends the Handler message 1 on
 * failure or message 2 with the response. The Handler parses the JSON, fills the list and totals,
 * and closes the dialog. Tapping a row shows its nine fields as label and value pairs in a dialog.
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

/*客房退货明细 */

public class Activity_ktv_stkmx  extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	/**
	 * Only one dialog is kept: each new fetch dismisses the old one before showing another, and
	 * the Handler dismisses the current one when a result arrives.
	 */
	private ProgressDialog progressDialog;// 进度条框
	private Activity context;//上下文，在dialog有用到
	private ListView listview;
	private Button Finishbtn,Querybtn,QuickTime;
	private TextView AcitvityTitle,StartTime,EndTime;
	private TextView SumNumRecord,SumNumConsumption;
	/**
	 * Running totals for one query. The handler resets them and adds to them on the main thread,
	 * so each new query starts from zero.
	 */
	private int SumRecord=0;
	private double SumConsumption=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_changebackmoney_ktv);
		 /*设置手势滑动方向,LEFT仅支持左侧滑动,RIGHT仅支持右侧滑动,BOTTOM仅支持下侧滑动,ALL支持全部方向，默认左侧滑动*/
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();
		init();
	}
	/*基本控件 的 加载 */
	private void findview(){
		// The status bar background comes from the theme stored in the "changetheme" preferences,
		// through SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme",0);
		TheStatusBar=(RelativeLayout)findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button)findViewById(R.id.returnbtn);
		AcitvityTitle=(TextView)findViewById(R.id.title);
		StartTime=(TextView)findViewById(R.id.starttime);
		EndTime=(TextView)findViewById(R.id.endtime);
		QuickTime = (Button)findViewById(R.id.quicktime);
		/*查询 部分 */ 
		listview=(ListView)findViewById(R.id.listveiw);
		Querybtn=(Button) findViewById(R.id.query);
		/*收款记录与收款总计*/
		SumNumRecord=(TextView)findViewById(R.id.sumnum_record);
		SumNumConsumption=(TextView)findViewById(R.id.sumnum_consumption);
		/*设置一些初始信息*/
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	/*初始化程序，包含一些联网功能及其它请求 */
	private void init(){
		/*首先进行赋值给控件，
		 * 1.时间间隔
		 *2.标题 */
			Intent it=getIntent();
			String starttime=it.getStringExtra("starttime");
			String  endtime=it.getStringExtra("endtime");
			String  title=	it.getStringExtra("title");
			StartTime.setText(starttime);
			EndTime.setText(endtime);
			AcitvityTitle.setText(title);
			/*为了使进度条不发生阻塞，用handler延迟一下即可*/
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						new RecordQueryThread().start();
						if (progressDialog != null) progressDialog.dismiss();
						progressDialog = Dialog.showProgressDialog(context);
					}
				}, 400);
						
	}
	/*按钮的点击事件*/
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			/*查询，重新请求数据即可 */
			new RecordQueryThread().start();
			if (progressDialog != null) progressDialog.dismiss();
			progressDialog = Dialog.showProgressDialog(context);
			break;
		case R.id.starttime:
			/*时间子项的点击，可更改*/
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:
			/*时间子项的点击，可更改*/
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:
			/*时间子项的点击，可更改*/
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}
	/*listveiw 列表的点击事件，返回了listview */
	@Override
	public void onItemClick(AdapterView<?> parent,final View view, int position,
			long id) {
		/*listview中的数据*/
		int[] to = {R.id.zdfkmx_zdh,R.id.zdfkmx_lx,R.id.zdfkmx_fkfs,R.id.zdfkmx_fkje,R.id.zdfkmx_fksj,
				R.id.zdfkmx_czy,R.id.zdfkmx_hybh,R.id.zdfkmx_fjh,R.id.zdfkmx_fksm
				};
		// Tt is filled in the order of the to array, so Tt[0] is the zdfkmx_zdh text, and so on;
		// the labels below depend on this order.
		final String[] Tt = new String[to.length];  
		for (int i = 0; i < to.length; i++) {  
			int j = to[i];  
			// Each id must be a TextView in the row layout, or this cast or the getText call
			// fails.
			String tw=((TextView) view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		// The array alternates a label and its value, giving nine pairs and eighteen entries.
		LvItemListenerToDialog.show(context,
				new String[] { 			
								
						"账单号", Tt[0],
						"收款类型", Tt[1],
						"收款方式", Tt[2],
						"收款金额", Tt[3],
						"收款时间", Tt[4],
						"收款人", Tt[5],
						"会员卡号", Tt[6],
						"包间号", Tt[7],
						"收款说明", Tt[8],
						});

	
	}
	/*如果是整数，则只显示整数，否则显示全部，*/
	public static String doubleTrans2(double num) {
        // Math.round gives the nearest whole number, so the difference is zero only for whole
        // values: 12.0 gives 12 - 12.0 = 0 and shows "12", while 12.5 rounds to 13, leaves 0.5,
        // and shows "12.5".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
	/*===============================================联网请求部分  */

	class RecordQueryThread extends Thread {
		
		public void run() {
			try {
				sleep(200);//睡0.2秒，使得进度条不发生阻塞
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Request layout: "GetStkmx_ktv?", then the header from HeadPF, the start text, "&",
			// and the end text. Newlines in the time texts become spaces, so a text "A\nB" is sent
			// as "A B".
			StringBuffer sb = new StringBuffer();
			sb.append("GetStkmx_ktv?");
			sb.append(HeadPF.GetHeadPF());	
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");			
			sb.append(EndTime.getText().toString().replace("\n", " "));
			String GetZdjl = MySocket
					.PostGet(sb.toString());
			// A reply of "NetWork Error" or null becomes message 1; any other reply is passed on
			// in message 2 under the key "GetZdjl".
			if (GetZdjl != "NetWork Error" &&GetZdjl != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			// The thread was created without a Runnable, so Thread.run here has nothing further to
			// run.
			super.run();
		}
	}
	/*===================================Handler部分  */

	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				/* 网络异常 */
				MyToast.show(Activity_ktv_stkmx.this, "网络错误", 1800);
				progressDialog.dismiss();
				break;
			case 2:
				/* 查询得到的收款明细 */
				String jscon = msg.getData().getString("GetZdjl");
				try {
					// The reply's "zt" string chooses the branch: "false" shows an error, "full"
					// shows an empty result, and "true" fills the list. A missing "zt" throws and
					// goes to the catch.
					JSONObject tmp = new JSONObject(jscon.toString());
					if ((tmp.getString("zt")).toString().equals("false")) {
						/* 接口异常 */
						MyToast.show(Activity_ktv_stkmx.this,
								"查询异常,请重试", 1800);
						progressDialog.dismiss();
					} else if ((tmp.getString("zt")).toString().equals("full")) {
						MyToast.show(Activity_ktv_stkmx.this,
								"未查询到数据！", 1800);
						// An ArrayAdapter with no items clears rows left from an earlier query,
						// and both totals are set to "0".
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumConsumption.setText("0");
						progressDialog.dismiss();	

						
					} else if ((tmp.getString("zt")).toString().equals("true")) {
						// Each element of "Info" must be an object with all nine keys. A missing
						// key throws JSONException and skips to the catch, so the list adapter is
						// not replaced.
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// Reset before the rows are summed so the totals from an earlier query are
						// not added to.
						SumRecord=0;
						SumConsumption=0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								// opt returns null for an index past the end, or the cast fails
								// for a non-object element; either error ends up in the catch.
								JSONObject tmp3 = (JSONObject) tmp2.opt(i);								
								/*数据加入到maps中*/
								map.put("zdfkmx_lx", tmp3.getString("zdfkmx_lx"));
								map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
								String t=tmp3.getString("zdfkmx_fkje");
								// Only numeric amounts are summed and reformatted: "12.50" adds
								// 12.5 and shows "12.5". A non-numeric amount is shown as received
								// and left out of the total.
								if(TextIsNum.isNumber(t)){
									double q1=Double.parseDouble(t);
									SumConsumption=SumConsumption+q1;
									map.put("zdfkmx_fkje", doubleTrans2(q1));
								}else{
									map.put("zdfkmx_fkje", t);
								}
								
								map.put("zdfkmx_fksj", tmp3.getString("zdfkmx_fksj"));
								map.put("zdfkmx_czy", tmp3.getString("zdfkmx_czy"));
								map.put("zdfkmx_zdh", tmp3.getString("zdfkmx_zdh"));
								map.put("zdfkmx_hybh", tmp3.getString("zdfkmx_hybh"));
								map.put("zdfkmx_fjh", tmp3.getString("zdfkmx_fjh"));
								map.put("zdfkmx_fksm", tmp3.getString("zdfkmx_fksm"));
								//将一条数据的map集合添加到list中
								list.add(map);
								// Counts the rows added so far: 5 rows show "5".
								SumRecord=i+1;
						}
						// The keys in from and the ids in the int array are matched by position,
						// so both lists must keep the same order.
						String [] from=new String[]{"zdfkmx_lx","zdfkmx_fkfs","zdfkmx_fkje","zdfkmx_fksj","zdfkmx_czy","zdfkmx_zdh","zdfkmx_hybh","zdfkmx_fjh","zdfkmx_fksm"};
						SimpleAdapter	simada = new SimpleAdapter(Activity_ktv_stkmx.this, list,
								R.layout.activity_child_changebackmoney_ktv_list_layout, 
								from, 
								new int[] { R.id.zdfkmx_lx,R.id.zdfkmx_fkfs,R.id.zdfkmx_fkje,R.id.zdfkmx_fksj,R.id.zdfkmx_czy,R.id.zdfkmx_zdh,R.id.zdfkmx_hybh,R.id.zdfkmx_fjh,R.id.zdfkmx_fksm  });
						if(simada!=null){
							listview.setAdapter(simada);
							// The pattern always shows two decimals: a total of 32.5 shows
							// "32.50", and 0 shows "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord+"");
							SumNumConsumption.setText(df.format(SumConsumption)+"");
						}
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_ktv_stkmx.this,
							"查询异常,请重试", 1800);
					progressDialog.dismiss();
				}
				break;
			}

		}
	};

}
