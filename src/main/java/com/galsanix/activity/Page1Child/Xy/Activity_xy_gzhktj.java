/*
 * Shows a list of payment-collection records for a chosen time range, fetched from a server, along
 * with the row count and the totals of collected and discount amounts. onCreate sets up the title
 * and time controls, binds the views, and starts RecordFetchThread after a 400 ms delay; the
 * title's right button starts the same fetch again. The thread passes the raw reply, or a
 * network-error flag, to handler. handler runs on the main looper, branches on the JSON "zt"
 * status, rebuilds the list adapter and writes the totals. Tapping a row opens a dialog that shows
 * that row's fields as displayed.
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
 * @Description: 回款记录统计
 */
public class Activity_xy_gzhktj extends SwipeBackActivity implements AdapterView.OnItemClickListener{
    //总条数
    private int SumRecord=0;
    //回款总金额
    private double SumBackmoney=0;
    //优惠总金额
    private double SumPreferentialmoney=0;
    private ListView listview;
    /**
     * These three total views are written only by handler: they show "0" when zt is "full", and
     * the formatted sums after a "true" reply.
     */
    private TextView SumNumRecord,SumNumBackmoney,SumNumPreferentialmoney;
    /**
     * Each fetch start dismisses any dialog still showing and replaces it, and each handled reply
     * dismisses the current one.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_xy_gzhktj);

        getSwipeBackLayout().setEdgeTrackingEnabled(1);//仅仅适用于边缘滑动

        // The order matters: InitTitle passes the launching Intent to Child_time and Findviews
        // binds the views before init schedules the first fetch, which reads
        // Child_time.getSETime() and later writes to those views.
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
                new RecordFetchThread().start();
                // Same start-then-show order as in init; pressing again starts another thread even
                // if an earlier one is still running, and the newer dialog replaces the older one.
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = Dialog.showProgressDialog(context);
            }
        });


    }
    private void Findviews(){
        listview = (ListView)findViewById(R.id.paymentsingleback_listveiw);
        SumNumRecord = (TextView)findViewById(R.id.paymentsingleback_sumnum_record);
        SumNumBackmoney = (TextView)findViewById(R.id.paymentsingleback_sumnum_backmoney);
        SumNumPreferentialmoney = (TextView)findViewById(R.id.paymentsingleback_sumnum_preferentialmoney);
        listview.setOnItemClickListener(this);
    }
    private void init(){
        // postDelayed runs the Runnable on handler's looper, which is the main thread, 400 ms
        // after onCreate.
        handler.postDelayed(new Runnable() {
            public void run() {
                //调用线程
                new RecordFetchThread().start();
                // The thread starts before the dialog is assigned, yet the reply cannot be handled
                // first: handler runs on this same main thread, so its message waits until this
                // Runnable returns.
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = Dialog.showProgressDialog(context);
            }
        }, 400);
    }


    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg){
            // what 1 marks a failed fetch; what 2 carries the raw reply under "Getmemberzdjl",
            // which must match the key RecordFetchThread puts in the Bundle.
            switch(msg.what){
                case 1:
                    MyToast.show(Activity_xy_gzhktj.this, "网络错误", 1800);
                    progressDialog.dismiss();
                    break;
                case 2:
                    String jscon = msg.getData().getString("Getmemberzdjl");
                    //清空记录
                    SumRecord=0;
                    SumBackmoney=0;
                    SumPreferentialmoney=0;
                    //处理JSon
                    try {
                        // A JSON syntax error, a missing key (getString throws), an Info entry
                        // that is not an object, or a null reply all end in the catch below.
                        JSONObject tmp = new JSONObject(jscon.toString());
                        if (tmp.getString("zt").toString().equals("false")) {
                            MyToast.show(Activity_xy_gzhktj.this,"查询异常,请重试",1800);
                            progressDialog.dismiss();
                            // This break leaves the whole switch, not only the if chain.
                            break;
                        }else if(tmp.getString("zt").toString().equals("full")){//查询不到数据
                            MyToast.show(Activity_xy_gzhktj.this,"未查询到数据！", 1800);
                            // An ArrayAdapter with no items clears the previous rows from the
                            // list.
                            listview.setAdapter(new ArrayAdapter(context, 0));
                            SumNumRecord.setText("0");
                            SumNumBackmoney.setText("0");
                            SumNumPreferentialmoney.setText("0");
                            progressDialog.dismiss();
                            break;
                        }else if(tmp.getString("zt").toString().equals("true")) {
                            //处理数据
                            JSONArray tmp1 = tmp.getJSONArray("Info");
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for(int id = 0; id < tmp1.length(); id++ ){
                                // This holds the number of rows reached so far, and the total shows
                                // it as is. For example, three rows leave 3 here and display "3".
                                SumRecord=id+1;
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject ans = (JSONObject)tmp1.opt(id);
                                map.put("zdjl_zdh", ans.getString("zdjl_zdh"));//回款单号
                                map.put("zdjl_hybh", ans.getString("zdjl_hybh"));//会员卡号
                                map.put("zdjl_hyxm", ans.getString("zdjl_hyxm"));//会员姓名
                                String ssje =ans.getString("zdjl_ssje"); //回款金额
                                // Only amounts that TextIsNum accepts are summed and reformatted;
                                // any other text is shown as received and left out of
                                // SumBackmoney.
                                if(TextIsNum.isNumber(ssje)){
                                    double ssje1 =Double.parseDouble(ssje);
                                    SumBackmoney+=ssje1;//累计总回款金额
                                    map.put("zdjl_ssje", doubleTrans2(ssje1));//回款金额
                                }else{
                                    map.put("zdjl_ssje",ssje);//回款金额
                                }
                                String zdjl_Allyhje =ans.getString("zdjl_Allyhje"); //优惠金额
                                if(TextIsNum.isNumber(zdjl_Allyhje)){
                                    double zdjl_Allyhje1 =Double.parseDouble(zdjl_Allyhje);
                                    SumPreferentialmoney+=zdjl_Allyhje1;
                                    map.put("zdjl_Allyhje", doubleTrans2(zdjl_Allyhje1));//优惠金额
                                }else{
                                    map.put("zdjl_Allyhje",zdjl_Allyhje);//优惠金额
                                }

                                map.put("zdjl_czy", ans.getString("zdjl_czy"));//收银员
                                map.put("zdjl_ldsj", ans.getString("zdjl_ldsj"));//回款时间
                                map.put("zdjl_jzbz",ans.getString("zdjl_jzbz"));//回款说明
                                list.add(map);
                            }
                            // from and the int array pair up by position: each map key fills the
                            // TextView with the id at the same index in every
                            // list_layout_xy_gzhktj row.
                            String[] from = new String[] {"zdjl_zdh", "zdjl_hybh", "zdjl_hyxm", "zdjl_ssje", "zdjl_Allyhje", "zdjl_czy", "zdjl_ldsj", "zdjl_jzbz"};
                            SimpleAdapter simada = new SimpleAdapter(Activity_xy_gzhktj.this, list, R.layout.list_layout_xy_gzhktj, from,
                                    new int[] {R.id.zdjl_zdh, R.id.zdjl_hybh, R.id.zdjl_hyxm, R.id.zdjl_ssje,R.id.zdjl_Allyhje, R.id.zdjl_czy, R.id.zdjl_ldsj,R.id.zdjl_jzbz});
                            if(simada!=null){
                                listview.setAdapter(simada);//列表
                                // This pattern keeps at least one integer digit and exactly two
                                // decimals, rounding half-even, so double summing noise is hidden:
                                // 0.1 + 0.2 is held as 0.30000000000000004 and shown as "0.30". An
                                // empty Info array leaves "0" for the count and "0.00" for both
                                // sums.
                                DecimalFormat df=new DecimalFormat("######0.00");
                                SumNumRecord.setText(SumRecord+"");
                                SumNumBackmoney.setText(df.format(SumBackmoney));//总回款金额
                                SumNumPreferentialmoney.setText(df.format(SumPreferentialmoney));//总优惠金额
                            }
                            progressDialog.dismiss();
                            break;

                        }

                    } catch (Exception e) {
                        // Rows already parsed and partial sums are dropped here; the list and the
                        // totals keep whatever the last successful reply set.
                        MyToast.show(Activity_xy_gzhktj.this,"查询异常,请重试",1800);
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Makes the network call off the main thread and only hands its result to handler as a
     * Message; it never touches views itself.
     */
    class RecordFetchThread extends Thread {
        public void run() {
            // The request is the endpoint name followed by the strings from HeadPF.GetHeadPF() and
            // Child_time.getSETime(), so it uses whatever time range Child_time holds when the
            // thread runs.
            String GetMemberZdjl =  MySocket.PostGet("GetGzdhkcx_xy?"+HeadPF.GetHeadPF()+Child_time.getSETime());
            // Any reply that passes this check, even text that is not JSON, is sent as what 2 and
            // ends in handler's catch if it fails to parse.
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

        // Values are read from the tapped row's TextViews, not from the list data, so the dialog
        // shows the formatted text: a raw "150.00" appears as "150".
        String zdjl_zdh = ((TextView) view.findViewById(R.id.zdjl_zdh)).getText() .toString();
        String zdjl_hybh = ((TextView) view.findViewById(R.id.zdjl_hybh)).getText().toString();
        String zdjl_hyxm = ((TextView) view.findViewById(R.id.zdjl_hyxm)).getText().toString();
        String zdjl_ssje = ((TextView) view.findViewById(R.id.zdjl_ssje)).getText().toString();
        String zdjl_Allyhje = ((TextView) view.findViewById(R.id.zdjl_Allyhje)).getText().toString();
        String zdjl_czy = ((TextView) view.findViewById(R.id.zdjl_czy)).getText().toString();
        String zdjl_ldsj = ((TextView) view.findViewById(R.id.zdjl_ldsj)).getText().toString();
        String zdjl_jzbz = ((TextView) view.findViewById(R.id.zdjl_jzbz)).getText().toString();

        // The array alternates label and value in eight pairs, in the same order as the row's
        // fields.
        LvItemListenerToDialog.show(context, new String[]
                { "回款单号", zdjl_zdh, "会员卡号", zdjl_hybh, "会员姓名", zdjl_hyxm,
                        "回款金额", zdjl_ssje, "优惠金额", zdjl_Allyhje, "收银员", zdjl_czy, "回款时间", zdjl_ldsj,"回款说明", zdjl_jzbz });
    }
    /**
     *
     * @Description:double金额返回String（如果是整数就去掉小数位）
     */
    public static String doubleTrans2(double num){
        // Math.round gives the nearest long, and the difference is zero only for whole values:
        // 150.0 returns "150", while 12.5 rounds to 13, differs by 0.5 and returns "12.5".
        if(Math.round(num)-num==0){
            return String.valueOf((long)num);
        }
        return String.valueOf(num);
    }
}
