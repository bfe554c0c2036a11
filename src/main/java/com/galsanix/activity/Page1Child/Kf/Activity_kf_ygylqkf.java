/*
 * Shows a list of records fetched from the server for a start and end time, with a record count
 * and three column totals. onCreate fills the fields in findview, then init copies the times and
 * title from the Intent and, after 400 ms, starts a QueryThread and shows a progress dialog.
 * QueryThread builds the request from the two time TextViews, calls MySocket.PostGet and passes
 * the reply or an error to the handler as a Message. The handler parses the JSON on the main
 * thread, binds a SimpleAdapter, writes the totals into the sum fields and dismisses the progress
 * dialog held in pr. Tapping a row reads back its bound TextViews and shows them as label and
 * value pairs in a dialog.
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

public class Activity_kf_ygylqkf extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	// Layout和布局的相关
	private RelativeLayout					TheStatusBar;		// 布局
	private TextView 						AcitvityTitle;		// 标题
	private Button 			  				Finishbtn;			// 标题左边返回键
	private ListView 						listview;			// 列表数据项
	private Button							QuickTime;			// 快速选择时间按钮
	private TextView					    SumNumPaid0;		// 合计预收押金
	private TextView						SumNumPaid1;		// 合计消费金额
	private TextView						SumNumPaid2;		// 合计入住人数
	private TextView						SumNumRecord;		// 合计记录数目

	private TextView						StartTime;			// 开始时间
	private TextView						EndTime;			// 截止时间	
	private Button							Querybtn;			// 查询按钮
	private SharedPreferences               Shared;				// 主题设置选项
	private Activity						context;
	private ProgressDialog 					pr;
	/**
	 * Running totals for the last successful query, reset by the handler before each parse and
	 * then shown in the SumNum text views.
	 */
	private int                             SumRecord = 0;
	private double SumPaid0 = 0;
	private double SumPaid1 = 0;
	private double SumPaid2 = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_departureperiodroom_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	// 获取页面布局中的元素
	private void findview() {
		// Mode 0 opens the "changetheme" preferences privately; the background resource chosen
		// from them is applied to the status bar right below.
		Shared = getSharedPreferences("changetheme", 0);// 处理主题的初始化
		TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
		// 设置状态栏的背景
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView)findViewById(R.id.title);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView)findViewById(R.id.endtime);
		QuickTime = (Button)findViewById(R.id.quicktime);
		listview = (ListView) findViewById(R.id.listveiw);
		Querybtn = (Button) findViewById(R.id.query);
		SumNumRecord = (TextView)findViewById(R.id.sumnum_record);
		SumNumPaid0 = (TextView)findViewById(R.id.sumnum_paid0);
		SumNumPaid1 = (TextView)findViewById(R.id.sumnum_paid1);
		SumNumPaid2 = (TextView)findViewById(R.id.sumnum_paid2);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Must run after findview, because it writes into StartTime, EndTime and AcitvityTitle, and
	 * the QueryThread it starts reads the two time fields to build its request.
	 */
	private void init(){
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		//延时执行四百毫秒后，runable相当于一个线程
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				new QueryThread().start();
				// A progress dialog left over from an earlier query is closed first, so at most
				// one stays on screen.
				if (pr != null) {
					pr.dismiss();
				}
				// The dialog is assigned after the thread starts, but the handler runs on this
				// same main thread, so the reply cannot be handled before this callback returns
				// and pr is set.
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
		case R.id.query:
			new QueryThread().start();
			if (pr != null) {
				pr.dismiss();
			}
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
		}
	}

	// listview 的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The order of these ids matches the adapter's to array and the labels below, so Tt[i] is
		// the value for the i-th label, e.g. Tt[4] feeds the fifth label.
		int[] to = {R.id.ktdjxx_ctbh,R.id.Ktdjxx_bklx, R.id.Ktdjxx_bkxm, R.id.Ktdjxx_jdsj, R.id.Ktdjxx_yfk, R.id.Ktdjxx_xfje, R.id.Ktdjxx_jdrs,R.id.Ktdjxx_xsyg,R.id.Ktdjxx_ylsj, R.id.Ktdjxx_ly,  R.id.Ktdjxx_bz};
		String[] Tt = new String[to.length];

		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView TW = (TextView) view.findViewById(j);
			String tw = TW.getText().toString();
			Tt[i] = tw;
		}
		// The array alternates label and value, 22 entries for the 11 row fields.
		LvItemListenerToDialog.show(
				context,
				new String[] { "房间号", Tt[0], "宾客类型", Tt[1], "主客姓名",Tt[2],"进店时间", Tt[3], "预收押金", Tt[4], "消费金额", Tt[5], "人数", Tt[6], "营销经理", Tt[7],"预离时间",Tt[8],"留言提醒", Tt[9], "备注信息", Tt[10]});
	}

	// 进程句柄
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(
						Activity_kf_ygylqkf.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				// The key must match the one QueryThread uses with putString, or jscon is null and
				// the catch block shows the retry toast.
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(
								Activity_kf_ygylqkf.this, "查询异常,请重试",
								1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(
								Activity_kf_ygylqkf.this, "未查询到数据！",
								1800);
						// An ArrayAdapter with no items empties the list, and the totals below are
						// reset to 0 so no figures from an earlier query stay on screen.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumPaid0.setText("0");
						SumNumPaid1.setText("0");
						SumNumPaid2.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						// The totals are reset here because the loop below adds every numeric row
						// onto them; without the reset a second query would add to the first one's sums.
						SumRecord = 0;
						SumPaid0 = 0;
						SumPaid1 = 0;
						SumPaid2 = 0;
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// getString throws when a row lacks any of these keys, which aborts
							// the whole parse into the catch block and leaves the previous list
							// shown.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("ktdjxx_ctbh", tmp3.getString("ktdjxx_ctbh"));
							map.put("Ktdjxx_bklx", tmp3.getString("Ktdjxx_bklx"));
							map.put("Ktdjxx_bkxm", tmp3.getString("Ktdjxx_bkxm"));
							map.put("Ktdjxx_jdsj", tmp3.getString("Ktdjxx_jdsj"));

							// 数据需要进行一下处理
							String s0 = tmp3.getString("Ktdjxx_yfk");
							// Only values that TextIsNum reports as numbers are added to the
							// totals; any other text is shown unchanged and skipped in the sums.
							if (TextIsNum.isNumber(s0)) {
								double t = Double.parseDouble(s0);
								SumPaid0 = SumPaid0 + t;
								map.put("Ktdjxx_yfk", doubleTrans2(t));
							} else {
								map.put("Ktdjxx_yfk", s0);
							}
							String s1 = tmp3.getString("Ktdjxx_xfje");
							if (TextIsNum.isNumber(s1)) {
								double t1 = Double.parseDouble(s1);
								SumPaid1 = SumPaid1 + t1;
								map.put("Ktdjxx_xfje", doubleTrans2(t1));
							} else {
								map.put("Ktdjxx_xfje", s1);
							}
							String s2 = tmp3.getString("Ktdjxx_jdrs");
							if (TextIsNum.isNumber(s2)) {
								double t2 = Double.parseDouble(s2);
								SumPaid2 = SumPaid2 + t2;
								map.put("Ktdjxx_jdrs", doubleTrans2(t2));
							} else {
								map.put("Ktdjxx_jdrs", s2);
							}

							map.put("Ktdjxx_xsyg", tmp3.getString("Ktdjxx_xsyg"));
							map.put("Ktdjxx_ylsj", tmp3.getString("Ktdjxx_ylsj"));
							map.put("Ktdjxx_ly", tmp3.getString("Ktdjxx_ly"));
							map.put("Ktdjxx_bz", tmp3.getString("Ktdjxx_bz"));
							list.add(map);
							SumRecord = i + 1;
						}
						
						String[] from = { "ktdjxx_ctbh","Ktdjxx_bklx", "Ktdjxx_bkxm",
								"Ktdjxx_jdsj", "Ktdjxx_yfk", "Ktdjxx_xfje", "Ktdjxx_jdrs","Ktdjxx_xsyg","Ktdjxx_ylsj", "Ktdjxx_ly", "Ktdjxx_bz" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_kf_ygylqkf.this,
								list,
								R.layout.activity_child_departureperiodroom_kf_list_layout,
								from,
								new int[] { R.id.ktdjxx_ctbh,R.id.Ktdjxx_bklx, R.id.Ktdjxx_bkxm, R.id.Ktdjxx_jdsj, R.id.Ktdjxx_yfk, R.id.Ktdjxx_xfje, R.id.Ktdjxx_jdrs,R.id.Ktdjxx_xsyg,R.id.Ktdjxx_ylsj, R.id.Ktdjxx_ly, R.id.Ktdjxx_bz });
						if (simada != null) {
							listview.setAdapter(simada);
							// The pattern always prints two decimals, e.g. a total of 1234.5 shows
							// "1234.50" and 0 shows "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							// SumRecord holds the number of rows, which is the count shown;
							// five rows leave SumRecord at 5 and show 5.
							SumNumRecord.setText(""+SumRecord);
							SumNumPaid0.setText(df.format(SumPaid0));
							SumNumPaid1.setText(df.format(SumPaid1));
							// The third total is shown without the format, so three rows of 1 show
							// "3.0".
							SumNumPaid2.setText(SumPaid2+"");
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(
							Activity_kf_ygylqkf.this, "查询异常,请重试",
							1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	//通过开启线程两百毫秒后，再通过发送网络请求返回查询的信息，来填充填数据。
	class QueryThread extends Thread {
		@Override
		public void run() {
			try {
				// An interrupted sleep is only logged, and the request still goes out.
				sleep(200);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			// A line break in a displayed time becomes a space so the request stays on one line;
			// the two times are joined with "&" after the header from HeadPF.
			String GetMemberZdjl = MySocket.PostGet("GetYgylqkf_kf?"  + HeadPF.GetHeadPF() + StartTime.getText().toString().replace("\n", " ") + "&" + EndTime.getText().toString().replace("\n", " "));
			// Message 2 carries the reply under the key the handler reads, and message 1 makes the
			// handler show the network error toast and close the dialog.
			if (GetMemberZdjl != "NetWork Error"&&GetMemberZdjl != null) {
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
	 * Shows whole numbers without a fractional part, e.g. 150.0 gives "150" while 150.5 gives
	 * "150.5", because Math.round(150.0) - 150.0 is 0 only in the first case.
	 */
	public static String doubleTrans2(double num) {  
		if (Math.round(num)-num == 0) {   
			return String.valueOf((long)num);  
			}   
		return String.valueOf(num);   
		}
}
