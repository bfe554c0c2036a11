/*
 * Shows a multi-section business summary for a date range: the start time, end time and title come
 * from the launching Intent, and a background thread then requests three reports in turn, each
 * handed to the main-thread handler as a message. Message 2 fills the fixed summary fields,
 * message 3 builds the section 3 list with its footer totals, message 4 builds the section 4 list
 * with its totals, and message 1 reports a network failure. Each reply is read for a "zt" status,
 * and only "true" changes what is on screen. One progress dialog field is shared by the two fetch
 * starters and the handler: it is shown when a fetch starts and dismissed on failure, on a false
 * or full status, or after the last report. The query button repeats the whole fetch with the
 * dates currently shown.
 */
package com.galsanix.activity.Page1Child.Tyg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.ListViewForScrollView;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe-back screen that is its own click listener for the return, query and three date controls.
 */
public class Activity_tyg_zhyytj extends SwipeBackActivity implements View.OnClickListener{

	private RelativeLayout TheStatusBar;//顶部的状态栏
	private SharedPreferences Shared;
	private Button Finishbtn;//返回
	private TextView AcitvityTitle;//标题
	private TextView StartTime,EndTime;//开始时间,结束时间
	private Button QuickTime;//快速时间选择
	private Button Querybtn;//查询
	private ScrollView Scrollview;
	
	/**
	 * Summary and section value fields; the handler writes either a formatted number or, when the
	 * server value is not numeric, the raw string.
	 */
	private TextView allbusinessstatistics_xfzje,allbusinessstatistics_sszje,
					 allbusinessstatistics_qkzje,allbusinessstatistics_yhzje,
					 allbusinessstatistics_t1_yhzje,allbusinessstatistics_t1_dzyhzje,
					 allbusinessstatistics_t1_mdyhzje,allbusinessstatistics_t1_mlyhzje,
					 allbusinessstatistics_t2_zdzs,allbusinessstatistics_t2_xfzje,
					 allbusinessstatistics_t2_mdzdzs,allbusinessstatistics_t2_mdyhzje,
					 allbusinessstatistics_t2_rshj,allbusinessstatistics_t2_ktcs,
					 allbusinessstatistics_t2_xscb,allbusinessstatistics_t2_hyczje,
					 allbusinessstatistics_t3_xfje,allbusinessstatistics_t3_xfsl,
					 allbusinessstatistics_t4_fkje,allbusinessstatistics_t4_fkje_hycz,
					 allbusinessstatistics_t4_fkje_xfsk;
	private Activity context;
	/**
	 * Loading dialog, replaced each time a fetch starts and dismissed by the handler.
	 */
	private ProgressDialog pr;
	
	private ListViewForScrollView t3_listview,t4_listview;//第三项和第四项的listview
	/**
	 * Running totals for the section 3 and section 4 footers. The handler sets each section's
	 * totals back to zero before that section's rows and then adds to them row by row.
	 */
	private double t3_xfje=0,t3_xfsl = 0,
				   t4_fkje=0,t4_fkje_hycz=0,t4_fkje_xfsk=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_allbusinessstatistics_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);  
		context = this;
		findViews();
		init();
	}
	/**
	 * Copies the Intent's starttime, endtime and title into the views, then schedules the first
	 * fetch 400 ms later through the handler, so the runnable executes on the main thread.
	 */
	private void init() {
		Intent it = getIntent();
		String starttime = it.getStringExtra("starttime");
		String endtime = it.getStringExtra("endtime");
		String title = it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				// The thread starts before the dialog is created, but its messages cannot be
				// handled until this runnable returns, because the handler runs on this same main
				// thread; pr is set by then.
				new FetchDataThread().start();
				// Any earlier dialog is dismissed before the field is overwritten, so no dialog
				// stays on screen without a reference to it.
				if(pr != null){pr.dismiss();}
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
		System.gc();
	}
	private void findViews() {
		// The theme choice is read from the "changetheme" preferences and turned into the status
		// bar background by SettingThemeActivity.layoutsetbg.
		Shared = this.getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar = (RelativeLayout)findViewById(R.id.allbusinessstatistics_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn = (Button)findViewById(R.id.allbusinessstatistics_returnbtn);
		AcitvityTitle = (TextView)findViewById(R.id.allbusinessstatistics_title);
		StartTime = (TextView)findViewById(R.id.allbusinessstatistics_starttime);
		EndTime = (TextView)findViewById(R.id.allbusinessstatistics_endtime);
		QuickTime = (Button)findViewById(R.id.allbusinessstatistics_quicktime);
		Querybtn = (Button)findViewById(R.id.allbusinessstatistics_query);
		Scrollview = (ScrollView)findViewById(R.id.allbusinessstatistics_scrollview);
		
		allbusinessstatistics_xfzje = (TextView)findViewById(R.id.allbusinessstatistics_xfzje);			   
		allbusinessstatistics_sszje = (TextView)findViewById(R.id.allbusinessstatistics_sszje);						
		allbusinessstatistics_qkzje = (TextView)findViewById(R.id.allbusinessstatistics_qkzje);			
		allbusinessstatistics_yhzje = (TextView)findViewById(R.id.allbusinessstatistics_yhzje);
		allbusinessstatistics_t1_yhzje = (TextView)findViewById(R.id.allbusinessstatistics_t1_yhzje);
		allbusinessstatistics_t1_dzyhzje = (TextView)findViewById(R.id.allbusinessstatistics_t1_dzyhzje);
		allbusinessstatistics_t1_mdyhzje = (TextView)findViewById(R.id.allbusinessstatistics_t1_mdyhzje);
		allbusinessstatistics_t1_mlyhzje = (TextView)findViewById(R.id.allbusinessstatistics_t1_mlyhzje);			
		allbusinessstatistics_t2_zdzs = (TextView)findViewById(R.id.allbusinessstatistics_t2_zdzs);
		allbusinessstatistics_t2_xfzje = (TextView)findViewById(R.id.allbusinessstatistics_t2_xfzje);
		allbusinessstatistics_t2_mdzdzs = (TextView)findViewById(R.id.allbusinessstatistics_t2_mdzdzs);
		allbusinessstatistics_t2_mdyhzje = (TextView)findViewById(R.id.allbusinessstatistics_t2_mdyhzje);	
		allbusinessstatistics_t2_rshj = (TextView)findViewById(R.id.allbusinessstatistics_t2_rshj);
		allbusinessstatistics_t2_ktcs = (TextView)findViewById(R.id.allbusinessstatistics_t2_ktcs);
		allbusinessstatistics_t2_xscb = (TextView)findViewById(R.id.allbusinessstatistics_t2_xscb);
		allbusinessstatistics_t2_hyczje = (TextView)findViewById(R.id.allbusinessstatistics_t2_hyczje);
		
		t3_listview = (ListViewForScrollView)findViewById(R.id.allbusinessstatistics_t3_listview);
		allbusinessstatistics_t3_xfje = (TextView)findViewById(R.id.allbusinessstatistics_t3_xfje);
		allbusinessstatistics_t3_xfsl = (TextView)findViewById(R.id.allbusinessstatistics_t3_xfsl);
		
		t4_listview = (ListViewForScrollView)findViewById(R.id.allbusinessstatistics_t4_listview);
		allbusinessstatistics_t4_fkje = (TextView)findViewById(R.id.allbusinessstatistics_t4_fkje);
		allbusinessstatistics_t4_fkje_hycz = (TextView)findViewById(R.id.allbusinessstatistics_t4_fkje_hycz);
		allbusinessstatistics_t4_fkje_xfsk = (TextView)findViewById(R.id.allbusinessstatistics_t4_fkje_xfsk);
		
		// All five controls route to onClick, which switches on the view id.
		Querybtn.setOnClickListener(this);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
	}
	/**
	 * Runs the three report requests one after another on a background thread and posts one
	 * message per request. Because they run in sequence, the handler sees results in the order 2,
	 * 3, 4, with a 1 in place of any failed request.
	 */
	class FetchDataThread extends Thread{
		@Override
		public void run() {
			try {
				// A short pause before the first request; an interrupt only prints the stack
				// trace, and the requests still run.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			// The query is the endpoint name, the string from HeadPF.GetHeadPF(), the start text,
			// "&" and the end text. Newlines in the shown dates become spaces, so a value
			// displayed on two lines is sent as one line.
			String GetZhyytj = MySocket.PostGet("GetZhyytj_tyg?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")
											   +"&"+EndTime.getText().toString().replace("\n", " "));
			Message mes,mes1;
			// A failed request sends message 1, which only shows the network toast and dismisses
			// the dialog; the next request is still attempted.
			if(GetZhyytj == "NetWork Error" || GetZhyytj == null){
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}else{
				mes1 = handler.obtainMessage();
				mes1.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytj", GetZhyytj);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			}	
			
			//第三项
			String GetZhyytjXmlx = MySocket.PostGet("GetZhyytjXmlx_tyg?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")
										     +"&"+EndTime.getText().toString().replace("\n", " "));
			// Section 3 request, built the same way; its body travels under the key GetZhyytjXmlx
			// in message 3.
			if(GetZhyytjXmlx == "NetWork Error" || GetZhyytjXmlx == null){
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}else{
				mes1 = handler.obtainMessage();
				mes1.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytjXmlx", GetZhyytjXmlx);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			}
			//第四项
			String GetZhyytjFkfs = MySocket.PostGet("GetZhyytjFkfs_tyg?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")
					     								    +"&"+EndTime.getText().toString().replace("\n", " "));
			// Section 4 request; message 4 is the one that ends the loading state, so when this
			// request fails, message 1 closes the dialog instead.
			if(GetZhyytjFkfs == "NetWork Error" || GetZhyytjFkfs == null){
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}else{
				mes1 = handler.obtainMessage();
				mes1.what = 4;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytjFkfs", GetZhyytjFkfs);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			}
			// Thread.run() has no Runnable target here, so this call does nothing.
			super.run();
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {		
			switch(msg.what){
				// Network failure from any of the three requests: a toast for 1800 ms and the
				// dialog closes; later messages from the same fetch are still handled.
				case 1:	
					MyToast.show(Activity_tyg_zhyytj.this, "网络错误", 1800);
					if(pr.isShowing() && pr != null){
						pr.dismiss();
					}
					break;
				// Summary report: a single object holds the top values and the section 1 and
				// section 2 values.
				case 2:
					String onejson = msg.getData().getString("GetZhyytj");
					JSONObject tmp;
					try {
						tmp = new JSONObject(onejson.toString());
						// false shows a retry toast and full closes the dialog silently; both
						// return before any field changes, so the previous values stay on screen.
						if(tmp.getString("zt").toString().equals("false")){
							MyToast.show(Activity_tyg_zhyytj.this, "查询异常,请重试", 1800);
							if(pr.isShowing() && pr != null){
								pr.dismiss();
							}
							return;
						}else if(tmp.getString("zt").toString().equals("full")){ 
							if(pr.isShowing() && pr != null){
								pr.dismiss();
							}
					        return ; 
						}else if(tmp.getString("zt").toString().equals("true")){
							String xfzje = tmp.getString("xfzje");
							String sszje = tmp.getString("sszje");
							String qkzje = tmp.getString("qkzje");
							String yhzje = tmp.getString("yhzje");
							String dzyhzje = tmp.getString("dzyhzje");
							String mdyhzje = tmp.getString("mdyhzje");
							String mlyhzje = tmp.getString("mlyhzje");
							String zdzs = tmp.getString("zdzs");
							String mdzdzs = tmp.getString("mdzdzs");
							String rshj = tmp.getString("rshj");
							String ktcs = tmp.getString("ktcs");
							String xscb = tmp.getString("xscb");
							String hyczje = tmp.getString("hyczje");
							
							// Numeric values show at least one integer digit and one decimal:
							// 1234.56 becomes "1234.6" and 5 becomes "5.0".
							DecimalFormat df = new DecimalFormat("######0.0");
							if(TextIsNum.isNumber(xfzje)){
								allbusinessstatistics_xfzje.setText(df.format(Double.parseDouble(xfzje)));
							}else{
								allbusinessstatistics_xfzje.setText(xfzje);
							}
							
							if(TextIsNum.isNumber(sszje)){
								allbusinessstatistics_sszje.setText(df.format(Double.parseDouble(sszje)));
							}else{
								allbusinessstatistics_sszje.setText(sszje);
							}
							if(TextIsNum.isNumber(qkzje)){
								allbusinessstatistics_qkzje.setText(df.format(Double.parseDouble(qkzje)));
							}else{
								allbusinessstatistics_qkzje.setText(qkzje);
							}
							if(TextIsNum.isNumber(yhzje)){
								allbusinessstatistics_yhzje.setText(df.format(Double.parseDouble(yhzje)));
							}else{
								allbusinessstatistics_yhzje.setText(yhzje);
							}
							// Some server values fill more than one field: yhzje here and in
							// section 1, and xfzje and mdyhzje again in section 2.
							if(TextIsNum.isNumber(yhzje)){
								allbusinessstatistics_t1_yhzje.setText(df.format(Double.parseDouble(yhzje)));
							}else{
								allbusinessstatistics_t1_yhzje.setText(yhzje);
							}
							if(TextIsNum.isNumber(dzyhzje)){
								allbusinessstatistics_t1_dzyhzje.setText(df.format(Double.parseDouble(dzyhzje)));
							}else{
								allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);
							}
							if(TextIsNum.isNumber(dzyhzje)){
								allbusinessstatistics_t1_dzyhzje.setText(df.format(Double.parseDouble(dzyhzje)));
							}else{
								allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);
							}
							if(TextIsNum.isNumber(mdyhzje)){
								allbusinessstatistics_t1_mdyhzje.setText(df.format(Double.parseDouble(mdyhzje)));
							}else{
								allbusinessstatistics_t1_mdyhzje.setText(mdyhzje);
							}
							if(TextIsNum.isNumber(mlyhzje)){
								allbusinessstatistics_t1_mlyhzje.setText(df.format(Double.parseDouble(mlyhzje)));
							}else{
								allbusinessstatistics_t1_mlyhzje.setText(mlyhzje);	
							}
							if(TextIsNum.isNumber(zdzs)){
								allbusinessstatistics_t2_zdzs.setText(df.format(Double.parseDouble(zdzs)));
							}else{
								allbusinessstatistics_t2_zdzs.setText(zdzs);	
							}
							if(TextIsNum.isNumber(xfzje)){
								allbusinessstatistics_t2_xfzje.setText(df.format(Double.parseDouble(xfzje)));
							}else{
								allbusinessstatistics_t2_xfzje.setText(xfzje);
							}
							if(TextIsNum.isNumber(mdzdzs)){
								allbusinessstatistics_t2_mdzdzs.setText(df.format(Double.parseDouble(mdzdzs)));
							}else{
								allbusinessstatistics_t2_mdzdzs.setText(mdzdzs);
							}
							if(TextIsNum.isNumber(mdyhzje)){
								allbusinessstatistics_t2_mdyhzje.setText(df.format(Double.parseDouble(mdyhzje)));
							}else{
								allbusinessstatistics_t2_mdyhzje.setText(mdyhzje);
							}
							if(TextIsNum.isNumber(rshj)){
								allbusinessstatistics_t2_rshj.setText(df.format(Double.parseDouble(rshj)));
							}else{
								allbusinessstatistics_t2_rshj.setText(rshj);
							}
							if(TextIsNum.isNumber(ktcs)){
								allbusinessstatistics_t2_ktcs.setText(df.format(Double.parseDouble(ktcs)));
							}else{
								allbusinessstatistics_t2_ktcs.setText(ktcs);
							}
							if(TextIsNum.isNumber(xscb)){
								allbusinessstatistics_t2_xscb.setText(df.format(Double.parseDouble(xscb)));
							}else{
								allbusinessstatistics_t2_xscb.setText(xscb);
							}
							if(TextIsNum.isNumber(hyczje)){
								allbusinessstatistics_t2_hyczje.setText(df.format(Double.parseDouble(hyczje)));
							}else{
								allbusinessstatistics_t2_hyczje.setText(hyczje);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.gc();
					break;
				case 3:
					// Section 3 report: an Info array of rows whose amount and quantity are summed
					// into the footer totals.
					String twojson = msg.getData().getString("GetZhyytjXmlx");
					JSONObject tmp2;
					try {
						tmp2 = new JSONObject(twojson.toString());
						if(tmp2.getString("zt").toString().equals("false")){
							MyToast.show(Activity_tyg_zhyytj.this, "查询异常,请重试", 1800);
							if(pr.isShowing() && pr != null){
								pr.dismiss();
							}
							return;
						}else if(tmp2.getString("zt").toString().equals("full")){
							if(pr.isShowing() && pr != null){
								pr.dismiss();
							}							
						    return ;
						}else if(tmp2.getString("zt").toString().equals("true")){
							JSONArray tmp3 = tmp2.getJSONArray("Info");
							// The rows below only add to these totals, so without this reset a
							// second query would add its rows on top of the previous totals.
							t3_xfje=0;
							t3_xfsl = 0;
							ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							// Each row keeps its name as given. A numeric amount or quantity is
							// added to its total and shown through doubleTrans2, while non-numeric
							// text is shown raw and left out of the total. For amounts 10 and 2.5,
							// the rows show "10" and "2.5" and the total is 12.5.
							for(int i=0;i<tmp3.length();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								// Each Info element is read as an object with the three keys
								// below; a missing key raises JSONException before setAdapter, so
								// the list and footer keep their previous content.
								JSONObject tmp4 = (JSONObject)tmp3.opt(i);
								map.put("Xfxx_xmlxmc", tmp4.getString("Xfxx_xmlxmc"));
								String t = tmp4.getString("xlxfje");
								if(TextIsNum.isNumber(t)){
									double xlxfje = Double.parseDouble(t);
									t3_xfje += xlxfje;
									map.put("xlxfje", doubleTrans2(xlxfje));
								}else{
									map.put("xlxfje", t);
								}
								
								String t1 = tmp4.getString("xlxfsl");
								if(TextIsNum.isNumber(t1)){
									double xlxfsl = Double.parseDouble(t1);
									t3_xfsl +=  xlxfsl;
									map.put("xlxfsl", doubleTrans2(xlxfsl));
								}else{
									map.put("xlxfsl", t1);
								}								
								list.add(map);
							}
							// Maps each row's keys, in matching order, to the text views of
							// list_layout_cy_zhyjtj.
							String[] from = { "Xfxx_xmlxmc", "xlxfje","xlxfsl"};
							SimpleAdapter simada = new SimpleAdapter(Activity_tyg_zhyytj.this, list, R.layout.list_layout_cy_zhyjtj, from,new int[] {
							                        R.id.Xfxx_xmlxmc, R.id.xlxfje,R.id.xlxfsl});
							if(simada != null){
								t3_listview.setAdapter(simada);
								// The amount total uses two decimals, so 12.5 shows "12.50"; the
								// quantity total is the plain double text, so 7 shows "7.0".
								DecimalFormat df = new DecimalFormat("######0.00");
								allbusinessstatistics_t3_xfsl.setText(t3_xfsl+"");
								allbusinessstatistics_t3_xfje.setText(df.format(t3_xfje));
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.gc();
					break;
				case 4:
					// Section 4 report: Info rows with a name and three amount columns, each
					// summed into its own footer total.
					String threejson = msg.getData().getString("GetZhyytjFkfs");
					JSONObject tmp3;
					try {
						tmp3 = new JSONObject(threejson.toString());
						if(tmp3.getString("zt").toString().equals("false")){
							MyToast.show(Activity_tyg_zhyytj.this, "查询异常,请重试", 1800);
							if(pr.isShowing() && pr != null){
								pr.dismiss();
							}
							return;
						}else if(tmp3.getString("zt").toString().equals("full")){
							if(pr.isShowing() && pr != null){
								pr.dismiss();
							}
							return ;
						}else if(tmp3.getString("zt").toString().equals("true")){
							JSONArray tmp4 = tmp3.getJSONArray("Info");
							// Reset before the rows for the same reason as the section 3 totals.
							t4_fkje=0;
							t4_fkje_hycz=0;
							t4_fkje_xfsk=0;
							ArrayList<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
							// Same row rule as section 3: numeric values are summed and shown
							// through doubleTrans2, while other text is shown raw and not summed.
							for(int i=0;i<tmp4.length();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject tmp5 = (JSONObject)tmp4.opt(i);
								map.put("zdfkmx_fkfs", tmp5.getString("zdfkmx_fkfs"));
								
								String t = tmp5.getString("fkje");
								if(TextIsNum.isNumber(t)){
									double fkje = Double.parseDouble(t);
									t4_fkje += fkje;
									map.put("fkje", doubleTrans2(fkje));
								}else{
									map.put("fkje", t);
								}
								
								String t1 = tmp5.getString("fkje_hycz");
								if(TextIsNum.isNumber(t1)){
									double fkje_hycz = Double.parseDouble(t1);
									t4_fkje_hycz +=  fkje_hycz;
									map.put("fkje_hycz", doubleTrans2(fkje_hycz));
								}else{
									map.put("fkje_hycz", t1);
								}
								
								String t2 = tmp5.getString("fkje_xfsk");
								if(TextIsNum.isNumber(t2)){
									double fkje_xfsk = Double.parseDouble(t2);
									t4_fkje_xfsk +=  fkje_xfsk;
									map.put("fkje_xfsk", doubleTrans2(fkje_xfsk));
								}else{
									map.put("fkje_xfsk", t2);
								}
								list2.add(map);
							}
							// Maps the four row keys, in matching order, to the text views of
							// list_layout_cy_zhyltj2.
							String[] from = { "zdfkmx_fkfs", "fkje","fkje_hycz","fkje_xfsk"};
							SimpleAdapter simada = new SimpleAdapter(Activity_tyg_zhyytj.this, list2, R.layout.list_layout_cy_zhyltj2, from,
									new int[] { R.id.zdfkmx_fkfs, R.id.fkje,R.id.fkje_hycz,R.id.fkje_xfsk});
							if(simada != null){
								t4_listview.setAdapter(simada);
								// Section 4 totals use one decimal, so 12.5 + 3 shows "15.5" and a
								// total of 20 shows "20.0".
								DecimalFormat df = new DecimalFormat("######0.0");
								allbusinessstatistics_t4_fkje.setText(df.format(t4_fkje));
								allbusinessstatistics_t4_fkje_hycz.setText(df.format(t4_fkje_hycz));
								allbusinessstatistics_t4_fkje_xfsk.setText(df.format(t4_fkje_xfsk));
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This sits outside the try, so the dialog closes after the last report even
					// when its JSON failed to parse; false and full already returned after closing
					// it. The scroll view then goes back to the top, since the filled lists have
					// changed its content height.
					if(pr.isShowing() && pr != null){
						pr.dismiss();
					}
					//加载完就移动到指定焦点
					Scrollview.smoothScrollTo(0,0);
					System.gc();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Query starts a new fetch with the dates currently in the two fields. The other controls
	 * either finish the screen or open the HeadTime pickers that write into those fields.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.allbusinessstatistics_returnbtn:{
				this.finish();
				break;
			}
			case R.id.allbusinessstatistics_query:{
				// A new fetch may start while one is still running. Both threads' messages reach
				// the same handler, and for each section the last message to arrive sets what is
				// shown; totals are reset per message, so they are not added twice.
				new FetchDataThread().start();
				if(pr != null){pr.dismiss();}
				pr = Dialog.showProgressDialog(context);
				break;
			}
			case R.id.allbusinessstatistics_starttime:{
				// The start and end pickers each receive only their own field, while the quick
				// picker receives both.
				HeadTime.ShowStartAialog(this, StartTime);
				break;
			}
			case R.id.allbusinessstatistics_endtime:{
				HeadTime.ShowEndAialog(this, EndTime);
				break;
			}
			case R.id.allbusinessstatistics_quicktime:{
				HeadTime.QuickTimeDialog(this,StartTime,EndTime);
				break;
			}
		}
	}
	//如果是整数去除".0"
    public static String doubleTrans2(double num) {
       // Math.round gives the nearest long, so the difference is zero only for whole numbers. For
       // example, 3.0 returns "3", while 2.5 rounds to 3, differs by 0.5 and returns "2.5".
       if (Math.round(num) - num == 0) {
    	   return String.valueOf((long) num);
       }
       return String.valueOf(num);
   }
}
