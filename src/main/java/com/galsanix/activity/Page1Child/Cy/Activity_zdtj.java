/*
 * Shows a list of bill records, with a record count and four summed money columns, for the query
 * built from HeadPF and Child_time. About 400 ms after onCreate, or whenever the title bar's right
 * button is pressed, a FetchZdjlThread makes the MySocket request off the main thread. It then
 * posts either a what=1 error message or a what=2 message carrying the JSON string to handler.
 * handler runs on the main thread, branches on the reply's "zt" value, builds one SimpleAdapter
 * row per Info element and writes the summed totals. Tapping a row reads that row's twelve
 * TextViews back and shows them as label/value pairs in a dialog.
 */
package com.galsanix.activity.Page1Child.Cy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class Activity_zdtj extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    /**
     * The progress dialog for the fetch in flight; each new fetch dismisses any previous one
     * before showing a fresh one, and the handler's branches dismiss it when a reply is handled.
     */
    private ProgressDialog pr;
    private ListView listview;
    private int SumRecord = 0;
    /**
     * Totals of the four money columns over the rows of the last reply handled; only values that
     * TextIsNum.isNumber accepts are added.
     */
    private double SumConsumption = 0.0;
    private double SumPaid = 0.0;
    private double SumPreferential = 0.0;
    private double SumPreferential0 = 0.0;
    private TextView SumNumRecord, SumNumConsumption, SumNumPaid, SumNumPreferential, SumNumPreferential0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_cy_zdtj);
        //touch屏幕边缘返回
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Title and time setup come first, then the views are bound, and only then is the delayed
        // fetch scheduled, so the handler finds the ListView and TextViews already assigned.
        InitTitle();
        Findviews();
        init();
    }

    private void InitTitle() {
        Intent it = this.getIntent();
        Child_time.init(this, it);
        Child_title.init(this, it);
        // The right title button reruns the query. The thread starts before pr is reassigned, but
        // its reply is queued to the main thread and handled only after this callback returns, so
        // pr is already set when the handler calls dismiss.
        Child_title.initright(new Child_title.TRightBtnListener() {

            @Override
            public void onClickYes(View v) {
                new FetchZdjlThread().start();
                if (pr != null) pr.dismiss();
                pr = Dialog.showProgressDialog(context);
            }
        });
    }

    private void Findviews() {
        listview = (ListView) findViewById(R.id.billstatistics_listveiw);//找到listview
        SumNumRecord = (TextView) findViewById(R.id.billstatistics_sumnum_record);//找到总记录TextView
        SumNumConsumption = (TextView) findViewById(R.id.billstatistics_sumnum_consumption);//找到消费总金额TextView
        SumNumPaid = (TextView) findViewById(R.id.billstatistics_sumnum_paid);//找到实收总金额TextView
        SumNumPreferential = (TextView) findViewById(R.id.billstatistics_sumnum_preferential);//找到优惠总金额TextView
        SumNumPreferential0 = (TextView) findViewById(R.id.billstatistics_sumnum_preferential0);//找到欠款总金额TextView
        listview.setOnItemClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://网络错误
                    MyToast.show(Activity_zdtj.this, "网络错误", 1800);
                    pr.dismiss();
                    break;
                case 2://得到json
                    // The key must match the one FetchZdjlThread puts into the Bundle; a different
                    // key would give null here, and the toString call below would then throw into
                    // the catch branch.
                    String jscon = msg.getData().getString("GetZdjl");

                    // Totals are cleared before parsing so a repeated query starts from zero
                    // instead of adding onto the previous reply's sums.
                    SumRecord = 0;
                    SumConsumption = 0.0;
                    SumPaid = 0.0;
                    SumPreferential = 0.0;
                    SumPreferential0 = 0.0;
                    try {
                        JSONObject tmp = new JSONObject(jscon.toString());
                        // zt chooses the branch: "false" shows the retry toast, "full" clears the
                        // list and shows zero totals, "true" builds the rows; any other value
                        // matches no branch.
                        if (tmp.getString("zt").toString().equals("false")) {
                            MyToast.show(Activity_zdtj.this, "查询异常,请重试", 1800);
                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("full")) {
                            MyToast.show(Activity_zdtj.this, "未查询到数据！", 1800);
                            // An empty ArrayAdapter clears the rows; with no items, no row view is
                            // ever inflated, so layout id 0 is never used.
                            listview.setAdapter(new ArrayAdapter(context, 0));
                            SumNumRecord.setText("0");
                            SumNumConsumption.setText("0");
                            SumNumPaid.setText("0");
                            SumNumPreferential.setText("0");
                            SumNumPreferential0.setText("0");

                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("true")) {
                            JSONArray tmp2 = tmp.getJSONArray("Info");
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < tmp2.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                // An element that is not a JSON object makes this cast throw,
                                // which the catch below turns into the retry toast.
                                JSONObject tmp3 = (JSONObject) tmp2.opt(i);
                                map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
                                map.put("zdjl_ctbh", tmp3.getString("zdjl_ctbh"));
                                map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
                                map.put("zdjl_rs", tmp3.getString("zdjl_rs"));
                                String t = tmp3.getString("zdjl_xfje");//消费金额
                                // Numeric text is added to its total and reformatted by
                                // doubleTrans2, e.g. "25.0" adds 25.0 and shows "25"; text that is
                                // not a number is shown as received and left out of the total.
                                if (TextIsNum.isNumber(t)) {
                                    double xfje = Double.parseDouble(t);
                                    SumConsumption = SumConsumption + xfje;//算出消费总金额
                                    map.put("zdjl_xfje", doubleTrans2(xfje));
                                } else {
                                    map.put("zdjl_xfje", t);
                                }
                                String t1 = tmp3.getString("zdjl_ssje");//实收金额
                                if (TextIsNum.isNumber(t1)) {
                                    double ssje = Double.parseDouble(t1);
                                    SumPaid = SumPaid + ssje;//算出实收总金额
                                    map.put("zdjl_ssje", doubleTrans2(ssje));
                                } else {
                                    map.put("zdjl_ssje", t1);
                                }
                                String t2 = tmp3.getString("zdjl_Allyhje");//总优惠金额
                                if (TextIsNum.isNumber(t2)) {
                                    double ALlythje = Double.parseDouble(t2);
                                    SumPreferential = SumPreferential + ALlythje;//算出优惠总金额
                                    map.put("zdjl_Allyhje", doubleTrans2(ALlythje));
                                } else {
                                    map.put("zdjl_Allyhje", t2);
                                }
                                String t3 = tmp3.getString("zdjl_qkje");//总欠款金额
                                if (TextIsNum.isNumber(t3)) {
                                    double zdjl_qkje = Double.parseDouble(t3);
                                    SumPreferential0 = SumPreferential0 + zdjl_qkje;//算出欠款总金额
                                    map.put("zdjl_qkje", doubleTrans2(zdjl_qkje));
                                } else {
                                    map.put("zdjl_qkje", t3);
                                }
                                map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
                                map.put("zdjl_jdsj", tmp3.getString("zdjl_jdsj"));
                                map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
                                map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
                                list.add(map);
                                // Holds the number of rows read so far, so three rows end with
                                // 3 and show "3".
                                SumRecord = i + 1;
                            }

                            // from and the id array below are paired by position, so the nth key
                            // fills the nth view; onItemClick reads the same ids in the same
                            // order.
                            String[] from = {
                                "zdjl_zdh", "zdjl_ctbh", "zdjl_hyxm", "zdjl_rs", "zdjl_xfje",
                                "zdjl_ssje", "zdjl_Allyhje", "zdjl_qkje", "zdjl_czy", "zdjl_jdsj",
                                "zdjl_ldsj", "zdjl_jzbz"
                            };
                            SimpleAdapter simada = new SimpleAdapter(Activity_zdtj.this, list,
                                                               R.layout.list_layout_cy_zdtj,
                                                               from,
                                                               new int[]{
                                                                   R.id.zdjl_zdh,
                                                                   R.id.zdjl_ctbh,
                                                                   R.id.zdjl_hyxm,
                                                                   R.id.zdjl_rs,
                                                                   R.id.zdjl_xfje,
                                                                   R.id.zdjl_ssje,
                                                                   R.id.zdjl_Allyhje,
                                                                   R.id.zdjl_qkje,
                                                                   R.id.zdjl_czy,
                                                                   R.id.zdjl_jdsj,
                                                                   R.id.zdjl_ldsj,
                                                                   R.id.zdjl_jzbz
                                                               }
                                                              );


                            if (simada != null) {
                                listview.setAdapter(simada);
                                // The pattern always gives two decimals and at least one integer
                                // digit: 1234.5 shows "1234.50", and an empty Info array leaves
                                // every total at "0.00" while the record count shows "0".
                                DecimalFormat df = new DecimalFormat("######0.00");
                                SumNumRecord.setText(new StringBuilder(String.valueOf(SumRecord)).toString());//设置总记录
                                SumNumConsumption.setText(df.format(SumConsumption));//设置总消费金额
                                SumNumPaid.setText(df.format(SumPaid));//设置总实收金额
                                SumNumPreferential.setText(df.format(SumPreferential));//设置总优惠金额
                                SumNumPreferential0.setText(df.format(SumPreferential0));//设置总欠款金额
                            }
                            pr.dismiss();
                        }
                    } catch (Exception e) {
                        Log.v("looktag", "GetZdjl parse error", e);
                        MyToast.show(Activity_zdtj.this, "查询异常,请重试", 1800);
                        pr.dismiss();
                    }
                    break;
                default :
                    break;
            }
        }

    ;
    };

    /**
     * The 400 ms delay runs the first fetch on the main thread after onCreate has returned; like
     * the title button, it starts the thread and then replaces any open dialog.
     */
    private void init() {//延迟后获取账单数据
        handler.postDelayed(new Runnable() {
            public void run() {
                new FetchZdjlThread().start();
                if (pr != null) pr.dismiss();
                pr = Dialog.showProgressDialog(context);
            }
        }, 400);
    }

    //获取账单数据的线程
    class FetchZdjlThread extends Thread {
        /**
         * Makes the network call off the main thread and hands the result back only through
         * handler messages, never touching views itself.
         */
        public void run() {
            // The request string is "GetZdjl?" followed directly by HeadPF.GetHeadPF() and
            // Child_time.getSETime(), so any separators between parameters come from those
            // returned strings.
            String GetZdjl = MySocket.PostGet("GetZdjl?" + HeadPF.GetHeadPF() + Child_time.getSETime());//数据获取
            //数据来源失败
            if ("NetWork Error".equals(GetZdjl) || GetZdjl == null) {
                Log.v("looktag", "NetWork Error或null");
                Message mes = handler.obtainMessage();
                mes.what = 1;//消息（网络错误）
                handler.sendMessage(mes);
            }
            //数据获取成功，把JSON传递给handler
            else {
                Message mes = handler.obtainMessage();
                mes.what = 2;//消息 （查到数据JSON）
                Bundle bun = new Bundle();
                bun.putString("GetZdjl", GetZdjl);
                mes.setData(bun);//数据传递
                handler.sendMessage(mes);//数据发送
            }
            super.run();
        }
    }





    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These ids must follow the adapter's id order so that TT[0] through TT[11] line up with
        // the labels passed to the dialog below.
        int[] to = {R.id.zdjl_zdh, R.id.zdjl_ctbh, R.id.zdjl_hyxm, R.id.zdjl_rs, R.id.zdjl_xfje, R.id.zdjl_ssje, R.id.zdjl_Allyhje, R.id.zdjl_qkje, R.id.zdjl_czy, R.id.zdjl_jdsj, R.id.zdjl_ldsj, R.id.zdjl_jzbz};
        String[] TT = new String[to.length];

        for(int i = 0; i < to.length; i++) {
            int j = to[i];
            // Values come from the tapped row's views, so they are the strings as displayed, e.g.
            // "25" from doubleTrans2, not the raw JSON text.
            TT[i] = ((TextView)view.findViewById(j)).getText().toString();
        }

        // The array alternates label and value, twelve pairs in all.
        LvItemListenerToDialog.show(context, new String[]{ "账单号", TT[0], "房台号", TT[1], "会员姓名", TT[2], "人数", TT[3], "消费金额", TT[4], "实收金额", TT[5], "优惠金额", TT[6], "欠款金额", TT[7], "收银员", TT[8], "进店时间", TT[9], "结算时间", TT[10], "结账备注", TT[11]});
    }

    /**
     * Math.round(num) - num is zero only for whole numbers, which then print without a fraction:
     * 12.0 gives "12", while 12.5 falls through and gives "12.5".
     */
    public static String doubleTrans2(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }

        return String.valueOf(num);
    }
}
