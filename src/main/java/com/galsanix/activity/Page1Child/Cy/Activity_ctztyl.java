/*
 * Shows the entries returned by one server query, grouped by their status value into coloured
 * sections. QueryThread posts FFCTZT followed by HeadPF.GetHeadPF() through MySocket.PostGet. It
 * hands the reply to the main-thread handler, either as TRUEOK with the text under CMSG or as
 * MySocket.ERROR. On a "true" reply the handler copies each Info entry into a four-key map and
 * collects the distinct status values in first-seen order. It then calls CreateZtlayout once per
 * status to append a section listing that status's entries. StartQuery runs on creation and again
 * from the title bar's right button, and it clears the container and shows the progress bar each
 * time.
 */
package com.galsanix.activity.Page1Child.Cy;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.MyTopToast;
import com.galsanix.View.Child_title;
import com.galsanix.View.ListViewForScrollView;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************
 * 充填状态一览
 * 【充填类型名称】【编号】【数量】
 ***************/
@SuppressLint("InflateParams")
public class Activity_ctztyl extends SwipeBackActivity {
    /**
     * Message code for a non-null reply that is not the network-error text; only messages with
     * this code carry a body to parse.
     */
    private static final int TRUEOK = 0x42;//66 true

    /**
     * Request prefix; the HeadPF text is appended right after the question mark with nothing in
     * between.
     */
    private static final String FFCTZT = "GetCtxx?";

    /**
     * Bundle key under which QueryThread passes the raw reply text to the handler.
     */
    private static final String CMSG = "CMSG";
    /**
     * JSON keys read from each Info object, reused unchanged as keys of the row maps so
     * CreateZtlayout can read them back with the same constants.
     */
    private static final String Ctxx_zt = "Ctxx_zt";
    private static final String Ctlx_mc = "Ctlx_mc";
    private static final String Ctxx_bh = "value";
    private static final String Ctxx_sl = "sl";

    private ProgressBar prb;

    private LinearLayout layout;
    private LayoutInflater Inflater;

    /**
     * Labels indexed by the integer status value; loaded in InitTitle before the first query,
     * since CreateZtlayout indexes into it.
     */
    private String[] zts;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread, where views may be changed.
     */
    @SuppressLint({"HandlerLeak", "InflateParams"})
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRUEOK:
                    String Jsondata = msg.getData().getString(CMSG);
                    try {
                        // A missing "zt" or "Info" key, or any missing row key, throws
                        // JSONException, which ends in the error toast below.
                        JSONObject tmp = new JSONObject(Jsondata);
                        String temp = tmp.getString("zt");
                        switch (temp) {//只有Zt == True, Info才能被赋值
                            // A "full" reply shows the no-data toast and leaves no sections.
                            case "full":
                                MyToast.show(context, R.string.Public_CxNull);
                                layout.removeAllViews();
                                break;
                            case "false":
                                MyToast.show(context, R.string.Public_CxError);
                                break;
                            case "true":
                                layout.removeAllViews();
                                JSONArray tminfo = tmp.getJSONArray("Info");

                                // Keeps each status once, in order of first appearance: statuses
                                // 1, 0, 1 give [1, 0], so two sections are built with status 1
                                // first.
                                ArrayList<String> listzt = new ArrayList<>();//状态
                                ArrayList<HashMap<String, String>> Listmap = new ArrayList<>();//总数据
                                JSONObject dtmp;

                                int ztxxlen = tminfo.length();

                                HashMap<String, String> Mapzt;
                                for (int i = 0; i < ztxxlen; i++) {
                                    Mapzt = new HashMap<>();
                                    //获取数组的第 i 个对象
                                    dtmp = tminfo.optJSONObject(i);
                                    // All four keys are required; if any row lacks one, the whole
                                    // reply is dropped, because sections are only built after this
                                    // loop ends.
                                    String Ctxxzt = dtmp.getString(Ctxx_zt);// 通过key值来找到对应的value
                                    String Ctlxmc = dtmp.getString(Ctlx_mc);
                                    String Ctxxbh = dtmp.getString(Ctxx_bh);
                                    String Ctxxsl = dtmp.getString(Ctxx_sl);

                                    Mapzt.put(Ctxx_zt, Ctxxzt);
                                    Mapzt.put(Ctlx_mc, Ctlxmc);
                                    Mapzt.put(Ctxx_bh, Ctxxbh);
                                    Mapzt.put(Ctxx_sl, Ctxxsl);
                                    Listmap.add(Mapzt);//存放数据（1行，加入一组）

                                    if (!listzt.contains(Ctxxzt)) {
                                        listzt.add(Ctxxzt);
                                    }
                                }

                                // One section per distinct status, in first-seen order.
                                for (int j = 0; j < listzt.size(); j++) {
                                    CreateZtlayout(listzt, j, Listmap);
                                }

                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.show(context, R.string.Public_CxError);
                    }
                    break;
                case MySocket.ERROR:
                    MyTopToast.show(context, R.string.Public_NetError);
                    break;
                default:
                    break;
            }
            // Runs after every message, including parse failures and unknown codes, so the
            // progress bar never stays visible after a reply.
            prb.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        setContentView(R.layout.activity_child_ctztyl);

        InitTitle();

        FindViews();

        // Must follow FindViews, because StartQuery uses prb and layout.
        StartQuery();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void InitTitle() {
        zts = getResources().getStringArray(R.array.ctzt);
        String title = getIntent().getStringExtra("title");
        Child_title.init(this, title);
        Child_title.initright(new Child_title.TRightBtnListener() {
            @Override
            public void onClickYes(View v) {
                StartQuery();
            }
        });
    }

    private void FindViews() {
        Inflater = LayoutInflater.from(context);
        prb = (ProgressBar) findViewById(R.id.prb);
        layout = (LinearLayout) findViewById(R.id.layout);
    }

    private void StartQuery() {
        prb.setVisibility(View.VISIBLE);
        layout.removeAllViews();
        new QueryThread().start();
    }

    /**
     * Builds one section for the status at listzt[j] and appends it to layout. The status string
     * must parse as a decimal integer within the bounds of zts. The header gets the label and
     * colours for that status, and the list below it is filtered from Listmap by exact string
     * match on the status.
     */
    private void CreateZtlayout(ArrayList<String> listzt, int j, ArrayList<HashMap<String, String>> Listmap) {
        Resources res = getResources();
        View Ztlayout = Inflater.inflate(R.layout.child_ctzt, null);
        TextView tv_zt = (TextView) Ztlayout.findViewById(R.id.tv_zt);
        ListViewForScrollView lv_zt = (ListViewForScrollView) Ztlayout.findViewById(R.id.lv_zt);
        String zt = listzt.get(j);//状态值（取到第[j]个值
        int zti = Integer.parseInt(zt);
        tv_zt.setText(zts[zti]);

        // Statuses 0 and 5 share the red header; values outside 0 to 6 keep the colours from the
        // inflated layout.
        switch (zti) {
            case 0:
            case 5:
                tv_zt.setBackgroundColor(res.getColor(R.color.color_rede74c3c));
                tv_zt.setTextColor(res.getColor(R.color.color_white));
                break;
            case 1:
                tv_zt.setBackgroundColor(res.getColor(R.color.color_green719300));
                tv_zt.setTextColor(res.getColor(R.color.color_white));
                break;
            case 2:
                tv_zt.setBackgroundColor(res.getColor(R.color.color_grayd1d1d1));
                tv_zt.setTextColor(res.getColor(R.color.color_black));
                break;
            case 3:
                tv_zt.setBackgroundColor(res.getColor(R.color.color_blue2663ff));
                tv_zt.setTextColor(res.getColor(R.color.color_white));
                break;
            case 4:
                tv_zt.setBackgroundColor(res.getColor(R.color.color_black99));
                tv_zt.setTextColor(res.getColor(R.color.color_white));
                break;
            case 6:
                tv_zt.setBackgroundColor(res.getColor(R.color.color_blue20));
                tv_zt.setTextColor(res.getColor(R.color.color_black));
                break;
            default:
                break;
        }

        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < Listmap.size(); i++) {
            HashMap<String, String> Maplx;
            HashMap<String, String> Mapzt = Listmap.get(i);
            String ctxxzt = Mapzt.get(Ctxx_zt);
            // The match is on the string, not the parsed int: a header built from "1" collects
            // rows whose status is exactly "1".
            if (zt.equals(ctxxzt)) {
                Maplx = new HashMap<String, String>();
                String ctlx_mc = Mapzt.get(Ctlx_mc);
                String ctxx_bh = Mapzt.get(Ctxx_bh);
                String ctxx_sl = Mapzt.get(Ctxx_sl);
                // These literal keys equal the values of Ctlx_mc, Ctxx_bh and Ctxx_sl, and they
                // must match the adapter's from array below.
                Maplx.put("Ctlx_mc", ctlx_mc);
                Maplx.put("value", ctxx_bh);
                Maplx.put("sl", ctxx_sl);
                list.add(Maplx);
            }
        }

        // Binds the type name to tv_lx, the sl count to tv_sl and the value field to tv_bh,
        // pairing the two arrays by position.
        SimpleAdapter simada = new SimpleAdapter(context, list, R.layout.list_layout_ctztyl,
                new String[]{"Ctlx_mc", "sl", "value"},
                new int[]{R.id.tv_lx, R.id.tv_sl, R.id.tv_bh});
        lv_zt.setAdapter(simada);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each section after the first sits 30 px below the previous
        // one.
        lp.setMargins(0, 30, 0, 0);
        Ztlayout.setLayoutParams(lp);
        layout.addView(Ztlayout);
    }

    private class QueryThread extends Thread {
        @Override
        public void run() {
            StringBuffer sb = new StringBuffer();
            sb.append(FFCTZT);
            sb.append(HeadPF.GetHeadPF());
            String data = sb.toString();
            Log.v("looktag", data);
            // A null reply or the "NetWork Error" text is sent as MySocket.ERROR; any other text
            // goes to the handler as TRUEOK.
            String msg = MySocket.PostGet(data);
            Log.v("looktag", msg + "");

            // obtainMessage targets handler, so sendMessage delivers this result on the main
            // thread, not on this worker thread.
            Message mes = handler.obtainMessage();

            if (msg != null && msg != "NetWork Error") {
                mes.what = TRUEOK;
                Bundle bun1 = new Bundle();
                bun1.putString(CMSG, msg);
                mes.setData(bun1);
            } else {
                mes.what = MySocket.ERROR;
            }
            handler.sendMessage(mes);

            super.run();
        }
    }

}
