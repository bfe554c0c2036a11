/*
 * Shows a list of records fetched from the server for the time range in two labels, together with
 * a row count and three column totals. Query copies the label texts into fields, opens a progress
 * dialog and starts QueryThread. QueryThread builds the request, calls MySocket.PostGet off the UI
 * thread and posts the reply to handler. handler runs on the main thread, branches on the JSON zt
 * status, fills the ListView through a SimpleAdapter and closes the dialog. A query runs once at
 * creation with the range taken from the Intent, and again each time the title bar's right button
 * is pressed.
 */
package com.galsanix.activity.Page1Child.Public;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.MyToast;
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Poscx extends SwipeBackActivity implements View.OnClickListener {

	private static final String GETPOSXSD = "GetPosxsd?";
	private static final int KEY = 0x0;
	private static final String SKEY = "SKEY";
	/**
	 * Each key is both the JSON field name read from an Info entry and the map key the
	 * SimpleAdapter binds from.
	 */
	private static final String zdjl_zdh = "zdjl_zdh";
	private static final String zdjl_xfje = "zdjl_xfje";
	private static final String zdjl_ssje = "zdjl_ssje";
	private static final String zdjl_Allyhje = "zdjl_Allyhje";
	private static final String zdjl_czy = "zdjl_czy";
	private static final String zdjl_ldsj = "zdjl_ldsj";
	private static final String zdjl_hybh = "zdjl_hybh";
	private static final String zdjl_jzbz = "zdjl_jzbz";
	private ProgressDialog prd;
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private ListView Listview;
	private TextView tv_record;
	private TextView tv_xfje;
	private TextView tv_ssje;
	private TextView tv_yhje;
	/**
	 * The float fields only supply the zeros shown before parsing; the totals displayed afterwards
	 * are summed in BigDecimal locals in handler.
	 */
	int record;
	float rxfje;
	float rssje;
	float ryhje;
	/**
	 * QueryThread sends these values; Query writes them before starting the thread, so the thread
	 * reads the labels' current text.
	 */
	String starttime;
	String endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		setContentView(R.layout.activity_child_poscx);
		InitTitle();
		FindViews();
		InitViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化标题栏
	 */
	private void InitTitle() {
		// The right button re-runs Query with whatever range the labels show at that moment.
		Child_title.init(this, getIntent().getStringExtra("title"));
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				Query();
			}
		});
	}

	private void FindViews() {
		StartTime = (TextView) findViewById(R.id.tv_starttime);
		EndTime = (TextView) findViewById(R.id.tv_endtime);
		QuickTime = (Button) findViewById(R.id.btn_quicktime);
		Listview = (ListView) findViewById(R.id.lv);
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_xfje = (TextView) findViewById(R.id.tv_xfje);
		tv_ssje = (TextView) findViewById(R.id.tv_ssje);
		tv_yhje = (TextView) findViewById(R.id.tv_yhje);

		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
	}

	private void InitViews() {
		// These locals shadow the fields of the same name; the fields are filled only when Query
		// reads the labels back.
		String starttime = getIntent().getStringExtra("starttime");
		String endtime = getIntent().getStringExtra("endtime");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		// 加载数据
		Query();
	}

	@Override
	public void onClick(View v) {
		// A tap only hands the label or labels to a HeadTime dialog; nothing is fetched until the
		// title bar's right button is pressed.
		switch (v.getId()) {
		case R.id.tv_starttime:
			HeadTime.ShowStartAialog(context, StartTime);
			break;

		case R.id.tv_endtime:
			HeadTime.ShowEndAialog(context, EndTime);
			break;

		case R.id.btn_quicktime:
			HeadTime.QuickTimeDialog(context, StartTime, EndTime);
			break;
		}
	}

	private void Query() {
		// Text shown on two lines is joined into one, so "A\nB" becomes "A B", because the text
		// goes straight into the request.
		starttime = StartTime.getText().toString().replace("\n", " ");
		endtime = EndTime.getText().toString().replace("\n", " ");
		// prd is kept so that handler can cancel it when a reply or an error arrives.
		prd = Dialog.showProgressDialog(context);
		new QueryThread().start();
	}

	/**
	 * 获取数据进程
	 */
	private class QueryThread extends Thread {
		@Override
		public void run() {
			// The request is GETPOSXSD, then HeadPF.GetHeadPF(), then the start and end values,
			// each followed by "&", appended with no encoding.
			StringBuffer sb = new StringBuffer();
			sb.append(GETPOSXSD);
			sb.append(HeadPF.GetHeadPF());
			sb.append(starttime);
			sb.append("&");
			sb.append(endtime);
			sb.append("&");
			String senddata = sb.toString();
			Log.v("looktag", senddata);
			// This is a blocking network call, which is why it runs on this worker thread and not
			// on the UI thread.
			String data = MySocket.PostGet(senddata);
			Log.v("looktag", data == null ? "返回为空" : data);
			// A null reply is reported as a network error via message MySocket.ERROR; every other reply goes
			// to the parser under KEY.
			if (data == null || data == MySocket.Con_Error) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.ERROR;
				handler.sendMessage(mes);
			} else {
				Message message = Message.obtain();
				Bundle bun = new Bundle();
				bun.putString(SKEY, data);
				message.setData(bun);
				message.what = KEY;
				handler.sendMessage(message);
			}
			super.run();
		}
	}

	/**
	 * 处理数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 处理数据
			case KEY:
				String data = msg.getData().getString(SKEY);
				// Labels are zeroed before parsing, so a status other than true, or a parse
				// failure, never leaves the previous query's totals on screen.
				record = 0;
				rxfje = 0;
				rssje = 0;
				ryhje = 0;
				tv_record.setText(String.valueOf(record));
				tv_xfje.setText(String.valueOf(rxfje));
				tv_ssje.setText(String.valueOf(rssje));
				tv_yhje.setText(String.valueOf(ryhje));
				try {
					JSONObject tmp = new JSONObject(data);
					// Only "true", "false" and "full" are handled; any other status leaves the
					// list as it was, but the dialog is still closed below.
					switch (tmp.getString("zt")) {
					case "true":
						JSONArray tminfo = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						// BigDecimal adds decimal strings exactly: "12.50" plus "3.10" gives
						// 15.60, which is shown as "15.6" after doubleValue.
						BigDecimal sxfje = BigDecimal.ZERO;
						BigDecimal sssje = BigDecimal.ZERO;
						BigDecimal syhje = BigDecimal.ZERO;
						for (int i = 0; i < tminfo.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// An entry that is not an object yields null here, so the next
							// getString throws and the catch reports a query error.
							JSONObject dtmp = tminfo.optJSONObject(i);
							String zdjlzdh = dtmp.getString(zdjl_zdh);
							String zdjlxfje = dtmp.getString(zdjl_xfje);
							String zdjlssje = dtmp.getString(zdjl_ssje);
							String zdjlAllyhje = dtmp.getString(zdjl_Allyhje);
							String zdjlczy = dtmp.getString(zdjl_czy);
							String zdjlldsj = dtmp.getString(zdjl_ldsj);
							String zdjlhybh = dtmp.getString(zdjl_hybh);
							String zdjljzbz = dtmp.getString(zdjl_jzbz);
							map.put(zdjl_zdh, zdjlzdh);
							map.put(zdjl_xfje, zdjlxfje);
							map.put(zdjl_ssje, zdjlssje);
							map.put(zdjl_Allyhje, zdjlAllyhje);
							map.put(zdjl_czy, zdjlczy);
							map.put(zdjl_ldsj, zdjlldsj);
							map.put(zdjl_hybh, zdjlhybh);
							map.put(zdjl_jzbz, zdjljzbz);
							list.add(map);

							record++;
							// trim() is needed because BigDecimal rejects surrounding spaces; a
							// non-numeric amount throws, lands in the catch and leaves the zeroed
							// totals shown.
							sxfje = sxfje.add(new BigDecimal(zdjlxfje.trim()));
							sssje = sssje.add(new BigDecimal(zdjlssje.trim()));
							syhje = syhje.add(new BigDecimal(zdjlAllyhje.trim()));
						}
						// from and the view id array are matched by position: czy fills tv_syy,
						// ldsj fills tv_jssj and jzbz fills tv_bz. Reorder both arrays together.
						String[] from = { zdjl_zdh, zdjl_xfje, zdjl_ssje,
								zdjl_Allyhje, zdjl_czy, zdjl_ldsj, zdjl_hybh,
								zdjl_jzbz };

						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.list_layout_poscx, from, new int[] {
										R.id.tv_zdh, R.id.tv_xfje,
										R.id.tv_ssje, R.id.tv_yhje,
										R.id.tv_syy, R.id.tv_jssj,
										R.id.tv_hybh, R.id.tv_bz });
						Listview.setAdapter(simada);

						tv_record.setText(String.valueOf(record));
						tv_xfje.setText(String.valueOf(sxfje.doubleValue()));
						tv_ssje.setText(String.valueOf(sssje.doubleValue()));
						tv_yhje.setText(String.valueOf(syhje.doubleValue()));

						break;

					case "false":
						MyToast.show(context, R.string.Public_CxError);
						// An adapter with no items clears the rows left from an earlier query.
						Listview.setAdapter(new ArrayAdapter<String>(context,
								0));
						break;

					case "full":
						MyToast.show(context, R.string.Public_CxNull);
						Listview.setAdapter(new ArrayAdapter<String>(context,
								0));
						break;
					}

					if (prd != null) {
						prd.cancel();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the dialog is closed and an error toast is shown, while the
					// list keeps its previous rows.
					if (prd != null) {
						prd.cancel();
					}
					MyToast.show(context, R.string.Public_CxError);
				}
				break;

			// QueryThread sends this when PostGet gives no usable reply; the list and totals stay
			// as they were.
			case MySocket.ERROR:
				MyToast.show(context, R.string.Public_NetError);
				if (prd != null) {
					prd.cancel();
				}
				break;
			}
		};
	};

}
