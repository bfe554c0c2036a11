/*
 * Checks that starting the app from its launcher, with the StoreServer of the base class running,
 * lands on the sign-in screen. The screen must show its username and password fields and a visible
 * sign-in button.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.galsanix.activity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubTestBase {

	@Test
	public void launcherReachesSignInScreenWithItsFields() {
		LandingActivity landing = launch(LandingActivity.class);
		assertNotNull(landing.findViewById(R.id.edit_username));
		assertNotNull(landing.findViewById(R.id.edit_password));
		assertEquals(View.VISIBLE, landing.findViewById(R.id.landing_go_btn).getVisibility());
	}
}
