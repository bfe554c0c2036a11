/*
 * Builds the settings page: it wires click listeners for each settings row, syncs a toggle with
 * the system auto-rotate setting, and shows and stores the default time range. create must run
 * first to store the activity and view in fields. Choosing a range writes its index to
 * SharedPreferences, which HomeQuery.DefaultTime reads at startup. The choice is also applied at
 * once to HomeQuery's start and end fields. The static context and DefaultTimeText let
 * DefaultTimeLoadTheme recolor the label from other code.
 */
package com.galsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.HeadTime;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.NiftyDialog.Effectstype;
import com.galsanix.Util.NiftyDialog.NiftyDialogBuilder;
import com.galsanix.Util.Util;
import com.galsanix.View.togglebutton.ToggleButton;
import com.galsanix.activity.Page2Child.SettingAbountActivity;
import com.galsanix.activity.Page2Child.SettingChangeBgActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;
import com.galsanix.activity.Page2Child.SettingUseActivity;

public class HomeSetting implements View.OnClickListener {
	private View Cview;
	private View btn_theme;
	private View btn_about;
	private View btn_zhuxiao;
	private View btn_use;
	private View btn_ChangeWindow;
	private View btn_locktime;
	private View btn_custombg;
	private static Activity context;
	private static TextView DefaultTimeText;
	private ToggleButton btn_rotating;

	/**
	 * HomeQuery reads the same preferences file name and key, so changing either one makes the
	 * saved choice unreadable there.
	 */
	public static String LOCKTIMESHARED = "LOCKDEFAULTTIME";
	public static String LOCKKRY = ("LOCKKEY");

	public void create(Activity context, View view) {
		this.Cview = view;
		this.context = context;
		findviews();
	}

	private void findviews() {
		btn_theme = Cview.findViewById(R.id.setting_change_theme);
		btn_about = Cview.findViewById(R.id.setting_about);
		btn_zhuxiao = Cview.findViewById(R.id.setting_zhuxiao);
		btn_custombg = Cview.findViewById(R.id.setting_custombg);
		btn_locktime = Cview.findViewById(R.id.setting_lock_time);
		btn_use = Cview.findViewById(R.id.setting_use);
		btn_ChangeWindow=Cview.findViewById(R.id.setting_change_window);
		btn_rotating=(ToggleButton) Cview.findViewById(R.id.rotating);

		btn_use.setOnClickListener(this);
		btn_locktime.setOnClickListener(this);
		btn_zhuxiao.setOnClickListener(this);
		btn_theme.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_custombg.setOnClickListener(this);
		btn_ChangeWindow.setOnClickListener(this);
		// The system value 0 means rotation off and 1 means on; any other value leaves the toggle
		// in its default state. The listener is attached only after this sync.
		int flag = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		if(flag==0){
		btn_rotating.toggleOff();
		}else if(flag==1){
		btn_rotating.toggleOn();
		}		
		btn_rotating.setOnToggleChanged(Togglelistener);
        DefaultTime();
	}

	
	private void DefaultTime() {
		DefaultTimeText = (TextView) Cview.findViewById(R.id.locktext);
		SharedPreferences shared=context.getSharedPreferences(LOCKTIMESHARED, Context.MODE_PRIVATE);
		// The saved index is used directly into HeadTime.mCountries, and it defaults to 0, the
		// first entry. An index beyond the array length would throw.
		DefaultTimeText.setText(HeadTime.mCountries[shared.getInt(LOCKKRY,0)]);
	}
	
	/**
	 * Static so other code can call it. It needs create to have run first, because both context
	 * and DefaultTimeText are null before that. Color.parseColor throws IllegalArgumentException
	 * if the stored theme string is not a valid color.
	 */
	public static void DefaultTimeLoadTheme() {
		SharedPreferences Tshared=context.getSharedPreferences("changetheme", Context.MODE_PRIVATE);
		DefaultTimeText.setTextColor(Color.parseColor(SettingThemeActivity.querybtnsetbg(Tshared, SettingThemeActivity.colorId)));
	}


	@Override
	public void onClick(View v) {
		// Util.isFastClick filters out rapid repeated taps, so a double tap does not open two
		// activities or two dialogs.
		if (!Util.isFastClick()) {
			switch (v.getId()) {
			case R.id.setting_about:
				context.startActivity(new Intent(context, SettingAbountActivity.class));
				break;
			case R.id.setting_use:
				context.startActivity(new Intent(context, SettingUseActivity.class));
				break;
			case R.id.setting_custombg:
				context.startActivity(new Intent(context, SettingChangeBgActivity.class));
				break;

			case R.id.setting_change_theme:
				context.startActivity(new Intent(context, SettingThemeActivity.class));
				break;
			case R.id.setting_change_window:
				// Tapping this row flips the same toggle instead of writing the rotation setting
				// directly.
				btn_rotating.toggle();
				break;
			case R.id.setting_lock_time:
				// The dialog writes into HomeQuery's static fields, which are null if
				// HomeQuery.create has not run.
				QuickListItemDialog(context, HomeQuery.StartTime, HomeQuery.EndTime);
				break;
			case R.id.setting_zhuxiao:
				showdialog_cancellation();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writing Settings.System needs the WRITE_SETTINGS permission. The explanatory dialog appears
	 * only when rotation is turned on.
	 */
	ToggleButton.OnToggleChanged Togglelistener = new ToggleButton.OnToggleChanged() {
		public void onToggle(boolean on) {
			if (on) {
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			    shoudialog_toast();
			} else {
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		}
	};
	private void shoudialog_toast() {
		final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context,R.style.dialog_untran);
		dialog.withTitle("提示");
		dialog.withMessage("开启自动旋转后\n可在查询子页面横屏查看").withMessageColor
				("#000000");
		// Outside touches are ignored, so only the button closes this dialog.
		dialog.isCancelableOnTouchOutside(false);
		dialog.withButtonDrawable(R.drawable.focus_dialog_btn);
		dialog.withButton1Text(context.getResources().getString(R.string.Public_yes));
		dialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.withDuration(400).withEffect(Effectstype.RotateLeft);
		dialog.show();
		// 获取焦点
		Button mButton1 = (Button) dialog.findViewById(R.id.button1);
		mButton1.requestFocus();
	}	

	/**
	 * Asks for confirmation. Yes opens LandingActivity and finishes the current activity; cancel
	 * only closes the dialog.
	 */
	private void showdialog_cancellation() {
		final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context,R.style.dialog_untran);
		dialog.withTitle("提示");
		dialog.withMessage("确定退出当前账号？").withMessageColor
				("#000000");
		dialog.withButtonDrawable(R.drawable.focus_dialog_btn);
		dialog.isCancelableOnTouchOutside(false);
		dialog.withButton1Text(context.getResources().getString(R.string.Public_yes)).withButton2Text
				(context.getResources().getString(R.string.Public_cancel));
		dialog.withButtonDrawable(R.drawable.focus_dialog_btn);
		dialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent it = new Intent(context, LandingActivity.class);
				context.startActivity(it);
				context.finish();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.withDuration(400).withEffect(Effectstype.RotateLeft);
		dialog.show();
	}

	/**
	 * Lists HeadTime.mCountries, and the tapped position which is the range index. The range is
	 * applied to HomeQuery's fields, shown in the label, saved and confirmed with a toast, so the
	 * page, the label and the stored default stay in agreement.
	 */
	private void QuickListItemDialog(final Context context, final TextView StartTime, final TextView EndTime) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getResources().getString(R.string.Public_select));
		dialog.setItems(HeadTime.mCountries, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HeadTime.DingXunTime(which, HomeQuery.StartTime, HomeQuery.EndTime);
				DefaultTimeText.setText(HeadTime.mCountries[which]);
				
	        	SharedPreferences shared=context.getSharedPreferences(LOCKTIMESHARED, Context.MODE_PRIVATE);
	        	SharedPreferences.Editor edit=shared.edit();
	        	edit.putInt(LOCKKRY, which);
	        	// commit writes synchronously before the toast, so a later DefaultTime call in
	        	// either class reads the new index.
	        	edit.commit();
	        	MyToast.show(context, "首页时间默认改为:"+HeadTime.mCountries[which], 1500);
			}
		});
        dialog.setNegativeButton(context.getResources().getString(R.string.Public_cancel),null);
		dialog.show();
	}

}
