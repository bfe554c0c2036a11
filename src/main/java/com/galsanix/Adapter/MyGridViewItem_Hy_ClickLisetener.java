/*
 * Opens a member query screen for the tapped grid cell by comparing its trimmed label with the
 * string resources query_hy1 onward, one per item in the list given at construction. onItemClick
 * records the label in itemcon and passes the matched class to intentjump. intentjump sends the
 * current text of the two date views and the label as extras.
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
import com.galsanix.activity.Page1Child.Hy.Member_Jthtj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Mjsk_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Rcsj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Skqk_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Spxs_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xfmx_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xfph_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xxtj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Zzcx_Activity;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

import java.util.ArrayList;
import java.util.HashMap;

// GridView监听点击事件
public class MyGridViewItem_Hy_ClickLisetener implements AdapterView.OnItemClickListener {

	private Activity context;
	/**
	 * Read at launch time, not at construction.
	 */
	private TextView StartTime, EndTime;
	/**
	 * Taken from list.size() at construction only; later changes to the list do not update it.
	 */
	private int listlen;
	private String itemcon;

	public MyGridViewItem_Hy_ClickLisetener(Activity context,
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
		// Trimming drops whitespace around the cell text, but the resource strings are compared
		// exactly as loaded.
		itemcon = ((TextView) view.findViewById(R.id.ItemText)).getText()
				.toString().trim();
		String[] hy = new String[listlen];
		for (int i = 0; i < listlen; i++) {
			hy[i] = res.getString(res.getIdentifier(
					"query_hy" + (i + 1), "string",
					context.getPackageName()));
		}
		int TestNum = 0;
		// Each evaluated comparison advances TestNum, so branch k tests hy[k-1]; a label equal to
		// query_hy13 opens Activity_kcxx. Reaching an index at or beyond listlen throws
		// ArrayIndexOutOfBoundsException.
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
			intentjump(Member_Jthtj_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Member_Mjsk_Activity.class);
		} else if (itemcon.equals(hy[TestNum++])) {
			intentjump(Activity_kcxx.class);
		}
	}

	private void intentjump(Class cional) {
		Intent intent = new Intent(context, cional);
		// Extra keys starttime, endtime and title are what the target screens receive; the launch
		// adds no flags, so it runs in the caller's task.
		intent.putExtra("starttime", StartTime.getText().toString());
		intent.putExtra("endtime", EndTime.getText().toString());
		intent.putExtra("title", itemcon);
		context.startActivity(intent);
		// Must follow startActivity for the custom transition to apply.
		context.overridePendingTransition(R.anim.activity_ain,
				R.anim.activity_aout);
	}
}
