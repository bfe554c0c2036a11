/*
 * Shows a receipt summary for a chosen time range. The start time, end time and title come from
 * the launching intent, and a th1 worker thread sends one request built from the two times. The
 * thread posts the reply to handler, which reads the JSON status field zt, fills the list with one
 * row per Info entry and sums the sl and je values into the totals under the list. Whoever starts
 * a query shows the progress dialog pr, and each handler branch that handles a reply dismisses it.
 * Tapping a row opens a dialog with that row's four values.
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

public class Activity_kf_skfshz extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout TheStatusBar;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private TextView StartTime;// 开始时间
	private TextView EndTime;// 结束时间
	private Button QuickTime;
	private ListView listview;
	private Button Querybtn;
	private SharedPreferences Shared;
	private TextView SumNumRecord;// 总记录

	private TextView SumNumReceiptnumber;// 总收款笔数

	private TextView SumNumPaymentamount;// 总收款金额

	/**
	 * The handler resets these totals before each reply and adds to them, so each query
	 * shows only its own rows.
	 */
	private int SumRecord = 0;
	private double SumReceiptnumber = 0.0;
	private double SumPaymentamount = 0.00;
	/**
	 * Replaced on each query, so each handler branch only dismisses the most recently shown
	 * dialog.
	 */
	private ProgressDialog pr;
	private Activity context;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_skfshz.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:

				// The totals are reset before the reply is parsed, so even a "false" or "full"
				// reply leaves the next sum starting at zero.
				SumRecord = 0;
				SumPaymentamount = 0.00;
				SumReceiptnumber = 0.0;
				// The key must match the one th1 puts in the Bundle. A null string throws at
				// toString and ends in the catch block.
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());

					if (tmp.getString("zt").toString().equals("false")) {// 返回结果为false，失败信息
						MyToast.show(Activity_kf_skfshz.this, "查询异常,请重试", 1800);
						pr.dismiss();
						break;
					}

					if (tmp.getString("zt").toString().equals("full")) {// 返回结果为full，未查询到数据
						MyToast.show(Activity_kf_skfshz.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items clears the earlier query's rows. Its
						// resource id 0 is never inflated because there are no rows.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumPaymentamount.setText("0");
						SumNumReceiptnumber.setText("0");
						pr.dismiss();
						break;
					}

					if (tmp.getString("zt").toString().equals("true")) {// 返回结果为true，json数据
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// A non-object entry makes this cast throw, which the catch block
							// turns into the error toast.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
							map.put("zdfkmx_lx", tmp3.getString("zdfkmx_lx"));
							String t=tmp3.getString("sl");
							// Only strings that TextIsNum.isNumber accepts are parsed and added to
							// the total. Any other string is shown as it is and adds nothing.
							// Example: sl values "2" and "3" show as "2" and "3" and sum to 5.0.
							if(TextIsNum.isNumber(t))
							{
									double sl=Double.parseDouble(t);
									SumReceiptnumber=SumReceiptnumber+sl;
									map.put("sl", doubleTrans2(sl));
							}else
							{
								map.put("sl", t);
							}
							String t1=tmp3.getString("je");	
							if(TextIsNum.isNumber(t1))
							{
									double je=Double.parseDouble(t1);
									SumPaymentamount=SumPaymentamount+je;
									map.put("je", doubleTrans2(je));
							}else
							{
								map.put("je",t1);
							}
							
							list.add(map);
							// This holds the number of rows read so far, which is the shown
							// count. Five rows end at 5 and show 5.
							SumRecord = i + 1;

						}
						String[] from = { "zdfkmx_fkfs", "zdfkmx_lx", "sl", "je" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_skfshz.this,
								list,
								R.layout.activity_child_paymentmethods_kf_list_layout,
								from, new int[] { 
										R.id.zdfkmx_fkfs,
										R.id.zdfkmx_lx, 
										R.id.sl,
										R.id.je });
						if (simada != null) {
							listview.setAdapter(simada);
							// Keeps exactly two decimals and at least one integer digit: 10.5
							// shows "10.50" and 0 shows "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumPaymentamount.setText(df.format(SumPaymentamount));
							// Plain concatenation of a double, so a count sum of 5 shows "5.0",
							// unlike the two-decimal amount.
							SumNumReceiptnumber.setText(SumReceiptnumber+"");
						}

						pr.dismiss();
					}

				} catch (Exception e) {
					MyToast.show(Activity_kf_skfshz.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}

				break;

			}
		}

	};

	/**
	 * findview must run before init, because init writes into the views that findview looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentmethods_kf);
		// 作用：代码区域内允许侧滑
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		// The theme preferences choose the status bar background through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);

		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		listview = (ListView) findViewById(R.id.listveiw);
		Querybtn = (Button) findViewById(R.id.query);
		SumNumRecord = (TextView) findViewById(R.id.sumnum_record);
		SumNumPaymentamount = (TextView) findViewById(R.id.sumnum_paymentamount);
		SumNumReceiptnumber = (TextView) findViewById(R.id.sumnum_receiptnumber);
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
		// The first query starts 400 ms after onCreate, on the main thread. The handler also runs
		// on that thread, so no reply can be handled before this runnable returns, by which point
		// pr is set.
		handler.postDelayed(new Runnable() {
			public void run() {

				new th1().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);

			}
		}, 400);

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;

		case R.id.query:
			// The old dialog is dismissed before pr is reassigned. Otherwise it would stay on
			// screen with nothing left to dismiss it.
			if (pr != null) {
				pr.dismiss();
			}
			new th1().start();
			pr = Dialog.showProgressDialog(context);
			break;

		case R.id.starttime:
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

	/**
	 * Each instance runs one query, and every click starts a new one. Several can be in flight at
	 * once, and the reply handled last decides what is shown.
	 */
	class th1 extends Thread {

		@Override
		public void run() {
			try {
				// Waits 200 ms before the request. An interruption is only printed, and the
				// request is still sent.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request text is "GetSkfshz_kf?" followed by HeadPF.GetHeadPF(), the start time,
			// "&" and the end time, with line breaks in both times turned into spaces.
			String GetMemberZdjl = MySocket
					.PostGet("GetSkfshz_kf?" + HeadPF.GetHeadPF()
							+ StartTime.getText().toString().replace("\n", " ") + "&"
							+ EndTime.getText().toString().replace("\n", " "));
			// A reply that passes this check goes to the handler as message 2. Otherwise message 1
			// triggers the network error toast.
			if (GetMemberZdjl != "NetWork Error"
					&& GetMemberZdjl != null) {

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
	 * Reads the text now shown in the tapped row's four views, in the same order as the adapter's
	 * id array, and pairs each one with a label for LvItemListenerToDialog.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int to[] = new int[] { 
				R.id.zdfkmx_fkfs, //收款类型
				R.id.zdfkmx_lx, //收款方式
				R.id.sl,//收款笔数
				R.id.je }; //收款金额
		String[] Tt = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			String tw = ((TextView) view.findViewById(to[i])).getText()
					.toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(context, new String[] { "收款类型", Tt[0],"收款方式", Tt[1],
				"收款笔数", Tt[2], "收款金额", Tt[3]  });

	}
	/**
	 * Drops the ".0" from whole numbers: 3.0 gives "3" because Math.round(3.0) - 3.0 is 0, while
	 * 2.5 stays "2.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
