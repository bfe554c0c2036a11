/*
 * Shows collection totals, grouped by type and method, for a date range. When the screen opens,
 * and each time the query button is pressed, a worker thread sends the range to the server. The
 * main-thread handler then parses the JSON reply into list rows and running totals. The start and
 * end texts and the title arrive as intent extras, and the date TextViews serve as both query
 * input and dialog-editable fields. The query button zeroes the totals fields and the handler
 * refills them, while a progress dialog covers each query until the handler dismisses it.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_tyg_skfshz extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;
	private SharedPreferences Shared;

	private Button Finishbtn, Querybtn, QuickTime;
	private RelativeLayout TheStatusBar;
	private TextView AcitvityTitle, StartTime, EndTime, SumNumRecord,
			SumNumPaymentamount, SumNumReceiptnumber;
	private ListView listview;
	/**
	 * Number of rows in the last successful reply; it is set in the parse loop, so an empty "Info"
	 * array leaves it at 0.
	 */
	private int SumRecord = 0;
	private double SumReceiptnumber = 0;// 收款笔数
	private double SumPaymentamount = 0;// 收款金额
	/**
	 * Progress dialog of the current query; any earlier one is dismissed before a new one is
	 * shown, so only one stays on screen.
	 */
	private ProgressDialog pr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentmethods_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findview();
		init();
	}

	private void findview() {
		// The "changetheme" preferences supply the chosen theme, from which the status bar
		// background is taken.
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.paymentmethods_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.paymentmethods_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.paymentmethods_title);
		StartTime = (TextView) findViewById(R.id.paymentmethods_starttime);
		EndTime = (TextView) findViewById(R.id.paymentmethods_endtime);
		QuickTime = (Button) findViewById(R.id.paymentmethods_quicktime);
		listview = (ListView) findViewById(R.id.paymentmethods_listveiw);
		Querybtn = (Button) findViewById(R.id.paymentmethods_query);
		SumNumRecord = (TextView) findViewById(R.id.paymentmethods_sumnum_record);
		SumNumPaymentamount = (TextView) findViewById(R.id.paymentmethods_sumnum_paymentamount);
		SumNumReceiptnumber = (TextView) findViewById(R.id.paymentmethods_sumnum_receiptnumber);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		Intent it = this.getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// The first query is posted with a 400 ms delay, and the dialog is shown right after the
		// thread starts; the worker itself waits a further 200 ms before its request.
		handler.postDelayed(new Runnable() {
		    public void run() {
		    	new QueryThread().start();
				if (pr != null) { pr.dismiss(); }
				pr = Dialog.showProgressDialog(context);
		    }
		}, 400);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentmethods_returnbtn:
			finish();
			break;
		case R.id.paymentmethods_query:
			// Totals are zeroed before the new query so a failed or empty reply does not keep the
			// previous sums; the handler zeroes them again on a successful reply.
			SumRecord = 0;
			SumPaymentamount = 0;
			SumReceiptnumber = 0;
			new QueryThread().start();
			if (pr != null) { pr.dismiss(); }
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.paymentmethods_starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.paymentmethods_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.paymentmethods_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}

	/**
	 * Performs the blocking network call off the main thread and reports only through handler
	 * messages: what 1 when there is no usable reply, what 2 with the raw reply in the bundle.
	 */
	class QueryThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The request is the endpoint name, then the header from HeadPF, then the start and
			// end texts joined by "&"; line breaks in the date texts become spaces, so a date
			// shown on two lines is sent as one.
			String GetMemberZdjl = MySocket.PostGet("GetSkfshz_tyg?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " "));
			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl == null) {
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

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may update views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_tyg_skfshz.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// The "zt" value selects the case: "false" is a query error, "full" means no
					// rows, and "true" carries the rows in "Info". Any other value changes nothing
					// on screen.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_tyg_skfshz.this,
								"查询异常,请重试", 1800);
						pr.dismiss();
					}
					else if(tmp.getString("zt").toString().equals("full")){
						// 当一条数据都没得到
						MyToast.show(Activity_tyg_skfshz.this, "未查询到数据！", 1800);
						// An adapter over no items clears the rows left from an earlier query.
						listview.setAdapter(new ArrayAdapter<String>(context,
								0));
						SumNumRecord.setText("0");
						SumNumPaymentamount.setText("0");
						SumNumReceiptnumber.setText("0");
						pr.dismiss();
					}
					else if(tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp3=tmp.getJSONArray("Info");
						// 请空数据
						SumRecord = 0;
						SumPaymentamount = 0;
						SumReceiptnumber = 0;
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// Each entry of "Info" becomes one row map, keyed by the names in the from
						// array below; a missing key makes getString throw, which leads to the
						// catch branch and its error toast.
						for(int i=0;i<tmp3.length();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp2=(JSONObject) tmp3.opt(i);
							map.put("zdfkmx_lx",tmp2.getString("zdfkmx_lx"));
							map.put("zdfkmx_fkfs",tmp2.getString("zdfkmx_fkfs"));
							String t=tmp2.getString("sl");
							// Count and amount are added to the totals only when numeric, and then
							// shown through doubleTrans2; other values are shown as received and
							// left out of the sums.
							if(TextIsNum.isNumber(t)){
								double tt=Double.parseDouble(t);
								SumReceiptnumber+=tt;
								map.put("sl", doubleTrans2(tt));
							}else{
								map.put("sl", t);
							}
							String t1=tmp2.getString("je");
							if(TextIsNum.isNumber(t1)){
								double tt1=Double.parseDouble(t1);
								SumPaymentamount+=tt1;
								map.put("je", doubleTrans2(tt1));
							}else{
								map.put("je", t1);
							}
							map.put("czy",tmp2.getString("czy"));
							list.add(map);
							// After the loop this equals the number of entries, for example 4 for
							// a four-element array.
							SumRecord=i+1;
						}
					
						String[] from = { "zdfkmx_lx", "zdfkmx_fkfs", "sl","je","czy" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_tyg_skfshz.this,
								list,
								R.layout.activity_child_paymentmethods_tyg_list_layout,
								from, new int[] { R.id.zdfkmx_lx,
										R.id.zdfkmx_fkfs, R.id.sl,
										R.id.je, R.id.czy});
						if (simada != null) {
							listview.setAdapter(simada);
							// The amount total gets two decimals, so 12.5 becomes "12.50". The
							// count total is shown by plain string concatenation, so a sum of 3
							// reads "3.0".
							DecimalFormat df=new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumPaymentamount
									.setText(df.format(SumPaymentamount));
							SumNumReceiptnumber
									.setText(SumReceiptnumber + "");
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_tyg_skfshz.this,
							"查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Reads the five text fields of the tapped row in column order and shows them as label and
	 * value pairs in a dialog. The details therefore come from the displayed text, not from the
	 * row maps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		int[] to = { R.id.zdfkmx_lx, R.id.zdfkmx_fkfs, R.id.sl,R.id.je,R.id.czy };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		LvItemListenerToDialog.show(context, new String[] { "收款类型", TT[0],
				"收款方式", TT[1], "收款笔数", TT[2], "收款金额", TT[3], "收款人", TT[4]});
	}
	/**
	 * Drops the fraction when the value is whole: 3.0 gives "3", while 2.5 stays "2.5".
	 */
	public static String doubleTrans2(double num) {
	    if (Math.round(num) - num == 0) {
	        return String.valueOf((long) num);
	    }
	    return String.valueOf(num);
	}
}
