/*
 * Fetches records for the time range held by Child_time and lists them with per-column totals;
 * tapping a row opens a dialog with its details. init runs the first query 400 ms after creation,
 * and the title's right button reruns it. Both start QueryMemberZdjlThread and replace the
 * progress dialog pr. The thread posts what 1 on a network failure or what 2 with the raw reply.
 * For what 2, handler resets the sums, fills rows, adds each numeric amount to its sum and shows
 * the sums with two decimals; amount text that is not a number is shown as is and left out of the
 * sums.
 */
package com.galsanix.activity.Page1Child.Xy;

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

/**
 * Also acts as the list's row-click listener, registered in Findviews.
 */
public class Activity_xy_gzdtj extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	private int SumRecord=0;//记录汇总
	/**
	 * Reset at the start of every what-2 message, so they only reflect the latest reply.
	 */
	private double SumConsumption=0,SumPaidin=0,SumPreferential=0,SumArrears=0,SumBacktothemoney=0;//汇总
	/**
	 * Any earlier dialog is dismissed before a new one is shown, so at most one stays open.
	 */
	private ProgressDialog pr;
	private ListView listview;
	private TextView SumNumRecord,SumNumConsumption,SumNumPaidin,SumNumPreferential,SumNumArrears,SumNumBacktothemoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_gzdtj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		init();
	}
	
	private void InitTitle() {
		Intent it = getIntent();
		// Child_time must be set up before a query, since the thread reads its range through
		// getSETime.
		Child_time.init(this,it);
        Child_title.init(this,it);
        Child_title.initright(new Child_title.TRightBtnListener() {
			
			@Override
			public void onClickYes(View v) {
				// The thread starts before pr is set, but its reply goes through handler's queue
				// on this same main thread, so handleMessage cannot run until pr is assigned.
				new QueryMemberZdjlThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.paymentsingle_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.paymentsingle_sumnum_record);// 记录汇总数
		SumNumConsumption = (TextView) findViewById(R.id.paymentsingle_sumnum_consumption);// 消费汇总数
		SumNumPaidin = (TextView) findViewById(R.id.paymentsingle_sumnum_paidin);// 实收汇总数
		SumNumPreferential = (TextView) findViewById(R.id.paymentsingle_sumnum_preferential);// 优惠汇总数
		SumNumArrears = (TextView) findViewById(R.id.paymentsingle_sumnum_arrears);// 欠款汇总数
		SumNumBacktothemoney = (TextView) findViewById(R.id.paymentsingle_sumnum_backtothemoney);// 欠款回款汇总数
		listview.setOnItemClickListener(this);
	}
	private void init(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new QueryMemberZdjlThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}
	
	
	// 查询提交
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Network failure reported by the thread.
			case 1:
				MyToast.show(Activity_xy_gzdtj.this,"网络错误",1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				// Clears totals from an earlier query before this reply is summed.
				SumRecord=0;SumConsumption=0;SumPaidin=0;SumPreferential=0;SumArrears=0;SumBacktothemoney=0;//初始化
				 try {
					JSONObject tmp = new JSONObject(jscon.toString());
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_xy_gzdtj.this,"查询异常,请重试",1800);
						pr.dismiss();
						break;
					}else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_gzdtj.this,"未查询到数据！",1800);
						// An empty adapter removes the previous rows; the zero layout id is never
						// inflated because there are no items.
						listview.setAdapter((android.widget.ListAdapter) new ArrayAdapter<Object>(context, 0));
						SumNumRecord.setText("0");//记录汇总
						SumNumConsumption.setText("0");//消费汇总
						SumNumPaidin.setText("0");//实收汇总
						SumNumPreferential.setText("0");//优惠汇总
						SumNumArrears.setText("0");//欠款汇总
						SumNumBacktothemoney.setText("0");//欠款回款汇总
						pr.dismiss();
						break;
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							// SumRecord holds the number of rows reached so far. Five rows leave
							// 5 here, and the display shows it as is.
							SumRecord=i+1;
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
							String t = tmp3.getString("zdjl_xfje"); 
							// Example: "12.50" parses to 12.5, is added to SumConsumption and
							// shows as "12.5"; "12.00" shows as "12"; text that is not a number
							// shows unchanged and adds nothing.
							if(TextIsNum.isNumber(t)){
								double xfje=Double.parseDouble(t);
								SumConsumption+=xfje;
								map.put("zdjl_xfje",Activity_xy_gzdtj.doubleTrans2(xfje));
							}else {
								map.put("zdjl_xfje", t);
							}
							t = tmp3.getString("zdjl_ssje"); 
							if(TextIsNum.isNumber(t)){
								double ssje=Double.parseDouble(t);
								SumPaidin+=ssje;
								map.put("zdjl_ssje",Activity_xy_gzdtj.doubleTrans2(ssje));
							}else {
								map.put("zdjl_ssje", t);
							}
							t = tmp3.getString("zdjl_Allyhje");
							if(TextIsNum.isNumber(t)){
								double allyhje=Double.parseDouble(t);
								SumPreferential+=allyhje;
								map.put("zdjl_Allyhje",Activity_xy_gzdtj.doubleTrans2(allyhje));
							}else {
								map.put("zdjl_Allyhje", t);
							}
							t = tmp3.getString("zdjl_qkje");
							if(TextIsNum.isNumber(t)){
								double qkje=Double.parseDouble(t);
								SumArrears+=qkje;
								map.put("zdjl_qkje",Activity_xy_gzdtj.doubleTrans2(qkje));
							}else {
								map.put("zdjl_qkje", t);
							}
							t = tmp3.getString("hkje");
							if(TextIsNum.isNumber(t)){
								double hkje=Double.parseDouble(t);
								SumBacktothemoney+=hkje;
								map.put("hkje",Activity_xy_gzdtj.doubleTrans2(hkje));
							}else {
								map.put("hkje", t);
							}
							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
							list.add(map);
						}
						// Each key is paired by position with the view id in the array below.
						String[] from = { "zdjl_zdh", "zdjl_hyxm","zdjl_xfje",
								"zdjl_ssje", "zdjl_Allyhje", "zdjl_qkje", "hkje",
								"zdjl_czy", "zdjl_ldsj", "zdjl_jzbz" };
						SimpleAdapter simada = new SimpleAdapter(Activity_xy_gzdtj.this, list, R.layout.list_layout_xy_gzdtj,from, 
								new int[] { R.id.zdjl_zdh1, R.id.zdjl_hyxm1,R.id.zdjl_xfje1, 
										R.id.zdjl_ssje1, R.id.zdjl_Allyhje1, R.id.zdjl_qkje1, R.id.hkje1,
										R.id.zdjl_czy1, R.id.zdjl_ldsj1, R.id.zdjl_jzbz1 });
						if (simada != null) {
							listview.setAdapter(simada);
							// The pattern gives at least one integer digit and exactly two
							// decimals: 3.1 shows as "3.10" and 0.5 as "0.50".
							DecimalFormat df = new DecimalFormat("######0.00"); 
							SumNumRecord.setText(SumRecord+"");//记录汇总
							SumNumConsumption.setText(df.format(SumConsumption));//消费汇总
							SumNumPaidin.setText(df.format(SumPaidin));//实收汇总
							SumNumPreferential.setText(df.format(SumPreferential));//优惠汇总
							SumNumArrears.setText(df.format(SumArrears));//欠款汇总
							SumNumBacktothemoney.setText(df.format(SumBacktothemoney));//欠款回款汇总
						}
						pr.dismiss();
						break;
					}
				} catch (Exception e) {
					MyToast.show(Activity_xy_gzdtj.this,"查询异常,请重试",1800);
					pr.dismiss();
				}

			// Case 2 reaches here only through its catch block, and this case does nothing but
			// break.
			default:
				break;
			}

		}

	};

	/**
	 * Runs the blocking network call off the UI thread and reports the outcome to handler.
	 */
	class QueryMemberZdjlThread extends Thread {
		@Override
		public void run() {
			String head = "GetGzdtj_xy?";
			StringBuffer sb = new StringBuffer();
			sb.append(head);
			sb.append(HeadPF.GetHeadPF());
			// The request is the prefix, then the HeadPF parameters, then the time range from
			// Child_time.
			sb.append(Child_time.getSETime());
			String data = sb.toString();
			String GetMemberZdjl = MySocket.PostGet(data);
			// what 1 carries no data; what 2 carries the raw reply under "Getmemberzdjl", the key
			// the handler reads.
			if (GetMemberZdjl == null || GetMemberZdjl == "NetWork Error") {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Values come from the row's views, not the list data, so the dialog shows amounts as
		// displayed, after doubleTrans2.
		String zdjl_zdh1 = ((TextView) view.findViewById(R.id.zdjl_zdh1)).getText().toString();// 账单号
		String zdjl_hyxm1 = ((TextView) view.findViewById(R.id.zdjl_hyxm1)).getText().toString();//会员姓名
		String zdjl_xfje1 = ((TextView) view.findViewById(R.id.zdjl_xfje1)).getText().toString();// 消费金额
		String zdjl_ssje1 = ((TextView) view.findViewById(R.id.zdjl_ssje1)).getText().toString();// 实收金额									
		String zdjl_Allyhje1 = ((TextView) view.findViewById(R.id.zdjl_Allyhje1)).getText().toString();//优惠金额
		String zdjl_qkje1 = ((TextView) view.findViewById(R.id.zdjl_qkje1)).getText().toString();// 欠款金额
		String hkje1 = ((TextView) view.findViewById(R.id.hkje1)).getText().toString();// 回款金额
		String zdjl_czy1 = ((TextView) view.findViewById(R.id.zdjl_czy1)).getText().toString();// 操作员
		String zdjl_ldsj1 = ((TextView) view.findViewById(R.id.zdjl_ldsj1)).getText().toString();// 挂账时间
		String zdjl_jzbz1 = ((TextView) view.findViewById(R.id.zdjl_jzbz1)).getText().toString();// 结账备注

		// 显示Dialog
		LvItemListenerToDialog.show(context, new String[]  
				{"账单号", zdjl_zdh1,
				 "会员姓名",zdjl_hyxm1,
				 "消费金额", zdjl_xfje1,
				 "应收金额",zdjl_ssje1,
				 "优惠金额",zdjl_Allyhje1,
				 "欠款金额",zdjl_qkje1, 
				 "部分回款",hkje1, 
			     "收银员",zdjl_czy1,
			     "挂账时间",zdjl_ldsj1, 
			     "结账备注",zdjl_jzbz1
				}
				);	
	}
	
	/**
	 * Prints whole numbers without a decimal part: 5.0 gives "5" because Math.round(5.0) - 5.0 is
	 * 0, while 2.5 gives "2.5" because Math.round(2.5) is 3.
	 */
	public static String doubleTrans2(double num) {
		if ( Math.round(num)-num == 0) {
			return String.valueOf((long)num);
		}
		return String.valueOf(num);
	}

}
