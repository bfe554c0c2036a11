/*
 * Requests a report from the server on a background thread, then on the UI thread parses the JSON
 * reply into one section per distinct Ctxx_zt value. Each section has a coloured header and a list
 * of the records that share that value. StartQuery shows the progress bar and clears old sections
 * before starting QueryThread. QueryThread posts the reply to handler as TRUEOK or MySocket.ERROR,
 * and handler calls CreateZtlayout once per distinct value, in first-seen order. zts must be
 * loaded before a reply arrives, since it supplies the header text for each value.
 */
package com.galsanix.activity.Page1Child.Xy;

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
 * Swipe-back activity whose handler is built during construction, so it is bound to the main
 * looper and all view work in handleMessage runs on the UI thread.
 */
@SuppressLint("InflateParams") public class Activity_xy_ctztyl extends SwipeBackActivity{
	/**
	 * Request prefix; QueryThread appends the HeadPF parameters to it.
	 */
	private final static String FFCTZT = "GetCtxxxy?";
	/**
	 * Message code for a received reply; it is kept apart from MySocket.ERROR, which marks a
	 * network failure.
	 */
	private final static int TRUEOK=66;
	private final static String CMSG = "CMSG";
	/**
	 * These strings are both the JSON keys read from each record and the map keys bound by
	 * SimpleAdapter; Ctxx_bh equals "value", the literal the code uses instead.
	 */
	private final static String Ctxx_bh = "value", Ctxx_zt = "Ctxx_zt", Ctxx_sl = "sl", Ctlx_mc = "Ctlx_mc";
	private LinearLayout layout;
	private LayoutInflater Inflater;
	private ProgressBar prb;
	/**
	 * Indexed by the integer Ctxx_zt value to give each section's header text.
	 */
	private String[] zts;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);

		setContentView(R.layout.activity_child_xy_ctztyl);
		InitTitle();
		FindViews();
		// FindViews must run before StartQuery because StartQuery touches prb and layout.
		StartQuery();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig); 
	}
	
	
	private void InitTitle() {
		zts = getResources().getStringArray(R.array.ctzt);
		String title = getIntent().getStringExtra("title");
        Child_title.init(this,title);
        // The right title button reruns the whole query, which first clears the sections already
        // shown.
        Child_title.initright(new Child_title.TRightBtnListener() {
			
			@Override
			public void onClickYes(View v) {
				StartQuery();
			}
		});
	}
	
	
	private void FindViews() {
		Inflater = LayoutInflater.from(context);
		prb = (ProgressBar)findViewById(R.id.prb);
		layout = (LinearLayout) findViewById(R.id.layout);
	}
	
	private void StartQuery() {
		prb.setVisibility(View.VISIBLE);
		// Clearing here keeps a repeated query from stacking a second set of sections under the
		// first.
		layout.removeAllViews();
		new QueryThread().start();
	}
	
	
	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRUEOK:
				String Jsondata = msg.getData().getString(CMSG);
				try {
					JSONObject tmp = new JSONObject(Jsondata);
					// "true" builds the sections, "full" shows the no-data toast and clears, and
					// "false" shows the query-error toast; any other value only hides the progress
					// bar below.
					switch (tmp.getString("zt")) {
					case "true":
						JSONArray tminfo = tmp.getJSONArray("Info");
						ArrayList<String> listzt = new ArrayList<String>();
						ArrayList<HashMap<String, String>> Listmap = new ArrayList<HashMap<String, String>>();
						
						int ztxxlen = tminfo.length();
						// Example: records with Ctxx_zt 1, 0, 1 give Listmap three maps and listzt
						// [1, 0], so the section for 1 is added before the one for 0.
						for(int i = 0; i < ztxxlen; i++){
							HashMap<String, String> Mapzt = new HashMap<String, String>();
							JSONObject dtmp = tminfo.optJSONObject(i);
							String Ctxxzt = dtmp.getString(Ctxx_zt);
							String Ctlxmc = dtmp.getString(Ctlx_mc);
							String Ctxxbh = dtmp.getString("value");
							String Ctxxsl = dtmp.getString(Ctxx_sl);
							
							Mapzt.put(Ctxx_zt, Ctxxzt);
							Mapzt.put(Ctlx_mc, Ctlxmc);
							Mapzt.put("value", Ctxxbh);
							Mapzt.put(Ctxx_sl, Ctxxsl);
							
							Listmap.add(Mapzt);
							// The contains check keeps each value once while keeping the order in
							// which values first appear.
							if(!listzt.contains(Ctxxzt)) listzt.add(Ctxxzt);
						}
						
						
						for(int j = 0; j < listzt.size(); j++){
							CreateZtlayout(listzt, j, Listmap);	
						}
						
						
						break;
					case "full":
						MyToast.show(context, R.string.Public_CxNull);
						layout.removeAllViews();
						break;
					case "false":
						MyToast.show(context, R.string.Public_CxError);
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case MySocket.ERROR:
				MyTopToast.show(context, R.string.Public_NetError);
				break;
			default:
				break;
			}
			
			// Runs after every message, including errors, so the bar never stays visible.
			prb.setVisibility(View.GONE);

		}
	};
	
	
	/**
	 * Builds one section for listzt[j]: header text and colour from its integer value, then a list
	 * of only the Listmap records carrying that value.
	 */
	private void CreateZtlayout(ArrayList<String> listzt, int j, ArrayList<HashMap<String, String>> Listmap) {
		Resources res = getResources();
		View Ztlayout = Inflater.inflate(R.layout.child_xy_ctzt, null);
		
		TextView tv_zt = (TextView) Ztlayout.findViewById(R.id.tv_zt);
		ListViewForScrollView lv_zt = (ListViewForScrollView) Ztlayout.findViewById(R.id.lv_zt);
		
		String zt = listzt.get(j);
		
		// Values 0 and 5 share one colour pair; a value outside 0 to 6 keeps the layout's default
		// colours.
		int zti = Integer.parseInt(zt);
		tv_zt.setText(zts[zti]);
		switch (zti) {
		case 0:
		case 5:
			tv_zt.setBackgroundColor(res.getColor(R.color.color_rede74c3c));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
			break;
		case 1:
			tv_zt.setBackgroundColor(res.getColor(R.color.color_green719300));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
			break;
		case 2:
			tv_zt.setBackgroundColor(res.getColor(R.color.color_grayd1d1d1));
			tv_zt.setTextColor(res.getColor(R.color.color_black));
			break;
		case 3:
			tv_zt.setBackgroundColor(res.getColor(R.color.color_blue2663ff));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
			break;
		case 4:
			tv_zt.setBackgroundColor(res.getColor(R.color.color_black99));
			tv_zt.setTextColor(res.getColor(R.color.color_white));
			break;
		case 6:
			tv_zt.setBackgroundColor(res.getColor(R.color.color_blue20));
			tv_zt.setTextColor(res.getColor(R.color.color_black));
			break;
		default:
			break;
		}
		
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Every section scans all records, so the work is sections times records; for example, 3
		// values over 30 records make 90 comparisons.
		for(int i = 0; i < Listmap.size(); i++){
			HashMap<String, String> Maplx = new HashMap<String, String>();
			HashMap<String, String> Mapzt = Listmap.get(i);
			String ctxxzt = Mapzt.get(Ctxx_zt);
				if(zt.equals(ctxxzt)){
					String ctlx_mc = Mapzt.get(Ctlx_mc);
					String ctxx_bh = Mapzt.get("value");
					String ctxx_sl = Mapzt.get(Ctxx_sl);
					
					Maplx.put(Ctlx_mc, ctlx_mc);
					Maplx.put("value", ctxx_bh);
					Maplx.put(Ctxx_sl, ctxx_sl);
					
					list.add(Maplx);
				}
		}
		
		// Binds Ctlx_mc, sl and value to tv_lx, tv_sl and tv_bh, pairing the two arrays by
		// position.
		SimpleAdapter simada = new SimpleAdapter(context,
				list, R.layout.list_layout_xy_ctztyl, 
				new String[] { Ctlx_mc, Ctxx_sl, "value" },
				new int[] { R.id.tv_lx, R.id.tv_sl, R.id.tv_bh });
		lv_zt.setAdapter(simada);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 30-pixel top margin separates each section from the one above it.
		lp.setMargins(0, 30, 0, 0);
		
		Ztlayout.setLayoutParams(lp);
		
		
		layout.addView(Ztlayout);
	}

	/**
	 * Keeps the blocking network call off the UI thread and hands the result to handler as a
	 * Message.
	 */
	private class QueryThread extends Thread{
		@Override
		public void run() {
			StringBuffer sb = new StringBuffer();
			sb.append(FFCTZT);
			sb.append(HeadPF.GetHeadPF());
			String data = sb.toString();
			Log.v("looktag", data);
			// Blocks until the server answers or the call fails.
			String msg = MySocket.PostGet(data);
			Log.v("looktag", new StringBuilder().append(msg).toString());
			Message mes = handler.obtainMessage();
			
			// MySocket.ERROR is the network-failure code read by the handler. Any other reply is passed on
			// as TRUEOK.
			if (msg == null || msg == "NetWork Error") {
				mes.what = MySocket.ERROR;
			} else {
				mes.what = TRUEOK;
				Bundle bun = new Bundle();
				bun.putString(CMSG, msg);
				mes.setData(bun);
			}
			
			handler.sendMessage(mes);
			super.run();
		}
		
		
	}
	
}
