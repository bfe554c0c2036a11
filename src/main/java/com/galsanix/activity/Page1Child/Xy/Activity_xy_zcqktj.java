/*
 * Fetches a list of records for the period chosen in the shared time controls, shows them in a
 * list with totals underneath, and opens a detail dialog when a row is tapped. onCreate sets up
 * the title bar and views, then init schedules the first fetch 400 ms later, and the title bar's
 * right button repeats it. Each fetch runs FetchGiveStatsThread off the main thread, which posts
 * what=1 or what=2 (with the raw reply) to handler. handler parses the JSON on the main thread,
 * rebuilds the adapter and the three total fields, and dismisses the progress dialog pr.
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
import com.galsanix.View.Child_time;
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_xy_zcqktj extends SwipeBackActivity  implements AdapterView.OnItemClickListener{
	private ListView listview;
	private TextView SumNumRecord,SumNumThesalesamount,SumNumDiscountamount;
	/**
	 * Progress dialog for the pending fetch, replaced on each new fetch and dismissed inside
	 * handler once a reply is processed.
	 */
	private ProgressDialog pr;
	/**
	 * Running totals, written only by handler on the main thread and reset at the start of every
	 * what=2 message; SumThesalesamount holds the sum of numeric Xfxx_xfsl values.
	 */
	private int SumRecord = 0;
	private double SumThesalesamount = 0.0;
	private double SumDiscountamount = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_xy_zcqktj);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		InitTitle();
		Findviews();
		init();
	}
	private void InitTitle(){
		Intent it = getIntent();
		Child_time.init(this, it);
		Child_title.init(this, it);
		Child_title.initright(new Child_title.TRightBtnListener() {
			@Override
			public void onClickYes(View v) {
				// The thread starts before pr is assigned, but its reply is handled on the main
				// thread only after this method returns, so pr is set by then; the old dialog is
				// dismissed first so only one shows.
				new FetchGiveStatsThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		});
	}
	private void Findviews(){
		listview = (ListView) findViewById(R.id.foodgivestatistical_listveiw);
		SumNumRecord = (TextView) findViewById(R.id.foodgivestatistical_sumnum_record);
		SumNumThesalesamount = (TextView) findViewById(R.id.foodgivestatistical_sumnum_thesalesamount);
		SumNumDiscountamount = (TextView) findViewById(R.id.foodgivestatistical_sumnum_discountamount);
		listview.setOnItemClickListener(this);
	}
	private void init(){
		// The Runnable runs on the main thread after 400 ms through the same handler that later
		// receives the fetch result.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new FetchGiveStatsThread().start();
				if (pr != null) pr.dismiss();
				pr = Dialog.showProgressDialog(context);
			}
		}, 400);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Values are read back from the tapped row's views rather than from the adapter data, so
		// the dialog shows the formatted text, for example "3" rather than "3.0".
		String Xfxx_jzdh = ((TextView) view.findViewById(R.id.Xfxx_jzdh))
				.getText().toString();
		String Xfxx_ctbh = ((TextView) view.findViewById(R.id.Xfxx_ctbh))
				.getText().toString();
		String Xfxx_xmmc = ((TextView) view.findViewById(R.id.Xfxx_xmmc))
				.getText().toString();
		String Xfxx_xmdj = ((TextView) view.findViewById(R.id.Xfxx_xmdj))
				.getText().toString();
		String Xfxx_xfsl = ((TextView) view.findViewById(R.id.Xfxx_xfsl))
				.getText().toString();
		String Xfxx_yfje = ((TextView) view.findViewById(R.id.Xfxx_yfje))
				.getText().toString();
		String Xfxx_czy = ((TextView) view.findViewById(R.id.Xfxx_czy))
				.getText().toString();
		String Xfxx_ldsj = ((TextView) view.findViewById(R.id.Xfxx_ldsj))
				.getText().toString();
		// Labels and values alternate in this array, so each label must stay directly before its
		// value.
		LvItemListenerToDialog.show(context, new String[] { "账单号",
				Xfxx_jzdh, "手牌号", Xfxx_ctbh, "项目名称", Xfxx_xmmc, "单价",
				Xfxx_xmdj, "赠送数量", Xfxx_xfsl, "优惠金额", Xfxx_yfje,
				"操作员", Xfxx_czy, "结账时间", Xfxx_ldsj });
		
	}
	// 调用数据_________________________________
	
	class FetchGiveStatsThread extends Thread {
		@Override
		public void run() {
			// Blocking network call, which is why it runs on this worker thread; the query is the
			// endpoint name followed by HeadPF's parameters and Child_time's start and end time.
			String GetMemberZdjl = MySocket.PostGet("GetZspqktj_xy?" + HeadPF.GetHeadPF()+ Child_time.getSETime());
			// Any other reply goes on to parsing, including text that is not JSON, which case 2
			// reports through its catch.
			if (GetMemberZdjl == "NetWork Error" || GetMemberZdjl == null) {
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				// This key must match the one read back in case 2.
				bun.putString("Getmemberzdjl", GetMemberZdjl);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	// 处理数据_____________________________________________
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(Activity_xy_zcqktj.this, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2: {
				String jscon = msg.getData().getString("Getmemberzdjl");
				// Totals restart at zero so a repeated fetch does not add onto the previous
				// result.
				SumRecord = 0;
				SumThesalesamount = 0.0;
				SumDiscountamount = 0.0;

				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// The reply's zt field picks the branch: "false" is a query error, "full"
					// means no rows, and "true" carries rows in Info.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(Activity_xy_zcqktj.this, "查询异常,请重试",
								1800);
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(Activity_xy_zcqktj.this, "未查询到数据！",
								1800);
						// An empty ArrayAdapter clears rows left from an earlier fetch.
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						SumNumThesalesamount.setText("0");
						SumNumDiscountamount.setText("0");
						pr.dismiss();
					} else if (tmp.getString("zt").toString().equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");

						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < tmp2.length(); i++) {

							Map<String, Object> map = new HashMap<String, Object>();

							// An element that is not a JSON object throws ClassCastException,
							// which the catch below reports.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("Xfxx_jzdh", tmp3.getString("Xfxx_jzdh"));
							map.put("Xfxx_ctbh", tmp3.getString("Xfxx_ctbh"));
							map.put("Xfxx_xmmc", tmp3.getString("Xfxx_xmmc"));
							map.put("Xfxx_xmdj", tmp3.getString("Xfxx_xmdj"));
							String t = tmp3.getString("Xfxx_xfsl");
							// Only numeric values enter the total; for example "2" and "1.5" add
							// up to 3.5 and show as "2" and "1.5", while non-numeric text is shown
							// unchanged and skipped.
							if(TextIsNum.isNumber(t)){
								double Xfxx_xfsl = Double.parseDouble(t);
								SumThesalesamount+=Xfxx_xfsl;
								map.put("Xfxx_xfsl",doubleTrans2(Xfxx_xfsl));
							}else{
								map.put("Xfxx_xfsl", t);
							}
							String t1 = tmp3.getString("Xfxx_yfje");
							if(TextIsNum.isNumber(t1)){
								double Xfxx_yfje = Double.parseDouble(t1);
								SumDiscountamount+=Xfxx_yfje;
								map.put("Xfxx_yfje",doubleTrans2(Xfxx_yfje));
							}else{
								map.put("Xfxx_yfje", t1);
							}
							
							map.put("Xfxx_czy", tmp3.getString("Xfxx_czy"));
							map.put("Xfxx_ldsj", tmp3.getString("Xfxx_ldsj"));

							list.add(map);
							// This holds the number of rows read so far: five rows leave 5 and
							// show "5".
							SumRecord = i + 1;
						}

						String from[] = { "Xfxx_jzdh", "Xfxx_ctbh",
								"Xfxx_xmmc", "Xfxx_xmdj", "Xfxx_xfsl",
								"Xfxx_yfje", "Xfxx_czy", "Xfxx_ldsj" };

						// The keys in from and the view ids are paired by position, so both arrays
						// must change together.
						SimpleAdapter simada = new SimpleAdapter(
								Activity_xy_zcqktj.this, list,
								R.layout.list_layout_xy_zcqktj, from,
								new int[] { R.id.Xfxx_jzdh, R.id.Xfxx_ctbh,
										R.id.Xfxx_xmmc, R.id.Xfxx_xmdj,
										R.id.Xfxx_xfsl, R.id.Xfxx_yfje,
										R.id.Xfxx_czy, R.id.Xfxx_ldsj });
						if (simada != null) {
							listview.setAdapter(simada);
							// The pattern always gives two decimals and at least one integer
							// digit, so 0.5 becomes "0.50" and 12.5 becomes "12.50".
							DecimalFormat df = new DecimalFormat("######0.00");
							SumNumRecord.setText(String.valueOf(SumRecord));
							// This total uses String.valueOf rather than df, so 3.5 shows as "3.5"
							// and 3 shows as "3.0".
							SumNumThesalesamount.setText(String.valueOf(SumThesalesamount));
							SumNumDiscountamount.setText(df.format(SumDiscountamount));
						}
						pr.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(Activity_xy_zcqktj.this, "查询异常,请重试", 1800);
					pr.dismiss();
				}
			}
				break;
			default:
				break;
			}
		}
	};
	 /**
	  * Drops the ".0" from whole numbers: 3.0 gives "3" because Math.round(3.0) - 3.0 is 0, and
	  * 2.5 gives "2.5". NaN and values beyond the long range fail the test and fall through to
	  * String.valueOf(num).
	  */
	 public static String doubleTrans2(double num) {  
         if (Math.round(num) - num == 0) {  
             return String.valueOf((long) num);  
         }  
         return String.valueOf(num);  
     }  
}
