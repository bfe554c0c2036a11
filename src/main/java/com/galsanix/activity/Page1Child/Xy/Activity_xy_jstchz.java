/*
 * Shows per-technician commission figures for a time range fetched from a server, with the row
 * count and the totals of service counts and commission amounts. onCreate wires the title and time
 * controls and the views, then starts StatFetchThread after 400 ms; the title's right button
 * repeats the fetch. The thread posts either the reply or a failure flag to handler, which parses
 * the JSON by its "zt" status on the main thread, fills the list and sets the totals. Tapping a
 * row shows its five displayed values in a dialog.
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

/**
 *
 * @Description: 技术提成汇总
 */
public class Activity_xy_jstchz extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    //总条数
    private int SumRecord=0;
    //服务次数
    private double SumThenumberof=0;
    //提成总金额
    private double SumTotalamount=0;
    private ListView listview;
    /**
     * These views are written only from handler: "0" for a "full" reply, and the formatted count
     * and sums for a "true" reply.
     */
    private TextView SumNumRecord,SumNumThenumberof,SumNumTotalamount;
    /**
     * Replaced on each fetch start after any open dialog is dismissed, and dismissed when handler
     * finishes with a reply.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_xy_jstchz);

        getSwipeBackLayout().setEdgeTrackingEnabled(1);//仅仅适用于边缘滑动

        // InitTitle gives Child_time the launching Intent and Findviews binds the views before
        // init schedules the fetch that reads Child_time.getSETime() and fills those views.
        InitTitle();
        Findviews();
        init();
    }

    private void InitTitle(){

        Intent it = getIntent();
        Child_time.init(this, it);
        Child_title.init(this,it);

        Child_title.initright(new Child_title.TRightBtnListener(){

            @Override
            public void onClickYes(View v) {
                //调用线程
                new StatFetchThread().start();
                // A second press starts another thread while an earlier one may still be running;
                // each reply is handled in turn, and the last one shown wins.
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = Dialog.showProgressDialog(context);
            }
        });
    }

    private void Findviews(){
        listview = (ListView)findViewById(R.id.managerstatistics_listveiw);
        SumNumRecord = (TextView)findViewById(R.id.managerstatistics_sumnum_record);
        SumNumThenumberof = (TextView)findViewById(R.id.managerstatistics_sumnum_thenumberof);
        SumNumTotalamount = (TextView)findViewById(R.id.managerstatistics_sumnum_totalamount);
        listview.setOnItemClickListener(this);//添加ListView点击事件
    }
    private void init(){
        // The Runnable runs on handler's looper, which is the main thread, 400 ms after onCreate;
        // because handler's replies queue on that same thread, progressDialog is assigned before
        // any reply is handled.
        handler.postDelayed(new Runnable() {
            public void run() {
                //调用线程
                new StatFetchThread().start();
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = Dialog.showProgressDialog(context);
            }
        }, 400);
    }


    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            // what 2 carries the reply under the Bundle key "Getmemberzdjl", the same key
            // StatFetchThread writes.
            switch(msg.what){
                case 1:
                    MyToast.show(context, "网络错误", 1800);
                    progressDialog.dismiss();
                    break;
                case 2:
                    String jscon = msg.getData().getString("Getmemberzdjl");
                    //清空记录
                    SumRecord=0;
                    SumThenumberof=0;
                    SumTotalamount=0;
                    //处理JSon
                    try {
                        // A null reply, bad JSON, a missing key or a non-object Info entry all
                        // throw and end in the catch below.
                        JSONObject tmp = new JSONObject(jscon.toString());
                        if (tmp.getString("zt").toString().equals("false")) {
                            MyToast.show(context,"查询异常,请重试",1800);
                            progressDialog.dismiss();
                            break;
                        }else if(tmp.getString("zt").toString().equals("full")){//查询不到数据
                            MyToast.show(context,"未查询到数据！", 1800);
                            // An empty ArrayAdapter removes the rows of the previous result.
                            listview.setAdapter(new ArrayAdapter(context, 0));
                            SumNumRecord.setText("0");
                            SumNumThenumberof.setText("0");
                            SumNumTotalamount.setText("0");
                            progressDialog.dismiss();
                            break;
                        }else if(tmp.getString("zt").toString().equals("true")) {
                            //处理数据
                            JSONArray tmp1 = tmp.getJSONArray("Info");
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for(int id = 0; id < tmp1.length(); id++ ){
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject ans = (JSONObject)tmp1.opt(id);
                                map.put("jstc_jsbh", ans.getString("jstc_jsbh"));//技师编号
                                map.put("jstc_jsxm", ans.getString("jstc_jsxm"));//技师姓名
                                map.put("ygxx_xb", ans.getString("ygxx_xb"));//性别
                                String sl=ans.getString("sl");//服务次数
                                // Service counts and amounts are summed only when TextIsNum
                                // accepts them; other text is shown as received and skipped in the
                                // totals.
                                if(TextIsNum.isNumber(sl)){
                                    double sl1=Double.parseDouble(sl);
                                    SumThenumberof+=sl1;
                                    map.put("sl", doubleTrans2(sl1));
                                }else{
                                    map.put("sl", sl);
                                }
                                String je=ans.getString("je");//提成金额
                                if(TextIsNum.isNumber(je)){
                                    double je1=Double.parseDouble(je);
                                    SumTotalamount+=je1;
                                    map.put("je", doubleTrans2(je1));
                                }else{
                                    map.put("je", je);
                                }
                                list.add(map);
                                // This holds the number of rows read so far, and the count shows it
                                // as is. For example, four rows leave 4 and display "4".
                                SumRecord=id+1;
                            }
                            // Keys and view ids match by index, so adding a column means adding to
                            // both arrays in the same position.
                            String[] from = new String[] {"jstc_jsbh", "jstc_jsxm", "ygxx_xb", "sl", "je"};
                            SimpleAdapter simada = new SimpleAdapter(context, list, R.layout.list_layout_xy_jstchz, from,
                                    new int[] {R.id.jstc_jsbh, R.id.jstc_jsxm, R.id.ygxx_xb, R.id.sl,R.id.je});

                            if(simada!=null){
                                listview.setAdapter(simada);
                                // The total service count is also shown with two decimals because
                                // it is summed as a double: counts of 3 and 4 display "7.00", and
                                // amounts of 10.5 and 2.25 display "12.75".
                                DecimalFormat df=new DecimalFormat("######0.00");
                                SumNumRecord.setText(SumRecord+"");
                                SumNumThenumberof.setText(df.format(SumThenumberof));//总服务次数
                                SumNumTotalamount.setText(df.format(SumTotalamount));//总提成金额
                            }
                            progressDialog.dismiss();
                            break;

                        }

                    } catch (Exception e) {
                        // The partially built list and sums are discarded; the screen keeps the
                        // last successful result.
                        e.printStackTrace();
                        MyToast.show(context,"查询异常,请重试",1800);
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Does only the network call on its own thread and reports back through handler; all view
     * updates happen in handleMessage.
     */
    class StatFetchThread extends Thread {
        public void run() {
            // The query combines the endpoint name with HeadPF.GetHeadPF() and the current
            // Child_time.getSETime() range, read when the thread runs.
            String GetMemberZdjl =  MySocket.PostGet("GetJstchz_xy?"+HeadPF.GetHeadPF()+Child_time.getSETime());
            // Any reply that gets past this test is sent as what 2, and text that is not JSON is
            // then caught by handler.
            if (GetMemberZdjl != "NetWork Error" && GetMemberZdjl !=null) {
                Message mes = handler.obtainMessage();
                mes.what = 2;//标志是哪个线程传数据
                Bundle bun = new Bundle();
                bun.putString("Getmemberzdjl", GetMemberZdjl);
                mes.setData(bun);
                handler.sendMessage(mes);
            }else{
                Message mes = handler.obtainMessage();
                mes.what = 1;//网络错误
                handler.sendMessage(mes);
            }
            super.run();
        }
    }
    /**
     * ListView 条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

        // The values come from the row's TextViews, so the dialog repeats the doubleTrans2 text,
        // for example "5" for a raw "5.0".
        String jstc_jsbh = ((TextView) view.findViewById(R.id.jstc_jsbh)).getText() .toString();
        String jstc_jsxm = ((TextView) view.findViewById(R.id.jstc_jsxm)).getText().toString();
        String ygxx_xb = ((TextView) view.findViewById(R.id.ygxx_xb)).getText().toString();
        String sl = ((TextView) view.findViewById(R.id.sl)).getText().toString();
        String je = ((TextView) view.findViewById(R.id.je)).getText().toString();

        // Labels and values alternate, in five pairs in the order of the row.
        LvItemListenerToDialog.show(context, new String[]
                { "技师编号", jstc_jsbh, "技师姓名", jstc_jsxm, "性别", ygxx_xb, "服务次数", sl, "提成金额", je});
    }
    /**
     *
     * @Description:double金额返回String（如果是整数就去掉小数位）
     */
    public static String doubleTrans2(double num){
        // Whole numbers lose the decimal part: 8.0 returns "8", while 8.4 rounds to 8, leaves a
        // difference of -0.4 and returns "8.4".
        if(Math.round(num)-num==0){
            return String.valueOf((long)num);
        }
        return String.valueOf(num);
    }
}
