/*
 * Shows the free-dish (赠菜) query as an eight-column list with totals. onCreate sets up the title
 * bar and views, then schedules a th1 thread that sends a GetZspqktj request built from HeadPF and
 * Child_time. handler receives the reply on the main thread, fills the ListView and writes the row
 * count, summed quantity and summed discount. The right title button reruns the query. Tapping a
 * row opens a dialog with its eight displayed values. The progress dialog pr is replaced by each
 * starter and dismissed by handler.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赠菜情况
 */
@SuppressWarnings("rawtypes")
public class Activity_zcqk extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	/**
	 * listview
	 */
	private ListView listview;

	/**
	 * 总记录
	 */
	private TextView SumNumRecord;

	/**
	 * 总菜数
	 */
	private TextView SumNumThesalesamount;

	/**
	 * 总优惠金额
	 */
	private TextView SumNumDiscountamount;

	/**
	 * 进度条
	 */
	private ProgressDialog pr;

	/**
	 * 记录
	 */
	private int SumRecord = 0;

	/**
	 * 菜数
	 */
	private double SumThesalesamount = 0;

	/**
	 * 优惠金额
	 */
	private double SumDiscountamount = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_zcqk.this, "网络错误", 1800);
				pr.dismiss();

				break;

			case 2:
				String jscon = msg.getData().getString("Getmemberzdjl");
				SumRecord = 0;
				// These sums are cleared on each reply because a rerun from the title button would
				// otherwise add onto the previous totals.
				SumThesalesamount = 0;
				SumDiscountamount = 0;

				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// Only false, full and true for zt lead to a branch. A missing zt makes
					// getString throw into the catch.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_zcqk.this, "查询异常,请重试", 1800);
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_zcqk.this, "未查询到数据！", 1800);
						// An empty adapter removes rows from an earlier query to match the zeroed
						// totals.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						pr.dismiss();

					} else if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						String t;
						String t1;
						for (int i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xfxx_jzdh", tmp3.getString("Xfxx_jzdh"));
							map.put("Xfxx_ctbh", tmp3.getString("Xfxx_ctbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_xmdj", tmp3.getString("Xfxx_xmdj"));
							// 赠菜数量value累加start
							t = tmp3.getString("Xfxx_xfsl");
							// Numeric quantity text is summed and stored through doubleTrans2.
							// Other text is stored unchanged and not summed. For example, "2" and
							// "3.0" sum to 5.0 and display as "2" and "3".
							if (TextIsNum.isNumber(t)) {
								double Xfxx_xfsl = Double.parseDouble(t);
								SumThesalesamount += Xfxx_xfsl;
								map.put("Xfxx_xfsl", doubleTrans2(Xfxx_xfsl));
							} else {
								map.put("Xfxx_xfsl", t);
							}
							// 赠菜数量value累加end

							// 优惠金额value累加start
							t1 = tmp3.getString("Xfxx_yfje");
							// The discount follows the same rule as the quantity: "1.5" adds 1.5
							// and shows "1.5", and "10.0" shows "10".
							if (TextIsNum.isNumber(t1)) {
								double Xfxx_yfje = Double.parseDouble(t1);
								SumDiscountamount += Xfxx_yfje;
								map.put("Xfxx_yfje", doubleTrans2(Xfxx_yfje));
							} else {
								map.put("Xfxx_yfje", t1);
							}
							// 优惠金额value累加end

							map.put("Xfxx_czy", tmp3.getString("Xfxx_czy"));
							map.put("Xfxx_ldsj", tmp3.getString("Xfxx_ldsj"));

							list.add(map);
							// Keeps the number of rows read so far, which is the displayed count:
							// eight rows leave 8 here and show "8".
							SumRecord = i + 1;
						}

						String[] from = new String[] { "Xfxx_jzdh", "Xfxx_ctbh", "Xfxx_xmmc", "Xfxx_xmdj",
								"Xfxx_xfsl", "Xfxx_yfje", "Xfxx_czy", "Xfxx_ldsj" };
						// from and the id array are matched by position, so reordering one without
						// the other puts values in the wrong columns.
						SimpleAdapter simada = new SimpleAdapter(Activity_zcqk.this, list,
								R.layout.list_layout_cy_zcqk, from, new int[] { R.id.Xfxx_jzdh, R.id.Xfxx_ctbh,
										R.id.Xfxx_xmmc, R.id.Xfxx_xmdj, R.id.Xfxx_xfsl, R.id.Xfxx_yfje,
										R.id.Xfxx_czy, R.id.Xfxx_ldsj, });

						if (simada != null) {
							listview.setAdapter(simada);
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());
							// The quantity total is shown with String.valueOf rather than df, so 5
							// items display as "5.0". The discount total uses two fixed decimals,
							// so 11.5 shows "11.50".
							SumNumThesalesamount.setText(new StringBuilder(String.valueOf(SumThesalesamount))
									.toString());
							SumNumDiscountamount.setText(df.format(SumDiscountamount));
						}

						pr.dismiss();
					}
				} catch (Exception e) {
					// Any exception while parsing, including a non-object array entry or a missing
					// row key, ends here with the same toast and a dismissed dialog.
					MyToast.show(Activity_zcqk.this, "查询异常,请重试", 1800);
					pr.dismiss();
					break;
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_zcqk);
		// 设置滑动返回的触发边缘
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// Child_time.init receives the launching intent before th1 can build its request.
		// Findviews must run before any reply writes to the views.
		InitTitle();
		Findviews();
		init();
	}

	/**
	 * 头初始化
	 * */
	private void InitTitle() {
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {

			@Override
			public void onClickYes(View v) {
				// The thread starts first, but its reply is only handled after this main-thread
				// callback returns. By then pr already refers to the new dialog that handleMessage
				// will dismiss.
				new th1().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.foodgivestatistical_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.foodgivestatistical_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.foodgivestatistical_sumnum_thesalesamount);
		SumNumDiscountamount = (TextView) findViewById(R.id.foodgivestatistical_sumnum_discountamount);
		listview.setOnItemClickListener(this);
	}

	private void init() {
		// Delays the first query by 400 ms so it runs after onCreate completes.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new th1().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's text is read from its views, so the dialog shows the formatted values, such as
		// "3" from doubleTrans2, not the raw JSON.
		int[] to = { R.id.Xfxx_jzdh, R.id.Xfxx_ctbh, R.id.Xfxx_xmmc, R.id.Xfxx_xmdj, R.id.Xfxx_xfsl, R.id.Xfxx_yfje,
				R.id.Xfxx_czy, R.id.Xfxx_ldsj };
		final String TT[] = new String[to.length];
		int j;
		for (int i = 0; i < to.length; i++) {
			j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		// Labels and values alternate. TT keeps the order of the to array, so each value sits
		// after its label.
		LvItemListenerToDialog.show(context, new String[] { "账单号", TT[0], "房台号", TT[1], "项目名称", TT[2], "单价", TT[3],
				"赠送数量", TT[4], "优惠金额", TT[5], "操作员", TT[6], "结账时间", TT[7] });
	}

	class th1 extends Thread {
		@Override
		public void run() {
			// Runs on a background thread. The request is the GetZspqktj path followed by the
			// HeadPF and Child_time query parts.
			String StrURL = "GetZspqktj?" + HeadPF.GetHeadPF() + Child_time.getSETime();
			String GetMemberZdjl = MySocket.PostGet(StrURL);
			// A null reply or "NetWork Error" is sent as what 1. Other text is sent as what 2, so
			// the handler's body is never null.
			if (!"NetWork Error".equals(GetMemberZdjl) && GetMemberZdjl != null) {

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

	/**
	 * 双精度数为整数时转为长整型字符串
	 */
	public static String doubleTrans2(double num) {
		// Whole values lose their fraction: 3.0 rounds to 3, the difference is 0, and it returns
		// "3". For 2.5, round gives 3, the difference is 0.5, and it returns "2.5". NaN never
		// compares equal to 0, so it returns "NaN".
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
