/*
 * Fetches a ranked item-sales report for the time range chosen on screen and shows it as a list
 * with footer totals. onCreate sets up the title and time controls, binds the views, then
 * schedules a first query after 400 ms; the title's right button runs the query again.
 * NetQueryThread posts the request off the main thread and passes the outcome to handler as
 * message 1 (failure) or 2 (response text in the Bundle key "Getmemberzdjl"). The handler parses
 * the JSON on the main thread, fills the list and the totals, and dismisses the shared progress
 * dialog pr. Tapping a row opens a dialog of label and value pairs read from that row.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_xy_sptjph extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	private ListView listview;
	private TextView SumNumRecord, SumNumThesalesamount, SumNumSalesamount, SumNumDiscountamount, SumNumAfterdiscountamount;// 合计条数,金额.
	private ProgressDialog pr;
	// 用于判断共有多少条记录
	private int SumRecord = 0;
	/**
	 * Running totals for the footer; they are reset before each response is parsed and filled
	 * while its rows are read.
	 */
	private double SumThesalesamount = 0, SumSalesamount = 0, SumDiscountamount = 0,
			SumAfterdiscountamount = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_spxstj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		init();
	}

	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// Any dialog still held in pr is dismissed before a new one replaces it, so pr
				// always refers to the dialog of the latest query.
				new NetQueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}

		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.commoditysales_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.commoditysales_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.commoditysales_sumnum_thesalesamount);
		SumNumSalesamount = (TextView) findViewById(R.id.commoditysales_sumnum_salesamount);
		SumNumDiscountamount = (TextView) findViewById(R.id.commoditysales_sumnum_discountamount);
		SumNumAfterdiscountamount = (TextView) findViewById(R.id.commoditysales_sumnum_afterdiscountamount);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The first query starts 400 ms after onCreate rather than at once, going through the same
		// thread and dialog steps as the title button.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new NetQueryThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper and
	 * its handleMessage may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 网络错误
				MyToast.show(Activity_xy_sptjph.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:// 数据处理
				String jscon = msg.getData().getString("Getmemberzdjl");
				// Zeroing here keeps a repeated query from adding onto the previous result's
				// totals.
				SumRecord = 0;
				SumThesalesamount = 0;
				SumSalesamount = 0;
				SumDiscountamount = 0;
				SumAfterdiscountamount = 0;
				JSONObject tmp;
				try {
					tmp = new JSONObject(jscon.toString());
					// The status field "zt" selects the branch: "false" is a query error, "full"
					// means no rows, and "true" carries the rows in "Info".
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_sptjph.this, "查询异常,请重试", 1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_sptjph.this, "未查询到数据！", 1800);
						// An empty ArrayAdapter clears the rows of any earlier result, and each
						// footer field is set to "0".
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumSalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						SumNumAfterdiscountamount.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("xh", tmp3.getString("xh"));
							map.put("xmmc", tmp3.getString("xmmc"));
							map.put("dj", tmp3.getString("dj"));
							String t = tmp3.getString("sl");
							// Only numeric text is added to a total and reformatted; for example
							// "2.0" adds 2 and shows "2", while non-numeric text is shown
							// unchanged and adds nothing.
							if (TextIsNum.isNumber(t)) {
								double sl = Double.parseDouble(t);
								SumThesalesamount += sl;
								map.put("sl", doubleTrans2(sl));
							} else {
								map.put("sl", t);
							}
							String t1 = tmp3.getString("xfje");
							if (TextIsNum.isNumber(t1)) {
								double xfje = Double.parseDouble(t1);
								SumSalesamount += xfje;
								map.put("xfje", doubleTrans2(xfje));
							} else {
								map.put("xfje", t1);
							}
							String t2 = tmp3.getString("yhje");
							if (TextIsNum.isNumber(t2)) {
								double yhje = Double.parseDouble(t2);
								SumDiscountamount += yhje;
								map.put("yhje", doubleTrans2(yhje));
							} else {
								map.put("yhje", t2);
							}
							String t3 = tmp3.getString("hhje");
							if (TextIsNum.isNumber(t3)) {
								double hhje = Double.parseDouble(t3);
								SumAfterdiscountamount += hhje;
								map.put("hhje", doubleTrans2(hhje));
							} else {
								map.put("hhje", t3);
							}
							list.add(map);
							// With three rows this ends at 3, and the footer shows 3.
							SumRecord = i + 1;
						}
						// The keys pair by position with the view ids below, so both arrays must
						// keep the same order.
						String[] from = { "xh", "xmmc", "dj", "sl", "xfje", "yhje", "hhje", };
						SimpleAdapter simada = new SimpleAdapter(Activity_xy_sptjph.this,
								// ListView显示的数据：为当前要显示的数据列表
								list,
								// 设置显示item内容的布局文件.
								R.layout.list_layout_xy_spxstj,
								// 字段列表
								from,
								// 分别对应上面字段中各个字段.
								new int[] { R.id.xh, R.id.xmmc, R.id.dj, R.id.sl, R.id.xfje, R.id.yhje,
										R.id.hhje });
						if (simada != null) {
							listview.setAdapter(simada);
							// Money totals get two decimals, e.g. 3.5 shows "3.50"; the quantity
							// total is printed by String.valueOf instead, so 5.0 shows "5.0".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord))
									.toString());
							SumNumThesalesamount.setText(new StringBuilder(String
									.valueOf(SumThesalesamount)).toString());
							SumNumSalesamount.setText(df.format(SumSalesamount));
							SumNumDiscountamount.setText(df.format(SumDiscountamount));
							SumNumAfterdiscountamount.setText(df.format(SumAfterdiscountamount));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_xy_sptjph.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The values are read from the row's views, so the dialog shows the text as displayed,
		// after doubleTrans2 formatting.
		String xh = ((TextView) view.findViewById(R.id.xh)).getText().toString();
		String xmmc = ((TextView) view.findViewById(R.id.xmmc)).getText().toString();
		String dj = ((TextView) view.findViewById(R.id.dj)).getText().toString();
		String sl = ((TextView) view.findViewById(R.id.sl)).getText().toString();
		String xfje = ((TextView) view.findViewById(R.id.xfje)).getText().toString();
		String yhje = ((TextView) view.findViewById(R.id.yhje)).getText().toString();
		String hhje = ((TextView) view.findViewById(R.id.hhje)).getText().toString();
		// The array alternates a label and its value, seven pairs in all.
		LvItemListenerToDialog.show(Activity_xy_sptjph.this, new String[] { "排名", xh, "项目名称",
				xmmc, "单价", dj, "销售数量", sl, "销售金额", xfje, "优惠金额", yhje, "惠后金额", hhje });
	}

	// 将Double类型的X.0类型的末尾的.0去掉,其他类型不变
	public static String doubleTrans2(double num) {
		// A whole value rounds to itself: 2.0 gives 2 - 2.0 = 0 and returns "2", while 2.5 gives 3
		// - 2.5 = 0.5 and returns "2.5".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	class NetQueryThread extends Thread {
		public void run() {
			// The query string joins the endpoint with the header parameters from HeadPF and the
			// start and end times from Child_time.
			String GetMemberZdjl = MySocket.PostGet("GetSpxstjph_xy?" + HeadPF.GetHeadPF()
					+ Child_time.getSETime());
			// A null result or the "NetWork Error" marker is reported as message 1; any other text
			// goes to parsing as message 2.
			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl == null) {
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

}
