/*
 * Shows a screen that loads two server replies on a background thread and posts each one to a
 * main-thread handler by message code. It fetches once after a short delay and again on each press
 * of the query button. The first reply (code 2) fills six labels. The second (code 3) builds the
 * list rows, a row count and a summed amount. Code 1 shows a network-error toast. Tapping a row
 * opens a caption/value dialog. Scrolling up or down hides or shows the top layout. The progress
 * dialog field is opened by the code that starts a fetch and dismissed by the handler.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Observable.ObservableListView;
import com.galsanix.View.Observable.ObservableScrollViewCallbacks;
import com.galsanix.View.Observable.ScrollState;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerPreview_Kf_Activity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener ,ObservableScrollViewCallbacks {

	private Button Finishbtn,ConsumerQuery;
	private TextView AcitvityTitle,ConsumerZY,ConsumerKG,ConsumerZT,ConsumerTY,ConsumerYD,ConsumerSZL,TsumnumRecord,TsumnumJe;
	/**
	 * Replaced on every fetch; the handler dismisses it once a reply arrives.
	 */
	private ProgressDialog pr;
	private ObservableListView listview;
	private Activity context;
	/**
	 * Rebuilt from scratch by each code 3 reply and shown in the two total labels.
	 */
	private int SumnumRecord;
	private double SumnumJe;
	private View LayoutTop;
	/**
	 * Holds the "changetheme" preferences, read only to pick the status bar background.
	 */
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 2:
				String jscon=msg.getData().getString("GetmemberOne");
				JSONObject tmp;
				try {
					// The "zt" value of the reply decides which branch runs.
					tmp = new JSONObject(jscon.toString());
					// Returning here ends handleMessage, which has the same effect as the break
					// used by the other branches.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(ConsumerPreview_Kf_Activity.this,"查询异常,请重试", 1800);
						if(pr.isShowing()&&pr!=null){
							pr.dismiss();
						}	
						return;
					}
					else if(tmp.getString("zt").toString().equals("full")){
						if(pr.isShowing()&&pr!=null){
							pr.dismiss();
						}
						break;
					}
					else if(tmp.getString("zt").toString().equals("true")){
						String zy=tmp.getString("ctxx_zy");
						String kg=tmp.getString("ctxx_kg");
						String zt=tmp.getString("ctxx_zt");
						String ty=tmp.getString("ctxx_ty");
						String yd=tmp.getString("ctxx_yd");
						String szl=tmp.getString("ctxx_szl");
						ConsumerKG.setText(kg);
				        ConsumerZY.setText(zy);
				        ConsumerZT.setText(zt);
				        ConsumerTY.setText(ty);
				        ConsumerYD.setText(yd);
				        ConsumerSZL.setText(szl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				String jscontwo=msg.getData().getString("GetMembertwo");
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					if(tmptwo.getString("zt").toString().equals("false")){
						MyToast.show(ConsumerPreview_Kf_Activity.this,"查询异常,请重试", 1800);
						if(pr.isShowing()&&pr!=null){
							pr.dismiss();
						}	
						return;
					}
					else if(tmptwo.getString("zt").toString().equals("full")){
						if(pr.isShowing()&&pr!=null){
							pr.dismiss();
						}
						break;
					}
					else if(tmptwo.getString("zt").toString().equals("true")){
						JSONArray tmp1 = tmptwo.getJSONArray("Info");
						// The totals are reset here, before the rows are summed, so that pressing the
						// query button again does not add onto the previous sums.
						SumnumRecord=0;
						SumnumJe=0;
						ArrayList<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
						for(int i=0;i<tmp1.length();i++){
							Map<String,Object> map=new HashMap<String,Object>();
							JSONObject tmp2 = (JSONObject)tmp1.opt(i);
							map.put("ktdjxx_ctbh",tmp2.getString("ktdjxx_ctbh"));
							map.put("Ctxx_mc", tmp2.getString("Ctxx_mc"));
							map.put("Ktdjxx_jdrs", tmp2.getString("Ktdjxx_jdrs"));
							map.put("Ktdjxx_jdsj",tmp2.getString("Ktdjxx_jdsj"));
							map.put("Ktdjxx_xfsc",tmp2.getString("Ktdjxx_xfsc"));
							String t=tmp2.getString("Ktdjxx_xfje");
							// Only numeric amounts are added to the sum and stored; for a
							// non-numeric value the key is left out of that row's map.
							if(TextIsNum.isNumber(t)){
								double xfje=Double.parseDouble(t);
								SumnumJe+=xfje;
								// Whole numbers lose their ".0", so 120.0 is stored as "120" and
								// 12.5 as "12.5".
								map.put("Ktdjxx_xfje",doubleTrans2(xfje));
							}
							map.put("Ygxx_xm",tmp2.getString("Ygxx_xm"));
							map.put("Yyd_mc",tmp2.getString("Yyd_mc"));
							map.put("Ktdjxx_ktbz",tmp2.getString("Ktdjxx_ktbz"));
							list.add(map);
							// Holds the number of rows read so far, which the label below shows,
							// so 5 rows leave 5 and display 5.
							SumnumRecord=i+1;		
						}
						String[] from={"ktdjxx_ctbh","Ctxx_mc","Ktdjxx_jdrs","Ktdjxx_jdsj","Ktdjxx_xfsc",
								"Ktdjxx_xfje","Ygxx_xm","Yyd_mc","Ktdjxx_ktbz"};
						// Keys and view ids pair up by position, so both arrays must keep the same
						// order and length.
						SimpleAdapter sim=new SimpleAdapter(ConsumerPreview_Kf_Activity.this,list,R.layout.activity_child_consumerpreview_kf_list_layout,from,
								new int[]{R.id.ktdjxx_ctbh,R.id.Ctxx_mc,R.id.Ktdjxx_jdrs,R.id.Ktdjxx_jdsj,R.id.Ktdjxx_xfsc,
								R.id.Ktdjxx_xfje,R.id.Ygxx_xm,R.id.Yyd_mc,R.id.Ktdjxx_ktbz});
						if(list!=null){
							listview.setAdapter(sim);
							// Always shows two decimals, so sums of 132.5 and 7 display as
							// "132.50" and "7.00".
							DecimalFormat df=new DecimalFormat("######0.00");
							TsumnumRecord.setText(String.valueOf(SumnumRecord));
							TsumnumJe.setText(df.format(SumnumJe));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after "true", after any unrecognised "zt" value and after a parse error.
				// "false" returns and "full" breaks before this point.
				if(pr.isShowing()&&pr!=null){
					pr.dismiss();
				}
				break;
			case 1:
				MyToast.show(ConsumerPreview_Kf_Activity.this, "网络错误", 1800);
				if(pr.isShowing()&&pr!=null){
					pr.dismiss();
				}
			    break;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_consumerpreview_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findviews();
		init();
	}
	private void init() {
		String title=getIntent().getStringExtra("title");
		AcitvityTitle.setText(title);
		// Waits 400 ms before the first fetch. The old dialog is dismissed before a new one is
		// stored, so no earlier dialog is left showing without a reference.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new ServerFetchThread().start();
				if(pr!=null){pr.dismiss();}
				pr=Dialog.showProgressDialog(context);
			}
		}, 400);
	}
	private void findviews() {
		Shared=getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar=(RelativeLayout)findViewById(R.id.consumerpreview_thestatusbar);
		// The background resource is chosen from the theme preferences read above.
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button)findViewById(R.id.consumerpreview_returnbtn);
		AcitvityTitle=(TextView)findViewById(R.id.consumerpreview_title);
		listview=(ObservableListView)findViewById(R.id.consumerpreview_listveiw);
		ConsumerQuery=(Button)findViewById(R.id.consumerpreview_query);
		LayoutTop=findViewById(R.id.layout_top);
		ConsumerZY=(TextView)findViewById(R.id.consumerpreview_ZY);
		ConsumerKG=(TextView)findViewById(R.id.consumerpreview_KG);
		ConsumerZT=(TextView)findViewById(R.id.consumerpreview_ZT);
		ConsumerTY=(TextView)findViewById(R.id.consumerpreview_TY);
		ConsumerYD=(TextView)findViewById(R.id.consumerpreview_YD);
		ConsumerSZL=(TextView)findViewById(R.id.consumerpreview_SZL);
		TsumnumRecord=(TextView)findViewById(R.id.consumerpreview_sumnum_record);
		TsumnumJe=(TextView)findViewById(R.id.consumerpreview_sumnum_je);
	    Finishbtn.setOnClickListener(this);
	    ConsumerQuery.setOnClickListener(this);
	    listview.setOnItemClickListener(this);
	    listview.setScrollViewCallbacks(this);
	}
	
	
	/**
	 * Sleeps 200 ms, then runs the two requests one after another on this thread. Messages are
	 * posted in that order, so the handler handles the first reply before the second.
	 */
	class ServerFetchThread extends Thread{
	    public void run(){
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 // The second request below runs whatever happened here, so one fetch can post code 1
			 // twice.
			 String GetMember=MySocket.PostGet("GetZzxfylSzl?"+HeadPF.GetHeadPF());
			 if(GetMember!="NetWork Error"&&GetMember!=null){
				 Message mes=handler.obtainMessage();
				 mes.what=2;
				 Bundle bun=new Bundle();
				 bun.putString("GetmemberOne", GetMember);
				 mes.setData(bun);
				 handler.sendMessage(mes);	
			   }
			 else{
				 Message mes=handler.obtainMessage();
				 mes.what=1;
				 handler.sendMessage(mes);	
			 }	    	
				 String GetMembertwo=MySocket.PostGet("GetZzxfyl?"+HeadPF.GetHeadPF());
				 if(GetMembertwo!="NetWork Error"&&GetMembertwo!=null){
					 Message mes=handler.obtainMessage();
					 mes.what=3;
					 Bundle bun=new Bundle();
					 bun.putString("GetMembertwo", GetMembertwo);
					 mes.setData(bun);
					 handler.sendMessage(mes);	
				 }
				 else{
					 Message mes=handler.obtainMessage();
					 mes.what=1;
					 handler.sendMessage(mes);	
				 }
			// Thread's own run has no target, because this class is built without a Runnable.
			super.run();
	    }
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.consumerpreview_returnbtn:
			finish();
			break;
		case R.id.consumerpreview_query:
			// Each press starts a new worker and a new progress dialog, as the delayed first fetch
			// does.
			new ServerFetchThread().start();
			if(pr!=null){pr.dismiss();}
			pr=Dialog.showProgressDialog(context);
			break;
		}	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Values are read from the tapped row's views rather than the list data, so the dialog
		// shows exactly the text that was bound there.
		String ktdjxx_ctbh=((TextView)view.findViewById(R.id.ktdjxx_ctbh)).getText().toString();
	    String Ctxx_mc=((TextView)view.findViewById(R.id.Ctxx_mc)).getText().toString();
	    String Ktdjxx_jdrs=((TextView)view.findViewById(R.id.Ktdjxx_jdrs)).getText().toString();
	    String Ktdjxx_jdsj=((TextView)view.findViewById(R.id.Ktdjxx_jdsj)).getText().toString();
	    String Ktdjxx_xfsc=((TextView)view.findViewById(R.id.Ktdjxx_xfsc)).getText().toString();
	    String Ktdjxx_xfje=((TextView)view.findViewById(R.id.Ktdjxx_xfje)).getText().toString();
	    String Ygxx_xm=((TextView)view.findViewById(R.id.Ygxx_xm)).getText().toString();
	    String Yyd_mc=((TextView)view.findViewById(R.id.Yyd_mc)).getText().toString();
	    String Ktdjxx_ktbz=((TextView)view.findViewById(R.id.Ktdjxx_ktbz)).getText().toString();
	    // The array alternates caption and value, so the nine fields give eighteen entries.
	    LvItemListenerToDialog.show(context, new String[]{
	    		"房台号",ktdjxx_ctbh,"房台名称",Ctxx_mc,"人数",Ktdjxx_jdrs,"进店时间",Ktdjxx_jdsj,
	    		"消费时长",Ktdjxx_xfsc,"消费金额",Ktdjxx_xfje,
	    		"值台服务生",Ygxx_xm,"工作站点",Yyd_mc,"开台备注",Ktdjxx_ktbz});
	}
	

	/**
	 * Returns the value without a decimal part when it is whole. For example, 45.0 becomes "45",
	 * and 45.25 falls through to "45.25".
	 */
	public static String doubleTrans2(double num) {
	    if (Math.round(num)-num == 0) {
	        return String.valueOf((long)num);
	    }
	    return String.valueOf(num);
	}


	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {	
	}
	@Override
	public void onDownMotionEvent() {	
	}
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Scrolling up hides the top layout and scrolling down shows it again. The isShown checks
		// skip calls that would not change anything. Any other state leaves the layout alone.
		if(scrollState==ScrollState.UP){
			if(LayoutTop.isShown()){
				LayoutTop.setVisibility(View.GONE);
			}
		}else if(scrollState==ScrollState.DOWN){
			if(!LayoutTop.isShown()){
				LayoutTop.setVisibility(View.VISIBLE);
			}
		}
	}
}
