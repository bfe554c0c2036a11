/*
 * Handles taps on a grid of query cells by matching the tapped cell's label against the string
 * resources query_cy1 through query_cyN, where N is the count given at construction, and opening
 * the screen tied to that position. onItemClick rebuilds the label table on every tap, stores the
 * label in itemcon and passes the matched class to intentjump. intentjump then reads both date
 * views and sends their text with the label as extras, so itemcon must be set before it runs.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Cy.Activity_ctztyl;
import com.galsanix.activity.Page1Child.Cy.Activity_gzdtj;
import com.galsanix.activity.Page1Child.Cy.Activity_gzhkcx;
import com.galsanix.activity.Page1Child.Cy.Activity_klltj;
import com.galsanix.activity.Page1Child.Cy.Activity_skfs;
import com.galsanix.activity.Page1Child.Cy.Activity_spxscb;
import com.galsanix.activity.Page1Child.Cy.Activity_spxstj;
import com.galsanix.activity.Page1Child.Cy.Activity_tcqk;
import com.galsanix.activity.Page1Child.Cy.Activity_tjspxs;
import com.galsanix.activity.Page1Child.Cy.Activity_yxjlyj;
import com.galsanix.activity.Page1Child.Cy.Activity_yyzs;
import com.galsanix.activity.Page1Child.Cy.Activity_zcqk;
import com.galsanix.activity.Page1Child.Cy.Activity_zdtj;
import com.galsanix.activity.Page1Child.Cy.Activity_zhyjtj;
import com.galsanix.activity.Page1Child.Cy.Activity_ztfwsyj;
import com.galsanix.activity.Page1Child.Cy.Activity_zzxfyl;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

public class MyGridViewItem_Cy_ClickLisetener implements AdapterView.OnItemClickListener {

	/**
	 * Used for resource lookup, the package name, and starting and animating the next screen.
	 */
	private Activity context;
	/**
	 * Read only when a tap launches a screen, so the dates sent are whatever these views show at
	 * that moment.
	 */
	private TextView StartTime, EndTime;
	/**
	 * Label of the last tapped cell; set in onItemClick and read by intentjump as the title extra.
	 */
	private String itemcon;
	/**
	 * Number of query_cy strings to load; each name query_cy1 to query_cyN must exist, since
	 * getIdentifier returns 0 for an unknown name and getString then throws.
	 */
	private int listlen;

	public MyGridViewItem_Cy_ClickLisetener(Activity context,
			TextView StartTime, TextView EndTime, int listlen) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.listlen = listlen;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		Resources res = context.getResources();
		itemcon = ((TextView) view.findViewById(R.id.ItemText)).getText()
				.toString();
		String[] cy = new String[listlen];
		for (int i = 0; i < cy.length; i++) {
			cy[i] = res.getString(res.getIdentifier(
					"query_cy" + String.valueOf(i + 1), "string",
					context.getPackageName()));
		}
		int TestNum = 0;
		// TestNum++ runs only for comparisons actually evaluated, so the k-th branch compares
		// against cy[k-1]: a label equal to query_cy3 fails two tests and opens Activity_spxstj.
		// listlen must cover every index reached before a match, or cy[TestNum] throws
		// ArrayIndexOutOfBoundsException.
		if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_zzxfyl.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_klltj.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_spxstj.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_zdtj.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_gzdtj.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_gzhkcx.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_skfs.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_tjspxs.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_tcqk.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_zcqk.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_spxscb.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_zhyjtj.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_yyzs.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_ztfwsyj.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_yxjlyj.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_hycx.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_ctztyl.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_kcxx.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_Poscx.class);
		} else if (itemcon.equals(cy[TestNum++])) {
			intentjump(Activity_Posskfs.class);
		}
	}

	private void intentjump(Class cional) {
		Intent intent = new Intent(context, cional);
		// Adds FLAG_ACTIVITY_NEW_TASK to the launch; the other listeners in this package launch
		// without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("starttime", StartTime.getText().toString());
		intent.putExtra("endtime", EndTime.getText().toString());
		intent.putExtra("title", itemcon);
		context.startActivity(intent);
		// Called straight after startActivity so the custom enter and exit animations replace the
		// default transition.
		context.overridePendingTransition(R.anim.activity_ain,
				R.anim.activity_aout);
	}
}
