/*
 * Fetches a report through MySocket.PostGet for a time range and lists it row by row with totals.
 * A NetQueryThread starts 400 ms after creation or when the title bar's right button is tapped. It
 * requests GetKlltj_xy with HeadPF.GetHeadPF() and Child_time.getSETime() appended, then posts the
 * reply to the main-thread handler as message 2, or message 1 otherwise. The handler reads the
 * JSON status zt, binds each Info entry to a list row and sums the numeric ktsl, rs and xfje
 * fields into the total labels. Tapping a row repeats its seven cells in a labelled dialog.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Child_time;
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客流量统计
 */
public class Activity_xy_klltj extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	
	private ListView listview;
	/**
	 * Total labels for the row count and the ktsl, rs and xfje sums, in that order.
	 */
	private TextView  SumNumRecord,
					 SumNumFounding,
					 SumNumRs,
					 SumNumAmountl;
	
	/**
	 * Each query dismisses the previous dialog before showing a new one, so only the latest stays
	 * open.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Totals are reset to zero at the start of every case 2 message, so repeated queries do not
	 * add up.
	 */
	private int SumRecord=0;   
	private double SumFounding=0,
			       SumRs=0,
				   SumAmountl=0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means the request failed; message 2 carries the reply text under the
			// bundle key Getmemberzdjl.
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_klltj.this, "网络错误", 1800);
				progressDialog.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				SumFounding = 0;
				SumRs = 0;
				SumAmountl =0;
				try {
					JSONObject json = new JSONObject(jscon.toString());
					// zt "false" shows an error toast, "full" means no rows and clears the list
					// and totals to 0, and "true" means Info holds the rows.
					if (json.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_klltj.this, "查询异常,请重试", 1800);
						progressDialog.dismiss();
					} else if (json.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_klltj.this, "未查询到数据！", 1800);
						// An adapter with no items empties the list; its layout id 0 is never
						// inflated.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumRs.setText("0");
						SumNumFounding.setText("0");
						SumNumAmountl.setText("0");
						progressDialog.dismiss();
					} else if (json.getString("zt").toString().equals("true")) {
						JSONArray infoArray = json.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < infoArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject item = (JSONObject) infoArray.opt(i);

							map.put("ctbh", item.getString("ctbh"));
							map.put("ctmc", item.getString("ctmc"));
							String ktslText = item.getString("ktsl");
							// Only text that passes TextIsNum.isNumber joins the total and is
							// reformatted with doubleTrans2, e.g. "12.0" adds 12 and shows "12";
							// anything else is shown as received and left out of the sum.
							if (TextIsNum.isNumber(ktslText)) {
								double ktsl = Double.parseDouble(ktslText);
								SumFounding =SumFounding+ ktsl;
								map.put("ktsl", doubleTrans2(ktsl));
							} else {
								map.put("ktsl", ktslText);
							}

							String rsText = item.getString("rs");
							if (TextIsNum.isNumber(rsText)) {
								double rs = Double.parseDouble(rsText);
								SumRs = SumRs+ rs;
								map.put("rs", doubleTrans2(rs));
							} else {
								map.put("rs", rsText);
							}
							
							String xfjeText = item.getString("xfje");
							if (TextIsNum.isNumber(xfjeText)) {
								double xfje = Double.parseDouble(xfjeText);
								SumAmountl = SumAmountl+ xfje;
								map.put("xfje", doubleTrans2(xfje));
							} else {
								map.put("xfje", xfjeText);
							}
							
							// rjxf and tjxf are shown as sent and never summed.
							map.put("rjxf", item.getString("rjxf"));
							map.put("tjxf", item.getString("tjxf"));
							
							list.add(map);
							// This holds the number of rows read so far, so the record count shown
							// is SumRecord. For example, 3 rows end at 3 and display "3".
							SumRecord =i+1;
						}
						
						String[] from = { "ctbh","ctmc","ktsl","rs",
										  "xfje","rjxf","tjxf"	};
						SimpleAdapter simada = new SimpleAdapter(
								Activity_xy_klltj.this, list,
								R.layout.list_layout_xy_klltj, from,
								new int[]{ R.id.ctbh,R.id.ctmc,R.id.ktsl,
										   R.id.rs,R.id.xfje,R.id.rjxf,
										   R.id.tjxf});

						if (simada != null) {
							listview.setAdapter(simada);
							// Money is shown with two decimals and counts with one: an xfje total
							// of 1234.5 shows "1234.50", an rs total of 37 shows "37.0".
							DecimalFormat df   = new DecimalFormat( "######0.00" );
							DecimalFormat df2   = new DecimalFormat( "######0.0" );
							SumNumRecord.setText(SumRecord+"");
							SumNumRs.setText(df2.format(SumRs));
							SumNumFounding.setText(df2.format(SumFounding));
							SumNumAmountl.setText(df.format(SumAmountl));
						}
						
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_xy_klltj.this, "查询异常,请重试", 1800);
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_klltj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		// Child_time.init receives the Intent here, before any query calls Child_time.getSETime.
		InitTitle();
		Findviews();
		init();
	}
	
	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				// Starting the thread before creating the dialog still works: the reply is handled
				// on the main thread, which cannot run it until this method returns with
				// progressDialog set.
				new NetQueryThread().start();
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = Dialog.showProgressDialog(context);
			}
		});
	}
	
	private void Findviews(){	
		listview=(ListView)findViewById(R.id.trafficstatistics_listveiw);
		SumNumRecord=(TextView)findViewById(R.id.trafficstatistics_sumnum_record);
		SumNumFounding=(TextView)findViewById(R.id.trafficstatistics_sumnum_founding);
		SumNumRs     =(TextView)findViewById(R.id.trafficstatistics_sumnum_rs);
		SumNumAmountl=(TextView)findViewById(R.id.trafficstatistics_sumnum_amount);
		
		listview.setOnItemClickListener(this);
	}

	private  void init() {
		// Posting through the handler runs the first query on the main thread 400 ms later, after
		// onCreate has found the views.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new NetQueryThread().start();
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = Dialog.showProgressDialog(context);
			}
		}, 400);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Values are read back from the row's views, so the dialog shows the same formatted text
		// as the list.
		TextView ctbh=(TextView)view.findViewById(R.id.ctbh);
		String ctbh_str=ctbh.getText().toString();
		
		TextView ctmc=(TextView)view.findViewById(R.id.ctmc);
		String ctmc_str=ctmc.getText().toString();
		
		TextView ktsl=(TextView)view.findViewById(R.id.ktsl);
		String ktsl_str=ktsl.getText().toString();
		
		TextView rs  =(TextView)view.findViewById(R.id.rs);
		String rs_str=rs.getText().toString();
		
		TextView xfje=(TextView)view.findViewById(R.id.xfje);
		String xfje_str=xfje.getText().toString();
		
		TextView rjxf=(TextView)view.findViewById(R.id.rjxf);
		String rjxf_str=rjxf.getText().toString();
		
		TextView tjxf=(TextView)view.findViewById(R.id.tjxf);
		String tjxf_str=tjxf.getText().toString();
		LvItemListenerToDialog.show(context, new String[]{
				"手牌号",ctbh_str,"手牌名称",ctmc_str,
				"总开单数",ktsl_str,"总消费人数",rs_str,
				"总消费金额",xfje_str,"人均消费",rjxf_str,
				"单均消费",tjxf_str
		});	
		}
	
	/**
	 * Prints whole values without a fraction, e.g. 5.0 gives "5" and 5.25 gives "5.25"; beyond the
	 * long range Math.round saturates, so 1e20 falls through to "1.0E20".
	 */
	public  static String doubleTrans2(double num) {
	    if(Math.round(num) - num == 0) {
	      return String.valueOf((long)num);
	    }
	    return String.valueOf(num);
	  } 
	
/*------------------------------多线程查询-----------------------------*/
	class NetQueryThread extends Thread {
		@Override
		public void run() {
			String GetMemberZdjl = MySocket
					.PostGet("GetKlltj_xy?" + HeadPF.GetHeadPF()+Child_time.getSETime());
			// The reply reaches the handler as message 2 under the key that case 2 reads; the else
			// branch sends message 1 with no data.
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				Log.v("looktag", "NetWork Error或null");	
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
}
