/*
 * Loads rows for a time range read from two host-owned text views and shows them in a list with a
 * row count and two totals. findview starts th1, which sends the range with flag 0 through
 * MySocket.PostGet and posts message 1 or 2 to handler. handler parses the JSON reply on its
 * looper, fills the list through a SimpleAdapter and writes the totals. The progress dialog opened
 * in findview is dismissed by the error, empty and filled outcomes, and tapping a row shows its
 * six values as label/value pairs.
 */
package com.galsanix.activity.Page1Child.Tyg.GiveFileFrm;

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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameOne extends Fragment implements AdapterView.OnItemClickListener {
	
private Activity context;
private TextView StartTime,EndTime;


/**
 * th1 only reads StartTime and EndTime, so their texts must hold the range by the time the view is
 * created.
 */
public FrameOne(Activity context,TextView StartTime,TextView EndTime) {
	this.context = context;
	this.StartTime = StartTime;
	this.EndTime = EndTime;
}

public FrameOne() {
}
View WF;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	WF = inflater.inflate(R.layout.tyg_givefile_fragment_one, container, false);
	findview(WF);
	return WF;
}
private ListView listview;
private TextView SumNumRecord,SumNumConsumption,SumNumPaid0;
/**
 * pr is assigned after th1 starts, but when the fragment is built on the UI thread, handleMessage
 * runs on that same thread, so pr is set before any message is handled.
 */
private void findview(View WF){
	listview = (ListView) WF.findViewById(R.id.listveiw);
	SumNumRecord = (TextView)WF.findViewById(R.id.sumnum_record);
	SumNumConsumption = (TextView)WF.findViewById(R.id.sumnum_consumption);
	SumNumPaid0 = (TextView)WF.findViewById(R.id.sumnum_paid0);
	listview.setOnItemClickListener(this);
	
	
	// A copy that Android re-creates has no time views and sends no query; the host replaces it.
	if (context == null)
		return;
	new th1().start();
	pr = Dialog.showProgressDialog(context);
}
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// These ids follow the label order below: Tt[k] is shown beside the k-th label.
	int[] to = new int[]{R.id.yyd_mc,R.id.Xfxx_xmlxmc,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.sl,R.id.yhje};
	String[] Tt = new String[to.length];		
	for (int i = 0; i < to.length; i++) {
		int j = to[i];
		TextView tw = (TextView)view.findViewById(j);
		Tt[i] = tw.getText().toString();
	}	
	LvItemListenerToDialog.show(context, new String[]{"工作站点",Tt[0],"项目类型",Tt[1],"项目编码",Tt[2],"项目名称",Tt[3],"赠送数量",Tt[4],"优惠金额",Tt[5]});
}

/**
 * Always prints two decimals: 12.5 prints as 12.50 and 0 as 0.00.
 */
DecimalFormat df = new DecimalFormat("######0.00");

/**
 * Running totals, zeroed by th1 before each request so a second query does not add to the first.
 */
private int SumRecord = 0;
private double SumConsumption = 0,SumPaid0=0;	
@SuppressLint("HandlerLeak")
Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MyToast.show(context, "网络错误", 1800);
			pr.dismiss();
			break;
		case 2:			
			String jscon = msg.getData().getString("GetZdjl");
			try {
				JSONObject tmp = new JSONObject(jscon.toString());
				// zt picks the outcome: false shows an error, full empties the list and totals,
				// and true loads Info; a missing zt lands in the catch.
				if (tmp.getString("zt").toString().equals("false")) {
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
					break;
				}
				if(tmp.getString("zt").toString().equals("full")){
					MyToast.show(context, "未查询到数据！", 1800);
					listview.setAdapter(new ArrayAdapter<String>(context, 0));
					SumNumRecord.setText("0");
					SumNumConsumption.setText("0");
					SumNumPaid0.setText("0");
					pr.dismiss();
					break;
				}
				if(tmp.getString("zt").toString().equals("true")){
					JSONArray tmp2 = tmp.getJSONArray("Info");
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < tmp2.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject tmp3 = (JSONObject) tmp2.opt(i);	
						// Only yyd_mc may be missing; getString on any other missing key throws,
						// and the whole load ends in the catch.
						if(tmp3.has("yyd_mc")){
							map.put("yyd_mc", tmp3.getString("yyd_mc"));
						}else{
							map.put("yyd_mc", "");
						}						
						map.put("Xfxx_xmlxmc",tmp3.getString("Xfxx_xmlxmc"));
						map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
						map.put("Xfxx_xmmc",tmp3.getString("Xfxx_xmmc"));
						String s0 = tmp3.getString("sl");
						// Only text that TextIsNum accepts is summed and reformatted; anything
						// else is shown as sent and left out of the totals.
						if(TextIsNum.isNumber(s0)){
							double t = Double.parseDouble(s0);
							SumConsumption+=t;
							map.put("sl", doubleTrans2(t));
						}else{
							map.put("sl", s0);
						}
						String s1 = tmp3.getString("yhje");
						if(TextIsNum.isNumber(s1)){
							double t1 = Double.parseDouble(s1);
							SumPaid0+=t1;
							map.put("yhje", doubleTrans2(t1));
						}else{
							map.put("yhje", s1);
						}
						list.add(map);
						// Holds the number of rows read so far: three rows leave 3 here and the
						// label shows 3.
						SumRecord=i+1;
					}
					// Keys and view ids pair by position, so both arrays must keep the same order.
					String[] from = new String[]{"yyd_mc","Xfxx_xmlxmc","Xfxx_xmbh","Xfxx_xmmc","sl","yhje"};
					SimpleAdapter simada = new SimpleAdapter(context, list , R.layout.activity_child_givefile_list_one_ktv, from, 
							new int[]{R.id.yyd_mc,R.id.Xfxx_xmlxmc,R.id.Xfxx_xmbh,R.id.Xfxx_xmmc,R.id.sl,R.id.yhje});
					if(simada!=null){
						listview.setAdapter(simada);
						SumNumRecord.setText(SumRecord + "");
						// The quantity total uses Double's toString, so two rows of 1 show 2.0,
						// while the amount total goes through df.
						SumNumConsumption.setText(SumConsumption+"");
						SumNumPaid0.setText(df.format(SumPaid0));
					}
					 pr.dismiss();
					}
				break;
			} catch (Exception e) {
				MyToast.show(context, "查询异常,请重试", 1800);
				pr.dismiss();
				break;
			}
			}
	}
};

/**
 * Drops a zero fraction: for 3.0, Math.round gives 3, the difference is 0 and "3" is returned; 2.5
 * returns "2.5".
 */
public static String doubleTrans2(double num) {
    if (Math.round(num) - num == 0) {
        return String.valueOf((long) num);
    }
    return String.valueOf(num);
}

StringBuffer sb;
private ProgressDialog pr;

class th1 extends Thread{	
	public void run() {
		SumRecord = 0;SumConsumption = 0;SumPaid0=0;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
		sb = new StringBuffer();
		sb.append("GetZspqktj_tyg?");
		sb.append(HeadPF.GetHeadPF());
		// Newlines in the times become spaces so each time stays one &-separated request field;
		// the 0 below is this fragment's flag.
		sb.append(StartTime.getText().toString().replace("\n", " "));
		sb.append("&");
		sb.append(EndTime.getText().toString().replace("\n", " "));
		sb.append("&");
		sb.append("0");
		sb.append("&");
		// PostGet blocks this background thread; its reply reaches the handler in message 2 under
		// the key GetZdjl.
		String GetZdjl = MySocket.PostGet(sb.toString());
		if(GetZdjl!="NetWork Error"&&GetZdjl!=null){
			Message mes = handler.obtainMessage();
			mes.what = 2;	
			Bundle bun = new Bundle();
			bun.putString("GetZdjl", GetZdjl);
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
