/*
 * Opens a report screen when a grid item is tapped. onItemClick reads the tapped item's label and
 * loads the titles query_xy1 through query_xyN from string resources. It picks the target activity
 * by which title the label equals, so the order of those resources must match the order of the
 * branches. intentjump then starts that activity, passing the current start and end time texts and
 * the label as extras; itemcon carries the label from onItemClick into intentjump.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_ctztyl;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_gzdtj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_gzhktj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_jstchz;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_jstcmx;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_jsyjtc;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_klltj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_skfshz;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_sptjph;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_spxscbtj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_tcqktj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_tjspxs;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_yyzs;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_zcqktj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_zdtj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_zhyytj;
import com.galsanix.activity.Page1Child.Xy.Activity_xy_zzxfyl;

/**
 *GridView条目的点击监听
 */
public class MyGridViewItem_Xy_ClickLisetener implements AdapterView.OnItemClickListener {
	/**
	 * Used both to look up resources and to start activities and set their transition, so it must
	 * be an Activity rather than any Context.
	 */
	private Activity context;
	/**
	 * Their text is read at click time, not at construction, so edits made after this listener is
	 * built still reach the next screen.
	 */
	private TextView StartTime,EndTime;
	private String itemcon;
	/**
	 * Number of query_xy strings loaded on each click; each must exist as a string resource,
	 * because getIdentifier returns 0 for an unknown name and getString then throws
	 * Resources.NotFoundException.
	 */
	private int listlen;
	public MyGridViewItem_Xy_ClickLisetener(Activity context,TextView StartTime,
			TextView EndTime,int listlen) {
		super();
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime =EndTime;
		this.listlen=listlen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		int index=0;
		Resources res = context.getResources();
		// Matching uses this label text, not position or id, so the grid's order can differ from
		// the order of the branches below.
		itemcon=((TextView) view.findViewById(R.id.ItemText)).getText().toString();

	    // 读取资源 query_xy1 .. query_xyN 作为各条目的标题
	    String[] xy=new String[listlen];
	    // Resource names are 1-based, so i = 0 loads query_xy1.
	    for(int i=0;i<xy.length;i++)
	    {
	    	String xyy=res.getString(res.getIdentifier("query_xy"+(i+1), "string", context.getPackageName())) ;
	    	xy[i]=xyy;
	    }
		// index grows by one on every comparison, so the k-th branch tests query_xyk. For example,
		// a label equal to query_xy3 fails two tests and opens Activity_xy_sptjph on the third.
		if(itemcon.equals(xy[index++])){
			intentjump(Activity_xy_zzxfyl.class);
		}else if(itemcon.equals(xy[index++])){
			intentjump(Activity_xy_klltj.class);
		}else if(itemcon.equals(xy[index++])){
			intentjump(Activity_xy_sptjph.class);
		}else if(itemcon.equals(xy[index++])){
			intentjump(Activity_xy_zdtj.class);
		}else if(itemcon.equals(xy[index++])){
			intentjump(Activity_xy_gzdtj.class);
		}else if(itemcon.equals(xy[index++])){
			intentjump(Activity_xy_gzhktj.class);
		}else if(itemcon.equals(xy[index++])){
			intentjump(Activity_xy_skfshz.class);
			}		else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_tjspxs.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_tcqktj.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_zcqktj.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_spxscbtj.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_zhyytj.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_yyzs.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_jstcmx.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_jstchz.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_hycx.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_jsyjtc.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_xy_ctztyl.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_kcxx.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_Poscx.class);
			} else if (itemcon.equals(xy[index++])) {
				intentjump(Activity_Posskfs.class);
			}
	}

	@SuppressWarnings("rawtypes")
	private void intentjump(Class activityClass) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("starttime", StartTime.getText().toString());
		intent.putExtra("endtime", EndTime.getText().toString());
		intent.putExtra("title", itemcon);
		context.startActivity(intent);
		// Called right after startActivity, so the custom enter and exit animations apply to this
		// transition.
		context.overridePendingTransition(R.anim.activity_ain, R.anim.activity_aout);
	}
}
