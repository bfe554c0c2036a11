/*
 * Queries room status for the start and end times on screen and lists the rows returned, with a
 * row count. onCreate finds the views and fills the times and title from the launching Intent.
 * After a short delay it starts RoomStatusQueryThread and shows a progress dialog, and the query
 * button does the same. The thread posts the server reply to handler as message 2, or message 1 on
 * a network error. handler, on the main thread, parses the JSON, fills the ListView through a
 * SimpleAdapter and dismisses the dialog. Tapping a row opens a dialog of its four fields paired
 * with labels.
 */
package com.galsanix.activity.Page1Child.Kf;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//房间状态查询
public class Activity_kf_ysft extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Activity context;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private Button Finishbtn,QuickTime,Querybtn;
	private TextView AcitvityTitle,StartTime,EndTime,SumNumRecord;
	private ListView listview;
	private ProgressDialog pr;
	/**
	 * Shared by both threads: each query thread sets it to 0 before its request, and handler
	 * raises it as rows are read, so its final value is the count written to SumNumRecord.
	 */
	private int SumRecord=0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 carries the reply text under the key "GetZdjl", matching the thread's
			// bundle key. Message 1 means the request failed. The branches call pr.dismiss(), so
			// pr must already be set, and init and onClick set it right after starting the thread.
			switch(msg.what){
			case 2:
				String jscon=msg.getData().getString("GetZdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// zt selects the outcome: "false" is a query error, "full" means no rows, and
					// "true" carries the rows in Info. A missing key or malformed JSON throws and
					// lands in the catch below.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_kf_ysft.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(Activity_kf_ysft.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items clears rows left from an earlier query.
						listview.setAdapter(new ArrayAdapter(Activity_kf_ysft.this.context, 0));
						SumNumRecord.setText("0");
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2=tmp.getJSONArray("Info");
						List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
						for(int i=0;i<tmp2.length();i++){
							Map<String , Object> map=new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							String t=tmp3.getString("Ctxx_zt");
							// Only the codes "0" and "1" are replaced by the two status labels.
							// Any other value, numeric or not, is shown as received, so "2" stays
							// "2".
							if(TextIsNum.isNumber(t)){
								if(t.equalsIgnoreCase("0")){
									map.put("Ctxx_zt", "占用");
								}else if(t.equalsIgnoreCase("1")){
									map.put("Ctxx_zt", "可用");
								}else{
									map.put("Ctxx_zt", t);
								}
							}else{
								map.put("Ctxx_zt", t);
							}
							map.put("Ctlx_mc", tmp3.getString("Ctlx_mc"));
							map.put("sl", tmp3.getString("sl"));
							map.put("value", tmp3.getString("value"));
							// This holds the number of rows read so far, which is the total shown.
							// For example, 5 rows leave 5 and display "5".
							SumRecord=i+1;
							list.add(map);
						}
						// The keys in from and the ids in the int array are matched by position:
						// each key's value goes into the TextView at the same index in a row of
						// the list layout.
						String[] from={"Ctxx_zt","Ctlx_mc","sl","value"};
						SimpleAdapter simada = new SimpleAdapter(Activity_kf_ysft.this,list,R.layout.activity_child_nightroom_list_layout_kf,from,new int[]{R.id.Ctxx_zt,R.id.Ctlx_mc,R.id.sl,R.id.value});
						if(simada!=null){
							listview.setAdapter(simada);
							SumNumRecord.setText(String.valueOf(SumRecord));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_kf_ysft.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			case 1:
				MyToast.show(Activity_kf_ysft.this, "网络错误", 1800);
				pr.dismiss();
			}}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_nightroom_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// findview must run before init, because init writes the Intent extras into the views that
		// findview looks up.
		context=this;
		findview();
		init();
	}

	private void findview() {
		Shared= this.getSharedPreferences("changetheme",MODE_PRIVATE);
		// The status bar background is chosen from the theme stored in the "changetheme"
		// preferences.
		TheStatusBar=(RelativeLayout)this.findViewById(R.id.thestatusbar);TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
        Finishbtn=(Button)findViewById(R.id.returnbtn);
        AcitvityTitle=(TextView)findViewById(R.id.title);
        StartTime=(TextView)findViewById(R.id.starttime);
	    EndTime=(TextView)findViewById(R.id.endtime);
	    QuickTime=(Button)findViewById(R.id.quicktime);
	    listview=(ListView)findViewById(R.id.listveiw);
	    Querybtn=(Button)findViewById(R.id.query);
	    SumNumRecord=(TextView)findViewById(R.id.sumnum_record);
        Finishbtn.setOnClickListener(this);
   	    StartTime.setOnClickListener(this);
   	    EndTime.setOnClickListener(this);
   	    QuickTime.setOnClickListener(this);
   	    Querybtn.setOnClickListener(this);
   	    listview.setOnItemClickListener(this);
	}	
	
	private void init() {
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// Runs on the main thread after 400 ms: it starts the query, then shows the progress
		// dialog. Any earlier dialog is dismissed first because pr is overwritten.
		handler.postDelayed(new Runnable(){
			public void run() {
				new RoomStatusQueryThread().start();
				if(pr!=null){pr.dismiss();}
				pr=Dialog.showProgressDialog(context);
			}}, 400);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the four TextViews of the tapped row in the order the adapter filled them. It
		// passes them to the detail dialog as alternating label and value pairs.
		int[] to = {R.id.Ctxx_zt,R.id.Ctlx_mc,R.id.sl,R.id.value};
		String Tt[] = new String[4];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			String tw=((TextView)(view.findViewById(j))).getText().toString();
			Tt[i]=tw;
		}
		LvItemListenerToDialog.show(context,new String[]{"房间状态",Tt[0],"房间类型",Tt[1],"数量",Tt[2],"房间号",Tt[3]});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnbtn:
			finish();
			break;
		case R.id.query:
			// A new thread is started for each press, and pr is replaced by the new dialog after any
			// earlier one is dismissed.
			new RoomStatusQueryThread().start();
			if(pr!=null){pr.dismiss();}
			pr=Dialog.showProgressDialog(context);
			break;
		case R.id.starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}
	class RoomStatusQueryThread extends Thread{
		public void run() {
			SumRecord=0;
			try {sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
			// Waits 200 ms, then builds the request from the query name, the HeadPF prefix, the
			// start time, "&" and the end time. Line breaks in either time become spaces, so a
			// time shown on two lines is sent as one.
			String GetZdjl=MySocket.PostGet("GetYsft_kf?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " "));
			// A reply becomes message 2 with the text in its bundle. Otherwise message 1 is sent
			// so handler can report the network error.
			if(GetZdjl!="NetWork Error"&&GetZdjl!=null){
				Message mes = handler.obtainMessage();
				mes.what=2;
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				Message mes = handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();}
	}
	/**
	 * double转换String,long类型
	 */
	public static String doubleTrans2(double num ){
	    // Math.round returns a long, so the difference is zero only for whole numbers. 12.0 gives
	    // "12" without a decimal part, while 12.5 gives "12.5".
	    if(Math.round(num)-num==0){
	    	return String.valueOf((long)num);
	    }
	    return String.valueOf(num);
	}
}
