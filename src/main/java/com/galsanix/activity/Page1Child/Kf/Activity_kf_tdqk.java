/*
 * Shows a screen with a title, a start and end time and two condition tabs, and puts one of two
 * fragments into the replace_fra container depending on which tab is chosen. onCreate sets the
 * layout and calls findview, which binds the views, colours the status bar from the "changetheme"
 * preferences, fills the title and times from the Intent, and finally calls DefaultFrm. The chosen
 * tab is kept as an int under SD_KEY in the "KF_kzfx" preferences. Tab clicks write it and swap
 * the fragment, and the query button reads it again through DefaultFrm.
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
import com.galsanix.activity.Page1Child.Kf.BackFileFrm.FrameOne;
import com.galsanix.activity.Page1Child.Kf.BackFileFrm.FrameTwo;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

@SuppressLint("NewApi")
public class Activity_kf_tdqk extends SwipeBackActivity
        implements View.OnClickListener {
    private Button Finishbtn;// 返回按钮
    private TextView AcitvityTitle;// 标题
    private TextView StartTime;// 开始时间
    private TextView EndTime;// 结束时间
    private TextView TJquety0;//条件查询0
    private TextView TJquety1;//条件查询1
    private Button QuickTime;// 快速选择时间段
    private Button Querybtn;// 查询
    private RelativeLayout TheStatusBar;
    /**
     * Theme preferences, read once in findview only to pick the status bar background.
     */
    private SharedPreferences Shared;

    /**
     * Null until DefaultFrm runs; the tab cases in onClick call edit() on it, so DefaultFrm must
     * run before any click, which findview ensures.
     */
    SharedPreferences TJQ_shared;
    /**
     * Preference key for the tab choice: 0 selects the first tab, 1 the second.
     */
    static String SD_KEY = "ptr8";
    /**
     * Set by DefaultFrm and reused by the tab cases in onClick.
     */
    private FragmentManager mFM = null;
    /**
     * This activity, handed to every fragment constructor.
     */
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findview, because findViewById searches it; called
        // earlier, it returns null and setOnClickListener throws.
        setContentView(R.layout.activity_child_backfile_kf);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        context = this;
        findview();
    }

    @SuppressLint("NewApi")
    private void findview() {
        Shared = getSharedPreferences("changetheme", 0);
        TheStatusBar = (RelativeLayout) findViewById(R.id.thestatusbar);
        // layoutsetbg maps the theme preferences to a drawable resource id.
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
        // IntentPr runs before DefaultFrm so the time views already hold the Intent values when
        // the first fragment is built with them.
        IntentPr();
        DefaultFrm();
    }

    // 所有传值的处理
    private void IntentPr() {
        Intent it = getIntent();
        String starttime = it.getStringExtra("starttime");
        String endtime = it.getStringExtra("endtime");
        String title = it.getStringExtra("title");
        // A missing extra makes getStringExtra return null.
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
        // Defaults to 0 when the key was never written, so the first visit shows the first tab.
        int LX = TJQ_shared.getInt(SD_KEY, 0);
        mFM = getFragmentManager();
        FragmentTransaction transaction = mFM.beginTransaction();
        // A stored value other than 0 or 1 changes no colours and commits nothing, so the
        // container keeps whatever it held; on first load that is nothing.
        if (LX == 0) {
            TJquety0.setTextColor(this.getResources().getColorStateList(
                    R.color.color_blue2663ff));
            TJquety1.setTextColor(this.getResources().getColorStateList(
                    R.color.color_gray777777));
            // A new fragment is built on every call and replace removes the previous one. It
            // receives the live StartTime and EndTime views, not copies of their text.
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
                Activity_kf_tdqk.this.finish();
                break;
            case R.id.query:
                // Re-reads the stored tab and swaps in a fresh fragment built with the current
                // time views. For example, after the start time is changed, query replaces the
                // fragment again with the updated views.
                DefaultFrm();
                break;
            case R.id.starttime:
                // No fragment is rebuilt here; the shown fragment changes only on query or a tab
                // click.
                HeadTime.ShowStartAialog(Activity_kf_tdqk.this, StartTime);
                break;
            case R.id.endtime:
                HeadTime.ShowEndAialog(Activity_kf_tdqk.this, EndTime);
                break;
            case R.id.quicktime:
                HeadTime.QuickTimeDialog(Activity_kf_tdqk.this, StartTime, EndTime);
                break;
            // 条件查询0
            case R.id.tiaojian1_query:
                TJquety0.setTextColor(this.getResources().getColorStateList(
                        R.color.color_blue2663ff));
                TJquety1.setTextColor(this.getResources().getColorStateList(
                        R.color.color_gray777777));
                // The choice is saved before the swap, so query and later visits to this screen
                // restore this tab; commit writes synchronously.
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
