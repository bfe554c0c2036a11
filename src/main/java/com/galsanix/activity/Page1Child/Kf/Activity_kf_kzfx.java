/*
 * Shows a room-account statistics screen: it sends a query built from a start time, an end time
 * and a query type, then lists the returned rows and their column totals. Each query runs on a
 * QueryThread, which posts the raw reply, or a network-error code, to the handler. On the main
 * thread, the handler parses the JSON, fills a SimpleAdapter and recomputes the totals. The query
 * type is kept in SharedPreferences so it survives restarts. The shared progress dialog is
 * replaced at each query start and dismissed by the handler whichever way the reply ends.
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
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Activity_kf_kzfx extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// ------------------------------------上方标题-------------------------------------//
	private RelativeLayout TheStatusBar;

	private TextView AcitvityTitle;
	private Button Finishbtn;// 返回按钮

	// -------------------------------------查询时间-------------------------------------//
	private TextView StartTime;// 开始时间
	private TextView EndTime;// 结束时间
	private Button QuickTime;// 快捷时间按钮

	// -------------------------------.条件查询按钮-----------------------------------------//
	private TextView TJquety0;// 条件查询.按钮
	private TextView TJquety1;// 条件查询.按钮

	private SharedPreferences Shared; // 共享点
	private Button Querybtn;// 搜索按钮

	private ListView listview;// 结果展示

	// 统计数据
	private TextView SumNumRecord;// 总记录

	private TextView SumNumConsumption;// 消费金额合计
	private TextView SumNumConsumption0;// 预付押金合计
	private TextView SumNumConsumption1;// 押金余额合计

	private TextView SumNumPaid0;// 全天房费合计
	private TextView SumNumPaid1;// 钟点房费合计
	private TextView SumNumPaid2;// 其它消费合计
	private TextView SumNumPaid3;// 小计合计

	// ----------------------------------------------------------------------//
	private Activity context;// 当前活动
	/**
	 * Running totals owned by the handler: they are written only in handleMessage on the main
	 * thread and read only there to fill the SumNum views.
	 */
	private int SumRecord = 0;// 总记录
	private double SumConsumption = 0;// 消费金额合计
	private double SumConsumption0 = 0;// 预付押金合计
	private double SumConsumption1 = 0;// 押金余额合计

	private double SumPaid0 = 0;// 全天房费合计
	private double SumPaid1 = 0;// 钟点房费合计
	private double SumPaid2 = 0;// 其它消费合计
	private double SumPaid3 = 0;// 小计合计

	/**
	 * Only 0 or 1 is ever written here, by the two condition buttons. It is stored under "ptr17"
	 * and sent as the third request parameter.
	 */
	private int Query_LX = 0;// 查询类型

	/**
	 * At most one dialog is tracked: every query start dismisses the previous one before showing a
	 * new one, and every reply path dismisses it.
	 */
	private ProgressDialog pr;

	SharedPreferences TJQ_shared;// 共享节点

	// --------------------------------------------------------------------------//
	/**
	 * 系统消息管理对象 <br>
	 * 1 -----为网络连接错误<br>
	 * 2 -----为数据加载成功<br>
	 */
	Handler handler = new Handler() {

		// Runs on the main thread, because the Handler is built in a field initializer of an
		// activity created there. It may therefore touch views and the Sum fields freely.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:
				MyToast.show(Activity_kf_kzfx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:

				String jscon = msg.getData().getString("GetZdjl");
				try {

					JSONObject Json = new JSONObject(jscon.toString());
					// The reply's "zt" field picks the branch: "false" is a server-side failure,
					// "full" means no rows, "true" carries rows in "Info". Any other value leaves
					// the list, the totals and the progress dialog as they are.
					if (Json.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_kzfx.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (Json.getString("zt").toString().equals("full")) {

						MyToast.show(Activity_kf_kzfx.this, "未查询到数据！", 1800);
						pr.dismiss();
						// An empty ArrayAdapter clears the old rows, and the totals are blanked to
						// match, so no stale figures remain from an earlier query.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("");// 总记录
						SumNumConsumption.setText("");
						SumNumConsumption0.setText("");
						SumNumConsumption1.setText("");
						SumNumPaid0.setText("");
						SumNumPaid1.setText("");
						SumNumPaid2.setText("");
						SumNumPaid3.setText("");

					} else if (Json.getString("zt").toString().equals("true")) {
						JSONArray array = Json.getJSONArray("Info");

						// The totals are reset on the main thread before this reply's rows are
						// added onto them.
						SumRecord = 0;// 总记录
						SumConsumption0 = 0;
						SumConsumption = 0;
						SumConsumption1 = 0;
						SumPaid0 = 0;
						SumPaid1 = 0;
						SumPaid2 = 0;
						SumPaid3 = 0;

						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						// Any row missing a key makes getString throw. The catch below then shows
						// a toast and the old adapter stays. The partial sums are never shown,
						// because the next "true" reply resets them first.
						for (int i = 0; i < array.length(); i++) {

							Map<String, Object> map = new HashMap<String, Object>();

							JSONObject jsons = (JSONObject) array.opt(i);
							// 1.房间号
							map.put("ktdjxx_ctbh", jsons
									.getString("ktdjxx_ctbh"));
							// 2.客户名称
							map.put("Ktdjxx_bkxm", jsons.getString("Ktdjxx_bkxm"));
							// 5.预付押金
							String tt = jsons.getString("Ktdjxx_yfk");
							// Non-numeric values are shown as the raw text and left out of the
							// total. The same pattern applies to every money column below.
							if (TextIsNum.isNumber(tt)) {
								double Ktdjxx_yfk = Double.parseDouble(tt);
								SumConsumption0 = SumConsumption0 + Ktdjxx_yfk;
								// Stored as a Double, so SimpleAdapter shows its toString: 200
								// appears as "200.0". Columns passed through doubleTrans2 would
								// show "200".
								map.put("Ktdjxx_yfk", Ktdjxx_yfk);
							} else {
								map.put("Ktdjxx_yfk", tt);
							}

							// 6.消费金额
							String t = jsons.getString("xftotal");
							if (TextIsNum.isNumber(t)) {
								double xftotal = Double.parseDouble(t);
								SumConsumption = SumConsumption + xftotal;
								map.put("xftotal", doubleTrans2(xftotal));
							} else {
								map.put("xftotal", t);
							}

							// 7.押金余额
							String tt0 = jsons.getString("yjye");
							if (TextIsNum.isNumber(tt0)) {
								double yjye = Double.parseDouble(tt0);
								SumConsumption1 = SumConsumption1 + yjye;
								map.put("yjye", yjye);
							} else {
								map.put("yjye", tt0);
							}
							// 8.全天房费
							String t1 = jsons.getString("fj");
							if (TextIsNum.isNumber(t1)) {
								double fj = Double.parseDouble(t1);
								SumPaid0 = SumPaid0 + fj;
								map.put("fj", doubleTrans2(fj));
							} else {
								map.put("fj", t1);
							}

							// 9.钟点房费
							String t2 = jsons.getString("tel");
							if (TextIsNum.isNumber(t2)) {
								double tel = Double.parseDouble(t2);
								SumPaid1 = SumPaid1 + tel;
								map.put("tel", doubleTrans2(tel));
							} else {
								map.put("tel", t2);
							}
							// 10.其它消费
							String t3 = jsons.getString("sp");
							if (TextIsNum.isNumber(t3)) {
								double sp = Double.parseDouble(t3);
								SumPaid2 = SumPaid2 + sp;
								map.put("sp", doubleTrans2(sp));
							} else {
								map.put("sp", t3);
							}
							// 11.小计
							String t4 = jsons.getString("xfje");
							if (TextIsNum.isNumber(t4)) {
								double xfje = Double.parseDouble(t4);
								SumPaid3 = SumPaid3 + xfje;
								map.put("xfje", doubleTrans2(xfje));
							} else {
								map.put("xfje", t4);
							}
							// 12.进店时间
							map.put("Ktdjxx_jdsj", jsons
									.getString("Ktdjxx_jdsj"));
							// 13.预离时间
							map.put("Ktdjxx_ylsj", jsons
									.getString("Ktdjxx_ylsj"));
							// 14.操作员
							map.put("ktdjxx_czy",
									jsons.getString("ktdjxx_czy"));

							list.add(map);

							// After the loop this equals array.length(). An empty "Info" array
							// leaves it at the 0 set above, so the screen shows a count of 0 and
							// all totals read 0.00.
							SumRecord = i + 1;
						}

						// Keys are bound to view ids by position, so this array and the id array
						// must keep the same order and length. onItemClick relies on the same
						// order.
						String from[] = { "ktdjxx_ctbh", "Ktdjxx_bkxm",
								"Ktdjxx_yfk", "xftotal", "yjye", "fj", "tel",
								"sp", "xfje", "Ktdjxx_jdsj", "Ktdjxx_ylsj",
								"ktdjxx_czy" };

						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_kzfx.this,
								list,
								R.layout.activity_child_guestaccountstatistics_kf_list_layout,
								from,
								new int[] { R.id.ktdjxx_ctbh, R.id.Ktdjxx_bkxm,
										R.id.Ktdjxx_yfk, R.id.xftotal,
										R.id.yjye, R.id.fj, R.id.tel, R.id.sp,
										R.id.xfje, R.id.Ktdjxx_jdsj,
										R.id.Ktdjxx_ylsj, R.id.ktdjxx_czy });
						if (simada != null) {

							listview.setAdapter(simada);

							// At least one integer digit and exactly two decimals: 1234.5 becomes
							// "1234.50" and 0 becomes "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");

							SumNumRecord.setText(SumRecord + "");// 总记录
							SumNumConsumption0
									.setText(df.format(SumConsumption0));
							SumNumConsumption1
									.setText(df.format(SumConsumption1));
							SumNumConsumption.setText(df
									.format(SumConsumption));

							SumNumPaid0.setText(df.format(SumPaid0));
							SumNumPaid1.setText(df.format(SumPaid1));
							SumNumPaid2.setText(df.format(SumPaid2));
							SumNumPaid3.setText(df.format(SumPaid3));

						}
						pr.dismiss();

					}
				} catch (Exception e) {
					// Also reached when the reply is not valid JSON or lacks "zt" or "Info".
					MyToast.show(Activity_kf_kzfx.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Rebuilt from scratch by each QueryThread run before the request is sent.
	 */
	StringBuffer sb;

	// ----------------------------------------------------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_child_guestaccountstatistics_kf);

		// -------------------------------手势关闭------------------------------
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// ------------------------------------------------------------------//

		context = this;
		findview();
		init();

	}

	// ----------------------------------------------------------------------//
	private void findview() {

		// -----------------------本地换肤--------------------------//
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.billstatistics_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		// --------------------------------------------------------//
		Finishbtn = (Button) findViewById(R.id.billstatistics_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.billstatistics_title);
		StartTime = (TextView) findViewById(R.id.billstatistics_starttime);
		EndTime = (TextView) findViewById(R.id.billstatistics_endtime);
		QuickTime = (Button) findViewById(R.id.billstatistics_quicktime);

		listview = (ListView) findViewById(R.id.billstatistics_listveiw);

		Querybtn = (Button) findViewById(R.id.billstatistics_query);
		TJquety0 = (TextView) findViewById(R.id.tiaojian1_query);
		TJquety1 = (TextView) findViewById(R.id.tiaojian2_query);

		// --------------总计查询-------------------//
		SumNumRecord = (TextView) findViewById(R.id.sumnum_record);// 总记录

		SumNumConsumption = (TextView) findViewById(R.id.sumnum_consumption);
		SumNumConsumption0 = (TextView) findViewById(R.id.sumnum_consumption0);
		SumNumConsumption1 = (TextView) findViewById(R.id.sumnum_consumption1);

		SumNumPaid0 = (TextView) findViewById(R.id.sumnum_paid0);
		SumNumPaid1 = (TextView) findViewById(R.id.sumnum_paid1);
		SumNumPaid2 = (TextView) findViewById(R.id.sumnum_paid2);
		SumNumPaid3 = (TextView) findViewById(R.id.sumnum_paid3);
		// ----------------------------------------
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);

		// ----------------------------------------//
		TJquety0.setOnClickListener(this);
		TJquety1.setOnClickListener(this);

		// Per-screen preferences. A stored value other than 0 or 1 is still sent, but neither
		// button is recoloured.
		TJQ_shared = getSharedPreferences("KF_kzfx", 0);
		// ----------------------查询类型--------------------//
		Query_LX = TJQ_shared.getInt("ptr17", 0);

		if (Query_LX == 0) {
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
		} else if (Query_LX == 1) {
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
		}
	}

	// ----------------------------------------------------------------------//
	// --------------------------------查询线程-------------------------------//
	class QueryThread extends Thread {

		/**
		 * Builds the request from the current time views and Query_LX, sends it with
		 * MySocket.PostGet, and reports back only through handler messages: 2 with the reply, 1 on
		 * error.
		 */
		public void run() {

			try {
				sleep(200);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			// ---------------------开始查询----------------//
			sb = new StringBuffer();
			sb.append("GetKzfx_kf?");
			sb.append(HeadPF.GetHeadPF());
			// Line breaks in the displayed time are turned into spaces, so a two-line time label
			// becomes one parameter. The request ends up as "GetKzfx_kf?" plus the header, then
			// start&end&type&, e.g. "...&1&" for type 1.
			sb.append(StartTime.getText().toString().replace("\n", " "));// 开始时间
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));// 结束时间
			sb.append("&");
			sb.append(Query_LX + "");// 类型
			sb.append("&");

			String GetZdjl = MySocket
					.PostGet(sb.toString());

			// The reply is forwarded under the key "GetZdjl", which handleMessage reads back. A
			// null reply is sent as message 1, which only shows a toast and closes the dialog.
			if (GetZdjl != "NetWork Error" && GetZdjl != null) {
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
			super.run();
		}

	};

	// ----------------------------------------------------------------------//
	private void init() {

		// ----------------------接受数据---------------------------//
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");

		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		// --------------------------------------------------------//
		handler.postDelayed(new Runnable() {
			public void run() {
				new QueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	// ----------------------------------------------------------------------//
	@Override
	public void onClick(View v) {

		// The two condition buttons and the search button all start a new query. The time buttons
		// only edit the text views that the next query reads.
		switch (v.getId()) {
		// ---------------------//
		case R.id.tiaojian1_query:

			Query_LX = 0;
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			// The choice is saved with commit before the query starts, so the same type is
			// restored in findview next time.
			SharedPreferences.Editor ed0 = TJQ_shared.edit();
			ed0.putInt("ptr17", 0);
			ed0.commit();

			// The thread starts before pr is assigned. This is fine because the reply message is
			// handled on the main thread only after this click handler returns, so pr is already
			// set by then.
			new QueryThread().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);

			break;
		// ---------------------//
		case R.id.tiaojian2_query:

			Query_LX = 1;
			TJquety0.setTextColor(getResources().getColorStateList(
					R.color.color_gray777777));
			TJquety1.setTextColor(getResources().getColorStateList(
					R.color.color_blue2663ff));
			SharedPreferences.Editor ed1 = TJQ_shared.edit();
			ed1.putInt("ptr17", 1);
			ed1.commit();

			new QueryThread().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);

			break;
		// ---------------------//
		case R.id.billstatistics_returnbtn:
			finish();
			break;

		case R.id.billstatistics_query:
			new QueryThread().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
			break;

		// HeadTime writes the chosen value into the given TextView. No query runs until a query
		// button is pressed.
		case R.id.billstatistics_starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;

		case R.id.billstatistics_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;

		case R.id.billstatistics_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;

		default:
			break;
		}
	}

	// ----------------------------------------------------------------------//
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row's text from its displayed views, in the adapter's id order. The dialog
		// therefore shows values exactly as formatted in the list, e.g. "200.0" for a deposit.
		int[] to = { R.id.ktdjxx_ctbh, R.id.Ktdjxx_bkxm, R.id.Ktdjxx_yfk,
				R.id.xftotal, R.id.yjye, R.id.fj, R.id.tel, R.id.sp,
				R.id.xfje, R.id.Ktdjxx_jdsj, R.id.Ktdjxx_ylsj, R.id.ktdjxx_czy };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView tw = (TextView) view.findViewById(j);
			String t = tw.getText().toString();
			Tt[i] = t;
		}

		// Labels and values alternate, giving 24 entries for the 12 columns. Each label must sit
		// beside the index of the matching id in the array above.
		LvItemListenerToDialog.show(context,
				new String[] { "房间号", Tt[0], "客户名称", Tt[1], "预付押金", Tt[2],
						"消费金额", Tt[3], "押金余额", Tt[4], "全天房费", Tt[5], "钟点房费",
						Tt[6], "其它消费", Tt[7], "小计", Tt[8], "进店时间", Tt[9], "预离时间",
						Tt[10], "操作员", Tt[11] });

	}

	// --------------------------------------------------------------------------//
	/**
	 * 数值转化为字符串，整数值不带小数部分
	 */
	public static String doubleTrans2(double num) {
		// Integral values drop the fraction: 12.0 gives "12", while 12.5 gives "12.5". Math.round
		// returns a long, so the difference is zero only when num has no fractional part.
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		else {
			return String.valueOf(num);
		}

	}
}
