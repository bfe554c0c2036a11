/*
 * Shows the usage and contact screen in the theme whose index SettingThemeActivity stores. That
 * class's static lookups supply the title and background drawables, a color string for the two
 * contact labels and the divider, and an image chosen from this class's own array. onCreate must
 * bind the views before loadtheme uses them, and loadtheme also starts a staggered entry animation
 * on three layouts. Tapping either contact label opens a chat link built from the number in its
 * paired text view when a particular messaging app is installed, and otherwise shows a toast.
 */
package com.galsanix.activity.Page2Child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.MyToast;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

/**
 * 该活动 相应 Page2 ，对使用手册和联系我们展示。
 */
public class SettingUseActivity extends SwipeBackActivity implements
		OnClickListener {

	/* 对主色调变换 */
	private static LinearLayout layout_top;
	/* 对背景色调变换 */
	private static LinearLayout layout_center;
	/* 返回按钮命名 */
	private static Button returnbtn;
	private static int ANIMOK = 5;
	/* 关于我们显示 */
	private TextView call1;
	private TextView call2;
	private Activity context;
	/**
	 * Each of the three animated layouts runs for 700 ms.
	 */
	final long ANIMATION_DURATION = 700;
	final long ANIMATION_OFFSET = 500;
	/** ANIMATION 资源 */
	private int[] mAnimationViewIds = new int[] { R.id.layout_1, R.id.layout_2,
			R.id.layout_3 };
	/** 对切换皮肤颜色绑定 */
	private View divider1;
	/** QQview展示 */
	private ImageView imageqq;
	/** QQ图片切换资源 */
	private int[] QQdrawable = { R.drawable.abount_qq_t1,
			R.drawable.abount_qq_t2, R.drawable.abount_qq_t3 };

	@Override
	/**
	 * 主界面启动时，执行。主要负责界面数据加载，资源绑定。
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout_view3_use);
		/* 设置滑动返回效果。 */
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		System.gc();
		context = this;
		/* 绑定资源 */
		findviews();
		/* 主题色调数据加载 */
		loadtheme();
	}

	/**
	 * 绑定资源，并且设置监听事件。
	 */
	private void findviews() {
		layout_top = (LinearLayout) this
				.findViewById(R.id.setting_abount_linear_top);
		layout_center = (LinearLayout) this
				.findViewById(R.id.setting_about_mainbg);
		returnbtn = (Button) this.findViewById(R.id.abount_returnbtn);
		call1 = (TextView) this.findViewById(R.id.call1);
		call2 = (TextView) this.findViewById(R.id.call2);
		divider1 = (View) this.findViewById(R.id.divider1);
		imageqq = (ImageView) this.findViewById(R.id.imageqq);
		call2.setOnClickListener(this);
		call1.setOnClickListener(this);
		returnbtn.setOnClickListener(this);
	}

	/**
	 * 加载主题颜色，更改顶部颜色，背景颜色，按钮颜色等等。
	 */
	private void loadtheme() {
		SharedPreferences shated = getSharedPreferences(
				SettingThemeActivity.CHANGETHEME, Activity.MODE_PRIVATE);
		layout_top.setBackgroundResource(SettingThemeActivity
				.layoutsetbg(shated));
		layout_center.setBackgroundResource(SettingThemeActivity
				.mainpagelayoutsetbg(shated));
		// colorId is indexed by the stored theme index; an out-of-range index falls back to the
		// first color.
		call1.setTextColor(Color.parseColor(SettingThemeActivity
				.querybtnsetbg(shated, SettingThemeActivity.colorId)));
		call2.setTextColor(Color.parseColor(SettingThemeActivity
				.querybtnsetbg(shated, SettingThemeActivity.colorId)));
		divider1.setBackgroundColor(Color.parseColor(SettingThemeActivity
				.querybtnsetbg(shated, SettingThemeActivity.colorId)));
		// The int[] overload picks from QQdrawable by the same index, so this array must keep the
		// theme order.
		imageqq.setImageResource(SettingThemeActivity.querybtnsetbg(shated,
				QQdrawable));
		for (int i = 0; i < mAnimationViewIds.length; i++) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.setting_abount_items);
			animation.setDuration(ANIMATION_DURATION);
			// The i-th layout waits 500*i ms, so the layouts start at 0, 500 and 1000 ms and the
			// last finishes at 1700 ms.
			animation.setStartOffset(ANIMATION_OFFSET * i);
			findViewById(mAnimationViewIds[i]).startAnimation(animation);
		}
		System.gc();
	}

	/**
	 * 监听事件。
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call1:
			// The link is opened only when the package is found; otherwise startActivity could
			// find no activity for the scheme and throw.
			if (checkApkExist(context, "com.tencent.mobileqq")) {
				String qq = ((TextView) this.findViewById(R.id.call1_qq))
						.getText().toString();
				// The number is read from the view's current text at click time, so changing the
				// layout text changes the chat target with no code change.
				String url11 = "mqqwpa://im/chat?chat_type=wpa"
						+ "&uin=" + qq + "&version=1";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url11)));
			} else {
				MyToast.show(context, "手机没有安装手机QQ，请到官网下载", 1800);
			}
			break;
		case R.id.call2:
			if (checkApkExist(context, "com.tencent.mobileqq")) {
				String qq = ((TextView) this.findViewById(R.id.call2_qq))
						.getText().toString();
				String url11 = "mqqwpa://im/chat?chat_type=wpa"
						+ "&uin=" + qq + "&version=1";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url11)));
			} else {
				MyToast.show(context, "手机没有安装手机QQ，请到官网下载", 1800);
			}
			break;
		case R.id.abount_returnbtn:
			finish();
			break;
		}
	}

	/* 检测应用是否已安装 */
	public static boolean checkApkExist(Context context, String packageName) {
		// Null or empty names return false before the package manager is queried.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Succeeds only when the package manager knows the name; the flag also counts packages
			// that were uninstalled but kept their data.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is reported as false instead of letting the exception propagate.
			return false;
		}
	}
}
