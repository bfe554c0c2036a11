/*
 * Fetches a list of records on a background thread and shows them grouped by their Ctxx_zt value,
 * as one inflated section per distinct value. onCreate runs InitTitle, which loads the section
 * labels and binds the title bar's right button to StartQuery, then FindViews and then StartQuery.
 * QueryThread posts the reply to handler, which parses "zt" and, for "true", collects every row
 * and its distinct values and calls CreateZtlayout once for each value. Each section gets a
 * coloured title taken from R.array.ctzt at that value's index and a list of the rows that have
 * that value. Every message the handler receives hides the progress bar.
 */
package com.galsanix.activity.Page1Child.Tyg;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.MyTopToast;
import com.galsanix.View.Child_title;
import com.galsanix.View.ListViewForScrollView;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 场台状态
 * */

@SuppressLint("InflateParams")
public class Activity_tyg_ctztyl extends SwipeBackActivity {
	/**
	 * QueryThread appends only HeadPF.GetHeadPF() to this prefix.
	 */
	private static final String FFCTZT = "GetCtxx_tyg?";

	/**
	 * These four strings are both the JSON fields read from each Info object and the map keys that
	 * SimpleAdapter binds; Ctxx_bh reads the field "value".
	 */
	private static final String Ctxx_zt = "Ctxx_zt";
	private static final String Ctlx_mc = "Ctlx_mc";
	private static final String Ctxx_bh = "value";
	private static final String Ctxx_sl = "sl";
	private static final String CMSG = "CMSG";

	/**
	 * TRUEOK carries the reply under CMSG, and MySocket.ERROR means no reply text came back.
	 */
	private static final int TRUEOK = 66;
	private ProgressBar prb;
	private LayoutInflater Inflater;
	private LinearLayout layout;
	/**
	 * Labels from R.array.ctzt, indexed by the numeric status; InitTitle loads them before any
	 * query starts.
	 */
	private String[] zts;

	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRUEOK:
				String Jsondata = msg.getData().getString(CMSG);
				try {
					JSONObject tmp = new JSONObject(Jsondata);
					// A switch on a String compares with equals: "full" toasts and clears the
					// sections, "false" toasts and keeps them, and any other value changes
					// nothing.
					switch (tmp.getString("zt")) {
					case "full":
						MyToast.show(context, R.string.Public_CxNull);
						layout.removeAllViews();
						break;
					case "false":
						MyToast.show(context, R.string.Public_CxError);
						break;
					case "true":
						JSONArray tminfo = tmp.getJSONArray("Info");
						ArrayList<String> listzt = new ArrayList<String>();
						ArrayList<HashMap<String, String>> Listmap = new ArrayList<HashMap<String, String>>();
						int ztxxlen = tminfo.length();
						// Listmap keeps every row in reply order, and listzt keeps each distinct
						// status once in first-seen order; statuses "1", "0", "1" give listzt
						// ["1", "0"], so the section for "1" comes first.
						for (int i = 0; i < ztxxlen; i++) {
							HashMap<String, String> Mapzt = new HashMap<String, String>();

							JSONObject dtmp = (JSONObject) tminfo.optJSONObject(i);

							String Ctxxzt = dtmp.getString(Ctxx_zt);
							String Ctlxmc = dtmp.getString(Ctlx_mc);
							String Ctxxbh = dtmp.getString(Ctxx_bh);
							String Ctxxsl = dtmp.getString(Ctxx_sl);
							Mapzt.put(Ctxx_zt, Ctxxzt);
							Mapzt.put(Ctlx_mc, Ctlxmc);
							Mapzt.put(Ctxx_bh, Ctxxbh);
							Mapzt.put(Ctxx_sl, Ctxxsl);
							Listmap.add(Mapzt);
							if (!listzt.contains(Ctxxzt)) {
								listzt.add(Ctxxzt);
							}
						}

						// Clearing before adding keeps sections from a previous reply from piling
						// up under the new ones.
						layout.removeAllViews();
						for (int j = 0; j < listzt.size(); j++) {
							CreateZtlayout(listzt, j, Listmap);
						}
						break;
					}

				} catch (JSONException e) {
					// Malformed JSON or a missing key in any row shows the query-error toast.
					e.printStackTrace();
					MyToast.show(context, R.string.Public_CxError);
				}

				break;
			case MySocket.ERROR:
				MyTopToast.show(context, R.string.Public_NetError);
				break;
			}
			// Runs after every branch, so the bar hides after a result, an empty result, a parse
			// error or a network error.
			prb.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		setContentView(R.layout.activity_child_tyg_ctztyl);
		InitTitle();
		FindViews();
		// StartQuery needs prb and layout from FindViews, and the reply needs zts from InitTitle.
		StartQuery();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		zts = getResources().getStringArray(R.array.ctzt);
		String title = getIntent().getStringExtra("title");
		Child_title.init(this, title);
		// The right title button re-runs the query, which shows the bar and clears the sections
		// again.
		Child_title.initright(new Child_title.TRightBtnListener() {
			public void onClickYes(View v) {
				StartQuery();
			}
		});
	}

	private void FindViews() {
		// CreateZtlayout inflates each section with this inflater.
		Inflater = LayoutInflater.from(context);
		prb = (ProgressBar) findViewById(R.id.prb);
		layout = (LinearLayout) findViewById(R.id.layout);
	}

	private void StartQuery() {
		prb.setVisibility(View.VISIBLE);
		layout.removeAllViews();
		new QueryThread().start();
	}

	/**
	 * Builds the section for listzt[j]; the status string must parse as an int that indexes zts.
	 */
	private void CreateZtlayout(ArrayList<String> listzt, int j,
			ArrayList<HashMap<String, String>> Listmap) {
		Resources res = getResources();
		View Ztlayout = Inflater.inflate(R.layout.child_tyg_ctzt, null);
		TextView tv_zt = (TextView) Ztlayout.findViewById(R.id.tv_zt);
		ListViewForScrollView lv_zt = (ListViewForScrollView) Ztlayout
				.findViewById(R.id.lv_zt);
		String zt = listzt.get(j);
		int zti = Integer.parseInt(zt);
		tv_zt.setText(zts[zti]);
		// 按场台状态编号设置标题颜色
		if (zti == 0 || zti == 5) {

			tv_zt.setBackgroundColor(res.getColor(R.color.color_rede74c3c));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
		} else if (zti == 1) {
			tv_zt.setBackgroundColor(res.getColor(R.color.color_green719300));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
		} else if (zti == 2) {
			tv_zt.setBackgroundColor(res.getColor(R.color.color_grayd1d1d1));
			tv_zt.setTextColor(res.getColor(R.color.color_black));
		} else if (zti == 3) {
			tv_zt.setBackgroundColor(res.getColor(R.color.color_blue2663ff));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
		} else if (zti == 4) {
			tv_zt.setBackgroundColor(res.getColor(R.color.color_black99));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
		} else if (zti == 6) {
			tv_zt.setBackgroundColor(res.getColor(R.color.color_blue20));
			tv_zt.setTextColor(res.getColor(R.color.color_black));
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Scans every row for each section, copying the three shown fields of rows whose status
		// equals zt.
		for (int i = 0; i < Listmap.size(); i++) {
			HashMap<String, String> Maplx = new HashMap<String, String>();
			HashMap<String, String> Mapzt = Listmap.get(i);
			String ctxxzt = Mapzt.get(Ctxx_zt);
			if (zt.equals(ctxxzt)) {
				String ctlx_mc = Mapzt.get(Ctlx_mc);
				String ctxx_bh = Mapzt.get(Ctxx_bh);
				String ctxx_sl = Mapzt.get(Ctxx_sl);
				Maplx.put(Ctlx_mc, ctlx_mc);
				Maplx.put(Ctxx_bh, ctxx_bh);
				Maplx.put(Ctxx_sl, ctxx_sl);
				list.add(Maplx);
			}
		}
		// Binds Ctlx_mc to tv_lx, sl to tv_sl and value to tv_bh.
		SimpleAdapter simada = new SimpleAdapter(context, list,
				R.layout.list_layout_ktv_ctztyl, new String[] { Ctlx_mc,
						Ctxx_sl, Ctxx_bh }, new int[] { R.id.tv_lx,
						R.id.tv_sl, R.id.tv_bh });
		lv_zt.setAdapter(simada);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so 30 px of space separates each section from the one above.
		lp.setMargins(0, 30, 0, 0);
		Ztlayout.setLayoutParams(lp);
		layout.addView(Ztlayout);
	}

	private class QueryThread extends Thread {
		@Override
		public void run() {
			// The request is FFCTZT followed by HeadPF.GetHeadPF(); the request and reply are both
			// logged under "looktag".
			StringBuffer sb = new StringBuffer();
			sb.append(FFCTZT);
			sb.append(HeadPF.GetHeadPF());
			String data = sb.toString();
			Log.v("looktag",data );
			String msg = MySocket.PostGet(data);
			
			Log.v("looktag", ""+msg);
			// Exactly one message is sent for each run, so each query hides the progress bar once.
			Message mes = handler.obtainMessage();
			if (msg != null && msg != "NetWork Error") {
				mes.what = TRUEOK;
				Bundle bun = new Bundle();
				bun.putString(CMSG, msg);
				mes.setData(bun);

			} else {
				mes.what = MySocket.ERROR;
			}
			handler.sendMessage(mes);
			super.run();
		}

	}


}
