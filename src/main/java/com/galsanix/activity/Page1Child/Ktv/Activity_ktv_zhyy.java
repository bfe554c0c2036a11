/*
 * Shows statistics for a date range. The range and title arrive in the launching Intent, and a
 * query runs 400 ms after creation and again each time the query button is pressed. Each query
 * starts a QueryThread that makes three MySocket.PostGet requests in turn. It hands each reply to
 * the main-thread handler as message 2, 3 or 4, or as message 1 when a request fails. The handler
 * parses each reply's JSON, fills the summary views from the first reply, and fills the two lists
 * from the second and third while summing their numeric columns into the totals fields.
 */
package com.galsanix.activity.Page1Child.Ktv;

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
 * Serves as the click listener for all five clickable views, so a new clickable view must be
 * registered in findViews and given a case in onClick.
 */
public class Activity_ktv_zhyy extends SwipeBackActivity implements
		android.view.View.OnClickListener {
	//返回按钮，页面标题
	private Button Finishbtn;
	private TextView AcitvityTitle;

	//开始时间，结束时间，快选日期，查询按钮
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private Button Querybtn;

	//状态栏
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;

	//统计结果的控件
	private ScrollView Scrollview;
	private TextView allbusinessstatistics_t3_xfje;
	private TextView allbusinessstatistics_t3_xfsl;
	private TextView allbusinessstatistics_t4_fkje;
	private TextView allbusinessstatistics_t4_fkje_hycz;
	private TextView allbusinessstatistics_t4_fkje_xfsk;
	private TextView allbusinessstatistics_xfzje;
	private TextView allbusinessstatistics_sszje;
	private TextView allbusinessstatistics_qkzje;
	private TextView allbusinessstatistics_yhzje;
	private TextView allbusinessstatistics_t1_yhzje;
	private TextView allbusinessstatistics_t1_dzyhzje;
	private TextView allbusinessstatistics_t1_mdyhzje;
	private TextView allbusinessstatistics_t1_mlyhzje;
	private TextView allbusinessstatistics_t2_zdzs;
	private TextView allbusinessstatistics_t2_xfzje;
	private TextView allbusinessstatistics_t2_mdzdzs;
	private TextView allbusinessstatistics_t2_mdyhzje;
	private TextView allbusinessstatistics_t2_rshj;
	private TextView allbusinessstatistics_t2_ktcs;
	private TextView allbusinessstatistics_t2_xscb;
	private TextView allbusinessstatistics_t2_hyczje;
	private ListViewForScrollView t3_listview;
	private ListViewForScrollView t4_listview;
	
	
	
	//合计的初始化值，默认都是0
	private double t3_xfje = 0;
	/**
	 * Together with t3_xfje above, these hold the running sums of the two numeric columns of the
	 * second reply's list. Only the handler reads or writes them, on the main thread.
	 */
	private double t3_xfsl = 0;

	/**
	 * Running sums of the three amount columns of the third reply's list, filled in handler case 4
	 * and shown in its footer views.
	 */
	private double t4_fkje = 0;
	private double t4_fkje_hycz = 0;
	private double t4_fkje_xfsk = 0;


	private Activity context;
	/**
	 * The single progress dialog shown while a query runs. Each new query dismisses the previous
	 * one before replacing it, and the handler dismisses it on errors, on a "false" or "full"
	 * status, and at the end of case 4.
	 */
	private ProgressDialog pr;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_allbusinessstatistics_ktv);

		getSwipeBackLayout().setEdgeTrackingEnabled(1); // 设置滑动返回
		// Kept so the delayed Runnable in init can show the dialog for this activity.
		context = this;
		this.findViews();
		// init must come after findViews, because it writes the Intent values into the views found
		// there.
		this.init();
	}

	/**
	 * The thread later reads its dates back from StartTime and EndTime, so the Intent's start and
	 * end strings reach the server only through these two views.
	 */
	private void init() {
		Intent intent = this.getIntent();
		String starttime = intent.getStringExtra("starttime");
		String endtime = intent.getStringExtra("endtime");
		String title = intent.getStringExtra("title");
		
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);

		//延时0.4秒执行
		handler.postDelayed(new Runnable() {
			// Runs on the main thread after 400 ms. Starting the thread before setting pr works
			// because handler messages run on this same thread and cannot be processed until this
			// Runnable returns.
			@Override
			public void run() {
				new QueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
				}
			}, 400);
		
		System.gc();

	}

	private void findViews() {
		// The status bar background comes from SettingThemeActivity.layoutsetbg with the
		// "changetheme" preferences, so it follows the theme chosen there.
		Shared = getSharedPreferences("changetheme", 0); // 更换皮肤
		TheStatusBar = (RelativeLayout) this
				.findViewById(R.id.allbusinessstatistics_thestatusbar);
		TheStatusBar
				.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));

		//返回按钮，页面标题
		Finishbtn = (Button) this
				.findViewById(R.id.allbusinessstatistics_returnbtn);
		AcitvityTitle = (TextView) this
				.findViewById(R.id.allbusinessstatistics_title);

		//开始时间，结束时间，快选日期，查询按钮
		StartTime = (TextView) this
				.findViewById(R.id.allbusinessstatistics_starttime);
		EndTime = (TextView) this
				.findViewById(R.id.allbusinessstatistics_endtime);
		QuickTime = (Button) this
				.findViewById(R.id.allbusinessstatistics_quicktime);
		Querybtn = (Button) this.findViewById(R.id.allbusinessstatistics_query);
		
		
		
		//统计结果的控件
		Scrollview = (ScrollView) this
				.findViewById(R.id.allbusinessstatistics_scrollview);
		// These views receive the first reply in handler case 2. Some share a JSON key: yhzje
		// fills both the overall and t1 views, and xfzje fills both the overall and t2 views.
		allbusinessstatistics_xfzje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_xfzje);
		allbusinessstatistics_sszje= (TextView) this
				.findViewById(R.id.allbusinessstatistics_sszje);
		allbusinessstatistics_qkzje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_qkzje);
		allbusinessstatistics_yhzje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_yhzje);
		allbusinessstatistics_t1_yhzje= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t1_yhzje);
		allbusinessstatistics_t1_dzyhzje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t1_dzyhzje);
		allbusinessstatistics_t1_mdyhzje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t1_mdyhzje);
		allbusinessstatistics_t1_mlyhzje= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t1_mlyhzje);
		allbusinessstatistics_t2_zdzs = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_zdzs);
		allbusinessstatistics_t2_xfzje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_xfzje);
		allbusinessstatistics_t2_mdzdzs= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_mdzdzs);
		allbusinessstatistics_t2_mdyhzje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_mdyhzje);
		allbusinessstatistics_t2_rshj= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_rshj);
		allbusinessstatistics_t2_ktcs = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_ktcs);
		allbusinessstatistics_t2_xscb= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_xscb);
		allbusinessstatistics_t2_hyczje = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t2_hyczje);
		// This list and its two footer views show the second reply, built in handler case 3.
		t3_listview = (ListViewForScrollView) this
				.findViewById(R.id.allbusinessstatistics_t3_listview);
		allbusinessstatistics_t3_xfje= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t3_xfje);
		allbusinessstatistics_t3_xfsl = (TextView) this
				.findViewById(R.id.allbusinessstatistics_t3_xfsl);
		// This list and its three footer views show the third reply, built in handler case 4.
		t4_listview = (ListViewForScrollView) this
				.findViewById(R.id.allbusinessstatistics_t4_listview);
		allbusinessstatistics_t4_fkje= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t4_fkje);
		allbusinessstatistics_t4_fkje_hycz= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t4_fkje_hycz);
		allbusinessstatistics_t4_fkje_xfsk= (TextView) this
				.findViewById(R.id.allbusinessstatistics_t4_fkje_xfsk); 
		
		
		//监听事件
		Querybtn.setOnClickListener(this);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// The three date views open HeadTime dialogs that write into StartTime and EndTime, and
		// the next query reads whatever text those views then hold.
		switch (v.getId()) {
		case R.id.allbusinessstatistics_returnbtn: // 返回
			this.finish();
			break;
		case R.id.allbusinessstatistics_query: //查询
			// Same order as in init: start the thread, then replace any earlier dialog. Pressing
			// again while a query is running starts a second thread whose replies are handled as
			// well.
			new QueryThread().start();
			if (pr != null) pr.dismiss();
			pr = Dialog.showProgressDialog(context);
			break;
		case R.id.allbusinessstatistics_starttime: // 选择开始日期
			HeadTime.ShowStartAialog(this,StartTime);
			break;
		case R.id.allbusinessstatistics_endtime: // 选择结束日期
			HeadTime.ShowEndAialog(this,EndTime);
			break;
		case R.id.allbusinessstatistics_quicktime: //快选日期
			HeadTime.QuickTimeDialog(this,StartTime, EndTime);
			break;
		default:
			break;
		}
	}


	/**
	 * Fetches the three replies of one query in sequence. It reads the two date texts but sets no
	 * view; every result goes to the handler as a message.
	 */
	class QueryThread extends Thread {

		@Override
		public void run() {
			// The list totals are summed row by row in the handler, and cases 3 and 4 clear them
			// there before adding each reply's rows. Without this, a second query would add onto
			// the first one's totals.
			
			try {
				// Adds a 200 ms pause before the first request. An interrupt only prints the stack
				// trace, and the requests still go ahead.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			

			//1 根据实际状况给服务器传参
			String GetZhyytj = MySocket.PostGet("GetZhyytj_ktv?" + HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));
			
			// A failed request posts message 1 but the thread moves on to the next request, so one
			// query can raise up to three error toasts.
			if(GetZhyytj == "NetWork Error" ||GetZhyytj == null )
			{
				// Message 1 carries no data; the handler only shows a toast and closes the dialog.
				Message msg1 = handler.obtainMessage();
				msg1.what = 1;
				handler.sendMessage(msg1);
			}
			else 
			{
				// The raw reply travels in the message's Bundle under the endpoint's own key,
				// which handler case 2 reads back.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("GetZhyytj", GetZhyytj);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			
			
			// Uses the same query string as the first request: HeadPF.GetHeadPF() followed by the
			// start and end texts joined by "&", with newlines in the view text turned into
			// spaces. Only the endpoint differs, and a reply becomes message 3.
			String GetZhyytjXmlx = MySocket.PostGet("GetZhyytjXmlx_kf?" + HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));
			
			if (GetZhyytjXmlx == "NetWork Error"
					|| GetZhyytjXmlx == null) {
				
				Message msg1 = handler.obtainMessage();
				msg1.what = 1;
				handler.sendMessage(msg1);
				
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				Bundle bundle = new Bundle();
				bundle.putString("GetZhyytjXmlx", GetZhyytjXmlx);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			

			
			// Third and last request. Its message 4 is where the handler closes the dialog after
			// successful replies.
			String GetZhyytjFkfs = MySocket.PostGet("GetZhyytjFkfs_kf?" + HeadPF.GetHeadPF()
					+ StartTime.getText().toString().replace("\n", " ") + "&"
					+ EndTime.getText().toString().replace("\n", " "));
			
			if (GetZhyytjFkfs == "NetWork Error"
					|| GetZhyytjFkfs == null) {
				
				Message msg1 = handler.obtainMessage();
				msg1.what = 1;
				handler.sendMessage(msg1);
				
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				Bundle bundle = new Bundle();
				bundle.putString("GetZhyytjFkfs", GetZhyytjFkfs);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			

			// Thread.run on a thread built without a Runnable does nothing, so this call has no
			// effect on the query.
			super.run();
		}
	}
	
	// 用于处理传送过来的消息
	Handler handler = new Handler() {
		// Runs on the thread that built the activity, since the Handler was created with no looper
		// argument during construction. Messages from one QueryThread arrive in the order sent: 2,
		// 3, 4, with 1 taking the place of any failed request.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_ktv_zhyy.this, "网络错误", 1800);
				
				if (pr.isShowing() && pr != null)
				{	
					pr.dismiss();
				}
				
				break;
			case 2: //1
				// The reply must be a JSON object with a "zt" string. "false" shows a retry toast,
				// "full" just closes the dialog, "true" fills the views, and any other value
				// leaves both the views and the dialog as they are.
				String onejson = msg.getData().getString("GetZhyytj");
				
				try {
					JSONObject json = new JSONObject(onejson.toString());
					if (json.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ktv_zhyy.this, "查询异常,请重试", 1800);
						
						if (pr.isShowing() && pr != null)
						{	
							pr.dismiss();
						}
						// This break leaves the switch, so the System.gc() after the try is
						// skipped.
						break;
					} 
					else if(json.getString("zt").toString().equals("full"))
					{
						
						if (pr.isShowing() && pr != null)
						{	
							pr.dismiss();
						}
						break;
					}
					else if (json.getString("zt").toString().equals("true")) {

								// All thirteen values are read before any view is set. A missing
								// key therefore throws JSONException into the catch below, and no
								// view in this block changes.
								String xfzje = json.getString("xfzje");
								String sszje = json.getString("sszje");
								String qkzje = json.getString("qkzje");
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
								
								
								
								// Formats with at least one integer digit and one decimal place:
								// "1234.56" shows as 1234.6 and "7" as 7.0. A value that
								// TextIsNum.isNumber rejects is shown exactly as received.
								DecimalFormat df = new DecimalFormat("######0.0");
								
								//消费总金额
								if(TextIsNum.isNumber(xfzje))
									{allbusinessstatistics_xfzje.setText(df.format(Double.parseDouble(xfzje)));}
								else
									{allbusinessstatistics_xfzje.setText(xfzje);}
								
								//实收总金额
								if(TextIsNum.isNumber(sszje))
									{allbusinessstatistics_sszje.setText(df.format(Double.parseDouble(sszje)));}
								else
									{allbusinessstatistics_sszje.setText(sszje);}
								
								//欠款总金额
								if(TextIsNum.isNumber(qkzje))
									{allbusinessstatistics_qkzje.setText(df.format(Double.parseDouble(qkzje)));}
								else
									{allbusinessstatistics_qkzje.setText(qkzje);}	
								
								//优惠总金额
								if(TextIsNum.isNumber(yhzje))
									{allbusinessstatistics_yhzje.setText(df.format(Double.parseDouble(yhzje)));}
								else
									{allbusinessstatistics_yhzje.setText(yhzje);}										
					
								if(TextIsNum.isNumber(yhzje))
									{allbusinessstatistics_t1_yhzje.setText(df.format(Double.parseDouble(yhzje)));}
								else
									{allbusinessstatistics_t1_yhzje.setText(yhzje);}
								
								if(TextIsNum.isNumber(dzyhzje))
									{allbusinessstatistics_t1_dzyhzje.setText(df.format(Double.parseDouble(dzyhzje)));}
								else
									{allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);}							
								
								if(TextIsNum.isNumber(dzyhzje))
									{allbusinessstatistics_t1_dzyhzje.setText(df.format(Double.parseDouble(dzyhzje)));}
								else
									{allbusinessstatistics_t1_dzyhzje.setText(dzyhzje);}								
								
								if(TextIsNum.isNumber(mdyhzje))
									{allbusinessstatistics_t1_mdyhzje.setText(df.format(Double.parseDouble(mdyhzje)));}
								else
									{allbusinessstatistics_t1_mdyhzje.setText(mdyhzje);}								
								
								if(TextIsNum.isNumber(mlyhzje))
									{allbusinessstatistics_t1_mlyhzje.setText(df.format(Double.parseDouble(mlyhzje)));}
								else
									{allbusinessstatistics_t1_mlyhzje.setText(mlyhzje);}								

								if(TextIsNum.isNumber(zdzs))
									{allbusinessstatistics_t2_zdzs.setText(df.format(Double.parseDouble(zdzs)));}
								else
									{allbusinessstatistics_t2_zdzs.setText(zdzs);}							
								
								// xfzje is written a second time here, into the t2 block's view.
								if(TextIsNum.isNumber(xfzje))
									{allbusinessstatistics_t2_xfzje.setText(df.format(Double.parseDouble(xfzje)));}
								else
									{allbusinessstatistics_t2_xfzje.setText(xfzje);}							
								
								if(TextIsNum.isNumber(mdzdzs))
									{allbusinessstatistics_t2_mdzdzs.setText(df.format(Double.parseDouble(mdzdzs)));}
								else
									{allbusinessstatistics_t2_mdzdzs.setText(mdzdzs);}							
								
								if(TextIsNum.isNumber(mdyhzje))
									{allbusinessstatistics_t2_mdyhzje.setText(df.format(Double.parseDouble(mdyhzje)));}
								else
									{allbusinessstatistics_t2_mdyhzje.setText(mdyhzje);}							

								if(TextIsNum.isNumber(rshj))
									{allbusinessstatistics_t2_rshj.setText(df.format(Double.parseDouble(rshj)));}
								else
									{allbusinessstatistics_t2_rshj.setText(rshj);}						
								
								if(TextIsNum.isNumber(ktcs))
									{allbusinessstatistics_t2_ktcs.setText(df.format(Double.parseDouble(ktcs)));}
								else
									{allbusinessstatistics_t2_ktcs.setText(ktcs);}									

								if(TextIsNum.isNumber(xscb))
									{allbusinessstatistics_t2_xscb.setText(df.format(Double.parseDouble(xscb)));}
								else
									{allbusinessstatistics_t2_xscb.setText(xscb);}							
								
								if(TextIsNum.isNumber(hyczje))
									{allbusinessstatistics_t2_hyczje.setText(df.format(Double.parseDouble(hyczje)));}
								else
									{allbusinessstatistics_t2_hyczje.setText(hyczje);}									
				
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				System.gc();

				break;

			case 3: //2
				// Uses the same zt handling as case 2. On "true", each element of the "Info" array
				// becomes one list row.
				String twojson = msg.getData().getString("GetZhyytjXmlx");
				
				try {
					JSONObject json = new JSONObject(twojson.toString());
					if (json.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ktv_zhyy.this, "查询异常,请重试", 1800);
						
						if (pr.isShowing() && pr != null)
						{	
							pr.dismiss();
						}
						break;
					} 
					else if(json.getString("zt").toString().equals("full"))
					{
						
						if (pr.isShowing() && pr != null)
						{	
							pr.dismiss();
						}
						break;
					}
					else if (json.getString("zt").toString().equals("true")) {

						JSONArray infoArray = json.getJSONArray("Info");
						t3_xfje = 0;
						t3_xfsl = 0;

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						Map<String, Object> map = null;
						// Each element must be an object with Xfxx_xmlxmc, xlxfje and xlxfsl. A
						// missing key throws into the catch, which skips the adapter, so the old
						// list stays on screen while the totals fields hold partial sums.
						int size = infoArray.length();
						double xlxfje = 0;
						double xlxfsl = 0;
						for (int i = 0; i < size; i++) {
							map = new HashMap<String, Object>();

							JSONObject item = (JSONObject) infoArray.opt(i);
							
							map.put("Xfxx_xmlxmc",item.getString("Xfxx_xmlxmc"));
							
							// A numeric cell is added to its total and shown through doubleTrans2;
							// any other cell is shown as received and left out of the total. For
							// rows "10", "x" and "2.5" the total is 12.5 and the cells read 10, x
							// and 2.5.
							String t = item.getString("xlxfje");
							if(TextIsNum.isNumber(t))
							{
								xlxfje = Double.parseDouble(t);
								t3_xfje +=xlxfje;
								map.put("xlxfje",doubleTrans2(xlxfje));
							}
							else
							{
								map.put("xlxfje",t);
							}
							t = item.getString("xlxfsl");
							if(TextIsNum.isNumber(t))
							{
								xlxfsl = Double.parseDouble(t);
								t3_xfsl +=xlxfsl;
								map.put("xlxfsl",doubleTrans2(xlxfsl));
							}
							else
							{
								map.put("xlxfsl",t);
							}
					
							list.add(map);
						}
						
						// Keys are bound in order to the three TextViews of list_layout_cy_zhyjtj,
						// so from and the id array must keep the same length and order.
						String[] from = { "Xfxx_xmlxmc", "xlxfje", "xlxfsl" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_ktv_zhyy.this, list,
								R.layout.list_layout_cy_zhyjtj, from,
								new int[] { R.id.Xfxx_xmlxmc, R.id.xlxfje, R.id.xlxfsl });
						if (simada != null) {
							t3_listview.setAdapter(simada);
							
							DecimalFormat df = new DecimalFormat("######0.00");
							
							// The quantity total is shown by plain string concatenation and the
							// amount total with two decimals: totals of 3 and 12.5 appear as "3.0"
							// and "12.50".
							allbusinessstatistics_t3_xfsl.setText(t3_xfsl+ "");
							allbusinessstatistics_t3_xfje.setText(df.format(t3_xfje));

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				System.gc();
				
				break;
				
			case 4: //3
				String threejson = msg.getData().getString("GetZhyytjFkfs");
				
				try {
					JSONObject json = new JSONObject(threejson.toString());
					if (json.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_ktv_zhyy.this, "查询异常,请重试", 1800);
						
						if (pr.isShowing() && pr != null)
						{	
							pr.dismiss();
						}
						break;
					} 
					else if(json.getString("zt").toString().equals("full"))
					{
						
						if (pr.isShowing() && pr != null)
						{	
							pr.dismiss();
						}
						break;
					}
					else if (json.getString("zt").toString().equals("true")) {

						// Follows the same pattern as case 3, but with three summed amount
						// columns, keyed fkje, fkje_hycz and fkje_xfsk, plus the payment label
						// zdfkmx_fkfs.
						JSONArray infoArray = json.getJSONArray("Info");
						t4_fkje = 0;
						t4_fkje_hycz = 0;
						t4_fkje_xfsk = 0;

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						Map<String, Object> map = null;
						int size = infoArray.length();
						double fkje = 0;
						double fkje_hycz = 0;
						double fkje_xfsk = 0;
						for (int i = 0; i < size; i++) {
							map = new HashMap<String, Object>();

							JSONObject item = (JSONObject) infoArray.opt(i);
							
							map.put("zdfkmx_fkfs",item.getString("zdfkmx_fkfs"));
							
							// For cells "100", "0" and "abc", the fkje total grows by 100 and the
							// hycz total by 0. "abc" is shown unchanged and adds nothing to the
							// xfsk total.
							String t = item.getString("fkje");
							if(TextIsNum.isNumber(t))
							{
								fkje = Double.parseDouble(t);
								t4_fkje +=fkje;
								map.put("fkje",doubleTrans2(fkje));
							}
							else
							{
								map.put("fkje",t);
							}
							t = item.getString("fkje_hycz");
							if(TextIsNum.isNumber(t))
							{
								fkje_hycz = Double.parseDouble(t);
								t4_fkje_hycz +=fkje_hycz;
								map.put("fkje_hycz",doubleTrans2(fkje_hycz));
							}
							else
							{
								map.put("fkje_hycz",t);
							}
							
							t = item.getString("fkje_xfsk");
							if(TextIsNum.isNumber(t))
							{
								fkje_xfsk = Double.parseDouble(t);
								t4_fkje_xfsk +=fkje_xfsk;
								map.put("fkje_xfsk",doubleTrans2(fkje_xfsk));
							}
							else
							{
								map.put("fkje_xfsk",t);
							}
					
							list.add(map);
						}
						
						// Four keys, matched in order to the four ids of list_layout_cy_zhyltj2.
						String[] from = { "zdfkmx_fkfs", "fkje", "fkje_hycz", "fkje_xfsk" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_ktv_zhyy.this, list,
								R.layout.list_layout_cy_zhyltj2, from,
								new int[] { R.id.zdfkmx_fkfs, R.id.fkje,
										R.id.fkje_hycz,R.id.fkje_xfsk });
						if (simada != null) {
							t4_listview.setAdapter(simada);
							
							// All three footers use one decimal place, unlike the two-decimal
							// amount in case 3. Under the default half-even rounding, a total of
							// 12.25 shows as 12.2.
							DecimalFormat df = new DecimalFormat("######0.0");
							
							allbusinessstatistics_t4_fkje.setText(df.format(t4_fkje));
							allbusinessstatistics_t4_fkje_hycz.setText(df.format(t4_fkje_hycz));
							allbusinessstatistics_t4_fkje_xfsk.setText(df.format(t4_fkje_xfsk));

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
				// Reached after "true", after an unrecognised status and after a JSONException. It
				// is not reached after "false" or "full", whose breaks leave the switch earlier
				// once they have dismissed the dialog themselves.
				if (pr.isShowing() && pr != null)
				{	
					pr.dismiss();
				}
				
				// Scrolls back to the top once the last reply has been shown.
				Scrollview.smoothScrollTo(0, 0);
				System.gc();
				
				break;
				
			default:
				break;
			}
		}
	};
	
	
    /**
     * Drops the ".0" from whole values: Math.round(12.0) - 12.0 is 0, so the long cast gives "12".
     * For 12.5 the difference is 0.5, so String.valueOf gives "12.5".
     */
    public static String doubleTrans2(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        // Non-whole values go through Double.toString, so very small or large values can appear in
        // exponent form, such as 1.0E-4 for 0.0001.
        return String.valueOf(num);
    }	
}
