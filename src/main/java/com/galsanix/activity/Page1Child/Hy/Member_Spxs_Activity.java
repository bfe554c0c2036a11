/*
 * Shows a product sales list for the time range, title and start and end times taken from the
 * starting Intent. A QueryThread builds a request from HeadPF's header and the two time views,
 * sends it through MySocket off the main thread, and posts message 1 for a network failure or
 * message 2 with the raw response to the handler. The handler parses the JSON on the main thread,
 * fills the list and totals, and dismisses the progress dialog. The dialog pr also acts as a
 * guard: a new query starts only when it is absent or already dismissed.
 */
package com.galsanix.activity.Page1Child.Hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing product sales records for the time range passed in the starting Intent; the query
 * runs once on open and again on each press of the query button while no query is pending.
 */
public class Member_Spxs_Activity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	//UI
	private ListView listview;
	private Activity context;
	private TextView AcitvityTitle,StartTime,EndTime,SumNumRecord,SumNumThesalesamount;
	private Button Finishbtn,Querybtn,QuickTime;
	private ProgressDialog pr;
	private RelativeLayout TheStatusBar;
	//Shared
	private SharedPreferences Shared;
	/**
	 * These totals are shared: QueryThread zeroes them before each request and the handler adds to
	 * them while reading rows.
	 */
	private int SumRecord=0;
	private double SumThesalesamount=0;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			// Sent by QueryThread when MySocket returns null or its network error text.
			case 1:
					 MyToast.show(Member_Spxs_Activity.this, "网络错误", 1800);
					 pr.dismiss();
				break;
			case 2:
					String jscon=msg.getData().getString("Getmemberzdjl");
				try {
					JSONObject json=new JSONObject(jscon.toString());
					// The status field "zt" picks the branch: "false" means a server error, "full"
					// means no rows, and "true" carries the rows in "Info".
					if(json.getString("zt").toString().equals("false"))
					{
						MyToast.show(Member_Spxs_Activity.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}else if(json.getString("zt").toString().equals("full")){
						MyToast.show(Member_Spxs_Activity.this, "未查询到数据！", 1800);
						// An adapter with no items empties the list, so results from an earlier
						// query do not stay visible.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						pr.dismiss();
					}else if(json.getString("zt").toString().equals("true")){
						JSONArray InfoArray=json.getJSONArray("Info");
						List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
						for(int i=0;i<InfoArray.length();i++)
						{
									Map<String, Object> map=new HashMap<String, Object>();
									//获取数组中的第i个对象
									JSONObject temp=(JSONObject) InfoArray.opt(i);
									
									map.put("xh",temp.getString("xh"));
									map.put("hyxf_spbm", temp.getString("hyxf_spbm"));
									map.put("hyxf_spmc", temp.getString("hyxf_spmc"));
									map.put("xfxm_lx", temp.getString("xfxm_lx"));
									map.put("xfxm_dw", temp.getString("xfxm_dw"));
									//单独处理数量：是数字时累加到总数，整数值去掉小数点显示
									String t=temp.getString("hyxf_sl");
									// Only numeric quantities count toward the total. For example,
									// "3.0" adds 3.0 and shows "3", "2.5" adds 2.5 and shows
									// "2.5", and a non-numeric value is shown as it is without
									// being added.
									if(TextIsNum.isNumber(t))
									{
										double sl=Double.parseDouble(t);
										SumThesalesamount+=sl;
										map.put("hyxf_sl", doubleTrans2(sl));
									}else
									{
										map.put("hyxf_sl", t);
									}
									map.put("xfxm_kcsl", temp.getString("xfxm_kcsl"));
									list.add(map);
									// SumRecord keeps the number of rows read; five rows leave 5
									// and display 5.
									SumRecord=i+1;
						}
						// The keys pair with the view ids by position, and the ids are in the same
						// order as the to field that onItemClick reads.
						String[] from={"xh","hyxf_spbm","hyxf_spmc","xfxm_lx","xfxm_dw","hyxf_sl","xfxm_kcsl"};
						SimpleAdapter simada=new SimpleAdapter(context, list, R.layout.activity_child_memberquery_spxs_list_layout_hy, from,new int[]{R.id.xh,R.id.hyxf_spbm,R.id.hyxf_spmc,R.id.xfxm_lx,R.id.xfxm_dw,R.id.hyxf_sl,R.id.xfxm_kcsl});
						if(simada!=null)
						{
							listview.setAdapter(simada);
							SumNumRecord.setText(SumRecord+"");
							// The total goes through the double's own toString, so a sum of 5.5
							// shows "5.5" and a sum of 5 shows "5.0", unlike the rows, which use
							// doubleTrans2.
							SumNumThesalesamount.setText(SumThesalesamount+"");
						}
						pr.dismiss();
				   }
				}catch (Exception e) {
					MyToast.show(Member_Spxs_Activity.this, "查询异常,请重试", 1800);
					pr.dismiss();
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
		setContentView(R.layout.activity_child_memberquery_spxs_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context=this;
		findview();
		init();
	}
	private void findview(){
		// The stored theme choice selects the status bar background.
		Shared=getSharedPreferences("changetheme", MODE_PRIVATE);
		TheStatusBar=(RelativeLayout)findViewById(R.id.thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		Finishbtn=(Button)findViewById(R.id.returnbtn);
		AcitvityTitle=(TextView)findViewById(R.id.title);
		StartTime=(TextView)findViewById(R.id.starttime);
		EndTime=(TextView)findViewById(R.id.endtime);
		QuickTime=(Button)findViewById(R.id.quicktime);
		listview=(ListView)findViewById(R.id.listveiw);
		Querybtn=(Button)findViewById(R.id.query);
		SumNumRecord=(TextView)findViewById(R.id.sumnum_record);
		SumNumThesalesamount=(TextView)findViewById(R.id.sumnum_thesalesamount);
		Finishbtn.setOnClickListener(this);
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		Querybtn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	private void init(){
		Intent it=getIntent();
		String starttime=it.getStringExtra("starttime");
		String endtime=it.getStringExtra("endtime");
		String title=it.getStringExtra("title");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		AcitvityTitle.setText(title);
		 // The first query runs 400 ms after opening and uses the same pending-query guard as the
		 // query button.
		 handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				 if(pr!=null&&pr.isShowing()) return;
				 new QueryThread().start();
				 pr=Dialog.showProgressDialog(context);
			}
		}, 400);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.returnbtn:
							finish();
							break;
		//查询
		case R.id.query:
						// The press is ignored while the dialog shows, and the handler's dismiss
						// is what opens the way for the next query.
						if(pr!=null&&pr.isShowing()) break;
						new QueryThread().start();
						pr=Dialog.showProgressDialog(context);
						break;
		case R.id.starttime:
							 // Whatever text these views hold is what QueryThread later sends as
							 // the time range.
							 HeadTime.ShowStartAialog(this, StartTime);
			break;
		case R.id.endtime:
							 HeadTime.ShowEndAialog(this, EndTime);
			break;
		case R.id.quicktime:
							 HeadTime.QuickTimeDialog(this, StartTime, EndTime);
		break;
		}
		
	}
	/**
	 * The order matches the from keys in the handler and the labels in onItemClick.
	 */
	private int[] to={R.id.xh,R.id.hyxf_spbm,R.id.hyxf_spmc,R.id.xfxm_lx,R.id.xfxm_dw,R.id.hyxf_sl,R.id.xfxm_kcsl};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//建立临时数据表转换表数据准备显示
		String[] TT=new String[to.length];
		for (int i=0;i<to.length;i++ )
		{
			int j=to[i];
			// This reads the text the row displays, so the quantity arrives already formatted by
			// doubleTrans2.
			TT[i]=((TextView)view.findViewById(j)).getText().toString();
		}
		// Labels and values alternate, one label then its value, for seven pairs.
		LvItemListenerToDialog.show(this,new String[]{"排名",TT[0],"商品编码",TT[1],"商品名称",TT[2],"商品类型",TT[3],"计价单位",TT[4],"数量",TT[5],"当前库存",TT[6]});
	}
    /**
     * @param num double类型数字，整数值时去掉小数部分，否则原样输出<br>
     *           例子：doubleTrans2(13.0)=13<br>
                      doubleTrans2(13.34)=13.34<br>
    */
    public static String doubleTrans2(double num) 
    {  
        // Math.round returns a long, so the difference is zero only for whole values. For example,
        // -2.0 gives -2 minus -2.0, which is 0, and returns "-2", while 2.5 rounds to 3, leaves
        // 0.5, and returns "2.5".
        if (Math.round(num)-num==0) 
        {  
            return String.valueOf((long)num);  
        }
        else 
        {
        	  return String.valueOf(num);
        }
    } 
	//后台查询商品销售记录
    class QueryThread extends Thread {
    	@Override
    	public void run() {
    		// The totals are reset here so that the handler's sums start from zero for this
    		// response.
    		SumRecord=0;
    		SumThesalesamount=0;
    		try {
    			// There is a short pause of 200 ms before the time views are read.
    			Thread.sleep(200);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		StringBuffer sb=new StringBuffer();
    		// The request is "GetSpxsph?", then the header, the start time, "&", the end time and
    		// a final "&". Line breaks in the time text become spaces, so "A\nB" is sent as "A B".
    		sb.append("GetSpxsph?").append(HeadPF.GetHeadPF()).append(StartTime.getText().toString().replace("\n", " ")).
    			append("&").append(EndTime.getText().toString().replace("\n", " ")).append("&");
    		Log.v("look", sb.toString());
    		// This blocking network call is why the query runs on its own thread and not on the
    		// main thread.
    		String GetMemberZdjl=MySocket.PostGet(sb.toString());
    		Log.v("look", GetMemberZdjl+"");
    		// The raw response travels under the key "Getmemberzdjl", which is the key handler
    		// case 2 reads.
    		if(GetMemberZdjl!="NetWork Error"&&GetMemberZdjl!=null){
    			Message mes=handler.obtainMessage();
    			mes.what=2;
    			Bundle bun=new Bundle();
    			bun.putString("Getmemberzdjl", GetMemberZdjl);
    			mes.setData(bun);
    			handler.sendMessage(mes);
    		}else
    		{
    			Message mes=handler.obtainMessage();
    			mes.what=1;
    			handler.sendMessage(mes);
    		}
    		// The thread was created without a Runnable, so Thread.run here has nothing further to
    		// call.
    		super.run();
    	}
    }
   
}
