/*
 * Shows a list of member records for a time range, filter and optional member number, with a
 * footer holding the row count and three column totals. The start and end times and the title come
 * from the launching Intent, and the time views can then be changed through HeadTime dialogs. A
 * query starts MemberQueryThread, which builds a request string from the current view texts,
 * MemberNum and tj_index, sends it with MySocket.PostGet and posts the reply to handler. The
 * handler runs on the main thread and branches on the reply's "zt" field. It then fills a
 * SimpleAdapter, sums the amount columns and dismisses the progress dialog that StartQuery opened.
 */
package com.galsanix.activity.Page1Child.MrJs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 会员续费业绩统计
 *
 */
public class MrJs_hyxfyjtj_Activity extends SwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    //定义各种变量
    /** 系统状态栏 */
    private RelativeLayout TheStatusBar;
    /* 上面返回按钮和标题 */
    private Button Finishbtn;
    /**
     * Filled from the "title" Intent extra in init.
     */
    private TextView AcitvityTitle;
    /** listview */
    private ListView listview;
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts and adapters.
     */
    private Activity context;
    /** 查询输入框，查询按钮 */
    private EditText MemberEdit;
    private Button MemberQuerybtn;
    /** 开始时间，结束时间，底部统计 */
    private TextView StartTime, EndTime, MemberquerySumRecord, MemberquerySumRecord0, MemberquerySumRecord1,
            MemberquerySumRecord2;
    /** 快捷日期 */
    private Button QuickTime;
    /**
     * These hold the row count and the running totals of the three amount columns. The handler
     * resets them before each reply's rows and adds to them.
     */
    private int SumRecord = 0;
    /**
     * SumRecord0 totals the hycz_czje column, SumRecord1 hycz_ssje and SumRecord2 hycz_yhje; only
     * values that TextIsNum.isNumber accepts are added.
     */
    private double SumRecord0 = 0, SumRecord1 = 0, SumRecord2 = 0;
    /*** 读取本地保存的key */
    private SharedPreferences Shared;
    /** 定义进度条 */
    private ProgressDialog pr;
    /*** 定义查询条件按钮和查询条件的文本 */
    private LinearLayout TJquety0;
    /**
     * Shows the label of the filter entry last picked in the dialog.
     */
    private TextView TJtext0;
    /**
     * The filter dialog lists these five labels, and the position picked is what goes into the
     * request, so reordering the array changes the number sent for the same label.
     */
    private String tj_item[] = {"显示所有", "只显示开卡金额", "只显示会籍续费", "只显示储值续费", "只显示计次续费"};
    /**
     * Starts at 0, the first entry, is set by MyDialoglist and is appended to the request as a
     * plain integer.
     */
    private int tj_index = 0;
    /**
     * 输入的会员编号
     */
    private String MemberNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findviews runs, because every findViewById there looks
        // inside it.
        setContentView(R.layout.activity_child_mrjs_huiyuanxufeiyeji);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        context = this;
        // findviews must come before init, since init writes into StartTime, EndTime and
        // AcitvityTitle, which stay null until findviews assigns them.
        findviews();
        init();
    }

    /**
     * 初始化时显示界面重要数据。
     */
    private void init() {
        // Only these three string extras are read; nothing here starts a query, so the list stays
        // empty until the user asks for one.
        Intent it = getIntent();
        String title = it.getStringExtra("title");
        String starttime = it.getStringExtra("starttime");
        String endtime = it.getStringExtra("endtime");
        StartTime.setText(starttime);
        EndTime.setText(endtime);
        AcitvityTitle.setText(title);
    }

    /**
     * 查找所有控件id
     */
    private void findviews() {
        // Mode 0 is Context.MODE_PRIVATE; the stored theme values are handed to
        // SettingThemeActivity.layoutsetbg to choose the status bar background.
        Shared = getSharedPreferences("changetheme", 0);
        /** 系统状态栏 */
        TheStatusBar = (RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
        TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
        /** 上面返回按钮和标题 */
        Finishbtn = (Button) findViewById(R.id.memberquery_returnbtn);
        AcitvityTitle = (TextView) findViewById(R.id.memberquery_title);
        /** 创建listview */
        listview = (ListView) findViewById(R.id.memberquery_listveiw);
        /** 查询输入框 */
        MemberEdit = (EditText) findViewById(R.id.memberquery_edit);
        /** 查询 */
        MemberQuerybtn = (Button) findViewById(R.id.memberquery_query);
        /** 开始，结束时间，快捷 */
        StartTime = (TextView) findViewById(R.id.starttime);
        EndTime = (TextView) findViewById(R.id.endtime);
        QuickTime = (Button) findViewById(R.id.quicktime);
        /*** 查询条件的选择 */
        TJquety0 = (LinearLayout) findViewById(R.id.tiaojian1_query);
        TJtext0 = (TextView) findViewById(R.id.tiaojian1_tv);
        /** 底部总条数和金额合计 */
        MemberquerySumRecord = (TextView) findViewById(R.id.memberquery_sumnum_record);
        MemberquerySumRecord0 = (TextView) findViewById(R.id.memberquery_sumnum_record0);
        MemberquerySumRecord1 = (TextView) findViewById(R.id.memberquery_sumnum_record1);
        MemberquerySumRecord2 = (TextView) findViewById(R.id.memberquery_sumnum_record2);

        /** 设置监听 */
        Finishbtn.setOnClickListener(this);
        StartTime.setOnClickListener(this);
        EndTime.setOnClickListener(this);
        QuickTime.setOnClickListener(this);
        TJquety0.setOnClickListener(this);
        MemberQuerybtn.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        // The keyboard's search action runs the same query as the button; returning false leaves
        // the event to the default handling as well.
        MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    StartQuery();
                }
                return false;
            }
        });
    }

    /**
     * 各个按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the date cases let HeadTime write the chosen values
        // back into the same TextViews that MemberQueryThread later reads.
        switch (v.getId()) {
            case R.id.starttime:
                HeadTime.ShowStartAialog(this, StartTime);
                break;
            case R.id.endtime:
                HeadTime.ShowEndAialog(this, EndTime);
                break;
            case R.id.quicktime:
                HeadTime.QuickTimeDialog(this, StartTime, EndTime);
                break;
            // Builds a list dialog over tj_item; picking an entry goes through MyDialoglist, while
            // cancel has no listener and keeps the previous tj_index.
            case R.id.tiaojian1_query:
                Resources res = context.getResources();
                AlertDialog.Builder al = new AlertDialog.Builder(context);
                al.setTitle(res.getString(R.string.Public_select));
                al.setItems(tj_item, new MyDialoglist());
                al.setNegativeButton(res.getString(R.string.Public_cancel), null);
                al.create().show();
                break;
            case R.id.memberquery_query:
                StartQuery();
                break;
            case R.id.memberquery_returnbtn:
                finish();
                break;
        }
    }

    /**
     * listview设置item点击事件，以弹出对话框的方式显示每条具体记录
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the texts back from the clicked row's views instead of from the adapter data, so
        // the dialog shows the formatted values, such as "120" rather than 120.0. TT[i] comes from
        // to[i], so this order must match the labels paired below.
        int to[] = new int[]{R.id.hycz_bh, R.id.hycz_xm, R.id.hycz_jb, R.id.hycz_czlx, R.id.hycz_czje, R.id.hycz_ssje,
                R.id.hycz_yhje, R.id.hycz_fkfs, R.id.hycz_date, R.id.hycz_ygmc, R.id.hycz_name};
        String TT[] = new String[to.length];
        for (int i = 0; i < to.length; i++) {
            int j = to[i];
            TT[i] = ((TextView) view.findViewById(j)).getText().toString();
        }
        // Labels and values alternate, giving eleven pairs in a 22-entry array.
        LvItemListenerToDialog
                .show(this,
                        new String[]{"会员编号", TT[0], "会员姓名", TT[1], "会员级别", TT[2], "充值类型", TT[3], "充值金额",
                                TT[4], "实收金额", TT[5], "优惠金额", TT[6], "付款方式", TT[7], "充值时间", TT[8],
                                "会籍顾问", TT[9], "收款人", TT[10]});
    }

    /**
     * 点击查询按钮，所要行动。
     */
    private void StartQuery() {
        // The input is trimmed, so an empty box sends an empty member field rather than blocking
        // the query.
        MemberNum = MemberEdit.getText().toString().trim();
        if (MemberNum != null) {
            // The thread is started before the dialog is shown, which is workable because it
            // sleeps 200 ms first. Any older dialog is dismissed first, so pr only ever refers to
            // the newest one.
            new MemberQueryThread().start();
            if (pr != null) pr.dismiss();
            pr = Dialog.showProgressDialog(context);
            closeInputMethod();
        }
    }

    /**
     * 开始查询时，关闭键盘
     */
    private void closeInputMethod() {
        // isActive tells whether an input method is in use; the keyboard is hidden through
        // MemberEdit's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * dialog监听
     */
    private class MyDialoglist implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position in tj_item; it is kept as the request index, and the matching
            // label is shown.
            tj_index = which;
            TJtext0.setText(tj_item[which]);
        }
    }

    /*** 点击查询后所需要的UI返回线程 */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The Handler is built during field initialisation on the main thread, so its messages run
        // there. Code 1 means the request failed, and code 3 carries the reply under the key
        // "GetMembertwo".
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MyToast.show(context, "网络错误", 1800);
                    if (pr.isShowing() && pr != null) {
                        pr.dismiss();
                    }
                    break;
                case 3:
                    // The reply's "zt" value picks the branch: "false" shows an error, "full"
                    // clears the list and footer, and "true" reads rows from "Info". Any other
                    // value only closes the progress dialog.
                    String jscontwo = msg.getData().getString("GetMembertwo");
                    JSONObject tmptwo;
                    JSONArray tmp2;
                    try {
                        tmptwo = new JSONObject(jscontwo);
                        if (tmptwo.getString("zt").toString().equals("false")) {
                            MyToast.show(MrJs_hyxfyjtj_Activity.this, "查询异常,请重试", 1800);
                            if (pr.isShowing() && pr != null) {
                                pr.dismiss();
                            }
                        } else if (tmptwo.getString("zt").toString().equals("full")) {
                            MyToast.show(MrJs_hyxfyjtj_Activity.this, "未查询到数据！", 1800);
                            // An ArrayAdapter with no items and layout 0 clears the rows without
                            // inflating any view.
                            listview.setAdapter(new ArrayAdapter(context, 0));
                            if (pr.isShowing() && pr != null) {
                                pr.dismiss();
                            }
                            MemberquerySumRecord.setText("0");
                            // The empty case writes "0", while zero totals in the "true" branch
                            // show as "0.0" through the DecimalFormat below.
                            MemberquerySumRecord0.setText("0");
                            MemberquerySumRecord1.setText("0");
                            MemberquerySumRecord2.setText("0");
                        } else if (tmptwo.getString("zt").toString().equals("true")) {
                            tmp2 = tmptwo.getJSONArray("Info");
                            // Totals are reset here on the main thread before the rows are summed,
                            // because the loop only adds to them. Without this, each new query
                            // would add onto the previous query's totals.
                            SumRecord = 0;
                            SumRecord0 = 0;
                            SumRecord1 = 0;
                            SumRecord2 = 0;
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < tmp2.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Each element must be an object holding all eleven keys. A
                                // missing key makes getString throw, which ends in the catch
                                // before setAdapter, so the list and footer keep the previous
                                // query's contents.
                                JSONObject tmp3 = (JSONObject) tmp2.opt(i);
                                map.put("hycz_bh", tmp3.getString("hycz_bh"));
                                map.put("hycz_xm", tmp3.getString("hycz_xm"));
                                map.put("hycz_jb", tmp3.getString("hycz_jb"));
                                map.put("hycz_czlx", tmp3.getString("hycz_czlx"));
                                String t = tmp3.getString("hycz_czje");
                                // Numeric amounts are added to the total and shown through
                                // doubleTrans2, while other text is shown as it is and not summed.
                                // For example, "120.0" adds 120 and displays "120", and "-" adds
                                // nothing and displays "-".
                                if (TextIsNum.isNumber(t)) {
                                    double zdfkmx_fkje = Double.parseDouble(t);
                                    SumRecord0 += zdfkmx_fkje;
                                    map.put("hycz_czje", doubleTrans2(zdfkmx_fkje));
                                } else {
                                    map.put("hycz_czje", t);
                                }
                                String t1 = tmp3.getString("hycz_ssje");
                                if (TextIsNum.isNumber(t1)) {
                                    double zdfkmx_fkje = Double.parseDouble(t1);
                                    SumRecord1 += zdfkmx_fkje;
                                    map.put("hycz_ssje", doubleTrans2(zdfkmx_fkje));
                                } else {
                                    map.put("hycz_ssje", t1);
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
                                map.put("hycz_ygmc", tmp3.getString("hycz_ygmc"));
                                map.put("hycz_name", tmp3.getString("hycz_name"));
                                list.add(map);
                                // This holds the number of rows read, which the footer shows.
                                // For example, five rows leave it at 5 and the
                                // footer reads 5.
                                SumRecord = i + 1;
                            }
                            // SimpleAdapter binds from[i] into the view with the i-th id below, so
                            // both arrays must keep the same order.
                            String[] from = new String[]{"hycz_bh", "hycz_xm", "hycz_jb", "hycz_czlx", "hycz_czje",
                                    "hycz_ssje", "hycz_yhje", "hycz_fkfs", "hycz_date", "hycz_ygmc", "hycz_name"};
                            SimpleAdapter sim;
                            sim = new SimpleAdapter(MrJs_hyxfyjtj_Activity.this, list,
                                    R.layout.activity_child_mrjs_huiyuanxufeiyeji_list_layout, from,
                                    new int[]{R.id.hycz_bh, R.id.hycz_xm, R.id.hycz_jb, R.id.hycz_czlx, R.id.hycz_czje,
                                            R.id.hycz_ssje, R.id.hycz_yhje, R.id.hycz_fkfs, R.id.hycz_date,
                                            R.id.hycz_ygmc, R.id.hycz_name});
                            if (list != null) {
                                listview.setAdapter(sim);
                                // The pattern gives one decimal and at least one integer digit, so
                                // 1234.56 shows as "1234.6" and 0 as "0.0".
                                DecimalFormat df = new DecimalFormat("######0.0");
                                MemberquerySumRecord.setText(SumRecord + "");
                                MemberquerySumRecord0.setText(df.format(SumRecord0));
                                MemberquerySumRecord1.setText(df.format(SumRecord1));
                                MemberquerySumRecord2.setText(df.format(SumRecord2));
                            }
                        }
                        // Runs after each "zt" branch, so the dialog closes even for an
                        // unrecognised status.
                        if (pr.isShowing() && pr != null) {
                            pr.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply, or one missing a field, ends here with a toast, and
                        // the list is left as it was.
                        MyToast.show(MrJs_hyxfyjtj_Activity.this, "查询异常,请重试", 1800);
                        if (pr != null && pr.isShowing()) {
                            pr.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 点击查询按钮，链接服务器，获取数据 <br>
     * 获取方法为GetHyxfyj
     */
    class MemberQueryThread extends Thread {
        @Override
        public void run() {
            // The pause comes before any view text is read; an interruption is only logged, and
            // the request is still sent.
            try {
                sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            // The request is the method name, then the GetHeadPF text, then start time, end time,
            // member number and filter index, each followed by "&".
            sb.append("GetHyxfyj?");
            sb.append(HeadPF.GetHeadPF());
            // Line breaks in the time texts become spaces, so a two-line date display is sent as
            // one line.
            sb.append(StartTime.getText().toString().replace("\n", " ")).append("&");
            sb.append(EndTime.getText().toString().replace("\n", " ")).append("&");
            sb.append(MemberNum).append("&");
            sb.append(tj_index).append("&");
            // A reply equal to "NetWork Error" or null is routed to code 1, and anything else is
            // passed on as code 3.
            String GetMembertwo = MySocket.PostGet(sb.toString());
            if (GetMembertwo != "NetWork Error" && GetMembertwo != null) {
                // obtainMessage takes a pooled Message that is already targeted at handler.
                Message mes = handler.obtainMessage();
                mes.what = 3;
                Bundle bun = new Bundle();
                bun.putString("GetMembertwo", GetMembertwo);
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
     * 整数值去掉小数部分，否则原样转为字符串。
     */
    public static String doubleTrans2(double num) {
        // Equality here means the value has no fraction: 120.0 rounds to 120 and gives "120",
        // while 12.5 rounds to 13, leaves 0.5 and gives "12.5".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

}
