/*
 * Shows the business trend for the time range chosen in the title bar: per-row date, head count,
 * amount received and discount amount, with footer totals. After onCreate sets up the title, time
 * bar and views, init waits 400 ms and then starts a th1 thread and a progress dialog; the right
 * title button repeats this. th1 posts the server response, or a failure code, to handler. On the
 * UI thread, handler parses the JSON by its "zt" status, builds list rows, sums the two amounts
 * and formats them to two decimals. Tapping a row opens a dialog that lists the row's four values
 * with labels.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 营业走势分析
 */

public class Activity_xy_yyzs extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {

	private ListView listview;
	/**
	 * These are the footer views for the row count and the two amount totals.
	 */
	private TextView SumNumRecord, SumNumThesalesamount, SumNumDiscountamount;
	private int SumRecord = 0;
	private double SumThesalesamount = 0;
	/**
	 * All three totals are cleared at the start of each response message, so every query starts
	 * from zero.
	 */
	private double SumDiscountamount = 0;

	/**
	 * Progress dialog for the current request; a new request dismisses the old one before showing
	 * its own.
	 */
	private ProgressDialog pr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_yyzs);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		init();
	}

	private void InitTitle() {
		final Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				// The reply is handled on the main thread only after this method returns, so pr is
				// already assigned when handleMessage uses it.
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.businesstrendanalysis_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_thesalesamount);
		SumNumDiscountamount = (TextView) findViewById(R.id.businesstrendanalysis_sumnum_discountamount);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// The first query starts 400 ms after onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new th1().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_yyzs.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				SumThesalesamount = 0;
				SumDiscountamount = 0;
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// "false" means a server failure, "full" means no data, and "true" means rows
					// are in "Info".
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_yyzs.this, "查询异常,请重试",
								1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_yyzs.this, "未查询到数据！", 1800);
						// The empty adapter clears any previous rows, and all three totals show
						// "0".
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Ym", tmp3.getString("Ym"));
							map.put("rs", tmp3.getString("rs"));
							String t = tmp3.getString("ssje");
							// A numeric received amount is added to the total and stored as a
							// Double, so the row shows its toString, for example "12.0". Text that
							// is not numeric is shown as-is and left out of the sum.
							if (TextIsNum.isNumber(t)) {
								double ssje = Double.parseDouble(t);
								SumThesalesamount = SumThesalesamount + ssje;
								map.put("ssje", ssje);
							} else {
								map.put("ssje", t);
							}

							String t1 = tmp3.getString("dzje");
							// The discount amount follows the same rule as the received amount,
							// feeding SumDiscountamount.
							if (TextIsNum.isNumber(t1)) {
								double dzje = Double.parseDouble(t1);
								SumDiscountamount = SumDiscountamount + dzje;
								map.put("dzje", dzje);
							} else {
								map.put("dzje", t1);
							}
							list.add(map);
							// SumRecord keeps the number of rows read so far. Three rows leave it
							// at 3 and the footer shows 3.
							SumRecord = i + 1;
						}
						// The keys map by position onto the four view ids.
						String[] from = { "Ym", "rs", "ssje", "dzje" };
						SimpleAdapter simada = new SimpleAdapter(
								Activity_xy_yyzs.this, list,
								R.layout.list_layout_xy_yyzs, from,
								new int[] { R.id.Ym, R.id.rs, R.id.ssje,
										R.id.dzje });
						if (simada != null) {
							listview.setAdapter(simada);
							// The totals are printed with two decimals, for example 12.5 becomes
							// "12.50" and 0 becomes "0.00", while the rows keep their raw Double
							// text.
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(SumRecord + "");
							SumNumThesalesamount.setText(df
									.format(SumThesalesamount));
							SumNumDiscountamount.setText(df
									.format(SumDiscountamount));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					MyToast.show(Activity_xy_yyzs.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		}
	};

	class th1 extends Thread {
		@Override
		public void run() {
			/*
			 * 参数：服务器，时间段
			 */
			String GetMemberZdjl = MySocket.PostGet("GetYyzsfx_xy?"
					+ HeadPF.GetHeadPF() + Child_time.getSETime());
			// A null result or the text "NetWork Error" becomes message 1; any other text is sent
			// for parsing as message 2.
			if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("Getmemberzdjl", GetMemberZdjl);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ids follow the adapter's order, so TT[i] pairs with the i-th label in the dialog.
		int[] to = { R.id.Ym, R.id.rs, R.id.ssje, R.id.dzje };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView t2 = (TextView) view.findViewById(j);
			String tw = t2.getText().toString();
			TT[i] = tw;
		}
		// The array alternates label and value for the dialog.
		LvItemListenerToDialog.show(context, new String[] { "日期", TT[0], "人数",
				TT[1], "实收金额", TT[2], "优惠金额", TT[3] });
	}

	/*
	 * 把DOUBLE 去掉.00
	 */
	public static String doubleTrans2(double num) {
		// A whole number loses its fraction: 4.0 gives 4 - 4.0 = 0 and returns "4". For 4.25, the
		// difference from round is -0.25, so it returns "4.25".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
