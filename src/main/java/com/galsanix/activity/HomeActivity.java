/*
 * Main screen: builds a two-page pager with a bottom menu, applies the theme and an optional
 * custom background from preferences, and wires the exit button, the menu items and the back key.
 * Theme changes arrive through MyHomeReceiver, which posts to a static handler that re-themes the
 * views held in static fields, so those updates need an activity to have been created first.
 * Destroying the activity closes the socket and stops the network service.
 */
package com.galsanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsanix.Adapter.MyPagerAdapter;
import com.galsanix.NetConnectionUtil.MyNetIntentServer;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.PagerUtil.MyMenuItemOnClickListener;
import com.galsanix.PagerUtil.MyViewPagelistener;
import com.galsanix.R;
import com.galsanix.Util.BitmapAplha;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.NiftyDialog.Effectstype;
import com.galsanix.Util.NiftyDialog.NiftyDialogBuilder;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class HomeActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {
	public static ViewPager MainViewpage;
	public static TextView MTtext;
	public static SharedPreferences BTShared;
	public static String BITMAPSAVE = "SaveBitmap";
	/**
	 * Passed with the decoded custom background to BitmapAplha.getTransparentBitmap; this class
	 * uses it nowhere else.
	 */
	public static int MainVPBG = 90;

	private ImageView Logo;
	private LinearLayout Lbtn1;
	private LinearLayout Lbtn3;
	private LinearLayout Lbtn0;
	private Button exit;
	private View View1;
	private View View3;
	private static RelativeLayout linear_top;
	private static ImageView bottomiv1;
	private static ImageView bottomiv2;
	private static ImageView bottomiv3;
	private static TextView bottomtv1;
	private static TextView bottomtv2;
	private static TextView bottomtv3;
	/**
	 * Set in onCreate and read by the static handler and the quick-time menu click; each new
	 * instance likewise reassigns the static views below.
	 */
	private static Activity context;
	private static SharedPreferences shared;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * LoadTheme must run before Findviews, because it assigns MainViewpage and shared, which
	 * Findviews uses for the pager adapter and the page listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		this.context = this;
		LoadTheme();
		Findviews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("InflateParams")
	private void Findviews() {
		View1 = getLayoutInflater().inflate(
				R.layout.activity_home_layout_view1, null);
		View3 = getLayoutInflater().inflate(
				R.layout.activity_home_layout_view3, null);
		// List order fixes the page indices: View1 is page 0 and View3 is page 1, matching the
		// indices passed to the two menu item listeners below.
		ListViews.add(View1);
		ListViews.add(View3);
		Logo = (ImageView) findViewById(R.id.home_logo);
		Lbtn1 = (LinearLayout) findViewById(R.id.menu_item1);
		Lbtn3 = (LinearLayout) findViewById(R.id.menu_item3);
		Lbtn0 = (LinearLayout) findViewById(R.id.menu_item0);
		MTtext = (TextView) findViewById(R.id.top_title);
		exit = (Button) findViewById(R.id.exit_btn);
		SharedPreferences sp = getSharedPreferences(
				SplashScreen.DriveTable, MODE_PRIVATE);
		// The flag defaults to true when it was never stored, so the quick-time menu item is shown
		// unless the flag was saved as false.
		if (sp.getBoolean(SplashScreen.DriveTV, true)) {
			Lbtn1.setWeightSum(1);
			Lbtn3.setWeightSum(1);
			Lbtn0.setWeightSum(1);
			Lbtn0.setVisibility(View.VISIBLE);
		} else {
			Lbtn0.setVisibility(View.GONE);
		}

		MainViewpage.setAdapter(new MyPagerAdapter(ListViews));
		MainViewpage.setOnPageChangeListener(new MyViewPagelistener(this,
				MTtext, exit, shared));
		MainViewpage.setCurrentItem(0);

		Lbtn1.setOnClickListener(new MyMenuItemOnClickListener(MainViewpage, 0));
		Lbtn3.setOnClickListener(new MyMenuItemOnClickListener(MainViewpage, 1));
		Lbtn0.setOnClickListener(this);
		Logo.setOnLongClickListener(this);
		exit.setOnLongClickListener(this);
		exit.setOnClickListener(this);

		new HomeQuery().create(this, View1);
		new HomeSetting().create(this, View3);
		System.gc();
	}

	private void LoadTheme() {
		shared = getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		BTShared = getSharedPreferences(BITMAPSAVE, Context.MODE_PRIVATE);
		MainViewpage = (ViewPager) findViewById(R.id.mainPager);
		linear_top = (RelativeLayout) findViewById(R.id.linear_top);
		bottomiv1 = (ImageView) findViewById(R.id.mainmenu_img1);
		bottomiv2 = (ImageView) findViewById(R.id.mainmenu_img3);
		bottomiv3 = (ImageView) findViewById(R.id.mainmenu_img4);
		bottomtv1 = (TextView) findViewById(R.id.mainmenu_text1);
		bottomtv2 = (TextView) findViewById(R.id.mainmenu_text3);
		bottomtv3 = (TextView) findViewById(R.id.mainmenu_text4);
		// A custom background is kept as a Base64 string under the key "BT"; an empty or missing
		// value falls back to the theme's pager background resource.
		String imageBase64 = BTShared.getString("BT", "");
		if (imageBase64.equals("")) {
			MainViewpage.setBackgroundResource(SettingThemeActivity
					.mainpagelayoutsetbg(shared));
		} else {
			// Decodes the string to image bytes and the byte stream to a bitmap, then the
			// transparency helper adjusts the bitmap before it becomes the pager background.
			byte[] base64Bytes = Base64.decodeBase64(imageBase64.getBytes());
			ByteArrayInputStream byin = new ByteArrayInputStream(base64Bytes);
			Bitmap bit = BitmapAplha.getTransparentBitmap(
					BitmapFactory.decodeStream(byin), MainVPBG);
			MainViewpage.setBackgroundDrawable(new BitmapDrawable(bit));
			System.gc();
		}
		linear_top.setBackgroundResource(SettingThemeActivity.layoutsetbg(shared));
		bottomiv1.setBackgroundResource(SettingThemeActivity.querybtnsetbg(shared,
				SettingThemeActivity.HomeActivityBottomBtn));
		bottomtv1.setTextColor(Color.parseColor(SettingThemeActivity.querybtnsetbg(shared,
				SettingThemeActivity.colorId)));
	}

	private void keeplight() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		mWakeLock.acquire();
	}

	/**
	 * This instance field is initialised before onCreate runs, so Findviews can add to it; it is
	 * passed to MyPagerAdapter as the page list.
	 */
	private ArrayList<View> ListViews = new ArrayList<View>();

	/**
	 * Any non-null broadcast posts an Update_theme message. The handler then touches context and
	 * the static views, so it relies on onCreate having run.
	 */
	public static class MyHomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent != null) {
				Message mes = handler.obtainMessage();
				mes.what = Update_theme;
				handler.sendMessage(mes);
			}
		}
	}

	private static final int Update_theme = 11;
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Update_theme:
				shared = context.getSharedPreferences("changetheme",
						Context.MODE_PRIVATE);
				linear_top.setBackgroundResource(SettingThemeActivity.layoutsetbg(shared));
				BTShared = context.getSharedPreferences(BITMAPSAVE,
						Context.MODE_PRIVATE);
				// Only resets the pager background when no custom bitmap is saved, leaving a
				// custom background in place; unlike LoadTheme, it does not redraw a saved bitmap.
				if (BTShared.getString("BT", "").equals("")) {
					MainViewpage
							.setBackgroundResource(SettingThemeActivity
									.mainpagelayoutsetbg(shared));
				}
				MainViewpage.setCurrentItem(0);
				bottomiv1.setBackgroundResource(SettingThemeActivity
						.querybtnsetbg(shared,
								SettingThemeActivity.HomeActivityBottomBtn));
				bottomtv1.setTextColor(Color
						.parseColor(SettingThemeActivity
								.querybtnsetbg(shared,
										SettingThemeActivity.colorId)));
				HomeQuery.UpdataTheme();
				HomeSetting.DefaultTimeLoadTheme();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// The exit button asks for confirmation in a dialog that can't be dismissed by touching
		// outside it, and only the first button finishes the activity.
		switch (v.getId()) {
		case R.id.exit_btn:
			final NiftyDialogBuilder dialog = new NiftyDialogBuilder(
					HomeActivity.this, R.style.dialog_untran);
			dialog.withTitle(getString(R.string.Public_prompt));
			dialog.withMessage(getString(R.string.exit_text));
			dialog.withMessageColor("#000000");
			dialog.withButtonDrawable(R.drawable.focus_dialog_btn);
			dialog.isCancelableOnTouchOutside(false);
			dialog.withButton1Text(getString(R.string.Public_yes));
			dialog.withButton2Text(getString(R.string.Public_cancel));
			dialog.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					finish();
				}

			}).setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.withDuration(400).withEffect(Effectstype.Fall);
			dialog.show();
			break;
		case R.id.menu_item0:
			HeadTime.QuickTimeDialog(context, HomeQuery.StartTime,
					HomeQuery.EndTime);
			break;
		}

	}

	@Override
	@SuppressLint("RtlHardcoded")
	public boolean onLongClick(View v) {
		Toast toast;
		switch (v.getId()) {
		case R.id.home_logo:
			toast = Toast.makeText(context, R.string.app_title,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, Logo.getTop() + 40);
			toast.show();
			break;
		case R.id.exit_btn:
			toast = Toast
					.makeText(context, R.string.Public_exit, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, exit.getRight(),
					exit.getTop() + 40);
			toast.show();
			return true;
		}
		return false;
	}

	/**
	 * On page 0, back exits only if pressed twice within 2000 ms. A first press at time t shows a
	 * hint and sets touchTime to t; a press at t+1500 then exits, while one at t+2500 shows the
	 * hint again. Because touchTime starts at 0, the first press always shows the hint.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {
		// From any other page, the back key first returns to page 0.
		if (MainViewpage.getCurrentItem() != 0) {
			MainViewpage.setCurrentItem(0);
		} else {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				MyToast.show(HomeActivity.this, R.string.isexit_text, 1800);
				touchTime = currentTime;
			} else {
				super.onBackPressed();
			}
		}
	}

	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only keeplight creates the wake lock, so it is null unless that method ran.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		// Closes the shared socket and stops the network service when the main screen goes away.
		MySocket.CloseSocket();
		stopService(new Intent(HomeActivity.this, MyNetIntentServer.class));
		this.finish();
	}

}
