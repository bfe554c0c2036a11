/*
 * Shows a list of members fetched from a server, with a row count and totals for four numeric
 * columns. On creation it starts MemberQueryThread with an empty search string. The query button
 * and the keyboard's search action start it again with the trimmed text of the input field. The
 * thread sends a "GetHyxx?" request through MySocket.PostGet off the main thread and posts the
 * reply to handler as message 1 (network failure) or 3 (reply text in a Bundle). handler parses
 * the JSON by its "zt" status, fills the ListView, writes the totals and closes the shared
 * progress dialog pr.
 */
package com.galsanix.activity.Page1Child.Hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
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

/**
 * Handles its own button clicks and list row taps, so one onClick and one onItemClick serve all
 * registered views.
 */
public class Member_Xxtj_Activity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  private RelativeLayout TheStatusBar;
  private Activity context;
  private SharedPreferences Shared;
  private TextView AcitvityTitle;
  private Button Finishbtn;
  private ListView listview;
  private ProgressDialog pr;
  private EditText MemberEdit;
  private Button MemberQuerybtn;
  private TextView MemberquerySumRecord;
  private TextView MemberquerySumRecord0;
  private TextView MemberquerySumRecord1;
  private TextView MemberquerySumRecord2;
  private TextView MemberquerySumRecord3;
  /**
   * Row count and four running sums. They are written only inside handleMessage, on the main
   * thread, and shown after a reply is parsed.
   */
  private int SumRecord = 0;
  private double SumRecord0 = 0;
  private double SumRecord1 = 0;
  private double SumRecord2 = 0;
  private double SumRecord3 = 0;
  /**
   * Search text appended to the request by MemberQueryThread. It stays empty for the first load
   * started from init, so that request carries no search text.
   */
  private String MemberString = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_child_memberquery_xxtj_hy);
    getSwipeBackLayout().setEdgeTrackingEnabled(1);
    context = this;
    findviews();
    init();
  }

  /** 初始化函数，开启线程，弹出进度条等等 */
  private void init() {
    String ittitle = this.getIntent().getStringExtra("title");
    AcitvityTitle.setText(ittitle);
    // The thread sleeps 200 ms before sending, so pr is normally assigned by the next line before
    // any reply reaches handler.
    MemberQueryThread mem = new MemberQueryThread();
    mem.start();
    pr = Dialog.showProgressDialog(this.context);
  }

  private void findviews() {
    // Theme preferences pick the status bar background through SettingThemeActivity.layoutsetbg.
    Shared = this.getSharedPreferences("changetheme",
        MODE_PRIVATE);
    TheStatusBar = (RelativeLayout) findViewById(R.id.memberquery_thestatusbar);
    TheStatusBar.setBackgroundResource(SettingThemeActivity
        .layoutsetbg(Shared));
    Finishbtn = (Button) findViewById(R.id.memberquery_returnbtn);
    AcitvityTitle = (TextView) findViewById(R.id.memberquery_title);
    listview = (ListView) findViewById(R.id.memberquery_listveiw);
    MemberEdit = (EditText) findViewById(R.id.memberquery_edit);
    MemberQuerybtn = (Button) findViewById(R.id.memberquery_query);
    MemberquerySumRecord = (TextView) findViewById(R.id.memberquery_sumnum_record);
    MemberquerySumRecord0 = (TextView) findViewById(R.id.memberquery_sumnum_record0);
    MemberquerySumRecord1 = (TextView) findViewById(R.id.memberquery_sumnum_record1);
    MemberquerySumRecord2 = (TextView) findViewById(R.id.memberquery_sumnum_record2);
    MemberquerySumRecord3 = (TextView) findViewById(R.id.memberquery_sumnum_record3);

    Finishbtn.setOnClickListener(this);
    MemberQuerybtn.setOnClickListener(this);
    listview.setOnItemClickListener(this);
    MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Returning false still lets the default editor action
        // handling run.
        if (actionId == 3)
          StartQuery();
        return false;
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.memberquery_query:
      StartQuery();
      break;
    case R.id.memberquery_returnbtn:
      this.finish();
      break;
    }
  }

  private void StartQuery() {
    // An empty field is not rejected: it sends the request with nothing appended, just like the
    // initial load.
    MemberString = MemberEdit.getText().toString().trim();
    if (MemberString != null) {
      MemberQueryThread mem = new MemberQueryThread();
      mem.start();
      // Any dialog still showing is dismissed before pr is replaced, so an earlier one is not left
      // open with no reference to it.
      if (pr != null)
        pr.dismiss();
      pr = Dialog.showProgressDialog(this.context);
      closeInputMethod();
    }
  }

  /** 关闭系统软键盘 */
  private void closeInputMethod() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // isActive reports whether an input method is active at all. The keyboard is then hidden using
    // the edit field's window token.
    boolean isOpen = imm.isActive();
    if (isOpen)
      imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * Drops a trailing ".0" from whole numbers. For 12.0, Math.round gives 12 and 12 - 12.0 is 0, so
   * it returns "12". For 12.5 the difference is not zero, so it returns "12.5".
   */
  public static String doubleTrans2(double num) {
    if (Math.round(num) - num == 0)
      return String.valueOf((long) num);
    return String.valueOf(num);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // Same ids and order as the adapter's target views. The values are read back from the tapped
    // row's TextViews, so TT[i] is the text shown for field i.
    int[] to = { R.id.hy_bh, R.id.hy_mc, R.id.hy_xb, R.id.hy_lx, R.id.hy_jb,
        R.id.hy_zt, R.id.hy_kye, R.id.hy_jf, R.id.hy_xfje, R.id.hy_xfcs,
        R.id.hy_dh, R.id.hy_sj, R.id.hy_sr, R.id.hy_bate, R.id.hy_edate,
        R.id.hy_gw, R.id.hy_jsr, R.id.hy_bz };
    String[] TT = new String[to.length];
    for (int i = 0; i < to.length; i++) {
      int j = to[i];
      TextView te = (TextView) view.findViewById(j);
      TT[i] = te.getText().toString();
    }
    // Passed as one flat array of alternating label and value, 18 pairs in all. For example,
    // TT[6], the hy_kye text, follows its label.
    LvItemListenerToDialog.show(context, new String[] { "会员编号", TT[0],
        "会员姓名", TT[1], "性别", TT[2], "会员类型", TT[3], "会员级别", TT[4], "当前状态",
        TT[5], "卡内余额", TT[6], "累计积分", TT[7], "累计消费金额", TT[8], "累计消费次数",
        TT[9], "电话", TT[10], "手机", TT[11], "生日", TT[12], "登记日期", TT[13], "失效日期",
        TT[14], "会籍顾问", TT[15], "介绍人", TT[16], "备注", TT[17] });
  }

  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      // Sent by the thread when PostGet returns null or its network error marker.
      case 1:
        MyToast.show(context, "网络错误", 1800);
        if (pr.isShowing() && pr != null)//关闭进度条控件
          pr.dismiss();
        break;
      case 3:
        // Reply text stored by MemberQueryThread under this key.
        String jscontwo = msg.getData().getString("GetMembertwo");
        try {
          JSONObject tmptwo = new JSONObject(jscontwo);
          // "zt" picks the branch: "false" shows an error, "full" clears the list and zeroes the
          // totals, and "true" builds rows. Any other value only closes the dialog.
          if (tmptwo.getString("zt").toString().equals("false")) {
            MyToast.show(Member_Xxtj_Activity.this, "查询异常,请重试", 1800);
            if (pr.isShowing() && pr != null)
              pr.dismiss();
          } else if (tmptwo.getString("zt").toString().equals("full")) {
            MyToast.show(Member_Xxtj_Activity.this, "未查询到数据！", 1800);
            // An adapter with no items empties the ListView.
            ArrayAdapter<String> a = new ArrayAdapter<String>(context, 0);
            listview.setAdapter(a);
            if (pr.isShowing() && pr != null)
              pr.dismiss();
            MemberquerySumRecord.setText("0");
            MemberquerySumRecord0.setText("0");
            MemberquerySumRecord1.setText("0");
            MemberquerySumRecord2.setText("0");
            MemberquerySumRecord3.setText("0");
          } else if (tmptwo.getString("zt").toString().equals("true")) {
            // The totals are reset here, on the main thread, so each reply sums from zero and not
            // on top of an earlier one.
            SumRecord = 0;
            SumRecord0 = 0;
            SumRecord1 = 0;
            SumRecord2 = 0;
            SumRecord3 = 0;
            JSONArray tmp2 = tmptwo.getJSONArray("Info");
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // Each element of "Info" becomes one row map, keyed by the names used in from.
            for (int i = 0; i < tmp2.length(); i++) {
              Map<String, Object> map = new HashMap<String, Object>();
              JSONObject tmp3 = (JSONObject) tmp2.opt(i);
              map.put("hy_bh", tmp3.getString("hy_bh"));
              map.put("hy_mc", tmp3.getString("hy_mc"));
              map.put("hy_xb", tmp3.getString("hy_xb"));
              map.put("hy_lx", tmp3.getString("hy_lx"));
              map.put("hy_jb", tmp3.getString("hy_jb"));
              map.put("hy_zt", tmp3.getString("hy_zt"));
              String t = tmp3.getString("hy_kye");
              // Numeric text is parsed, added to its total and shown through doubleTrans2.
              // Non-numeric text is shown unchanged and left out of the sum. For example, "100.0"
              // shows as "100" and adds 100 to SumRecord0.
              if (TextIsNum.isNumber(t)) {
                double zdfkmx_fkje = Double.parseDouble(t);
                SumRecord0 = SumRecord0 + zdfkmx_fkje;
                map.put("hy_kye", doubleTrans2(zdfkmx_fkje));
              } else
                map.put("hy_kye", t);
              String t1 = tmp3.getString("hy_jf");
              if (TextIsNum.isNumber(t1)) {
                double zdfkmx_fkje = Double.parseDouble(t1);
                SumRecord1 = SumRecord1 + zdfkmx_fkje;
                map.put("hy_jf", doubleTrans2(zdfkmx_fkje));
              } else
                map.put("hy_jf", t1);
              String t2 = tmp3.getString("hy_xfje");
              if (TextIsNum.isNumber(t2)) {
                double zdfkmx_fkje = Double.parseDouble(t2);
                SumRecord2 = SumRecord2 + zdfkmx_fkje;
                map.put("hy_xfje", doubleTrans2(zdfkmx_fkje));
              } else
                map.put("hy_xfje", t2);
              String t3 = tmp3.getString("hy_xfcs");
              if (TextIsNum.isNumber(t3)) {
                double zdfkmx_fkje = Double.parseDouble(t3);
                SumRecord3 = SumRecord3 + zdfkmx_fkje;
                map.put("hy_xfcs", doubleTrans2(zdfkmx_fkje));
              } else
                map.put("hy_xfcs", t3);
              map.put("hy_dh", tmp3.getString("hy_dh"));
              map.put("hy_sj", tmp3.getString("hy_sj"));
              map.put("hy_sr", tmp3.getString("hy_sr"));
              map.put("hy_bate", tmp3.getString("hy_bate"));
              map.put("hy_edate", tmp3.getString("hy_edate"));
              map.put("hy_gw", tmp3.getString("hy_gw"));
              map.put("hy_jsr", tmp3.getString("hy_jsr"));
              map.put("hy_bz", tmp3.getString("hy_bz"));
              list.add(map);
              // Holds the number of rows read so far, which is the displayed count. Three rows end
              // with 3 and show "3".
              SumRecord = i + 1;
            }
            String[] from = { "hy_bh", "hy_mc", "hy_xb", "hy_lx", "hy_jb",
                "hy_zt", "hy_kye", "hy_jf", "hy_xfje", "hy_xfcs", "hy_dh",
                "hy_sj", "hy_sr", "hy_bate", "hy_edate", "hy_gw", "hy_jsr",
                "hy_bz" };
            // Each key in from fills the view id at the same position in the id array. Reordering
            // one array without the other puts values under the wrong fields, both here and in
            // onItemClick.
            SimpleAdapter sim = new SimpleAdapter(Member_Xxtj_Activity.this,
                list,
                R.layout.activity_child_memberquery_xxtj_list_layout_hy, from,
                new int[] { R.id.hy_bh, R.id.hy_mc, R.id.hy_xb, R.id.hy_lx,
                    R.id.hy_jb, R.id.hy_zt, R.id.hy_kye, R.id.hy_jf,
                    R.id.hy_xfje, R.id.hy_xfcs, R.id.hy_dh, R.id.hy_sj,
                    R.id.hy_sr, R.id.hy_bate, R.id.hy_edate, R.id.hy_gw,
                    R.id.hy_jsr, R.id.hy_bz });
            if (list != null) {
              listview.setAdapter(sim);
              // One decimal place, at least one integer digit. For example, 1234.56 shows as
              // "1234.6", and 0 shows as "0.0".
              DecimalFormat df = new DecimalFormat("######0.0");
              MemberquerySumRecord.setText(SumRecord + "");
              MemberquerySumRecord0.setText(df.format(SumRecord0));
              MemberquerySumRecord1.setText(df.format(SumRecord1));
              MemberquerySumRecord2.setText(df.format(SumRecord2));
              MemberquerySumRecord3.setText(df.format(SumRecord3));
            }
          }
          // Closes the dialog after whichever "zt" branch ran.
          if (pr.isShowing() && pr != null)
            pr.dismiss();
        } catch (JSONException e) {
          e.printStackTrace();
          MyToast.show(Member_Xxtj_Activity.this, "查询异常,请重试", 1800);
          if (pr != null && pr.isShowing())
            pr.dismiss();
        }
        break;
      }
    }
  };

  class MemberQueryThread extends Thread {
    @Override
    public void run() {
      try {
        // 200 ms pause before the request.
        Thread.sleep(200);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }// 线程延迟200毫秒
      // Request text is "GetHyxx?", then the prefix from HeadPF.GetHeadPF, then the search text,
      // then "&". With the text "abc" it ends in "abc&".
      StringBuffer sb = new StringBuffer();
      sb.append("GetHyxx?");
      sb.append(HeadPF.GetHeadPF());
      sb.append(MemberString);
      sb.append("&");
      Log.v("looktag", "==查看发送的参数是否正确==" + sb.toString());
      String GetMembertwo = MySocket.PostGet(sb.toString());
      // Null or the network error marker become message 1. Any other reply is handed to handler as
      // message 3.
      if (GetMembertwo == "NetWork Error" || GetMembertwo == null) {
        Message mes = handler.obtainMessage();
        mes.what = 1;
        handler.sendMessage(mes);
      } else {
        Message mes = handler.obtainMessage();
        mes.what = 3;
        Bundle bun = new Bundle();
        bun.putString("GetMembertwo", GetMembertwo);
        mes.setData(bun);
        handler.sendMessage(mes);
        //发送消息，判断返回的json解析完是什么再做对应处理
      }
      super.run();
    }

  }
}
