/*
 * Binds the start-time and end-time text views and a quick-time button from the current activity's
 * layout. It fills the two texts from the intent extras "starttime" and "endtime" and routes taps
 * to the matching HeadTime dialogs. The views are held in static fields, so init must run for the
 * current layout before onClick or getSETime uses them.
 */
package com.galsanix.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.HeadTime;

public class Child_time implements View.OnClickListener {
	public static TextView tv_starttime;
	public static TextView tv_endtime;
	public static Button btn_quicktime;

	public static void init(Activity c1, Intent it) {
		new Child_time(c1, it);
	}

	public Child_time(Activity c, Intent it) {
		tv_starttime = (TextView) c.findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) c.findViewById(R.id.tv_endtime);
		btn_quicktime = (Button) c.findViewById(R.id.btn_quicktime);
		tv_starttime.setOnClickListener(this);
		tv_endtime.setOnClickListener(this);
		btn_quicktime.setOnClickListener(this);
		tv_starttime.setText(it.getStringExtra("starttime"));
		tv_endtime.setText(it.getStringExtra("endtime"));

	}

	@Override
	public void onClick(View view) {
		Context c = view.getContext();
		switch (view.getId()) {
		case R.id.tv_starttime:
			HeadTime.ShowStartAialog(c, tv_starttime);
			break;
		case R.id.tv_endtime:
			HeadTime.ShowEndAialog(c, tv_endtime);
			break;
		case R.id.btn_quicktime:
			HeadTime.QuickTimeDialog(c, tv_starttime, tv_endtime);
			break;
		}
	}

	/**
	 * Joins both texts, turning each newline into a space and putting "&" after each one, so texts
	 * "A\nB" and "C" give "A B&C&".
	 */
	public static String getSETime() {
		StringBuffer sb = new StringBuffer();
		sb.append(tv_starttime.getText().toString().replace("\n", " "))
				.append("&")
				.append(tv_endtime.getText().toString().replace("\n", " "))
				.append("&");
		return sb.toString();
	}
}
