/*
 * Lets the user pick one of three themes from a grid and saves the chosen index under "changeInt"
 * in the "changetheme" preferences. Its static lookup methods map that index to drawables or color
 * strings for other screens. A click shows a progress dialog, writes the index and broadcasts the
 * theme action to this package. The nested receiver then repaints this screen's two layouts from
 * the same preferences and signals the static handler, which closes the dialog one second later
 * and then shows a "完成" toast. The activity, receiver and handler share the static layouts,
 * dialog, preferences and activity reference, and onDestroy clears them.
 */
package com.galsanix.activity.Page2Child;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galsanix.Adapter.MyThemeGridviewAdapter;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.MyToast;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

/**
 * 该活动为主题切换，相应 Page2 ,主题切换通过对本地数据更改以设置背景主色调，需要通过广播通知各活动切换相应的主色调。
 */
public class SettingThemeActivity extends SwipeBackActivity implements
		OnClickListener, OnItemClickListener {

	/* 协议 */
	private static final String ACTION = "com.galsanix.theme";
	/**
	 * Message code the receiver sends once both layouts are repainted; the handler answers it with
	 * a delayed dismiss and then queues code 5 for the toast.
	 */
	private static final int CHANGEOK = 100;
	public static final String CHANGETHEME = "changetheme";
	/* 记录颜色 */
	public static final String[] colorId = { "#ff34b6e3", "#fff35a59",
			"#ff628A25" };
	/* Home 页进行切换的颜色 */
	public static final int[] HomeActivityBottomBtn = {
			R.drawable.mainmenu2on, R.drawable.mainmenu2on2,
			R.drawable.mainmenu2on3 };
	/* HomeAcitvity 中其它界面切换的图片背景 */
	public static final int[] HomeActivityBottomBtnOther = {
			R.drawable.mainmenu3on, R.drawable.mainmenu3on3,
			R.drawable.mainmenu3on4 };
	/* LandingActivity 中切换的颜色 */
	public static final int[] LandingActivityBtn = {
			R.drawable.landingbtna, R.drawable.landingbtna2,
			R.drawable.landingbtna3 };
	/* 对GridView 的标识 */
	private GridView gridview = null;
	/* 设置主题切换界面的主色调 */
	private static LinearLayout InThemeTopLayout;
	/**
	 * Static so the receiver, which has no activity instance, can reach it; the receiver treats
	 * null as meaning the screen is not open and does nothing.
	 */
	private static RelativeLayout InThemeFilayout;
	private Button returnbtn = null;
	/* GridView 适配器 */
	private MyThemeGridviewAdapter adapter = null;
	/* GridView 子视图显示信息 */
	private String[] data = { "商务蓝", "迎新春", "商务绿" };
	/* GridView 子视图显示图片 */
	private int[] imgId = { R.drawable.sl_page1, R.drawable.sl_page2,
			R.drawable.sl_page3 };
	/* 记录 sharedPreference */
	private static SharedPreferences shated;
	/* 活动对象获取 */
	static Activity context;
	/* ProgressDialog */
	static ProgressDialog prdialog;
	/* 主题切换完成后关闭进度条并提示 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGEOK:
				// The one-second delay keeps the dialog visible briefly; dismissing first and only
				// then queuing message 5 makes the toast appear after the dialog is gone.
				handler.postDelayed(new Runnable() {
					public void run() {
						prdialog.dismiss();
						Message mes = handler.obtainMessage();
						mes.what = 5;
						handler.sendMessage(mes);
					}
				}, 1 * 1000);
				break;
			case 5:
				MyToast.show(context, "完成", 1800);
				break;
			}
		};
	};

	/**
	 * 当活动启动时，执行。加载资源，设置监听事件，适配器等等。
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout_view3_theme);
		/* 设置滑动返回效果。 */
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		/* 初始化绑定资源 */
		init();
		/* 设置适配器 */
		setData();
	}

	/**
	 * 活动销毁时，释放静态引用。
	 */
	@Override
	protected void onDestroy() {
		// Only the instance that currently owns the static references clears them, so a newer
		// instance created before an older one is destroyed keeps its views, dialog and pending
		// messages.
		if (context == this) {
			// Dropping queued messages stops a delayed dismiss or toast from running after the
			// dialog and context have been set to null.
			handler.removeCallbacksAndMessages(null);
			if (prdialog != null) {
				prdialog.dismiss();
			}
			prdialog = null;
			InThemeFilayout = null;
			InThemeTopLayout = null;
			context = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化组件资源。
	 */
	private void init() {
		// Reads the same preferences file the click handler writes, so the screen opens in the
		// last saved theme.
		shated = getSharedPreferences(CHANGETHEME, Activity.MODE_PRIVATE);
		InThemeFilayout = (RelativeLayout) this
				.findViewById(R.id.theme_mainlayout_match);
		gridview = (GridView) this.findViewById(R.id.theme_gridview);
		/* 返回按钮 */
		returnbtn = (Button) this.findViewById(R.id.theme_returnbtn);
		/* 标题栏控制 */
		InThemeTopLayout = (LinearLayout) this
				.findViewById(R.id.theme_linear_top);
		// Applied once at startup; after that only the receiver repaints these two layouts.
		InThemeFilayout.setBackgroundResource(mainpagelayoutsetbg(shated));
		InThemeTopLayout.setBackgroundResource(layoutsetbg(shated));
		/* 设置监听 */
		gridview.setOnItemClickListener(this);
		returnbtn.setOnClickListener(this);
	}

	/**
	 * 绑定数据。
	 */
	private void setData() {
		/* 创建适配器 */
		adapter = new MyThemeGridviewAdapter(this, data, imgId);
		/* 绑定适配器 */
		gridview.setAdapter(adapter);
		/* 动画效果 */
		YoYo.with(Techniques.FadeIn).duration(1000).playOn(gridview);
	}

	/**
	 * 点击监听。
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_returnbtn:
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * 对标题栏颜色进行改变。
	 */
	public static int layoutsetbg(SharedPreferences shated) {
		/*** 切换布局的drawable */
		int backgroundId = R.drawable.title_bg1;
		// Stored index, 0 when nothing has been saved; for example 1 gives title_bg2, and any
		// value outside 0..2 keeps title_bg1.
		int changeInt = shated.getInt("changeInt", 0);
		switch (changeInt) {
		case 0:
			backgroundId = R.drawable.title_bg1;
			break;
		case 1:
			backgroundId = R.drawable.title_bg2;
			break;
		case 2:
			backgroundId = R.drawable.title_bg3;
			break;
		}
		return backgroundId;
	}

	/**
	 * 对主皮肤背景进行切换。（通用）
	 */
	public static int mainpagelayoutsetbg(SharedPreferences shated) {
		/*** 切换布局的drawable */
		int backgroundId = R.drawable.main_bg_stripe;
		// Index 0 gives the stripe drawable, indices 1 and 2 both give the grid drawable, and any
		// other value keeps the stripe.
		int changeInt = shated.getInt("changeInt", 0);
		switch (changeInt) {
		case 0:
			/* 条纹 */
			backgroundId = R.drawable.main_bg_stripe;
			break;
		case 1:
			/* 网格 */
			backgroundId = R.drawable.main_bg_grid;
			break;
		case 2:
			/* 网格 */
			backgroundId = R.drawable.main_bg_grid;
			break;
		}
		return backgroundId;
	}

	/**
	 * 根据不同的主题色，进行图片切换 。
	 */
	public static int querybtnsetbg(SharedPreferences shated,
			int[] HomeActivityBottomBtn) {
		// Returns the entry at the stored index, so with HomeActivityBottomBtn an index of 2
		// yields mainmenu2on3; an index outside the array falls back to entry 0 instead of
		// throwing.
		int changeInt = shated.getInt("changeInt", 0);
		for (int i = 0; i < HomeActivityBottomBtn.length; i++) {
			if (changeInt == i) {
				return HomeActivityBottomBtn[i];
			}
		}
		return HomeActivityBottomBtn[0];
	}

	/**
	 * 根据不同主题进行文字颜色切换 。
	 */
	public static String querybtnsetbg(SharedPreferences shated,
			String[] colorId) {
		// String overload for color strings with the same lookup and fallback; callers pass the
		// result to Color.parseColor.
		int changeInt = shated.getInt("changeInt", 0);
		for (int i = 0; i < colorId.length; i++) {
			if (changeInt == i) {
				return colorId[i];
			}
		}
		return colorId[0];
	}

	/**
	 * GridView 点击监听，对主题进行示例展示。
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog cannot be cancelled by the user; only the handler after the receiver fires,
		// or onDestroy, closes it.
		prdialog = Dialog.showProgressDialog(this, "更新主题..", false);
		Intent it = new Intent();
		/* 发送协议 */
		it.setAction(ACTION);
		// named for this package, so the receivers declared in the manifest get it on Android 8 and later
		it.setPackage(getPackageName());
		/* 这里是发送的id 到广播接收器中 */
		it.putExtra("bgint", position);
		// The grid position becomes the theme index directly, so the order of data and imgId must
		// match colorId and the drawable arrays.
		shated = getSharedPreferences(CHANGETHEME, Activity.MODE_PRIVATE);
		// commit writes synchronously before the broadcast goes out, so receivers that read the
		// preferences see the new index.
		shated.edit().putInt("changeInt", position).commit();
		sendBroadcast(it);
	}

	/**
	 * 主题切换广播接收器，切换后对相应界面进行展示并且显示进度条。
	 */
	public static class MyInThemeReceiver extends BroadcastReceiver {
		/**
		 * Reads the static preferences and layouts of the open settings screen, not the Context
		 * passed in.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			/* 协议 */
			if (intent != null && InThemeFilayout != null) {
				/* 切换 图片 */
				InThemeFilayout
						.setBackgroundResource(mainpagelayoutsetbg(shated));
				/* 切换颜色 */
				InThemeTopLayout.setBackgroundResource(layoutsetbg(shated));
				/* 完成主题切换 */
				handler.sendEmptyMessage(CHANGEOK);
			}
		}
	}
}
