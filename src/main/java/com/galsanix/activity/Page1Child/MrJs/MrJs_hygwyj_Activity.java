/*
 * Runs a date-range query screen that sends a request with the start time, end time and trimmed
 * member text, then lists the reply's rows with totals. The intent extras fill the title and both
 * time fields. A tap on the query button or the keyboard search action calls StartQuery, which
 * starts QueryThread and shows a progress dialog. The thread posts the request through MySocket
 * and hands the reply or a failure to handler, which runs on the main thread, reads the "zt"
 * status, fills the list and totals, and dismisses the dialog. Tapping a row shows that row's
 * eleven values with labels.
 */
package com.galsanix.activity.Page1Child.MrJs;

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

public class MrJs_hygwyj_Activity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button Finishbtn;// 返回按钮
	private TextView AcitvityTitle;// 页面标题
	private ListView listview;
	private EditText MemberEdit;
	private Button MemberQuerybtn;
	private TextView StartTime, EndTime;
	private Button QuickTime;
	private TextView MemberquerySumRecord, MemberquerySumRecord0,MemberquerySumRecord1,MemberquerySumRecord2,MemberquerySumRecord3;
	/**
	 * SumRecord holds the row count; SumRecord0 to SumRecord3 add up the numeric hy_jf, hy_xfje,
	 * hy_xfcs and hy_ljcz values, in that order, for MemberquerySumRecord0 to
	 * MemberquerySumRecord3.
	 */
	private int SumRecord = 0; private double SumRecord0=0,SumRecord1=0,SumRecord2=0,SumRecord3=0;
	/**
	 * Written by StartQuery on the main thread and read by QueryThread when it builds the request.
	 */
	private String MemberNum = "";
	/**
	 * Replaced on each query and dismissed by handler once a reply or a failure arrives.
	 */
	private ProgressDialog pr;
	private RelativeLayout TheStatusBar;// 状态栏
	/**
	 * Theme preferences that SettingThemeActivity.layoutsetbg reads to pick the status bar
	 * background.
	 */
	private SharedPreferences Shared;
	private Activity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_mrjs_huijiguwenyej);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// findviews must run before init, because init writes into the views it looks up.
		findviews();
		init();
	}
private void  init(){
	Intent it=getIntent();
	String title=it.getStringExtra("title");
	String starttime=it.getStringExtra("starttime");
	String endtime=it.getStringExtra("endtime");
	StartTime.setText(starttime);
	EndTime.setText(endtime);
	AcitvityTitle.setText(title);
}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Message 1 comes from QueryThread when the request fails, and message 3 when a reply
		// arrives with its text under the key "GetMembertwo".
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 3:
				Bundle buntwo = msg.getData();
				String jscontwo = buntwo.getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					// A "false" status only shows an error toast, so the list and totals from the
					// previous query stay on screen.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(MrJs_hygwyj_Activity.this, "查询异常,请重试",
								1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(MrJs_hygwyj_Activity.this, "未查询到数据！",
								1800);
						// An empty adapter clears the rows from any earlier query, and the totals
						// are set to "0" to match.
						listview.setAdapter(new ArrayAdapter<String>(context,
								0));
						MemberquerySumRecord.setText("0");
						MemberquerySumRecord0.setText("0");
						MemberquerySumRecord1.setText("0");
						MemberquerySumRecord2.setText("0");
						MemberquerySumRecord3.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("true")) {
						// A missing "Info" array or any missing field below throws JSONException,
						// which the catch turns into the same error toast.
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						// The totals are reset before each reply's rows so that results from
						// earlier queries are not added in.
						SumRecord = 0;
						SumRecord0 = 0;
						SumRecord1 = 0;
						SumRecord2 = 0;
						SumRecord3 = 0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hy_bate", tmp3.getString("hy_bate"));
							map.put("hy_bh", tmp3.getString("hy_bh"));
							map.put("hy_mc", tmp3.getString("hy_mc"));
							map.put("hy_jb", tmp3.getString("hy_jb"));
							map.put("hy_zt", tmp3.getString("hy_zt"));
							String t1 = tmp3.getString("hy_jf");
                              // Only numeric values are added to the total and reformatted by
                              // doubleTrans2; any other text is shown as received and adds
                              // nothing.
                              if(TextIsNum.isNumber(t1)){
                            	  double aa=Double.parseDouble(t1);
                            	  SumRecord0+=aa;
                            	  map.put("hy_jf",doubleTrans2(aa));  
                              }else{
    							map.put("hy_jf", t1);
                              }
							String t2 = tmp3.getString("hy_xfje");
						if(TextIsNum.isNumber(t2)){
                      	  double aa=Double.parseDouble(t2);
                      	   SumRecord1+=aa;
                      	  map.put("hy_xfje",doubleTrans2(aa));  
                        }else{
							map.put("hy_xfje", t2);
                        }
							String t3 = tmp3.getString("hy_xfcs");
							if(TextIsNum.isNumber(t3)){
		                      	  double aa=Double.parseDouble(t3);
		                      	    SumRecord2+=aa;
		                      	  map.put("hy_xfcs",doubleTrans2(aa));  
		                        }else{
									map.put("hy_xfcs", t3);
		                        }
							String t4 = tmp3.getString("hy_ljcz");
						if(TextIsNum.isNumber(t4)){
                      	  double aa=Double.parseDouble(t4);
                      	   SumRecord3+=aa;
                      	  map.put("hy_ljcz",doubleTrans2(aa));  
                        }else{
							map.put("hy_ljcz", t4);   
                        }
							map.put("hy_gw", tmp3.getString("hy_gw"));
							map.put("hy_jsr", tmp3.getString("hy_jsr"));
							list.add(map);
							// Holds the number of rows read, which is the count shown. For
							// example, 5 rows leave 5 here and show 5.
							SumRecord = i + 1;
						}
						// The keys here and the view ids that follow pair up by index, so both
						// arrays must keep the same order.
						String[] from = { "hy_bate", "hy_bh", "hy_mc", "hy_jb",
								"hy_zt", "hy_jf", "hy_xfje", "hy_xfcs",
								"hy_ljcz", "hy_gw", "hy_jsr" };
						SimpleAdapter sim = new SimpleAdapter(
								MrJs_hygwyj_Activity.this,
								list,
								R.layout.activity_child_mrjs_huijiguwenyeji_list_layout,
								from, new int[] {R.id.hy_bate,  R.id.hy_bh, R.id.hy_mc, R.id.hy_jb, R.id.hy_zt, R.id.hy_jf,
										R.id.hy_xfje, R.id.hy_xfcs, R.id.hy_ljcz,  R.id.hy_gw, R.id.hy_jsr });
						if (list != null) {
							listview.setAdapter(sim);
							// Totals show one decimal place. For example, 12.34 shows as "12.3"
							// and 0 as "0.0".
							DecimalFormat df = new DecimalFormat("######0.0");
							MemberquerySumRecord.setText(new StringBuilder(String
									.valueOf(SumRecord)).toString());
							MemberquerySumRecord0.setText(df.format(SumRecord0));
							MemberquerySumRecord1.setText(df.format(SumRecord1));
							MemberquerySumRecord2.setText(df.format(SumRecord2));
							MemberquerySumRecord3.setText(df.format(SumRecord3));
						}

					}
					// Runs after every status, including "true", so the progress dialog closes
					// once the rows are shown.
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(MrJs_hygwyj_Activity.this, "查询异常,请重试",
							1800);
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

	/**
	 * Links every view to this activity's listeners and applies the saved theme to the status bar.
	 */
	private void findviews() {
		Shared = getSharedPreferences("changetheme", MODE_PRIVATE);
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
		MemberquerySumRecord3 = (TextView) findViewById(R.id.memberquery_sumnum_record3);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		MemberQuerybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		MemberEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							StartQuery();
						}
						// Returning false lets the editor's own handling of the action continue
						// after the query has started.
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			// The HeadTime dialogs write the chosen times into these TextViews, and QueryThread
			// reads the request's times from them.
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
		// Reads the texts the row already shows, so the numbers in the dialog are the doubleTrans2
		// output rather than the raw reply.
		int[] to = { R.id.hy_bate, R.id.hy_bh, R.id.hy_mc, R.id.hy_jb,
				R.id.hy_zt, R.id.hy_jf, R.id.hy_xfje, R.id.hy_xfcs,
				R.id.hy_ljcz, R.id.hy_gw, R.id.hy_jsr};
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView HF = (TextView) view.findViewById(j);
			TT[i] = HF.getText().toString();
		}
		// Labels and values alternate, and value i comes from to[i], so the labels must follow the
		// same order as the view ids.
		LvItemListenerToDialog.show(this, new String[] { "登记日期", TT[0], "会员编号",  TT[1],
				"会员姓名", TT[2], "会员级别", TT[3], "当前状态", TT[4], 
				"累计积分", TT[5], "累计消费金额", TT[6], "累计消费次数", TT[7],
				"累计充值金额", TT[8],  "会籍顾问", TT[9], "介绍人",TT[10]});
	}

	/**
	 * Runs on a button tap or on the keyboard search action; either way the keyboard is closed
	 * afterwards.
	 */
	private void StartQuery() {
		MemberNum = MemberEdit.getText().toString().trim();
		if (MemberNum != null) {
			new QueryThread().start();
			// The earlier dialog is dismissed first, so a repeated query does not leave a second
			// dialog open.
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
		}
		closeInputMethod();
	}

	private void closeInputMethod() {
		// 关闭键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The no-argument isActive reports whether any view is currently active in the input
		// method.
		boolean isOpen = imm.isActive();
		// isOpen若返回true，则表示输入法打开
		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(), 2);
		}
	}

	/**
	 * Does the blocking network call off the main thread and passes its result back only through
	 * handler messages.
	 */
	class QueryThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Builds "GetHjgwyj?", then the HeadPF prefix, then start, end and member text, each
			// followed by "&". With empty member text the request ends in "&&".
			StringBuffer sb = new StringBuffer();
			sb.append("GetHjgwyj?");
			sb.append(HeadPF.GetHeadPF());
			// A time shown on two lines is sent as one line, with the newline turned into a space.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(MemberNum);
			sb.append("&");
			Log.v("look", "" + sb);
			String GetMembertwo = MySocket.PostGet(sb.toString());
			// A usable reply goes to handler as message 3 under the key that handleMessage reads;
			// anything else goes as message 1, which shows the network error toast.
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
     * Drops the decimal part when the value is whole. For 3.0, Math.round gives 3 and the
     * difference is 0, so the result is "3". For 2.5, rounding gives 3 and the difference is 0.5,
     * so the result is "2.5".
     */
    public static String doubleTrans2(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
}
