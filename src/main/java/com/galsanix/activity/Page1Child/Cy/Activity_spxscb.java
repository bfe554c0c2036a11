/*
 * Loads per-item sales and cost figures for the time range held by Child_time, lists one row per
 * item with five footer totals, and shows a labelled detail dialog for a tapped row. Query is the
 * single entry point, used both by the delayed start in init and by the title bar's right button.
 * Query reads the time range on the main thread, starts a QueryThread with it, and replaces the
 * progress dialog pr. The thread posts message 1 on failure, or message 2 with the reply text, to
 * handler. handler parses the JSON on the main thread, rebuilds the list and totals, and dismisses
 * pr.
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

public class Activity_spxscb extends SwipeBackActivity implements AdapterView.OnItemClickListener
{
	private TextView SumNumRecord, SumNumThesalesamount,SumnumGrossprofit,SumNumThecostofsales,SumNumSalesamount;
	/**
	 * Row count of the last successful reply, shown in the footer.
	 */
	private int SumRecord = 0;
	private double SumThesalesamount = 0;//销售数量
	private double SumSalesamount = 0;//销售额
	private double SumThecostofsales = 0;//销售成本
	private double SumGrossprofit =0;//销售毛利
	/**
	 * Replaced by each Query; handler dismisses it after handling a reply and checks it for null
	 * in the parsing branches.
	 */
	private ProgressDialog pr = null;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_spxscb);
		this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// InitTitle must run before init, because Query reads Child_time.getSETime() and
		// Child_time is initialised there from the intent.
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
				// A button press starts a new query while an earlier one may still be running;
				// each reply rebuilds the list on its own, so the last reply to arrive wins.
				Query();
			}
		});
	}
	
	private void findview()
	{
		listview = (ListView) findViewById(R.id.commoditysalescost_listveiw);
		listview.setOnItemClickListener(this);
		SumNumRecord = (TextView) findViewById(R.id.commoditysalescost_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.commoditysalescost_sumnum_thesalesamount);
		SumNumThecostofsales=(TextView) findViewById(R.id.commoditysalescost_sumnum_thecostofsales);
		SumNumSalesamount=(TextView) findViewById(R.id.commoditysalescost_sumnum_salesamount);
		SumnumGrossprofit=(TextView) findViewById(R.id.commoditysalescost_sumnum_grossprofit);
	}

	private void init()
	{
		// The 400 ms delay lets onCreate return before the first query. The runnable runs on the
		// main thread because handler was created there.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Query();
				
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
					MyToast.show(Activity_spxscb.this, "网络错误", 1800);
					pr.dismiss();
					break;
				case 2:
					String jscon = msg.getData().getString("Getmemberzdjl");
					// All four sums and the row count restart at zero so that repeated queries do
					// not accumulate.
					SumRecord = 0;
					SumThesalesamount = 0;
					SumSalesamount=0;
					SumThecostofsales=0;
					SumGrossprofit=0;
					try
					{
						final JSONObject tmp = new JSONObject(jscon.toString());
						// The zt value selects the branch: false shows a query error, full clears
						// the list and sets all five footer labels to 0, and true builds the rows.
						if (tmp.getString("zt").toString().equals("false"))
						{
							MyToast.show(Activity_spxscb.this, "查询异常,请重试", 1800);
							pr.dismiss();
						}
						else if (tmp.getString("zt").toString().equals("full"))
						{
							MyToast.show(Activity_spxscb.this, "未查询到数据！", 1800);
							// An adapter with no items removes the rows from a previous reply.
							listview.setAdapter(new ArrayAdapter<Object>(context, 0));
							SumNumRecord.setText("0");
							SumNumThesalesamount.setText("0");
							SumnumGrossprofit.setText("0");
							SumNumThecostofsales.setText("0");
							SumNumSalesamount.setText("0");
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
								map.put("Xfxx_xmbh", tmp3.getString("Xfxx_xmbh"));
								map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
								map.put("Xfxx_dw", tmp3.getString("Xfxx_dw"));
								// dwcb and dj are copied as text, without number checks, and do
								// not enter any total.
								map.put("dwcb", tmp3.getString("dwcb"));
								map.put("dj", tmp3.getString("dj"));
								String t=tmp3.getString("sl");
								// Each numeric field is summed and then displayed through
								// doubleTrans2, so "2.0" adds 2 and shows 2. Non-numeric text is
								// shown as received and is skipped in the sum; the same pattern
								// repeats for cb, xs and ml.
								if(TextIsNum.isNumber(t))
								{
									double sl=Double.parseDouble(t);
									SumThesalesamount=SumThesalesamount+sl;
									map.put("sl",doubleTrans2(sl));
								}
								else
									map.put("sl", t);
								String t1=tmp3.getString("cb");
								if(TextIsNum.isNumber(t1))
								{
									double cb=Double.parseDouble(t1);
									SumThecostofsales=SumThecostofsales+cb;
									map.put("cb",doubleTrans2(cb));
								}
								else
									map.put("cb", t1);
								String t2=tmp3.getString("xs");
								if(TextIsNum.isNumber(t2))
								{
									double xs=Double.parseDouble(t2);
									SumSalesamount = SumSalesamount + xs;
									map.put("xs", doubleTrans2(xs));
								}
								else
									map.put("xs", t2);
								String t3=tmp3.getString("ml");
								if(TextIsNum.isNumber(t3))
								{
									double ml=Double.parseDouble(t3);
									SumGrossprofit=SumGrossprofit+ml;
									map.put("ml", doubleTrans2(ml));
								}
								else
									map.put("ml", t3);
								// mll is copied as text only; the footer has no total for it.
								map.put("mll",tmp3.getString("mll"));
								list.add(map);
								// This holds the number of rows read so far and is shown as the row
								// count: four rows leave 4 and display 4.
								SumRecord = i + 1;
							}
							String[] from =
							{ "Xfxx_xmbh", "Xfxx_xmmc", "Xfxx_dw", "dwcb", "dj", "sl", "cb", "xs", "ml","mll" };
							SimpleAdapter simada = new SimpleAdapter(Activity_spxscb.this, list, R.layout.list_layout_cy_spxscb, from, new int[]
							{ R.id.Xfxx_xmbh, R.id.Xfxx_xmmc, R.id.Xfxx_dw, R.id.dwcb, R.id.dj, R.id.sl, R.id.cb, R.id.xs, R.id.ml,R.id.mll });
							if (simada != null)
							{
								listview.setAdapter(simada);
								// The sales amount, cost and gross profit totals are fixed to two
								// decimals (1234.5 shows as 1234.50). The quantity total uses
								// Double's default text, such as 7.0.
								DecimalFormat df = new DecimalFormat("######0.00");
								SumNumRecord.setText(SumRecord + "");
								SumNumThesalesamount.setText(SumThesalesamount+"");
								SumnumGrossprofit.setText(df.format(SumGrossprofit)+"");
								SumNumThecostofsales.setText(df.format(SumThecostofsales)+"");
								SumNumSalesamount.setText(df.format(SumSalesamount));
							}
							if (pr != null)
								pr.dismiss();
						}
					} catch (Exception e)
					{
						MyToast.show(Activity_spxscb.this, "查询异常,请重试", 1800);
						if (pr != null)
							pr.dismiss();
					}
					break;
			}
		}
	};

	class QueryThread extends Thread
	{
		/**
		 * The time range, captured by Query on the main thread when the thread is created rather
		 * than when it runs.
		 */
		String time;
		public QueryThread(String time)
		{
			this.time=time;
		}
		@Override
		public void run()
		{
			// The request path is the endpoint name, then the HeadPF prefix, then the captured
			// time text appended directly.
			String GetMemberZdjl = MySocket.PostGet("GetSpxscbtj?" + HeadPF.GetHeadPF() + time);
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null)
			{
				// Only a message leaves this thread; handler does all the list and label updates.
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
	
	private void Query()
	{
		// The old dialog is dismissed before a new one is shown, so repeated presses leave only
		// one on screen.
		QueryThread th = new QueryThread(Child_time.getSETime());
		th.start();
		if (pr != null)
			pr.dismiss();
		pr = Dialog.showProgressDialog(context);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// This id order must match the adapter's id array so that TT[k] lines up with the label
		// paired with it below.
		int[] to=new int[]
				{ R.id.Xfxx_xmbh, R.id.Xfxx_xmmc, R.id.Xfxx_dw, R.id.dwcb, R.id.dj, R.id.sl, R.id.cb, R.id.xs,
				R.id.ml,R.id.mll};
		String[] TT=new String[to.length];
		for(int i=0;i<to.length;i++)
		{
			int j=to[i];
			TT[i]=((TextView) view.findViewById(j)).getText().toString();
		}
		// Labels and values alternate in one flat array, label first, ten pairs in all.
		LvItemListenerToDialog.show(context, new String[]
				{ "项目编码",TT[0],"项目名称",TT[1],"单位",TT[2],"平均成本",TT[3],"平均售价",TT[4],
				"销售数量",TT[5],"销售成本",TT[6],"销售额",TT[7],"毛利",TT[8],"毛利率",TT[9] });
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
		// Math.round gives a long, and the difference is zero only for whole values: 4.0 prints as
		// 4, and 4.75 stays 4.75. Whole values too large for a long fail the test and keep Double
		// form, such as 1.0E20.
		if (Math.round(num) - num == 0)
		{
			return String.valueOf((long) num);
		}
		else
			return String.valueOf(num);
	}
}
