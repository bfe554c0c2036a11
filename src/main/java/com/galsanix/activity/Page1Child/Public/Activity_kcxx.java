/*
 * Runs a stock query screen. On creation a background thread fetches the warehouse list, and the
 * first warehouse is preselected. The user can pick another warehouse from a dialog, type a
 * keyword and press the title's right button to fetch stock rows for that warehouse. Both request
 * threads hand the raw reply to one main-thread handler, which branches on the JSON "zt" status,
 * fills the warehouse arrays or the list adapter, and closes the shared progress dialog. Query
 * refuses to run until a warehouse name has been set, either by that first reply or by the picker.
 */
package com.galsanix.activity.Page1Child.Public;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.MyToast;
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共类
 * 库存信息
 *
 */
@SuppressLint("InflateParams")
public class Activity_kcxx extends SwipeBackActivity implements
		View.OnClickListener {

	private EditText edit_ckmc;//仓库名称
	private EditText edit_gjz;//关键字
	private CheckBox cb_bxs;//不显示
	private ListView lv_kcxx;//库存列表
	private TextView tv_record;//记录条数
	/**
	 * Parallel arrays filled by the Ckxx_KEY reply, where index i of each describes the same
	 * warehouse; both stay null until that reply is parsed.
	 */
	private String[] SCkmc, SCkbh;//仓库名称 仓库编号
	private String Gjz = "";//关键字
	private String ckmc = "";//仓库名称
	/**
	 * Only ckbh is sent with the stock request; ckmc is used as the "warehouse chosen" check in
	 * Query.
	 */
	private String ckbh = "";//仓库编号
	/**
	 * Counts rows kept from one stock reply; reset to 0 at the start of each Kcxx_KEY message and
	 * raised only by ListAdd.
	 */
	private int record;//记录总数
	/**
	 * Copied from the checkbox when Query runs; when true, rows whose stock is empty or zero are
	 * left out of the list.
	 */
	private boolean Lkc_bxs;//不显示
	/**
	 * One progress dialog reference shared by both requests; every handler branch cancels it.
	 */
	private ProgressDialog prd;
	//***************************************key
	private static final int Kcxx_KEY = 0;
	private static final String KcxxKEY = "KcxxKEY";
	private static final int Ckxx_KEY = 1;
	private static final String CkxxKEY = "CkxxKEY";
	//***************************************key
	//***************************************STATIC JKNAME
	// get 仓库信息
	private static final String GETCKXX = "GetCKxx?";
	// get 库存信息
	private static final String GETKCXX = "GetKCxx?";
	//***************************************STATIC JKNAME
	//***************************************仓库信息array key
	private static final String CK_mc = "CK_mc";
	private static final String CK_bh = "CK_bh";
	//***************************************库存信息map key
	private static final String Wl_bh = "Wl_bh";
	private static final String Wl_mc = "Wl_mc";
	private static final String Wl_jjdw = "Wl_jjdw";
	private static final String Wl_lb = "Wl_lb";
	/**
	 * The constant name differs from its value: the JSON key read and the map key used are both
	 * "Wl_kc".
	 */
	private static final String Wl_kcsl = "Wl_kc";
	private static final String Wl_bjkc = "Wl_bjkc";
	private static final String Wl_dwjg = "Wl_dwjg";
	private static final String Wl_tm = "Wl_tm";
	private static final String Wl_stop = "Wl_stop";
	/**
	 * Cost is read from the JSON key "kccb" and stored under the same key.
	 */
	private static final String Wl_cb = "kccb";
	private static final String Wl_bzq = "Wl_bzq";

	//***************************************ONCREATE

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		setContentView(R.layout.activity_child_kcxx);
		InitTitle();
		FindViews();
		// Must run after FindViews, because the warehouse reply writes its first name into
		// edit_ckmc.
		InitViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//***************************************TITLE
	private void InitTitle() {
		String title = this.getIntent().getStringExtra("title");
		Child_title.init(this, title);
		// The title's right button is the only trigger for a stock query.
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				Query();
			}
		});
	}

	//***************************************初始化
	private void FindViews() {
		edit_ckmc = (EditText) findViewById(R.id.edit_ckmc);
		edit_gjz = (EditText) findViewById(R.id.edit_gjz);
		cb_bxs = (CheckBox) findViewById(R.id.cb_bxs);
		lv_kcxx = (ListView) findViewById(R.id.lv_kcxx);
		tv_record = (TextView) findViewById(R.id.tv_record);
		edit_ckmc.setOnClickListener(this);
	}

	private void InitViews() {
		// The dialog is shown before the thread starts so that the handler always has one to
		// close.
		prd = Dialog.showProgressDialog(context);
		new QueryCkxxThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_ckmc:
				AlertDialog.Builder al = new AlertDialog.Builder(context);
				al.setTitle(R.string.kcxx_ckmc);
				al.setItems(SCkmc, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same index is taken from both arrays, so the displayed name and the
						// code sent stay paired.
						edit_ckmc.setText(SCkmc[which]);
						ckmc = SCkmc[which];
						ckbh = SCkbh[which];
					}
				}).create().show();
				break;
		}
	}

	//***************************************Query
	private void Query() {
		// Keyword and checkbox are read here on the main thread into fields; the worker thread and
		// the handler later read those fields rather than the views.
		Gjz = edit_gjz.getText().toString().trim();
		Lkc_bxs = cb_bxs.isChecked();
		if (TextUtils.isEmpty(ckmc)) {
			MyToast.show(this, R.string.kcxx_pxzck);
		} else {
			// The previous dialog is cancelled before the field is replaced, so it is not left on
			// screen.
			if (prd != null) {
				prd.cancel();
			}
			prd = Dialog.showProgressDialog(context);
			new QueryKCXXThread().start();
		}
	}

	//***************************************POSTGETJK
	private class QueryKCXXThread extends Thread {
		@Override
		public void run() {
			// Builds the request as endpoint, header, warehouse code and keyword, each of the last
			// two followed by "&". For example, ckbh "01" and Gjz "abc" give "GetKCxx?" + header +
			// "01&abc&".
			StringBuffer sb = new StringBuffer();
			sb.append(GETKCXX);
			sb.append(HeadPF.GetHeadPF());
			sb.append(ckbh);
			sb.append("&");
			sb.append(Gjz);
			sb.append("&");
			String senddata = sb.toString();
			Log.v("looktag", senddata);
			// PostGet blocks until a reply arrives, which is why it runs on this thread and not in
			// the UI.
			String data = MySocket.PostGet(senddata);
			Log.v("looktag", (data == null ? "返回为空" : data));
			// Failures and null replies both end up as message MySocket.ERROR, which shows the network error
			// toast and closes the progress dialog.
			if (data != null && data != MySocket.Con_Error) {
				Message message = Message.obtain();
				Bundle bun = new Bundle();
				bun.putString(KcxxKEY, data);
				message.setData(bun);
				message.what = Kcxx_KEY;
				handler.sendMessage(message);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.ERROR;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	//***************************************查询仓库信息
	private class QueryCkxxThread extends Thread {
		@Override
		public void run() {
			// The warehouse request carries only the endpoint name and the header.
			StringBuffer sb = new StringBuffer();
			sb.append(GETCKXX);
			sb.append(HeadPF.GetHeadPF());
			String senddata = sb.toString();
			Log.v("looktag", senddata);
			String data = MySocket.PostGet(senddata);
			Log.v("looktag", (data == null ? "返回为空" : data));
			if (data != null && data != MySocket.Con_Error) {
				Message message = Message.obtain();
				Bundle bun = new Bundle();
				bun.putString(CkxxKEY, data);
				message.setData(bun);
				message.what = Ckxx_KEY;
				handler.sendMessage(message);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.ERROR;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	//***************************************Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case Kcxx_KEY:
					String data = msg.getData().getString(KcxxKEY);
					// The counter is reset here because ListAdd keeps incrementing the same field
					// across replies.
					record = 0;
					try {
						JSONObject tmp = new JSONObject(data);
						String zt = tmp.getString("zt");
						// "full" means no result and clears the list with an empty adapter. "true"
						// rebuilds the list. "false" only shows an error. Any other value changes
						// nothing, but the dialog is still closed below.
						switch (zt) {
							case "full"://Full
								MyToast.show(context, R.string.Public_CxNull);
								lv_kcxx.setAdapter(new ArrayAdapter<String>(context,0));
								break;
							case "true"://成功
								JSONArray tminfo = tmp.getJSONArray("Info");
								ArrayList<HashMap<String, String>> list = new ArrayList<>();
								// A missing key in any element makes getString throw. The catch
								// then abandons the whole reply, so the previous adapter stays in
								// place.
								for (int i = 0; i < tminfo.length(); i++) {
									HashMap<String, String> map = new HashMap<>();
									JSONObject dtmp = tminfo.optJSONObject(i);
									String Wlbh = dtmp.getString(Wl_bh);
									String Wlmc = dtmp.getString(Wl_mc);
									String Wljjdw = dtmp.getString(Wl_jjdw);
									String Wlkcsl = dtmp.getString(Wl_kcsl);
									String Wlbjkc = dtmp.getString(Wl_bjkc);
									String Wldwjg = dtmp.getString(Wl_dwjg);
									String Wltm = dtmp.getString(Wl_tm);
									String Wlstop = dtmp.getString(Wl_stop);
									String Wllb = dtmp.getString(Wl_lb);
									String Wlcb = dtmp.getString(Wl_cb);
									String Wlbzq = dtmp.getString(Wl_bzq);
									map.put(Wl_bh, Wlbh);
									map.put(Wl_mc, Wlmc);
									map.put(Wl_jjdw, Wljjdw);
									map.put(Wl_kcsl, Wlkcsl);
									map.put(Wl_bjkc, Wlbjkc);
									map.put(Wl_dwjg, Wldwjg);
									map.put(Wl_tm, Wltm);
									map.put(Wl_stop, Wlstop);
									map.put(Wl_lb, Wllb);
									map.put(Wl_cb, Wlcb);
									map.put(Wl_bzq, Wlbzq);
									StringBuffer SbWl = new StringBuffer();
									SbWl.append(Wlbh);
									SbWl.append(Wlmc);
									SbWl.append(Wljjdw);
									SbWl.append(Wlkcsl);
									SbWl.append(Wlbjkc);
									SbWl.append(Wldwjg);
									SbWl.append(Wltm);
									if (Lkc_bxs) {
										// With filtering on, "0.00" parses to 0 and is skipped, ""
										// is skipped, and "3" is kept. A non-numeric value throws,
										// and the catch abandons the reply.
										if (!(TextUtils.isEmpty(Wlkcsl) || Float.parseFloat(Wlkcsl) == 0)) {
											ListAdd(list, map, Wldwjg);
										}
									} else {
										ListAdd(list, map, Wldwjg);
									}
								}
								// The key array and the view-id array are matched by position; for
								// example Wl_cb fills tv_kccb and Wl_stop fills tv_tzgy.
								String[] from = new String[]{Wl_bh, Wl_mc,
										Wl_jjdw, Wl_lb, Wl_kcsl, Wl_bjkc,
										Wl_dwjg, Wl_cb, Wl_bzq, Wl_tm, Wl_stop};
								SimpleAdapter simada = new SimpleAdapter(
										context, list, R.layout.list_layout_kcxx,
										from, new int[]{R.id.tv_wlbh,
										R.id.tv_wlmc, R.id.tv_jjdw, R.id.tv_lb,
										R.id.tv_kcsl, R.id.tv_bjkc,
										R.id.tv_jg, R.id.tv_kccb,
										R.id.tv_bzq, R.id.tv_tm, R.id.tv_tzgy});
								lv_kcxx.setAdapter(simada);
								// Shows the number of rows kept after filtering, not the length of
								// Info.
								tv_record.setText(String.valueOf(record));
								break;
							case "false"://错误
								MyToast.show(context,
										R.string.Public_CxError);
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after every outcome, including a parse exception, so the dialog never
					// stays open after a reply.
					if (prd != null) {
						prd.cancel();
					}
					break;
				case Ckxx_KEY:
					String data1 = msg.getData().getString(CkxxKEY);
					try {
						JSONObject tmp = new JSONObject(data1);
						String zt = tmp.getString("zt");
						switch (zt) {
							case "full"://Full
								MyToast.show(context, R.string.Public_CxNull);
								break;
							case "true"://成功
								JSONArray tminfo = tmp.getJSONArray("Info");
								// 仓库名称
								int xxlen = tminfo.length();
								// Both arrays are sized to the Info length before filling, which
								// keeps them the same length.
								SCkmc = new String[xxlen];
								// 仓库编号
								SCkbh = new String[xxlen];
								for (int i = 0; i < xxlen; i++) {
									JSONObject jsonmap = (JSONObject) tminfo.opt(i);
									SCkmc[i] = jsonmap.getString(CK_mc);
									SCkbh[i] = jsonmap.getString(CK_bh);
								}
								// When Info is empty nothing is preselected, and ckmc keeps its
								// previous value.
								if (SCkmc.length != 0) {
									edit_ckmc.setText(ckmc = SCkmc[0]);
									ckbh = SCkbh[0];
								}
								break;
							case "false"://错误
								MyToast.show(context,
										R.string.Public_CxError);
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (prd != null) {
						prd.cancel();
					}
					break;
				// Sent by either thread when PostGet returns null or the connection-error value.
				case MySocket.ERROR:
					MyToast.show(context, R.string.Public_NetError);
					if (prd != null) {
						prd.cancel();
					}
					break;
			}
		}

		// Keeps record equal to the number of rows added to the list during the current reply.
		private void ListAdd(
				ArrayList<HashMap<String, String>> list,
				HashMap<String, String> map, String Wldwjg) {
			list.add(map);
			record++;
		}
	};


}
