/*
 * Lets the user look up member recharge records for a date range and an optional member number,
 * then shows the rows in a list. The start and end times come from the launching Intent and can be
 * changed with the HeadTime dialogs. A search-key press or the query button calls StartQuery,
 * which starts the th1 worker thread and shows a progress dialog. The worker posts the server
 * reply to the main-thread handler, which fills the list and the row count. The fields SumRecord,
 * MemberNum and pr are shared between those steps.
 */
package com.galsanix.activity.Page1Child.Hyxs;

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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberXs_Ckczcx_Activity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Button Finishbtn;
	private ListView listview;
	private EditText MemberEdit;
	private Button MemberQuerybtn;
	private Activity context;
	/**
	 * The single progress dialog for a query: StartQuery replaces it and every branch of the
	 * handler dismisses it.
	 */
	private ProgressDialog pr;
	private TextView MemberquerySumRecord;
	private int SumRecord = 0;
	/**
	 * Written by StartQuery on the main thread and read by th1 when it builds the request.
	 */
	private String MemberNum = "";
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private TextView AcitvityTitle;
	/** 系统状态栏 */
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_czcx_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findviews();
		// Must run after findviews, because it writes the Intent extras into the views that
		// findviews looks up.
		init();
	}

	private void init() {
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		// These texts are read again by th1 when each request is built, so the Intent values are
		// only the starting range.
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}

	private void findviews() {
		/** 系统状态栏 */
		Shared = getSharedPreferences("changetheme", 0);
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
		MemberQuerybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						if(actionId == EditorInfo.IME_ACTION_SEARCH){
							StartQuery();
						}
						// Returning false leaves the key event to the default editor handling
						// after the query has started.
						return false;
					}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			// The HeadTime dialogs write straight into StartTime and EndTime, so the next query
			// picks up the new range without other state.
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

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {
		// The order of these ids must match the label order passed to LvItemListenerToDialog
		// below, because TT[i] is paired with the i-th label.
		int[] to = {R.id.hyckxf_hybh,R.id.hyckxf_name,R.id.hyckxf_bcje,R.id.hyckxf_bccz
				,R.id.zdfkmx_fkfs,R.id.hyckxf_date,R.id.hyckxf_jsr};
		String TT[] = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
				// Values come from the clicked row's own TextViews, so the dialog shows exactly
				// the text the adapter bound for that row.
				TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		LvItemListenerToDialog.show(this, new String[]{"会员编号",TT[0],
				"会员姓名",TT[1],
				"充值金额",TT[2],
				"本次充值次数",TT[3],
				"付款方式",TT[4],
				"充值时间",TT[5],
				"收款人",TT[6]
		});
	}
	
	

	private void StartQuery() {
		// trim() returns a string, so an empty box still sends a query with an empty member field.
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {
			// The handler runs on the main thread only after this method returns, so pr already
			// holds the new dialog when the reply is handled.
			new th1().start();
			if (pr != null) {
				pr.dismiss();
			}
			pr = Dialog.showProgressDialog(context);
		}
		closeInputMethod();
	}
	
	
	
	// 关闭软键盘
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Drops the trailing ".0" from whole numbers: 12.0 gives "12", while 12.5 stays "12.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	
	
	
	class th1 extends Thread {
		@Override
		public void run() {
			// SumRecord is reset here and set again by the handler to the number of rows.
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			// Line breaks in the time texts become spaces, so "a\nb" is sent as "a b". The fields
			// follow the header as start, end and member number, each followed by "&".
			sb.append("GetHyckcztj?" + HeadPF.GetHeadPF() 
					+ StartTime.getText().toString().replace("\n", " ") 
					+ "&" + EndTime.getText().toString().replace("\n", " ") + "&"
					+ MemberNum + "&");
			
			Log.v("look", "" + sb);
			String GetMembertwo = MySocket.PostGet(sb.toString());
			// A null reply or the "NetWork Error" string sends message 1. Any other reply goes to
			// message 3, with the raw text under the key "GetMembertwo".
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
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Network failure: only a toast is shown, and the list and count keep their
				// previous values.
				MyToast.show(context,"网络错误",1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					// "zt" picks the outcome: "false" means a server error, "full" means no rows,
					// and "true" means rows are in "Info". A reply without "zt" throws
					// JSONException, which is caught, shows a message and closes the progress dialog.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(MemberXs_Ckczcx_Activity.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					}
					if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(MemberXs_Ckczcx_Activity.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears the rows from an earlier query.
						listview.setAdapter(new ArrayAdapter(context, 0));
						MemberquerySumRecord.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					}
					if (tmptwo.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// If "Info" is empty, the loop never runs and SumRecord stays at the 0 set
						// by th1, so the count shows 0.
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hyckxf_hybh", tmp3.getString("hyckxf_hybh"));
							map.put("hyckxf_name", tmp3.getString("hyckxf_name"));
							map.put("hyckxf_bcje", tmp3.getString("hyckxf_bcje"));
							map.put("hyckxf_bccz", tmp3.getString("hyckxf_bccz"));
							map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
							map.put("hyckxf_date", tmp3.getString("hyckxf_date"));
							map.put("hyckxf_jsr", tmp3.getString("hyckxf_jsr"));
							list.add(map);
							// SumRecord ends at the number of rows, so 3 rows leave it at 3 and the
							// screen shows 3.
							SumRecord = i + 1;
						}
						// SimpleAdapter pairs from[i] with the i-th view id, so a key moved in one
						// array must be moved in the other.
						String[] from = { "hyckxf_hybh","hyckxf_name","hyckxf_bcje","hyckxf_bccz","zdfkmx_fkfs",
								"hyckxf_date","hyckxf_jsr"};
						SimpleAdapter sim = new SimpleAdapter(MemberXs_Ckczcx_Activity.this, list,R.layout.activity_child_memberquery_czcx_list_layout_hy, from, 
								new int[] { R.id.hyckxf_hybh,R.id.hyckxf_name,R.id.hyckxf_bcje
								,R.id.hyckxf_bccz
								,R.id.zdfkmx_fkfs,R.id.hyckxf_date,R.id.hyckxf_jsr});
						if (list != null) {
							listview.setAdapter(sim);
							MemberquerySumRecord.setText(String.valueOf(SumRecord));
						}
					}
					// Also reached when "zt" has any value other than the three checked, which
					// leaves the list unchanged and only closes the dialog.
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(MemberXs_Ckczcx_Activity.this, "查询异常,请重试", 1800);
					if (pr != null && pr.isShowing()) {
						pr.dismiss();
					}
				}
			default:
				break;
			}
		}

	};

}
