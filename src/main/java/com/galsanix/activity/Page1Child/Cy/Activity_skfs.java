/*
 * Loads receipt rows for the time range held by Child_time and shows them in a list, with footer
 * totals, and opens a detail dialog when a row is tapped. A query runs 400 ms after creation and
 * again on each press of the title bar's right button. Each query starts th1 on a background
 * thread and shows the progress dialog pr. th1 posts message 1 on failure, or message 2 carrying
 * the reply text, to handler. handler runs on the main thread, rebuilds the list and the three
 * totals from the JSON reply, and dismisses pr.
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

public class Activity_skfs extends SwipeBackActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Footer labels for the row count, the amount total and the count total, filled by handler
	 * after each successful reply.
	 */
	private TextView SumNumRecord, SumNumPaymentamount,SumNumReceiptnumber;
	/**
	 * Running totals rebuilt from zero for every reply; only values that pass TextIsNum.isNumber
	 * are added.
	 */
	private int SumRecord = 0;
	private double SumReceiptnumber = 0;
	private double SumPaymentamount = 0;
	/**
	 * The progress dialog for the current query: each new query dismisses the previous one before
	 * showing another, and handler dismisses it once a reply is handled.
	 */
	private ProgressDialog pr = null;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_skfs);
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// InitTitle hands the intent to Child_time and Child_title before init schedules the first
		// query, which reads Child_time.getSETime().
		InitTitle();
		findview();
		init();
	}

	private void InitTitle()
	{
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener()
		{
			@Override
			public void onClickYes(View v)
			{
				// Starting the thread before showing the dialog is fine, because its reply is
				// posted to handler on the main thread and cannot be handled until this callback
				// returns and pr is assigned.
				th1 th = new th1();
				th.start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	private void findview()
	{
		listview = (ListView) findViewById(R.id.paymentmethods_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.paymentmethods_sumnum_record);
		SumNumPaymentamount = (TextView) findViewById(R.id.paymentmethods_sumnum_paymentamount);
		SumNumReceiptnumber = (TextView) findViewById(R.id.paymentmethods_sumnum_receiptnumber);
		listview.setOnItemClickListener(this);
	}

	private void init()
	{
		// The runnable runs on the main thread, since handler was created there, so the first
		// query starts 400 ms after onCreate returns.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				th1 th = new th1();
				th.start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// 网络连接错误
					MyToast.show(Activity_skfs.this, "网络错误", 1800);
					pr.dismiss();
					break;
				case 2:
					String jscon = msg.getData().getString("Getmemberzdjl");
					// Totals are reset before parsing so that a repeated query does not add onto
					// the previous reply's sums.
					SumRecord = 0;
					SumPaymentamount = 0;
					SumReceiptnumber = 0;
					try
					{
						final JSONObject tmp = new JSONObject(jscon.toString());
						// The zt value picks the branch: false shows a query error, full empties
						// the list and zeroes the footer, and true builds the rows.
						if (tmp.getString("zt").toString().equals("false"))
						{
							MyToast.show(Activity_skfs.this, "查询异常,请重试", 1800);
							pr.dismiss();
						}
						else if (tmp.getString("zt").toString().equals("full"))
						{
							MyToast.show(Activity_skfs.this, "未查询到数据！", 1800);
							// An adapter with no items clears the rows left from an earlier query.
							listview.setAdapter(new ArrayAdapter<Object>(context, 0));
							SumNumRecord.setText("0");
							SumNumPaymentamount.setText("0");
							SumNumReceiptnumber.setText("0");
							pr.dismiss();
						}
						else if (tmp.getString("zt").toString().equals("true"))
						{
							JSONArray tmp2 = tmp.getJSONArray("Info");
							ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < tmp2.length(); i++)
							{
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject tmp3 = (JSONObject) tmp2.opt(i);
								map.put("zdfkmx_lx", tmp3.getString("zdfkmx_lx"));
								map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
								String t=tmp3.getString("sl");
								// A numeric count is added to the total and shown through
								// doubleTrans2, so "3.0" adds 3 and displays 3. Non-numeric text
								// is displayed as it is and is not counted.
								if(TextIsNum.isNumber(t))
								{
									double sl=Double.parseDouble(t);
									SumReceiptnumber=SumReceiptnumber+sl;
									map.put("sl",doubleTrans2(sl));
								}
								else
									map.put("sl", t);
								String t1=tmp3.getString("je");
								if(TextIsNum.isNumber(t1))
								{
									double je=Double.parseDouble(t1);
									SumPaymentamount=SumPaymentamount+je;
									map.put("je",doubleTrans2(je));
								}
								else
									map.put("je", t1);
								map.put("czy", tmp3.getString("czy"));
								list.add(map);
								// This holds the number of rows read so far and is shown as the row
								// count: three rows leave 3 and display 3.
								SumRecord = i + 1;
							}
							String[] from =
							{ "zdfkmx_lx", "zdfkmx_fkfs", "sl", "je", "czy" };
							SimpleAdapter simada = new SimpleAdapter(Activity_skfs.this, list, R.layout.list_layout_cy_skfs, from, new int[]
							{ R.id.zdfkmx_lx, R.id.zdfkmx_fkfs, R.id.sl, R.id.je, R.id.czy });
							if (simada != null)
							{
								listview.setAdapter(simada);
								// Only the amount total is fixed to two decimals, so 12.5 shows as
								// 12.50; the count total uses Double's default text, such as 3.0.
								DecimalFormat df = new DecimalFormat("######0.00");
								SumNumRecord.setText(SumRecord + "");
								SumNumPaymentamount.setText(df.format(SumPaymentamount) + "");
								SumNumReceiptnumber.setText(SumReceiptnumber+"");
							}
							pr.dismiss();
						}
					} catch (Exception e)
					{
						MyToast.show(Activity_skfs.this, "查询异常,请重试", 1800);
						pr.dismiss();
					}
					break;
			}
		}
	};

	class th1 extends Thread
	{
		@Override
		public void run()
		{
			// The time range is read on this background thread when it runs and is appended
			// directly after the HeadPF prefix.
			String GetMemberZdjl = MySocket.PostGet("GetSkfshz?" + HeadPF.GetHeadPF() + Child_time.getSETime());
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null)
			{
				// Only a message leaves this thread; all view updates happen in handler.
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			else
			{
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reads back the texts that the adapter bound into the tapped row, in the same id order as
		// the adapter's id array, so TT[k] holds the value for key from[k].
		int[] to=new int[]
				{ R.id.zdfkmx_lx, R.id.zdfkmx_fkfs, R.id.sl, R.id.je, R.id.czy };
		String[] TT=new String[to.length];
		for(int i=0;i<to.length;i++)
		{
			int j=to[i];
			TT[i]=((TextView) view.findViewById(j)).getText().toString();
		}
		// A flat array that alternates each label with its value, label first.
		LvItemListenerToDialog.show(context, new String[]
				{ "收款类型",TT[0],"收款方式",TT[1],"收款笔数",TT[2],"收款金额",TT[3],"收款人",TT[4] });
	}

	/**
	 * 
	 * 功能：double为整数值时去掉小数部分输出，否则原样输出 参数：如Double
	 * str:1.0输出：1；Double str:1.2输出：1.2；Double str:1.22输出：1.22
	 * 
	 * 
	 */
	public static String doubleTrans2(double num)
	{
		// Math.round returns a long, and the difference is zero only for whole values, so 5.0
		// prints as 5 and 5.25 as 5.25. Whole values beyond the long range fail the test and print
		// in Double form, such as 1.0E20.
		if (Math.round(num) - num == 0)
		{
			return String.valueOf((long) num);
		}
		else
			return String.valueOf(num);
	}
}
