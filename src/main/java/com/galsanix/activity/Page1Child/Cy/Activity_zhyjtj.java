/*
 * Shows a combined business statistics screen built from three server queries. DataLoadThread
 * sends the three requests one after another off the UI thread. Each request carries the same
 * HeadPF header and Child_time period, and each reply reaches the handler as a message tagged 2, 3
 * or 4, or 1 when the request fails. The handler then runs converToArray1, converToArray2 and
 * converToArray3 on the UI thread; these check the "zt" status and fill the summary text views,
 * the t3 list and the t4 list. The progress dialog pr opens with each load and closes at the end
 * of converToArray3, or earlier on the network-error, "false" and "full" branches.
 */
package com.galsanix.activity.Page1Child.Cy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Child_time;
import com.galsanix.View.Child_title;
import com.galsanix.View.ListViewForScrollView;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合营业统计
 * */
public class Activity_zhyjtj extends SwipeBackActivity{
	private ScrollView Scrollview;
	private TextView allbusinessstatistics_xfzje;//消费总金额
	private TextView allbusinessstatistics_sszje;//实收总金额
	private TextView allbusinessstatistics_qkzje;//欠款总金额
	private TextView allbusinessstatistics_yhzje;
	private TextView allbusinessstatistics_t1_yhzje;
	private TextView allbusinessstatistics_t1_dzyhzje;
	private TextView allbusinessstatistics_t1_mdyhzje;
	private TextView allbusinessstatistics_t1_mlyhzje;
	private TextView allbusinessstatistics_t2_zdzs;//制单张数
	private TextView allbusinessstatistics_t2_xfzje;//消费总金额
	private TextView allbusinessstatistics_t2_mdzdzs;//卖单制单张数
	private TextView allbusinessstatistics_t2_mdyhzje;
	private TextView allbusinessstatistics_t2_rshj;//人数合计
	private TextView allbusinessstatistics_t2_ktcs;//开台次数
	private TextView allbusinessstatistics_t2_xscb;//销售成本
	private TextView allbusinessstatistics_t2_hyczje;//会员充值金额
	
	private ListViewForScrollView t3_listview;
	private TextView allbusinessstatistics_t3_xfje;//消费金额
	private TextView allbusinessstatistics_t3_xfsl;//消费数量
	private ListViewForScrollView t4_listview;
	private TextView allbusinessstatistics_t4_fkje;//收款金额
	private TextView allbusinessstatistics_t4_fkje_hycz;//会员充值
	private TextView allbusinessstatistics_t4_fkje_xfsk;//消费欠款
	/**
	 * These totals are read and written only by converToArray2 and converToArray3, which run on
	 * the UI thread, so the loading thread never touches them.
	 */
	private double t3_xfje=0;//消费金额合计 
	private double t3_xfsl=0;//消费数量合计
	private double t4_fkje=0;//收款金额合计
	private double t4_fkje_hycz=0;//会员充值合计
	private double t4_fkje_xfsk=0;//消费欠款合计
	
	/**
	 * Holds only the thread started by init; threads started from the title button are not stored
	 * here.
	 */
	private Thread thread;
	/**
	 * Shared by every load: each start dismisses the previous dialog before showing a new one, and
	 * the converters and the handler close it.
	 */
	private ProgressDialog pr;
	Object contact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_zhyjtj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// Child_time is initialised from the intent here before DataLoadThread reads
		// Child_time.getSETime(). FindViews must also finish before the delayed load in init,
		// because the converters write straight into the views it looks up.
		InitTitle();
		FindViews();
		init();
	}
	
	/**
	 * Sets up the period and title bars from the launching intent and makes the title's right
	 * button reload all three sections.
	 */
	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);	
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				// Each press starts a fresh thread without storing it in the thread field. Any
				// open dialog is dismissed first, so pr always refers to the newest dialog.
				new DataLoadThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}
	
	/**
	 * Looks up every view the converters write to. Nothing here checks for null, so each id must
	 * exist in activity_child_cy_zhyjtj.
	 */
	private void FindViews() {
		Scrollview=(ScrollView) findViewById(R.id.allbusinessstatistics_scrollview);
		allbusinessstatistics_xfzje = (TextView) findViewById(R.id.allbusinessstatistics_xfzje);
		allbusinessstatistics_sszje = (TextView) findViewById(R.id.allbusinessstatistics_sszje);
		allbusinessstatistics_qkzje = (TextView) findViewById(R.id.allbusinessstatistics_qkzje);
		allbusinessstatistics_yhzje = (TextView) findViewById(R.id.allbusinessstatistics_yhzje);
		allbusinessstatistics_t1_yhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_yhzje);
		allbusinessstatistics_t1_dzyhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_dzyhzje);
		allbusinessstatistics_t1_mdyhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_mdyhzje);
		allbusinessstatistics_t1_mlyhzje = (TextView) findViewById(R.id.allbusinessstatistics_t1_mlyhzje);		
		allbusinessstatistics_t2_zdzs=(TextView) findViewById(R.id.allbusinessstatistics_t2_zdzs);
		allbusinessstatistics_t2_xfzje=(TextView) findViewById(R.id.allbusinessstatistics_t2_xfzje);
		allbusinessstatistics_t2_mdzdzs=(TextView) findViewById(R.id.allbusinessstatistics_t2_mdzdzs);
		allbusinessstatistics_t2_mdyhzje=(TextView) findViewById(R.id.allbusinessstatistics_t2_mdyhzje);
		allbusinessstatistics_t2_rshj=(TextView) findViewById(R.id.allbusinessstatistics_t2_rshj);
		allbusinessstatistics_t2_ktcs=(TextView) findViewById(R.id.allbusinessstatistics_t2_ktcs);
		allbusinessstatistics_t2_xscb=(TextView) findViewById(R.id.allbusinessstatistics_t2_xscb);
		allbusinessstatistics_t2_hyczje=(TextView) findViewById(R.id.allbusinessstatistics_t2_hyczje);
		
		t3_listview=(ListViewForScrollView) findViewById(R.id.allbusinessstatistics_t3_listview);
		allbusinessstatistics_t3_xfje = (TextView) findViewById(R.id.allbusinessstatistics_t3_xfje);
		allbusinessstatistics_t3_xfsl = (TextView) findViewById(R.id.allbusinessstatistics_t3_xfsl);
		t4_listview=(ListViewForScrollView) findViewById(R.id.allbusinessstatistics_t4_listview);
		allbusinessstatistics_t4_fkje = (TextView) findViewById(R.id.allbusinessstatistics_t4_fkje);
		allbusinessstatistics_t4_fkje_hycz = (TextView) findViewById(R.id.allbusinessstatistics_t4_fkje_hycz);
		allbusinessstatistics_t4_fkje_xfsk = (TextView) findViewById(R.id.allbusinessstatistics_t4_fkje_xfsk);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	/**
	 * Posts the first load to the UI handler with a 400 ms delay. The thread start and the dialog
	 * therefore both happen on the UI thread, after onCreate has returned.
	 */
	private void init(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				thread = new DataLoadThread();
				thread.start();
				if (pr != null) pr.dismiss();
				//开启状态加载框
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);	
	}
		
	@SuppressLint("HandlerLeak")
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Every failed request sends its own message 1, so a load in which all three
				// requests fail shows this toast three times.
				MyToast.show(Activity_zhyjtj.this, "网络错误", 1800);
				if (pr.isShowing() == true && pr != null) pr.dismiss();
				break;
			}
			case 2: {
				String onejson = msg.getData().getString("GetZhyytj");
				converToArray1(onejson);
				break;
			}
			case 3: {
				String twojson = msg.getData().getString("GetZhyytjXmlx");
				converToArray2(twojson);
				break;
			}
			case 4: {
				String threejson = msg.getData().getString("GetZhyytjFkfs");
				converToArray3(threejson);
				break;
			}
			default:
				break;
			}
		}
	};
	
	//解析并填入本地数据
	protected void converToArray1(String onejson) {
		// Parses the first reply. A "zt" of "false" shows the error toast and closes the dialog,
		// "full" closes it without a toast, and "true" fills the summary fields; any other value
		// changes nothing. On success the dialog stays open for converToArray3. Every key is read
		// before any field is set, so a missing key throws JSONException, which is only printed,
		// and no field changes.
		try {
			JSONObject json = new JSONObject(onejson.toString());
			if (json.getString("zt").toString().equals("false"))  {
				MyToast.show(Activity_zhyjtj.this, "查询异常,请重试", 1800);
				if (pr.isShowing() == true && pr != null) pr.dismiss();
			} else if (json.getString("zt").toString().equals("full"))  {
				if (pr.isShowing() == true && pr != null) pr.dismiss();
			} else {
				if (json.getString("zt").toString().equals("true")) {				
					String xfzje=json.getString("xfzje");
					String sszje=json.getString("sszje");
					String qkzje=json.getString("qkzje");
					String yhzje = json.getString("yhzje");
					String dzyhzje = json.getString("dzyhzje");
					String mdyhzje = json.getString("mdyhzje");
					String mlyhzje = json.getString("mlyhzje");
					String zdzs = json.getString("zdzs");
					String mdzdzs = json.getString("mdzdzs");
					String rshj = json.getString("rshj");
					String ktcs = json.getString("ktcs");
					String xscb = json.getString("xscb");
					String hyczje = json.getString("hyczje");
					//将接收到的数字转化为数字格式
					DecimalFormat df=new DecimalFormat("######0.0");
					if (TextIsNum.isNumber(xfzje)!=false) {
						allbusinessstatistics_xfzje.setText(df.format(Double.parseDouble(xfzje)));
					}else {
						allbusinessstatistics_xfzje.setText(xfzje);
					}
					if (TextIsNum.isNumber(sszje)!=false) {
						allbusinessstatistics_sszje.setText(df.format(Double.parseDouble(sszje)));
					}else {
						allbusinessstatistics_sszje.setText(sszje);
					}
					if (TextIsNum.isNumber(qkzje)!=false) {
						allbusinessstatistics_qkzje.setText(df.format(Double.parseDouble(qkzje)));
					}else {
						allbusinessstatistics_qkzje.setText(qkzje);
					}
					if (TextIsNum.isNumber(yhzje)!=false) {
						allbusinessstatistics_yhzje.setText(df.format(Double.parseDouble(yhzje)));
					}else {
						allbusinessstatistics_yhzje.setText(yhzje);
					}
					// yhzje is shown twice, in the top summary and in the t1 group; xfzje likewise
					// appears both at the top and in the t2 group.
					if (TextIsNum.isNumber(yhzje)!=false) {
						allbusinessstatistics_t1_yhzje.setText(df.format(Double.parseDouble(yhzje)));
					}else {
						allbusinessstatistics_t1_yhzje.setText(yhzje);
					}
					if (TextIsNum.isNumber(dzyhzje)!=false) {
						allbusinessstatistics_t1_dzyhzje.setText(df.format(Double.parseDouble(dzyhzje)));
					}else {
						allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);
					}
					if (TextIsNum.isNumber(dzyhzje)!=false) {
						allbusinessstatistics_t1_dzyhzje.setText(df.format(Double.parseDouble(dzyhzje)));
					}else {
						allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);
					}
					if (TextIsNum.isNumber(mdyhzje)!=false) {
						allbusinessstatistics_t1_mdyhzje.setText(df.format(Double.parseDouble(mdyhzje)));
					}else {
						allbusinessstatistics_t1_mdyhzje.setText(mdyhzje);
					}
					if (TextIsNum.isNumber(mlyhzje)!=false) {
						allbusinessstatistics_t1_mlyhzje.setText(df.format(Double.parseDouble(mlyhzje)));
					}else {
						allbusinessstatistics_t1_mlyhzje.setText(mlyhzje);
					}
					if (TextIsNum.isNumber(zdzs)!=false) {
						allbusinessstatistics_t2_zdzs.setText(df.format(Double.parseDouble(zdzs)));
					}else {
						allbusinessstatistics_t2_zdzs.setText(zdzs);
					}
					if (TextIsNum.isNumber(xfzje)!=false) {
						allbusinessstatistics_t2_xfzje.setText(df.format(Double.parseDouble(xfzje)));
					}else {
						allbusinessstatistics_t2_xfzje.setText(xfzje);
					}
					if (TextIsNum.isNumber(mdzdzs)!=false) {
						allbusinessstatistics_t2_mdzdzs.setText(df.format(Double.parseDouble(mdzdzs)));
					}else {
						allbusinessstatistics_t2_mdzdzs.setText(mdzdzs);
					}
					if (TextIsNum.isNumber(mdyhzje)!=false) {
						allbusinessstatistics_t2_mdyhzje.setText(df.format(Double.parseDouble(mdyhzje)));
					}else {
						allbusinessstatistics_t2_mdyhzje.setText(mdyhzje);
					}
					if (TextIsNum.isNumber(rshj)!=false) {
						allbusinessstatistics_t2_rshj.setText(df.format(Double.parseDouble(rshj)));
					}else {
						allbusinessstatistics_t2_rshj.setText(rshj);
					}
					if (TextIsNum.isNumber(ktcs)!=false) {
						allbusinessstatistics_t2_ktcs.setText(df.format(Double.parseDouble(ktcs)));
					}else {
						allbusinessstatistics_t2_ktcs.setText(ktcs);
					}
					if (TextIsNum.isNumber(xscb)!=false) {
						allbusinessstatistics_t2_xscb.setText(df.format(Double.parseDouble(xscb)));
					}else {
						allbusinessstatistics_t2_xscb.setText(xscb);
					}
					if (TextIsNum.isNumber(hyczje)!=false) {
						allbusinessstatistics_t2_hyczje.setText(df.format(Double.parseDouble(hyczje)));
					}else {
						allbusinessstatistics_t2_hyczje.setText(hyczje);
					}
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	protected void converToArray2(String twojson) {
		// Parses the second reply into one row per element of "Info" for t3_listview, each with a
		// name and two values. The numeric values are summed into t3_xfje and t3_xfsl. Status
		// handling matches converToArray1, and on success the dialog is again left open.
		try {
			JSONObject xmlxJson = new JSONObject(twojson.toString());
			if (xmlxJson.getString("zt").toString().equals("false")){
				MyToast.show(Activity_zhyjtj.this, "查询异常,请重试", 1800);
				if (pr.isShowing() == true && pr != null) pr.dismiss();
			} else if (xmlxJson.getString("zt").toString().equals("full"))  {
				if (pr.isShowing() == true && pr != null) pr.dismiss();
			} else {
				if (xmlxJson.getString("zt").toString().equals("true")) {
					JSONArray info2 = xmlxJson.getJSONArray("Info");
					// The loop below only adds to these totals, so they are cleared first; without
					// this, each refresh would add the new rows onto the previous sums.
					t3_xfje =0;
					t3_xfsl =0;
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					
					for(int i=0; i<info2.length();i++){
						Map<String, Object> map=new HashMap<String, Object>();
						JSONObject contact = (JSONObject) info2.opt(i);						
						map.put("Xfxx_xmlxmc", contact.getString("Xfxx_xmlxmc"));
						// A numeric value is added to the total and shown through doubleTrans2, so
						// 25.0 appears as "25" and 25.5 stays "25.5". Non-numeric text is shown as
						// received and adds nothing to the total.
						String t3=contact.getString("xlxfje");						
						if (TextIsNum.isNumber(t3)!=false) {
							double d3=Double.parseDouble(t3);
							t3_xfje += d3;
							map.put("xlxfje", doubleTrans2(d3));
						}else {
							map.put("xlxfje", t3);
						}
						String t4=contact.getString("xlxfsl");
						if (TextIsNum.isNumber(t4)!=false) {
							double d4=Double.parseDouble(t4);
							t3_xfsl += d4;
							map.put("xlxfsl", doubleTrans2(d4));
						}else {
							map.put("xlxfsl", t4);
						}
						list.add(map);
					}
					// SimpleAdapter binds keys to views by position, so the key order in from must
					// match the order of the view ids passed next.
					String from[]={"Xfxx_xmlxmc","xlxfje","xlxfsl"};
					SimpleAdapter simada = new SimpleAdapter(Activity_zhyjtj.this, 
							list,
							R.layout.list_layout_cy_zhyjtj, 
							from,
							new int[]{R.id.Xfxx_xmlxmc,R.id.xlxfje,R.id.xlxfsl});
					if (simada!=null) {
						t3_listview.setAdapter(simada);
						// The quantity total is shown as plain double text, so two rows of 3 give
						// "6.0". The amount total uses two decimals, so 12.5 gives "12.50".
						DecimalFormat df=new DecimalFormat("######0.00");
						allbusinessstatistics_t3_xfsl.setText(t3_xfsl+"");
						allbusinessstatistics_t3_xfje.setText(df.format(t3_xfje));						
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	protected void converToArray3(String threejson) {
		// Parses the third reply into t4_listview rows, each with three values summed into
		// t4_fkje, t4_fkje_hycz and t4_fkje_xfsk. This is the last reply of a load, so afterwards
		// the method closes the dialog and scrolls the page to the top. The "false" and "full"
		// branches close the dialog and return early, which skips the scroll. A JSONException
		// falls through to the close and the scroll.
		try {
			JSONObject fkfsJson = new JSONObject(threejson.toString());
			if (fkfsJson.getString("zt").toString().equals("false"))  {
				MyToast.show(Activity_zhyjtj.this, "查询异常,请重试", 1800);
				if (pr.isShowing() == true && pr != null) pr.dismiss();
				return;
			} else if (fkfsJson.getString("zt").toString().equals("full"))  {
				if (pr.isShowing() == true && pr != null) pr.dismiss();
				return;
			} else {
				if (fkfsJson.getString("zt").toString().equals("true")) {
					JSONArray info2 = fkfsJson.getJSONArray("Info");
					// All three totals are cleared before the loop for the same reason as the t3
					// totals, since the loop only adds to them.
					t4_fkje =0;
					t4_fkje_hycz = 0;
					t4_fkje_xfsk = 0;
					List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
					
					for(int i=0; i<info2.length();i++){
						Map<String, Object> map2=new HashMap<String, Object>();
						JSONObject contact2 = (JSONObject) info2.opt(i);
						map2.put("zdfkmx_fkfs", contact2.getString("zdfkmx_fkfs"));
						
						String t5=contact2.getString("fkje");
						if (TextIsNum.isNumber(t5)!=false) {
							double d5=Double.parseDouble(t5);
							t4_fkje += d5;
							map2.put("fkje", doubleTrans2(d5));
						}else {
							map2.put("fkje", t5);
						}
						String t6=contact2.getString("fkje_hycz");
						if (TextIsNum.isNumber(t6)!=false) {
							double d6=Double.parseDouble(t6);
							t4_fkje_hycz += d6;
							map2.put("fkje_hycz", doubleTrans2(d6));
						}else {
							map2.put("fkje_hycz", t6);
						}
						String t7=contact2.getString("fkje_xfsk");
						if (TextIsNum.isNumber(t7)!=false) {
							double d7=Double.parseDouble(t7);
							t4_fkje_xfsk += d7;
							map2.put("fkje_xfsk", doubleTrans2(d7));
						}else {
							map2.put("fkje_xfsk", t7);
						}						
						list2.add(map2);
					}
					String from2[]={"zdfkmx_fkfs","fkje","fkje_hycz","fkje_xfsk"};
					SimpleAdapter simada2 = new SimpleAdapter(Activity_zhyjtj.this, 
							list2,
							R.layout.list_layout_cy_zhyltj2, 
							from2,
							new int[]{R.id.zdfkmx_fkfs,R.id.fkje,R.id.fkje_hycz,R.id.fkje_xfsk});
					if (simada2!=null) {
						t4_listview.setAdapter(simada2);
						// Payment totals use one decimal, so 99.96 and 0.1 summed give "100.1".
						DecimalFormat df=new DecimalFormat("######0.0");
						allbusinessstatistics_t4_fkje.setText(df.format(t4_fkje));
						allbusinessstatistics_t4_fkje_hycz.setText(df.format(t4_fkje_hycz));
						allbusinessstatistics_t4_fkje_xfsk.setText(df.format(t4_fkje_xfsk));
					}
				}				
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the lists have been filled, so the page returns to the top once the final
		// section of a load has been shown.
		if (pr.isShowing() == true && pr != null) pr.dismiss();
		Scrollview.smoothScrollTo(0, 0);
	}

	//并发多线程，从服务器存取数据
	class DataLoadThread extends Thread{
		@Override
		public void run() {
			// Logs the request header and the first reply under the tag "looksb".
			Log.v("looksb", HeadPF.GetHeadPF());
			//先从服务器取所有的订单的信息出来，查询出相应的数据
			String GetZhyytj=MySocket.PostGet("GetZhyytj?"+HeadPF.GetHeadPF()+Child_time.getSETime());
			Log.v("looksb", GetZhyytj+"");
			Message mes;
			Message mes1;
			// A reply that passes the check against the error marker and null is passed to the UI
			// thread in a Bundle; otherwise message 1 is sent in its place.
			if (GetZhyytj!="NetWork Error" && GetZhyytj !=null) {
				mes1=handler.obtainMessage();
				mes1.what=2;
				Bundle bun=new Bundle();
				bun.putString("GetZhyytj", GetZhyytj);
				mes1.setData(bun);
				handler.sendMessage(mes1);	
			} else{
				mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			
			// This request goes out only after the first reply has been queued, which keeps
			// message 3 behind message 2.
			String GetZhyytjXmlx=MySocket.PostGet("GetZhyytjXmlx?"+HeadPF.GetHeadPF()+Child_time.getSETime());
			if (GetZhyytjXmlx!="NetWork Error" && GetZhyytjXmlx !=null) {
				mes1=handler.obtainMessage();
				mes1.what=3;
				Bundle bun1=new Bundle();
				bun1.putString("GetZhyytjXmlx", GetZhyytjXmlx);
				mes1.setData(bun1);
				handler.sendMessage(mes1);
				
			} else{
				mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			
			// This request is sent last, so its message 4 is the last handled in a load and is
			// where the dialog is closed.
			String GetZhyytjFkfs=MySocket.PostGet("GetZhyytjFkfs?"+HeadPF.GetHeadPF()+Child_time.getSETime());
			if (GetZhyytjFkfs!="NetWork Error" && GetZhyytjFkfs !=null) {
				mes1=handler.obtainMessage();
				mes1.what=4;
				Bundle bun2=new Bundle();
				bun2.putString("GetZhyytjFkfs", GetZhyytjFkfs);
				mes1.setData(bun2);
				handler.sendMessage(mes1);
			} else{
				mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	//格式化
	public static String doubleTrans2(double num) {  
        if (Math.round(num)-num == 0) {  
            return String.valueOf((long)num);  
        }  
        return String.valueOf(num);  
    }  
}
