/*
 * Queries a list of entries, each with a status code, type name, count and value, and shows one
 * titled list block per distinct status. StartQuery shows the progress bar, clears the blocks and
 * runs a QueryThread. That thread posts the request and hands the reply to the handler as TRUEOK,
 * or reports MySocket.ERROR. On a "true" reply the handler collects the distinct statuses in the
 * order they first appear and calls CreateZtlayout once for each. CreateZtlayout picks that
 * status's label and colours, then binds the matching entries. The title's right button runs
 * StartQuery again, and the handler hides the progress bar for each message.
 */
package com.galsanix.activity.Page1Child.Ktv;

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

@SuppressLint("InflateParams") @SuppressWarnings("deprecation")
public class Activity_ktv_ctztyl extends SwipeBackActivity {

	/**
	 * The message code for a received reply. The key constants below name both the JSON fields and
	 * the map keys given to the adapter.
	 */
	private static final int TRUEOK = 66;
	/**
	 * The request path prefix; QueryThread appends HeadPF.GetHeadPF() to it.
	 */
	private static final String FFCTZT = "GetCtxx_ktv?";
	private static final String Ctxx_zt = "Ctxx_zt";
	private static final String Ctlx_mc = "Ctlx_mc";
	private static final String Ctxx_sl = "sl";
	private static final String Ctxx_bh = "value";
	private static final String CMSG = "CMSG";

	private LinearLayout layout;// 动态加载布局
	private ProgressBar prb;

	private LayoutInflater Inflater;

	/**
	 * Status labels, indexed by the numeric status code.
	 */
	private String[] zts;

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// TRUEOK carries the reply under CMSG. MySocket.ERROR means a network error. The progress bar is
			// hidden for either.
			switch (msg.what) {

			case TRUEOK:
				String Jsondata = msg.getData().getString(CMSG);
				try {
					JSONObject tmp = new JSONObject(Jsondata);
					// Any other status value falls to default and changes nothing.
					switch (tmp.getString("zt")) {
					case "full":
						MyToast.show(context, R.string.Public_CxNull);
						// The blocks were already cleared by StartQuery, and this clears them
						// again for an empty result.
						layout.removeAllViews();
						break;
					case "false":
						MyToast.show(context, R.string.Public_CxError);
						break;
					case "true":
						JSONArray tminfo = tmp.getJSONArray("Info");

						ArrayList<String> listzt = new ArrayList<String>();
						ArrayList<HashMap<String, String>> Listmap = new ArrayList<HashMap<String, String>>();

						// The loop keeps every entry in Listmap and each distinct status once in
						// listzt. Statuses "1", "0", "1" give listzt ["1", "0"], so two blocks are
						// built in that order.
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

							if (listzt.contains(Ctxxzt) == false) {
								listzt.add(Ctxxzt);
							}

						}
						for (int j = 0; j < listzt.size(); j++) {
							CreateZtlayout(listzt, j, Listmap);

						}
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
			}
			// Runs after every message, success or error.
			prb.setVisibility(View.GONE);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1: 左侧边缘滑动返回
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		setContentView(R.layout.activity_child_ktv_ctztyl);

		InitTitle();
		FindViews();
		StartQuery();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 初始化标题
	private void InitTitle() {
		// zts is loaded before StartQuery runs, so the handler can index it.
		zts = getResources().getStringArray(R.array.ctzt);
		String title = getIntent().getStringExtra("title");
		Child_title.init(this, title);
		// The right button runs a fresh query, which clears the blocks first.
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				StartQuery();
			}
		});
	}

	private void FindViews() {
		// CreateZtlayout uses this inflater to build each status block.
		Inflater = LayoutInflater.from(context);
		prb = (ProgressBar) findViewById(R.id.prb);
		layout = (LinearLayout) findViewById(R.id.layout);
	}

	private void StartQuery() {
		// Each call starts a new thread, and blocks are rebuilt only from its reply.
		prb.setVisibility(View.VISIBLE);
		layout.removeAllViews();
		QueryThread qur = new QueryThread();
		qur.start();
	}

	// 代码动态加载布局
	@SuppressWarnings("unchecked")
	private void CreateZtlayout(ArrayList<String> listzt, int j, ArrayList<HashMap<String, String>> Listmap) {

		Resources res = getResources();

		// 实例化布局
		View Ztlayout = Inflater.inflate(R.layout.child_ktv_ctzt, null);
		// 实例化布局中的控件
		TextView tv_zt = (TextView) Ztlayout.findViewById(R.id.tv_zt);
		ListViewForScrollView lv_zt = (ListViewForScrollView) Ztlayout.findViewById(R.id.lv_zt);

		// 通过从网络数据下标设置textVIEW的TEXT值
		String zt = listzt.get(j);

		// The status text must parse as an integer and must be a valid index into zts.
		int zti = Integer.parseInt(zt);

		tv_zt.setText(zts[zti]);

		// Codes 0 and 5 share the same header colours. A code with no branch keeps the layout's
		// own colours.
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
		// 加载ListVIEW内容
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// A full scan of Listmap for each status block.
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
		// The keys are the values of Ctlx_mc, Ctxx_sl and Ctxx_bh. They fill tv_lx, tv_sl and
		// tv_bh in that order.
		SimpleAdapter simada = new SimpleAdapter(context, list, R.layout.list_layout_ktv_ctztyl,
				new String[] { "Ctlx_mc", "sl", "value" }, new int[] { R.id.tv_lx, R.id.tv_sl, R.id.tv_bh });
		lv_zt.setAdapter(simada);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so blocks are 30 px apart on every screen density.
		lp.setMargins(0, 30, 0, 0);// 设置布局间距

		Ztlayout.setLayoutParams(lp);
		layout.addView(Ztlayout);
	}

	/**
	 * Runs the request off the main thread and always sends exactly one message back.
	 */
	private class QueryThread extends Thread {
		public void run() {
			StringBuffer sb = new StringBuffer();
			sb.append(FFCTZT);
			sb.append(HeadPF.GetHeadPF());

			String data = sb.toString();
			Log.v("looktag", data.toString());

			String msg = MySocket.PostGet(data.toString());
			Log.v("looktag", msg + "");
			Message mes = handler.obtainMessage();

			// A reply goes to the handler under CMSG with TRUEOK. Otherwise the handler gets
			// MySocket.ERROR.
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
