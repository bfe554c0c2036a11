/*
 * Drives the landing screen and the home screen it leads to through Robolectric. The tests cover
 * right and wrong sign-ins, the remembered account, the guest link, the server address screen,
 * each business type's tile grid, the time range and the bottom menu. The refusal test changes the
 * value saved under NetSetting.SaveMo to make the network step fail in two ways. Tests that tap a
 * tile check the intent it starts instead of building that screen.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.LandingActivity;
import com.galsanix.activity.NetSetting;
import com.galsanix.activity.Page1Child.Cy.Activity_klltj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Sign-in, server address, guest sign-in and the home frame, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StubTestBase {

	/**
	 * Fills both fields on a fresh landing screen and taps sign in. The toast queue is cleared
	 * first, so a later toastText call reports only this attempt.
	 */
	private static LandingActivity typeAndSignIn(String user, String pwd) {
		LandingActivity landing = launch(LandingActivity.class);
		((EditText) landing.findViewById(R.id.edit_username)).setText(user);
		((EditText) landing.findViewById(R.id.edit_password)).setText(pwd);
		ShadowToast.reset();
		click(landing.findViewById(R.id.landing_go_btn));
		return landing;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void rightPasswordReachesHomeWithTheStoresGrid() {
		HomeActivity home = signIn("cy", "123");
		assertEquals("中顶餐饮查询", text(home, R.id.top_title));
		Intent screen = tapTile(home, home.getString(R.string.query_cy2));
		assertEquals(Activity_klltj.class.getName(), screen.getComponent().getClassName());
	}

	@Test
	public void refusedSignInsSayWhy() throws Exception {
		// A wrong password and an expired account each get their own reason as a toast, which is
		// waited for because the answer arrives later.
		typeAndSignIn("cy", "wrong");
		waitForToast();
		assertEquals(string(R.string.land_error), toastText());

		typeAndSignIn("old", "123");
		waitForToast();
		assertEquals(string(R.string.landing_useisover), toastText());

		// Empty fields are refused before any network step: the toast is there at once and nothing
		// is started.
		LandingActivity landing = typeAndSignIn("", "");
		assertEquals(string(R.string.landing_userpwd_setting), toastText());
		assertTrue(shadowOf(landing).peekNextStartedActivity() == null);

		// With 1 saved under SaveMo, the connection itself fails, giving the sign-in network
		// error.
		RuntimeEnvironment.getApplication().getSharedPreferences(NetSetting.PREFS_NAME, 0).edit()
				.putString(NetSetting.SaveMo, "1").commit();
		typeAndSignIn("cy", "123");
		waitForToast();
		assertEquals(string(R.string.Public_LandNetError), toastText());

		// a server that takes the call and never answers: the wait ends in a network error
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			RuntimeEnvironment.getApplication().getSharedPreferences(NetSetting.PREFS_NAME, 0).edit()
					.putString(NetSetting.SaveMo, "" + silent.getLocalPort()).commit();
			typeAndSignIn("cy", "123");
			Thread.sleep(10000); // MySocket's reply timeout
			waitForToast();
			assertEquals(string(R.string.Public_NetError), toastText());
		}
	}

	@Test
	public void rememberedAccountRefillsTheFieldsOnTheNextStart() {
		LandingActivity first = launch(LandingActivity.class);
		// Ticking remember on the first landing screen makes the sign-in save the account, and the
		// next landing screen fills it back in.
		click(first.findViewById(R.id.landing_check_rem_pwd));
		signIn("kc", "123");
		LandingActivity next = launch(LandingActivity.class);
		// The username is waited for, so the refill may happen after the screen starts.
		waitFor(() -> text(next, R.id.edit_username).equals("kc"));
		assertEquals("123", text(next, R.id.edit_password));
	}

	@Test
	public void guestLinkShowsForTestOrNothingAndSignsInAsTest() {
		LandingActivity landing = launch(LandingActivity.class);
		EditText user = landing.findViewById(R.id.edit_username);
		View guest = landing.findViewById(R.id.landing_guest);
		user.setText("cy");
		// The guest link stays hidden for any user name except "test".
		assertEquals(View.GONE, guest.getVisibility());
		user.setText("test");
		assertEquals(View.VISIBLE, guest.getVisibility());
		click(guest);
		// Guest sign-in finishes later, so the test waits until an activity has been started.
		waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverAddressIsSavedListedRefilledAndDeleted() {
		LandingActivity landing = launch(LandingActivity.class);
		click(landing.findViewById(R.id.landing_network_setting));
		NetSetting net = Robolectric.buildActivity(NetSetting.class,
				shadowOf(landing).getNextStartedActivity()).setup().get();
		((EditText) net.findViewById(R.id.edit_ip)).setText("127.0.0.2");
		((EditText) net.findViewById(R.id.edit_mo)).setText("9999");
		click(net.findViewById(R.id.btn_save));
		assertEquals(string(R.string.network_setting_pfsave), toastText());
		// Saving stores the port under SaveMo and adds one entry to the saved list.
		assertEquals("9999", net.getSharedPreferences(NetSetting.PREFS_NAME, 0).getString(NetSetting.SaveMo, ""));
		ListView list = net.findViewById(R.id.listview_cu);
		assertEquals(1, list.getAdapter().getCount());

		((EditText) net.findViewById(R.id.edit_ip)).setText("");
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		assertEquals("127.0.0.2", text(net, R.id.edit_ip));

		// A long press offers a list whose item 0 deletes the entry. With no entries left, the
		// list's layout is hidden.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals(View.GONE, net.findViewById(R.id.layout_cu).getVisibility());

		click(net.findViewById(R.id.btn_yes));
		// btn_yes closes the address screen.
		assertTrue(net.isFinishing());
	}

	@Test
	public void eachBusinessTypeShowsItsOwnGrid() {
		// Each row holds a user name, the business word in the title, and the prefix of that
		// type's tile label strings.
		String[][] types = { { "cy", "餐饮", "query_cy" }, { "kc", "烘焙店", "query_kc" }, { "xy", "洗浴", "query_xy" },
				{ "kf", "酒店", "query_kf" }, { "ktv", "KTV", "query_ktv" }, { "tyg", "体育场馆", "query_tyg" },
				{ "hy", "会员", "query_hy" }, { "hyxs", "会员销售", "query_hyxs" }, { "mrjs", "健身房", "query_hymrjs" } };
		for (String[] t : types) {
			HomeActivity home = signIn(t[0], "123");
			assertEquals("中顶" + t[1] + "查询", text(home, R.id.top_title));
			int last = 1;
			// Counts up from prefix1 until getIdentifier returns 0. For example, if query_cy1 to
			// query_cy14 exist, the loop stops with last = 14.
			while (home.getResources().getIdentifier(t[2] + (last + 1), "string", home.getPackageName()) != 0) {
				last++;
			}
			String label = home.getString(home.getResources().getIdentifier(t[2] + last, "string", home.getPackageName()));
			// The last numbered tile must start a screen, which shows the grid reaches its end.
			assertTrue(tapTile(home, label) != null);
		}
	}

	@Test
	public void homeRangeIsPickedAndTravelsToTheScreen() {
		HomeActivity home = signIn("cy", "123");
		TextView start = home.findViewById(R.id.starttime);
		TextView end = home.findViewById(R.id.endtime);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		assertEquals(today + "\n00:00:00", start.getText().toString());

		click(home.findViewById(R.id.quicktime));
		// Item 6 of the range list sets the start to 2000-1-1 at midnight and the end to today at
		// 23:59:59.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 6, 6);
		assertEquals("2000-1-1\n00:00:00", start.getText().toString());
		assertEquals(today + "\n23:59:59", end.getText().toString());

		click(end);
		// Tapping the end time opens a picker, and accepting it leaves the date at today.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(today + "\n", end.getText().toString().replaceAll("\\d\\d:12:59$", ""));

		Intent screen = tapTile(home, home.getString(R.string.query_cy2));
		// The tile's intent carries both range texts as they appear on the home screen.
		assertEquals(start.getText().toString(), screen.getStringExtra("starttime"));
		assertEquals(end.getText().toString(), screen.getStringExtra("endtime"));
	}

	@Test
	public void bottomMenuSwitchesPagesAndExitAsksFirst() {
		HomeActivity home = signIn("cy", "123");
		click(home.findViewById(R.id.menu_item3));
		// menu_item3 switches the title to that page's name, and menu_item1 brings back the grid's
		// title.
		assertEquals(string(R.string.menu_item3), text(home, R.id.top_title));
		click(home.findViewById(R.id.menu_item1));
		assertEquals("中顶餐饮查询", text(home, R.id.top_title));

		ShadowToast.reset();
		// The first back press only shows the exit toast, and the second finishes home.
		home.onBackPressed();
		assertEquals(string(R.string.isexit_text), toastText());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());

		HomeActivity again = signIn("cy", "123");
		// The exit button asks first, and home finishes only after button1 confirms.
		click(again.findViewById(R.id.exit_btn));
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotEquals(null, ask);
		assertFalse(again.isFinishing());
		click(ask.findViewById(R.id.button1));
		assertTrue(again.isFinishing());
	}
}
