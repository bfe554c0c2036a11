/*
 * Builds the query page: a pull-to-refresh frame around a grid whose header holds start and end
 * time fields and a quick-time button. create must run first; it stores the activity and view,
 * wires the listeners, fills the default time range and schedules an automatic refresh. Each
 * refresh starts thread1, which sends a request through MySocket and passes the reply to handler
 * on the main thread. handler stops the refresh animation, parses the JSON reply, stores its
 * values in HeadPF and calls CategoryJudge.start to fill the grid. The static fields let
 * UpdataTheme and HomeSetting reach the same views.
 */
package com.galsanix.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.PXc;
import com.galsanix.View.GridViewWithHeaderAndFooter;
import com.galsanix.View.ptr.PtrClassicDefaultHeader;
import com.galsanix.View.ptr.PtrDefaultHandler;
import com.galsanix.View.ptr.PtrFrameLayout;
import com.galsanix.View.ptr.PtrUIHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomeQuery implements View.OnClickListener {
	private static final int NETERROR = 1;
	private static final int DENGLU = 10;
	private static Activity context;
	static String[] timebetween = new String[2];
	private View view;
	private PtrClassicDefaultHeader Ptruihandler;
	private PtrFrameLayout Pullview;
	private static GridViewWithHeaderAndFooter MainGridView;
	public static TextView StartTime, EndTime;
	private Button QuickTime;
	PtrUIHandler ptruihandler = new PtrUIHandler() {
		@Override
		public void onUIReset(PtrFrameLayout frame) {
			Ptruihandler.onUIReset(frame);
		}

		@Override
		public void onUIRefreshPrepare(PtrFrameLayout frame) {
			Ptruihandler.onUIRefreshPrepare(frame);
		}

		@Override
		public void onUIRefreshComplete(PtrFrameLayout frame) {
			Ptruihandler.onUIRefreshComplete(frame);
		}

		@Override
		public void onUIRefreshBegin(PtrFrameLayout frame) {
			Ptruihandler.onUIRefreshBegin(frame);
		}

		@Override
		public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldPosition,
				int currentPosition, float oldPercent, float currentPercent) {
			Ptruihandler.onUIPositionChange(frame, isUnderTouch, status, oldPosition, currentPosition, oldPercent, currentPercent);
		}

	};
	/**
	 * Called for each manual pull and for autoRefresh; the network call runs on a separate thread
	 * so the UI thread is not blocked while waiting for the reply.
	 */
	PtrDefaultHandler DefaultHandler = new PtrDefaultHandler() {
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			thread1 t = new thread1();
			t.start();
		}
	};

	/**
	 * The order matters: FindviewsInit assigns StartTime and EndTime, which DefaultTime then
	 * fills.
	 */
	public void create(Activity context, View view) {
		this.view = view;
		this.context = context;
		FindviewsInit();
		DefaultTime();
	}

	@SuppressLint("InflateParams")
	public void FindviewsInit() {
		Pullview = (PtrFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
		Ptruihandler = new PtrClassicDefaultHeader(context);
		Pullview.setHeaderView(Ptruihandler);
		Pullview.addPtrUIHandler(Ptruihandler);
		Pullview.setPtrHandler(DefaultHandler);

		View headv = LayoutInflater.from(context).inflate(R.layout.activity_home_gd_header, null);
		View footv = new View(context);
		// An empty footer adds 45 dp of blank space below the last grid row.
		footv.setLayoutParams(new ActionBar.LayoutParams(0, PXc.dip2px(context, 45)));

		MainGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.main_gridview);
		MainGridView.setSelector(R.drawable.gridviewitem);
		// Header and footer are added as non-selectable, so the gridviewitem selector is not
		// applied to them.
		MainGridView.addHeaderView(headv, null, false);
		MainGridView.addFooterView(footv, null, false);
		
		StartTime = (TextView) headv.findViewById(R.id.starttime);
		EndTime = (TextView) headv.findViewById(R.id.endtime);
		QuickTime = (Button) headv.findViewById(R.id.quicktime);


		
		StartTime.requestFocus();
		StartTime.setOnClickListener(this);
		EndTime.setOnClickListener(this);
		QuickTime.setOnClickListener(this);
		
		// autoRefresh runs 200 ms after setup and triggers DefaultHandler.onRefreshBegin the same
		// way a manual pull does.
		Pullview.postDelayed(new Runnable(){
			@Override
			public void run() {
				Pullview.autoRefresh(true);    
			}
		}, 200);
	}

	private void DefaultTime() {
		// Reads the range index that HomeSetting.QuickListItemDialog saves under LOCKKRY; it falls
		// back to 0 when nothing has been saved.
		SharedPreferences shared = context.getSharedPreferences(HomeSetting.LOCKTIMESHARED, Context.MODE_APPEND);
		HeadTime.DingXunTime(shared.getInt(HomeSetting.LOCKKRY, 0), StartTime, EndTime);

	}

	/**
	 * Static so other screens can reload the grid. It uses the SoftName stored by the last
	 * successful reply and needs create to have run, because context and the views are null before
	 * that.
	 */
	public static void UpdataTheme() {
	CategoryJudge.start(HeadPF.getSoftName(), context, MainGridView,StartTime, EndTime);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			HeadTime.ShowStartAialog(context, StartTime);
			break;
		case R.id.endtime:
			HeadTime.ShowEndAialog(context, EndTime);
			break;
		case R.id.quicktime:
			HeadTime.QuickTimeDialog(context, StartTime, EndTime);

			break;
		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The refresh animation is ended before anything else, so it stops on every path,
			// including the early returns below.
			Pullview.refreshComplete();
			switch (msg.what) {
			case NETERROR:
				MyToast.show(context, "网络错误 请尝试重新登录", 1800);
				break;
			case DENGLU:
				String DLJSON = msg.getData().getString("Denglu");
				try {
					JSONObject js = new JSONObject(DLJSON);
					// The "zt" value selects the outcome: "false" and "full" each show a message
					// and stop, "true" loads the data, and any other value does nothing.
					if (js.getString("zt").toString().equals("false")) {
						MyToast.show(context, "登陆异常,请重试", 1800);
						return;
					}
					if (js.getString("zt").toString().equals("full")) {
						MyToast.show(context, "登陆失效", 1800);
						return;
					}
					if (js.getString("zt").toString().equals("true")) {
						JSONArray info = js.getJSONArray("Info");
						// Each entry overwrites the same HeadPF values, so with several entries
						// the last one wins, and with an empty array the previous values stay.
						for (int i = 0; i < info.length(); i++) {
							JSONObject jso = (JSONObject) info.opt(i);
							String SoftName = jso.getString("SoftName");
							String Lsbh = jso.getString("Fdbh");
							String Fdip = jso.getString("Fdip");
							String Fdmm = jso.getString("Fdmm");
							HeadPF.setSoftName(SoftName);
							HeadPF.setFdbh(Lsbh);
							HeadPF.setFdip(Fdip);
							HeadPF.setFdmm(Fdmm);
						}
						HomeActivity.MTtext.setText("中顶"+HeadPF.getSoftName()+"查询");
						// Rebuilds the grid for the current SoftName using the time range shown in
						// the header fields.
						CategoryJudge.start(HeadPF.getSoftName(), context, MainGridView, StartTime, EndTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(context, "登陆异常,请重试", 1800);
				}
				break;

			}
		};
	};

	class thread1 extends Thread {
		public void run() {
			String URL = "DengLu?";
			String Denglu = MySocket.PostGet(URL + "&&&&");
			// A null reply or the error text goes to NETERROR; otherwise the raw reply is passed
			// in the bundle under the key "Denglu", which handleMessage reads back.
			if (Denglu == "NetWork Error" || Denglu == null) { // 网络错误
				Message mes = handler.obtainMessage();
				mes.what = NETERROR;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = DENGLU;
				Bundle bun = new Bundle();
				bun.putString("Denglu", Denglu);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
}
