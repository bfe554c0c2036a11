/*
 * Shows a member payment-collection summary for a date range, an optional member number and a
 * payment-type filter, as a list with a totals footer. StartQuery starts SummaryQueryThread, which
 * builds a request from the view texts and posts it with MySocket.PostGet. The thread passes the
 * reply to handler as message 3, or as message 1 on a network error. handler parses the JSON on
 * the main thread, fills the ListView through a SimpleAdapter and adds up seven money columns into
 * the footer fields. StartQuery creates the progress dialog pr and each handler branch dismisses
 * it, while tapping a row shows that row's texts in a labelled detail dialog.
 */
package com.galsanix.activity.Page1Child.Hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Member_Skqk_Activity extends SwipeBackActivity   implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	/**
	 * Set to this activity in onCreate and used wherever a Context is needed for dialogs, toasts
	 * and adapters.
	 */
	private Activity context;
	private Button Finishbtn,QuickTime,MemberQuerybtn;
	private TextView AcitvityTitle,StartTime,EndTime,MemberquerySumRecord,
	                 MemberquerySumRecord0,MemberquerySumRecord1,MemberquerySumRecord2,MemberquerySumRecord3,MemberquerySumRecord4,MemberquerySumRecord5,MemberquerySumRecord6,
	                 TJtext0;
	private LinearLayout TJquety0;
	private ListView listview;
	private EditText MemberEdit;
	private ProgressDialog pr;
	/**
	 * SumRecord is the row count; SumRecord0 to SumRecord6 total hyjz_xfje, skje, yhje, xj, czk,
	 * yhk and qt in that order, and only values TextIsNum accepts are added.
	 */
	private int SumRecord=0;
	private double SumRecord0=0,SumRecord1=0,SumRecord2=0,SumRecord3=0,SumRecord4=0,SumRecord5=0,SumRecord6=0;
	private SharedPreferences Shared;
	private RelativeLayout TheStatusBar;
	/**
	 * The filter dialog lists these labels, and the chosen label is copied into TJtext0, which the
	 * thread sends as the last query field.
	 */
	private String tj_item[]={"全部","现金","储值卡","银行卡","代金卷","其它"};
	/**
	 * Written on the main thread in StartQuery just before the thread starts, and read by
	 * SummaryQueryThread when it builds the request.
	 */
	private String MemberNum="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_memberquery_skqk_hy);
		getSwipeBackLayout().setEdgeTrackingEnabled(
		1);
		
		context=this;
		
		// findviews must run before init, because init writes into StartTime, EndTime and
		// AcitvityTitle, which findviews assigns.
		findviews();
		init();
	}
	private void init() 
	{
		Intent it=this.getIntent();
    	String title=it.getStringExtra("title");
    	String starttime=it.getStringExtra("starttime");
    	// These extras set the first date range, and the query thread later reads it back from the
    	// same TextViews.
    	String endtime=it.getStringExtra("endtime");
    	
    	StartTime.setText(starttime);
    	EndTime.setText(endtime);
    	AcitvityTitle.setText(title);
	}
	private void findviews() 
	{
		// The "changetheme" preferences go to SettingThemeActivity.layoutsetbg, which picks the
		// status bar background.
		Shared=getSharedPreferences("changetheme",Context.MODE_PRIVATE);
		
		TheStatusBar=(RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
		TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
		
		Finishbtn=(Button) findViewById(R.id.memberquery_returnbtn);
		AcitvityTitle=(TextView) findViewById(R.id.memberquery_title);
    	listview=(ListView) findViewById(R.id.memberquery_listveiw);
    	MemberEdit=(EditText) findViewById(R.id.memberquery_edit);
    	MemberQuerybtn=(Button) findViewById(R.id.memberquery_query);
    	StartTime=(TextView) findViewById(R.id.starttime);
		EndTime=(TextView) findViewById(R.id.endtime);
		QuickTime=(Button) findViewById(R.id.quicktime);
		
		TJquety0=(LinearLayout) findViewById(R.id.tiaojian1_query);
		TJtext0=(TextView) findViewById(R.id.tiaojian1_tv);
		
    	MemberquerySumRecord=(TextView) findViewById(R.id.memberquery_sumnum_record);
    	MemberquerySumRecord0=(TextView) findViewById(R.id.memberquery_sumnum_record0);
    	MemberquerySumRecord1=(TextView) findViewById(R.id.memberquery_sumnum_record1);
    	MemberquerySumRecord2=(TextView) findViewById(R.id.memberquery_sumnum_record2);
    	MemberquerySumRecord3=(TextView) findViewById(R.id.memberquery_sumnum_record3);
    	MemberquerySumRecord4=(TextView) findViewById(R.id.memberquery_sumnum_record4);
    	MemberquerySumRecord5=(TextView) findViewById(R.id.memberquery_sumnum_record5);
    	MemberquerySumRecord6=(TextView) findViewById(R.id.memberquery_sumnum_record6);
    	
    	Finishbtn.setOnClickListener(this);
    	StartTime.setOnClickListener(this);
    	EndTime.setOnClickListener(this);
    	QuickTime.setOnClickListener(this);
    	TJquety0.setOnClickListener(this);
    	MemberQuerybtn.setOnClickListener(this);
    	listview.setOnItemClickListener(this);
    	
    	// The keyboard search action runs the same StartQuery as the query button; returning false
    	// leaves the editor's default handling in place.
    	MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    	{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) 
			{
			   if(actionId==EditorInfo.IME_ACTION_SEARCH)
			   {
				   StartQuery();
			   }
				return false;
			}
    	});
	}
	public void onClick(View v) 
	{
		// The time views and the quick-time button open HeadTime dialogs that write the chosen
		// times back into StartTime and EndTime.
		switch (v.getId()) 
		{
			case R.id.starttime:
				HeadTime.ShowStartAialog(this, StartTime);
				break;
			case R.id.endtime:
				HeadTime.ShowEndAialog(this, EndTime);
				break;
			case R.id.quicktime:
				HeadTime.QuickTimeDialog(this, StartTime, EndTime);
				break;
				
			// Opens a list of tj_item; MyDialoglist copies the picked label into TJtext0, and the
			// cancel button has no listener, so it only closes the dialog.
			case R.id.tiaojian1_query:
				Resources res1 = context.getResources();
				AlertDialog.Builder al1 = new AlertDialog.Builder(context);
				al1.setTitle(res1.getString(R.string.Public_select));
				al1.setItems(tj_item, new MyDialoglist());
				al1.setNegativeButton(res1.getString(R.string.Public_cancel),null);
				al1.create().show();
				break;
				
			case R.id.memberquery_query:
				StartQuery();
				break;
			case R.id.memberquery_returnbtn:
				finish();
				break;
		}
	}
	/**
	 * The Handler is created while the activity is constructed on the main thread, so messages
	 * sent from SummaryQueryThread run handleMessage on the UI thread, where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler()
    {
    	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
		public void handleMessage(Message msg) 
    	{
    		// what 3 carries the reply text under "GetMembertwo", what 1 signals a network error,
    		// and any other value is ignored.
    		switch (msg.what) 
    		{
    		case 3:
				
    			String jscontwo = msg.getData().getString("GetMembertwo");
    			JSONObject tmptwo;
    			
				try 
				{
					tmptwo = new JSONObject(jscontwo);
					// The "zt" field selects the outcome: "false" shows an error, "full" means no
					// rows and zeroes the list and footer, and "true" carries rows in "Info".
					if(tmptwo.getString("zt").toString().equals("false"))
					{
						MyToast.show(Member_Skqk_Activity.this, "查询异常,请重试", 1800);
						if(pr.isShowing()&&pr!=null)//这里是对话框的销毁
						{
							pr.dismiss();
						}
						
					}
					else if(tmptwo.getString("zt").toString().equals("full"))
					{
						MyToast.show(Member_Skqk_Activity.this, "未查询到数据！", 1800);
						// An ArrayAdapter with no items replaces the old adapter, so the previous
						// results disappear.
						listview.setAdapter(new ArrayAdapter(context, 0));//清空列表
						if(pr.isShowing()&&pr!=null)//这里是对话框的销毁
						{
							pr.dismiss();
						}
						MemberquerySumRecord.setText("0");
						MemberquerySumRecord0.setText("0");
						MemberquerySumRecord1.setText("0");
						MemberquerySumRecord2.setText("0");
						MemberquerySumRecord3.setText("0");
						MemberquerySumRecord4.setText("0");
						MemberquerySumRecord5.setText("0");
						MemberquerySumRecord6.setText("0");
					}
					else if(tmptwo.getString("zt").toString().equals("true"))
					{
						// Totals are reset here, on the main thread, for each reply, because the
						// rows below are added onto them.
						SumRecord=0;
						SumRecord0=0;
						SumRecord1=0;
						SumRecord2=0;
						SumRecord3=0;
						SumRecord4=0;
						SumRecord5=0;
						SumRecord6=0;
						// getString throws JSONException if a row lacks any key; the catch then
						// shows an error and dismisses pr, and the footer keeps its earlier text.
						JSONArray tmp2=tmptwo.getJSONArray("Info");
						ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
						for(int i=0;i<tmp2.length();i++)
						{
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject tmp3=(JSONObject)tmp2.opt(i);
								
							map.put("hyjz_jzsj", tmp3.getString("hyjz_jzsj"));
							map.put("hyjz_hybh", tmp3.getString("hyjz_hybh"));
							map.put("hyjz_hyxm", tmp3.getString("hyjz_hyxm"));
							
							// Each money field follows one pattern: a number is parsed, added to
							// its total and stored in doubleTrans2 form, while a value TextIsNum
							// rejects is shown as it came and leaves the total unchanged. For
							// example, "12.0" adds 12 and is shown as "12".
							String t=tmp3.getString("hyjz_xfje");
							if(TextIsNum.isNumber(t))
							{
								double zdfkmx_fkje=Double.parseDouble(t);
								SumRecord0=SumRecord0+zdfkmx_fkje;
								map.put("hyjz_xfje", doubleTrans2(zdfkmx_fkje));
							}
							else
							{
								map.put("hyjz_xfje", t);
							}
							
							String t1=tmp3.getString("hyjz_skje");
							if(TextIsNum.isNumber(t1))
							{
								double zdfkmx_fkje1=Double.parseDouble(t1);
								SumRecord1=SumRecord1+zdfkmx_fkje1;
								map.put("hyjz_skje", doubleTrans2(zdfkmx_fkje1));
							}
							else
							{
								map.put("hyjz_skje", t1);
							}
							
							String t2=tmp3.getString("hyjz_yhje");
							if(TextIsNum.isNumber(t2))
							{
								double zdfkmx_fkje2=Double.parseDouble(t2);
								SumRecord2=SumRecord2+zdfkmx_fkje2;
								map.put("hyjz_yhje",doubleTrans2(zdfkmx_fkje2));
							}
							else
							{
								map.put("hyjz_yhje",t2);
							}

							String t3=tmp3.getString("hyjz_xj");
							if(TextIsNum.isNumber(t3))
							{
								double zdfkmx_fkje3=Double.parseDouble(t3);
								SumRecord3=SumRecord3+zdfkmx_fkje3;
								map.put("hyjz_xj", doubleTrans2(zdfkmx_fkje3));
							}
							else
							{
								map.put("hyjz_xj", t3);
							}
							
							String t4=tmp3.getString("hyjz_czk");
							if(TextIsNum.isNumber(t4))
							{
								double zdfkmx_fkje4=Double.parseDouble(t4);
								SumRecord4=SumRecord4+zdfkmx_fkje4;
								map.put("hyjz_czk", doubleTrans2(zdfkmx_fkje4));
							}
							else
							{
								map.put("hyjz_czk", t4);
							}
							
							String t5=tmp3.getString("hyjz_yhk");
							if(TextIsNum.isNumber(t5))
							{
								double zdfkmx_fkje5=Double.parseDouble(t5);
								SumRecord5=SumRecord5+zdfkmx_fkje5;
								map.put("hyjz_yhk", doubleTrans2(zdfkmx_fkje5));
							}
							else
							{
								map.put("hyjz_yhk", t5);
							}
							
							String t6=tmp3.getString("hyjz_qt");
							if(TextIsNum.isNumber(t6))
							{
								double zdfkmx_fkje6=Double.parseDouble(t6);
								SumRecord6=SumRecord6+zdfkmx_fkje6;
								map.put("hyjz_qt", doubleTrans2(zdfkmx_fkje6));
							}
							else
							{
								map.put("hyjz_qt", t6);
							}
							
							map.put("hyjz_bz", tmp3.getString("hyjz_bz"));
							map.put("hyjz_skr", tmp3.getString("hyjz_skr"));
							
							list.add(map);
							// This holds the number of rows read so far, which is the count shown.
							// For example, 3 rows end with 3 and show "3".
							SumRecord=i+1;
						}
						@SuppressWarnings("deprecation")
						String[] from={"hyjz_jzsj","hyjz_hybh","hyjz_hyxm","hyjz_xfje","hyjz_skje","hyjz_yhje","hyjz_xj","hyjz_czk","hyjz_yhk","hyjz_qt","hyjz_bz","hyjz_skr"};
						
						SimpleAdapter sim=new SimpleAdapter( Member_Skqk_Activity.this,
								                list,
								                R.layout.activity_child_memberquery_skqk_list_layout_hy,
								                from,
								                new int[]{R.id.hyjz_jzsj,R.id.hyjz_hybh,R.id.hyjz_hyxm,R.id.hyjz_xfje,R.id.hyjz_skje,R.id.hyjz_yhje,R.id.hyjz_xj,R.id.hyjz_czk,R.id.hyjz_yhk,R.id.hyjz_qt,R.id.hyjz_bz,R.id.hyjz_skr});
						if(list!=null)
						{
							listview.setAdapter(sim);
							
							// One decimal place and at least one integer digit, so 1234.56 shows
							// "1234.6" and 0 shows "0.0"; the "full" branch writes "0" instead.
							DecimalFormat df=new DecimalFormat("######0.0");//保留小数点后一位
							MemberquerySumRecord.setText(new StringBuilder().append(SumRecord).toString());
							MemberquerySumRecord0.setText(df.format(SumRecord0));
							MemberquerySumRecord1.setText(df.format(SumRecord1));
							MemberquerySumRecord2.setText(df.format(SumRecord2));
							
							MemberquerySumRecord3.setText(df.format(SumRecord3));
							MemberquerySumRecord4.setText(df.format(SumRecord4));
							MemberquerySumRecord5.setText(df.format(SumRecord5));
							MemberquerySumRecord6.setText(df.format(SumRecord6));
						}
						
					}
					// Runs after whichever branch matched, so an unknown zt value also closes the
					// dialog; after an earlier dismiss isShowing is false and this does nothing
					// more.
					if(pr.isShowing()&&pr!=null)//这里是对话框的销毁
					{
						pr.dismiss();
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					MyToast.show(Member_Skqk_Activity.this, "查询异常,请重试", 1800);
					if(pr.isShowing()&&pr!=null)
					{
						pr.dismiss();
					}
				}
    			
				break;
				
			// Sent by SummaryQueryThread when PostGet returned null or the network error text.
			case 1:
				
				MyToast.show(context, "网络错误", 1800);
				if(pr.isShowing()&&pr!=null)//这里是对话框的销毁
				{
					pr.dismiss();
				}
				
				break;
			}
    	};
    };
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
    {
    	//将键和值加入对应的数组
    	int[] to={0,R.id.hyjz_jzsj,R.id.hyjz_hybh,R.id.hyjz_hyxm,R.id.hyjz_xfje,R.id.hyjz_skje,R.id.hyjz_yhje,R.id.hyjz_xj,R.id.hyjz_czk,R.id.hyjz_yhk,R.id.hyjz_qt,R.id.hyjz_bz,R.id.hyjz_skr};
    	String TT[]=new String[to.length];
    	
        for(int i=1;i<to.length;i++)
        {
        	int j=to[i];
        	// Reads the tapped row's own views, so the dialog shows the displayed text, such as
        	// doubleTrans2 output, not the raw JSON value.
        	TT[i]=((TextView)view.findViewById(j)).getText().toString();
        }
        
		// Labels and values alternate in pairs, 24 strings in all, in column order.
		LvItemListenerToDialog.show(this, new String[]{"收款时间",TT[1],"会员编号",TT[2],"会员姓名",TT[3],"应收金额",TT[4],"实收金额",TT[5],"优惠金额",TT[6],
    			                   "现金",TT[7],"储值卡",TT[8],"银行卡",TT[9],"代金券",TT[10],"收款方式",TT[11],"收款人",TT[12]});
		
    }
    private class MyDialoglist implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			// which indexes tj_item, the same array passed to setItems.
			TJtext0.setText(tj_item[which]);
		}
	}
    
    private void StartQuery() 
    {
    	// After trim an empty field still starts a query, and the member part of the request is
    	// then empty.
    	MemberNum=MemberEdit.getText().toString().trim();
		if(MemberNum!=null)
		{
			// The thread starts before the dialog is created, and it sleeps 200 ms before working.
			// Any older dialog is dismissed first, so pr refers only to the newest one, which
			// handler dismisses.
			new SummaryQueryThread().start();
			if(pr!=null)
			{
				pr.dismiss();
			}
			pr=Dialog.showProgressDialog(context);
			closeInputMethod();
		}
	}
    
    private void closeInputMethod() 
    {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether the input method is active; only then is it
		// hidden for MemberEdit's window.
		boolean isOpen = imm.isActive();
		if (isOpen) 
		{
			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
    /**
     * 如果数字之后为0,则去掉小数点返回
     */
    public static String doubleTrans2(double num) 
    {
        // A value equal to its rounded form is printed through a long cast without ".0", so 15.0
        // gives "15", -3.0 gives "-3" and 15.5 gives "15.5".
        if (Math.round(num) - num == 0) 
        {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
    
    
	class SummaryQueryThread extends Thread
	{
		public void run() 
		{
			try 
			{
				// Waits 200 ms before reading the view texts; an interruption is only logged and
				// the query goes on.
				sleep(200);
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// The request is "GetSkqktj?" plus the HeadPF.GetHeadPF() prefix, then the start time,
			// end time, member number and filter label, each followed by "&". Newlines in the time
			// texts become spaces.
			StringBuffer sb=new StringBuffer();
		    sb.append("GetSkqktj?");
		    sb.append(HeadPF.GetHeadPF());
		    sb.append(StartTime.getText().toString().replace("\n", " "));
		    sb.append("&");
		    sb.append(EndTime.getText().toString().replace("\n", " "));
		    sb.append("&");
		    sb.append(MemberNum);
		    sb.append("&");
		    sb.append(TJtext0.getText().toString());
		    sb.append("&");
			
		    
			String GetMembertwo=MySocket.PostGet(sb.toString());
			
			// A null reply or the error text sends what 1; otherwise the whole reply goes into a
			// Bundle under "GetMembertwo", the key case 3 reads.
			if(GetMembertwo=="NetWork Error"||GetMembertwo==null)
			{
				Message mes = handler.obtainMessage();
				mes.what = 1;//进行消息的区分
				handler.sendMessage(mes);
			}
			else
			{
				Message mes = handler.obtainMessage();
				mes.what = 3;//进行消息的区分
				Bundle bun=new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			// Thread.run only calls a Runnable passed to the constructor, and none is passed here,
			// so this call does nothing.
			super.run();
		}
	}
    
}
