/*
 * Shows a summary of six counts and a list of consumption rows fetched from a server, with a row
 * count and an amount total. A background thread makes two requests and posts each reply or
 * failure to a main-thread handler as message 1 (network failure), 2 (summary reply) or 3 (list
 * reply). A fetch starts 400 ms after creation and again from the title's right button; both paths
 * replace the progress dialog, which the handler closes. Scrolling up hides the top layout and
 * scrolling down shows it again. Tapping a row opens a dialog of its nine fields.
 */
package com.galsanix.activity.Page1Child.Cy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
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
import com.galsanix.View.Child_title.TRightBtnListener;
import com.galsanix.View.Observable.ObservableListView;
import com.galsanix.View.Observable.ObservableScrollViewCallbacks;
import com.galsanix.View.Observable.ScrollState;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_zzxfyl extends SwipeBackActivity implements
		OnItemClickListener, ObservableScrollViewCallbacks {
	private ObservableListView listview;
	private TextView ConsumerZY, ConsumerKG, ConsumerZT, ConsumerTY,ConsumerYD, ConsumerSZL,TsumnumRecord,TsumnumJe;
	private View LayoutTop;
	/**
	 * Running totals for the list reply. They are filled while rows are parsed and then written to
	 * the two total views.
	 */
	private int SumnumRecord;
	private double SumnumJe;
	/**
	 * One dialog at a time: each fetch dismisses any earlier one before showing a new one.
	 */
	private ProgressDialog pr;// 环形进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cy_zzxfyl);

		// 左边缘滑动返回
		getSwipeBackLayout().setEdgeTrackingEnabled(1);

		InitTitle();// 标题初始化
		Findviews();// 把一些View放在此处
		Init();

	}

	private void InitTitle() {

		Child_title.init(this, getIntent());
		Child_title.initright(new TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				// Starting the thread before assigning the dialog is fine, because the handler's
				// messages run on this same main thread only after this callback returns.
				new FetchDataThread().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		});

	}

	// 自动刷新
	private void Init() {
		// Runs on the main thread after 400 ms, so the dialog is created there, just as for the
		// title button.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new FetchDataThread().start();
				if (pr != null) {
					pr.dismiss();
				}
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}

	private void Findviews() {
		listview = (ObservableListView) findViewById(R.id.consumerpreview_listveiw);
		LayoutTop = findViewById(R.id.layout_top);
		ConsumerZY = (TextView) findViewById(R.id.consumerpreview_ZY);
		ConsumerKG = (TextView) findViewById(R.id.consumerpreview_KG);
		ConsumerZT = (TextView) findViewById(R.id.consumerpreview_ZT);
		ConsumerTY = (TextView) findViewById(R.id.consumerpreview_TY);
		ConsumerYD = (TextView) findViewById(R.id.consumerpreview_YD);
		ConsumerSZL = (TextView) findViewById(R.id.consumerpreview_SZL);
		TsumnumRecord=(TextView) findViewById(R.id.consumerpreview_sumnum_record);
		TsumnumJe=(TextView) findViewById(R.id.consumerpreview_sumnum_je);
		listview.setOnItemClickListener(this);
		listview.setScrollViewCallbacks(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_zzxfyl.this, "网络错误", 1800);
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;

			case 2:
				String jscon = msg.getData().getString("GetmemberOne");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// Each reply is checked for "false", "full" or "true"; any other value leaves
					// the views as they were. On "true" the dialog stays up, and the message 3
					// handling that follows closes it.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_zzxfyl.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmp.getString("zt").toString().equals("full")) {
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						// "full" shows zero in all six count views.
						ConsumerKG.setText("0");
						ConsumerZY.setText("0");
						ConsumerZT.setText("0");
						ConsumerTY.setText("0");
						ConsumerYD.setText("0");
						ConsumerSZL.setText("0");
					} else if (tmp.getString("zt").toString().equals("true")) {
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
				try {
					JSONObject tmptwo = new JSONObject(jscontwo);
					if (tmptwo.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_zzxfyl.this, "查询异常,请重试", 1800);
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
					} else if (tmptwo.getString("zt").toString().equals("full")) {
						if (pr.isShowing() && pr != null) {
							pr.dismiss();
						}
						// An adapter with no items clears the list; the two total views keep their
						// previous text.
						listview.setAdapter(new ArrayAdapter(context, 0));
					} else if (tmptwo.getString("zt").toString().equals("true")) {
						// The totals are reset here, on the main thread, for each list reply,
						// because the rows below add to them rather than replacing them.
						SumnumRecord=0;
						SumnumJe=0;
						// 解析第一数据表
						JSONArray tmp = tmptwo.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < tmp.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// getString throws JSONException if a key is missing, which abandons
							// the whole reply, and the list is left unchanged.
							JSONObject tmp2 = (JSONObject) tmp.opt(i);
							map.put("ktdjxx_ctbh", tmp2.getString("ktdjxx_ctbh"));
							map.put("Ctxx_mc", tmp2.getString("Ctxx_mc"));
							map.put("Ktdjxx_jdrs",
									tmp2.getString("Ktdjxx_jdrs"));
							map.put("Ktdjxx_jdsj",
									tmp2.getString("Ktdjxx_jdsj"));
							map.put("Ktdjxx_xfsc",
									tmp2.getString("Ktdjxx_xfsc"));
							String t=tmp2.getString("Ktdjxx_xfje");
							// Only numeric amounts are added to the total and stored. A
							// non-numeric amount leaves the key out of the map, so that row's
							// amount cell gets no value.
							if(TextIsNum.isNumber(t)){
								double xfje= Double.parseDouble(t);
								SumnumJe=SumnumJe+xfje;
								// Whole amounts drop the decimal part: 120.0 is shown as "120",
								// and 12.5 as "12.5".
								map.put("Ktdjxx_xfje", doubleTrans2(xfje));
							}
							map.put("Ygxx_xm", tmp2.getString("Ygxx_xm"));
							map.put("Yyd_mc", tmp2.getString("Yyd_mc"));
							map.put("Ktdjxx_ktbz",
									tmp2.getString("Ktdjxx_ktbz"));
							list.add(map);
							// This keeps the number of rows read so far, which is the total shown:
							// three rows leave 3 here and display 3.
							SumnumRecord=i+1;
						}

						// Keys and view ids pair by index; onItemClick reads the same ids in the
						// same order.
						String[] from = { "ktdjxx_ctbh", "Ctxx_mc",
								"Ktdjxx_jdrs", "Ktdjxx_jdsj", "Ktdjxx_xfsc",
								"Ktdjxx_xfje", "Ygxx_xm", "Yyd_mc",
								"Ktdjxx_ktbz" };
						SimpleAdapter sim = new SimpleAdapter(
								Activity_zzxfyl.this, list,
								R.layout.list_layout_zzxfyl, from,
								new int[] { R.id.ktdjxx_ctbh, R.id.Ctxx_mc,
										R.id.Ktdjxx_jdrs, R.id.Ktdjxx_jdsj,
										R.id.Ktdjxx_xfsc, R.id.Ktdjxx_xfje,
										R.id.Ygxx_xm, R.id.Yyd_mc,
										R.id.Ktdjxx_ktbz });
						if (list != null) {
							listview.setAdapter(sim);
							// The total always shows two decimals: 132.5 is shown as "132.50".
							DecimalFormat df = new DecimalFormat("######0.00");
							TsumnumRecord.setText(""+SumnumRecord);
							TsumnumJe.setText(df.format(SumnumJe));
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after every list reply, including one that failed to parse, so the
				// dialog is closed once the second request's reply is handled.
				if (pr.isShowing() && pr != null) {
					pr.dismiss();
				}
				break;
			}
		}
	};

	class FetchDataThread extends Thread {

		@Override
		public void run() {

			// Both requests run one after the other on this thread, and their messages go to one
			// queue in send order, so the summary is handled before the list. A failure on either
			// posts message 1, so a single fetch can show the network toast twice.
			String GetMember = MySocket.PostGet("GetZzxfylSzl?"
					+ HeadPF.GetHeadPF());
			Message mes, mes1;
			if (GetMember != "NetWork Error" && GetMember != null) {
				mes1 = handler.obtainMessage();
				mes1.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetmemberOne", GetMember);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			String GetMembertwo = MySocket.PostGet("GetZzxfyl?"
					+ HeadPF.GetHeadPF());
			if (GetMembertwo != "NetWork Error" && GetMembertwo != null) {
				mes1 = handler.obtainMessage();
				mes1.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes1.setData(bun);
				handler.sendMessage(mes1);
			} else {
				mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}

			super.run();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the text shown in the tapped row's views rather than the parsed data, so it shows
		// the formatted amount.
		int[] to = { R.id.ktdjxx_ctbh, R.id.Ctxx_mc, R.id.Ktdjxx_jdrs, R.id.Ktdjxx_jdsj, R.id.Ktdjxx_xfsc, R.id.Ktdjxx_xfje,R.id.Ygxx_xm,R.id.Yyd_mc,R.id.Ktdjxx_ktbz };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TextView found = (TextView) view.findViewById(j);
			TT[i] = found.getText().toString();
		}

		// Labels and values alternate, so TT[i] follows the i-th label.
		LvItemListenerToDialog.show(context, new String[] { "房台号", TT[0],
				"房台名称", TT[1], "人数", TT[2], "进店时间", TT[3], "消费时长", TT[4],
				"消费金额", TT[5], "值台服务生", TT[6], "工作站点", TT[7], "开台备注", TT[8] });

	}
	/**
	 * Whole-number test: for 45.0, round gives 45 and the difference is 0, so it returns "45". For
	 * 45.5, round gives 46 and the difference is 0.5, so it returns "45.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}

		return String.valueOf(num);
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// The isShown checks skip setting a visibility the layout already has.
		if (scrollState == ScrollState.UP) {
			if (LayoutTop.isShown()) {
				LayoutTop.setVisibility(View.GONE);
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (!LayoutTop.isShown()) {
				LayoutTop.setVisibility(View.VISIBLE);
			}
		}

	}
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
	}

}
