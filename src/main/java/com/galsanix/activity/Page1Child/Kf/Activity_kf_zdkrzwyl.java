/*
 * Shows a date-range query whose rows come from a server reply. onCreate fills the times and title
 * from the launching Intent and, after 400 ms, starts a QueryThread and a progress dialog. The
 * query button repeats that step. The thread sends the reply to handler as message 2, or message 1
 * on failure. handler then parses the JSON status, builds the list rows and the three money
 * totals, and dismisses the dialog. Tapping a row reads that row's text views back into
 * label/value pairs for a detail dialog.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_kf_zdkrzwyl extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SharedPreferences Shared;
	// 顶部栏
	private RelativeLayout TheStatusBar;
	// 返回按钮
	private Button Finishbtn;
	// 标题
	private TextView AcitvityTitle;
	// 开始时间
	private TextView StartTime;
	// 结束时间
	private TextView EndTime;
	// 快捷时间
	private Button QuickTime;
	// 查询按钮
	private Button Querybtn;
	// ListView
	private ListView listview;
	// 合计数值
	private TextView SumNumRecord, SumNumPaid0, SumNumPaid1, SumNumPaid2;

	/**
	 * Kept so the Runnable and Handler can pass this activity where their own `this` would be the
	 * anonymous object.
	 */
	private Activity context;
	// 进度对话框
	private ProgressDialog pr;

	/**
	 * SumRecord holds the number of rows parsed, which is the count shown. The totals are reset,
	 * written and read on the main thread.
	 */
	private int SumRecord = 0;
	/**
	 * Running totals of the Ktdjxx_xfje, Ktdjxx_yfk and ye columns, fed only by values that
	 * TextIsNum accepts.
	 */
	private double SumPaid0 = 0, SumPaid1 = 0, SumPaid2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_theguestaccounts_kf);
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// findview must run before init, because init writes into the time and title views that
		// findview looks up.
		findview();
		init();
	};

	private void findview() {
		// The "changetheme" preferences are passed to SettingThemeActivity.layoutsetbg to choose
		// the top bar background.
		Shared = getSharedPreferences("changetheme", 0);
		// 顶部栏
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		// 返回按钮
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		// 活动标题
		AcitvityTitle = (TextView) findViewById(R.id.title);
		// 开始时间、结束时间
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		// 快捷时间
		QuickTime = (Button) findViewById(R.id.quicktime);
		// ListView
		listview = (ListView) findViewById(R.id.listveiw);
		// 查询按钮
		Querybtn = (Button) findViewById(R.id.query);
		// 合计值
		SumNumRecord = (TextView) findViewById(R.id.sumnum_record);
		SumNumPaid0 = (TextView) findViewById(R.id.sumnum_paid0);
		SumNumPaid1 = (TextView) findViewById(R.id.sumnum_paid1);
		SumNumPaid2 = (TextView) findViewById(R.id.sumnum_paid2);

		// Every click is routed to onClick, which tells the views apart by id.
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");

		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		// handler was created on the main thread, so this Runnable also runs there and may show
		// the dialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 开启通信请求
				QueryThread quth = new QueryThread();
				quth.start();
				// An older dialog is dismissed before pr is overwritten, so no dialog is left on
				// screen without a reference.
				if (pr != null) pr.dismiss();
				// 打开进度对话框
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		// The thread reads the time views when it runs, so any times picked since the last query
		// are used.
		case R.id.query:
			// 开启通信请求
			QueryThread quth = new QueryThread();
			quth.start();
			if (pr != null) pr.dismiss();
			// 打开进度对话框
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.starttime:// 开始时间
			// The HeadTime dialogs write the chosen time into the given TextView, which the next
			// query then reads back.
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:// 结束时间
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:// 快捷时间
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		default:
			break;
		}
	}

	/**
	 * Does the network call off the main thread and reports back only through handler messages,
	 * never touching the list itself.
	 */
	class QueryThread extends Thread {
		public void run() {

			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The request is "GetZdkrzwyl_kf?" plus the HeadPF prefix, the start text, "&" and the
			// end text, with any newline in the shown times sent as a space.
			String GetMemberZdjl = MySocket.PostGet("GetZdkrzwyl_kf?"
					+ HeadPF.GetHeadPF() + StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));
			// A reply goes to the handler as what=2 under bundle key "Getmemberzdjl", and any
			// other outcome as what=1, which shows the network-error toast.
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread, so views can be updated here. Each handled outcome dismisses
		// pr.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_zdkrzwyl.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());

					// The "zt" value picks the branch: "false" is a query error, "full" means no
					// data, and "true" carries rows under "Info".
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_kf_zdkrzwyl.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}
					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_kf_zdkrzwyl.this, "未查询到数据！", 1800);
						// ListView设置一个空的适配器
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						// 合计置0
						SumNumRecord.setText("0");
						SumNumPaid0.setText("0");
						SumNumPaid1.setText("0");
						SumNumPaid2.setText("0");
						pr.dismiss();
					}
					if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");

						// The totals are reset on each successful reply, so repeated queries do
						// not add onto each other.
						SumRecord = 0;
						SumPaid0 = 0;
						SumPaid1 = 0;
						SumPaid2 = 0;

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();

							// A non-object element fails the cast, and a missing key makes
							// getString throw. Both end in the catch below with a toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							// 房间号
							map.put("ktdjxx_ctbh", tmp3.getString("ktdjxx_ctbh"));
							// 宾客类型
							map.put("Ktdjxx_bklx", tmp3.getString("Ktdjxx_bklx"));
							// 主客姓名
							map.put("Ktdjxx_bkxm", tmp3.getString("Ktdjxx_bkxm"));
							// 进店时间
							map.put("Ktdjxx_jdsj", tmp3.getString("Ktdjxx_jdsj"));
							// 应付款
							String s0 = tmp3.getString("Ktdjxx_xfje");
							// Only numeric strings are added and reformatted, and other values are
							// shown as received. For example, "120.0" adds 120 and shows "120".
							if (TextIsNum.isNumber(s0)) {
								double t = Double.parseDouble(s0);
								SumPaid0 += t;
								s0 = doubleTrans2(t);
							}
							map.put("Ktdjxx_xfje", s0);
							// 预付押金
							String s1 = tmp3.getString("Ktdjxx_yfk");
							if (TextIsNum.isNumber(s1)) {
								double t = Double.parseDouble(s1);
								SumPaid1 += t;
								s1 = doubleTrans2(t);
							}
							map.put("Ktdjxx_yfk", s1);
							// 预付款余额
							String s2 = tmp3.getString("ye");
							if (TextIsNum.isNumber(s2)) {
								double t = Double.parseDouble(s2);
								SumPaid2 += t;
								s2 = doubleTrans2(t);
							}
							map.put("ye", s2);
							// 会员/协议单位
							map.put("Ktdjxx_hyxm", tmp3.getString("Ktdjxx_hyxm"));

							// 将上面构造的键值对保存到列表当中
							list.add(map);

							// After the loop this equals the row count, and it stays 0 when "Info"
							// is empty.
							SumRecord = i + 1;
						}

						// 构建出一个SimpleAdapter适配器
						String[] from = { "ktdjxx_ctbh", "Ktdjxx_bklx", "Ktdjxx_bkxm", "Ktdjxx_jdsj",
								"Ktdjxx_xfje", "Ktdjxx_yfk", "ye", "Ktdjxx_hyxm" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_zdkrzwyl.this,
								list,
								R.layout.activity_child_theguestaccounts_kf_list_layout,
								from,
								new int[] {
										R.id.ktdjxx_ctbh,
										R.id.Ktdjxx_bklx,
										R.id.Ktdjxx_bkxm, 
										R.id.Ktdjxx_jdsj,
										R.id.Ktdjxx_xfje, 
										R.id.Ktdjxx_yfk, 
										R.id.ye,
										R.id.Ktdjxx_hyxm,
								});

						if (simada != null) {
							listview.setAdapter(simada);
						}

						// Gives two decimals and at least one integer digit: 120 becomes "120.00"
						// and 0.5 becomes "0.50".
						DecimalFormat df = new DecimalFormat("######0.00");
						SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());
						SumNumPaid0.setText(df.format(SumPaid0));
						SumNumPaid1.setText(df.format(SumPaid1));
						SumNumPaid2.setText(df.format(SumPaid2));
						
						pr.dismiss();
					}
				} catch (Exception e) {
					// 解析失败时提示并关闭进度对话框
					MyToast.show(Activity_kf_zdkrzwyl.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ids are in the adapter's column order, so Tt[0..7] line up with the labels below.
		// Values are the displayed text, already shaped by doubleTrans2.
		int[] to = { R.id.ktdjxx_ctbh, R.id.Ktdjxx_bklx, R.id.Ktdjxx_bkxm,
				R.id.Ktdjxx_jdsj, R.id.Ktdjxx_xfje, R.id.Ktdjxx_yfk, R.id.ye,
				R.id.Ktdjxx_hyxm, };
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		// Alternating label and value, 16 entries for the 8 columns.
		String[] s = new String[] { "房间号", Tt[0], "宾客类型", Tt[1], "主客姓名",
								   Tt[2], "进店时间", Tt[3], "应付款", Tt[4],
								   "预付押金", Tt[5], "预付款余额",Tt[6], "会员/协议单位", Tt[7]};
		LvItemListenerToDialog.show(context, s);
	}
	
	/**
	 * Drops a ".0" from whole numbers: 300.0 gives "300", while 12.5 fails the test and gives
	 * "12.5". Beyond the long range Math.round clamps, the difference is non-zero, and the double
	 * form is returned.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
