/*
 * Fetches payment rows for a date range and shows them in a list with totals; each row has type,
 * method, count, amount and operator. onCreate binds the views and copies the start, end and title
 * extras from the Intent, then after a short delay starts a th1 thread. That thread posts the
 * request through MySocket.PostGet and passes the reply to handler as message 1 or 2. The handler
 * parses the JSON on the main thread, fills a SimpleAdapter and writes the totals. The Query
 * button repeats the fetch, and the time fields open HeadTime pickers. The three Sum fields and
 * the progress dialog pr are shared by onClick, init and the handler.
 */
package com.galsanix.activity.Page1Child.Ktv;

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

/**
 * Serves as its own click and list-item listener; the Sum fields are running totals rebuilt from
 * each server reply.
 */
public class Activity_ktv_skfshz extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private Activity context;
    private ProgressDialog pr;
    private SharedPreferences Shared;//读取存储的当前皮肤设置		
	private Button Finishbtn,Querybtn,QuickTime;//返回,查询,快速搜索
	private ListView listview;
	private TextView AcitvityTitle, StartTime, EndTime, SumNumRecord, SumNumReceiptnumber, SumNumPaymentamount;
    private RelativeLayout TheStatusBar;
    private int SumRecord=0;
    private double SumReceiptnumber=0.00;
    private double SumPaymentamount=0.00;
    @SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		 	@Override
            public void handleMessage(Message msg) {
            switch (msg.what){
            case 1:MyToast.show(Activity_ktv_skfshz.this, "网络错误", 1800);pr.dismiss();break;
            case 2:
            	String jscon=msg.getData().getString("Getmemberzdjl");
            	try {
            		JSONObject tmp=new JSONObject(jscon.toString());
            		// The reply's zt field picks the branch: "false" shows an error, "full" clears
            		// the list and sets every total to "0", "true" carries rows in Info; any other
            		// value matches no branch.
            		if(tmp.getString("zt").toString().equals("false")){MyToast.show(Activity_ktv_skfshz.this, "查询异常,请重试", 1800);pr.dismiss();}
    				else if(tmp.getString("zt").toString().equals("full")){MyToast.show(Activity_ktv_skfshz.this, "未查询到数据！", 1800);listview.setAdapter(new ArrayAdapter<String>(context, 0));SumNumRecord.setText("0");SumNumPaymentamount.setText("0");SumNumReceiptnumber.setText("0");pr.dismiss();}
                    else if(tmp.getString("zt").toString().equals("true")){
                    	JSONArray tmp2 = tmp.getJSONArray("Info");
                    	SumRecord=0;
                    	SumPaymentamount=0.00;
                    	SumReceiptnumber=0.00;
            			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject)tmp2.opt(i);
							map.put("zdfkmx_lx", tmp3.getString("zdfkmx_lx"));
							map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
							String t=tmp3.getString("sl");
							// Only numeric counts are added to the total and reformatted; other
							// text is shown unchanged and left out of the sum, so "4.0" adds 4 and
							// displays "4".
							if(TextIsNum.isNumber(t)){
								double sl=Double.parseDouble(t);
								SumReceiptnumber+=sl;
								map.put("sl", doubleTrans2(sl));
							}
							else
								map.put("sl", t);
							String t1=tmp3.getString("je");
							// Amounts follow the same rule, e.g. "12.5" adds 12.5 to the amount
							// total and shows "12.5".
							if(TextIsNum.isNumber(t1)){
								double je=Double.parseDouble(t1);
								SumPaymentamount+=je;
								map.put("je", doubleTrans2(je));
							}else
								map.put("je", t1);
							map.put("czy", tmp3.getString("czy"));
                            list.add(map);
                            // Holds the number of rows read so far, which is the record total
                            // shown; three rows leave 3 here and display 3.
                            SumRecord=i+1;
                        }
                        // 填充数据适配器
                        String[] from = { "zdfkmx_lx", "zdfkmx_fkfs", "sl","je","czy"};
                        // The from keys and the view IDs pair by position, so each map value lands
                        // in the matching TextView of list_layout_cy_skfs.
                        SimpleAdapter simada = new SimpleAdapter(Activity_ktv_skfshz.this, list,
                                R.layout.list_layout_cy_skfs, from, new int[] { R.id.zdfkmx_lx, R.id.zdfkmx_fkfs, R.id.sl, R.id.je, R.id.czy});
                        if (simada!= null) {
                        	listview.setAdapter(simada);
                        	// Amount totals keep two decimals, so 12.5 shows "12.50"; the count
                        	// total goes through String.valueOf instead, so counts of 2 and 3 show
                        	// "5.0".
                        	DecimalFormat df = new DecimalFormat("######0.00");
                        	SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());
                        	SumNumPaymentamount.setText(df.format(SumPaymentamount));
                        	SumNumReceiptnumber.setText(new StringBuilder(String.valueOf(SumReceiptnumber)).toString());
                        }
                        pr.dismiss();}
            	}catch (Exception e1) {
            		MyToast.show(Activity_ktv_skfshz.this, "查询异常,请重试", 1800);
            		pr.dismiss();
        		}
                break;
            }
            }};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_paymentmethods_ktv);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        context=this;
        // Views must be bound before init, which writes the Intent values into them.
        findview();
        init();
    }
    private void findview(){
    	// Mode 0 is private storage; the stored theme chooses the status bar background.
    	Shared=getSharedPreferences("changetheme", 0);
    	TheStatusBar=(RelativeLayout)findViewById(R.id.paymentmethods_thestatusbar);
    	TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
    	Finishbtn=(Button)findViewById(R.id.paymentmethods_returnbtn);
    	AcitvityTitle=(TextView)findViewById(R.id.paymentmethods_title);
    	StartTime=(TextView)findViewById(R.id.paymentmethods_starttime);
    	EndTime=(TextView)findViewById(R.id.paymentmethods_endtime);
    	QuickTime=(Button)findViewById(R.id.paymentmethods_quicktime);
    	listview=(ListView)findViewById(R.id.paymentmethods_listveiw);
    	Querybtn=(Button)findViewById(R.id.paymentmethods_query);
    	SumNumRecord=(TextView)findViewById(R.id.paymentmethods_sumnum_record);
    	SumNumPaymentamount=(TextView)findViewById(R.id.paymentmethods_sumnum_paymentamount);
    	SumNumReceiptnumber=(TextView)findViewById(R.id.paymentmethods_sumnum_receiptnumber);
    	Finishbtn.setOnClickListener(this);
    	StartTime.setOnClickListener(this);
    	EndTime.setOnClickListener(this);
    	QuickTime.setOnClickListener(this);
    	Querybtn.setOnClickListener(this);
    	listview.setOnItemClickListener(this);
    }
    private void init(){
    	// The time text set here is what th1 later reads, so the first fetch uses the range the
    	// caller passed in.
    	Intent it = getIntent();
    	String starttime = it.getStringExtra("starttime");
    	String endtime = it.getStringExtra("endtime");
    	String title = it.getStringExtra("title");
    	StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		// The first fetch starts 400 ms after creation; an earlier progress dialog is dismissed
		// before a new one is shown, so only one stays open.
		handler.postDelayed(new Runnable(){
    		@Override
    	    public void run() {	  
    		new th1().start();
    		if(pr!=null) pr.dismiss();
    		pr=Dialog.showProgressDialog(context);
    		}},400);
    }
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentmethods_returnbtn:finish();break;
		case R.id.paymentmethods_query:
			// Totals are zeroed here and again in the handler before each reply is summed, so a new
			// query never adds onto the previous result.
			SumRecord=0;
	    	SumPaymentamount=0.00;
	    	SumReceiptnumber=0.00;
		// Same fetch-then-dialog sequence as the delayed start in init.
		new th1().start();
		if(pr!=null) pr.dismiss();
		pr=Dialog.showProgressDialog(context);
		break;
		// The pickers write into the time fields, which the next query reads.
		case R.id.paymentmethods_starttime:HeadTime.ShowStartAialog(Activity_ktv_skfshz.this,StartTime);break;
		case R.id.paymentmethods_endtime:HeadTime.ShowEndAialog(Activity_ktv_skfshz.this,EndTime);break;
		case R.id.paymentmethods_quicktime:HeadTime.QuickTimeDialog(Activity_ktv_skfshz.this,StartTime,EndTime);break;
		default:break;
		}
	}
	/**
	 * Makes the network call off the main thread and hands the result back through handler; it
	 * reads the time fields but never changes the list.
	 */
	class th1 extends Thread{
		@Override
		public void run() {
			try {
				// Short pause before the request; an interrupt is only logged and the request
				// still goes out.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String GetMemberZdjl;
			// Newlines in the time fields become spaces; the request path is the HeadPF prefix
			// followed by the start and end text joined with "&".
			GetMemberZdjl=MySocket.PostGet("GetSkfshz_ktv?"+HeadPF.GetHeadPF()+StartTime.getText().toString().replace("\n", " ")+"&"+EndTime.getText().toString().replace("\n", " "));
			// The "NetWork Error" text or null becomes message 1; any other reply, even one that
			// is not JSON, goes to message 2 for parsing.
			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl==null) {
				Message mes=handler.obtainMessage();
				mes.what=1;
				handler.sendMessage(mes);
			}else{
				Message mes=handler.obtainMessage();
				mes.what=2;
				Bundle bun=new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
		}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // Uses the same view IDs as the adapter, so TT[0] to TT[4] hold type, method, count,
		    // amount and operator, each paired with its label for the dialog.
		    int[] to = new int[]{R.id.zdfkmx_lx, R.id.zdfkmx_fkfs, R.id.sl, R.id.je, R.id.czy};
		    String[] TT=new String[to.length];
		    for(int i=0;i<to.length;i++){
		    	TT[i]=((TextView)view.findViewById(to[i])).getText().toString();
		    }
		    LvItemListenerToDialog.show(context,new String[]{"收款类型", TT[0], "收款方式", TT[1], "收款笔数", TT[2], "收款金额", TT[3], "收款人", TT[4]});
		}
	/**
	 * Whole values drop the fraction: 12.0 rounds to 12, the difference is 0, and "12" is
	 * returned; 12.5 rounds to 13, so "12.5" is returned.
	 */
	public static String doubleTrans2(double num) {
		  if(Math.round(num)-num==0){
		   return String.valueOf((long)num);
		  }
		  return String.valueOf(num);
	}
}
