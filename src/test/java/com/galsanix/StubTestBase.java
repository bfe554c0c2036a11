/*
 * Shared set-up and helpers for the Robolectric screen tests. One StoreServer per test class
 * serves the SQL fixtures under stubs/sql, and before every test the app's shared preferences are
 * pointed at its port. The helpers drive the app the way a user would: launch goes through the
 * splash screen, signIn fills and submits the landing form and waits for the home screen, and
 * tapTile presses a home grid tile. waitFor moves Robolectric's main looper on in 100 ms steps, so
 * delayed posts and server replies get handled.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;



import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.LandingActivity;
import com.galsanix.activity.NetSetting;
import com.galsanix.activity.SplashScreen;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import storestub.StoreServer;

/** Starts the store server stand-in on a free port and points the app's saved address at it. */
public abstract class StubTestBase {
	/**
	 * Shared by all tests of one class; startServer sets it before the first test and stopServer
	 * stops it after the last.
	 */
	protected static StoreServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server pick a free port, and port() later reports the port it picked.
		server = StoreServer.start(0, Paths.get("stubs/sql"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Runs once, after the last test of the class.
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		Context c = RuntimeEnvironment.getApplication();
		// The NetSetting address keys and the landing screen's test keys get the same host and
		// port, so either lookup reaches the server. commit writes synchronously, so the values
		// are stored before any activity reads them.
		c.getSharedPreferences(NetSetting.PREFS_NAME, 0).edit()
				.putString(NetSetting.SaveIP, "127.0.0.1").putString(NetSetting.SaveMo, "" + server.port())
				.putString(LandingActivity.TEST_IP_KEY, "127.0.0.1")
				.putString(LandingActivity.TEST_MO_KEY, "" + server.port()).commit();
	}

	/** Starts the app from its launcher and returns the activity the launcher opened. */
	protected static <T extends Activity> T launch(Class<T> expected) {
		// setup takes the splash screen through create, start and resume. The screen it then
		// starts is read back from its shadow rather than really launched.
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Fails the test if the launcher asked for a screen other than the expected one.
		assertTrue(next.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Runs the main looper (and its delayed posts) until the condition holds, for up to ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is ten seconds of wall-clock time. The loop asserts against it instead of
		// returning, so a condition that never holds fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// Moves the looper clock 100 ms ahead and runs every post due in that span, so posted
			// delays pass without real waiting.
			looper.idleFor(Duration.ofMillis(100));
			try {
				// The short real sleep gives the server and background threads time to deliver
				// their replies.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs whatever the last step posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in from the app's start, as a person would, and returns the home screen it opens. */
	protected static HomeActivity signIn(String user, String pwd) {
		// Each sign-in starts over from the splash screen, so one test can sign in several times.
		LandingActivity landing = launch(LandingActivity.class);
		((EditText) landing.findViewById(R.id.edit_username)).setText(user);
		((EditText) landing.findViewById(R.id.edit_password)).setText(pwd);
		click(landing.findViewById(R.id.landing_go_btn));
		// Sign-in finishes asynchronously. Peeking leaves the started intent in place, so the next
		// line can still consume it.
		waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
		Intent next = shadowOf(landing).getNextStartedActivity();
		// Fails if sign-in opened any screen other than the home screen.
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The home screen is built from the intent the landing screen produced, so any extras it
		// carries reach HomeActivity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// The home screen counts as ready only once its title text starts with this prefix.
		waitFor(() -> text(home, R.id.top_title).startsWith("中顶"));
		return home;
	}

	/** Taps the home grid's tile with this label and returns the screen it asks to open. */
	protected static Intent tapTile(HomeActivity home, String label) {
		// Tiles are made from the grid's adapter, not read from the laid-out grid, so no tile
		// needs to be on screen.
		GridView grid = home.findViewById(R.id.main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A new view is built for each position by passing null as convertView.
			View tile = grid.getAdapter().getView(i, null, grid);
			TextView text = tile.findViewById(R.id.ItemText);
			if (text != null && text.getText().toString().equals(label)) {
				// performItemClick goes through the grid's item listener with the tile's position
				// and id, as a real tap would.
				grid.performItemClick(tile, i, grid.getAdapter().getItemId(i));
				// Returns the intent the listener started; it is null if the listener started
				// nothing.
				return shadowOf(home).getNextStartedActivity();
			}
		}
		// Reached only when no tile's ItemText equals the label exactly.
		throw new AssertionError("no tile " + label);
	}

	protected static void waitForToast() {
		// Passes as soon as any toast exists. Callers clear old toasts first with
		// ShadowToast.reset when they need a fresh one.
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	protected static String toastText() {
		// Reads the text of the most recent toast only.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		// Fails with a ClassCastException if the id names a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(View v) {
		// Idling after the click lets the handlers the click posted to the main looper run before
		// the caller checks anything.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
