/*
 * Lets the user look up member card balance rows, optionally filtered by a member number typed
 * into the search box. A search-key press or the query button calls StartQuery, which starts the
 * th1 worker thread and shows a progress dialog. The worker sends the request and posts the reply
 * to the main-thread handler. The handler parses the JSON into the list and the row count, and
 * tapping a row opens a dialog with that row's values. The fields SumRecord, MemberNum and pr are
 * shared between those steps.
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

public class MemberXs_Jcye_Activity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Button Finishbtn;
	private ListView listview;
	private EditText MemberEdit;
	private Button MemberQuerybtn;
	private Activity context;
	/**
	 * The progress dialog for the current query: StartQuery replaces it and the handler dismisses
	 * it in every branch.
	 */
	private ProgressDialog pr;
	private TextView MemberquerySumRecord;
	private int SumRecord = 0;
	/**
	 * Set on the main thread by StartQuery and read by th1 to build the request.
	 */
	private String MemberNum = "";
	private TextView AcitvityTitle;
	
	/** 系统状态栏 */
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_jcye_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findviews();
		// Runs after findviews, because it writes the "title" extra into AcitvityTitle.
		init();
	}

	private void init() {
		Intent it = getIntent();
		String title = it.getStringExtra("title");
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
		MemberquerySumRecord = (TextView) findViewById(R.id.memberquery_sumnum_record);
		Finishbtn.setOnClickListener(this);
		MemberQuerybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						if(actionId == EditorInfo.IME_ACTION_SEARCH){
							StartQuery();
						}
						// Returning false lets the editor still do its default handling after the
						// query starts.
						return false;
					}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// These ids are read in order, and TT[i] is shown after the i-th label below, so both
		// lists must keep the same order.
		int[] to = {R.id.hy_jb,R.id.Hy_Bh,R.id.hy_mc,R.id.hyjcmx_xmmc
				,R.id.hyjcmx_YNcx,R.id.hyjcmx_total,R.id.hyjcmx_bcrq,R.id.hyjcmx_bccs};
		String TT[] = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
				// Each value is the text bound into the tapped row, not a fresh server value.
				TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}
		LvItemListenerToDialog.show(this, new String[]{"会员卡类型",TT[0],
				"会员编号",TT[1],
				"会员姓名",TT[2],
				"消费项目",TT[3],
				"是否限次",TT[4],
				"当前可刷卡次数",TT[5],
				"不限次到期日",TT[6],
				"最后一次充值次数",TT[7]
		});
	}
	
	

	private void StartQuery() {
		// The trimmed text is never null, so an empty box still queries with an empty member
		// field.
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {
			// The worker starts first, but its reply is handled on the main thread only after this
			// method ends, so pr is set by then.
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
	 * Whole values lose ".0": 3.0 becomes "3", while 3.25 stays "3.25".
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
			// This is reset before each request; the handler later sets it to the number of rows.
			SumRecord = 0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			// The request holds only the header from HeadPF and the member number, ending in "&".
			// There is no date range, unlike the recharge query screen.
			sb.append("GetHyjcmx?" + HeadPF.GetHeadPF() 
					+ MemberNum + "&");
			Log.v("look", "" + sb);
			String GetMembertwo = MySocket.PostGet(sb.toString());
			// A null reply or the "NetWork Error" string becomes message 1. Otherwise the raw
			// reply goes to message 3 under "GetMembertwo".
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
				// On a network error, the previous rows and count stay on screen.
				MyToast.show(context,"网络错误",1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					// "zt" chooses between "false" (server error), "full" (no rows, list cleared)
					// and "true" (rows in "Info"). Without "zt", JSONException is caught and the
					// dialog is dismissed.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(MemberXs_Jcye_Activity.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					}
					if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(MemberXs_Jcye_Activity.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter removes the rows left from the previous query.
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
						// With an empty "Info" array, nothing is added, and SumRecord keeps the 0
						// that th1 set before the request.
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hy_jb", tmp3.getString("hy_jb"));
							map.put("Hy_Bh", tmp3.getString("Hy_Bh"));
							map.put("hy_mc", tmp3.getString("hy_mc"));
							map.put("hyjcmx_xmmc", tmp3.getString("hyjcmx_xmmc"));
							map.put("hyjcmx_YNcx", tmp3.getString("hyjcmx_YNcx"));
							map.put("hyjcmx_total", tmp3.getString("hyjcmx_total"));
							map.put("hyjcmx_bcrq", tmp3.getString("hyjcmx_bcrq"));
							map.put("hyjcmx_bccs", tmp3.getString("hyjcmx_bccs"));
							list.add(map);
							// With 4 rows SumRecord ends at 4, and the count shown is 4.
							SumRecord = i + 1;
						}
						// SimpleAdapter binds from[i] into the i-th id of the int array, so all
						// eight keys and ids must stay aligned.
						String[] from = { "hy_jb","Hy_Bh","hy_mc","hyjcmx_xmmc","hyjcmx_YNcx",
								"hyjcmx_total","hyjcmx_bcrq","hyjcmx_bccs"};
						SimpleAdapter sim = new SimpleAdapter(MemberXs_Jcye_Activity.this, list,R.layout.activity_child_memberquery_jcye_list_layout_hy, from, 
								new int[] { R.id.hy_jb,R.id.Hy_Bh,R.id.hy_mc
								,R.id.hyjcmx_xmmc,R.id.hyjcmx_YNcx
								,R.id.hyjcmx_total,R.id.hyjcmx_bcrq,R.id.hyjcmx_bccs});
						if (list != null) {
							listview.setAdapter(sim);
							MemberquerySumRecord.setText(String.valueOf(SumRecord));
						}
					}
					// This is reached after the "true" branch and for any unrecognised "zt" value.
					// An unrecognised value leaves the list as it was.
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(MemberXs_Jcye_Activity.this, "查询异常,请重试", 1800);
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
