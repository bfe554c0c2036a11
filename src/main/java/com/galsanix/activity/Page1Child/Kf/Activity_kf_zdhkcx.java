/*
 * Queries back-payment records for the start and end times on screen and lists them with a record
 * count and totals of the paid and discount amounts. onCreate finds the views and fills the times
 * and title from the launching Intent. After a delay it starts BackPaymentQueryThread and shows a
 * progress dialog, and the query button repeats this. The thread posts the reply to handler as
 * message 2, or message 1 on a network error. handler parses the JSON on the main thread, builds
 * one map per record for a SimpleAdapter, sums the amounts as it goes and writes the count and
 * totals below the list. Tapping a row shows its eight fields with labels.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_kf_zdhkcx extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Activity context;
	private RelativeLayout TheStatusBar;
	private SharedPreferences Shared;
	private Button Finishbtn,QuickTime,Querybtn;
	private TextView AcitvityTitle,StartTime,EndTime,SumNumRecord,SumNumBackmoney,SumNumPreferentialmoney;
	private ListView listview;
	/**
	 * Holds the dialog from the latest query start. Both init and the query button dismiss the
	 * previous one before replacing it, and every reply branch in handler dismisses it.
	 */
	private ProgressDialog pr;
	/**
	 * Here the count is reset and set only inside handler, on the main thread, together with the
	 * two money totals.
	 */
	private int SumRecord=0;
	/**
	 * These are running totals of paid and discount amounts. They are reset in handleMessage before
	 * each reply's rows are added to them row by row.
	 */
	private double SumBackmoney=0,SumPreferentialmoney=0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				// The key "Getmemberzdjl" must match the one BackPaymentQueryThread puts in the
				// bundle, or jscon is null and the catch below runs.
				String jscon=msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// zt picks the branch: "false" is a query error, "full" means no records, and
					// "true" carries the records in Info.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_kf_zdhkcx.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(Activity_kf_zdhkcx.this, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(Activity_kf_zdhkcx.this.context, 0));
						// Clearing the list and all three totals keeps the figures of an earlier
						// query from staying on screen.
						SumNumRecord.setText("0");SumNumBackmoney.setText("0");SumNumPreferentialmoney.setText("0");
						pr.dismiss();
					}else if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2=tmp.getJSONArray("Info");
						SumRecord=0;
						SumBackmoney=0;
						SumPreferentialmoney=0;
						List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
						for(int i=0;i<tmp2.length();i++){
							// This is the number of rows read so far, so 3 rows
							// show "3".
							SumRecord=i+1; //总数
							Map<String , Object> map=new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
							map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));
							map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
							String t=tmp3.getString("zdjl_ssje");
							// Only amounts that TextIsNum accepts are parsed, added to
							// SumBackmoney and shown through doubleTrans2, so "100" shows as "100"
							// and "99.5" as "99.5". Anything else is shown as received and left
							// out of the total.
							if(TextIsNum.isNumber(t)){
								double ssje=Double.parseDouble(t);
								SumBackmoney+=ssje;
								map.put("zdjl_ssje",doubleTrans2(ssje));
							}else{
								map.put("zdjl_ssje", t);
							}
							String t1=tmp3.getString("zdjl_Allyhje");
							// The discount amount follows the same rule: a numeric value is added
							// to SumPreferentialmoney and trimmed by doubleTrans2, and any other
							// text is shown unchanged and not summed.
							if(TextIsNum.isNumber(t1)){
								double allyhje=Double.parseDouble(t1);
								SumPreferentialmoney+=allyhje;
								map.put("zdjl_Allyhje", doubleTrans2(allyhje));
							}else{
								map.put("zdjl_Allyhje", t1);
							}
							map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
							map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
							map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
							list.add(map);
						}
						String[] from={"zdjl_zdh","zdjl_hybh","zdjl_hyxm","zdjl_ssje","zdjl_Allyhje","zdjl_czy","zdjl_ldsj","zdjl_jzbz"};
						// The eight keys in from and the eight view ids are matched by position,
						// so a new column needs a key and an id at the same index.
						SimpleAdapter simada = new SimpleAdapter(Activity_kf_zdhkcx.this,list,R.layout.activity_child_paymentsingleback_kf_list_layout,from,
								new int[]{R.id.zdjl_zdh,R.id.zdjl_hybh,R.id.zdjl_hyxm,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_czy,R.id.zdjl_ldsj,R.id.zdjl_jzbz});
						if(simada!=null){
							listview.setAdapter(simada);
							// The pattern keeps at least one integer digit and exactly two
							// decimals, so a total of 1234.5 shows "1234.50" and 0 shows "0.00".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
							SumNumBackmoney.setText(df.format(SumBackmoney));
							SumNumPreferentialmoney.setText(df.format(SumPreferentialmoney));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					// A parse error, including a missing key in any record, clears the list and
					// all three totals rather than leaving a partial result on screen.
					MyToast.show(Activity_kf_zdhkcx.this, "查询异常,请重试", 1800);
					listview.setAdapter(new ArrayAdapter(Activity_kf_zdhkcx.this.context, 0));
					SumNumRecord.setText("0");SumNumBackmoney.setText("0");SumNumPreferentialmoney.setText("0");
					pr.dismiss();
				}
				break;
			case 1:
				MyToast.show(Activity_kf_zdhkcx.this, "网络错误", 1800);
				pr.dismiss();
			}}};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentsingleback_kf);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
        context=this;
		// findview must run first, because init writes the Intent extras into the views that
		// findview looks up.
		findview();
		init();
	}	
	private void findview() {
		Shared= this.getSharedPreferences("changetheme",MODE_PRIVATE);
		TheStatusBar=(RelativeLayout)this.findViewById(R.id.paymentsingleback_thestatusbar);TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
        Finishbtn=(Button)findViewById(R.id.paymentsingleback_returnbtn);
        AcitvityTitle=(TextView)findViewById(R.id.paymentsingleback_title);
        StartTime=(TextView)findViewById(R.id.paymentsingleback_starttime);
	    EndTime=(TextView)findViewById(R.id.paymentsingleback_endtime);
	    QuickTime=(Button)findViewById(R.id.paymentsingleback_quicktime);
	    listview=(ListView)findViewById(R.id.paymentsingleback_listveiw);
	    Querybtn=(Button)findViewById(R.id.paymentsingleback_query);
	    SumNumRecord=(TextView)findViewById(R.id.paymentsingleback_sumnum_record);
	    SumNumBackmoney=(TextView)findViewById(R.id.paymentsingleback_sumnum_backmoney);
	    SumNumPreferentialmoney=(TextView)findViewById(R.id.paymentsingleback_sumnum_preferentialmoney);
	    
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
		// Runs on the main thread 400 ms after onCreate. It starts the first query, then replaces
		// any earlier progress dialog with a new one.
		handler.postDelayed(new Runnable(){
			public void run() {
				new BackPaymentQueryThread().start();
				if(pr!=null){pr.dismiss();}
				pr=Dialog.showProgressDialog(context);
			}}, 400);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.paymentsingleback_returnbtn:
			finish();
			break;
		case R.id.paymentsingleback_query:
			// A new thread starts for each press, and the dialog shown here is the one the next
			// handled reply dismisses.
			new BackPaymentQueryThread().start();
			if(pr!=null){pr.dismiss();}
			pr=Dialog.showProgressDialog(context);
			break;
		case R.id.paymentsingleback_starttime:
			HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.paymentsingleback_endtime:
			HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.paymentsingleback_quicktime:
			HeadTime.QuickTimeDialog(this, StartTime, EndTime);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the eight TextViews of the tapped row in adapter order. Tt is sized from to, so
		// both arrays stay the same length.
		int[] to = {R.id.zdjl_zdh,R.id.zdjl_hybh,R.id.zdjl_hyxm,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_czy,R.id.zdjl_ldsj,R.id.zdjl_jzbz};
		String Tt[] = new String[to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			String tw=((TextView)(view.findViewById(j))).getText().toString();
			Tt[i]=tw;
		}
		// Labels and values alternate, giving a sixteen-element array for the detail dialog.
		LvItemListenerToDialog.show(context,new String[]{"回款单号",Tt[0],"客户编号",Tt[1],"客户名称",Tt[2],"回款金额",Tt[3],"优惠金额",Tt[4],"收银员",Tt[5],"回款时间",Tt[6],"回款说明",Tt[7]});
	}
	/**
	 * This thread runs one back-payment query for the current start and end times. The handler
	 * clears the count and both totals before summing the reply, so the sums cover only this query.
	 */
	class BackPaymentQueryThread extends Thread{
		public void run() {
			// Waits 200 ms, then sends the query name, the HeadPF prefix and the start and end
			// times joined by "&". Line breaks in the times are turned into spaces.
			try {sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
			String GetMemberZdjl=MySocket.PostGet("GetGzdhkcx_kf?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " "));
			// A reply is passed on as message 2 with its text in the bundle. Otherwise message 1
			// tells handler to show the network error toast.
			if(GetMemberZdjl!="NetWork Error"&&GetMemberZdjl!=null){
				Message mes = handler.obtainMessage();
				mes.what=2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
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
	    // Math.round yields a long, so the difference is zero only for whole values. 250.0 becomes
	    // "250" and 250.75 stays "250.75".
	    if(Math.round(num)-num==0){
	    	return String.valueOf((long)num);
	    }
	    return String.valueOf(num);
	}
}
