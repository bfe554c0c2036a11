/*
 * Lets the user pick a start and end time, fetches bill records for that range from a server, and
 * lists them with five running totals. onCreate binds the views through findview, then init fills
 * the two time fields and the title from the launching Intent and starts the first query 400 ms
 * later. Each query runs a th1 thread that reads the two time texts, posts a request through
 * MySocket and hands the reply to the handler as a message. The handler parses the JSON on the
 * main thread, fills the list and the Sum fields, and dismisses the progress dialog held in pr.
 * Scroll callbacks only hide or show the top layout.
 */
package com.galsanix.activity.Page1Child.Tyg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Observable.ObservableScrollViewCallbacks;
import com.galsanix.View.Observable.ScrollState;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐单统计
 */
public class Activity_tyg_zdtj extends SwipeBackActivity implements View.OnClickListener,
                AdapterView.OnItemClickListener,ObservableScrollViewCallbacks{
    private RelativeLayout TheStatusBar;
    /**
     * Holds the "changetheme" preferences, which SettingThemeActivity.layoutsetbg turns into the
     * status bar background resource.
     */
    private SharedPreferences Shared;
    private Button Finishbtn;
    private TextView AcitvityTitle;
    private TextView StartTime;
    private TextView EndTime;
    private Button QuickTime;
    private ListView listview;
    private Button Querybtn;

    /**
     * These totals are reset by the handler before each reply's rows and added to for every
     * numeric amount in that reply.
     */
    private int SumRecord=0;
    private double SumConsumption=0;
    private double SumPaid=0;
    private double SumPreferential=0;
    /**
     * Sums the zdjl_qkje amounts, which appear in SumNumPreferential0 and not in
     * SumNumPreferential.
     */
    private double SumPreferential0=0;
    /**
     * These views show the totals: two decimals after a "true" reply, and the text "0" after a
     * "full" reply.
     */
    private TextView SumNumRecord;
    private TextView SumNumConsumption;
    private TextView SumNumPaid;
    private TextView SumNumPreferential;
    private TextView SumNumPreferential0;

    /**
     * Refers to this activity, so the anonymous Runnable and the handler can build dialogs and
     * adapters with it.
     */
    private Activity context;
    /**
     * The progress dialog of the newest query. Every handler outcome dismisses it, and a new query
     * dismisses any open one first.
     */
    private ProgressDialog pr;

    /**
     * Hidden and shown again by onUpOrCancelMotionEvent as the user scrolls.
     */
    View layouttop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_billstatistics_tyg );
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        context=this;
        // findview must run before init, because init writes into the time and title views it
        // looks up.
        findview();
        init();
    }

    private void findview()
    {
        Shared=getSharedPreferences("changetheme", MODE_PRIVATE);
        TheStatusBar=(RelativeLayout)findViewById(R.id.thestatusbar);
        TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
        Finishbtn=(Button)findViewById(R.id.returnbtn);
        AcitvityTitle=(TextView)findViewById(R.id.title);
        StartTime=(TextView)findViewById(R.id.starttime);
        EndTime=(TextView)findViewById(R.id.endtime);
        QuickTime = (Button) findViewById(R.id.quicktime);
        listview = (ListView) findViewById(R.id.listveiw);
        Querybtn = (Button) findViewById(R.id.query);
        layouttop = findViewById(R.id.layout_top);

        SumNumRecord=(TextView)findViewById(R.id.sumnum_record);
        SumNumConsumption=(TextView)findViewById(R.id.sumnum_consumption);
        SumNumPaid=(TextView)findViewById(R.id.sumnum_paid);
        SumNumPreferential=(TextView)findViewById(R.id.sumnum_preferential);
        SumNumPreferential0=(TextView)findViewById(R.id.sumnum_preferential0);

        // The activity handles every click itself, and onClick tells the sources apart by view id.
        Finishbtn.setOnClickListener(this);
        StartTime.setOnClickListener(this);
        EndTime.setOnClickListener(this);
        QuickTime.setOnClickListener(this);
        Querybtn.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    private void init()
    {
        Intent it=getIntent();
        String starttime=it.getStringExtra("starttime");
        String endtime=it.getStringExtra("endtime");
        String title=it.getStringExtra("title");


        StartTime.setText(starttime);
        EndTime.setText(endtime);
        AcitvityTitle.setText(title);

        // The first query is posted to the main thread 400 ms later. Since th1 reads the time
        // views when it runs, the Intent times set above are what get queried.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new th1().start();
                // Only one dialog is tracked, so any earlier one is closed before pr is replaced.
                if (pr != null) { pr.dismiss(); }
                pr=Dialog.showProgressDialog(context);
            }
        },400);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.returnbtn:finish();break;
            case R.id.query:
                // The query uses whatever times the two views show at this moment.
                new th1().start();
                if (pr != null) { pr.dismiss(); }
                pr=Dialog.showProgressDialog(context);
                break;
            // The HeadTime dialogs write the chosen time into the given view, and the next query
            // picks it up from there.
            case R.id.starttime:HeadTime.ShowStartAialog(this,StartTime);break;
            case R.id.endtime:HeadTime.ShowEndAialog(this,EndTime);break;
            case R.id.quicktime:HeadTime.QuickTimeDialog(this,StartTime,EndTime);break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The 13 row view ids are in the same order as the labels below, so TT[i] pairs with the
        // i-th label. Values come from the tapped row's text, so amounts appear exactly as
        // doubleTrans2 formatted them.
        int to[] = { R.id.zdjl_zdh, R.id.zdjl_ctbh, R.id.zdjl_hybh, R.id.zdjl_hyxm,
                R.id.zdjl_rs, R.id.zdjl_xfje, R.id.zdjl_ssje, R.id.zdjl_Allyhje,
                R.id.zdjl_qkje, R.id.zdjl_czy, R.id.zdjl_jdsj, R.id.zdjl_ldsj,R.id.zdjl_jzbz};
        String[] TT = new String[to.length];
        for (int i = 0; i < to.length; i++) {
            int j = to[i];
            TT[i] = ((TextView) view.findViewById(j)).getText().toString();
        }
        // The array alternates label and value, giving 13 pairs.
        LvItemListenerToDialog.show(context, new String[] { "账单号", TT[0],
                "场地号", TT[1], "会员编号", TT[2], "会员姓名", TT[3], "人数", TT[4],
                "消费金额", TT[5], "实收金额", TT[6], "优惠金额", TT[7], "欠款金额", TT[8],
                "收银员", TT[9], "进店时间",TT[10] ,"结算时间", TT[11],"结账备注", TT[12]});
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 means the request failed. what 2 carries the reply body under the bundle key
            // "GetZdjl".
            switch (msg.what) {
                case 1:
                    MyToast.show(Activity_tyg_zdtj.this, "网络错误", 1800);
                    pr.dismiss();
                    break;
                case 2:
                    String jscon = msg.getData().getString("GetZdjl");
                    try {
                        JSONObject tmp = new JSONObject(jscon.toString());
                        // The reply's "zt" value chooses the outcome: "false" is an error, "full"
                        // means no data, and "true" means rows are in "Info".
                        if (tmp.getString("zt").toString().equals("false")) {
                            MyToast.show(Activity_tyg_zdtj.this, "查询异常,请重试", 1800);
                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("full")) {
                            MyToast.show(Activity_tyg_zdtj.this, "未查询到数据！", 1800);
                            // An adapter with no items clears the list. Its layout id 0 is never
                            // used, because there are no rows to inflate.
                            listview.setAdapter(new ArrayAdapter<String>(context, 0));
                            SumNumRecord.setText("0");
                            SumNumConsumption.setText("0");
                            SumNumPaid.setText("0");
                            SumNumPreferential.setText("0");
                            SumNumPreferential0.setText("0");
                            pr.dismiss();
                        } else if (tmp.getString("zt").toString().equals("true")) {
                            // The totals are zeroed on the main thread before each reply's rows,
                            // so a reply never adds onto an earlier query's sums.
                            SumRecord = 0;
                            SumConsumption = 0;
                            SumPaid = 0;
                            SumPreferential = 0;
                            SumPreferential0 = 0;
                            JSONArray tmp2 = tmp.getJSONArray("Info");
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < tmp2.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Each Info element is read as a JSON object. A missing key makes
                                // getString throw, and the catch below handles that.
                                JSONObject tmp3 = (JSONObject) tmp2.opt(i);
                                map.put("zdjl_zdh", tmp3.getString("zdjl_zdh"));
                                map.put("zdjl_ctbh", tmp3.getString("zdjl_ctbh"));
                                map.put("zdjl_hybh", tmp3.getString("zdjl_hybh"));
                                map.put("zdjl_hyxm", tmp3.getString("zdjl_hyxm"));
                                map.put("zdjl_rs", tmp3.getString("zdjl_rs"));

                                // A numeric amount is added to its total and shown through
                                // doubleTrans2. Any other text is shown as is and left out of the
                                // total. For example, "12.0" adds 12 and shows "12", while "12.5"
                                // adds 12.5 and shows "12.5".
                                String t = tmp3.getString("zdjl_xfje");
                                if (TextIsNum.isNumber(t) == true) {
                                    double xfje = Double.parseDouble(t);
                                    SumConsumption = SumConsumption + xfje;
                                    map.put("zdjl_xfje", doubleTrans2(xfje));
                                } else {
                                    map.put("zdjl_xfje", t);
                                }

                                String t1 = tmp3.getString("zdjl_ssje");
                                if (TextIsNum.isNumber(t1) == true) {
                                    double ssje = Double.parseDouble(t1);
                                    SumPaid = SumPaid + ssje;
                                    map.put("zdjl_ssje", doubleTrans2(ssje));
                                } else {
                                    map.put("zdjl_ssje", t1);
                                }

                                String t2 = tmp3.getString("zdjl_Allyhje");
                                if (TextIsNum.isNumber(t2) == true) {
                                    double ALlythje = Double.parseDouble(t2);
                                    SumPreferential = SumPreferential + ALlythje;
                                    map.put("zdjl_Allyhje", doubleTrans2(ALlythje));
                                } else {
                                    map.put("zdjl_Allyhje", t2);
                                }

                                String t3 = tmp3.getString("zdjl_qkje");
                                if (TextIsNum.isNumber(t3) == true) {
                                    double zdjl_qkje = Double.parseDouble(t3);
                                    SumPreferential0 = SumPreferential0 + zdjl_qkje;
                                    map.put("zdjl_qkje", doubleTrans2(zdjl_qkje));
                                } else {
                                    map.put("zdjl_qkje", t3);
                                }
                                map.put("zdjl_czy", tmp3.getString("zdjl_czy"));
                                map.put("zdjl_jdsj", tmp3.getString("zdjl_jdsj"));
                                map.put("zdjl_ldsj", tmp3.getString("zdjl_ldsj"));
                                map.put("zdjl_jzbz", tmp3.getString("zdjl_jzbz"));
                                list.add(map);
                                // SumRecord keeps the number of rows read so far, and the total
                                // below shows it as is. For three rows it ends at 3 and the
                                // screen shows 3.
                                SumRecord = i + 1;
                            }

                            // SimpleAdapter binds from[i] to the i-th view id below, so both
                            // arrays must stay in the same order.
                            String[] from = {"zdjl_zdh", "zdjl_ctbh", "zdjl_hybh", "zdjl_hyxm", "zdjl_rs",
                                    "zdjl_xfje", "zdjl_ssje",
                                    "zdjl_Allyhje", "zdjl_qkje", "zdjl_czy",
                                    "zdjl_jdsj", "zdjl_ldsj", "zdjl_jzbz"};

                            SimpleAdapter simada = new SimpleAdapter(
                                    Activity_tyg_zdtj.this, list,
                                    R.layout.activity_child_billstatistics_tyg_list_layout, from,
                                    new int[]{R.id.zdjl_zdh, R.id.zdjl_ctbh, R.id.zdjl_hybh, R.id.zdjl_hyxm, R.id.zdjl_rs,
                                            R.id.zdjl_xfje, R.id.zdjl_ssje,
                                            R.id.zdjl_Allyhje, R.id.zdjl_qkje, R.id.zdjl_czy,
                                            R.id.zdjl_jdsj, R.id.zdjl_ldsj, R.id.zdjl_jzbz});

                            if (simada != null) {
                                listview.setAdapter(simada);
                                // The totals always show two decimals, with at least one integer
                                // digit: 1234.5 shows as "1234.50" and 0 as "0.00". Row amounts
                                // use doubleTrans2 instead.
                                DecimalFormat df = new DecimalFormat("######0.00");
                                SumNumRecord.setText(SumRecord + "");
                                SumNumConsumption.setText(df.format(SumConsumption));
                                SumNumPaid.setText(df.format(SumPaid));
                                SumNumPreferential.setText(df.format(SumPreferential));
                                SumNumPreferential0.setText(df.format(SumPreferential0));
                            }
                            pr.dismiss();
                        }
                    } catch (Exception e) {
                        MyToast.show(Activity_tyg_zdtj.this, "查询异常,请重试", 1800);
                        pr.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One worker thread is created per query. It sends a single request and posts one message
     * with the result.
     */
    class th1 extends Thread {
        @Override
        public void run() {
            try {
                // The request is delayed 200 ms. If the sleep is interrupted, the trace is printed
                // and the request is still sent.
                sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The request path is "GetZdjl_tyg?", then HeadPF.GetHeadPF(), then the start text,
            // "&" and the end text. Line breaks in the time texts are sent as spaces, so a time
            // shown on two lines goes out on one.
            String GetZdjl = MySocket.PostGet("GetZdjl_tyg?" + HeadPF.GetHeadPF() + StartTime.getText().toString().replace("\n", " ") + "&" + EndTime.getText().toString().replace("\n", " "));
            if (GetZdjl != "NetWork Error" && GetZdjl != null) {
                Message mes = handler.obtainMessage();
                mes.what = 2;
                Bundle bun = new Bundle();
                bun.putString("GetZdjl", GetZdjl);
                mes.setData(bun);
                handler.sendMessage(mes);
            } else {
                Log.v("looktag", "NetWork Error或null");
                // The handler answers this message with the network-error toast and closes the
                // dialog.
                Message mes = handler.obtainMessage();
                mes.what = 1;
                handler.sendMessage(mes);
            }
            super.run();
        }
    }

    /*
	 * 整数值去掉小数点输出，否则按原值输出
	 */
    public static String doubleTrans2(double num) {
        // A whole number prints without a decimal part: 5.0 gives "5", while 5.25 gives "5.25".
        // Through String.valueOf(double), a value of 10^7 or more with a fraction prints in E
        // notation, so 12345678.5 gives "1.23456785E7".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    /**
     * Scroll position changes are ignored. Only the end of a motion matters.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Scrolling UP hides the top layout and DOWN shows it. The isShown checks skip calls that
        // would not change anything, and any other state leaves the layout as it is.
        if (scrollState == ScrollState.UP) {
            if (layouttop.isShown()) {
                layouttop.setVisibility(View.GONE);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!layouttop.isShown()) {
                layouttop.setVisibility(View.VISIBLE);
            }
        }
    }
}
