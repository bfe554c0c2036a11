/*
 * Routes taps on a grid of labelled cells to screens: the tapped label is looked up among string
 * resources query_hyxs1 onward and its position picks the target class. Positions 1 to 10 launch
 * the same Member_* activities, in the same order, as MyGridViewItem_Hy_ClickLisetener; 11 to 13
 * launch the MemberXs_* activities, and 14 launches Activity_kcxx. intentjump forwards the two
 * date views' current text and the label as extras.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Hy.Member_Cztj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Hkcx_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Jfdh_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Rcsj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Skqk_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Spxs_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xfmx_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xfph_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xxtj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Zzcx_Activity;
import com.galsanix.activity.Page1Child.Hyxs.MemberXs_Ckczcx_Activity;
import com.galsanix.activity.Page1Child.Hyxs.MemberXs_Jcye_Activity;
import com.galsanix.activity.Page1Child.Hyxs.MemberXs_Xslr_Activity;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGridViewItem_Hyxs_ClickLisetener implements AdapterView.OnItemClickListener {

	private Activity context;
	private TextView StartTime, EndTime;
	/**
	 * Fixed from list.size() when built; the list itself is not kept.
	 */
	private int listlen;
	/**
	 * Written by onItemClick before intentjump reads it as the title extra.
	 */
	private String itemcon;

	public MyGridViewItem_Hyxs_ClickLisetener(Activity context,
			TextView StartTime, TextView EndTime,
			ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		listlen = list.size();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		Resources res = context.getResources();
		// Unlike the member listener, the label is not trimmed, so it must equal the resource
		// string exactly, spaces included.
		itemcon = ((TextView) view.findViewById(R.id.ItemText)).getText()
				.toString();
		String[] hy = new String[listlen];
		// Loads listlen labels on every tap; a missing query_hyxsN name yields identifier 0 and
		// getString throws Resources.NotFoundException.
		for (int i = 0; i < listlen; i++) {
			hy[i] = res.getString(res.getIdentifier(
					"query_hyxs" + String.valueOf(i + 1), "string",
					context.getPackageName()));
		}
		int TestNum = 0;
		// TestNum advances once per comparison evaluated: a label equal to query_hyxs12 fails
		// eleven tests and opens MemberXs_Ckczcx_Activity.
		if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Xxtj_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Xfmx_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Xfph_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Cztj_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Zzcx_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Hkcx_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Rcsj_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Skqk_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Jfdh_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Spxs_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(MemberXs_Jcye_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(MemberXs_Ckczcx_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(MemberXs_Xslr_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Activity_kcxx.class);
		}
	}

	private void intentjump(Class cional) {
		Intent intent = new Intent(context, cional);
		intent.putExtra("starttime", StartTime.getText().toString());
		intent.putExtra("endtime", EndTime.getText().toString());
		intent.putExtra("title", itemcon);
		context.startActivity(intent);
		// Applies the custom animations to the launch just started; it has to follow
		// startActivity.
		context.overridePendingTransition(R.anim.activity_ain,
				R.anim.activity_aout);
	}
}
