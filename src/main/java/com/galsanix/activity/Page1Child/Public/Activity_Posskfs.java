/*
 * Shows server records for the time range in two labels, as rows of four fields plus a row count
 * and two summed columns. Query copies the label texts into fields, opens a progress dialog and
 * starts QueryThread. QueryThread sends the request through MySocket.PostGet and posts the reply
 * to handler on the main thread. handler parses the JSON according to its zt status, binds the
 * rows to the ListView and always closes the dialog after a reply. A query runs at creation with
 * the Intent's range and again each time the title bar's right button is pressed.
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

public class Activity_Posskfs extends SwipeBackActivity implements
		View.OnClickListener {

	private static final String GETPOSSKHZ = "GetPosskhz?";
	private static final int KEY = 0x0;
	private static final String SKEY = "SKEY";
	private static final String zdfkmx_fkfs = "zdfkmx_fkfs";
	private static final String zdfkmx_lx = "zdfkmx_lx";
	/**
	 * The JSON keys for these two fields are the short names "sl" and "je", unlike the prefixed
	 * keys above; each value is also the adapter's map key.
	 */
	private static final String zdfkmx_sl = "sl";
	private static final String zdfkmx_je = "je";

	private ProgressDialog prd;
	private TextView StartTime;
	private TextView EndTime;
	private Button QuickTime;
	private ListView Listview;
	private TextView tv_record;
	private TextView tv_sl;
	private TextView tv_je;
	/**
	 * rsl and rje only supply the zeros shown before parsing; the displayed totals come from
	 * BigDecimal locals in handler.
	 */
	int record;
	float rsl;
	float rje;
	String starttime;
	String endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		setContentView(R.layout.activity_child_posskfs);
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
		Child_title.init(this, getIntent().getStringExtra("title"));
		// The right button re-runs Query with the range the labels currently show.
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
		tv_sl = (TextView) findViewById(R.id.tv_sl);
		tv_je = (TextView) findViewById(R.id.tv_je);

		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
	}

	private void InitViews() {
		// These locals shadow the fields; the fields used by QueryThread are set only in Query.
		String starttime = getIntent().getStringExtra("starttime");
		String endtime = getIntent().getStringExtra("endtime");
		StartTime.setText(starttime);
		EndTime.setText(endtime);
		// 加载数据
		Query();
	}

	@Override
	public void onClick(View v) {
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
		// Two-line label text is joined with a space, so "A\nB" is sent as "A B".
		starttime = StartTime.getText().toString().replace("\n", " ");
		endtime = EndTime.getText().toString().replace("\n", " ");
		prd = Dialog.showProgressDialog(context);
		new QueryThread().start();
	}

	/**
	 * 获取数据进程
	 */
	private class QueryThread extends Thread {
		@Override
		public void run() {
			// The request is GETPOSSKHZ, then HeadPF.GetHeadPF(), then the start and end values,
			// each followed by "&".
			StringBuffer sb = new StringBuffer();
			sb.append(GETPOSSKHZ);
			sb.append(HeadPF.GetHeadPF());
			sb.append(starttime);
			sb.append("&");
			sb.append(endtime);
			sb.append("&");
			String senddata = sb.toString();
			Log.v("looktag", senddata);
			String data = MySocket.PostGet(senddata);
			Log.v("looktag", data == null ? "返回为空" : data);
			// A null reply goes to message MySocket.ERROR as a network error; all else is parsed under KEY.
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
		// The handler was created on the main thread, so the view updates here run on the UI
		// thread even though the reply comes from QueryThread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 处理数据
			case KEY:
				String data = msg.getData().getString(SKEY);
				// Totals are shown as zero first, so a status that is not handled never displays
				// stale sums.
				record = 0;
				rsl = 0;
				rje = 0;
				tv_record.setText(String.valueOf(record));
				tv_sl.setText(String.valueOf(rsl));
				tv_je.setText(String.valueOf(rje));
				try {
					JSONObject tmp = new JSONObject(data);
					// Only "true", "false" and "full" are handled; any other status leaves the
					// list unchanged.
					switch (tmp.getString("zt")) {
					case "true":
						JSONArray tminfo = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						// Counts "2" and "3" add to 5, which doubleValue then shows as "5.0";
						// BigDecimal keeps decimal amounts exact while summing.
						BigDecimal sumSl = BigDecimal.ZERO;
						BigDecimal sumJe = BigDecimal.ZERO;
						for (int i = 0; i < tminfo.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject dtmp = tminfo.optJSONObject(i);
							String zdfkmxfkfs = dtmp.getString(zdfkmx_fkfs);
							String zdfmxlx = dtmp.getString(zdfkmx_lx);
							String zdfmxsl = dtmp.getString(zdfkmx_sl);
							String zdfmxje = dtmp.getString(zdfkmx_je);
							map.put(zdfkmx_fkfs, zdfkmxfkfs);
							map.put(zdfkmx_lx, zdfmxlx);
							map.put(zdfkmx_sl, zdfmxsl);
							map.put(zdfkmx_je, zdfmxje);
							list.add(map);

							record++;
							// trim() is needed because BigDecimal rejects padded text; a
							// non-numeric value throws and is handled by the catch below.
							sumSl = sumSl.add(new BigDecimal(zdfmxsl.trim()));
							sumJe = sumJe.add(new BigDecimal(zdfmxje.trim()));
						}
						// Keys and view ids are paired by position: fkfs goes to tv_fs, lx to
						// tv_lx, sl to tv_sl and je to tv_je.
						String[] from = { zdfkmx_fkfs, zdfkmx_lx, zdfkmx_sl,
								zdfkmx_je };

						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.list_layout_posskfs, from, new int[] {
										R.id.tv_fs, R.id.tv_lx, R.id.tv_sl,
										R.id.tv_je });
						Listview.setAdapter(simada);

						tv_record.setText(String.valueOf(record));
						tv_sl.setText(String.valueOf(sumSl.doubleValue()));
						tv_je.setText(String.valueOf(sumJe.doubleValue()));

						break;

					case "false":
						MyToast.show(context, R.string.Public_CxError);
						Listview.setAdapter(new ArrayAdapter<String>(context,
								0));
						break;

					case "full":
						MyToast.show(context, R.string.Public_CxNull);
						Listview.setAdapter(new ArrayAdapter<String>(context,
								0));
						break;
					}

				} catch (Exception e) {
					// A failure empties the list and blanks the total labels, so nothing from an
					// earlier query stays visible.
					e.printStackTrace();
					MyToast.show(context, R.string.Public_CxError);
					Listview.setAdapter(new ArrayAdapter<String>(context, 0));
					tv_record.setText("");
					tv_sl.setText("");
					tv_je.setText("");
				}
				// The dialog is closed after every KEY message, whatever the status and whether or
				// not an exception occurred.
				if (prd != null) {
					prd.cancel();
				}
				break;

			// This message is posted when PostGet returns no usable reply; the list and totals are
			// not touched.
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
