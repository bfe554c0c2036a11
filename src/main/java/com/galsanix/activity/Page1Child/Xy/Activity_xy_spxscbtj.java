/*
 * Shows a per-item sales cost report. Starting 400 ms after launch, and again on each press of the
 * title bar's right button, a th1 thread sends a request built from HeadPF and the Child_time
 * range. The reply goes to handler on the main thread, which parses the JSON by its "zt" status.
 * For a "true" reply it fills the list through a SimpleAdapter and sets footer totals summed from
 * the numeric row fields. A progress dialog held in pr is shown when a request starts and
 * dismissed when its reply is handled, and tapping a row opens a dialog of that row's labelled
 * values.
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
 * 
 * @描述:商品销售成本统计
 */
public class Activity_xy_spxscbtj extends SwipeBackActivity implements
		AdapterView.OnItemClickListener{

	private ListView listview;
	private ProgressDialog pr;

	private TextView SumNumRecord;
	private TextView SumNumThesalesamount;
	private TextView SumNumThecostofsales;
	private TextView SumNumSalesamount;
	private TextView SumnumGrossprofit;

	/**
	 * These are running totals over the rows of the latest reply. handler zeroes them at the start
	 * of every case 2, so a second query does not add onto the first.
	 */
	private int SumRecord = 0;
	private double SumThesalesamount = 0;
	private double SumSalesamount = 0;
	private double SumThecostofsales = 0;
	private double SumGrossprofit = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_spxscbtj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		// init runs last because the reply handler writes to listview and to the total views that
		// Findviews looks up.
		init();
	}
	private void InitTitle() {
		final Intent it = getIntent();
		Child_time.init(Activity_xy_spxscbtj.this, it);
		Child_title.init(Activity_xy_spxscbtj.this, it);
		// Each press starts a fresh query using the time range Child_time holds at that moment.
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
					// http请求放在这里哈
					new th1().start();
					// Any dialog still open from an earlier request is dismissed first, so pr
					// holds the only one. The thread starts before pr is assigned, but its reply
					// is handled on this same main thread, which cannot happen until this method
					// returns.
					if (pr != null) {
						pr.dismiss();
					}
					pr = Dialog.showProgressDialog(context);
			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.commoditysalescost_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.commoditysalescost_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.commoditysalescost_sumnum_thesalesamount);
		SumNumThecostofsales = (TextView) findViewById(R.id.commoditysalescost_sumnum_thecostofsales);
		SumNumSalesamount = (TextView) findViewById(R.id.commoditysalescost_sumnum_salesamount);
		SumnumGrossprofit = (TextView) findViewById(R.id.commoditysalescost_sumnum_grossprofit);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The first query is delayed 400 ms and runs on the main thread through handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new th1().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 弹出详情dialog
		String Xfxx_xmbh = ( (TextView) view.findViewById(R.id.Xfxx_xmbh) ).getText().toString();
		String Xfxx_xmmc = ( (TextView) view.findViewById(R.id.Xfxx_xmmc) ).getText().toString();
		String Xfxx_dw = ( (TextView) view.findViewById(R.id.Xfxx_dw) ).getText().toString();
		String dwcb = ( (TextView) view.findViewById(R.id.dwcb) ).getText().toString();
		String dj = ( (TextView) view.findViewById(R.id.dj) ).getText().toString();
		String sl = ( (TextView) view.findViewById(R.id.sl) ).getText().toString();
		String sb = ( (TextView) view.findViewById(R.id.cb) ).getText().toString();
		String xs = ( (TextView) view.findViewById(R.id.xs) ).getText().toString();
		String ml = ( (TextView) view.findViewById(R.id.ml) ).getText().toString();
		String mll = ( (TextView) view.findViewById(R.id.mll) ).getText().toString();

		// The array alternates label then value, ten pairs in all.
		LvItemListenerToDialog.show(context, new String[] { "项目编码",
				Xfxx_xmbh, "项目名称", Xfxx_xmmc, "单位", Xfxx_dw, "平均成本",dwcb,"平均售价",
				dj , "销售数量", sl, "销售成本", sb, "销售额", xs, "毛利", ml, "毛利率", mll });

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_spxscbtj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				SumThesalesamount = 0;
				SumSalesamount = 0;
				SumThecostofsales = 0;
				SumGrossprofit = 0;
				try {
					// A null body or a missing key throws here or in a later getString call, and
					// the catch below shows the retry toast.
					JSONObject tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_spxscbtj.this, "查询异常,请重试", 1800);
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_spxscbtj.this, "未查询到数据！", 1800);
						// "full" means no rows. The empty adapter clears any earlier list, and
						// every total is shown as 0.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText((0) + "");
						SumNumThesalesamount.setText((0) + "");
						SumnumGrossprofit.setText((0) + "");
						SumNumThecostofsales.setText((0) + "");
						SumNumSalesamount.setText((0) + "");
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// An element that is not a JSONObject throws ClassCastException, which
							// the catch below also handles.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xfxx_xmbh",
									tmp3.getString("Xfxx_xmbh"));
							map.put("Xfxx_xmmc",
									tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_dw",
									tmp3.getString("Xfxx_dw"));
							map.put("dwcb",
									tmp3.getString("dwcb"));
							map.put("dj",tmp3.getString("dj"));
							
							// For sl, cb, xs and ml, a value that TextIsNum.isNumber accepts is
							// added to its total and shown through doubleTrans2. A rejected value
							// is shown as received and left out of the total. For example, sl
							// "2.0" shows "2" and adds 2.0.
							String t = tmp3.getString("sl");
							if(TextIsNum.isNumber(t))
							{
								double sl=Double.parseDouble(t);
								SumThesalesamount =SumThesalesamount+sl;
								map.put("sl", doubleTrans2(sl));
							}else
							{
								map.put("sl", t);
							}
							
							String t2 = tmp3.getString("cb");
							if(TextIsNum.isNumber(t2))
							{
								double cb=Double.parseDouble(t2);
								SumThecostofsales=SumThecostofsales+cb;
								map.put("cb", doubleTrans2(cb));
							}else
							{
								map.put("cb", t2);
							}
							
							String t3 = tmp3.getString("xs");
							if(TextIsNum.isNumber(t3))
							{
								double xs=Double.parseDouble(t3);
								SumSalesamount =SumSalesamount+xs;
								map.put("xs", doubleTrans2(xs));
							}else
							{
								map.put("xs", t3);
							}
							
							String t4 = tmp3.getString("ml");
							if(TextIsNum.isNumber(t4))
							{
								double ml=Double.parseDouble(t4);
								SumGrossprofit =SumGrossprofit+ml;
								map.put("ml", doubleTrans2(ml));
							}else
							{
								map.put("ml", t4);
							}
							
							
							
							map.put("mll",
									tmp3.getString("mll"));
							list.add(map);
							// This holds the number of rows read so far. With 5 rows it ends at 5
							// and 5 is shown.
							SumRecord = i + 1;
						}

						// The from keys and the view ids pair up by position, so both arrays must
						// keep the same order.
						String[] from = { "Xfxx_xmbh", "Xfxx_xmmc", "Xfxx_dw","dwcb",
								"dj","sl","cb","xs","ml","mll" };
						SimpleAdapter simada = new SimpleAdapter(Activity_xy_spxscbtj.this,
								list, R.layout.list_layout_xy_spxscbtj, from,
								new int[] { R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.Xfxx_dw,R.id.dwcb,
										R.id.dj,R.id.sl,R.id.cb,R.id.xs,R.id.ml,R.id.mll });

						if (simada != null) {
							listview.setAdapter(simada);
							DecimalFormat df=new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							// The sl total is concatenated unformatted, so 7.0 shows "7.0". The
							// other totals use two decimals, so 1234.5 shows "1234.50".
							SumNumThesalesamount.setText((SumThesalesamount) + "");
							SumnumGrossprofit.setText(df.format(SumGrossprofit)+"");
							SumNumThecostofsales.setText(df.format(SumThecostofsales)+"");
							SumNumSalesamount.setText(df.format(SumSalesamount)+"");					
						}

						if (pr != null) {
							pr.dismiss();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_xy_spxscbtj.this, "查询异常,请重试", 1800);
					if (pr != null) {
						pr.dismiss();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs the blocking network call off the main thread and reports back only through handler
	 * messages.
	 */
	class th1 extends Thread {
		@Override
		public void run() {
			// The request is the endpoint name followed by the HeadPF and Child_time fragments
			// exactly as they are returned.
			String GetMemberZdjl = MySocket.PostGet("GetSpxscbtj_xy?"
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
	 * Drops the ".0" from whole numbers through the long cast: 3.0 gives "3", while 2.5 fails the
	 * test and gives "2.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
