/*
 * Fetches member recharge records for a time range and a filter text from a server and shows them
 * as a list, with a row count and three amount totals. onResume starts QueryThread, which builds a
 * request from the start and end time views and the stored filter, calls MySocket.PostGet off the
 * main thread, and posts either the reply or a failure code to handler. handler parses the JSON
 * reply by its "zt" status, fills the ListView through a SimpleAdapter, writes the totals and
 * dismisses the progress dialog opened in onResume. Tapping a row copies its nine text fields into
 * a labelled detail dialog.
 */
package com.galsanix.activity.Page1Child.MrJs.Huiyuanchongzhi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameThree extends Fragment implements AdapterView.OnItemClickListener {
	View rootView;
	private ListView listview;
	StringBuffer sb;
	/**
	 * Row count of the last successful reply; it stays 0 until one arrives.
	 */
	private int SumRecord = 0;
	/**
	 * Running sum of the numeric hycz_ssje values of the current reply; SumRecord1 and SumRecord2
	 * do the same for hycz_czje and hycz_yhje.
	 */
	private double SumRecord0 = 0;
	private double SumRecord1 = 0;
	private double SumRecord2 = 0;
	/**
	 * These show SumRecord and the three sums; findview binds them, so they exist only after
	 * onCreateView.
	 */
	private TextView MemberquerySumRecord;
	private TextView MemberquerySumRecord0;
	private TextView MemberquerySumRecord1;
	private TextView MemberquerySumRecord2;
	/**
	 * Used for toasts, dialogs and adapters; only the four-argument constructor sets it.
	 */
	private Activity context;
	private TextView StartTime;
	private TextView EndTime;
	/**
	 * Filter text copied from the EditText when the fragment is built, so later edits to that
	 * field never reach this fragment's queries.
	 */
	private String Tj_info;
	private ProgressDialog progressDialog;
	/**
	 * The time views are kept as views and read again at each query, so their current text is
	 * sent, while the filter text is fixed here.
	 */
	public FrameThree(Activity context, TextView StartTime, TextView EndTime,
			EditText Tj_info) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.Tj_info = Tj_info.getText().toString();
	}

	/**
	 * Leaves every field null, including Tj_info, so onResume skips the query for a fragment built
	 * this way.
	 */
	public FrameThree() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(
				R.layout.mrjs_huiyuanchongzhi_fragment_one, container, false);
		// Must follow the inflate, since findview looks every view up inside rootView.
		findview();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tj_info is null only in a tab re-created without arguments, which sends no query;
		// otherwise every resume starts a new query and opens a new progress dialog.
		if(Tj_info!=null){
			new QueryThread().start();
			// handler reads progressDialog once the reply comes; the 200 ms sleep at the start of
			// QueryThread gives this assignment time to run first.
			progressDialog = Dialog.showProgressDialog(context);
			}
	}

	private void findview() {
		listview = (ListView) rootView.findViewById(R.id.listview);
		MemberquerySumRecord = (TextView) rootView
				.findViewById(R.id.sumnum_record);
		MemberquerySumRecord0 = (TextView) rootView
				.findViewById(R.id.sumnum_record0);
		MemberquerySumRecord1 = (TextView) rootView
				.findViewById(R.id.sumnum_record1);
		MemberquerySumRecord2 = (TextView) rootView
				.findViewById(R.id.sumnum_record2);
		// Taps on rows go to onItemClick on this fragment.
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The order of ids fixes the order of TT: TT[0] holds the text of hycz_bh and TT[8] that
		// of hycz_name.
		int[] to = { R.id.hycz_bh, R.id.hycz_xm, R.id.hycz_jb, R.id.hycz_ssje,
				R.id.hycz_czje, R.id.hycz_yhje, R.id.hycz_fkfs, R.id.hycz_date,
				R.id.hycz_name };
		String[] TT = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			TT[i] = ((TextView) view.findViewById(j)).getText().toString();
		}

		// The array alternates label and value, nine pairs in all, each label paired with the TT
		// entry read from the matching view.
		LvItemListenerToDialog.show(context, new String[] { "会员编号", TT[0],
				"会员姓名", TT[1], "会员级别", TT[2], "实收金额", TT[3], "充值金额", TT[4],
				"优惠金额", TT[5], "付款方式", TT[6], "充值时间", TT[7], "收款人", TT[8] });
	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that builds the
	 * fragment, normally the main thread, which is what lets handleMessage touch views that
	 * QueryThread must not.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by QueryThread when PostGet gave no usable reply.
			case 1:
				MyToast.show(context, "网络错误", 1800);
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 3:
				// Raw reply from the bundle key set in QueryThread; its "zt" field selects one of
				// three outcomes below.
				String jscontwo = msg.getData().getString("GetMembertwo");
				JSONObject tmptwo;
				try {
					tmptwo = new JSONObject(jscontwo);
					// On this status only a toast appears; the list and totals keep whatever an
					// earlier reply showed.
					if (tmptwo.getString("zt").toString().equals("false")) {
                        MyToast.show(context, "查询异常,请重试", 1800);
                        if (progressDialog.isShowing()
                                && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    }
                    if (tmptwo.getString("zt").toString().equals("full")) {
                        MyToast.show(context, "未查询到数据！", 1800);
                        // An ArrayAdapter with no items empties the list; its layout id 0 is never
                        // inflated because there are no rows.
                        listview.setAdapter(new ArrayAdapter(context, 0));
                        if (progressDialog.isShowing()
                                && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MemberquerySumRecord.setText("0");
                        MemberquerySumRecord0.setText("0");
                        MemberquerySumRecord1.setText("0");
                        MemberquerySumRecord2.setText("0");
                        break;
                    }
                    if (tmptwo.getString("zt").toString().equals("true")) {
                        // Totals are reset before each reply is summed so that repeated resumes do
                        // not add onto earlier sums.
                        SumRecord = 0;
                        SumRecord0 = 0;
                        SumRecord1 = 0;
                        SumRecord2 = 0;
                        // A missing field in any element makes getString throw JSONException,
                        // which skips the rest of this branch and lands in the catch below with
                        // the list unchanged.
                        JSONArray tmp2 = tmptwo.getJSONArray("Info");
                        List<Map<String, Object>> list;
                        list = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map;
                        for (int i = 0; i < tmp2.length(); i++) {
                            map = new HashMap<String, Object>();
                            JSONObject tmp3 = (JSONObject) tmp2.opt(i);
                            map.put("hycz_bh", tmp3.getString("hycz_bh"));
                            map.put("hycz_xm", tmp3.getString("hycz_xm"));
                            map.put("hycz_jb", tmp3.getString("hycz_jb"));
                            
                            // Numeric text is parsed, summed and reformatted, while other text is
                            // shown unchanged and left out of the sum; "200.0" adds 200 and shows
                            // "200", "abc" shows "abc" and adds nothing.
                            String t = tmp3.getString("hycz_ssje");
                            if (TextIsNum.isNumber(t)) {
                                double zdfkmx_fkje = Double.parseDouble(t);
                                SumRecord0 += zdfkmx_fkje;
                                map.put("hycz_ssje", doubleTrans2(zdfkmx_fkje));
                            } else {
                                map.put("hycz_ssje", t);
                            }
                            
                            String t1 = tmp3.getString("hycz_czje");
                            if (TextIsNum.isNumber(t1)) {
                                double zdfkmx_fkje = Double.parseDouble(t1);
                                SumRecord1 += zdfkmx_fkje;
                                map.put("hycz_czje", doubleTrans2(zdfkmx_fkje));
                            } else {
                                map.put("hycz_czje", t1);
                            }
                            
                            String t2 = tmp3.getString("hycz_yhje");
                            if (TextIsNum.isNumber(t2)) {
                                double zdfkmx_fkje = Double.parseDouble(t2);
                                SumRecord2 += zdfkmx_fkje;
                                map.put("hycz_yhje", doubleTrans2(zdfkmx_fkje));
                            } else {
                                map.put("hycz_yhje", t2);
                            }
                            
                            map.put("hycz_fkfs", tmp3.getString("hycz_fkfs")); 
                            map.put("hycz_date", tmp3.getString("hycz_date")); 
                            map.put("hycz_name", tmp3.getString("hycz_name")); 
                            list.add(map);
                            // This holds the number of rows read, so the count shown is SumRecord.
                            // For three rows it ends at 3 and "3" is shown.
                            SumRecord = i + 1;
                        }
                        // Keys in from are matched by position to the ids below, so both arrays
                        // must keep the same order.
                        String[] from = { "hycz_bh", "hycz_xm", "hycz_jb",
                                "hycz_ssje", "hycz_czje", "hycz_yhje",
                                "hycz_fkfs", "hycz_date" ,"hycz_name" }; // 创建一个String数组，并赋值
                        SimpleAdapter sim = new SimpleAdapter(context, list,
                                R.layout.mrjs_huiyuanchongzhitongji_list_layout_one,
                                from, new int[] { R.id.hycz_bh, R.id.hycz_xm,
                                        R.id.hycz_jb, R.id.hycz_ssje,
                                        R.id.hycz_czje, R.id.hycz_yhje,
                                        R.id.hycz_fkfs, R.id.hycz_date, R.id.hycz_name });
    
                        if (list != null) {
                            listview.setAdapter(sim);
                            // One decimal place with at least one integer digit: 1234.56 shows
                            // "1234.6" and 0 shows "0.0".
                            DecimalFormat df = new DecimalFormat("######0.0");
                            MemberquerySumRecord.setText(SumRecord + "");
                            MemberquerySumRecord0.setText(df.format(SumRecord0));
                            MemberquerySumRecord1.setText(df.format(SumRecord1));
                            MemberquerySumRecord2.setText(df.format(SumRecord2));
                        }
                    }
                    // Reached after the "true" branch, and also for a status that matches none of
                    // the three values.
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.show(context, "查询异常,请重试", 1800);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Drops the fraction of whole values: 5.0 becomes "5", while 5.25 stays "5.25" through
     * String.valueOf.
     */
    public static String doubleTrans2(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }


    /**
     * Runs one query per start and hands its outcome to handler as a Message.
     */
    class QueryThread extends Thread{
        public void run(){
            try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
            // The request is "GetHycztj_mr?", the HeadPF header, start time, end time, filter and
            // the fixed value "2", each of the last four followed by "&"; line breaks in the time
            // texts are sent as spaces, so a time shown on two lines goes as one.
            StringBuffer sb = new StringBuffer();
            sb.append("GetHycztj_mr?");
            sb.append(HeadPF.GetHeadPF());
            sb.append(StartTime.getText().toString().replace("\n", " "));
            sb.append("&");
            sb.append(EndTime.getText().toString().replace("\n", " "));
            sb.append("&");
            sb.append(Tj_info);
            sb.append("&");
            sb.append("2");
            sb.append("&");
            // Blocks this thread until the server answers, which is why it runs here and not on
            // the main thread.
            String GetMembertwo = MySocket.PostGet(sb.toString());
            
            // A reply goes out as what 3 with its text under "GetMembertwo"; otherwise what 1
            // reports a network error.
            if(GetMembertwo != "NetWork Error"&& GetMembertwo!=null){
                Message mes = handler.obtainMessage();
                mes.what = 3;
                Bundle bun = new Bundle();
                bun.putString("GetMembertwo", GetMembertwo); 
                mes.setData(bun);
                handler.sendMessage(mes);
            }else{
                Message mes = handler.obtainMessage();
                mes.what = 1;
                handler.sendMessage(mes);
            }
            // This thread has no Runnable target, so Thread.run does nothing here.
            super.run();
        }
    }
    
}
