/*
 * Queries the server for member records within a start and end time, optionally narrowed by a
 * member number and one of three options from tj_item, and lists them with totals. The title and
 * time range arrive as intent extras. The user can change the times through HeadTime dialogs, pick
 * an option, and start the query with the query button or the keyboard search action. StartQuery
 * stores the trimmed member number, starts a QueryThread and shows a progress dialog. The thread
 * builds the request, calls MySocket.PostGet and posts the reply or an error to handler, which
 * parses the JSON on the main thread, fills the list and total views, and dismisses the dialog.
 */
package com.galsanix.activity.Page1Child.Hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Member_Xfph_Activity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds this activity once onCreate runs; the handler and the dialogs use it.
     */
    private Activity context;
    private Button Finishbtn, MemberQuerybtn, QuickTime;
    /**
     * SumRecord counts the rows of the latest reply, while SumRecord0, SumRecord1 and SumRecord2
     * sum the numeric xfcs, xfje and bcjf values of those rows.
     */
    private int SumRecord = 0;
    private double SumRecord0 = 0;
    private double SumRecord1 = 0;
    private double SumRecord2 = 0;
    private EditText MemberEdit;
    private TextView AcitvityTitle, StartTime, EndTime;
    private SharedPreferences Shared;
    private RelativeLayout TheStatusBar;
    private LinearLayout TJquety0;
    private TextView TJtext0;
    /**
     * The position of an entry is what gets sent: picking the second entry sets LX to "1".
     */
    private String[] tj_item = {"按消费金额", "按消费次数", "按消费积分"};
    /**
     * Written by StartQuery on the main thread and read by QueryThread when it builds the request;
     * it may be empty.
     */
    private String MemberNum = "";
    /**
     * The chosen tj_item index as text, "0" until the user picks another option.
     */
    private String LX = "0";
    private ListView listview;
    private TextView MemberquerySumRecord, MemberquerySumRecord0, MemberquerySumRecord1, MemberquerySumRecord2;
    /**
     * Replaced on each query by StartQuery, and dismissed by the handler on the error, reply and
     * exception paths.
     */
    private ProgressDialog pr;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JSONArray tmp2;
            String jscontwo;
            // what 1 comes from QueryThread when the request fails, and what 3 carries the raw
            // reply under the key "GetMembertwo"; any other value is ignored.
            switch (msg.what) {
                case 1:
                    MyToast.show(context, "网络错误", 1800);
                    if (pr.isShowing() && pr != null) pr.dismiss();
                    break;
                case 3:
                    jscontwo = msg.getData().getString("GetMembertwo");
                    try {
                        JSONObject tmptwo = new JSONObject(jscontwo);
                        // The zt field picks the outcome: "false" is a query error, "full" means
                        // no data, and "true" carries rows in Info. Any other value skips all
                        // three branches and only dismisses the dialog below.
                        if (tmptwo.getString("zt").toString().equals("false")) {
                            MyToast.show(Member_Xfph_Activity.this, "查询异常,请重试", 1800);
                            if (pr.isShowing() && pr != null) pr.dismiss();
                        } else if (tmptwo.getString("zt").toString().equals("full")) {
                            MyToast.show(Member_Xfph_Activity.this, "未查询到数据！", 1800);
                            // An empty adapter clears rows left from an earlier query, and the
                            // totals are reset to zero to match.
                            listview.setAdapter(new ArrayAdapter<String>(context, 0));
                            if (pr.isShowing() && pr != null) pr.dismiss();
                            MemberquerySumRecord.setText("0");
                            MemberquerySumRecord0.setText(0 + "");
                            MemberquerySumRecord1.setText(0 + "");
                            MemberquerySumRecord2.setText(0 + "");
                        } else if (tmptwo.getString("zt").toString().equals("true")) {
                            // The totals are cleared here, on the main thread, for each reply
                            // because the rows below only add to them.
                            SumRecord = 0;
                            SumRecord0 = 0;
                            SumRecord1 = 0;
                            SumRecord2 = 0;
                            tmp2 = tmptwo.getJSONArray("Info");
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < tmp2.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                // getString throws JSONException when a row lacks one of these
                                // fields, which jumps to the catch and leaves the earlier list on
                                // screen.
                                JSONObject tmp3 = (JSONObject) tmp2.opt(i);
                                map.put("xh", tmp3.getString("xh"));
                                map.put("hyjz_hybh", tmp3.getString("hyjz_hybh"));
                                map.put("hyjz_hyxm", tmp3.getString("hyjz_hyxm"));

                                String t = tmp3.getString("xfcs");
                                // A numeric value is shown through doubleTrans2 and added to its
                                // total, so "3.0" shows as "3" and adds 3.0 to SumRecord0; a
                                // non-numeric value is shown as received and left out of the sum.
                                if (TextIsNum.isNumber(t)) {
                                    double zdfkmx_fkje = Double.parseDouble(t);
                                    SumRecord0 += zdfkmx_fkje;
                                    // The totals were reset to zero when this reply arrived, so
                                    // these sums cover only this reply.
                                    map.put("xfcs", doubleTrans2(zdfkmx_fkje));
                                } else {
                                    map.put("xfcs", t);
                                }
                                String t1 = tmp3.getString("xfje");
                                if (TextIsNum.isNumber(t1)) {
                                    double zdfkmx_fkje = Double.parseDouble(t1);
                                    SumRecord1 += zdfkmx_fkje;
                                    map.put("xfje", doubleTrans2(zdfkmx_fkje));
                                } else {
                                    map.put("xfje", t1);
                                }

                                String t2 = tmp3.getString("bcjf");
                                if (TextIsNum.isNumber(t2)) {
                                    double zdfkmx_fkje = Double.parseDouble(t2);
                                    SumRecord2 += zdfkmx_fkje;
                                    map.put("bcjf", doubleTrans2(zdfkmx_fkje));
                                } else {
                                    map.put("bcjf", t2);
                                }

                                list.add(map);
                                // SumRecord ends up as the row count, which the display shows, so
                                // 5 rows give SumRecord 5 and show "5".
                                SumRecord = i + 1;
                            }

                            // Keys and view ids pair by position, xh with R.id.xh and so on;
                            // onItemClick reads the same ids in the same order.
                            String[] from = {"xh", "hyjz_hybh", "hyjz_hyxm", "xfcs", "xfje", "bcjf"};
                            SimpleAdapter sim = new SimpleAdapter(Member_Xfph_Activity.this, list,
                                    R.layout.activity_child_memberquery_xfph_list_layout_hy, from,
                                    new int[]{R.id.xh, R.id.hyjz_hybh, R.id.hyjz_hyxm, R.id.xfcs, R.id.xfje, R.id.bcjf});
                            if (list != null) {
                                listview.setAdapter(sim);
                                // Totals keep one decimal, so 12.34 shows as "12.3" and 5 shows as
                                // "5.0", while the row count is shown as a plain integer.
                                DecimalFormat df = new DecimalFormat("######0.0");

                                MemberquerySumRecord.setText(SumRecord + "");
                                MemberquerySumRecord0.setText(df.format(SumRecord0));
                                MemberquerySumRecord1.setText(df.format(SumRecord1));
                                MemberquerySumRecord2.setText(df.format(SumRecord2));
                            }
                        }
                        // Runs after every zt value, including one that matched no branch.
                        if (pr.isShowing() && pr != null) pr.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.show(Member_Xfph_Activity.this, "查询异常,请重试", 1800);
                        if (pr != null && pr.isShowing()) pr.dismiss();
                    }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_memberquery_xfph_hy);
        // 可以调整滑动区域
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        context = this;
        findviews();
        init();
    }

    private void init() {
        // The title and both times come from the launching intent; whatever the time views show at
        // query time goes into the request.
        Intent it = getIntent();
        String title = it.getStringExtra("title");
        String starttime = it.getStringExtra("starttime");
        String endtime = it.getStringExtra("endtime");
        StartTime.setText(starttime);
        EndTime.setText(endtime);
        AcitvityTitle.setText(title);
    }

    private void findviews() {
        // Mode 0 opens the "changetheme" preferences privately; SettingThemeActivity.layoutsetbg
        // turns them into the status bar background resource.
        Shared = getSharedPreferences("changetheme", 0);
        TheStatusBar = (RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
        TheStatusBar.setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
        Finishbtn = (Button) findViewById(R.id.memberquery_returnbtn);
        AcitvityTitle = (TextView) findViewById(R.id.memberquery_title);
        listview = (ListView) findViewById(R.id.memberquery_listveiw);
        MemberEdit = (EditText) findViewById(R.id.memberquery_edit);
        MemberQuerybtn = (Button) findViewById(R.id.memberquery_query);

        StartTime = (TextView) findViewById(R.id.starttime);
        EndTime = (TextView) findViewById(R.id.endtime);
        QuickTime = (Button) findViewById(R.id.quicktime);

        TJquety0 = (LinearLayout) findViewById(R.id.tiaojian1_query);
        TJtext0 = (TextView) findViewById(R.id.tiaojian1_tv);

        MemberquerySumRecord = (TextView) findViewById(R.id.memberquery_sumnum_record);
        MemberquerySumRecord0 = (TextView) findViewById(R.id.memberquery_sumnum_record0);
        MemberquerySumRecord1 = (TextView) findViewById(R.id.memberquery_sumnum_record1);
        MemberquerySumRecord2 = (TextView) findViewById(R.id.memberquery_sumnum_record2);

        Finishbtn.setOnClickListener(this);
        StartTime.setOnClickListener(this);
        EndTime.setOnClickListener(this);
        QuickTime.setOnClickListener(this);
        TJquety0.setOnClickListener(this);
        MemberQuerybtn.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        // The keyboard search action runs the same query as the button. Returning false leaves the
        // event to the default handling.
        this.MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    StartQuery();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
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
            case R.id.tiaojian1_query:
                // Choosing an item goes to MyDialoglist, while cancelling leaves LX and the label
                // unchanged.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Values are read from the clicked row's views, so the dialog shows them as the handler
        // formatted them, for example "3" instead of "3.0".
        int[] to = {R.id.xh, R.id.hyjz_hybh, R.id.hyjz_hyxm, R.id.xfcs, R.id.xfje, R.id.bcjf};
        String[] TT = new String[to.length];
        for (int i = 0; i < to.length; i++) {
            int j = to[i];
            TextView tv = (TextView) view.findViewById(j);
            TT[i] = tv.getText().toString();
        }
        // The array alternates label and value, six pairs matching the six ids above.
        LvItemListenerToDialog.show(this, new String[]{"排名", TT[0], "会员编号", TT[1], "会员姓名", TT[2],
                "消费次数", TT[3], "消费金额", TT[4], "当前积分", TT[5]});
    }

    private void StartQuery() {
        // Surrounding spaces are trimmed. An empty field still runs a query, with an empty member
        // number in the request.
        MemberNum = MemberEdit.getText().toString().trim();
        if (MemberNum != null) {
            new QueryThread().start();
            // Dismissing any earlier dialog keeps a repeated query from leaving two dialogs on
            // screen.
            if (pr != null) pr.dismiss();
            pr = Dialog.showProgressDialog(context);
            closeInputMethod();
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class MyDialoglist implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which runs from 0 to 2 and indexes tj_item; it is kept as text because it is
            // appended to the request as is.
            LX = which + "";
            TJtext0.setText(tj_item[which]);
        }
    }

    class QueryThread extends Thread {
        public void run() {
            try {
                // Waits 200 ms before building the request; if interrupted, the trace is printed
                // and the query still goes ahead.
                sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The request reads "GetHyxfph?", then the header from HeadPF, then start, end, member
            // number and LX, each followed by "&". Line breaks in the time texts become spaces, so
            // a time shown on two lines is sent on one line.
            StringBuffer sb = new StringBuffer();
            sb.append("GetHyxfph?");
            sb.append(HeadPF.GetHeadPF());
            sb.append(StartTime.getText().toString().replace("\n", " "));
            sb.append("&");
            sb.append(EndTime.getText().toString().replace("\n", " "));
            sb.append("&");
            sb.append(MemberNum);
            sb.append("&");
            sb.append(LX);
            sb.append("&");
            // PostGet blocks this background thread. A usable reply is posted to handler as what
            // 3; otherwise what 1 reports a network error.
            String GetMembertwo = MySocket.PostGet(sb.toString());
            if (GetMembertwo != "NetWork Error" && GetMembertwo != null) {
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
     * Whole values lose the trailing ".0": 3.0 gives "3", -4.0 gives "-4" and 2.5 stays "2.5".
     * Math.round returns a long, and the difference is zero only when num has no fractional part.
     */
    public static String doubleTrans2(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
}
