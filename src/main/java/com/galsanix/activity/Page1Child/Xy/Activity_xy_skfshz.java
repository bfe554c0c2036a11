/*
 * Lists a payment summary fetched through MySocket.PostGet for a time range, with the row count
 * and two totals. A NetQueryThread starts 400 ms after creation or from the title bar's right
 * button. It requests GetSkfshz_xy with HeadPF.GetHeadPF() and Child_time.getSETime() appended and
 * posts the reply to the main-thread handler. The handler maps each Info entry onto a five-column
 * row, summing numeric sl values as the receipt count and numeric je values as the amount. Tapping
 * a row shows its five cells in a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Xy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 收款方式汇总
 */
public class Activity_xy_skfshz extends SwipeBackActivity implements AdapterView.OnItemClickListener{
	private ListView listview;
	/**
	 * Total labels for the row count, the je sum and the sl sum.
	 */
	private TextView  SumNumRecord,
					  SumNumPaymentamount,
					  SumNumReceiptnumber;
	private ProgressDialog progressDialog;
	/**
	 * Sums are cleared at the start of each case 2 message, then rebuilt from the reply.
	 */
	private int     SumRecord=0;   
	private double  SumReceiptnumber=0,
				    SumPaymentamount=0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 reports a failed request; 2 carries the reply string under the key Getmemberzdjl.
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_skfshz.this, "网络错误", 1800);
				progressDialog.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				SumPaymentamount = 0 ;
				SumReceiptnumber = 0;
				try {
					JSONObject json = new JSONObject(jscon.toString());
					// zt selects the outcome: "false" gives an error toast, "full" clears the list
					// and sets the totals to 0, and "true" reads rows from Info.
					if (json.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_skfshz.this, "查询异常,请重试", 1800);
						progressDialog.dismiss();
					} else if (json.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_skfshz.this, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumPaymentamount.setText("0");
						SumNumReceiptnumber.setText("0");
						progressDialog.dismiss();
					} else if (json.getString("zt").toString().equals("true")) {
						JSONArray infoArray = json.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < infoArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject item = (JSONObject) infoArray.opt(i);
							map.put("zdfkmx_lx", item.getString("zdfkmx_lx"));
							map.put("zdfkmx_fkfs", item.getString("zdfkmx_fkfs"));
							String slText = item.getString("sl");
							// Numeric sl text adds to the count and is shortened by doubleTrans2,
							// so "3.0" adds 3 and shows "3"; other text is shown unchanged and not
							// counted.
							if (TextIsNum.isNumber(slText)) {
								double sl = Double.parseDouble(slText);
								SumReceiptnumber = SumReceiptnumber+sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", slText);
							}
							String jeText = item.getString("je");
							if (TextIsNum.isNumber(jeText)) {
								double je = Double.parseDouble(jeText);
								SumPaymentamount = SumPaymentamount+je;
								map.put("je", doubleTrans2(je));
							} else {
								map.put("je", jeText);
							}
							map.put("czy", item.getString("czy"));
							list.add(map);
							// This ends as the number of rows, and the count shown is SumRecord. For
							// example, 4 rows end at 4 and display "4".
							SumRecord =i+1;
						}
						// Keys and view ids pair up by position, so both arrays must keep the same
						// order.
						String[] from = { "zdfkmx_lx","zdfkmx_fkfs",
										  "sl","je","czy"
						};
						SimpleAdapter simada = new SimpleAdapter(
								Activity_xy_skfshz.this, list,
								R.layout.list_layout_xy_skfshz, from,
								new int[]{ R.id.zdfkmx_lx,R.id.zdfkmx_fkfs,R.id.sl,R.id.je,
										   R.id.czy });

						if (simada != null) {
							listview.setAdapter(simada);
							
							DecimalFormat df   = new DecimalFormat( "######0.00" );
							
							SumNumRecord.setText(SumRecord+"");
							// The amount uses two decimals, e.g. 250.5 shows "250.50", while the
							// count is appended raw, so a total of 7 shows "7.0".
							SumNumPaymentamount.setText(df.format(SumPaymentamount));
							SumNumReceiptnumber.setText(SumReceiptnumber+"");
						}
						
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_xy_skfshz.this, "查询异常,请重试", 1800);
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
		setContentView(R.layout.activity_child_xy_skfshz);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// Child_time.init gets the Intent here, ahead of the delayed first query that calls
		// getSETime.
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
				// The reply is handled on the main thread, so it cannot arrive before this method
				// returns and progressDialog is assigned.
				new NetQueryThread().start();
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = Dialog.showProgressDialog(context);
			}
		});
	}
	

	private void Findviews(){
		listview=(ListView)findViewById(R.id.paymentmethods_listveiw);
		SumNumRecord=(TextView)findViewById(R.id.paymentmethods_sumnum_record);
		SumNumPaymentamount=(TextView)findViewById(R.id.paymentmethods_sumnum_paymentamount);
		SumNumReceiptnumber     =(TextView)findViewById(R.id.paymentmethods_sumnum_receiptnumber);
		
		listview.setOnItemClickListener(this);
	}
	

	private  void init() {
		// Runs the first query on the main thread 400 ms later, once onCreate has looked up the
		// views.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the displayed text of the tapped row, so the dialog matches the list's formatting.
		TextView 
				  zdfkmx_lx = (TextView)view.findViewById(R.id.zdfkmx_lx);
				  String zdfkmx_lx_str =zdfkmx_lx.getText().toString();
				 
		  TextView  zdfkmx_fkfs =(TextView)view.findViewById(R.id.zdfkmx_fkfs);
				  String zdfkmx_fkfs_str =zdfkmx_fkfs.getText().toString();
				 
		  TextView  sl          =(TextView)view.findViewById(R.id.sl);
				   String sl_str=sl.getText().toString();
   
		  TextView je     =(TextView)view.findViewById(R.id.je);
				   String je_str=je.getText().toString();
				   
		  TextView  czy   =(TextView)view.findViewById(R.id.czy);
				   String czy_str=czy.getText().toString();
	 
		// Labels and values alternate in the array passed to LvItemListenerToDialog.show.
		LvItemListenerToDialog.show(context, new String[]{
				"收款类型",zdfkmx_lx_str,"收款方式",zdfkmx_fkfs_str,
				"收款笔数",sl_str,"收款金额",je_str,
				"收款人",czy_str
		});	
	
	}
	
/**
 * Whole numbers lose their fraction: 12.0 gives "12" and 12.5 gives "12.5"; a value too large for
 * long, where Math.round saturates, keeps its String.valueOf form.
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
					.PostGet("GetSkfshz_xy?" + HeadPF.GetHeadPF()+Child_time.getSETime());
			// A reply sent as message 2 carries the text under the key that case 2 reads back; the
			// else branch sends message 1 without data.
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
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
}
