/*
 * Shows records fetched from a server for a start/end time range in a list, with totals, and opens
 * a detail dialog when a row is tapped. onCreate binds the views, fills the times and title from
 * the Intent, and 400 ms later starts a QueryMemberThread and shows a progress dialog; the query
 * button repeats the same pair of steps. The thread posts the request and hands the reply to
 * handler as message 1 (network error) or 2 (reply text). handleMessage runs on the main thread,
 * branches on the JSON "zt" status, builds the list rows, and writes the Sum fields it accumulated
 * into the total views.
 */
package com.galsanix.activity.Page1Child.Tyg;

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

public class Activity_tyg_gzdtj extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds this activity so the delayed Runnable and the utility calls have a Context to use.
	 */
	private Activity context;
	// 声明等待提示框
	private ProgressDialog pr;

	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;

	private Button Finishbtn;
	private TextView AcitvityTitle;
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private ListView listview;
	private Button Querybtn;
	// 查询记录数
	private int SumRecord = 0;
	// 消费金额
	private double SumConsumption = 0.00;
	// 实收金额
	private double SumPaidin = 0.00;
	// 优惠金额
	private double SumPreferential = 0.00;
	// 欠款金额
	private double SumArrears = 0.00;
	// 回款金额
	private double SumBacktothemoney = 0.00;

	private TextView SumNumRecord;// 记录数
	private TextView SumNumConsumption;// 消费金额
	private TextView SumNumPaidin;// 实收金额
	private TextView SumNumPreferential;// 优惠金额
	private TextView SumNumArrears;// 欠款金额
	private TextView SumNumBacktothemoney;// 回款金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentsingle_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// findview has to run before init, because init writes into the TextViews that findview
		// looks up.
		findview();
		init();
	}

	private void findview() {

		// The title bar background comes from the "changetheme" preferences, through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.paymentsingle_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));

		Finishbtn = (Button) findViewById(R.id.paymentsingle_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.paymentsingle_title);
		StartTime = (TextView) findViewById(R.id.paymentsingle_starttime);
		EndTime = (TextView) findViewById(R.id.paymentsingle_endtime);
		QuickTime = (Button) findViewById(R.id.paymentsingle_quicktime);
		listview = (ListView) findViewById(R.id.paymentsingle_listveiw);
		Querybtn = (Button) findViewById(R.id.paymentsingle_query);

		SumNumRecord = (TextView) findViewById(R.id.paymentsingle_sumnum_record);
		SumNumConsumption = (TextView) findViewById(R.id.paymentsingle_sumnum_consumption);
		SumNumPaidin = (TextView) findViewById(R.id.paymentsingle_sumnum_paidin);
		SumNumPreferential = (TextView) findViewById(R.id.paymentsingle_sumnum_preferential);
		SumNumArrears = (TextView) findViewById(R.id.paymentsingle_sumnum_arrears);
		SumNumBacktothemoney = (TextView) findViewById(R.id.paymentsingle_sumnum_backtothemoney);

		// 按钮及listview点击事件
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The start time, end time and title come from the extras set by the launching screen; the
		// two times become the query range.
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		//数据初始化
		handler.postDelayed(new Runnable() {

			// This Runnable runs on the main thread, so pr is always set before handleMessage can
			// run, even though the thread was started first; handleMessage also runs on the main
			// thread and calls pr.dismiss().
			@Override
			public void run() {
				// 向服务器发出连接请求
				// 激活一个查询线程
				new QueryMemberThread().start();
				// Any earlier dialog is closed before a new one is shown, so pr refers only to the
				// latest.
				if (pr != null) { pr.dismiss(); }
				pr = Dialog.showProgressDialog(context);

			}
		}, 400);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentsingle_returnbtn:
			finish();
			break;
		case R.id.paymentsingle_query:
			// 向服务器发出连接请求
			// 激活一个查询线程
			new QueryMemberThread().start();
			// This is the same start-thread-then-show-dialog order as in init, and it queries
			// whatever times are shown at the moment of the tap.
			if (pr != null) { pr.dismiss(); }
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.paymentsingle_starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.paymentsingle_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.paymentsingle_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}

	// ListView点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// These ids match the `to` array passed to the SimpleAdapter, in the same order, so Tt[i]
		// holds the text bound from the i-th key in `from`; reordering one array means reordering
		// the other and the labels below.
		int[] to = new int[] { R.id.zdjl_zdh, R.id.zdjl_hybh, R.id.zdjl_hyxm,
				R.id.zdjl_xfje, R.id.zdjl_ssje, R.id.zdjl_Allyhje,
				R.id.zdjl_qkje, R.id.hkje, R.id.zdjl_czy, R.id.zdjl_ldsj,
				R.id.zdjl_jzbz };

		String Tt[] = new String[to.length];
		String tw;
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		// Labels and values alternate, with each label followed by the Tt entry read from the
		// matching row view.
		LvItemListenerToDialog.show(context, new String[] { "账单号", Tt[0],
				"会员编号", Tt[1], "会员姓名", Tt[2], "消费金额", Tt[3], "应收金额", Tt[4],
				"优惠金额", Tt[5], "欠款金额", Tt[6], "部分回款", Tt[7], "收银员", Tt[8],
				"挂账时间", Tt[9], "结账备注", Tt[10] });
	}

	/**
	 * Built with no Looper argument on the main thread, so its messages are handled on the UI
	 * thread, where the views can be updated; what 1 means network error and what 2 carries the
	 * reply.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 网络异常提醒
			case 1:
				MyToast.show(Activity_tyg_gzdtj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			// 查询返回信息
			case 2:
				// 数据填充
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					// Text that is not JSON, or a missing "zt" or "Info" key, throws; this is
					// caught below, which shows the retry toast and closes the dialog.
					JSONObject tmp = new JSONObject(jscon.toString());
					// 返回信息业务异常
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tyg_gzdtj.this, "查询异常,请重试",
								1800);
						pr.dismiss();
						break;
					} else if (tmp.getString("zt").toString().equals("full")) {
						// *****************查询到了 没数据
						MyToast.show(Activity_tyg_gzdtj.this, "未查询到数据！",
								1800);

						// *****************没查询到 要把listview和累计都清空
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");// 记录数
						SumNumConsumption.setText("0");// 消费金额
						SumNumPaidin.setText("0");// 实收金额
						SumNumPreferential.setText("0");// 优惠金额
						SumNumArrears.setText("0");// 欠款金额
						SumNumBacktothemoney.setText("0");// 回款金额
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						// *****************成功
						// 解析json数据
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// 初始化各个参数
						SumRecord = 0;
						// The totals are reset on each successful reply, so they cover only this
						// reply and not earlier queries.
						SumConsumption = 0.00;
						SumPaidin = 0.00;
						SumPreferential = 0.00;
						SumArrears = 0.00;
						SumBacktothemoney = 0.00;
						// 新建一个行集合
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							// SumRecord ends as the number of rows, which is shown as is. For
							// example, three rows leave it at 3 and "3" is displayed.
							SumRecord = i + 1;

							// 逐行逐段解析后 新建一个段集合
							Map<String, Object> map = new HashMap<String, Object>();
							// An element that is not a JSONObject throws ClassCastException, which
							// goes to the same catch.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							// 将每行的各段解析从JSONObject中解析出来并填入map集合中
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
							map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));

							// 消费金额
							String t = tmp3.getString("zdjl_xfje");
							// Only numeric text is added to the total and reformatted; other text
							// is shown as received and left out of the sum. For example, "12.0"
							// adds 12 and shows "12".
							if (TextIsNum.isNumber(t)) {
								double xfje = Double.parseDouble(t);
								SumConsumption += xfje;

								// 先将double转化为string字符串
								// 再判断是否是整数 若小数位都是0 则该小数格式化为整数
								String md = doubleTrans2(xfje);
								// 向map中填充数据
								map.put("zdjl_xfje", md);
							} else {
								map.put("zdjl_xfje", t);
							}

							// 实收金额
							// 为了消除小数点后的位数 先将string转化为double
							String t1 = tmp3.getString("zdjl_ssje");
							if (TextIsNum.isNumber(t1)) {
								double ssje = Double.parseDouble(t1);
								SumPaidin += ssje;
								// 先将double转化为string
								// 再判断是否是整数 若小数位都是0 则该小数格式化为整数
								String md = doubleTrans2(ssje);
								// 向map中填充数据
								map.put("zdjl_ssje", md);
							} else {
								map.put("zdjl_ssje", t1);
							}

							// 优惠金额
							// 为了消除小数点后的位数 先将string转化为double
							String t2 = tmp3.getString("zdjl_Allyhje");
							if (TextIsNum.isNumber(t2)) {
								double allyhje = Double.parseDouble(t2);
								SumPreferential += allyhje;
								// 先将double转化为string
								// 再判断是否是整数 若小数位都是0 则该小数格式化为整数
								String md = doubleTrans2(allyhje);
								// 向map中填充数据
								map.put("zdjl_Allyhje", md);
							} else {
								map.put("zdjl_Allyhje", t2);
							}

							// 欠款金额
							String t3 = tmp3.getString("zdjl_qkje");

							if (TextIsNum.isNumber(t3)) {
								// 为了消除小数点后的位数 先将string转化为double
								double qkje = Double.parseDouble(t3);
								SumArrears += qkje;
								// 先将double转化为string
								// 再判断是否是整数 若小数位都是0 则该小数格式化为整数
								String md = doubleTrans2(qkje);
								// 向map中填充数据
								map.put("zdjl_qkje", md);
							} else {
								map.put("zdjl_qkje", t3);
							}

							// 回款金额
							String t4 = tmp3.getString("hkje");
							if (TextIsNum.isNumber(t4)) {
								// 为了消除小数点后的位数 先将string转化为double
								double hkje = Double.parseDouble(t4);
								SumBacktothemoney += hkje;
								// 先将double转化为string
								// 再判断是否是整数 若小数位都是0 则该小数格式化为整数
								String md = doubleTrans2(hkje);
								// 向map中填充数据
								map.put("hkje", md);
							} else {
								map.put("hkje", t4);
							}

							// 收银员
							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
							// 离店时间
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
							// 结账备注
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
							list.add(map);
						}

						// 创建一个SimpleAdapter数据适配器 方便进行数据填充
						String from[] = { "zdjl_zdh", "zdjl_hybh", "zdjl_hyxm",
								"zdjl_xfje", "zdjl_ssje", "zdjl_Allyhje",
								"zdjl_qkje", "hkje", "zdjl_czy", "zdjl_ldsj",
								"zdjl_jzbz" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_tyg_gzdtj.this, list,
								R.layout.activity_child_paymentsingle_ktv_list_layout,
								from, new int[] { R.id.zdjl_zdh,
										R.id.zdjl_hybh, R.id.zdjl_hyxm,
										R.id.zdjl_xfje, R.id.zdjl_ssje,
										R.id.zdjl_Allyhje, R.id.zdjl_qkje,
										R.id.hkje, R.id.zdjl_czy,
										R.id.zdjl_ldsj, R.id.zdjl_jzbz });

						// 最后将数据适配器中填充的内容结果显示出来
						if (simada != null) {

							listview.setAdapter(simada);
							// The pattern always gives two decimals and at least one integer
							// digit. For example, totals of 12 and 3.5 display as "15.50", and
							// zero displays as "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							// 记录数
							SumNumRecord.setText(SumRecord + "");
							// 消费金额
							SumNumConsumption.setText(df.format(SumConsumption));
							// 实收金额
							SumNumPaidin.setText(df.format(SumPaidin));
							// 优惠金额
							SumNumPreferential.setText(df
									.format(SumPreferential));
							// 欠款金额
							SumNumArrears.setText(df.format(SumArrears));
							// 回款金额
							SumNumBacktothemoney.setText(df
									.format(SumBacktothemoney));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_tyg_gzdtj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	// 若小数位都是0 则该小数格式化为整数
	public static String doubleTrans2(double num) {
		// Math.round returns a long, and subtracting num gives zero only when num has no
		// fractional part. For example, 8.0 gives 8 - 8.0 = 0 and returns "8", while 8.25 gives 8
		// - 8.25 ≠ 0 and returns "8.25".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	/*
	 * 服务器连接查询线程
	 */
	class QueryMemberThread extends Thread {
		@Override
		public void run() {
			// 等待时间
			try {
				// If the sleep is interrupted, this is only logged and the request is still sent.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The path is "GetGzdtj_tyg?" followed by HeadPF.GetHeadPF(), the start time, "&" and
			// the end time. Any line break in the displayed times is replaced by a space first.
			String GetMemberZdjl = MySocket
					.PostGet(
							"GetGzdtj_tyg?"
									+ HeadPF.GetHeadPF()
									+ StartTime.getText().toString()
											.replace("\n", " ")
									+ "&"
									+ EndTime.getText().toString()
											.replace("\n", " "));
			// 返回结果不为空则发送数据出去
			if (GetMemberZdjl != null && !"NetWork Error".equals(GetMemberZdjl)) {

				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				// 发送数据
				handler.sendMessage(mes);
			} else {
				// 提醒网络异常
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			// This thread was created without a Runnable, so Thread.run here does nothing.
			super.run();
		}
	}
}
