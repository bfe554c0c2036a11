/*
 * Fetches a per-item sales report from the server on a background thread and shows it as a list
 * with summed totals below it. onCreate sets up the title bar, date range and views, then init
 * schedules the first fetch, and the title's right button repeats it. SpxstjFetchThread posts the
 * raw reply to handler, which runs on the main thread, parses the JSON, rebuilds the list adapter
 * and writes the totals. The running sums are fields that handler resets for every reply. Each
 * fetch replaces progressDialog, and handler closes it when the reply is handled.
 */
package com.galsanix.activity.Page1Child.Cy;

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
 * 菜品销售统计
 */
public class Activity_spxstj extends SwipeBackActivity implements AdapterView.OnItemClickListener{

    private ListView listview;
    private TextView 
    			SumNumRecord,			//记录总数
    			SumNumThesalesamount,  //销售总数量 
    			SumNumSalesamount,     //销售总金额
    			SumNumDiscountamount,  //优惠总金额
    			SumNumAfterdiscountamount; //惠后总金额
    private ProgressDialog progressDialog;          //进度条弹窗
    /**
     * Row count and the four sums below are rebuilt from zero for each reply; only values that
     * pass TextIsNum.isNumber add to a sum.
     */
    private int SumRecord=0;
    private double 
    			SumThesalesamount = 0,
    			SumSalesamount = 0,
    			SumDiscountamount = 0,
    			SumAfterdiscountamount = 0;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update the
     * views; what 1 is a failed request, and what 2 carries the reply text under the key
     * "Getmemberzdjl".
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	
				MyToast.show(Activity_spxstj.this, "网络错误", 1800);
				progressDialog.dismiss();
				break;
			case 2:	         
				String jscon=msg.getData().getString("Getmemberzdjl");  //获取值
				// Resetting here keeps a second query from adding onto the totals of the first.
				SumRecord=0;
				SumThesalesamount = 0;
				SumSalesamount = 0;
				SumDiscountamount = 0;
				SumAfterdiscountamount = 0;
				try {
					// A null reply or a missing key throws inside this block and falls to the
					// catch below, which shows the error toast and closes the dialog.
					JSONObject tmp=new JSONObject(jscon.toString());
					// zt picks the outcome: "false" is a failed query, "full" means no rows, and
					// "true" carries rows in Info; any other value changes nothing on screen.
					if(tmp.getString("zt").toString().equals("false")){				
						MyToast.show(Activity_spxstj.this, "查询异常,请重试", 1800);
						progressDialog.dismiss();
					}else{
						if (tmp.getString("zt").toString().equals("full")) {
							MyToast.show(Activity_spxstj.this, "未查询到数据！", 1800);
							// An ArrayAdapter with no items clears rows left from an earlier
							// query.
							listview.setAdapter(new ArrayAdapter<String>(context, 0));
							SumNumRecord.setText("0");   
							SumNumThesalesamount.setText("0");   
							SumNumSalesamount.setText("0");  
							SumNumDiscountamount.setText("0");  
							SumNumAfterdiscountamount.setText("0");  
							progressDialog.dismiss();
						}
						else if(tmp.getString("zt").toString().equals("true"))
						{
							JSONArray tmp2 = tmp.getJSONArray("Info");
							ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < tmp2.length(); i++) {
								Map<String, Object> map=new HashMap<String, Object>();
								JSONObject tmp3 = (JSONObject) tmp2.opt(i);
				                map.put("xh", tmp3.getString("xh"));
				                map.put("xmmc", tmp3.getString("xmmc"));
				                map.put("dj",tmp3.getString("dj"));
				                // Non-numeric text is shown as received and left out of the sums;
				                // "3.0" adds 3 to the quantity total and is shown as "3" through
				                // doubleTrans2.
				                String t = tmp3.getString("sl");
				                if(TextIsNum.isNumber(t)){
				                	double sl=Double.parseDouble(t);
				                	SumThesalesamount +=sl;
					                map.put("sl",doubleTrans2(sl));
				                }
				                else{
				                	map.put("sl",t);
				                }
				                t = tmp3.getString("xfje");
				                if(TextIsNum.isNumber(t)){
				                	double xfje=Double.parseDouble(t);
				                	SumSalesamount +=xfje;
					                map.put("xfje",doubleTrans2(xfje));
				                }
				                else{
				                	map.put("xfje",t);
				                }
				                t = tmp3.getString("yhje");
				                if(TextIsNum.isNumber(t)){
				                	double yhje=Double.parseDouble(t);
				                    SumDiscountamount +=yhje;
					                map.put("yhje",doubleTrans2(yhje));
				                }
				                else{
				                	map.put("yhje",t);
				                }
				                t = tmp3.getString("hhje");
				                if(TextIsNum.isNumber(t)){
				                	double hhje=Double.parseDouble(t);
				                    SumAfterdiscountamount += hhje;
					                map.put("hhje",doubleTrans2(hhje));
				                }
				                else{
				                	map.put("hhje",t);
				                }
				                list.add(map);	
				                // Holds the number of rows read so far, which is the count shown. For
				                // example, three rows leave 3 and show a count of 3.
				                SumRecord = i + 1;
							}
							// These keys must stay in the same order as the view ids in the next
							// array and the ids read back in onItemClick.
							String[] from = new String[]{"xh","xmmc","dj","sl","xfje","yhje","hhje"};
			                SimpleAdapter simada=new SimpleAdapter(Activity_spxstj.this,list,R.layout.list_layout_cy_spxstj,
			                		from, new int[]{R.id.xh,R.id.xmmc,R.id.dj,R.id.sl,R.id.xfje,R.id.yhje,R.id.hhje});
			                if(simada!=null){
			                	listview.setAdapter(simada);
			        			// Money totals always get two decimals, e.g. 12.5 shows as "12.50"
			        			// and 7 as "7.00"; the quantity total skips this format, so a sum
			        			// of 3 shows as "3.0".
			        			DecimalFormat df=new DecimalFormat("######0.00");
			        			SumNumRecord.setText(SumRecord + "");   
			        			SumNumThesalesamount.setText(SumThesalesamount+"");   
			        			SumNumSalesamount.setText(df.format(SumSalesamount));   
			        			SumNumDiscountamount.setText(df.format(SumDiscountamount));   
			        			SumNumAfterdiscountamount.setText(df.format(SumAfterdiscountamount));   
			                }
			                progressDialog.dismiss();//停止loading动画
						}
					} 
				} catch (Exception e) {
					MyToast.show(Activity_spxstj.this, "查询异常,请重试", 1800);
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
        setContentView(R.layout.activity_child_cy_spxstj);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        InitTitle();
        findview();
        init();
    }

	 
	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {  
				// Starting the thread before the dialog is assigned still works: the reply is
				// handled on the main thread, which cannot run handleMessage until this method
				// returns. Any dialog still open is closed first so the field holds only the
				// newest one.
				new SpxstjFetchThread().start();
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog=Dialog.showProgressDialog(context);//显示loading动画
			}
		});
	}
	 
	private void findview() {
        listview=(ListView)findViewById(R.id.commoditysales_listveiw); 
        SumNumRecord=(TextView)findViewById(R.id.commoditysales_sumnum_record); 
        SumNumThesalesamount=(TextView)findViewById(R.id.commoditysales_sumnum_thesalesamount); 
        SumNumSalesamount=(TextView)findViewById(R.id.commoditysales_sumnum_salesamount); 
        SumNumDiscountamount=(TextView)findViewById(R.id.commoditysales_sumnum_discountamount); 
        SumNumAfterdiscountamount=(TextView)findViewById(R.id.commoditysales_sumnum_afterdiscountamount); 
        listview.setOnItemClickListener(this);//行的点击事件       
	}	
	 
    private void init() { 
		// The first fetch starts 400 ms after onCreate, and because the runnable runs on the main
		// thread the dialog is created there.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new SpxstjFetchThread().start();
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog=Dialog.showProgressDialog(context);//显示loading动画
			}
		},400);
    }

    /**
     * Does the blocking network call off the main thread and reports back only through handler
     * messages, never touching views itself.
     */
    class SpxstjFetchThread extends Thread {
        @Override
        public void run() {
            // The request is the endpoint name followed by the text of HeadPF.GetHeadPF() and
            // Child_time.getSETime(); InitTitle calls Child_time.init before any fetch can start.
            String GetMemberZdjl=MySocket.PostGet("GetSpxstjph?"+HeadPF.GetHeadPF()+Child_time.getSETime());

            if(GetMemberZdjl != "NetWork Error" &&	//检查网络是否通畅
               GetMemberZdjl != null)                 		//检查网络是否通畅
            {
                Message mes=handler.obtainMessage(); 	
                mes.what = 2;															
                Bundle bun=new Bundle();
                bun.putString("Getmemberzdjl", GetMemberZdjl);
                mes.setData(bun);
                handler.sendMessage(mes);
            }   
            else                               			//检查网络是否通畅
            {
            	// A failed request sends what 1, which shows the network toast and closes the
            	// dialog.
            	Message mes=handler.obtainMessage();
        		mes.what = 1;
        		handler.sendMessage(mes);
            }
            super.run();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Reads the clicked row's text views in adapter-key order, then passes alternating label
        // and value strings, so TT[0] pairs with the first label.
        int[] to = new int[] { R.id.xh, R.id.xmmc, R.id.dj, R.id.sl, R.id.xfje, R.id. yhje, R.id.hhje }  ;
        String[] TT = new String[to.length];
        int j;
        for (int i = 0; i < to.length; i++) { 
        	j = (int) to[i];
            TT[i] = ((TextView) view.findViewById(j)).getText().toString();
        }
        LvItemListenerToDialog.show(this,new String[]{"排名", TT[0], "项目名称",TT[1], "单价", TT[2],
        											   "销售数量", TT[3], "销售金额", TT[4], "优惠金额", TT[5], "惠后金额", TT[6]});
	}
	/**
	 * Math.round returns a long that, minus num, is zero only for a whole number; 3.0 then becomes
	 * "3" through the long cast, while 2.5 stays "2.5".
	 */
	public static String doubleTrans2(double num) {   
	    if (Math.round(num) - num == 0) {   //如果num为整数，直接返回整数
	        return String.valueOf((long) num);   
	    }   
	    return String.valueOf(num);   //否则，返回实际数据
	} 
}
