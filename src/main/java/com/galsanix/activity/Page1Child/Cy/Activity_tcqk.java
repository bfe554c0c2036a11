/*
 * Fetches a list of records, each with bill number, table, item, price, quantity, operator, reason
 * and time, on a background thread and shows them with a row count and a summed quantity. onCreate
 * sets up the title bar, date range and views, then init schedules the first fetch, and the
 * title's right button repeats it. TcqkFetchThread posts the raw reply to handler on the main
 * thread, which parses the JSON, rebuilds the adapter and writes both totals.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退菜情况
 */
public class Activity_tcqk extends SwipeBackActivity implements AdapterView.OnItemClickListener{

    private ListView listview;
    private TextView 
    			SumNumRecord,			//记录总数
    			SumNumThesalesamount;  //销售总数量 
    private ProgressDialog progressDialog;          //进度条弹窗
    /**
     * Both totals are reset for each reply; SumThesalesamount grows only from quantities that pass
     * TextIsNum.isNumber.
     */
    private int SumRecord=0;
    private double SumThesalesamount = 0;
    /**
     * Runs on the main thread because the activity creates it there; what 1 is a failed request,
     * and what 2 carries the reply under "Getmemberzdjl".
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	
				MyToast.show(Activity_tcqk.this, "网络错误", 1800);
				progressDialog.dismiss();
				break;
			case 2:	         
				String jscon=msg.getData().getString("Getmemberzdjl");  //获取值
				// Clearing first stops a repeated query from adding onto the previous totals.
				SumRecord=0;
				SumThesalesamount = 0;
				try {
					JSONObject tmp=new JSONObject(jscon.toString());
					// "false" means a failed query, "full" no rows, and "true" rows in Info; other
					// values change nothing, and a null reply or missing key is handled by the
					// catch below.
					if(tmp.getString("zt").toString().equals("false")){				
						MyToast.show(Activity_tcqk.this, "查询异常,请重试", 1800);
						progressDialog.dismiss();
					}else{
						if (tmp.getString("zt").toString().equals("full")) {
							MyToast.show(Activity_tcqk.this, "未查询到数据！", 1800);
							// An empty ArrayAdapter removes rows left from an earlier query.
							listview.setAdapter(new ArrayAdapter<String>(context, 0));
							SumNumRecord.setText("0");   
							SumNumThesalesamount.setText("0");   
							progressDialog.dismiss();
						}
						else if(tmp.getString("zt").toString().equals("true"))
						{
							JSONArray tmp2 = tmp.getJSONArray("Info");
							ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < tmp2.length(); i++) {
								Map<String, Object> map=new HashMap<String, Object>();
								JSONObject tmp3 = (JSONObject) tmp2.opt(i);
				                map.put("Xfxx_jzdh", tmp3.getString("Xfxx_jzdh"));
				                map.put("Xfxx_ctbh", tmp3.getString("Xfxx_ctbh"));
				                map.put("Xfxx_xmmc",tmp3.getString("Xfxx_xmmc"));
				                map.put("Xfxx_xmdj",tmp3.getString("Xfxx_xmdj"));
				                // Quantity is the only field parsed as a number; e.g. "2.0" adds 2
				                // to the total and shows as "2", while text that is not a number
				                // is shown unchanged and not summed.
				                String t = tmp3.getString("Xfxx_xfsl");
				                if(TextIsNum.isNumber(t)){
				                	double Xfxx_xfsl=Double.parseDouble(t);
				                	SumThesalesamount +=Xfxx_xfsl;
					                map.put("Xfxx_xfsl",doubleTrans2(Xfxx_xfsl));
				                }
				                else{
				                	map.put("Xfxx_xfsl",t);
				                }
				                map.put("Xfxx_czy",tmp3.getString("Xfxx_czy"));
				                map.put("Xfxx_tcbz",tmp3.getString("Xfxx_tcbz"));
				                map.put("Xfxx_ldsj", tmp3.getString("Xfxx_ldsj")); 
				                list.add(map);	
				                // Number of rows read so far, which is the count shown.
				                SumRecord = i + 1;
							}
							// Key order must match the id array next to it and the ids read in
							// onItemClick.
							String[] from = new String[]{"Xfxx_jzdh","Xfxx_ctbh","Xfxx_xmmc","Xfxx_xmdj","Xfxx_xfsl","Xfxx_czy","Xfxx_tcbz",
									"Xfxx_ldsj"};
			                SimpleAdapter simada=new SimpleAdapter(Activity_tcqk.this,list,R.layout.activity_child_foodbackstatistics_list_layout,
			                		from, new int[]{R.id.Xfxx_jzdh,R.id.Xfxx_ctbh,R.id.Xfxx_xmmc,R.id.Xfxx_xmdj,
			                					    R.id.Xfxx_xfsl,R.id.Xfxx_czy,R.id.Xfxx_tcbz,R.id.Xfxx_ldsj});
			                if(simada!=null){
			                	listview.setAdapter(simada);
			        			SumNumRecord.setText(SumRecord + "");   
			        			// The quantity sum is shown by plain concatenation, so a total of
			        			// 4 appears as "4.0".
			        			SumNumThesalesamount.setText(SumThesalesamount+"");   
			                }
			                progressDialog.dismiss();//停止loading动画
						}
					} 
				} catch (Exception e) {
					MyToast.show(Activity_tcqk.this, "查询异常,请重试", 1800);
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
        setContentView(R.layout.activity_child_cy_tcqktj);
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
				// The reply is handled on the main thread after this method returns, so
				// progressDialog is already assigned when handleMessage closes it.
				new TcqkFetchThread().start();
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog=Dialog.showProgressDialog(context);//显示loading动画
			}
		});
	}
	 
	private void findview() {
        listview=(ListView)findViewById(R.id.foodbackstatistics_listveiw); 
        SumNumRecord=(TextView)findViewById(R.id.foodbackstatistics_sumnum_record); 
        SumNumThesalesamount=(TextView)findViewById(R.id.foodbackstatistics_sumnum_thesalesamount); 
        listview.setOnItemClickListener(this);//行的点击事件       
	}	
	 
    private void init() { 
		// Delays the first fetch by 400 ms after onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new TcqkFetchThread().start();
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog=Dialog.showProgressDialog(context);//显示loading动画
			}
		},400);
    } 

    class TcqkFetchThread extends Thread {
        @Override
        public void run() {
            // The request is the endpoint name followed by HeadPF.GetHeadPF() and
            // Child_time.getSETime().
            String GetMemberZdjl=MySocket.PostGet("GetTspqktj?"+HeadPF.GetHeadPF() + Child_time.getSETime());

            if(GetMemberZdjl != "NetWork Error" &&	//检查网络是否通畅
               GetMemberZdjl != null)             		//检查网络是否通畅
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
            	// Any failure sends what 1, which shows the network toast and closes the dialog.
            	Message mes=handler.obtainMessage();
        		mes.what = 1;
        		handler.sendMessage(mes);
            }
            super.run();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Reads the eight text views of the clicked row in key order and pairs each with a label,
        // e.g. TT[6] follows "原因".
        int[] to = new int[] { R.id. Xfxx_jzdh, R.id.Xfxx_ctbh, R.id.Xfxx_xmmc, R.id.Xfxx_xmdj, R.id.Xfxx_xfsl, R.id.Xfxx_czy, R.id. Xfxx_tcbz, R.id. Xfxx_ldsj }  ;
        String[] TT = new String[to.length];
        int j;
        for (int i = 0; i < to.length; i++) { 
        	j = (int) to[i];
            TT[i] = ((TextView) view.findViewById(j)).getText().toString();
        }
        LvItemListenerToDialog.show(context,new String[]{"账单号", TT[0], "房台号",TT[1], "项目名称", TT[2],
        											   "单价", TT[3], "销售数量", TT[4], "操作员", TT[5], "原因", TT[6], "结账时间", TT[7]});
	}
	/**
	 * Whole numbers lose their fraction: 5.0 gives "5" through the long cast, while 0.5 stays
	 * "0.5".
	 */
	public static String doubleTrans2(double num) {  
	    if (Math.round(num) - num == 0) {
	        return String.valueOf((long) num);   
	    }   
	    return String.valueOf(num);
	}
}
