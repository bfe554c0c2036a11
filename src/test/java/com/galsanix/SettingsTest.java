/*
 * Drives the home screen's settings page through Robolectric. Each test signs in, taps a settings
 * row or menu item, and checks what changed: saved preferences, view backgrounds, the system
 * rotation setting, dialogs and the intents the page starts. Rows that open a screen go through
 * open, which takes the recorded intent and builds that activity from it, so the new screen gets
 * the same extras the page sent. Taps on the page are spaced at least 600 ms apart, both before
 * each test and in tapRow, because a tap inside the page's 500 ms guard is ignored.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.HomeQuery;
import com.galsanix.activity.HomeSetting;
import com.galsanix.activity.LandingActivity;
import com.galsanix.activity.Page2Child.SettingAbountActivity;
import com.galsanix.activity.Page2Child.SettingChangeBgActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;
import com.galsanix.activity.Page2Child.SettingUseActivity;
import com.galsanix.Util.HeadTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The settings page of the home screen and the screens it opens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StubTestBase {

	/**
	 * Runs before every test, so the first tap of a test cannot fall inside the guard left by the
	 * previous test's last tap.
	 */
	@Before
	public void pauseAfterLastTap() throws InterruptedException {
		// the settings page ignores a tap within 500 ms of the last one
		Thread.sleep(600);
	}

	/** Taps a row of the settings page and starts the screen it asks for. */
	private static <T extends Activity> T open(HomeActivity home, int row, Class<T> cls) {
		// Robolectric only records the intent a tap starts, so the test must build the next screen
		// itself.
		click(home.findViewById(row));
		// getNextStartedActivity removes the intent it returns, so a later call sees the one
		// started after it.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible with the page's own
		// intent, giving a laid-out screen whose views can be read at once.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Taps a settings row after the page's double-tap guard (500 ms) has passed. */
	private static void tapRow(HomeActivity home, int row) throws InterruptedException {
		Thread.sleep(600);
		click(home.findViewById(row));
	}

	/**
	 * Robolectric gives the resource id the drawable was inflated from, or -1 when it was not made
	 * from a resource. The background tests use -1 to tell a picked picture from a preset.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void themeIsSavedAndRecoloursThemeAndHomeScreens() {
		HomeActivity home = signIn("cy", "123");
		SettingThemeActivity theme = open(home, R.id.setting_change_theme, SettingThemeActivity.class);
		GridView grid = theme.findViewById(R.id.theme_gridview);
		ShadowToast.reset();
		// Picks the second theme, position 1. The asserts below expect 1 saved under changeInt and
		// the second set of drawables.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The saved value and backgrounds are read only after this toast appears, so the choice
		// has finished before they are checked.
		waitFor(() -> "完成".equals(toastText()));
		assertEquals(1, theme.getSharedPreferences("changetheme", 0).getInt("changeInt", 0));
		assertEquals(R.drawable.title_bg2, background(theme.findViewById(R.id.theme_linear_top)));
		// The home screen was built before the choice and is recoloured as well, not only screens
		// opened afterwards.
		assertEquals(R.drawable.title_bg2, background(home.findViewById(R.id.linear_top)));
		assertEquals(R.drawable.main_bg_grid, background(home.findViewById(R.id.mainPager)));
		assertEquals(R.drawable.mainmenu2on2, background(home.findViewById(R.id.mainmenu_img1)));

		// A landing screen built after the choice reads the saved theme when it starts.
		LandingActivity landing = launch(LandingActivity.class);
		assertEquals(R.drawable.landingbtna2, background(landing.findViewById(R.id.landing_go_btn)));
		assertEquals(R.drawable.title_bg2, background(landing.findViewById(R.id.landing_top)));
	}

	@Test
	public void customBackgroundIsToggledChosenKeptAndRestored() {
		HomeActivity home = signIn("cy", "123");
		SettingChangeBgActivity bg = open(home, R.id.setting_custombg, SettingChangeBgActivity.class);
		GridView presets = bg.findViewById(R.id.MyChangeBgGridview);
		// The preset grid starts hidden while the custom background is off.
		assertNotEquals(View.VISIBLE, presets.getVisibility());
		click(bg.findViewById(R.id.tooggle_layout));
		assertEquals(View.VISIBLE, presets.getVisibility());
		// Turning the toggle on shows the grid and saves change = true in saveinbg.
		assertTrue(bg.getSharedPreferences("saveinbg", 0).getBoolean("change", false));

		ShadowToast.reset();
		// Choosing preset 2 stores a non-empty BT value and gives the home pager a background not
		// made from a resource, hence -1.
		presets.performItemClick(presets.getAdapter().getView(2, null, presets), 2, 2);
		waitFor(() -> "返回查看壁纸".equals(toastText()));
		assertFalse(HomeActivity.BTShared.getString("BT", "").isEmpty());
		assertEquals(-1, background(home.findViewById(R.id.mainPager)));

		click(bg.findViewById(R.id.layout_restore_defeltbg));
		// The default "x" proves BT was written as an empty string rather than removed.
		assertEquals("", HomeActivity.BTShared.getString("BT", "x"));
		assertEquals(R.drawable.main_bg_stripe, background(home.findViewById(R.id.mainPager)));

		// A new instance reads saveinbg when it starts, and change is still true, so the grid
		// starts visible.
		SettingChangeBgActivity again = Robolectric.buildActivity(SettingChangeBgActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.MyChangeBgGridview).getVisibility());
		click(again.findViewById(R.id.tooggle_layout));
		// Hiding the grid is waited for instead of checked at once.
		waitFor(() -> again.findViewById(R.id.MyChangeBgGridview).getVisibility() != View.VISIBLE);
		// The default of true proves false was written, not that the key is missing.
		assertFalse(again.getSharedPreferences("saveinbg", 0).getBoolean("change", true));
	}

	@Test
	public void pickedPictureIsCroppedAndBecomesTheBackground() throws Exception {
		HomeActivity home = signIn("cy", "123");
		SettingChangeBgActivity bg = open(home, R.id.setting_custombg, SettingChangeBgActivity.class);
		// Opens the picture chooser for a result, and the test then answers for the chooser.
		click(bg.findViewById(R.id.layout_openchangebg));
		Intent pick = shadowOf(bg).getNextStartedActivityForResult().intent;
		// Writes a 300 by 300 PNG to the cache dir and returns its file URI as the chooser's
		// result.
		java.io.File picture = new java.io.File(bg.getCacheDir(), "picked.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		// The picture result makes the screen start the crop activity, again for a result.
		Intent crop = shadowOf(bg).getNextStartedActivityForResult().intent;
		// The crop activity runs with that intent, and its result code and intent are passed back
		// to the background screen.
		org.robolectric.android.controller.ActivityController<com.galsanix.Util.crop.CropImageActivity> cropper =
				Robolectric.buildActivity(com.galsanix.Util.crop.CropImageActivity.class, crop).setup();
		ShadowToast.reset();
		shadowOf(bg).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
		waitFor(() -> "返回查看壁纸".equals(toastText()));
		android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeFile(
				com.galsanix.Util.crop.Crop.getOutput(shadowOf(cropper.get()).getResultIntent()).getPath());
		assertEquals(200, cropped.getWidth()); // the largest 2:3 part of the square
		// The height stays at the full 300, and the width is 300 × 2 ÷ 3 = 200.
		assertEquals(300, cropped.getHeight());
		assertFalse(HomeActivity.BTShared.getString("BT", "").isEmpty());
		assertEquals(-1, background(home.findViewById(R.id.mainPager)));
	}

	@Test
	public void defaultRangeFillsHomeShowsOnSettingsAndIsUsedNextTime() {
		HomeActivity home = signIn("cy", "123");
		click(home.findViewById(R.id.setting_lock_time));
		// Item 6 of the lock-time list moves the start to 2000-1-1 and shows
		// HeadTime.mCountries[6] as the label.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 6, 6);
		assertEquals(HeadTime.mCountries[6], text(home, R.id.locktext));
		// HomeQuery.StartTime is a static view, read here from the class rather than from the
		// screen.
		assertTrue(HomeQuery.StartTime.getText().toString().startsWith("2000-1-1"));

		// A second sign-in builds a new home screen, which must start from the saved range and
		// label.
		HomeActivity next = signIn("cy", "123");
		assertTrue(text(next, R.id.starttime).startsWith("2000-1-1"));
		assertEquals(HeadTime.mCountries[6], text(next, R.id.locktext));
	}

	@Test
	public void rotationToggleSwitchesTheSystemSettingBothWays() throws Exception {
		HomeActivity home = signIn("cy", "123");
		// The first tap turns ACCELEROMETER_ROTATION on and shows a notice dialog.
		click(home.findViewById(R.id.setting_change_window));
		assertEquals(1, Settings.System.getInt(home.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("开启自动旋转后\n可在查询子页面横屏查看", ((TextView) notice.findViewById(R.id.message)).getText().toString());
		// The notice is closed with its first button before the next tap.
		click(notice.findViewById(R.id.button1));
		tapRow(home, R.id.setting_change_window);
		assertEquals(0, Settings.System.getInt(home.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1));

		// Setting rotation on outside the app checks that a fresh home screen reads the current
		// system value: its first tap must turn rotation off.
		Settings.System.putInt(home.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		HomeActivity next = signIn("cy", "123");
		tapRow(next, R.id.setting_change_window);
		assertEquals(0, Settings.System.getInt(home.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1));
	}

	@Test
	public void tabbedReportScreensKeepTheirChoiceAndRowsThroughATurn() throws Exception {
		// Each row is a user name followed by the string ids of the tile labels whose screens have
		// more than one choice. The user decides which grid the home screen shows.
		Object[][] screens = { { "kf", R.string.query_kf4, R.string.query_kf5, R.string.query_kf9, R.string.query_kf10,
				R.string.query_kf14 }, { "ktv", R.string.query_ktv8, R.string.query_ktv9, R.string.query_ktv10 },
				{ "tyg", R.string.query_tyg7, R.string.query_tyg8, R.string.query_tyg9 }, { "mrjs", R.string.query_hymrjs15 } };
		for (Object[] user : screens) {
			HomeActivity home = signIn((String) user[0], "123");
			if (user[0].equals("kf")) { // all time, so each choice has rows
				click(home.findViewById(R.id.setting_lock_time));
				ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 6, 6);
			}
			for (int i = 1; i < user.length; i++) {
				// Each screen starts in portrait, so the later switch to landscape is a real
				// change.
				RuntimeEnvironment.setQualifiers("port");
				Intent it = tapTile(home, home.getString((Integer) user[i]));
				ActivityController<Activity> screen = Robolectric.buildActivity(
						Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it);
				Activity a = KfReportsPart1Test.loaded(() -> screen.setup().get());
				KfReportsPart1Test.loaded(() -> {
					// Screens with a second condition button use it. The others open a list from
					// the first button and pick its second entry.
					View second = a.findViewById(R.id.tiaojian2_query);
					click(second != null ? second : a.findViewById(R.id.tiaojian1_query));
					if (second == null) {
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
					}
				});
				// The fragment now in replace_fra belongs to the choice just made. Its rows are
				// kept as text so they can be compared after the turn.
				Fragment chosen = a.getFragmentManager().findFragmentById(R.id.replace_fra);
				String rows = rows(chosen.getView());
				// The screen's class name is the failure message, so a failure names the screen
				// whose list came back empty.
				assertFalse(it.getComponent().getClassName(), rows.equals("[]"));

				RuntimeEnvironment.setQualifiers("land");
				// configurationChange either recreates the activity or delivers the change to it.
				// Getting the same instance and fragment back shows the screen handled the turn
				// itself.
				screen.configurationChange();
				assertEquals(Configuration.ORIENTATION_LANDSCAPE, a.getResources().getConfiguration().orientation);
				assertTrue(screen.get() == a && !a.isFinishing());
				assertTrue(a.getFragmentManager().findFragmentById(R.id.replace_fra) == chosen);
				assertEquals(rows, rows(chosen.getView()));
			}
		}
	}

	/** The rows of the first list under this view. */
	private static String rows(View v) {
		// Depth-first: a ListView answers with its adapter items, in order, formatted as a List.
		// Any other ViewGroup tries its children in order, and a leaf or a subtree without a list
		// gives null.
		if (v instanceof ListView) {
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
				rows.add(((ListView) v).getAdapter().getItem(i));
			}
			// An empty adapter gives "[]", which the caller treats as no rows.
			return rows.toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String rows = rows(((ViewGroup) v).getChildAt(i));
			if (rows != null) {
				return rows;
			}
		}
		return null;
	}

	@Test
	public void signOutAsksAndReturnsToSignIn() throws Exception {
		HomeActivity home = signIn("cy", "123");
		click(home.findViewById(R.id.setting_zhuxiao));
		// button2 declines the sign-out question, so home must stay open.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
		assertFalse(home.isFinishing());
		// Without the wait past the guard, this second tap would be ignored.
		tapRow(home, R.id.setting_zhuxiao);
		// button1 confirms the sign-out, which finishes home and starts the landing screen.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(home.isFinishing());
		assertEquals(LandingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionAndDialsEachNumber() throws Exception {
		HomeActivity home = signIn("cy", "123");
		SettingAbountActivity about = open(home, R.id.setting_about, SettingAbountActivity.class);
		PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
		// The version label is "V" followed by the package's versionName.
		assertEquals("V" + info.versionName, text(about, R.id.app_version));
		// Each pair is a clickable row and the string holding the number that row should dial.
		int[][] calls = { { R.id.call1, R.string.setting_abount_technology_phone },
				{ R.id.call2, R.string.setting_abount_consulting_phone }, { R.id.call3, R.string.setting_abount_consulting_phone2 } };
		for (int[] call : calls) {
			ShadowToast.reset();
			click(about.findViewById(call[0]));
			Intent dial = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + about.getString(call[1]), dial.getDataString());
			// Each tap also shows the working-hours string as a toast. The reset before each tap
			// makes this toast belong to that tap.
			assertEquals(about.getString(R.string.setting_abount_worktime), toastText());
		}
	}

	@Test
	public void usageOpensChatOnlyWhenTheChatAppIsThere() {
		HomeActivity home = signIn("cy", "123");
		SettingUseActivity use = open(home, R.id.setting_use, SettingUseActivity.class);
		click(use.findViewById(R.id.call1));
		// With no chat app installed, the first row starts nothing and only shows the toast.
		assertEquals(null, shadowOf(use).getNextStartedActivity());
		assertEquals("手机没有安装手机QQ，请到官网下载", toastText());

		// Registers a package under the chat app's name in Robolectric's package manager, so the
		// second row finds it.
		PackageInfo chat = new PackageInfo();
		chat.packageName = "com.tencent.mobileqq";
		chat.applicationInfo = new android.content.pm.ApplicationInfo();
		chat.applicationInfo.packageName = chat.packageName;
		shadowOf(use.getPackageManager()).installPackage(chat);
		click(use.findViewById(R.id.call2));
		Intent open = shadowOf(use).getNextStartedActivity();
		// The started intent's data carries uin= followed by the number shown in call2_qq, then
		// another parameter.
		assertTrue(open.getDataString().contains("uin=" + text(use, R.id.call2_qq) + "&"));
	}

	@Test
	public void quickTimeMenuOpensTheRangeList() {
		HomeActivity home = signIn("cy", "123");
		click(home.findViewById(R.id.menu_item0));
		// Item 1 of the quick range list sets the start to yesterday at midnight.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		java.util.Calendar y = java.util.Calendar.getInstance();
		y.add(java.util.Calendar.DAY_OF_YEAR, -1);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(y.getTime()) + "\n00:00:00",
				text(home, R.id.starttime));

		// 本周 runs from Monday to Sunday, also where the locale's weeks start on Monday
		java.util.Locale before = java.util.Locale.getDefault();
		// UK weeks start on Monday, which is the case the check covers.
		java.util.Locale.setDefault(java.util.Locale.UK);
		try {
			click(home.findViewById(R.id.menu_item0));
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		} finally {
			// The default locale is put back even if the tap throws, so later tests keep their
			// usual formatting.
			java.util.Locale.setDefault(before);
		}
		// with(MONDAY) gives this ISO week's Monday, going back two days from a Wednesday, for
		// example. LocalDate prints as yyyy-MM-dd, which matches the screen's format, and the end
		// is six days on, the Sunday.
		java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
		assertEquals(monday + "\n00:00:00", text(home, R.id.starttime));
		assertEquals(monday.plusDays(6) + "\n23:59:59", text(home, R.id.endtime));
	}
}
