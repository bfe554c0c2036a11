/*
 * Shows one member's records for a chosen time range as a list, each row opening a detail dialog
 * when tapped. After onCreate, findviews wires the views and listeners, then init fills the title
 * and start and end times from the Intent extras. The query button or the keyboard's search action
 * calls StartQuery, which starts a QueryThread and shows a progress dialog. The thread sends a
 * request built from the time fields and the member number, then posts the reply to the handler,
 * which parses the JSON on the UI thread and fills the list and the count label.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Member_Rcsj_Activity extends SwipeBackActivity implements
		OnClickListener, OnItemClickListener {
	private Activity context;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				// The key must match the one QueryThread uses with putString.
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					// The "zt" value selects a branch: "false" is a server-side failure, "full"
					// means no rows, "true" carries rows in "Info"; any other value only dismisses
					// the dialog below.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Member_Rcsj_Activity.this, "查询异常,请重试",
								1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(Member_Rcsj_Activity.this, "未查询到数据！",
								1800);
						// An ArrayAdapter with no items empties the list, so rows from an earlier
						// query do not stay on screen.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						MemberquerySumRecord.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each element is cast to JSONObject, and a missing key makes
							// getString throw, which ends in the catch below with no adapter set.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hysj_khbh", tmp3.getString("hysj_khbh"));
							map.put("hysj_khxm", tmp3.getString("hysj_khxm"));
							map.put("hysj_date", tmp3.getString("hysj_date"));
							map.put("hysj_gjr", tmp3.getString("hysj_gjr"));
							map.put("hysj_fs", tmp3.getString("hysj_fs"));
							map.put("hysj_ms", tmp3.getString("hysj_ms"));
							list.add(map);
							// SumRecord ends on the row count, which the label shows: three rows
							// leave SumRecord at 3 and show "3".
							SumRecord = i + 1;
						}
						// The keys pair by position with the view ids below, so "hysj_date" fills
						// R.id.hysj_date, and so on for all six.
						String[] from = { "hysj_khbh", "hysj_khxm",
								"hysj_date", "hysj_gjr", "hysj_fs", "hysj_ms" };
						SimpleAdapter sim = new SimpleAdapter(
								Member_Rcsj_Activity.this,
								list,
								R.layout.activity_child_memberquery_rcsj_list_layout_hy,
								from, new int[] { R.id.hysj_khbh,
										R.id.hysj_khxm, R.id.hysj_date,
										R.id.hysj_gjr, R.id.hysj_fs,
										R.id.hysj_ms });
						if (list != null) {
							listview.setAdapter(sim);
							MemberquerySumRecord.setText(SumRecord + "");
						}
					}
					// Runs after any branch of the try, so the dialog closes even when "zt"
					// matches none of them.
					if (pr != null) {
						if (pr.isShowing()) {
							pr.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(Member_Rcsj_Activity.this, "查询异常,请重试",
							1800);
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				}
				break;
			}
		}
	};
	private TextView AcitvityTitle;
	private Button Finishbtn;
	private ListView listview;
	private ProgressDialog pr;
	private EditText MemberEdit;
	private Button MemberQuerybtn;
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private RelativeLayout TheStatusBar;
	/**
	 * Reset to 0 by QueryThread at the start of each request and set by the handler while it
	 * builds rows.
	 */
	private int	SumRecord=0; 
	private TextView MemberquerySumRecord;
	private SharedPreferences Shared;
	/**
	 * Written by StartQuery on the UI thread and read by QueryThread when it builds the request.
	 */
	private String MemberNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_rcsj_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = Member_Rcsj_Activity.this;
		findviews();
		init();
	}
	/**
	 * Must run after findviews, because it writes into the views found there.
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
		// The "changetheme" preferences decide the status bar background through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button) findViewById(R.id.memberquery_returnbtn);
		AcitvityTitle = (TextView) findViewById(R.id.memberquery_title);
		listview = (ListView) findViewById(R.id.memberquery_listveiw);
		MemberEdit = (EditText) findViewById(R.id.memberquery_edit);
		MemberQuerybtn = (Button) findViewById(R.id.memberquery_query);
		StartTime = (TextView) findViewById(R.id.starttime);
		EndTime = (TextView) findViewById(R.id.endtime);
		QuickTime = (Button) findViewById(R.id.quicktime);
		MemberquerySumRecord = (TextView) findViewById(R.id.memberquery_sumnum_record);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		MemberQuerybtn.setOnClickListener(this);
		// The keyboard's search action runs the same query as the button; returning false leaves
		// the event to the default handling.
		MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                	StartQuery();
                }  
                return false;  
            }  
        });  
	}

	@Override
	public void onClick(View v) {
		// The time pickers write back into StartTime and EndTime, and QueryThread later reads the
		// request times from that text.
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
		// The id order matches the label order passed to the dialog, so TT[i] follows the label at
		// index 2*i.
		int[] to = new int[] { R.id.hysj_khbh, R.id.hysj_khxm, R.id.hysj_date,
				R.id.hysj_gjr, R.id.hysj_fs, R.id.hysj_ms };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			// The values come from the tapped row's displayed text, not from the adapter's maps.
			TextView txt = (TextView) view.findViewById(to[i]);
			TT[i] = txt.getText().toString();
		}
		LvItemListenerToDialog.show(Member_Rcsj_Activity.this, new String[] {
				"会员编号", TT[0], "会员姓名", TT[1], "事件发生时间", TT[2], "接待员工", TT[3],
				"接待方式", TT[4], "事件内容", TT[5] });
	}

	/**
	 * The thread starts before the dialog is shown; any earlier dialog is dismissed first, so pr
	 * always refers to the newest one.
	 */
	private void StartQuery() {
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {
			new QueryThread().start();
			if (pr != null) {
				pr.dismiss();
			}
			pr = Dialog.showProgressDialog(context);
		}
		closeInputMethod();
	}

	/**
	 * The keyboard is hidden for the window of MemberEdit only when the input manager reports
	 * itself active.
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(), 2);
		}
	}

	class QueryThread extends Thread {
		@Override
		public void run() {
			// Clears the count before the request, so a reply with no rows cannot show an old
			// total.
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			// The request reads "GetHyRcsj?", then the header from HeadPF, then start, end and
			// member number, each followed by "&"; a time shown as "A\nB" is sent as "A B".
			sb.append("GetHyRcsj?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(MemberNum);
			sb.append("&");	
			Log.v("look", "" + sb);
			// PostGet blocks this background thread until the reply or an error returns, keeping
			// the UI thread free.
			String GetMembertwo = MySocket.PostGet(sb.toString());
			// A failed request sends what 1 with no data; otherwise the raw reply travels in a
			// Bundle to case 3.
			if (GetMembertwo == "NetWork Error" || GetMembertwo == null) {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	/**
	 * 双精度数转字符串，整数值不带小数部分
	 * 
	 * @param num
	 *            双精度浮点数
	 * @return 去除末尾零的转换结果
	 */
	public static String doubleTrans2(double num) {
		// A whole value loses its fraction: 3.0 gives round 3 minus 3.0, which is 0, so "3"; 2.5
		// gives 3 minus 2.5, which is 0.5, so "2.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
