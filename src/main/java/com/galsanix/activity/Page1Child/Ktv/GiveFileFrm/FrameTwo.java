/*
 * Loads gift records for a time range and shows them as a list with three totals. Creating the
 * view starts RecordQueryThread, which builds a request from the header, the host's start and end
 * time views and a fixed flag, posts it through MySocket and hands the reply to the handler as
 * message 1 or 2. The handler parses the JSON by its "zt" status, fills a SimpleAdapter, sets the
 * totals and dismisses the progress dialog on each outcome. The running totals are shared: the
 * thread resets them and the handler adds to them. Tapping a row shows its eleven values in a
 * labelled dialog.
 */
package com.galsanix.activity.Page1Child.Ktv.GiveFileFrm;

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

/*赠送Fragment的里面的ListView Adapter的子默认Fragment*/
@SuppressLint("NewApi")
public class FrameTwo extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Host activity, used for the progress dialog, toasts, adapters and the row dialog; it is null
	 * when the no-argument constructor is used.
	 */
	private Activity context;							//上下文引用
	private ListView listview;							//列表视图

	private TextView SumNumRecord;						//总共记录笔
	private TextView SumNumConsumption;					//总赠送数量
	private TextView SumNumPaid0;						//总优惠金额
	
	/**
	 * Owned by the host and read each time a query runs, so the range on screen at that moment is
	 * sent.
	 */
	private TextView StartTime;							//起始时间
	private TextView EndTime;							//结束时间
	
	private ProgressDialog pr;
	
	StringBuffer sb;									//网络字串拼接
	
	/**
	 * Reset by the query thread at the start of each run and filled in by the handler while it
	 * parses rows, then shown in the three total views.
	 */
	private int SumRecord=0;							//合计记录笔
	private double SumConsumption = 0;					//消费数量
	private double SumPaid0 = 0;						//优惠金额
	
	View rootView;

	/**
	 * Keeps references to the host's time views rather than their text, so each query reads
	 * whatever range the host currently shows.
	 */
	public FrameTwo(Activity context,TextView StartTime,TextView EndTime) {
		
		this.context = context;
		
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	/**
	 * Leaves the context and time views null, which findview checks before it starts a query.
	 */
	public FrameTwo() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView  = inflater.inflate(R.layout.ktv_givefile_fragment_two, container, false);
		
		findview();
		
		return rootView;
	}

	private void findview() {
		
		listview  = (ListView) rootView.findViewById(R.id.listveiw);
		
		SumNumRecord = (TextView) rootView.findViewById(R.id.sumnum_record);
		SumNumConsumption = (TextView) rootView.findViewById(R.id.sumnum_consumption);
		SumNumPaid0 = (TextView) rootView.findViewById(R.id.sumnum_paid0);
		
		listview.setOnItemClickListener(this);

		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// The thread sleeps 200 ms before sending, and pr is assigned on the main thread right
		// after start(); the handler dismisses pr when the reply arrives.
		new RecordQueryThread().start();				//后台查询数据
		
		pr = Dialog.showProgressDialog(context);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {   
	
		// Row view ids in the same order as the labels below, so Tt[k] pairs with the k-th label;
		// this array and the labels must change together.
		int [] to = {R.id.Xfxx_jzdh,R.id.Xfxx_ctbh,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.Xfxx_xmdj,
				R.id.Xfxx_xfsl,R.id.Xfxx_yfje,R.id.Xfxx_czy,R.id.Xfxx_ldsj,R.id.yyd_mc,R.id.bm_mc};	
		
		String[] Tt = new String[to.length];
		
		for(int i=0;i<to.length;i++)
		{
			int j=to[i];
			// Values are read back from the row's text views, so the dialog shows the formatted
			// text, e.g. a quantity of 3.0 appears as "3".
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}

		LvItemListenerToDialog.show(
				context, 
				new String[]{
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
				"部门名称",Tt[10],});
	}
	
	/*数据查询线程*/
	class RecordQueryThread extends Thread{
	
		@Override
		public void run() {
			
			//每次开启自动刷新一次数字合计
			SumRecord = 0;
			SumConsumption=0;
			SumPaid0=0;
			
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
						
			// Builds "GetZspqktj_ktv?" + header + start + "&" + end + "&1&"; newlines in the time
			// text become spaces so a date and time shown on two lines go out as one value.
			sb = new StringBuffer();
			
			sb.append("GetZspqktj_ktv?");
			sb.append(HeadPF.GetHeadPF());
		
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("1");
			sb.append("&");
			
			// Blocking network call, which is why it runs on this thread and not on the main
			// thread.
			String GetZdjl = MySocket.PostGet(sb.toString());
			
			// Code 2 carries the raw reply in the bundle under "GetZdjl"; when the check fails,
			// code 1 makes the handler show a network-error toast.
			if(GetZdjl!="NetWork Error"&&GetZdjl!=null)
			{
				
				Message mes = handler.obtainMessage();
				mes.what=2;
				
				Bundle bun = new Bundle();
				bun.putString("GetZdjl", GetZdjl);
				mes.setData(bun);
				
				handler.sendMessage(mes);
			}
			else
			{
				Message mes = handler.obtainMessage();
				mes.what=1;
				
				handler.sendMessage(mes);
			}
			
			super.run();
		}			
	}
	
	/**
	 * Created without a Looper argument, so it binds to the thread that creates the fragment and
	 * handleMessage updates the views on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
					MyToast.show(context, "网络错误", 1800);
					pr.dismiss();
					break;
					
				case 2:	
			    	  String jscon = msg.getData().getString("GetZdjl");
						// A missing "zt" key, a missing required field or invalid JSON throws into
						// the catch below, which shows a retry toast and leaves the list as it
						// was.
						try{
							JSONObject tmp = new JSONObject(jscon.toString());

							// "false" shows a retry toast, "full" clears the list and totals,
							// "true" fills them; any other value only dismisses the dialog.
							if(tmp.getString("zt").toString().equals("false"))
							{
								MyToast.show(context, "查询异常,请重试", 1800);
								pr.dismiss();
								return;
							}	
							if(tmp.getString("zt").toString().equals("full"))
							{
								MyToast.show(context, "未查询到数据！", 1800);
								// An ArrayAdapter with no items empties the list.
								listview.setAdapter(
										new ArrayAdapter(context, 0));
								SumNumRecord.setText("0");
								SumNumConsumption.setText("0");
								SumNumPaid0.setText("0");
								pr.dismiss();
								return;
							}
							if(tmp.getString("zt").toString().equals("true"))
							{
								JSONArray tmp2 = tmp.getJSONArray("Info");
								
								ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									
								for(int i=0;i<tmp2.length();i++)
								{
									Map<String, Object> map = new HashMap<String, Object>();
									
									JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							
									map.put("Xfxx_jzdh",tmp3.getString("Xfxx_jzdh"));
									map.put("Xfxx_ctbh",tmp3.getString("Xfxx_ctbh"));
									
									// Item code is the only optional field and shows blank when
									// absent; any other missing key throws.
									if(tmp3.has("Xfxx_xmbh"))
										map.put("Xfxx_xmbh",tmp3.getString("Xfxx_xmbh"));
									else
										map.put("Xfxx_xmbh","");
									map.put("Xfxx_xmmc",tmp3.getString("Xfxx_xmmc"));
									map.put("Xfxx_xmdj",tmp3.getString("Xfxx_xmdj"));
									String s0 = tmp3.getString("Xfxx_xfsl");
									
									// Only numeric values count toward the totals; other text is
									// shown as received. For example, "2.0" adds 2 and shows "2".
									if(TextIsNum.isNumber(s0))
									{
										double t = Double.parseDouble(s0);	
										SumConsumption+=t;
										map.put("Xfxx_xfsl",doubleTrans2(t));
									}
									else
										map.put("Xfxx_xfsl",s0);
									
									String s1 = tmp3.getString("Xfxx_yfje");
									
									if(TextIsNum.isNumber(s1))
									{
										double t1 = Double.parseDouble(s1);
										SumPaid0+=t1;
										map.put("Xfxx_yfje",doubleTrans2(t1));
									}
									else
										map.put("Xfxx_yfje",s1);
						
									map.put("Xfxx_czy",tmp3.getString("Xfxx_czy"));
						
									map.put("Xfxx_ldsj",tmp3.getString("Xfxx_ldsj"));
									map.put("yyd_mc",tmp3.getString("yyd_mc"));
									map.put("bm_mc",tmp3.getString("bm_mc"));
									
									list.add(map);
									// Holds the number of rows read so far. For
									// example, 5 rows give 5, which shows as "5".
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
								
								SimpleAdapter simada = new SimpleAdapter(context,list, 
										R.layout.activity_child_givefile_list_two_ktv,
										from,new int[]{											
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
												R.id.bm_mc,
								});
								
								if(simada!=null)
								{
								
									listview.setAdapter(simada);
									
									// Totals always show two decimals: 12.5 becomes "12.50" and 0
									// becomes "0.00", while the record count stays an integer.
									DecimalFormat df = new DecimalFormat("######0.00");	 
								
									SumNumRecord.setText(SumRecord + "");
									SumNumConsumption.setText(df.format(SumConsumption));
									SumNumPaid0.setText(df.format(SumPaid0));
								}
								
							}

								if(pr!=null)
									pr.dismiss();
						}
						catch(Exception ex)
						{
							MyToast.show(context, "查询异常,请重试", 1800);
							if(pr!=null)
								pr.dismiss();
							return;
						}
						
				break;
			}
		};	
	};
	
	/**
	 * Drops the decimal part for whole numbers: 3.0 gives "3" and 2.5 gives "2.5". Math.round
	 * returns a long, and subtracting num gives 0 when num has no fraction.
	 */
	public static String doubleTrans2(double num) {
	    if (Math.round(num)-num == 0) {
	        return String.valueOf((long)num);
	    }
	    return String.valueOf(num);
	}
}
