/*
 * Loads two server replies on a worker thread and shows them on screen: six counts in text views,
 * then a list of rows with a row count and a summed amount. onCreate finds the views and schedules
 * init, whose delayed runnable starts FetchMembersThread and opens a progress dialog; the title's
 * right button does the same again. The thread makes its two requests one after the other and
 * sends each result to the handler as message 1 (failure), 2 (counts) or 3 (list). The handler
 * runs on the main thread, so it alone updates the views, the dialog and the two totals. Tapping a
 * row copies that row's displayed texts into a dialog.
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
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the list's item click listener, and findviews registers it.
 */
@SuppressLint("InlinedApi")
public class Activity_xy_zzxfyl extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	private TextView ConsumerKG;// 空闲
	private TextView ConsumerZY;// 占用
	private TextView ConsumerZT;// 暂停
	private TextView ConsumerTY;// 停用
	private TextView ConsumerYD;// 预订
	private TextView ConsumerSZL;// 上座率
	/**
	 * These show the row count and the formatted amount total from the list reply; both are set to
	 * 0 when zt is "full".
	 */
	private TextView TsumnumRecord, TsumnumJe;

	private ListView listview;
	/**
	 * Each fetch start dismisses the previous dialog and opens a new one; the handler closes it
	 * after a failure, after the list reply, or when the counts reply has zt "false" or "full".
	 */
	private ProgressDialog pr;
	private int SumnumRecord;
	private double SumnumJe;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_zzxfyl.this, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			case 2:
				// This key must match the one FetchMembersThread puts into the bundle for message
				// 2.
				String jscon = msg.getData().getString("GetmemberOne");
				JSONObject tmp;
				try {
					tmp = new JSONObject(jscon.toString());
					// Only "false", "full" and "true" are handled; any other zt value leaves the
					// views and the dialog as they are.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_zzxfyl.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmp.getString("zt").toString().equals("full")) {
						ConsumerKG.setText("0");
						ConsumerZY.setText("0");
						ConsumerZT.setText("0");
						ConsumerTY.setText("0");
						ConsumerYD.setText("0");
						ConsumerSZL.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmp.getString("zt").toString().equals("true")) {
						// All six values are read before any view is set, so a missing key throws
						// JSONException before anything changes on screen.
						String zy = tmp.getString("ctxx_zy");
						String kg = tmp.getString("ctxx_kg");
						String zt = tmp.getString("ctxx_zt");
						String ty = tmp.getString("ctxx_ty");
						String yd = tmp.getString("ctxx_yd");
						String szl = tmp.getString("ctxx_szl");
						ConsumerKG.setText(kg);
						ConsumerZY.setText(zy);
						ConsumerZT.setText(zt);
						ConsumerTY.setText(ty);
						ConsumerYD.setText(yd);
						ConsumerSZL.setText(szl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 3:
				String jscontwo = msg.getData().getString("GetMembertwo");
				JSONObject tmptwo;
				try {
					tmptwo = new JSONObject(jscontwo);
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_zzxfyl.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						// This break leaves the switch, so the shared dismissal after the if chain
						// is skipped; the dialog is closed just above instead.
						break;
					} 
					else if (tmptwo.getString("zt").toString().equals("full")) {
						// An empty adapter clears the rows left by an earlier reply.
						listview.setAdapter(new ArrayAdapter(context, 0));
						TsumnumRecord.setText("0");
						TsumnumJe.setText("0");
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						break;
					} 
					else if (tmptwo.getString("zt").toString()
							.equalsIgnoreCase("true")) {
						// Totals are reset on the main thread for every reply, because the loop
						// below only adds to them.
						SumnumRecord = 0;
						SumnumJe = 0;
						// getJSONArray throws if "Info" is missing or not an array, and the catch
						// below then shows a toast and closes the dialog. Only this branch matches
						// zt without regard to letter case.
						JSONArray tmp2 = tmptwo.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						int i = 0;
						for (i = 0; i < tmp2.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp_1 = (JSONObject) tmp2.opt(i);
							// 手牌号
							map.put("ktdjxx_ctbh",
									tmp_1.getString("ktdjxx_ctbh"));
							// 手牌名称
							map.put("Ctxx_mc", tmp_1.getString("Ctxx_mc"));
							// 进店人数
							map.put("Ktdjxx_jdrs",
									tmp_1.getString("Ktdjxx_jdrs"));
							// 进店时间
							map.put("Ktdjxx_jdsj",
									tmp_1.getString("Ktdjxx_jdsj"));
							// 消费时长
							map.put("Ktdjxx_xfsc",
									tmp_1.getString("Ktdjxx_xfsc"));
							// 消费金额
							String text = tmp_1.getString("Ktdjxx_xfje");
							// Numeric amounts are added to the total and shown through
							// doubleTrans2, so "12.0" adds 12 and displays "12". Any other text is
							// shown unchanged and left out of the total.
							if(TextIsNum.isNumber(text))
							{
								 double xfje=Double.parseDouble(text);
								 SumnumJe=SumnumJe+xfje;
								 map.put("Ktdjxx_xfje",
											 doubleTrans2(xfje));
							}
							else{
								
								 map.put("Ktdjxx_xfje",text);
							}
							// 营销经理
							map.put("Ygxx_xm", tmp_1.getString("Ygxx_xm"));
							// 工作站点
							map.put("Yyd_mc", tmp_1.getString("Yyd_mc"));
							// 开台备注
							map.put("Ktdjxx_ktbz",
									tmp_1.getString("Ktdjxx_ktbz"));
							list.add(map);
							// SumnumRecord holds the number of rows read so far, and the count
							// shown below uses it as is: five rows end with 5 and display 5.
							SumnumRecord = i + 1;
						}

						// SimpleAdapter binds each key to the view id at the same position in the
						// array below, so both arrays must keep the same order.
						String[] from = new String[] { "ktdjxx_ctbh", "Ctxx_mc",
								"Ktdjxx_jdrs", "Ktdjxx_jdsj", "Ktdjxx_xfsc",
								"Ktdjxx_xfje", "Ygxx_xm", "Yyd_mc",
								"Ktdjxx_ktbz" };

						SimpleAdapter sim = new SimpleAdapter(
								Activity_xy_zzxfyl.this, list,
								R.layout.list_layout_zzxfyl, from, new int[] {
										R.id.ktdjxx_ctbh, R.id.Ctxx_mc,
										R.id.Ktdjxx_jdrs, R.id.Ktdjxx_jdsj,
										R.id.Ktdjxx_xfsc, R.id.Ktdjxx_xfje,
										R.id.Ygxx_xm, R.id.Yyd_mc,
										R.id.Ktdjxx_ktbz });

						if (list != null) {
							listview.setAdapter(sim);
							// The pattern always gives two decimals and at least one integer
							// digit: a total of 0.5 shows "0.50" and 1234.5 shows "1234.50".
							DecimalFormat df = new DecimalFormat("######0.00");
							TsumnumRecord.setText(SumnumRecord + "");
							TsumnumJe.setText(df.format(SumnumJe));
						}

					}
					// Reached after the "true" branch, and also when zt has any value not matched
					// above.
					if (pr.isShowing() && pr != null) {
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(Activity_xy_zzxfyl.this, "查询异常,请重试", 1800);
					if (pr != null && pr.isShowing()) {
						pr.dismiss();
					}
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_zzxfyl);
		// 调用侧滑返回
		getSwipeBackLayout().setEdgeTrackingEnabled(1);

		InitTitle();

		// Views are looked up before init schedules the fetch, because the handler writes to these
		// fields.
		findviews();

		init();
	}

	/**
	 * 标题init
	 */
	private void InitTitle() {
		Intent it = this.getIntent();
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				// The thread starts before pr is assigned. This is still in order because the
				// handler cannot run until this click callback returns on the main thread.
				new FetchMembersThread().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		});
	}

	/**
	 * 初始化
	 */

	private void init() {
		// The runnable is posted to this handler, so it runs on the main thread after 400 ms, like
		// the messages do.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 查询门店现消费，上座
				new FetchMembersThread().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	/**
	 * getviews
	 */
	private void findviews() {
		listview = (ListView) findViewById(R.id.consumerpreview_listveiw);
		ConsumerZY = (TextView) findViewById(R.id.consumerpreview_ZY);
		ConsumerKG = (TextView) findViewById(R.id.consumerpreview_KG);
		ConsumerZT = (TextView) findViewById(R.id.consumerpreview_ZT);
		ConsumerTY = (TextView) findViewById(R.id.consumerpreview_TY);
		ConsumerYD = (TextView) findViewById(R.id.consumerpreview_YD);
		ConsumerSZL = (TextView) findViewById(R.id.consumerpreview_SZL);
		TsumnumRecord = (TextView) findViewById(R.id.consumerpreview_sumnum_record);
		TsumnumJe = (TextView) findViewById(R.id.consumerpreview_sumnum_je);

		listview.setOnItemClickListener(this);

	}

	/**
	 * As an inner class it sends its messages through the activity's handler. Each run makes two
	 * requests and sends exactly one message for each.
	 */
	class FetchMembersThread extends Thread {
		@Override
		public void run() {
			try {

				// If the sleep is interrupted, the trace is printed and the requests still go
				// ahead.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// HeadPF.GetHeadPF() is appended to the path after "?".
			String GetMember = MySocket.PostGet("GetZzxfylSzl_xy?"
					+ HeadPF.GetHeadPF());
			Message mes;
			// A failure sends message 1 with no data; any other reply text goes into the bundle
			// under the key that case 2 reads.
			if (GetMember == "NetWork Error" || GetMember == null) {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetmemberOne", GetMember);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			// The second request runs whatever the first returned, so if both fail, two failure
			// messages and two toasts follow.
			String GetMembertwo = MySocket.PostGet("GetZzxfyl_xy?"
					+ HeadPF.GetHeadPF());
			if (GetMembertwo == "NetWork Error" || GetMembertwo == null) {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				mes = handler.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Values are read from the row's views, not from the adapter data, so the amount is the
		// formatted text shown in the list.
		String ktdjxx_ctbh = ((TextView) view.findViewById(R.id.ktdjxx_ctbh))
				.getText().toString();
		String Ctxx_mc = ((TextView) view.findViewById(R.id.Ctxx_mc)).getText()
				.toString();
		String Ktdjxx_jdrs = ((TextView) view.findViewById(R.id.Ktdjxx_jdrs))
				.getText().toString();
		String Ktdjxx_jdsj = ((TextView) view.findViewById(R.id.Ktdjxx_jdsj))
				.getText().toString();
		String Ktdjxx_xfsc = ((TextView) view.findViewById(R.id.Ktdjxx_xfsc))
				.getText().toString();
		String Ktdjxx_xfje = ((TextView) view.findViewById(R.id.Ktdjxx_xfje))
				.getText().toString();
		String Ygxx_xm = ((TextView) view.findViewById(R.id.Ygxx_xm)).getText()
				.toString();
		String Yyd_mc = ((TextView) view.findViewById(R.id.Yyd_mc)).getText()
				.toString();
		String Ktdjxx_ktbz = ((TextView) view.findViewById(R.id.Ktdjxx_ktbz))
				.getText().toString();

		// The array alternates a label and its value, in display order.
		LvItemListenerToDialog.show(context, new String[] { "手牌号",
				ktdjxx_ctbh, "手牌名称", Ctxx_mc, "人数", Ktdjxx_jdrs, "进店时间", Ktdjxx_jdsj,
				"消费时长", Ktdjxx_xfsc, "消费金额", Ktdjxx_xfje, "营销经理", Ygxx_xm,
				"工作站点", Yyd_mc, "开台备注",  Ktdjxx_ktbz });
	}

	/**
	 * Returns the whole-number form when num has no fraction: 12.0 rounds to 12, the difference is
	 * 0, so the result is "12". For 12.5 the rounded value is 13, the difference is not 0, and the
	 * result is "12.5".
	 */
	public static String doubleTrans2(double num) {
		return Math.round(num) - num == 0 ? String.valueOf((long) num) : String
				.valueOf(num);
	}
}
