/*
 * Shows a list of records fetched from the server for the start and end time passed in by the
 * launching Intent. Shortly after start, and again on each query tap, a background
 * RecordQueryThread sends the request through MySocket.PostGet and hands the reply to the
 * main-thread handler. The handler parses the JSON into 24 columns per row, binds them through a
 * SimpleAdapter and shows the row count. Tapping a row reads its 24 text views back and shows them
 * as label/value pairs in a dialog. The progress dialog field pr is shared by every query: it is
 * replaced on each request and dismissed when a reply is handled.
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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_kf_rzdjxx extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView StartTime,AcitvityTitle,EndTime,SumNumRecord;
	private ListView listview;
	private Button Finishbtn,Querybtn,QuickTime;
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	private ProgressDialog pr;
	private Activity context;
	/**
	 * findview must run before init, because init writes the Intent extras into the views that
	 * findview looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_child_roomcheckin_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);  
		context = this;
		findview();
		init();
	}
	private void findview(){
		// The status bar background is picked from the "changetheme" preferences, so it follows
		// the theme chosen in SettingThemeActivity.
		Shared = getSharedPreferences("changetheme", 0);
		TheStatusBar = (RelativeLayout)findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button)findViewById(R.id.returnbtn);
		AcitvityTitle = (TextView)findViewById(R.id.title);
		StartTime = (TextView)findViewById(R.id.starttime);
		EndTime = (TextView)findViewById(R.id.endtime);
		QuickTime = (Button)findViewById(R.id.quicktime);
		listview = (ListView)findViewById(R.id.listveiw);
		Querybtn = (Button)findViewById(R.id.query);
		SumNumRecord = (TextView)findViewById(R.id.sumnum_record);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	private void init(){
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// This runnable runs on the main thread, as does handleMessage, so no reply can be handled
		// before pr is assigned below, even though the thread starts first. Any earlier dialog is
		// dismissed before its reference is overwritten.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(pr!=null){pr.dismiss();}
				new RecordQueryThread().start();
				pr = Dialog.showProgressDialog(context);	 
			}
		}, 400);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnbtn:
			this.finish();
			break;
		case R.id.query:
			if(pr!=null){pr.dismiss();}
			new RecordQueryThread().start();
			pr = Dialog.showProgressDialog(context);	 
			break;
		case R.id.starttime:
			// The time dialogs are handed the TextViews themselves, and the query thread later
			// reads its bounds from whatever text they hold.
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
	
	/**
	 * Holds the number of parsed rows, which is the count shown, so three rows leave 3 here and
	 * show "3".
	 */
	private int SumRecord=0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_kf_rzdjxx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The "zt" status picks the branch: "false" gives an error toast, "full"
					// clears the list and shows 0, and "true" binds rows. Any other value matches
					// no branch and leaves the dialog showing. A missing "zt" throws and lands in
					// the catch below.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_kf_rzdjxx.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(Activity_kf_rzdjxx.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items empties the list view, so rows from an
						// earlier query disappear.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						
						JSONArray tmp2 = tmp.getJSONArray("Info");
						
						List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();	
						// Each field is read with getString, so a row missing any key throws and
						// the whole reply is discarded, leaving the previous adapter on screen. An
						// empty array leaves SumRecord at the 0 set by the thread.
						for(int i=0;i<tmp2.length();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 =(JSONObject) tmp2.opt(i);
							map.put("ktdjxx_ctbh", tmp3.getString("ktdjxx_ctbh"));
							map.put("Ktdjxx_xfzt", tmp3.getString("Ktdjxx_xfzt"));
							map.put("Ktdjxx_bklx", tmp3.getString("Ktdjxx_bklx"));
							map.put("Ktdjxx_bkxm", tmp3.getString("Ktdjxx_bkxm"));
							map.put("Ktdjxx_xb", tmp3.getString("Ktdjxx_xb"));
							map.put("Ktdjxx_zjlx", tmp3.getString("Ktdjxx_zjlx"));
							map.put("Ktdjxx_zjbh", tmp3.getString("Ktdjxx_zjbh"));
							map.put("Ktdjxx_lxdh", tmp3.getString("Ktdjxx_lxdh"));
							map.put("Ktdjxx_bkly", tmp3.getString("Ktdjxx_bkly"));
							map.put("Ktdjxx_hyxm", tmp3.getString("Ktdjxx_hyxm"));
							map.put("Ktdjxx_jdsj", tmp3.getString("Ktdjxx_jdsj"));
							map.put("Ktdjxx_ldsj", tmp3.getString("Ktdjxx_ldsj"));
							map.put("Ktdjxx_dwmc", tmp3.getString("Ktdjxx_dwmc"));
							map.put("Ktdjxx_yfk", tmp3.getString("Ktdjxx_yfk"));
							map.put("Ktdjxx_fkfs", tmp3.getString("Ktdjxx_fkfs"));
							map.put("Ktdjxx_fkdh", tmp3.getString("Ktdjxx_fkdh"));
							map.put("Ktdjxx_ydbh", tmp3.getString("Ktdjxx_ydbh"));
							map.put("Ktdjxx_jdrs", tmp3.getString("Ktdjxx_jdrs"));
							map.put("Ktdjxx_xsyg", tmp3.getString("Ktdjxx_xsyg"));
							map.put("Ktdjxx_ly", tmp3.getString("Ktdjxx_ly"));
							map.put("Ktdjxx_lytstime", tmp3.getString("Ktdjxx_lytstime"));
							map.put("Ktdjxx_dz", tmp3.getString("Ktdjxx_dz"));
							map.put("Ktdjxx_czy", tmp3.getString("Ktdjxx_czy"));
							map.put("Ktdjxx_bz", tmp3.getString("Ktdjxx_bz"));
							list.add(map);
							SumRecord=i+1;
						}	
						// The keys in from and the view ids in the array below are matched by
						// position: the i-th key fills the i-th view, so both must keep the same
						// order and length of 24.
						String[] from = {"ktdjxx_ctbh","Ktdjxx_xfzt","Ktdjxx_bklx","Ktdjxx_bkxm","Ktdjxx_xb","Ktdjxx_zjlx",
								"Ktdjxx_zjbh","Ktdjxx_lxdh","Ktdjxx_bkly","Ktdjxx_hyxm","Ktdjxx_jdsj","Ktdjxx_ldsj","Ktdjxx_dwmc",
								"Ktdjxx_yfk","Ktdjxx_fkfs","Ktdjxx_fkdh","Ktdjxx_ydbh","Ktdjxx_jdrs","Ktdjxx_xsyg","Ktdjxx_ly",
								"Ktdjxx_lytstime","Ktdjxx_dz","Ktdjxx_czy","Ktdjxx_bz"};
						
						SimpleAdapter simada = new SimpleAdapter(Activity_kf_rzdjxx.this, 
						list,R.layout.activity_child_roomcheckin_kf_list_layout
						,from,
						new int[] { R.id.ktdjxx_ctbh,R.id.Ktdjxx_xfzt,R.id.Ktdjxx_bklx,
								R.id.Ktdjxx_bkxm,R.id.Ktdjxx_xb,R.id.Ktdjxx_zjlx,R.id.Ktdjxx_zjbh,
								R.id.Ktdjxx_lxdh,R.id.Ktdjxx_bkly,R.id.Ktdjxx_hyxm,R.id.Ktdjxx_jdsj,
								R.id.Ktdjxx_ldsj,R.id.Ktdjxx_dwmc,R.id.Ktdjxx_yfk,R.id.Ktdjxx_fkfs,
								R.id.Ktdjxx_fkdh,R.id.Ktdjxx_ydbh,R.id.Ktdjxx_jdrs,R.id.Ktdjxx_xsyg,
								R.id.Ktdjxx_ly,R.id.Ktdjxx_lytstime,R.id.Ktdjxx_dz,R.id.Ktdjxx_czy,
								R.id.Ktdjxx_bz});
						
						// simada was just constructed, so this test always passes.
						if(simada!=null){
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord+"");
							if(pr!=null){pr.dismiss();}
						}
						
					}
				} catch (Exception e) {
					MyToast.show(Activity_kf_rzdjxx.this, "查询异常,请重试", 1800);
					if(pr!=null){pr.dismiss();}
				}
				
				break;

			default:
				break;
			}
		}
		
	};
	@Override
	protected void onDestroy() {
		// Removing all callbacks drops the pending delayed query and any queued replies, so none
		// of them reach the views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if(pr!=null){pr.dismiss();}
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ids follow the same order as the adapter's view ids, so Tt[0] holds the ktdjxx_ctbh
		// text, Tt[1] the Ktdjxx_xfzt text, and so on. The values come from the clicked row's
		// views, not from the adapter data.
		int[] to = new int[] { R.id.ktdjxx_ctbh,R.id.Ktdjxx_xfzt,R.id.Ktdjxx_bklx,
				R.id.Ktdjxx_bkxm,R.id.Ktdjxx_xb,R.id.Ktdjxx_zjlx,R.id.Ktdjxx_zjbh,
				R.id.Ktdjxx_lxdh,R.id.Ktdjxx_bkly,R.id.Ktdjxx_hyxm,R.id.Ktdjxx_jdsj,
				R.id.Ktdjxx_ldsj,R.id.Ktdjxx_dwmc,R.id.Ktdjxx_yfk,R.id.Ktdjxx_fkfs,
				R.id.Ktdjxx_fkdh,R.id.Ktdjxx_ydbh,R.id.Ktdjxx_jdrs,R.id.Ktdjxx_xsyg,
				R.id.Ktdjxx_ly,R.id.Ktdjxx_lytstime,R.id.Ktdjxx_dz,R.id.Ktdjxx_czy,
				R.id.Ktdjxx_bz};
		String Tt[] = new String[to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			TextView tv = (TextView)view.findViewById(j);
			String tw= tv.getText().toString();
			Tt[i]=tw;
		}
		// The array alternates label and value, 24 pairs in all, in the same order as Tt.
		LvItemListenerToDialog.show(context
				, new String[]{"房间号",Tt[0],"消费状态",Tt[1],"宾客类型",Tt[2]
				,"主客姓名",Tt[3],"性别",Tt[4],"证件类型",Tt[5],"证件编号",Tt[6]
						,"联系电话",Tt[7],"宾客来源",Tt[8],"会员/协议单位",Tt[9],"登记时间",Tt[10]
								,"离店时间",Tt[11],"单位名称",Tt[12],"预收押金",Tt[13],"收款方式",Tt[14]
										,"付款单号",Tt[15],"预定编号",Tt[16],"入住人数",Tt[17],"营销经理",Tt[18]
												,"留言提醒",Tt[19],"提醒时间",Tt[20],"联系地址",Tt[21],"操作员",
												Tt[22],"备注信息",Tt[23]}
		);
	}
	
	class RecordQueryThread extends Thread{
		public void run(){
			// Resetting the count here means a "true" reply with an empty array shows 0 rather
			// than the previous query's count.
			SumRecord=0;
			try {
				// An interrupt during the 200 ms pause is only printed, and the request is still
				// sent.
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The request path is "GetRzdjxx_kf?" followed by the header string, the start time,
			// "&" and the end time. Line breaks in the displayed times become spaces, so two-line
			// text such as "date\ntime" is sent as "date time".
			String GetMemberZdjl = MySocket.PostGet("GetRzdjxx_kf?"+HeadPF.GetHeadPF()+
			StartTime.getText().toString().replace("\n", " ")+"&"+
			EndTime.getText().toString().replace("\n", " "));
			// A usable reply goes out as message 2 with the string in the bundle, and anything
			// else goes out as message 1, which shows the network error toast.
			if(GetMemberZdjl!="NetWork Error"&&GetMemberZdjl != null){
				Message mes = handler.obtainMessage();
				mes.what=2;
				Bundle bun =new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				Message mes = handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	/**
	 * Formats a double without a trailing ".0" when it is whole: for 5.0, Math.round gives 5 and 5
	 * - 5.0 is 0, so "5" is returned, while 5.5 returns "5.5".
	 */
	public static String doubleTrans2(double num) {  
	    if (Math.round(num) - num == 0) {  
	        return String.valueOf((long) num);  
	    }  
	    return String.valueOf(num);  
	} 
}
