/*
 * Shows per-waiter rows with a record count and two summed columns, in the same fetch-and-display
 * cycle as the bill list. About 400 ms after onCreate, or on the title's right button, a
 * FetchZtfwsyjThread calls GetZtfwsyjtj through MySocket and posts a what=1 error or a what=2
 * message with the JSON to handler on the main thread. The handler branches on "zt", builds one
 * SimpleAdapter row per Info element and writes the totals. Tapping a row shows its four values in
 * a dialog.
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

/**
 * 台服务员绩-UI设计
 * */
public class Activity_ztfwsyj extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    private ProgressDialog pr;
    private ListView listview;
    /**
     * Count of Info rows in the last "true" reply, shown as plain digits without decimals.
     */
    private int SumRecord = 0;
    private TextView SumNumRecord, SumNumThenumberof, SumNumTotalamount;
    /**
     * Sums of ztcs and ztxfje over the rows of the last reply; both are doubles, so the ztcs total
     * is also shown with two decimals, e.g. 3 and 4 add up to "7.00".
     */
    private double SumThenumberof = 0.0, SumTotalamount = 0.0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_cy_ztfwsyj);
        //touch屏幕边缘返回
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Views are bound before init schedules the fetch, so the handler never sees an unassigned
        // ListView or TextView.
        InitTitle();
        Findviews();
        init();
    }

    private void InitTitle() {
        Intent it = this.getIntent();
        Child_time.init(this, it);
        Child_title.init(this, it);
        // The reply is handled on the main thread only after this callback returns, so pr is
        // already reassigned when the handler dismisses it, even though the thread starts first.
        Child_title.initright(new Child_title.TRightBtnListener() {
            @Override
            public void onClickYes(View v) {
                new FetchZtfwsyjThread().start();
                if (pr != null) pr.dismiss();
                pr = Dialog.showProgressDialog(context);
            }
        });
    }

    private void Findviews() {
        listview = (ListView) findViewById(R.id.waiterstatistics_listveiw);//找到listview
        SumNumRecord = (TextView) findViewById(R.id.waiterstatistics_sumnum_record);//找到总记录TextView
        SumNumThenumberof = (TextView) findViewById(R.id.waiterstatistics_sumnum_thenumberof);//找到台次总计TextView
        SumNumTotalamount = (TextView) findViewById(R.id.waiterstatistics_sumnum_totalamount);//找到台消费总金额TextView
        listview.setOnItemClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://网络错误
                    MyToast.show(Activity_ztfwsyj.this.context, "网络错误", 1800);
                    pr.dismiss();
                    break;
                case 2://得到json
                    // Must match the key used in FetchZtfwsyjThread; a mismatch yields null, and
                    // the toString below then throws into the catch branch.
                    String jscon = msg.getData().getString("Getmemberzdjl");
                    // Cleared first so each reply is totalled from zero rather than on top of the
                    // previous one.
                    SumRecord = 0;
                    SumThenumberof = 0;
                    SumTotalamount = 0;
                    try {
                        JSONObject tmp = new JSONObject(jscon.toString());
                        // "false" shows the retry toast, "full" empties the list and zeroes the
                        // totals, "true" builds the rows; any other value falls through every
                        // branch.
                        if (tmp.getString("zt").toString().equals("false")) {
                            MyToast.show(Activity_ztfwsyj.this.context, "查询异常,请重试", 1800);
                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("full")) {
                            MyToast.show(Activity_ztfwsyj.this.context, "未查询到数据！", 1800);
                            // With no items, the empty ArrayAdapter never inflates a row, so
                            // layout id 0 is never used.
                            listview.setAdapter(new ArrayAdapter(context, 0));
                            SumNumRecord.setText("0");
                            SumNumThenumberof.setText("0");
                            SumNumTotalamount.setText("0");
                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("true")) {
                            JSONArray tmp2 = tmp.getJSONArray("Info");
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < tmp2.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                // A non-object element makes this cast throw, ending in the catch
                                // branch below.
                                JSONObject tmp3 = (JSONObject) tmp2.opt(i);
                                map.put("Ktdjxx_fws", tmp3.getString("Ktdjxx_fws"));
                                map.put("Ygxx_xm", tmp3.getString("Ygxx_xm"));
                                String t = tmp3.getString("ztcs");
                                // Numeric values are summed and shown through doubleTrans2, e.g.
                                // "7" becomes 7.0 and displays "7"; non-numeric text is displayed
                                // unchanged and skipped by the sum.
                                if (TextIsNum.isNumber(t)) {
                                    double ztcs = Double.parseDouble(t);
                                    SumThenumberof = SumThenumberof + ztcs;//算出台次总计
                                    map.put("ztcs", doubleTrans2(ztcs));
                                } else {
                                    map.put("ztcs", t);
                                }
                                String t1 = tmp3.getString("ztxfje");
                                if (TextIsNum.isNumber(t1)) {
                                    double ztxfje = Double.parseDouble(t1);
                                    SumTotalamount = SumTotalamount + ztxfje;//算出台消费总金额
                                    map.put("ztxfje", doubleTrans2(ztxfje));
                                } else {
                                    map.put("ztxfje", t1);
                                }
                                list.add(map);
                                // This is the number of rows read so far, so four rows leave 4
                                // and show "4".
                                SumRecord = i + 1;
                            }

                            // Keys and ids are paired by position; onItemClick reads the same four
                            // ids in this order.
                            String[] from = {
                                "Ktdjxx_fws", "Ygxx_xm", "ztcs", "ztxfje"
                            };
                            SimpleAdapter simada = new SimpleAdapter(Activity_ztfwsyj.this.context, list,
                                                               R.layout.list_layout_cy_ztfwsyj,
                                                               from,
                                                               new int[]{
                                                                   R.id.Ktdjxx_fws,
                                                                   R.id.Ygxx_xm,
                                                                   R.id.ztcs,
                                                                   R.id.ztxfje
                                                               }
                                                              );
                            if (simada != null) {
                                listview.setAdapter(simada);
                                // Totals always show two decimals, e.g. 1200.5 becomes "1200.50";
                                // an empty Info array shows "0.00" for both sums and "0" for the
                                // record count.
                                DecimalFormat df = new DecimalFormat("######0.00");
                                SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());//设置总记录
                                SumNumThenumberof.setText(df.format(SumThenumberof));//设置台次总计
                                SumNumTotalamount.setText(df.format(SumTotalamount));//设置台消费总金额
                            }
                            pr.dismiss();
                        }
                    } catch (Exception e) {
                        MyToast.show(Activity_ztfwsyj.this.context, "查询异常,请重试", 1800);
                        pr.dismiss();

                    }
                    break;
                default:
                    break;
            }
        }

    ;
    };

    private void init() {//延迟后获取服务员业绩数据
        // Defers the first fetch by 400 ms, running it on the main thread after onCreate has
        // returned.
        handler.postDelayed(new Runnable() {
            public void run() {
                new FetchZtfwsyjThread().start();
                if (pr != null) pr.dismiss();
                pr = Dialog.showProgressDialog(context);
            }
        }, 400);
    }

    //获取服务员业绩数据的线程
    class FetchZtfwsyjThread extends Thread {
        /**
         * Performs the blocking request off the main thread and reports back only through handler
         * messages.
         */
        public void run() {
            // The query is "GetZtfwsyjtj?" followed directly by the strings from
            // HeadPF.GetHeadPF() and Child_time.getSETime().
            String GetMemberZdjl = MySocket.PostGet("GetZtfwsyjtj?" + HeadPF.GetHeadPF() + Child_time.getSETime());//数据获取
            //数据来源失败
            if ("NetWork Error".equals(GetMemberZdjl) || GetMemberZdjl == null) {
                Message mes = handler.obtainMessage();
                mes.what = 1;//消息（网络错误）
                handler.sendMessage(mes);
            }
            //数据获取成功，把JSON传递给handler
            else {
                Message mes = handler.obtainMessage();
                mes.what = 2;//消息 （查到数据JSON）
                Bundle bun = new Bundle();
                bun.putString("Getmemberzdjl", GetMemberZdjl);
                mes.setData(bun);//数据传递
                handler.sendMessage(mes);//数据发送
            }
            super.run();
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same id order as the adapter, so TT[0] through TT[3] match the labels passed to the
        // dialog.
        int[] to = {R.id.Ktdjxx_fws, R.id.Ygxx_xm, R.id.ztcs, R.id.ztxfje};
        String[] TT = new String[to.length];

        for(int i = 0; i < to.length; i++) {
            int j = to[i];
            TT[i] = ((TextView)view.findViewById(j)).getText().toString();
        }

        // The array alternates label and displayed value, four pairs in all.
        LvItemListenerToDialog.show(context, new String[]{ "服务生编号", TT[0], "服务生姓名", TT[1], "台服务次数", TT[2], "台消费总额", TT[3]});
    }

    /**
     * Whole numbers lose their fraction: 5.0 gives "5", while 5.25 gives "5.25".
     */
    public static String doubleTrans2(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }

        return String.valueOf(num);
    }
}
