/*
 * Shows a period's gift and discount records in a list with totals for row count, quantity and
 * discount amount. Creating the view starts th1, which sends a request built from the host's start
 * and end time views and hands the reply to handler as a Message. handler runs on the looper of
 * the thread that built the fragment, parses the JSON, binds the rows and sets the totals. th1
 * resets the three Sum fields before sending, and handler adds to them. A tapped row is shown in
 * full through LvItemListenerToDialog.
 */
package com.galsanix.activity.Page1Child.Kf.GiveFileFrm;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener{
	private Activity context;//包含本碎片的activity
	
	View WF;//用于fragment的引用
	
    private ListView listview;//listview
    
    private TextView SumNumRecord;//总条目数
    private int SumRecord=0;//总记录数
    private TextView SumNumConsumption;//总消费数量
    private double SumConsumption=0;//消费数量
    private TextView SumNumPaid0;//总优惠金额
    private double SumPaid0=0;//优惠金额
    
    private TextView StartTime;//记录起始时间的textview
    private TextView EndTime;//记录结束时间的textview

    
    private ProgressDialog pr;//进度条
    
    /**
     * Rebuilt on each th1 run to hold the request text passed to MySocket.PostGet.
     */
    StringBuffer sb;
	
	// 包含此碎片的context
	public FrameTwo(Activity context,TextView Start,TextView End) {
		// Keeps the activity and the two time views that th1 reads later; the no-argument
		// constructor leaves all three null.
		super();
		this.context = context;
		this.StartTime=Start;
		this.EndTime=End;
	}

	public FrameTwo() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.kf_givefile_fragment_two, container, false);
		findview();
		return WF;
	}

	// findview and init;
	
	private void findview() {
		listview=(ListView)WF.findViewById(R.id.listveiw);
		SumNumRecord=(TextView)WF.findViewById(R.id.sumnum_record);
		SumNumConsumption=(TextView)WF.findViewById(R.id.sumnum_consumption);
		SumNumPaid0=(TextView)WF.findViewById(R.id.sumnum_paid0);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// When the fragment is built on the main thread, handler replies are also handled there,
		// so none can arrive before pr is assigned on the next line.
		new th1().start();
		pr=Dialog.showProgressDialog(context);
	}

	// click to see more view;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ids are in the same order as the label pairs below: Tt[0] fills the first label, up to
		// Tt[10] for the eleventh.
		int[] to={R.id.Xfxx_jzdh,R.id.Xfxx_ctbh,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,
		          R.id.Xfxx_xmdj,R.id.Xfxx_xfsl,R.id.Xfxx_yfje,R.id.Xfxx_czy,
		          R.id.Xfxx_ldsj,R.id.yyd_mc,R.id.bm_mc
		          } ;
		String[] Tt=new String[to.length];
		for(int i=0;i<to.length;i++){
			int j=to[i];
			// Every id must name a TextView in the row layout that SimpleAdapter inflates, or this
			// cast fails.
			String tw=((TextView)view.findViewById(j)).getText().toString();
			Tt[i]=tw;
		}
		
		LvItemListenerToDialog.show(context, new String[]{
			"账单号",Tt[0],
			"房间号",Tt[1],
			"项目编码",Tt[2],
			"项目名称",Tt[3],
			"单价",Tt[4],
			"赠送数量",Tt[5],
			"优惠金额",Tt[6],
			"操作员",Tt[7],
			"结账时间",Tt[8],
			"工作站点",Tt[9],
			"部门名称",Tt[10]
		});
	}

	// background thread that queries the records and posts the result to the handler;
	class th1 extends Thread{

		@Override
		public void run() {
			// Totals are reset on the worker before the request, so each query sums from zero.
			SumRecord=0;
			SumConsumption=0;
			SumPaid0=0;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				sb=new StringBuffer();
				sb.append("GetZspqktj_kf?");
				sb.append(HeadPF.GetHeadPF());
				// Line breaks in a time view's text become spaces, so a date on one line and a
				// time on the next travel as one line.
				sb.append(StartTime.getText().toString().replace("\n", " "));
				sb.append("&");
				sb.append(EndTime.getText().toString().replace("\n", " "));
				sb.append("&");
				sb.append("1");
				sb.append("&");
				// Blocks until the server answers, which is why this runs off the UI thread.
				String GetZdjl = MySocket.PostGet(sb.toString());
				// A reply goes to case 2 in the bundle under "GetZdjl"; null or the error text
				// goes to case 1.
				if (GetZdjl != "NetWork Error"&&GetZdjl!=null) {
					Message mes = handler.obtainMessage();
					mes.what = 2;
					Bundle bun = new Bundle();
					bun.putString("GetZdjl", GetZdjl);
					mes.setData(bun);
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = 1;
					handler.sendMessage(mes);
				}
				super.run();
			}
		}
		@SuppressLint("HandlerLeak") 
		Handler handler=new Handler(){

			@Override
			public void handleMessage(android.os.Message msg) {
				// Field "zt" selects the case: "false" is a failed query, "full" is an empty
				// result, and "true" carries rows in "Info".
				switch(msg.what){
				case 1:
					MyToast.show(context,"网络错误",1800);
					pr.dismiss();
					break;
				case 2:
					String jscon=msg.getData().getString("GetZdjl");
					try {
						JSONObject tmp = new JSONObject(jscon.toString());
						if(tmp.getString("zt").toString().equals("false")){
							MyToast.show(context,"查询异常,请重试",1800);
							pr.dismiss();
							break;
						}else if(tmp.getString("zt").toString().equals("full")){
							MyToast.show(context,"未查询到数据！",1800);
							// An empty adapter clears rows left from an earlier query.
							listview.setAdapter(new ArrayAdapter(context,0));
							SumNumRecord.setText("0");
							SumNumConsumption.setText("0");
							SumNumPaid0.setText("0");
							pr.dismiss();
							break;
						}else if(tmp.getString("zt").toString().equals("true")){
							JSONArray tmp2 = tmp.getJSONArray("Info");
							ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							for(int i=0;i<tmp2.length();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject tmp3=(JSONObject) tmp2.opt(i);
								
								map.put("Xfxx_jzdh",tmp3.getString("Xfxx_jzdh"));
								map.put("Xfxx_ctbh",tmp3.getString("Xfxx_ctbh"));
								// Only the item code may be missing and then shows as empty; any
								// other missing key makes getString throw, and the catch below
								// shows the error toast.
								if(tmp3.has("Xfxx_xmbh")){
									map.put("Xfxx_xmbh",tmp3.getString("Xfxx_xmbh"));
								}else{
									map.put("Xfxx_xmbh","");
								}
								map.put("Xfxx_xmmc",tmp3.getString("Xfxx_xmmc"));
								map.put("Xfxx_xmdj",tmp3.getString("Xfxx_xmdj"));
								
								String consumptiontext=tmp3.getString("Xfxx_xfsl");
								// A numeric quantity is added to the total and shown through
								// doubleTrans2, so "2.0" adds 2 and shows "2". Other text is shown
								// unchanged and left out of the total.
								if(TextIsNum.isNumber(consumptiontext)){
									double consumption=Double.parseDouble(consumptiontext);
									SumConsumption+=consumption;
									map.put("Xfxx_xfsl",doubleTrans2(consumption));
								}else{
									map.put("Xfxx_xfsl",consumptiontext);
								}
								
								
								// Follows the same rule as the quantity, adding to SumPaid0
								// instead.
								String paidtext=tmp3.getString("Xfxx_yfje");
								if(TextIsNum.isNumber(paidtext)){
									double paid=Double.parseDouble(paidtext);
									SumPaid0+=paid;
									map.put("Xfxx_yfje",doubleTrans2(paid));
								}else{
									map.put("Xfxx_yfje",paidtext);
								}
								
								
								map.put("Xfxx_czy",tmp3.getString("Xfxx_czy"));
								map.put("Xfxx_ldsj",tmp3.getString("Xfxx_ldsj"));
								map.put("yyd_mc",tmp3.getString("yyd_mc"));
								map.put("bm_mc",tmp3.getString("bm_mc"));
								
								list.add(map);
								// Holds the number of rows read, shown as SumRecord. For example, 3 rows
								// leave 3 here and show "3".
								SumRecord=i+1;
							}
							
							String[] from = { 
									"Xfxx_jzdh",
									"Xfxx_ctbh",
									"Xfxx_xmbh",
									"Xfxx_xmmc",
									"Xfxx_xmdj", 
									"Xfxx_xfsl",
									"Xfxx_yfje",
									"Xfxx_czy",
									"Xfxx_ldsj",
									"yyd_mc",
									"bm_mc",
									};
							int[] to= { 
									R.id.Xfxx_jzdh,
									R.id.Xfxx_ctbh,
									R.id.Xfxx_xmbh,
									R.id.Xfxx_xmmc,
									R.id.Xfxx_xmdj,
									R.id.Xfxx_xfsl,
									R.id.Xfxx_yfje,
									R.id.Xfxx_czy,
									R.id.Xfxx_ldsj,
									R.id.yyd_mc,
									R.id.bm_mc
									} ;
							SimpleAdapter simada = new SimpleAdapter(
									context,
									list,
									R.layout.activity_child_givefile_list_two_kf,
									from,
									to);
							if(simada!=null){	
								listview.setAdapter(simada);
								// Two decimals are always shown: 7.5 becomes "7.50" and 0 becomes
								// "0.00".
								DecimalFormat df=new DecimalFormat("######0.00");
								SumNumRecord.setText(SumRecord+"");
								SumNumConsumption.setText(df.format(SumConsumption));
								SumNumPaid0.setText(df.format(SumPaid0));
							}
						}
						// Reached after the "true" branch and also when "zt" has none of the three
						// values.
						if(pr!=null){
							pr.dismiss();
						}
					} catch (Exception e) {
						MyToast.show(context,"查询异常,请重试",1800);
						if(pr!=null){
							pr.dismiss();
						}
					}
					break;
				}
			};
		};
		
		/**
		 * Drops ".0" from whole numbers: 3.0 gives "3", while 2.5 stays "2.5".
		 */
		public static String doubleTrans2(double num) { 
	        if (Math.round(num) - num == 0) { 
	            return String.valueOf((long) num); 
	        } 
	        return String.valueOf(num); 
	    } 
}
