/*
 * Shows a combined business statistics report: about 400 ms after the screen opens, or when the
 * title's refresh button is pressed, a worker thread makes three requests through
 * MySocket.PostGet, one after another. Each request ends with the HeadPF.GetHeadPF() string and
 * the time range from Child_time. Each reply reaches the handler as message 2, 3 or 4, and a
 * failed request sends message 1 instead. On the UI thread the handler reads the JSON "zt" status
 * and then fills the summary TextViews, or builds two SimpleAdapter lists whose totals are kept in
 * the t3_ and t4_ fields. The progress dialog in pr is shown when a fetch starts and closed on
 * errors, on a "false" or "full" status, or after the payment list message.
 */
package com.galsanix.activity.Page1Child.Xy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合营业统计
 */
public class Activity_xy_zhyytj extends SwipeBackActivity{
	
	/**
	 * Once the payment list message has been handled, this view is scrolled back to the top,
	 * because filling the lists can move the scroll position.
	 */
	private ScrollView Scrollview;		//适应Scrollview

	private TextView allbusinessstatistics_xfzje;		//消费总金额
	private TextView allbusinessstatistics_sszje;		//实收总金额
	private TextView allbusinessstatistics_qkzje;		//欠款总金额
	private TextView allbusinessstatistics_yhzje;		//优惠总金额

	private TextView allbusinessstatistics_t1_yhzje;		//优惠总金额
	private TextView allbusinessstatistics_t1_dzyhzje;		//打折优惠总金额
	private TextView allbusinessstatistics_t1_mdyhzje;		//满单优惠总金额
	private TextView allbusinessstatistics_t1_mlyhzje;		//抹零优惠总金额

	private TextView allbusinessstatistics_t2_zdzs;		//账单张数
	private TextView allbusinessstatistics_t2_xfzje;		//消费总金额
	private TextView allbusinessstatistics_t2_mdzdzs;		//满单账单张数
	private TextView allbusinessstatistics_t2_mdyhzje;		//满单优惠总金额
	private TextView allbusinessstatistics_t2_rshj;		//人数合计
	private TextView allbusinessstatistics_t2_ktcs;		//开台次数
	private TextView allbusinessstatistics_t2_xscb;		//销售成本
	private TextView allbusinessstatistics_t2_hyczje;	//会员充值金额

	private ListViewForScrollView t3_listview;		//消费项目列表
	private TextView allbusinessstatistics_t3_xfje;		//销费金额合计
	private TextView allbusinessstatistics_t3_xfsl;		//销费数量合计

	private ListViewForScrollView t4_listview;		//支付方式列表
	private TextView allbusinessstatistics_t4_fkje;		//付款金额合计
	private TextView allbusinessstatistics_t4_fkje_hycz;		//付款金额_会员充值合计
	private TextView allbusinessstatistics_t4_fkje_xfsk;		//付款金额_消费收款合计

	private ProgressDialog pr;
	
	/**
	 * These totals are fields and not locals, so they outlive one fetch. Each list message with zt
	 * "true" resets them to 0 before summing its rows, which keeps a refresh from adding to the
	 * previous totals.
	 */
	private double t3_xfje=0;		//计算消费金额
	private double t3_xfsl=0;		//计算消费数量
	
	/**
	 * These three payment totals are reset and summed the same way, but only by message 4.
	 */
	private double t4_fkje=0;		//计算付款金额
	private double t4_fkje_hycz=0;		//计算会员充值金额
	private double t4_fkje_xfsk=0;		//计算消费收款金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_zhyytj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1); //设置左侧滑动
		
		// The title is set up from the launching intent first. findViews must finish before any
		// handler message arrives, because the handler writes straight into these fields. The
		// delayed start in init ensures this.
		InitTitle();
		
		findViews();
		init();
	}
	
	/**
	 * 初始化title
	 */
	private void InitTitle() {
		//设置title时间
		Intent it = this.getIntent();
		// The same intent goes to Child_time and Child_title. Child_time.getSETime() later
		// supplies the time part of every request query that FetchThread builds.
		Child_time.init(this,it);
		//设置title
		Child_title.init(this, it);
		//设置刷新按钮
		Child_title.initright(new Child_title.TRightBtnListener() {
				@Override
				public void onClickYes(View v) {
					// Refresh starts a new fetch thread, closes any earlier dialog and shows a new
					// one, which replaces pr.
					new FetchThread().start();
					if (pr != null && pr.isShowing()){
						pr.dismiss();
					}
					pr = Dialog.showProgressDialog(context);
				}
		});
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		// Because this is posted on the handler, it runs on the main thread after onCreate has
		// returned. The dialog is then created from the UI thread, and the views are already
		// bound.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The thread is started before the dialog is shown, but it sleeps 200 ms before
				// its first request, so pr is normally assigned before any reply reaches the
				// handler.
				new FetchThread().start();
				if (pr != null && pr.isShowing()){
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		},400);
	}
	
	/**
	 * 查找组件
	 */
	private void findViews(){
		Scrollview = (ScrollView)findViewById(R.id.allbusinessstatistics_scrollview);
		//综合营业统计
		allbusinessstatistics_xfzje  = (TextView)findViewById(R.id.allbusinessstatistics_xfzje);
		allbusinessstatistics_sszje  = (TextView)findViewById(R.id.allbusinessstatistics_sszje);
		allbusinessstatistics_qkzje  = (TextView)findViewById(R.id.allbusinessstatistics_qkzje);
		allbusinessstatistics_yhzje  = (TextView)findViewById(R.id.allbusinessstatistics_yhzje);
		//优惠明细统计
		allbusinessstatistics_t1_yhzje  = (TextView)findViewById(R.id.allbusinessstatistics_t1_yhzje);
		allbusinessstatistics_t1_dzyhzje  = (TextView)findViewById(R.id.allbusinessstatistics_t1_dzyhzje);
		allbusinessstatistics_t1_mdyhzje  = (TextView)findViewById(R.id.allbusinessstatistics_t1_mdyhzje);
		allbusinessstatistics_t1_mlyhzje  = (TextView)findViewById(R.id.allbusinessstatistics_t1_mlyhzje);
		//打单收款统计
		allbusinessstatistics_t2_zdzs  = (TextView)findViewById(R.id.allbusinessstatistics_t2_zdzs);
		allbusinessstatistics_t2_xfzje  = (TextView)findViewById(R.id.allbusinessstatistics_t2_xfzje);
		allbusinessstatistics_t2_mdzdzs  = (TextView)findViewById(R.id.allbusinessstatistics_t2_mdzdzs);
		allbusinessstatistics_t2_mdyhzje  = (TextView)findViewById(R.id.allbusinessstatistics_t2_mdyhzje);
		allbusinessstatistics_t2_rshj  = (TextView)findViewById(R.id.allbusinessstatistics_t2_rshj);
		allbusinessstatistics_t2_ktcs  = (TextView)findViewById(R.id.allbusinessstatistics_t2_ktcs);
		allbusinessstatistics_t2_xscb  = (TextView)findViewById(R.id.allbusinessstatistics_t2_xscb);
		allbusinessstatistics_t2_hyczje  = (TextView)findViewById(R.id.allbusinessstatistics_t2_hyczje);
		//消费项目列表
		t3_listview = (ListViewForScrollView)findViewById(R.id.allbusinessstatistics_t3_listview);
		allbusinessstatistics_t3_xfje  = (TextView)findViewById(R.id.allbusinessstatistics_t3_xfje);
		allbusinessstatistics_t3_xfsl  = (TextView)findViewById(R.id.allbusinessstatistics_t3_xfsl);
		//支付方式列表
		t4_listview = (ListViewForScrollView)findViewById(R.id.allbusinessstatistics_t4_listview);
		allbusinessstatistics_t4_fkje  = (TextView)findViewById(R.id.allbusinessstatistics_t4_fkje);
		allbusinessstatistics_t4_fkje_hycz  = (TextView)findViewById(R.id.allbusinessstatistics_t4_fkje_hycz);
		allbusinessstatistics_t4_fkje_xfsk  = (TextView)findViewById(R.id.allbusinessstatistics_t4_fkje_xfsk);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//网络错误提示
			case 1:		
				// Each of the three requests reports its own failure, so one fetch can show this
				// toast up to three times.
				MyToast.show(Activity_xy_zhyytj.this, "网络错误", 1800);
				if (pr.isShowing() &&(pr != null)){
					pr.dismiss();
				}
				break;
				//综合营业统计
			case 2:		
				// The bundle key must match the one FetchThread uses when it sends message 2.
				String onejson = msg.getData().getString("GetZhyytj");
				try {
					JSONObject tmp = new JSONObject(onejson.toString());
					// If "zt" is "false", a toast is shown and the dialog is closed; "full" closes
					// it silently; "true" fills the views; any other value changes nothing. A
					// missing "zt" throws a JSONException, which is caught below and leaves the
					// views as they were.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_xy_zhyytj.this, "查询异常,请重试", 1800);
						if (pr.isShowing() &&(pr != null)){
							pr.dismiss();
						}
						
					}else if(tmp.getString("zt").toString().equals("full")){
						if (pr.isShowing() &&(pr != null)){
							pr.dismiss();
						}
						
					}else if(tmp.getString("zt").toString().equals("true")){
						
						// Every value is read before any setText call. A missing key makes
						// getString throw before a single view changes, so the summary is never
						// left half updated. On the "true" path the dialog stays open until
						// message 4 is handled.
						String xfzje = tmp.getString("xfzje");							//消费总金额
						String sszje = tmp.getString("sszje");							//实收总金额
						String qkzje = tmp.getString("qkzje");							//欠款总金额
						String yhzje = tmp.getString("yhzje");							//优惠总金额
						
						String dzyhzje = tmp.getString("dzyhzje");					//打折优惠总金额
						String mdyhzje = tmp.getString("mdyhzje");					//满单优惠总金额
						String mlyhzje = tmp.getString("mlyhzje");					//抹零优惠总金额
						
						String zdzs = tmp.getString("zdzs");									//账单张数
						String mdzdzs = tmp.getString("mdzdzs");							//满单账单张数
						
						String rshj = tmp.getString("rshj");								//人数合计
						String ktcs = tmp.getString("ktcs");									//开台次数
						String xscb = tmp.getString("xscb");								//销售成本
						String hyczje = tmp.getString("hyczje");							//会员充值金额
						
						allbusinessstatistics_xfzje.setText(xfzje);
						allbusinessstatistics_sszje.setText(sszje);
						allbusinessstatistics_qkzje.setText(qkzje);
						allbusinessstatistics_yhzje.setText(yhzje);
						
						// The discount total, consumption total and full-order discount each
						// appear twice, once in the top summary and once in their detail sections.
						allbusinessstatistics_t1_yhzje.setText(yhzje);
						allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);
						allbusinessstatistics_t1_mdyhzje.setText(mdyhzje);
						allbusinessstatistics_t1_mlyhzje.setText(mlyhzje);
						
						allbusinessstatistics_t2_zdzs.setText(zdzs);
						allbusinessstatistics_t2_xfzje.setText(xfzje);
						allbusinessstatistics_t2_mdzdzs.setText(mdzdzs);
						allbusinessstatistics_t2_mdyhzje.setText(mdyhzje);
						allbusinessstatistics_t2_rshj.setText(rshj);
						allbusinessstatistics_t2_ktcs.setText(ktcs);
						allbusinessstatistics_t2_xscb.setText(xscb);
						allbusinessstatistics_t2_hyczje.setText(hyczje);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:		//消费项目列表
				String twojson = msg.getData().getString("GetZhyytjXmlx");
				try {
					JSONObject tmp2 = new JSONObject(twojson.toString());
					if(tmp2.getString("zt").toString().equals("false")){
						MyToast.show(Activity_xy_zhyytj.this, "查询异常,请重试", 1800);
						if (pr.isShowing() &&(pr != null)){
							pr.dismiss();
						}
						
					}else if(tmp2.getString("zt").toString().equals("full")){
						if (pr.isShowing() &&(pr != null)){
							pr.dismiss();
						}
						
					}else if(tmp2.getString("zt").toString().equals("true")){
						JSONArray tmp3 = tmp2.getJSONArray("Info");					//消费项目列表
						//将计算金额、数量、上位为0
						t3_xfje=0;
						t3_xfsl=0;
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();	
						for(int i=0;i<tmp3.length();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp4 = (JSONObject) tmp3.opt(i);
							map.put("Xfxx_xmlxmc", tmp4.getString("Xfxx_xmlxmc"));						//项目名
							
							String t = tmp4.getString("xlxfje");
							// A numeric value is added to the total and shown through
							// doubleTrans2. Other text is shown as it is and left out of the
							// total. For example, rows "12.5", "abc" and "3" show "12.5", "abc"
							// and "3" and give a total of 15.5.
							if(TextIsNum.isNumber(t)){
								double xlxfje = Double.parseDouble(t);
								t3_xfje = t3_xfje+xlxfje;
								map.put("xlxfje", doubleTrans2(xlxfje));								//消费金额
							}else{
								map.put("xlxfje", t);
							}
							
							
							String t1 = tmp4.getString("xlxfsl");
							if(TextIsNum.isNumber(t1)){
								double xlxfsl = Double.parseDouble(t1);
								t3_xfsl = t3_xfsl+xlxfsl;
								map.put("xlxfsl", doubleTrans2(xlxfsl));								//消费数量
							}else{
								map.put("xlxfsl", t1);
							}
							
							list.add(map);
						}
						
						// The keys in from match the view IDs by position, so their order must
						// match the int array.
						String[] from = {"Xfxx_xmlxmc","xlxfje","xlxfsl"};
						SimpleAdapter simada = new SimpleAdapter(Activity_xy_zhyytj.this, list, R.layout.list_layout_cy_zhyjtj, from, new int[]{R.id.Xfxx_xmlxmc,R.id.xlxfje,R.id.xlxfsl});
						if(simada!=null){
							t3_listview.setAdapter(simada);
							
							// The amount total uses two decimals, so 15.5 shows as "15.50". The
							// quantity total uses plain double-to-string conversion, so 3 plus 4
							// shows as "7.0".
							DecimalFormat df = new DecimalFormat("######0.00");  
							allbusinessstatistics_t3_xfsl.setText(t3_xfsl+"");
							allbusinessstatistics_t3_xfje.setText(df.format(t3_xfje));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:		//支付方式列表
				String threejson = msg.getData().getString("GetZhyytjFkfs");
				try {
					JSONObject tmp3 = new JSONObject(threejson.toString());
					if(tmp3.getString("zt").toString().equals("false")){
						MyToast.show(Activity_xy_zhyytj.this, "查询异常,请重试", 1800);
						if (pr.isShowing() &&(pr != null)){
							pr.dismiss();
						}
						// This break leaves the switch early, so the dialog must be closed here.
						// The "true" path and a JSON failure instead fall through to the shared
						// dismiss and scroll after the try block.
						break;
						
					}else if(tmp3.getString("zt").toString().equals("full")){
						if (pr.isShowing() &&(pr != null)){
							pr.dismiss();
						}
						break;
						
					}else if(tmp3.getString("zt").toString().equals("true")){
						JSONArray tmp4 = tmp3.getJSONArray("Info");					//支付方式列表
						//将计算金额、上位为0
						t4_fkje=0;
						t4_fkje_hycz=0;
						t4_fkje_xfsk=0;
						ArrayList<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();	
						for(int i=0;i<tmp4.length();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp5 = (JSONObject) tmp4.opt(i);
							map.put("zdfkmx_fkfs", tmp5.getString("zdfkmx_fkfs"));						//支付方式
							
							// Each of the three amount columns follows the same rule as the item
							// list: numeric text is summed into its own total, and anything else
							// is shown unchanged and not summed.
							String t1 = tmp5.getString("fkje");
							if(TextIsNum.isNumber(t1)){
								double fkje = Double.parseDouble(t1);
								t4_fkje= t4_fkje+fkje;
								map.put("fkje", doubleTrans2(fkje));								//付款金额
							}else{
								map.put("fkje", t1);
							}
							
							
							String t2 = tmp5.getString("fkje_hycz");
							if(TextIsNum.isNumber(t2)){
								double fkje_hycz = Double.parseDouble(t2);
								t4_fkje_hycz= t4_fkje_hycz+fkje_hycz;
								map.put("fkje_hycz", doubleTrans2(fkje_hycz));								//付款金额_会员充值
							}else{
								map.put("fkje_hycz", t2);
							}
							
							
							String t3 = tmp5.getString("fkje_xfsk");
							if(TextIsNum.isNumber(t3)){
								double fkje_xfsk = Double.parseDouble(t3);
								t4_fkje_xfsk= t4_fkje_xfsk+fkje_xfsk;
								map.put("fkje_xfsk", doubleTrans2(fkje_xfsk));								//付款金额_消费收款
							}else{
								map.put("fkje_xfsk", t3);
							}
							
							list2.add(map);
						}
						
						String[] from = {"zdfkmx_fkfs","fkje","fkje_hycz","fkje_xfsk"};
						SimpleAdapter simada = new SimpleAdapter(Activity_xy_zhyytj.this, list2, R.layout.list_layout_cy_zhyltj2, from, new int[]{R.id.zdfkmx_fkfs,R.id.fkje,R.id.fkje_hycz,R.id.fkje_xfsk});
						if(simada!=null){
							t4_listview.setAdapter(simada);
							
							// Payment totals are shown with exactly one decimal, so 12.3 plus 4
							// shows as "16.3", and 16 shows as "16.0".
							DecimalFormat df = new DecimalFormat("######0.0");  
							allbusinessstatistics_t4_fkje.setText(df.format(t4_fkje));						//付款金额合计
							allbusinessstatistics_t4_fkje_hycz.setText(df.format(t4_fkje_hycz));			//会员充值合计
							allbusinessstatistics_t4_fkje_xfsk.setText(df.format(t4_fkje_xfsk));		//消费收款合计
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Message 4 is always the last message of a fetch, so the dialog is closed here
				// and the page is scrolled to the top. This also happens when "zt" is unrecognised
				// or the JSON fails to parse.
				if (pr.isShowing() &&(pr != null)){
					pr.dismiss();
				}
				Scrollview.smoothScrollTo(0, 0);
				break;
			
			}
		}
	};
	
	//获取报表内容
	class FetchThread extends Thread {
		/**
		 * All three requests run one after another on this thread, and a failed request does not
		 * stop the next one. Messages from a single thread are queued in the order they are sent,
		 * so the handler sees them in request order (2, 3 and then 4), with 1 in place of any
		 * request that failed.
		 */
		@Override
		public void run() {
			
			try {
				// This pause gives the UI thread time to show the dialog. If the sleep is
				// interrupted, the stack trace is printed and the requests go ahead anyway.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.v("looksb", HeadPF.GetHeadPF());
			
			String GetZhyytj = MySocket.PostGet("GetZhyytj_xy?" + HeadPF.GetHeadPF() + Child_time.getSETime());
			if (GetZhyytj != "NetWork Error" && GetZhyytj != null) {
				// Any reply that passes the check is sent on unchanged, even one whose "zt" is
				// "false"; the handler decides what that status means.
				Message mes1 = handler.obtainMessage();
				mes1.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytj", GetZhyytj);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			
			String GetZhyytjXmlx = MySocket.PostGet("GetZhyytjXmlx_xy?" + HeadPF.GetHeadPF() + Child_time.getSETime());
			if (GetZhyytjXmlx != "NetWork Error" && GetZhyytjXmlx != null) {
				Message mes1 = handler.obtainMessage();
				mes1.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytjXmlx", GetZhyytjXmlx);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			
			String GetZhyytjFkfs = MySocket.PostGet("GetZhyytjFkfs_xy?" + HeadPF.GetHeadPF() + Child_time.getSETime());
			if (GetZhyytjFkfs != "NetWork Error" && GetZhyytjFkfs != null) {
				Message mes1 = handler.obtainMessage();
				mes1.what = 4;
				Bundle bun = new Bundle();
				bun.putString("GetZhyytjFkfs", GetZhyytjFkfs);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	
	/**
	 * double数据转换 （去掉小数点后面的无用数据）
	 * @param num
	 * @return             String
	 */
	public static String doubleTrans2(double num) {
        // Math.round(num) - num is zero only when num has no fractional part. In that case the
        // value is printed as a long without ".0", so 5.0 becomes "5" while 5.25 stays "5.25".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
}
