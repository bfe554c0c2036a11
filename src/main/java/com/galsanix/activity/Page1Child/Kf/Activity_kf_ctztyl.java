/*
 * Fetches a list of records from the server and groups them on screen by their numeric Ctxx_zt
 * status, one section per distinct status. onCreate loads the status labels and the title, binds
 * the progress bar and container, and calls StartQuery, which the title's right button also calls.
 * StartQuery clears the container and runs QueryThread. QueryThread posts the reply under TRUEOK,
 * or MySocket.ERROR on failure, to handler. The handler parses the JSON, collects the statuses,
 * and calls CreateZtlayout for each one. It hides the progress bar after every message.
 */
package com.galsanix.activity.Page1Child.Kf;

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

@SuppressLint("InflateParams")
public class Activity_kf_ctztyl extends SwipeBackActivity {

	private LayoutInflater Inflater;
	private LinearLayout layout;
	private ProgressBar prb;
	/**
	 * Labels indexed by the numeric status code; InitTitle loads them before the first query, so
	 * CreateZtlayout can index them.
	 */
	private String[] zts;
	/**
	 * Request prefix and JSON keys; the same strings are reused as map keys, and Ctxx_bh's key is
	 * "value".
	 */
	private static final String CMSG = "CMSG",FFCTZT = "GetCtxx_kf?",Ctxx_zt = "Ctxx_zt",
			Ctlx_mc = "Ctlx_mc",Ctxx_bh = "value",Ctxx_sl = "sl";
	/**
	 * Message codes shared by QueryThread and the handler: TRUEOK carries the reply under CMSG,
	 * and MySocket.ERROR means the request failed.
	 */
	private static final int TRUEOK = 66;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: InitTitle fills zts and FindViews sets prb and layout before StartQuery
		// uses them.
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		setContentView(R.layout.activity_child_kf_ctztyl);
		InitTitle();
		FindViews();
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
		// The title's right button reruns the whole query.
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				StartQuery();
			}
		});
	}

	private void FindViews() {
		// Kept for CreateZtlayout, which inflates one section per status.
		Inflater = LayoutInflater.from(context);
		prb = (ProgressBar) findViewById(R.id.prb);
		layout = (LinearLayout) findViewById(R.id.layout);
	}

	/**
	 * Old sections are removed here, before the fetch. The "true" branch removes them again before
	 * it appends new ones.
	 */
	private void StartQuery() {
		prb.setVisibility(View.VISIBLE);
		layout.removeAllViews();
		new QueryThread().start();
	}

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TRUEOK:
				String Jsondata = msg.getData().getString(CMSG);
				try {
					JSONObject tmp = new JSONObject(Jsondata);
					// A zt value other than "true", "full" or "false" shows nothing; the progress
					// bar is still hidden below.
					switch (tmp.getString("zt")) {
					case "true":
						JSONArray tminfo = tmp.getJSONArray("Info");
						ArrayList<String> listzt = new ArrayList<String>();
						ArrayList<HashMap<String, String>> Listmap = new ArrayList<HashMap<String, String>>();
						// Collects every record into Listmap and each distinct status into listzt
						// in order of first appearance; statuses "1","0","1" give listzt ["1","0"]
						// and two sections.
						int ztxxlen = tminfo.length();
						for (int i = 0; i < ztxxlen; i++) {
							HashMap<String, String> Mapzt = new HashMap<String, String>();
							JSONObject dtmp = tminfo.optJSONObject(i);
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
						// Clears again right before appending, so only sections from this reply
						// are shown.
						layout.removeAllViews();
						for (int j = 0; j < listzt.size(); j++) {
							CreateZtlayout(listzt, j, Listmap);
						}
						break;
					case "full":
						MyToast.show(context, R.string.Public_CxNull);
						layout.removeAllViews();
						break;
					case "false":
						MyToast.show(context, R.string.Public_CxError);
						// On "false" the layout stays empty, as StartQuery already cleared it.
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(context, R.string.Public_CxError);
				}
				break;
			case MySocket.ERROR:
				MyTopToast.show(context, R.string.Public_NetError);
				break;
			}
			// Runs after every message code, so the spinner ends on success, empty result, error
			// or network failure.
			prb.setVisibility(View.GONE);
		}
	};

	/**
	 * Builds the section for listzt[j]: a header colored by status and a list of the records whose
	 * status string equals it.
	 */
	private void CreateZtlayout(ArrayList<String> listzt, int j,
			ArrayList<HashMap<String, String>> Listmap) {

		Resources res = getResources();

		View Ztlayout = Inflater.inflate(R.layout.child_kf_ctzt, null);
		TextView tv_zt = (TextView) Ztlayout.findViewById(R.id.tv_zt);
		ListViewForScrollView lv_zt = (ListViewForScrollView) Ztlayout
				.findViewById(R.id.lv_zt);
		String zt = listzt.get(j);
		// The status must parse as an integer and be a valid index into zts.
		int zti = Integer.parseInt(zt);
		tv_zt.setText(zts[zti]);
		// Codes 0 and 5 share red; codes outside 0–6 keep the layout's own header colors.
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
		for (int i = 0; i < Listmap.size(); i++) {
			HashMap<String, String> Maplx = new HashMap<String, String>();
			HashMap<String, String> Mapzt = Listmap.get(i);
			String ctxxzt = Mapzt.get(Ctxx_zt);
			// Records are matched by string equality, so "1" and "01" would fall into different
			// sections.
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
		// Columns map by position: Ctlx_mc to tv_lx, sl to tv_sl, and "value" to tv_bh.
		SimpleAdapter simada = new SimpleAdapter(context, list,
				R.layout.list_layout_kf_ctztyl, new String[] { Ctlx_mc,
						Ctxx_sl, Ctxx_bh }, new int[] { R.id.tv_lx, R.id.tv_sl,
						R.id.tv_bh });
		lv_zt.setAdapter(simada);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A top margin of 30 separates consecutive sections, which stack in listzt order.
		lp.setMargins(0, 30, 0, 0);
		Ztlayout.setLayoutParams(lp);
		layout.addView(Ztlayout);
	}

	private class QueryThread extends Thread {
		@Override
		public void run() {
			// The request is just the prefix plus the shared header, with no date or filter
			// parameters.
			StringBuffer sb = new StringBuffer();
			sb.append(FFCTZT);
			sb.append(HeadPF.GetHeadPF());
			String data = sb.toString();
			Log.v("looktag", data);
			String msg = MySocket.PostGet(data);
			Log.v("looktag", msg + "");
			Message mes = handler.obtainMessage();
			// A non-null reply other than the network-error text is sent as TRUEOK; anything else
			// is sent as MySocket.ERROR.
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
