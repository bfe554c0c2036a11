/*
 * Shows a list of records fetched for a start–end time range, with a row count and two money
 * totals. onCreate wires the views and reads the start time, end time and title from the Intent.
 * After 400 ms, and again on each query tap, a th1 thread sends the request through MySocket and
 * hands the result to the handler. The handler reads the JSON by its zt field, builds one adapter
 * row per Info entry, and sums the ssje and Allyhje amounts into the shared total fields before
 * closing the progress dialog held in pr. Tapping a row copies its eight cells into a labelled
 * detail dialog.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_tyg_zdhkcx extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private RelativeLayout TheStatusBar;
	private Button Querybtn;//查询
	private Button QuickTime;//快速选择时间
	private ListView listview;
	private TextView StartTime;
	private TextView EndTime;
	private TextView AcitvityTitle;
	private Button Finishbtn;
	private SharedPreferences Shared;
	
	private TextView SumNumRecord;//总条数
	private TextView SumNumBackmoney;//总回款金额
	private TextView SumNumPreferentialmoney;//总优惠金额
	
	/**
	 * Totals from the latest successful reply; only the handler writes them, and it shows them in
	 * the three sum views.
	 */
	private int SumRecord=0;
	private double SumBackmoney=0;
	private double SumPreferentialmoney=0;
	
	private Activity context;
	/**
	 * Progress dialog shown while a query runs. Starting a query closes any dialog still open, and
	 * every handler outcome except an unknown zt closes it.
	 */
	private ProgressDialog pr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_paymentsingleback_tyg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();
		init();
	}
	private void findview(){
		Shared=getSharedPreferences("changetheme", 0);
		TheStatusBar=(RelativeLayout) findViewById(R.id.paymentsingleback_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button) findViewById(R.id.paymentsingleback_returnbtn);
		AcitvityTitle=(TextView) findViewById(R.id.paymentsingleback_title);
		StartTime=(TextView) findViewById(R.id.paymentsingleback_starttime);
		EndTime=(TextView) findViewById(R.id.paymentsingleback_endtime);
		QuickTime=(Button) findViewById(R.id.paymentsingleback_quicktime);
		listview=(ListView) findViewById(R.id.paymentsingleback_listveiw);
		Querybtn=(Button) findViewById(R.id.paymentsingleback_query);
		SumNumRecord=(TextView) findViewById(R.id.paymentsingleback_sumnum_record);
		SumNumBackmoney=(TextView) findViewById(R.id.paymentsingleback_sumnum_backmoney);
		SumNumPreferentialmoney=(TextView) findViewById(R.id.paymentsingleback_sumnum_preferentialmoney);
		
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		// The activity itself listens to all five clickable views and to row taps, so onClick
		// tells them apart by view id.
		listview.setOnItemClickListener(this);
	}
	private void init(){
		Intent it=getIntent();
		// These extras only seed the time fields: th1 reads the range back from the TextViews when
		// it sends, so later edits through the time dialogs are what get queried.
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		
		// The first query runs 400 ms later through the handler. The thread is started first, and
		// any earlier dialog is closed before the new one opens.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				new th1().start();
				if(pr!=null){pr.dismiss();}
				pr=Dialog.showProgressDialog(context);
				
			}
		}, 400);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentsingleback_returnbtn:
			finish();
			break;
		// Same steps as the automatic query in init: a new th1 for each tap, with the previous
		// progress dialog closed before a new one opens.
		case R.id.paymentsingleback_query:
			new th1().start();
			if(pr!=null){pr.dismiss();}
			pr=Dialog.showProgressDialog(context);
			break;
		case R.id.paymentsingleback_starttime:
			HeadTime.ShowStartAialog(Activity_tyg_zdhkcx.this, StartTime);
			break;
		case R.id.paymentsingleback_endtime:
			HeadTime.ShowEndAialog(Activity_tyg_zdhkcx.this, EndTime);
			break;
		case R.id.paymentsingleback_quicktime:
			HeadTime.QuickTimeDialog(Activity_tyg_zdhkcx.this, StartTime, EndTime);
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://网络错误
				MyToast.show(Activity_tyg_zdhkcx.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2://Postgetmemberzdjl
				String jscon=msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					
					// zt picks the outcome: false is a failed query, full is an empty result, and
					// true carries rows in Info. Any other value leaves the list and the totals on
					// screen unchanged.
					if(tmp.getString("zt").toString().equals("false")){
						MyToast.show(Activity_tyg_zdhkcx.this, "查询异常,请重试", 1800);
						pr.dismiss();
						return;
					}
					
					if(tmp.getString("zt").toString().equals("full")){
						MyToast.show(Activity_tyg_zdhkcx.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items empties the list, so rows from a previous
						// query do not stay next to zero totals.
						listview.setAdapter(new ArrayAdapter<String>(context,0));
						SumNumRecord.setText("0");
						SumNumBackmoney.setText("0");
						SumNumPreferentialmoney.setText("0");
						pr.dismiss();
						return;
					}
					
					if(tmp.getString("zt").toString().equals("true")){
						JSONArray tmp2=tmp.getJSONArray("Info");
						// The totals are cleared here, before this reply's rows are summed, so
						// results do not add to the previous query's totals.
						SumRecord=0;
						SumBackmoney=0;
						SumPreferentialmoney=0;
						ArrayList<Map<String, Object>> list=new ArrayList<Map<String,Object>>();//数组列表
						for(int i=0;i<tmp2.length();i++){
							// Keeps the number of rows read so far, so 3 rows leave 3 here
							// and show 3.
							SumRecord=i+1;
							Map<String, Object> map=new HashMap<String, Object>();
							
							JSONObject tmp3=(JSONObject)tmp2.opt(i);
								map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
								map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));
								map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
								// An amount that TextIsNum accepts is parsed, summed and shown
								// through doubleTrans2. Any other text is shown as it is and left
								// out of the totals.
								String t=tmp3.getString("zdjl_ssje");
								if(TextIsNum.isNumber(t)){
									double ssje=Double.parseDouble(t);
									// These totals keep adding up across rows and are only
									// reset above, before this reply's rows.
									SumBackmoney+=ssje;
									map.put("zdjl_ssje", doubleTrans2(ssje));
								}else{
									map.put("zdjl_ssje", t);
								}
								String t1=tmp3.getString("zdjl_Allyhje");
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
						// from and the id array are paired by position, so each key fills the view
						// at the same index; onItemClick reads the views back in this same order.
						String[] from={"zdjl_zdh","zdjl_hybh","zdjl_hyxm","zdjl_ssje","zdjl_Allyhje","zdjl_czy","zdjl_ldsj","zdjl_jzbz"};
						SimpleAdapter simada=new SimpleAdapter(Activity_tyg_zdhkcx.this, list, R.layout.activity_child_paymentsingleback_tyg_list_layout, from, new int[]{
								R.id.zdjl_zdh,R.id.zdjl_hybh,R.id.zdjl_hyxm,R.id.zdjl_ssje,R.id.zdjl_Allyhje,R.id.zdjl_czy,R.id.zdjl_ldsj,R.id.zdjl_jzbz});
						
						if(simada!=null){
							listview.setAdapter(simada);
							// The pattern always gives two decimals and at least one integer
							// digit, so a total of 162.5 shows as 162.50 and 0 as 0.00.
							DecimalFormat df=new DecimalFormat("######0.00");
							SumNumRecord.setText(""+SumRecord);
							SumNumBackmoney.setText(df.format(SumBackmoney));
							SumNumPreferentialmoney.setText(df.format(SumPreferentialmoney));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_tyg_zdhkcx.this, "查询异常,请重试", 1800);
					pr.dismiss();
					
				}
			default:
				break;
			}
		}
	};
	/**
	 * The handler clears the running totals before each reply's rows, so results do not add to
	 * the previous query's totals.
	 */
	class th1 extends Thread{
		/**
		 * Runs the query off the main thread. After a 200 ms pause it builds the request from the
		 * two time fields and posts either what 2 with the reply or what 1.
		 */
		@Override
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request text is GetGzdhkcx_tyg? followed by HeadPF.GetHeadPF(), the start time,
			// & and the end time. Line breaks in the shown times become spaces.
			String GetMemberZdjl=MySocket.PostGet("GetGzdhkcx_tyg?"+HeadPF.GetHeadPF()
					+StartTime.getText().toString().replace("\n", " ")+"&"
					+EndTime.getText().toString().replace("\n", " "));
			
			// A result that passes both checks goes as what 2 in a Bundle; otherwise what 1 makes
			// the handler show the network error toast.
			if(GetMemberZdjl!="NetWork Error" && GetMemberZdjl!=null){
				Message mes=handler.obtainMessage();
				mes.what=2;
				Bundle bun=new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}else{
				Message mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The eight ids follow the adapter's order, so Tt[0] to Tt[7] line up with the labels
		// below. Each value is the text the row shows, such as an amount already passed through
		// doubleTrans2.
		int[] to={
				R.id.zdjl_zdh, 
				R.id.zdjl_hybh,
				R.id.zdjl_hyxm,
				R.id.zdjl_ssje, 
				R.id.zdjl_Allyhje, 
				R.id.zdjl_czy,
				R.id.zdjl_ldsj,
				R.id.zdjl_jzbz
				};
		String[] Tt=new String[to.length]; 
		for (int i = 0; i < to.length; i++) {
			int j=to[i];
			TextView t=(TextView) view.findViewById(j);
			String tw=t.getText().toString();
			Tt[i]=tw;
		}
		// The array alternates a label and the matching cell text.
		LvItemListenerToDialog.show(context, new String[]{
				"回款单号",	Tt[0],
				"会员卡号",	Tt[1],
				"会员姓名",	Tt[2],
				"回款金额",	Tt[3],
				"优惠金额", Tt[4],
				"收银员",	Tt[5],
				"回款时间",	Tt[6],
				"回款说明",	Tt[7],
		});
	}
	/**
	 * Drops the decimal part only for whole numbers. 150.0 gives 150 because Math.round(150.0)
	 * minus 150.0 is 0, while 12.5 gives 12.5 because 13 minus 12.5 is 0.5.
	 */
	public static String doubleTrans2(double num) {
	    if (Math.round(num)-num == 0) {
	        return String.valueOf((long)num);
	    }
	    return String.valueOf(num);
	}
}
