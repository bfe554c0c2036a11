/*
 * Shows one member's consumption records for a chosen date range, with a row count and two totals.
 * onCreate wires the views and theme in findviews, then init fills the title and date labels from
 * the launching intent. A query starts from the button or the keyboard search key. StartQuery
 * hands the member number to a th1 worker thread, which sends the request and posts the reply or
 * an error code to handler. handler runs on the main thread, parses the JSON status, fills the
 * list and totals, and dismisses the progress dialog. Tapping a row opens a label/value dialog
 * built from that row's displayed texts.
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

public class Member_Xfmx_Activity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Activity context;
	private Button Finishbtn;
	private TextView AcitvityTitle;
	private ListView listview;
	private EditText MemberEdit;
	private Button MemberQuerybtn;
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private TextView MemberquerySumRecord;
	private TextView MemberquerySumRecord0;
	private TextView MemberquerySumRecord1;
	/**
	 * SumRecord is the number of rows in the last successful reply; SumRecord0 and SumRecord1 sum
	 * the numeric quantity and amount fields, and all three are rebuilt for each reply.
	 */
	private int SumRecord = 0;
	private double SumRecord0 = 0;
	private double SumRecord1 = 0;
	/**
	 * Progress dialog for the query in flight, replaced on each new query and dismissed by handler
	 * in every reply branch.
	 */
	private ProgressDialog pr;

	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_xfmx_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);//左侧边缘滑动返回
		context = Member_Xfmx_Activity.this;
		findviews();
		init();
	}
	/**
	 * The date texts set here are what th1 sends unless the user changes them through the HeadTime
	 * dialogs.
	 */
	private void init(){
		
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		
		
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
	}
	/**
	 * Must run before init, which writes into the views found here; the status bar background
	 * comes from the "changetheme" preferences through SettingThemeActivity.layoutsetbg.
	 */
	private void findviews() {
		Shared = getSharedPreferences("changetheme", Activity.MODE_PRIVATE);
		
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key runs the same query as the button, and returning false lets the
				// editor's default handling continue.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					StartQuery();
				}
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The date and quick-time cases pass the label views to HeadTime, whose dialogs write the
		// chosen times back into them, and th1 reads those texts later.
		switch (v.getId()) {
		case R.id.starttime:
			HeadTime.ShowStartAialog(Member_Xfmx_Activity.this,StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(Member_Xfmx_Activity.this,EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(Member_Xfmx_Activity.this, StartTime, EndTime);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Index i of this id array pairs with the i-th label in the dialog below, so both must
		// keep the same order; the values are the row's displayed texts, already formatted by
		// doubleTrans2.
		int []to={R.id.hyxf_hybh,R.id.hyxf_hyxm,R.id.hyxf_spbm,R.id.hyxf_spmc,R.id.hyxf_dj,R.id.hyxf_sl,R.id.hyxf_dzbl,R.id.hyxf_sumje,R.id.hyxf_jzfs,R.id.hyxf_time,R.id.hyxf_user};
		String []TT = new String[to.length];
		for(int i = 0; i < to.length; i++){
			int j = to[i];
			TT[i] = ((TextView)view.findViewById(j)).getText().toString();
		}
		LvItemListenerToDialog.show(Member_Xfmx_Activity.this,
				new String[]{"会员编号",TT[0],"会员姓名",TT[1],"商品编码",TT[2],"商品名称",TT[3],"单价",TT[4],"数量",TT[5],"打折比例",TT[6],"折后金额",TT[7],"付款方式",TT[8],"消费时间",TT[9],"操作员",TT[10]});
	}
	
	////查询//////////////////////////////////////////////////////////////////////
	private String MemberNum = "";
	/**
	 * MemberNum is stored before the thread starts because th1 reads it; an empty field still
	 * sends a query. The reply is handled on the main thread only after this method returns, so pr
	 * is already assigned when handler uses it.
	 */
	private void StartQuery(){
		MemberNum = MemberEdit.getText().toString().trim();
		if(MemberNum!=null){
			new th1().start();//线程开启
			// An earlier dialog is dismissed first so it is not left on screen under the new one.
			if(pr!=null){
				pr.dismiss();
			}
			pr = Dialog.showProgressDialog(context);
		}
		
		// The keyboard is closed on every call, including from the button.
		closeInputMethod();
	}
	
	////接收返回并处理信息
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the request failed; what 3 carries the raw JSON reply under the key
			// "GetMembertwo".
			switch (msg.what) {
			case 1:	
				MyToast.show(context, "网络错误", 1800);
				if(pr.isShowing()&&pr!=null){
					pr.dismiss();
				}
				break;				
			case 3:///查询记录
				String jscontwo = msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					// zt "false" is an error, "full" means no rows, and "true" carries rows in
					// "Info"; any other value leaves the list as it was and only dismisses the
					// dialog.
					if(tmptwo.getString("zt").toString().equals("false")){
						MyToast.show(Member_Xfmx_Activity.this, "查询异常,请重试", 1800);
						if(pr.isShowing()&&pr!=null){
							pr.dismiss();
						}
					}else if(tmptwo.getString("zt").toString().equals("full")){
						MyToast.show(Member_Xfmx_Activity.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears the rows of the previous query, and the
						// three totals are shown as "0".
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						MemberquerySumRecord.setText("0");
						MemberquerySumRecord0.setText("0");
						MemberquerySumRecord1.setText("0");
						if(pr.isShowing()&&pr!=null){
							pr.dismiss();
						}
					}else if(tmptwo.getString("zt").toString().equals("true")){
						// Totals are reset here, on the main thread, for each reply, so each
						// query's sums start from zero before the rows are added to them.
						SumRecord = 0;
						SumRecord0 = 0;
						SumRecord1 = 0;
						JSONArray tmp2=tmptwo.getJSONArray("Info");
						ArrayList<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
						for(int i = 0 ; i < tmp2.length(); i ++){
							Map<String,Object> map = new HashMap<String,Object>();
							JSONObject tmp3 = (JSONObject)tmp2.opt(i);
							map.put("hyxf_hybh",tmp3.getString("hyxf_hybh"));
							map.put("hyxf_hyxm",tmp3.getString("hyxf_hyxm"));
							map.put("hyxf_spbm",tmp3.getString("hyxf_spbm"));
							map.put("hyxf_spmc",tmp3.getString("hyxf_spmc"));
							map.put("hyxf_dj",tmp3.getString("hyxf_dj"));
							String t = tmp3.getString("hyxf_sl");
							// A non-numeric quantity is shown as received and left out of
							// SumRecord0; a numeric one is added and shown through doubleTrans2,
							// so 3.0 displays as "3".
							if(TextIsNum.isNumber(t) == true){
								double zdfkmx_fkje = Double.parseDouble(t);
								SumRecord0 += zdfkmx_fkje;
								map.put("hyxf_sl",doubleTrans2(zdfkmx_fkje));
							}else{
								map.put("hyxf_sl",t);
							}
							map.put("hyxf_dzbl",tmp3.getString("hyxf_dzbl"));
							String t1 = tmp3.getString("hyxf_sumje");
							if(TextIsNum.isNumber(t1) == true){
								double zdfkmx_fkje = Double.parseDouble(t1);
								SumRecord1 += zdfkmx_fkje;
								map.put("hyxf_sumje",doubleTrans2(zdfkmx_fkje));
							}else{
								map.put("hyxf_sumje",t1);
							}
							map.put("hyxf_jzfs",tmp3.getString("hyxf_jzfs"));
							map.put("hyxf_time",tmp3.getString("hyxf_time"));
							map.put("hyxf_user",tmp3.getString("hyxf_user"));
							list.add(map);
							// SumRecord keeps the number of rows read so far, which is the count
							// shown; for 3 rows it ends at 3 and "3" is displayed.
							SumRecord = i + 1;
						}
						String [] from = {"hyxf_hybh","hyxf_hyxm","hyxf_spbm","hyxf_spmc","hyxf_dj","hyxf_sl","hyxf_dzbl","hyxf_sumje","hyxf_jzfs","hyxf_time","hyxf_user"};
						SimpleAdapter sim = new SimpleAdapter(Member_Xfmx_Activity.this, list, R.layout.activity_child_memberquery_xfmx_list_layout_hy, from, new int[]{R.id.hyxf_hybh,R.id.hyxf_hyxm,R.id.hyxf_spbm,R.id.hyxf_spmc,R.id.hyxf_dj,R.id.hyxf_sl,R.id.hyxf_dzbl,R.id.hyxf_sumje,R.id.hyxf_jzfs,R.id.hyxf_time,R.id.hyxf_user});
						// The totals show one decimal: quantities 2.5 and 1.25 sum to 3.75 and
						// display as "3.8".
						if(list != null){
							listview.setAdapter(sim);
							DecimalFormat df = new DecimalFormat("######0.0");
							MemberquerySumRecord.setText(SumRecord+"");
							MemberquerySumRecord0.setText(df.format(SumRecord0));
							MemberquerySumRecord1.setText(df.format(SumRecord1));
						}
					}
					if(pr.isShowing()&&pr!=null){
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(Member_Xfmx_Activity.this, "查询异常,请重试", 1800);
					if(pr!=null&&pr.isShowing()){
						pr.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	///线程
	class th1 extends Thread {
		@Override
		public void run() {
			try {
				// The request is sent after a 200 ms pause.
				sleep(200);///线程暂停0.2S
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			////拼接请求参数
			StringBuffer sb = new StringBuffer();
			sb.append("GetHyxfmx?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(MemberNum);
			sb.append("&");
			Log.v("look", sb+"");
			// PostGet blocks this worker thread, and the result goes to the main thread through
			// handler because views may only be changed there.
			String GetMembertwo = MySocket.PostGet(sb.toString());
			
			// Any other reply, including the error marker, posts what 1 so the dialog is dismissed
			// and a network toast shows.
			if(GetMembertwo != "NetWork Error" && GetMembertwo != null){
				////向Handler传递信息
				Message mes = handler.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes.setData(bun);							
				handler.sendMessage(mes);
			}else{
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
				} 
			super.run();
		}
	}
	
	
	///关闭键盘
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Whole values print without a decimal part and others print in full: 2.0 gives "2", and 2.5
	 * gives "2.5".
	 */
	public static String doubleTrans2(double num) {    
	    if (Math.round(num) - num == 0) {    
	        return String.valueOf((long) num);    
	    }    
	    return String.valueOf(num);    
	}
}
