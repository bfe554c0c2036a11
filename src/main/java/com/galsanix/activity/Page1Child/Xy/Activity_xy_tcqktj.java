/*
 * Lists the records returned by the GetTspqktj_xy query. Starting 400 ms after launch, and on each
 * press of the title bar's right button, a th1 thread sends the request for the Child_time range
 * and posts the reply to handler on the main thread. The handler reads the "zt" status, fills the
 * list with one row per record and sets two totals: the row count and the sum of the numeric
 * Xfxx_xfsl values. The progress dialog in pr covers each request, and tapping a row shows its
 * labelled fields in a dialog.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @描述:退菜情况统计
 */
public class Activity_xy_tcqktj extends SwipeBackActivity implements
		AdapterView.OnItemClickListener{

	private ListView listview;
	private ProgressDialog pr;

	private TextView SumNumRecord;
	private TextView SumNumThesalesamount;

	/**
	 * Both totals are reset at the start of every case 2 reply, so they cover only the latest
	 * query.
	 */
	private int SumRecord = 0;
	private double SumThesalesamount = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_tcqktj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		// init runs after Findviews because the reply handler writes to listview and to the total
		// views found there.
		init();
	}

	private void InitTitle() {
		final Intent it = getIntent();
		Child_time.init(Activity_xy_tcqktj.this, it);
		Child_title.init(Activity_xy_tcqktj.this, it);
		// Each press starts a fresh query with the time range Child_time currently holds.
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
					// http请求放在这里哈
					new th1().start();
					// An earlier dialog is dismissed before a new one is shown. pr is assigned
					// before the reply is handled, because handler runs on this same main thread
					// after this method returns.
					if (pr != null) pr.dismiss();
					pr = Dialog.showProgressDialog(context);
			}

		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.foodbackstatistics_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.foodbackstatistics_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.foodbackstatistics_sumnum_thesalesamount);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The first query is delayed 400 ms and runs on the main thread through handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 弹出详情dialog
		String Xfxx_jzdh = ( (TextView) view.findViewById(R.id.Xfxx_jzdh) ).getText().toString();
		String Xfxx_ctbh = ( (TextView) view.findViewById(R.id.Xfxx_ctbh) ).getText().toString();
		String Xfxx_xmmc = ( (TextView) view.findViewById(R.id.Xfxx_xmmc) ).getText().toString();
		String Xfxx_xmdj = ( (TextView) view.findViewById(R.id.Xfxx_xmdj) ).getText().toString();
		String Xfxx_xfsl = ( (TextView) view.findViewById(R.id.Xfxx_xfsl) ).getText().toString();
		String Xfxx_czy = ( (TextView) view.findViewById(R.id.Xfxx_czy) ).getText().toString();
		String Xfxx_tcbz = ( (TextView) view.findViewById(R.id.Xfxx_tcbz) ).getText().toString();
		String Xfxx_ldsj = ( (TextView) view.findViewById(R.id.Xfxx_ldsj) ).getText().toString();
		
		// The array alternates label then value, eight pairs in all.
		LvItemListenerToDialog.show(context, new String[] { "账单号",
				Xfxx_jzdh, "手牌号", Xfxx_ctbh, "项目名称", Xfxx_xmmc, "单价",
				Xfxx_xmdj, "销售数量", Xfxx_xfsl, "操作员", Xfxx_czy, "原因", Xfxx_tcbz,"结账时间",Xfxx_ldsj });

	}

	
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_tcqktj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				SumThesalesamount = 0;
				try {
					// A null body, a missing key or a non-object element throws, and the catch
					// shows the retry toast.
					JSONObject tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_tcqktj.this, "查询异常,请重试", 1800);
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_tcqktj.this, "未查询到数据！", 1800);
						// "full" means no rows: the empty adapter clears the previous list and
						// both totals are shown as 0.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText((0) + "");
						SumNumThesalesamount.setText((0) + "");
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xfxx_jzdh",
									tmp3.getString("Xfxx_jzdh"));
							map.put("Xfxx_ctbh",
									tmp3.getString("Xfxx_ctbh"));
							map.put("Xfxx_xmmc",
									tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_xmdj",
									tmp3.getString("Xfxx_xmdj"));
							
							// A quantity that TextIsNum.isNumber accepts is added to the total and
							// shown through doubleTrans2. Any other value is shown raw and not
							// counted. For example, "1" and "2.5" total 3.5 and show as "1" and
							// "2.5".
							String t = tmp3.getString("Xfxx_xfsl");
							if(TextIsNum.isNumber(t))
							{
								double Xfxx_xfsl=Double.parseDouble(t);
								SumThesalesamount =SumThesalesamount+Xfxx_xfsl;
								map.put("Xfxx_xfsl", doubleTrans2(Xfxx_xfsl));
							}else
							{
								map.put("Xfxx_xfsl", t);
							}
							
							
							map.put("Xfxx_czy",
									tmp3.getString("Xfxx_czy"));
							map.put("Xfxx_tcbz",
									tmp3.getString("Xfxx_tcbz"));
							map.put("Xfxx_ldsj",
									tmp3.getString("Xfxx_ldsj"));
							list.add(map);
							// This is the number of rows read so far. The count shows it as is, so
							// 3 rows show 3.
							SumRecord = i + 1;
						}

						// The keys and the view ids pair up by position, so the two arrays must
						// keep the same order.
						String[] from = { "Xfxx_jzdh", "Xfxx_ctbh", "Xfxx_xmmc","Xfxx_xmdj",
								"Xfxx_xfsl","Xfxx_czy","Xfxx_tcbz","Xfxx_ldsj" };
						SimpleAdapter simada = new SimpleAdapter(Activity_xy_tcqktj.this,
								list, R.layout.list_layout_xy_tcqktj, from,
								new int[] { R.id.Xfxx_jzdh,R.id.Xfxx_ctbh,R.id.Xfxx_xmmc,R.id.Xfxx_xmdj,
										R.id.Xfxx_xfsl,R.id.Xfxx_czy,R.id.Xfxx_tcbz,R.id.Xfxx_ldsj });

						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord + "");
							// The quantity total is concatenated as a double, so three whole units
							// show as "3.0".
							SumNumThesalesamount.setText((SumThesalesamount) + "");
						}

						pr.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_xy_tcqktj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs the blocking request off the main thread and reports back only through handler
	 * messages.
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			String GetMemberZdjl = MySocket.PostGet("GetTspqktj_xy?"
					+ HeadPF.GetHeadPF()
					+ Child_time.getSETime());
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);

			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	
	/**
	 * Returns whole numbers without a fractional part through the long cast, so 4.0 gives "4",
	 * while 0.5 gives "0.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
