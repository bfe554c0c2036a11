/*
 * Shows a title, start and end times and two condition tabs, and places one of two agreement
 * fragments in the replace_fra container according to the stored tab choice. onCreate inflates the
 * layout and calls findview, which binds views, sets the status bar from theme preferences, loads
 * title and times from the Intent and then calls DefaultFrm. The tab index lives under SD_KEY in
 * the same "KF_kzfx" preferences file that Activity_kf_tdqk uses, but under a different key, so
 * each screen remembers its own tab. Tab clicks save the index and swap fragments, while query
 * rebuilds from the saved index.
 */
package com.galsanix.activity.Page1Child.Kf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.HeadTime;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page1Child.Kf.AgreementStatisticsFrm.FrameOne;
import com.galsanix.activity.Page1Child.Kf.AgreementStatisticsFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
@TargetApi(11)
public class Activity_kf_xydwyh extends SwipeBackActivity
        implements View.OnClickListener {
    private Button Finishbtn;// 返回按钮
    private TextView AcitvityTitle;// 标题
    private TextView StartTime;// 开始时间
    private TextView EndTime;// 结束时间
    private TextView TJquety0;//条件查询0
    private TextView TJquety1;//条件查询1
    private Button QuickTime;// 快速选择时间段
    private Button Querybtn;// 查询

    /**
     * Assigned only in DefaultFrm; the tab cases in onClick depend on it being non-null, which
     * holds because findview calls DefaultFrm before any click can arrive.
     */
    SharedPreferences TJQ_shared;
    /**
     * Key holding this screen's tab index: 0 means the first tab and 1 the second.
     */
    static String SD_KEY = "ptr18";
    private RelativeLayout TheStatusBar;
    /**
     * Theme preferences used once to choose the status bar background.
     */
    private SharedPreferences Shared;
    /**
     * Obtained in DefaultFrm and reused for the transactions in onClick.
     */
    private FragmentManager mFM = null;
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findview needs this layout inflated first, or every findViewById returns null and the
        // listener setup throws.
        setContentView(R.layout.activity_child_agreementstatistics_kf);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        context = this;
        findview();
    }

    @SuppressLint("NewApi")
    private void findview() {
        Shared = getSharedPreferences("changetheme", 0);
        TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
        TheStatusBar
                .setBackgroundResource(SettingThemeActivity.layoutsetbg(Shared));
        Finishbtn = (Button) findViewById(R.id.returnbtn);
        AcitvityTitle = (TextView) findViewById(R.id.title);
        StartTime = (TextView) findViewById(R.id.starttime);
        EndTime = (TextView) findViewById(R.id.endtime);
        QuickTime = (Button) findViewById(R.id.quicktime);
        Querybtn = (Button) findViewById(R.id.query);
        // 0在前1在后
        TJquety0 = (TextView) findViewById(R.id.tiaojian1_query);
        TJquety1 = (TextView) findViewById(R.id.tiaojian2_query);
        // 监听器
        Finishbtn.setOnClickListener(this);
        StartTime.setOnClickListener(this);
        EndTime.setOnClickListener(this);
        QuickTime.setOnClickListener(this);
        Querybtn.setOnClickListener(this);
        TJquety0.setOnClickListener(this);
        TJquety1.setOnClickListener(this);
        // Times must be filled before DefaultFrm hands the time views to the first fragment.
        IntentPr();
        DefaultFrm();
    }

    // 所有传值处理
    private void IntentPr() {
        Intent it = getIntent();
        // getStringExtra gives null for an absent extra.
        String starttime = it.getStringExtra("starttime");
        String endtime = it.getStringExtra("endtime");
        String title = it.getStringExtra("title");
        StartTime.setText(starttime);
        EndTime.setText(endtime);
        AcitvityTitle.setText(title);
    }

    // 默认加载FragMent
    @SuppressLint("NewApi")
    @TargetApi(11)
    private void DefaultFrm() {
        // 判断条件查询
        TJQ_shared = getSharedPreferences("KF_kzfx", 0);
        // With nothing saved yet the default 0 applies, so the first tab loads.
        int LX = TJQ_shared.getInt(SD_KEY, 0);
        mFM = getFragmentManager();
        FragmentTransaction transaction = mFM.beginTransaction();
        // Only 0 and 1 are handled; any other saved value leaves the container unchanged and the
        // tab colours untouched.
        if (LX == 0) {
            TJquety0.setTextColor(this.getResources().getColorStateList(
                    R.color.color_blue2663ff));
            TJquety1.setTextColor(this.getResources().getColorStateList(
                    R.color.color_gray777777));
            // Each call creates a new fragment that holds references to the StartTime and EndTime
            // views; replace drops the one already in the container.
            FrameOne f1 = new FrameOne(context, StartTime, EndTime);
            transaction.replace(R.id.replace_fra, f1);
            transaction.commit();
        } else if (LX == 1) {
            TJquety0.setTextColor(this.getResources().getColorStateList(
                    R.color.color_gray777777));
            TJquety1.setTextColor(this.getResources().getColorStateList(
                    R.color.color_blue2663ff));
            FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
            transaction.replace(R.id.replace_fra, f2);
            transaction.commit();
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnbtn:
                Activity_kf_xydwyh.this.finish();
                break;
            case R.id.query:
                // Rebuilds the fragment from the saved tab, so time values edited since the last
                // load go into a new fragment through the same view objects.
                DefaultFrm();
                break;
            case R.id.starttime:
                // Only the dialog is opened here; the fragment stays as it is until query or a tab
                // click.
                HeadTime.ShowStartAialog(Activity_kf_xydwyh.this, StartTime);
                break;
            case R.id.endtime:
                HeadTime.ShowEndAialog(Activity_kf_xydwyh.this, EndTime);
                break;
            case R.id.quicktime:
                HeadTime.QuickTimeDialog(Activity_kf_xydwyh.this, StartTime, EndTime);
                break;
            // 条件查询0
            case R.id.tiaojian1_query:
                TJquety0.setTextColor(this.getResources().getColorStateList(
                        R.color.color_blue2663ff));
                TJquety1.setTextColor(this.getResources().getColorStateList(
                        R.color.color_gray777777));
                // Saving before the transaction means a later query, or reopening this screen,
                // restores this tab; commit writes synchronously.
                SharedPreferences.Editor ed0 = TJQ_shared.edit();
                ed0.putInt(SD_KEY, 0);
                ed0.commit();
                FragmentTransaction transaction1 = mFM.beginTransaction();
                FrameOne f1 = new FrameOne(context, StartTime, EndTime);
                transaction1.replace(R.id.replace_fra, f1);
                transaction1.commit();
                break;
            // 条件查询1
            case R.id.tiaojian2_query:
                TJquety0.setTextColor(this.getResources().getColorStateList(
                        R.color.color_gray777777));
                TJquety1.setTextColor(this.getResources().getColorStateList(
                        R.color.color_blue2663ff));
                // Same order as the first tab: save index 1, then replace the fragment using the
                // mFM from DefaultFrm.
                SharedPreferences.Editor ed1 = TJQ_shared.edit();
                ed1.putInt(SD_KEY, 1);
                ed1.commit();
                FragmentTransaction transaction2 = mFM.beginTransaction();
                FrameTwo f2 = new FrameTwo(context, StartTime, EndTime);
                transaction2.replace(R.id.replace_fra, f2);
                transaction2.commit();
                break;
            default:
                break;
        }

    }
}
