/*
 * Runs a query screen for member card-change records between a start and an end time, filtered by
 * the member number typed in the edit box. StartQuery captures the member number and starts a
 * QueryThread, which builds a request string and sends it with MySocket.PostGet. The reply goes
 * back to the main thread through handler, which reads the JSON status, fills the ListView through
 * a SimpleAdapter, shows the row count and dismisses the progress dialog. Tapping a row copies its
 * eight cell texts into a labelled dialog.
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
import android.widget.TextView.OnEditorActionListener;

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
 * The handler below is an anonymous inner class that keeps a reference to this activity, and this
 * annotation only silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class Member_Hkcx_Activity extends SwipeBackActivity implements
		OnClickListener, OnItemClickListener {
	private TextView AcitvityTitle;
	private EditText MemberEdit;
	private Button MemberQuerybtn;
	private ListView listview;
	/**
	 * QueryThread resets this to 0 and the handler sets it while building rows, and
	 * MemberquerySumRecord then displays it.
	 */
	private int SumRecord = 0;
	private TextView MemberquerySumRecord;
	/**
	 * Holds the trimmed text of MemberEdit, captured in StartQuery and appended as the last
	 * request parameter.
	 */
	private String MemberNum = "";
	private Activity context;
	private TextView StartTime, EndTime;
	private Button QuickTime, Finishbtn;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	/**
	 * Shown while a query runs, and every outcome in the handler dismisses it.
	 */
	private ProgressDialog pr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_hkcx_hy);
		// 左边缘滑动返回
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// findviews must run before init, because init writes into the views that findviews looks
		// up.
		findviews();
		init();

	}

	/**
	 * Copies the title and the start and end times from the launching intent, so the query range
	 * starts as whatever the caller passed.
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

		// The background of the status bar comes from the "changetheme" preferences through
		// SettingThemeActivity.layoutsetbg.
		Shared = getSharedPreferences("changetheme", Activity.MODE_PRIVATE);
		TheStatusBar=(RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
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
		
		// Every click and row tap is routed to this activity's onClick and onItemClick.
		listview.setOnItemClickListener(this);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		MemberQuerybtn.setOnClickListener(this);

		// 设置软键盘动作 为搜索
		MemberEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// 调用搜索的方法
					StartQuery();

				}

				// Returning false leaves the default editor handling in place after the search is
				// started.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The time fields open HeadTime pickers that write the chosen times back into StartTime
		// and EndTime, and QueryThread later reads the times from there.
		switch (v.getId()) {
		// 时间选择
		case R.id.starttime:

			HeadTime.ShowStartAialog(this, StartTime);

			break;
		// 时间选择
		case R.id.endtime:

			HeadTime.ShowEndAialog(this, EndTime);

			break;
		// 快捷时间
		case R.id.quicktime:

			HeadTime.QuickTimeDialog(this, StartTime, EndTime);

			break;
		// 查询
		case R.id.memberquery_query:
			StartQuery();

			break;

		// 返回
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
		// These ids follow the same order as the adapter mapping, so TT[0] through TT[7] match the
		// labels below.
		int[] to = { R.id.hyhk_newbh, R.id.hyhk_oldbh, R.id.hyhk_name,
				R.id.hyhk_kye, R.id.hyhk_kjf, R.id.hyhk_xfcs, R.id.hyhk_date,
				R.id.hyzz_jsr };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {

			int j = to[i];// 每一个文本框的索引值
			TT[i] = ((TextView) view.findViewById(j)).getText().toString(); // 将每一列的值存到数组里(文本框的值都转为String，方便调用)
		}

		// The array alternates a label with its value, giving eight label/value pairs.
		LvItemListenerToDialog.show(this, new String[] { "新卡会员编号", TT[0],
				"旧卡会员编号", TT[1], "会员姓名", TT[2], "换卡时卡内余额", TT[3], "换卡时卡内积分",
				TT[4], "换卡时消费次数", TT[5], "换卡时间", TT[6], "经手人", TT[7], });

	}

	/**
	 * 开始查询
	 */
	private void StartQuery() {
		// Reading the text here on the UI thread gives the worker thread a fixed value to send.
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {

			QueryThread queryThread = new QueryThread();
			queryThread.start();
			// Any earlier dialog is dismissed first so repeated queries do not stack dialogs, and
			// pr then refers to the newest one.
			if (pr != null) {
				pr.dismiss();
			}
			pr = Dialog.showProgressDialog(context);
		}
		closeInputMethod();
	}

	/**
	 * 关闭输入法
	 */
	private void closeInputMethod() {
		/** —————————————判断是否显示输入法，显示就隐藏—————————— */

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(), 2);
		}

	}

	/**
	 * Drops the decimal part of whole numbers: for 12.0, Math.round gives 12 and 12 - 12.0 is 0,
	 * so it returns "12". For 12.5, 13 - 12.5 is 0.5, so it returns "12.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	class QueryThread extends Thread {
		@Override
		public void run() {
			SumRecord = 0;
			try {
				// Waits 200 ms before building the request, while StartQuery shows the progress
				// dialog on the UI thread.
				sleep(200);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			// The request reads "GetHyhkcx?" followed by the HeadPF header, then start, "&", end,
			// "&", member number, "&". Newlines in the time text are replaced with spaces so that
			// a time shown on two lines is sent as one line.
			StringBuffer sb = new StringBuffer();
			sb.append("GetHyhkcx?");

			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(MemberNum);
			sb.append("&");
			Log.v("look", sb + "");
			// Blocking network call, which is why it runs on this worker thread rather than the UI
			// thread.
			String GetMembertwo = MySocket.PostGet(sb.toString());
			// A reply is passed under the key "GetMembertwo" with what 3. Otherwise what 1 makes
			// the handler show a network-error toast.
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
	 * Created together with the activity, so handleMessage runs on the main thread where the views
	 * may be changed.
	 */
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
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					// The "zt" status selects the branch: "false" means the query failed, "full"
					// means no data and clears the list and count, and "true" carries rows under
					// "Info". Any other value only reaches the dialog dismissal below.
					JSONObject tmptwo = new JSONObject(jscontwo);
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Member_Hkcx_Activity.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					}

					else if (tmptwo.getString("zt").toString().equals("full")) {

						MyToast.show(Member_Hkcx_Activity.this, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						MemberquerySumRecord.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					}

					else if (tmptwo.getString("zt").toString().equals("true")) {

						// Each element is an object with eight string fields. getString throws
						// JSONException for a missing field, which drops the whole list and ends
						// in the retry toast.
						JSONArray tmp2 = tmptwo.getJSONArray("Info");

						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						{
							for (int i = 0; i < tmp2.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject tmp3 = (JSONObject) tmp2.opt(i);

								map.put("hyhk_newbh", tmp3.getString("hyhk_newbh"));
								map.put("hyhk_oldbh", tmp3.getString("hyhk_oldbh"));
								map.put("hyhk_name",tmp3.getString("hyhk_name"));
								map.put("hyhk_kye", tmp3.getString("hyhk_kye"));
								map.put("hyhk_kjf", tmp3.getString("hyhk_kjf"));
								map.put("hyhk_xfcs",tmp3.getString("hyhk_xfcs"));
								map.put("hyhk_date", tmp3.getString("hyhk_date"));
								map.put("hyzz_jsr", tmp3.getString("hyzz_jsr"));
								list.add(map);
								// SumRecord keeps the number of rows read so far. For
								// example, five rows leave it at 5.
								SumRecord = i + 1;

							}
						}

						// Keys and view ids pair by position, so key i fills the view with the
						// i-th id in each list item.
						String[] from = { "hyhk_newbh", "hyhk_oldbh", "hyhk_name",
								"hyhk_kye", "hyhk_kjf", "hyhk_xfcs",
								"hyhk_date" ,"hyzz_jsr"};

						SimpleAdapter sim = new SimpleAdapter(
								Member_Hkcx_Activity.this,
								list,
								R.layout.activity_child_memberquery_hkcx_list_layout_hy,
								from, new int[] { R.id.hyhk_newbh,
										R.id.hyhk_oldbh, R.id.hyhk_name,
										R.id.hyhk_kye, R.id.hyhk_kjf,
										R.id.hyhk_xfcs, R.id.hyhk_date,R.id.hyzz_jsr });
						if (list != null) {

							listview.setAdapter(sim);
							// SumRecord is already the row count, so five rows with
							// SumRecord 5 display "5".
							MemberquerySumRecord.setText(SumRecord + "");

						}

					}
					// Every zt branch reaches this point, so the dialog is closed after each
					// parsed reply.
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(Member_Hkcx_Activity.this, "查询异常,请重试", 1800);
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				}

				break;
			default:
				break;
			}

		}

	};

}
