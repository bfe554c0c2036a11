/*
 * Queries a server for members' points-redemption records within a date range, optionally narrowed
 * by the text typed in the edit box, and shows the rows with three totals. onCreate finds the
 * views, then fills the title and both dates from the launching Intent's extras. The query button
 * or the keyboard's search key starts a worker thread, which builds a request string, sends it
 * with MySocket.PostGet and posts the reply to the handler on the main thread. The handler reads
 * the JSON "zt" status, fills the list and totals, and closes the progress dialog that StartQuery
 * opened. Tapping a row shows its nine fields in a dialog.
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

public class Member_Jfdh_Activity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity context;
	private ProgressDialog pr;
	private Button Finishbtn;
	private ListView listview;
	private TextView AcitvityTitle;
	private TextView StartTime, EndTime;
	private EditText MemberEdit;
	private Button MemberQuerybtn;
	private Button QuickTime;
	private TextView MemberquerySumRecord, MemberquerySumRecord0,
			MemberquerySumRecord1;
	/**
	 * Row count shown after a query: the worker thread resets it and the handler sets it while
	 * reading rows.
	 */
	private int SumRecord = 0;
	/**
	 * Captured on the main thread in StartQuery before the thread starts, so the request uses the
	 * text present when the query began.
	 */
	private String MemberNum = "";
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_jfdh_hy);
		// 1 = left edge
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findviews();
		init();
	}

	/**
	 * Must run after findviews, since it writes the "title", "starttime" and "endtime" extras into
	 * views found there.
	 */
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
		// Mode 0 is MODE_PRIVATE; SettingThemeActivity.layoutsetbg picks the status bar background
		// from this preference file.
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
				// Only the search action starts a query; returning false leaves the editor's
				// default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					StartQuery();
				}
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
		// These ids follow the same order as the adapter's "from" keys, so TT[i] lines up by index
		// with the labels below.
		int to[] = { R.id.hyxf_hybh, R.id.hyxf_hyxm, R.id.hyxf_spbm,
				R.id.hyxf_spmc, R.id.hyxf_dj, R.id.hyxf_sl, R.id.hyxf_DHJF,
				R.id.hyxf_time, R.id.hyxf_user };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		// The array alternates label and value, giving nine pairs.
		LvItemListenerToDialog.show(this, new String[] { "会员编号", TT[0], "会员姓名",
				TT[1], "商品编码", TT[2], "商品名称", TT[3], "单价", TT[4], "兑换数量",
				TT[5], "兑换积分", TT[6], "兑换时间", TT[7], "操作员", TT[8] });
	}

	private void StartQuery() {
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {
			// The thread sleeps 200 ms before building its request, so pr is normally assigned
			// before any reply reaches the handler that dismisses it.
			new MemberQueryThread().start();
			pr = Dialog.showProgressDialog(context);
		}
		// The keyboard is hidden after every query attempt, whether started by the button or the
		// search key.
		closeInputMethod();
	}

	private void closeInputMethod() {
		// isActive() with no view reports whether any view is active in the input method; the hide
		// request uses the edit box's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	class MemberQueryThread extends Thread {
		@Override
		public void run() {
			// The count is reset at the start of every query; the handler sums the totals afresh
			// for each reply.
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The request is "GetHyJfdhcx?", then the header from HeadPF, then start time, end
			// time and member text, each followed by "&".
			StringBuffer sb = new StringBuffer();
			sb.append("GetHyJfdhcx?");
			sb.append(HeadPF.GetHeadPF());
			// A date and time shown on two lines become one line joined by a space, so each value
			// stays on a single line of the request.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(MemberNum);
			sb.append("&");
			Log.v("look", "" + sb);
			String GetMembertwo = MySocket.PostGet(sb.toString());
			// A usable reply travels as message 3 with the text under "GetMembertwo"; any other
			// result sends message 1.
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 reports a network error; message 3 carries the reply to parse.
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (pr.isShowing() && pr != null)
					pr.dismiss();
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					// "false" means the query failed, "full" means no rows, and "true" means rows
					// are in "Info"; any other status only closes the dialog below.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Member_Jfdh_Activity.this, "查询异常,请重试",
								1800);
						if (pr.isShowing() && pr != null)
							pr.dismiss();
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(Member_Jfdh_Activity.this, "未查询到数据！",
								1800);
						// An ArrayAdapter with resource 0 and no items empties the list, and the
						// totals are set to zero so no old figures remain.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						MemberquerySumRecord.setText("0");
						MemberquerySumRecord0.setText("0");
						MemberquerySumRecord1.setText("0");
						if (pr.isShowing() && pr != null)
							pr.dismiss();
					} else if (tmptwo.getString("zt").toString().equals("true")) {

						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						double sum0 = 0, sum1 = 0;
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hyxf_hybh", tmp3.getString("hyxf_hybh"));
							map.put("hyxf_hyxm", tmp3.getString("hyxf_hyxm"));
							map.put("hyxf_spbm", tmp3.getString("hyxf_spbm"));
							map.put("hyxf_spmc", tmp3.getString("hyxf_spmc"));
							map.put("hyxf_dj", tmp3.getString("hyxf_dj"));

							// A numeric quantity is added to sum0 and reformatted by doubleTrans2;
							// a non-numeric one is shown as given and left out of the total.
							String t1 = tmp3.getString("hyxf_sl");
							if (TextIsNum.isNumber(t1)) {
								double aa = Double.parseDouble(t1);
								// The quantity total is kept as a double, so 1.5 plus 1.5
								// gives 3.
								sum0 += aa;
								map.put("hyxf_sl", doubleTrans2(aa));
							} else
								map.put("hyxf_sl", t1);

							// Redeemed points follow the same rule, feeding sum1.
							String t2 = tmp3.getString("hyxf_DHJF");
							if (TextIsNum.isNumber(t2)) {
								double aa = Double.parseDouble(t2);
								// The points total is kept as a double as well.
								sum1 += aa;
								map.put("hyxf_DHJF", doubleTrans2(aa));
							} else
								map.put("hyxf_DHJF", t2);

							map.put("hyxf_time", tmp3.getString("hyxf_time"));
							map.put("hyxf_user", tmp3.getString("hyxf_user"));
							list.add(map);
							// SumRecord holds the number of rows read. For example, 5 rows leave 5,
							// which is shown as 5.
							SumRecord = i + 1;
						}

						// Each key maps to the view id at the same index in the array below, which
						// is how SimpleAdapter fills each row.
						String[] from = { "hyxf_hybh", "hyxf_hyxm",
								"hyxf_spbm", "hyxf_spmc", "hyxf_dj", "hyxf_sl",
								"hyxf_DHJF", "hyxf_time", "hyxf_user" };
						SimpleAdapter sim = new SimpleAdapter(
								Member_Jfdh_Activity.this,
								list,
								R.layout.activity_child_memberquery_jfyh_list_layout_hy,
								from, new int[] { R.id.hyxf_hybh,
										R.id.hyxf_hyxm, R.id.hyxf_spbm,
										R.id.hyxf_spmc, R.id.hyxf_dj,
										R.id.hyxf_sl, R.id.hyxf_DHJF,
										R.id.hyxf_time, R.id.hyxf_user });
						if (list != null) {
							listview.setAdapter(sim);
							// The totals show one decimal place: 3 gives "3.0", and 2.75 rounds
							// half-even to "2.8".
							DecimalFormat df = new DecimalFormat("######0.0");
							MemberquerySumRecord.setText(SumRecord + "");
							MemberquerySumRecord0.setText(df.format(sum0));
							MemberquerySumRecord1.setText(df.format(sum1));
						}
					}
					// This runs after every status branch, so the "true" branch also closes the
					// dialog here.
					if (pr.isShowing() && pr != null)
						pr.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Whole values drop their ".0": 3.0 rounds to 3 with zero difference and returns "3", while
	 * 2.5 rounds to 3, so it stays "2.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
