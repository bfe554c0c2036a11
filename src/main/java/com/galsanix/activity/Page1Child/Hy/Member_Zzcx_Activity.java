/*
 * Shows member transfer records for a date range and an optional member number, and lets the user
 * open any row in a detail dialog. onCreate looks up the views, applies the theme background, and
 * fills the title and both dates from Intent extras. The search button and the keyboard search
 * action both call StartQuery, which starts a QueryThread and shows a progress dialog. The thread
 * posts a request built from the dates and member number and passes the reply to handler on the
 * main thread. handler parses the JSON status and fills the list through a SimpleAdapter.
 */
package com.galsanix.activity.Page1Child.Hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Implements both listener interfaces itself, so one onClick switches on the view id for every
 * button and date field.
 */
public class Member_Zzcx_Activity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button Finishbtn;// 关闭界面按钮
	private Button QuickTime;// 快速选择时间
	private Button MemberQuerybtn;// 查询按钮
	private EditText MemberEdit;// 查询的会员账号或卡号
	private ListView listview;
	private TextView StartTime;
	private TextView EndTime;
	private TextView MemberquerySumRecord;
	/**
	 * Reset to 0 by each QueryThread run and counted up by the handler while rows are parsed.
	 */
	private int SumRecord = 0;// listview中元素
	private Activity context = null;
	/**
	 * Set by StartQuery on the main thread before the thread starts, then read by the thread as
	 * the last request field; an empty box sends an empty field.
	 */
	private String MemberNum = "";//查询会员
	private TextView AcitvityTitle;
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	/**
	 * Replaced on each query; every handler branch tries to dismiss it.
	 */
	private ProgressDialog pr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_zzcx_hy);
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		findviews();
		init();
	}

	/**
	 * Must run after findviews, because it writes into the views that findviews looks up.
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

	// =============查找各种组件==============
	private void findviews() {
		// The stored theme choice picks the status bar background through
		// SettingThemeActivity.layoutsetbg.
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
		// =============设置监听事件================
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		MemberQuerybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// ==========editview设置操作软键盘事件==========
		MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					StartQuery();
				}
				// Returning false lets the editor's default action handling continue after the
				// query starts.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The HeadTime dialogs write the chosen times into StartTime and EndTime, which
		// QueryThread later reads as request fields.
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
		default:break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/*****************************************
		 * 得到单个View里面所有TextView的值。
		 *******************************************/
		int TT_id[] = { R.id.hyzz_zzfs, R.id.hyzz_zzbh,
				R.id.hyzz_zzname, R.id.hyzz_bzzbh,
				R.id.hyzz_bzzname,R.id.hyzz_je,R.id.hyzz_rq,R.id.hyzz_jsr,  };
		// TT_id follows the order of the row layout ids in the SimpleAdapter, so TT[i] is the i-th
		// field of the tapped row.
		String[] TT = new String[TT_id.length];
		for (int i = 0; i < TT_id.length; i++) {
			TT[i] = ((TextView) view.findViewById(TT_id[i])).getText().toString();
		}
		// Alternates label and value, so the eight fields make sixteen entries.
		LvItemListenerToDialog.show(this, new String[] { "转账类型",TT[0], "转出会员编号",TT[1],"转出会员姓名",TT[2],
				"转入会员编号", TT[3], "转入会员姓名", TT[4],"转账金额", TT[5], 
				"转账时间", TT[6],"经手人", TT[7]});

	}


	// =========开始查询===============
	private void StartQuery() {
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {
			new QueryThread().start();
			// Closes the dialog from an earlier query before pr is overwritten, so that dialog is
			// not left on screen.
			if (pr != null) {
				pr.dismiss();
			}
			// Messages to handler run on this same main thread only after StartQuery returns, so
			// pr is already assigned when the handler uses it.
			pr=Dialog.showProgressDialog(context);
		}
		closeInputMethod();
	}

	// =================关闭软键盘================
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active for some view.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Runs the network call away from the main thread and reports back only through handler
	 * messages.
	 */
	class QueryThread extends Thread {
		public void run() {
			SumRecord = 0;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			// Produces "GetHyzztj?" plus the header, then start, end and member, each followed by
			// "&"; a two-line time text is joined with a space.
			sb.append("GetHyzztj?").append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " ")).append("&");
			sb.append(EndTime.getText().toString().replace("\n", " ")).append("&");
			sb.append(MemberNum).append("&");
			Log.v("look", "" + sb);
			// A reply equal to "NetWork Error" or null is sent as message 1; any other reply is
			// sent as message 3 with the text in the Bundle.
			String GetMembertwo = MySocket.PostGet(sb.toString());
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

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				String jscontwo = null;
				Bundle bun = msg.getData();
				jscontwo = bun.getString("GetMembertwo");
				JSONObject tmptwo;
				try {
					tmptwo = new JSONObject(jscontwo);
					// "false" means query error, "full" means no data, "true" means rows in Info;
					// any other value only reaches the dismiss after the chain.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Member_Zzcx_Activity.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(Member_Zzcx_Activity.this, "未查询到数据！", 1800);
						// An adapter with no items empties the list left by an earlier query.
						listview.setAdapter(new ArrayAdapter(context, 0));
						MemberquerySumRecord.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// getString throws JSONException if a row lacks any of the eight keys,
							// which drops the whole result into the catch below.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hyzz_zzfs", tmp3.getString("hyzz_zzfs"));
							map.put("hyzz_zzbh", tmp3.getString("hyzz_zzbh"));
							map.put("hyzz_zzname", tmp3.getString("hyzz_zzname"));
							map.put("hyzz_bzzbh", tmp3.getString("hyzz_bzzbh"));
							map.put("hyzz_bzzname", tmp3.getString("hyzz_bzzname"));
							map.put("hyzz_je", tmp3.getString("hyzz_je"));
							map.put("hyzz_rq", tmp3.getString("hyzz_rq"));
							map.put("hyzz_jsr", tmp3.getString("hyzz_jsr"));
							list.add(map);
							// SumRecord holds the number of rows read so far, which is the count
							// shown; for 5 rows it ends at 5 and the header reads "5".
							SumRecord = i + 1;
						}
						// from and the id array pair by index, so each key fills the TextView with
						// the same name in the row layout.
						String[] from = new String[] { "hyzz_zzfs","hyzz_zzbh",
								"hyzz_zzname", "hyzz_bzzbh","hyzz_bzzname","hyzz_je",
								"hyzz_rq","hyzz_jsr" };
						SimpleAdapter sim = new SimpleAdapter(
								Member_Zzcx_Activity.this, list,
								R.layout.activity_child_memberquery_zzcx_list_layout_hy, from,
								new int[] { R.id.hyzz_zzfs, R.id.hyzz_zzbh, R.id.hyzz_zzname,
										R.id.hyzz_bzzbh,R.id.hyzz_bzzname,R.id.hyzz_je,R.id.hyzz_rq,R.id.hyzz_jsr});
						if (list != null) {
							listview.setAdapter(sim);
							MemberquerySumRecord.setText("" + SumRecord);
						}
					}
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(Member_Zzcx_Activity.this, "查询异常,请重试", 1800);
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				}

				break;
			}
		}
	};

	/**
	 * Math.round(num) - num is 0 only for whole numbers: 5.0 gives "5", while 5.25 gives "5.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

}
