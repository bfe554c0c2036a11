/*
 * Runs a member query for a time range and filter text and shows the rows in a nine-column list,
 * together with a row count and totals of three amount columns. onResume starts QueryThread on a
 * worker thread and puts up a progress dialog. The thread sends a GetHycztj_mr request with "0" as
 * its last field and hands the reply to handler, which parses the JSON status on the main thread,
 * rebuilds the list and totals, and dismisses the dialog. A row tap opens a dialog that pairs each
 * of the nine field labels with the text shown in that row.
 */
package com.galsanix.activity.Page1Child.MrJs.Huiyuanchongzhi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener   {
	
	private Activity context;
	/**
	 * Read from the EditText once at construction; null with the empty constructor, and a null
	 * value stops onResume from querying.
	 */
	private String Tj_info;
	View rootView;
	private ListView listview;
	/**
	 * StartTime and EndTime are the caller's views, read on each query; the four
	 * MemberquerySumRecord views show the count and the three totals.
	 */
	private TextView StartTime,EndTime,MemberquerySumRecord,MemberquerySumRecord0,MemberquerySumRecord1,MemberquerySumRecord2;
	private int SumRecord = 0;
	/**
	 * Sums of the hycz_ssje, hycz_czje and hycz_yhje columns, rebuilt from zero on each "true"
	 * reply.
	 */
	private double SumRecord0 = 0,SumRecord1 = 0,SumRecord2 = 0;
	private ProgressDialog progressDialog;
	StringBuffer sb;
	
	@SuppressLint("ValidFragment")
	public FrameOne(Activity con, TextView StartTime, TextView EndTime,EditText tj) {
		context = con;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.Tj_info = tj.getText().toString();

	}

	/**
	 * All fields stay null here, so no query is started from onResume.
	 */
	public FrameOne() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.mrjs_huiyuanchongzhi_fragment_one, container, false);

		findview();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The thread is started before the old dialog is dismissed and the new one is assigned;
		// handler dismisses whichever dialog progressDialog refers to when the reply arrives.
		if (Tj_info != null) {
			new QueryThread().start();
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			progressDialog = Dialog.showProgressDialog(context);
		}
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listview);
		MemberquerySumRecord = (TextView) rootView
				.findViewById(R.id.sumnum_record);
		MemberquerySumRecord0= (TextView) rootView
				.findViewById(R.id.sumnum_record0);
		MemberquerySumRecord1= (TextView) rootView
				.findViewById(R.id.sumnum_record1);
		MemberquerySumRecord2= (TextView) rootView
				.findViewById(R.id.sumnum_record2);		
		
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		// Nine ids in the same order as the nine labels below: TT[k] is paired with the k-th
		// label, e.g. TT[6], read from R.id.hycz_fkfs, is the seventh value.
		int[] to = { R.id.hycz_bh, R.id.hycz_xm, R.id.hycz_jb,
				R.id.hycz_ssje, R.id.hycz_czje, R.id.hycz_yhje,R.id.hycz_fkfs,
				R.id.hycz_date,R.id.hycz_name };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView)(view.findViewById(j))).getText().toString();
		}
		
		// Alternating label and value, 18 strings for 9 fields.
		LvItemListenerToDialog.show(context, new String[]{
				"会员编号",TT[0],
				"会员姓名",TT[1],
				"会员级别",TT[2],
				"实收金额",TT[3],
				"充值金额",TT[4],
				"优惠金额",TT[5],
				"付款方式",TT[6],
				"充值时间",TT[7],
				"收款人",TT[8]
		});
	}

	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when PostGet returned the error text or null; only the dialog is closed, and
			// the list and totals keep their previous values.
			case 1:
				MyToast.show(context, "网络错误", 1800);				
				if (progressDialog.isShowing() && progressDialog != null){
					progressDialog.dismiss();
				}					
				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				JSONObject tmptwo;
				try {
					tmptwo = new JSONObject(jscontwo);
					// "false" only shows an error toast; "full" empties the list and writes "0" to
					// all four summary views; "true" rebuilds them; any other status falls through
					// to the dismissal below.
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						if (progressDialog.isShowing() && progressDialog != null){
							progressDialog.dismiss();
						}						
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty ArrayAdapter removes the rows shown for any earlier query.
						listview
								.setAdapter(new ArrayAdapter(context, 0));
						if (progressDialog.isShowing() && progressDialog != null){
							progressDialog.dismiss();
						}						
						MemberquerySumRecord
						.setText("0");
						MemberquerySumRecord0
						.setText("0");
						MemberquerySumRecord1
						.setText("0");
						MemberquerySumRecord2
						.setText("0");													

					}else if (tmptwo.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						SumRecord = 0;
						SumRecord0 = 0;
						SumRecord1 = 0;
						SumRecord2 = 0;
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each Info element is taken as a JSON object; its fields are copied
							// into a map keyed like the row views.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hycz_bh", tmp3.getString("hycz_bh"));
							map.put("hycz_xm", tmp3.getString("hycz_xm"));
							map.put("hycz_jb", tmp3.getString("hycz_jb"));
							String t =  tmp3.getString("hycz_ssje");
							// Numeric text is summed and reformatted by doubleTrans2, so "50.0" is
							// shown as "50" and adds 50.0; other text is shown unchanged and adds
							// nothing.
							if(TextIsNum.isNumber(t)){
								double zdfkmx_fkje = Double.parseDouble(t);		
								SumRecord0 = SumRecord0 + zdfkmx_fkje;
								map.put("hycz_ssje", FrameOne.doubleTrans2(zdfkmx_fkje));		
							}else{
								map.put("hycz_ssje", t);
							}
							String t1 =  tmp3.getString("hycz_czje");
							// Same numeric handling for the second amount column, feeding
							// SumRecord1.
							if(TextIsNum.isNumber(t1)){
								double zdfkmx_fkje = Double.parseDouble(t1);		
								SumRecord1 = SumRecord1 + zdfkmx_fkje;
								map.put("hycz_czje", FrameOne.doubleTrans2(zdfkmx_fkje));		
							}else{
								map.put("hycz_czje", t1);
							}
							String t2 =  tmp3.getString("hycz_yhje");
							// Same numeric handling for the third amount column, feeding
							// SumRecord2.
							if(TextIsNum.isNumber(t2)){
								double zdfkmx_fkje = Double.parseDouble(t2);		
								SumRecord2 = SumRecord2 + zdfkmx_fkje;
								map.put("hycz_yhje", FrameOne.doubleTrans2(zdfkmx_fkje));		
							}else{
								map.put("hycz_yhje", t2);
							}
							map.put("hycz_fkfs", tmp3.getString("hycz_fkfs"));
							map.put("hycz_date", tmp3.getString("hycz_date"));
							map.put("hycz_name", tmp3.getString("hycz_name"));
							list.add(map);
							// Keeps the number of rows read, so the count shown below is SumRecord.
							// For 3 rows it ends at 3 and the count shows 3.
							SumRecord = i + 1;
						}
						// Each key fills the view at the same index in the id array, so the two
						// arrays must be kept in step.
						String[] from =  { "hycz_bh",  "hycz_xm", "hycz_jb","hycz_ssje", "hycz_czje",
								"hycz_yhje","hycz_fkfs", "hycz_date",  "hycz_name" };
						SimpleAdapter sim = new SimpleAdapter(
								context,
								list,
								R.layout.mrjs_huiyuanchongzhitongji_list_layout_one,
								from,
								new int[] { R.id.hycz_bh, R.id.hycz_xm, R.id.hycz_jb,R.id.hycz_ssje, R.id.hycz_czje,
										R.id.hycz_yhje, R.id.hycz_fkfs, R.id.hycz_date, R.id.hycz_name });
						if(list != null){
							listview.setAdapter(sim);
							// Totals are written with one fractional digit, for example 1200 as
							// "1200.0" and 8.46 as "8.5".
							DecimalFormat df = new DecimalFormat("######0.0");  
							MemberquerySumRecord
							.setText(""+SumRecord);
							MemberquerySumRecord0
							.setText(df.format(SumRecord0));
							MemberquerySumRecord1
							.setText(df.format(SumRecord1));
							MemberquerySumRecord2
							.setText(df.format(SumRecord2));							
						}
					}

					if (progressDialog.isShowing() && progressDialog != null){
						progressDialog.dismiss();
					}					
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}

				break;

			}
		}
	};
	
	/**
	 * Returns whole values without a fraction: for 7.0, Math.round(7.0) - 7.0 is 0, giving "7";
	 * for 7.25 the difference is -0.25, giving "7.25".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	
	/**
	 * Sends the request and passes the reply to the handler, which resets the three totals and the
	 * count before adding, so that repeated resumes do not add onto the previous results.
	 */
	class QueryThread extends Thread{
		/**
		 * A 200 ms pause comes before the request; an interrupt during it only prints the trace
		 * and the request still goes out.
		 */
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Fields follow the HeadPF text in the order start time, end time, filter and "0",
			// each ending with "&"; FrameFour sends "3" in that slot.
			StringBuffer sb = new StringBuffer();
			sb.append("GetHycztj_mr?");
			sb.append(HeadPF.GetHeadPF());
			// Line breaks in the displayed times become spaces before they are sent.
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(Tj_info);
			sb.append("&");
			sb.append("0");
			sb.append("&");

			String GetMembertwo = MySocket.PostGet(sb.toString());

			// The error text and null go to message 1; any other reply goes to message 3 under the
			// key "GetMembertwo".
			if (GetMembertwo == "NetWork Error" || GetMembertwo == null) {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes.setData(bun);
				handler.sendMessage(mes);
			}			
			
			super.run();
		}
	}

	
}
