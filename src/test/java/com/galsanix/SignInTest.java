package com.galsanix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Cy.Activity_klltj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StubTestBase {

	@Test
	public void rightPasswordReachesHomeWithTheStoresGrid() {
		HomeActivity home = signIn("cy", "123");
		assertEquals("中顶餐饮查询", text(home, R.id.top_title));
		Intent screen = tapTile(home, home.getString(R.string.query_cy2));
		assertEquals(Activity_klltj.class.getName(), screen.getComponent().getClassName());
	}
}
