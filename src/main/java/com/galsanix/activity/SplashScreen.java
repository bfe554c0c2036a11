package com.galsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the sign-in screen. DriveTable and DriveTV name the preference file and key
 * that decide whether the home screen shows its quick-time menu item.
 */
public class SplashScreen extends Activity {
	public static final String DriveTable = "DriveTable";
	public static final String DriveTV = "DriveTV";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, LandingActivity.class));
		finish();
	}
}
