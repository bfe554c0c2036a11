/*
 * Shows records fetched for a date range and an optional member number, with a row count and three
 * summed amounts. onCreate binds the views and fills the title and dates from the launching
 * Intent. The query button or the keyboard search action calls StartQuery, which starts a th1
 * worker thread and shows a progress dialog. The worker sends an '&'-joined request built from the
 * two date texts and MemberNum through MySocket.PostGet and posts the reply to handler. handler
 * runs on the main thread, parses the JSON, fills the list and totals, and dismisses the dialog
 * held in pr.
 */
package com.galsanix.activity.Page1Child.Hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Member_Cztj_Activity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;
	private RelativeLayout TheStatusBar;
	private TextView AcitvityTitle;
	private Button Finishbtn;
	private ListView listview;
	private EditText MemberEdit;
	private Button MemberQuerybtn, QuickTime;
	private TextView StartTime, EndTime, MemberquerySumRecord,
			MemberquerySumRecord0, MemberquerySumRecord1,MemberquerySumRecord2;
	/**
	 * Running totals written only by handler while it parses a "true" reply; SumRecord ends as the
	 * row count and the other three as amount sums.
	 */
	private int SumRecord = 0;
	private double SumRecord0 = 0, SumRecord1 = 0, SumRecord2 = 0;
	/**
	 * Set on the main thread by StartQuery and read by the th1 thread when it builds the request.
	 */
	private String MemberNum = "";
	/**
	 * The one progress dialog for the running query; StartQuery replaces it and handler dismisses
	 * it on every reply path.
	 */
	private ProgressDialog pr;
	private SharedPreferences Shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_cztj_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// findviews must run first: init writes into StartTime, EndTime and AcitvityTitle, which
		// stay null until findviews assigns them.
		findviews();
		init();
	}

	// 把从上个布局传递过来的参数放到这个布局显示
	private void init() {
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}

	private void findviews() {
		// Mode 0 is a private preferences file; SettingThemeActivity.layoutsetbg picks the status
		// bar background from it.
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.memberquery_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.memberquery_title);
		listview = (ListView) findViewById(R.id.memberquery_listveiw);
		MemberEdit = (EditText) findViewById(R.id.memberquery_edit);
		MemberQuerybtn = (Button) findViewById(R.id.memberquery_query);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		MemberquerySumRecord = (TextView) findViewById(R.id.memberquery_sumnum_record);
		MemberquerySumRecord0 = (TextView) findViewById(R.id.memberquery_sumnum_record0);
		MemberquerySumRecord1 = (TextView) findViewById(R.id.memberquery_sumnum_record1);
		MemberquerySumRecord2 = (TextView) findViewById(R.id.memberquery_sumnum_record2);

		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		MemberQuerybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					StartQuery();
				}
				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs after the query starts.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		case R.id.memberquery_query:
			StartQuery();
			break;
		case R.id.memberquery_returnbtn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every id here must exist in the tapped row's layout, or the cast text lookup fails; the
		// order must match the label order below.
		int[] to = { R.id.hycz_bh, R.id.hycz_xm, R.id.hycz_jb, R.id.hycz_ssje,
				R.id.hycz_czje, R.id.hycz_yhje };
		String TT[] = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView cc = (TextView) view.findViewById(j);
			TT[i] = cc.getText().toString();
		}
		// The array alternates a label and its value, so TT[0] is shown after the first label and
		// TT[5] after the last.
		LvItemListenerToDialog.show(
				this,
				new String[] { "会员编号", TT[0], "会员姓名", TT[1], "会员级别", TT[2],
						"实收金额", TT[3], "充值金额", TT[4], "优惠金额", TT[5] });
	}

	// 点击制定查询
	private void StartQuery() {
		// An empty field is still sent, as an empty member number between the last two '&'
		// separators.
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {
			new th1().start();
			if (pr != null) {
				pr.dismiss();
			}
			// Any earlier dialog is dismissed first so only one is on screen; the new one stays up
			// until handler handles a reply.
			pr = Dialog.showProgressDialog(context);
		}
		// The keyboard is hidden on both the button and the search-action paths.
		closeInputMethod();
	}

	class th1 extends Thread {
		@Override
		public void run() {
			try {
				// Delays the request by 200 ms; an interrupt is only logged and the request still
				// goes out.
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetHycztj?");
			sb.append(HeadPF.GetHeadPF());
			// Date texts may span two lines; a start text "A\nB" is sent as "A B", so the
			// separators stay on one line.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			// The request ends with a trailing '&' after the member number.
			sb.append(MemberNum);
			sb.append("&");
			Log.v("look", "" + sb);
			String GetMembertwo = MySocket.PostGet(sb.toString());
			// A usable reply goes to handler as what 3 under key "GetMembertwo"; anything else
			// becomes what 1, the network-error toast.
			if (GetMembertwo != "NetWork Error" && GetMembertwo != null) {
				Message mes = handler.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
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

	// handler处理消息
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			SimpleAdapter sim;
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo;
					tmptwo = new JSONObject(jscontwo);
					// "zt" selects the outcome: "false" keeps the old list and totals, "full"
					// clears them, "true" rebuilds them, and any other value changes nothing but
					// still reaches the dismiss below.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Member_Cztj_Activity.this, "查询异常,请重试",
								1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(Member_Cztj_Activity.this, "未查询到数据！",
								1800);
						// An adapter with no items empties the list view; the zero totals match
						// it.
						listview.setAdapter(new ArrayAdapter(context, 0));
						MemberquerySumRecord.setText("0");
						MemberquerySumRecord0.setText("0");
						MemberquerySumRecord1.setText("0");
						MemberquerySumRecord2.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					}

					if (tmptwo.getString("zt").toString().equals("true")) {
						// The totals are fields that the parsing loop adds to, so they are reset
						// here, on the main thread, for every reply; otherwise a second query
						// would add onto the first.
						SumRecord = 0;
						SumRecord0 = 0.00;
						SumRecord1 = 0.00;
						SumRecord2 = 0.00;
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							// 会员编号
							map.put("hycz_bh", tmp3.getString("hycz_bh"));

							// 会员姓名
							map.put("hycz_xm", tmp3.getString("hycz_xm"));
							// 会员级别
							map.put("hycz_jb", tmp3.getString("hycz_jb"));

							// 实收金额
							String t = tmp3.getString("hycz_ssje");
							// Only amounts that TextIsNum accepts are added to the totals; other
							// text is shown as sent and counted nowhere. "50.0" adds 50 and shows
							// "50".
							if (TextIsNum.isNumber(t)) {
								double zdfkmx_fkje = Double.parseDouble(t);
								SumRecord0 += zdfkmx_fkje;
								map.put("hycz_ssje", doubleTrans2(zdfkmx_fkje));
							} else {
								map.put("hycz_ssje", t);
							}

							// 充值金额
							String t1 = tmp3.getString("hycz_czje");
							if (TextIsNum.isNumber(t1)) {
								double zdfkmx_fkje = Double.parseDouble(t1);
								SumRecord1 += zdfkmx_fkje;
								map.put("hycz_czje", doubleTrans2(zdfkmx_fkje));
							} else {
								map.put("hycz_czje", t1);
							}
							// 优惠金额
							String t2 = tmp3.getString("hycz_yhje");
							if (TextIsNum.isNumber(t2)) {
								double zdfkmx_fkje = Double.parseDouble(t2);
								SumRecord2 += zdfkmx_fkje;
								map.put("hycz_yhje", doubleTrans2(zdfkmx_fkje));
							} else {
								map.put("hycz_yhje", t2);
							}
							list.add(map);
							// SumRecord ends as the row count, so three rows leave 3 here and
							// show "3".
							SumRecord = i + 1;
						}
						// Each key here is bound to the view id at the same index in the array
						// passed next.
						String from[] = { "hycz_bh", "hycz_xm", "hycz_jb",
								"hycz_ssje", "hycz_czje", "hycz_yhje" };

						sim = new SimpleAdapter(
								Member_Cztj_Activity.this,
								list,
								R.layout.activity_child_memberquery_cztj_list_layout_hy,
								from, new int[] { R.id.hycz_bh, R.id.hycz_xm,
										R.id.hycz_jb, R.id.hycz_ssje,
										R.id.hycz_czje, R.id.hycz_yhje });
						if (list != null) {
							listview.setAdapter(sim);
							// Totals show one decimal and at least one integer digit: amounts
							// 12.34 and 7 give 19.34, shown "19.3", while a total of 100 shows
							// "100.0".
							DecimalFormat df = new DecimalFormat("######0.0");
							MemberquerySumRecord.setText(""
									+ SumRecord);
							MemberquerySumRecord0
									.setText(df.format(SumRecord0));
							MemberquerySumRecord1
									.setText(df.format(SumRecord1));
							MemberquerySumRecord2
							.setText(df.format(SumRecord2));
						}
					}

					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(Member_Cztj_Activity.this, "查询异常,请重试",
							1800);
					if (pr != null && pr.isShowing()) {
						pr.dismiss();
					}
				}
				break;
			}
		}
	};

	// 隐藏键盘
	private void closeInputMethod() {
		// isActive with no argument asks whether any view is active for the input method;
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with a forced request on screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		boolean isOpen = imm.isActive(); // isOpen若返回true，则表示输入法打开

		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(),
					// MemberEdit是一个EditText
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Drops a zero fraction for display: 50.0 gives "50", while 12.5 gives "12.5", since only
	 * whole values take the long branch.
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
