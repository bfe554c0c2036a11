/*
 * Shows the rows of one server query together with a count and five money totals. Each query runs
 * on a th1 thread, which posts "GetGzdtj?" with the HeadPF text and the Child_time range through
 * MySocket.PostGet. It sends back message 2 carrying the reply under "Getmemberzdjl", or message 1
 * on failure. On a "true" reply the handler resets the sums and turns each Info entry into a row
 * map, adding each numeric money field to its sum. It then binds the rows with SimpleAdapter and
 * writes the totals with two decimals, while "full" clears the list and zeroes the totals. Queries
 * start 400 ms after creation and from the title bar's right button, each showing a progress
 * dialog that the handler dismisses. Tapping a row copies its ten visible texts into a labelled
 * dialog.
 */
package com.galsanix.activity.Page1Child.Cy;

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

/***********************************
 * 罐装点统计
 **********************************/
public class Activity_gzdtj extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    private ListView listview;
    private TextView SumNumRecord;//总纪录数
    private TextView SumNumConsumption;//消费金额
    private TextView SumNumPaidin;//实收(应收)金额
    private TextView SumNumPreferential;//优惠金额
    private TextView SumNumArrears;//欠款金额
    private TextView SumNumBacktothemoney;//回款金额
    /**
     * Progress dialog of the latest query; a new query dismisses the old one before creating its
     * own.
     */
    private ProgressDialog pr;

    /**
     * Running totals; the handler resets them for each reply and adds each row to them.
     */
    private int SumRecord = 0;
    private double SumConsumption = 0;
    private double SumPaidin = 0;
    private double SumPreferential = 0;
    private double SumArrears = 0;
    private double SumBacktothemoney = 0;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Network failure: only a toast and dismissal, so the list and totals keep what
                // the previous reply showed.
                case 1:
                    MyToast.show(Activity_gzdtj.this, "网络错误", 1800);
                    pr.dismiss();
                    break;
                case 2:
                    String jscon = msg.getData().getString("Getmemberzdjl");
                    try {
                        JSONObject tmp = new JSONObject(jscon.toString());
                        // A "zt" value other than "false", "full" or "true" matches no branch, and
                        // nothing on screen changes.
                        if (tmp.getString("zt").toString().equals("false")) {
                            MyToast.show(Activity_gzdtj.this, "查询异常,请重试", 1800);
                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("full")) {
                            MyToast.show(Activity_gzdtj.this, "未查询到数据！", 1800);
                            // An empty adapter clears the list; resource 0 is never inflated
                            // because it has no items.
                            listview.setAdapter(new ArrayAdapter(context, 0));
                            SumNumRecord.setText("0");
                            SumNumConsumption.setText("0");
                            SumNumPaidin.setText("0");
                            SumNumPreferential.setText("0");
                            SumNumArrears.setText("0");
                            SumNumBacktothemoney.setText("0");
                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("true")) {
                            // Reset on the main thread for each reply, so a repeated query does not
                            // add to the earlier sums.
                            SumRecord = 0;
                            SumConsumption = 0;
                            SumPaidin = 0;
                            SumPreferential = 0;
                            SumArrears = 0;
                            SumBacktothemoney = 0;
                            JSONArray tmp2 = tmp.getJSONArray("Info");
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            JSONObject tmp3;
                            for (int i = 0; i < tmp2.length(); i++) {
                                // Holds the count of rows read so far, so 3 rows end at 3 and show
                                // 3.
                                SumRecord = i + 1;
                                Map<String, Object> map = new HashMap<String, Object>();
                                tmp3 = (JSONObject) tmp2.opt(i);
                                map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
                                map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
                                String t = tmp3.getString("zdjl_xfje");
                                // Only values that TextIsNum.isNumber accepts are summed and
                                // reformatted; any other text is shown as is and adds nothing to
                                // the total.
                                if (TextIsNum.isNumber(t)) {
                                    double xfje = Double.parseDouble(t);
                                    SumConsumption = SumConsumption + xfje;
                                    // Whole numbers lose their ".0": 12.0 shows as "12", while
                                    // 12.5 stays "12.5".
                                    map.put("zdjl_xfje", doubleTrans2(xfje));
                                } else {
                                    map.put("zdjl_xfje", t);
                                }
                                String t1 = tmp3.getString("zdjl_ssje");
                                if (TextIsNum.isNumber(t1)) {
                                    double ssje = Double.parseDouble(t1);
                                    SumPaidin = SumPaidin + ssje;
                                    map.put("zdjl_ssje", doubleTrans2(ssje));
                                } else {
                                    map.put("zdjl_ssje", t1);
                                }
                                String t2 = tmp3.getString("zdjl_Allyhje");
                                if (TextIsNum.isNumber(t2)) {
                                    double allyhje = Double.parseDouble(t2);
                                    SumPreferential = SumPreferential + allyhje;
                                    map.put("zdjl_Allyhje", doubleTrans2(allyhje));
                                } else {
                                    map.put("zdjl_Allyhje", t2);
                                }
                                String t3 = tmp3.getString("zdjl_qkje");
                                if (TextIsNum.isNumber(t3)) {
                                    double qkje = Double.parseDouble(t3);
                                    SumArrears = SumArrears + qkje;
                                    map.put("zdjl_qkje", doubleTrans2(qkje));
                                } else {
                                    map.put("zdjl_qkje", t3);
                                }
                                String t4 = tmp3.getString("hkje");
                                if (TextIsNum.isNumber(t4)) {
                                    double hkje = Double.parseDouble(t4);
                                    SumBacktothemoney = SumBacktothemoney + hkje;
                                    map.put("hkje", doubleTrans2(hkje));
                                } else {
                                    map.put("hkje", t4);
                                }
                                map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
                                map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
                                map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
                                list.add(map);
                            }
                            // Each key is paired by position with the view id below, and
                            // onItemClick reads the same ids in the same order.
                            String[] from = new String[]{"zdjl_zdh", "zdjl_hyxm", "zdjl_xfje", "zdjl_ssje",
                                    "zdjl_Allyhje", "zdjl_qkje", "hkje", "zdjl_czy", "zdjl_ldsj", "zdjl_jzbz"};
                            SimpleAdapter simada = new SimpleAdapter(Activity_gzdtj.this, list, R.layout.list_layout_cy_gzdtj, from,
                                    new int[]{R.id.zdjl_zdh1, R.id.zdjl_hyxm1, R.id.zdjl_xfje1, R.id.zdjl_ssje1,
                                            R.id.zdjl_Allyhje1, R.id.zdjl_qkje1, R.id.hkje1, R.id.zdjl_czy1, R.id.zdjl_ldsj1,
                                            R.id.zdjl_jzbz1});
                            if (simada != null) {
                                listview.setAdapter(simada);
                                // The pattern gives at least one integer digit and exactly two
                                // decimals: 12.5 becomes "12.50" and 0 becomes "0.00". The totals
                                // are built from the parsed doubles, not from the row strings.
                                DecimalFormat df = new DecimalFormat("######0.00");
                                SumNumRecord.setText(SumRecord + "");
                                SumNumConsumption.setText(df.format(SumConsumption) + "");
                                SumNumPaidin.setText(df.format(SumPaidin) + "");
                                SumNumPreferential.setText(df.format(SumPreferential) + "");
                                SumNumArrears.setText(df.format(SumArrears) + "");
                                SumNumBacktothemoney.setText(df.format(SumBacktothemoney) + "");
                            }
                            pr.dismiss();
                        }
                    } catch (Exception e) {
                        MyToast.show(Activity_gzdtj.this, "查询异常,请重试", 1800);
                        pr.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_cy_gzdtj);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        InitTitle();
        Findview();
        // Must come after Findview, because the query's reply writes to those views.
        init();
    }

    private void InitTitle() {
        Intent it = getIntent();
        Child_time.init(this, it);
        Child_title.init(this, it);
        Child_title.initright(new Child_title.TRightBtnListener() {
            @Override
            public void onClickYes(View v) {
                // The reply is handled on the main thread only after this click method returns, so
                // pr is assigned before handleMessage dismisses it.
                new th1().start();
                if (pr != null) pr.dismiss();
                pr = Dialog.showProgressDialog(context);
            }
        });
    }

    private void Findview() {
        listview = (ListView) findViewById(R.id.paymentsingle_listveiw);
        SumNumRecord = (TextView) findViewById(R.id.paymentsingle_sumnum_record);
        SumNumConsumption = (TextView) findViewById(R.id.paymentsingle_sumnum_consumption);
        SumNumPaidin = (TextView) findViewById(R.id.paymentsingle_sumnum_paidin);
        SumNumPreferential = (TextView) findViewById(R.id.paymentsingle_sumnum_preferential);
        SumNumArrears = (TextView) findViewById(R.id.paymentsingle_sumnum_arrears);
        SumNumBacktothemoney = (TextView) findViewById(R.id.paymentsingle_sumnum_backtothemoney);
        listview.setOnItemClickListener(this);
    }

    private void init() {
        // The delayed runnable runs on the main thread through the same handler, so creating the
        // progress dialog there is allowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new th1().start();
                if (pr != null) pr.dismiss();
                pr = Dialog.showProgressDialog(context);
            }
        }, 400);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same ids and order as the adapter's to array, so Tt[i] lines up with the label at the
        // same position in the dialog.
        int[] to = new int[]{R.id.zdjl_zdh1, R.id.zdjl_hyxm1, R.id.zdjl_xfje1, R.id.zdjl_ssje1,
                R.id.zdjl_Allyhje1, R.id.zdjl_qkje1, R.id.hkje1, R.id.zdjl_czy1, R.id.zdjl_ldsj1, R.id.zdjl_jzbz1};
        String[] Tt = new String[to.length];
        for (int i = 0; i < to.length; i++) {
            int j = to[i];
            // Reads the text shown in the row, so money values appear as doubleTrans2 formatted
            // them, not as the raw reply.
            String tw = ((TextView) view.findViewById(j)).getText().toString();
            Tt[i] = tw;
        }
        // Label and value pairs alternate: even positions are labels and odd positions hold Tt[0]
        // to Tt[9].
        LvItemListenerToDialog.show(context,
                new String[]{"账单号", Tt[0], "会员姓名", Tt[1], "消费金额", Tt[2], "应收金额", Tt[3],
                        "优惠金额", Tt[4], "欠款金额", Tt[5], "部分回款", Tt[6], "收银员", Tt[7], "挂账时间", Tt[8], "结账备注", Tt[9]});
    }

    class th1 extends Thread {
        @Override
        public void run() {
            // The prefix, HeadPF text and time range are joined with no separator added here.
            String GetMemberZdjl = MySocket.PostGet("GetGzdtj?" + HeadPF.GetHeadPF() + Child_time.getSETime());
            // A null reply or the "NetWork Error" text becomes message 1; any other text is passed
            // on as message 2.
            if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl != null) {
                Message mes = handler.obtainMessage();
                mes.what = 2;
                Bundle bun = new Bundle();
                bun.putString("Getmemberzdjl", GetMemberZdjl);
                mes.setData(bun);
                handler.sendMessage(mes);
            } else {
                Message mes = handler.obtainMessage();
                mes.what = 1;
                handler.sendMessage(mes);
            }
            super.run();
        }
    }

    /**
     * Math.round returns a long; if it equals num, the value is whole and printed without
     * decimals, so 3.0 gives "3" and 3.25 gives "3.25". Values beyond the long range round to
     * Long.MAX_VALUE, differ from num and are printed as doubles, for example "1.0E20".
     */
    public static String doubleTrans2(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
}
