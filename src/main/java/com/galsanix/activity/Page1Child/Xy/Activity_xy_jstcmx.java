/*
 * Fetches technician commission records from the server for the time range set in the header, then
 * lists them with totals for the record count, the commission count and the total amount. onCreate
 * loads the layout, sets up the header and views, and schedules the first query; the header's
 * right button runs the query again. A worker thread posts the raw response to the handler, which
 * parses it on the UI thread, builds the rows, updates the totals and closes the progress dialog.
 * Tapping a row shows all of that row's fields in a dialog.
 */
package com.galsanix.activity.Page1Child.Xy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * @功能：技师提成
 */
public class Activity_xy_jstcmx extends SwipeBackActivity implements
		OnItemClickListener {
	// 汇总信息
	private int SumRecord = 0;// 合计记录
	/**
	 * Only numeric jstc_fwsl values are added; non-numeric ones are still shown in the row but are
	 * not counted.
	 */
	private double SumThenumberof = 0;// 合计提成次数
	/**
	 * Sum of the numeric jstc_fwtc values only; non-numeric text is shown but skipped.
	 */
	private double SumTotalamount = 0;// 总金额

	/**
	 * Rows come from list_layout_xy_jstcmx through a SimpleAdapter, which is built again for each
	 * successful response.
	 */
	private ListView listview;
	private TextView SumNumRecord;// 合计记录
	private TextView SumNumThenumberof;// 合计提成次数
	private TextView SumNumTotalamount;// 总金额

	// 等待框
	private ProgressDialog pr;

	/**
	 * Findviews runs before init, so the list and total views are bound before the delayed query's
	 * response reaches the handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_child_xy_jstcmx);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);// 设置左划返回.
		this.InitTitle();
		this.Findviews();
		this.init();
	}

	/*
	 * 初始化title
	 */
	private void InitTitle() {
		// The same starting intent sets up both header helpers; Child_time later supplies the time
		// part of the query string.
		Intent intent = getIntent();
		Child_time.init(this, intent);
		Child_title.init(this, intent);
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				// Each click starts another query thread, closes any earlier dialog and replaces pr,
				// so the handler dismisses whichever dialog was shown last.
				new QueryMemberThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	/**
	 * @功能：初始化组件
	 */
	private void Findviews() {
		listview = (ListView) this.findViewById(R.id.waiterstatistics_listveiw);
		SumNumRecord = (TextView) this
				.findViewById(R.id.waiterstatistics_sumnum_record);// 合计记录
		SumNumThenumberof = (TextView) this
				.findViewById(R.id.waiterstatistics_sumnum_thenumberof);// 合计提成次数
		SumNumTotalamount = (TextView) this
				.findViewById(R.id.waiterstatistics_sumnum_totalamount);// 总金额
		// 组件监听
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The Runnable runs on the handler's thread (the UI thread here) 400 ms after creation, so
		// the dialog is shown from that thread while the network call runs on its own thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new QueryMemberThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * 异步网络连接线程
	 */
	class QueryMemberThread extends Thread {
		@Override
		public void run() {
			// (网关+网页+参数)
			String GetMemberZdjl = MySocket.PostGet("GetJstcmx_xy?"
					+ HeadPF.GetHeadPF() + Child_time.getSETime());
			// Failure is reported as what 1; otherwise the raw text goes to the handler as what 2,
			// under the bundle key "Getmemberzdjl" that the handler reads back.
			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl == null) {
				// 网络连接异常
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every branch below that finishes a query, including the catch, dismisses pr so the
			// waiting dialog closes.
			switch (msg.what) {
			case 1:
				// 网络连接异常
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				/*
				 * 加载数据
				 */
				String jscon = msg.getData().getString("Getmemberzdjl");
				// Totals are reset for each response, so running the query again does not add to
				// the previous totals.
				SumRecord = 0;
				SumThenumberof = 0;
				SumTotalamount = 0;
				try {
					// The "zt" field picks the outcome: "false" means the query failed, "full"
					// means no data, and "true" means the rows are in "Info".
					JSONObject root = new JSONObject(jscon.toString());
					// zt
					if (root.getString("zt").toString().equals("false")) {// false
																			// 查询异常
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (root.getString("zt").toString().equals("full")) {// full
																				// 未查到数据
						MyToast.show(context, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears the rows left from an earlier query, and
						// the totals are set to zero to match.
						listview.setAdapter(new ArrayAdapter<String>(context, 0));
						SumNumRecord.setText("0");
						SumNumThenumberof.setText("0");
						SumNumTotalamount.setText("0");
						pr.dismiss();
					} else if (root.getString("zt").toString().equals("true")) {// true
																				// 成功查询到相应的数据
						JSONArray infoArray = root.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// Each Info element becomes one map keyed like the from array; a missing
						// key makes getString throw, which lands in the catch and shows the error
						// toast.
						for (int i = 0; i < infoArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject item = (JSONObject) infoArray.opt(i);
							map.put("jstc_jsbh", item.getString("jstc_jsbh"));
							map.put("jstc_jsxm", item.getString("jstc_jsxm"));
							map.put("ygxx_xb", item.getString("ygxx_xb"));
							map.put("jstc_xmmc", item.getString("jstc_xmmc"));
							map.put("jstc_ddfs", item.getString("jstc_ddfs"));
							map.put("jstc_xmtc", item.getString("jstc_xmtc"));
							String fwsl = item.getString("jstc_fwsl");
							// For example, "3" parses to 3.0, is added to the total and is shown
							// as "3" through doubleTrans2; "2.5" is added and shown as "2.5".
							if (TextIsNum.isNumber(fwsl)) {
								double jstc_fwsl = Double.parseDouble(fwsl);
								SumThenumberof += jstc_fwsl;// 合计提成次数
								map.put("jstc_fwsl", doubleTrans2(jstc_fwsl));
							} else {
								map.put("jstc_fwsl", fwsl);
							}
							String fwtc = item.getString("jstc_fwtc");
							if (TextIsNum.isNumber(fwtc)) {
								double jstc_fwtc = Double.parseDouble(fwtc);
								SumTotalamount += jstc_fwtc;// 总金额
								map.put("jstc_fwtc", doubleTrans2(jstc_fwtc));
							} else {
								map.put("jstc_fwtc", fwtc);
							}
							map.put("jstc_sph", item.getString("jstc_sph"));
							map.put("jstc_jzbh", item.getString("jstc_jzbh"));
							map.put("jstc_fwsj", item.getString("jstc_fwsj"));
							map.put("jstc_tctime", item.getString("jstc_tctime"));
							list.add(map);
							// Set after each row is added, so it ends equal to infoArray.length(),
							// or stays 0 when Info is empty.
							SumRecord = i + 1;// 合计记录
						}
						// 适配
						String[] from = { "jstc_jsbh", "jstc_jsxm", "ygxx_xb",
								"jstc_xmmc", "jstc_ddfs", "jstc_xmtc",
								"jstc_fwsl", "jstc_fwtc", "jstc_sph",
								"jstc_jzbh", "jstc_fwsj", "jstc_tctime" };
						// The from keys and the view id array are paired by position, so a new
						// column needs an entry in both, in the same place, and a view in the row
						// layout.
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.list_layout_xy_jstcmx, // 与下面数组元素要一一对应
								from, new int[] { R.id.jstc_jsbh,
								R.id.jstc_jsxm, R.id.ygxx_xb, R.id.jstc_xmmc,
								R.id.jstc_ddfs, R.id.jstc_xmtc,
								R.id.jstc_fwsl, R.id.jstc_fwtc,
								R.id.jstc_sph, R.id.jstc_jzbh,
								R.id.jstc_fwsj, R.id.jstc_tctime });
						if (simada != null) {
							listview.setAdapter(simada);
							// Totals always show two decimals: 12.5 becomes "12.50" and 3 becomes
							// "3.00".
							DecimalFormat df = new DecimalFormat("######0.00");   
							SumNumRecord.setText(SumRecord + "");// 合计记录
							SumNumThenumberof.setText(df.format(SumThenumberof));// 合计提成次数
							SumNumTotalamount.setText(df.format(SumTotalamount));// 总金额
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 列表点击监听
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Values are read from the row's TextViews, not from the adapter data, so the dialog shows
		// the formatted text, such as "3" rather than "3.0".
		String jstc_jsbh = ((TextView) view.findViewById(R.id.jstc_jsbh))
				.getText().toString();
		String jstc_jsxm = ((TextView) view.findViewById(R.id.jstc_jsxm))
				.getText().toString();
		String ygxx_xb = ((TextView) view.findViewById(R.id.ygxx_xb)).getText()
				.toString();
		String jstc_xmmc = ((TextView) view.findViewById(R.id.jstc_xmmc))
				.getText().toString();
		String jstc_ddfs = ((TextView) view.findViewById(R.id.jstc_ddfs))
				.getText().toString();
		String jstc_xmtc = ((TextView) view.findViewById(R.id.jstc_xmtc))
				.getText().toString();
		String jstc_fwsl = ((TextView) view.findViewById(R.id.jstc_fwsl))
				.getText().toString();
		String jstc_fwtc = ((TextView) view.findViewById(R.id.jstc_fwtc))
				.getText().toString();
		String jstc_sph = ((TextView) view.findViewById(R.id.jstc_sph))
				.getText().toString();
		String jstc_jzbh = ((TextView) view.findViewById(R.id.jstc_jzbh))
				.getText().toString();
		String jstc_fwsj = ((TextView) view.findViewById(R.id.jstc_fwsj))
				.getText().toString();
		String jstc_tctime = ((TextView) view.findViewById(R.id.jstc_tctime))
				.getText().toString();
		
		// Labels and values alternate, giving twelve pairs in the same order as the row's columns,
		// and are passed to LvItemListenerToDialog.show as one array.
		String[] content = { "技师编号",jstc_jsbh,"技师姓名",jstc_jsxm,"性别",ygxx_xb, 
						  "服务项目",jstc_xmmc,"上钟方式",jstc_ddfs,
						  "项目提成",jstc_xmtc,"服务数量",jstc_fwsl,
						  "提成金额",jstc_fwtc,"手牌号",jstc_sph,"单据号",jstc_jzbh,
						  "上钟时间",jstc_fwsj,"下钟时间",jstc_tctime};
		LvItemListenerToDialog.show(context, content);	
	}

	/**
	 * double型去掉末尾".0"
	 */
	public static String doubleTrans2(double num) {
		// A whole value rounds to itself: 5.0 gives 0 here and returns "5", while 5.25 gives a
		// non-zero difference and returns "5.25".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
