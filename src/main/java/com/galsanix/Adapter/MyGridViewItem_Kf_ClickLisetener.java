/*
 * Routes a tap on a grid cell to one of twenty-seven query screens by comparing the cell's label
 * with numbered string resources. It then opens that screen with the current date range and the
 * label. The constructor fixes how many resources are fetched, using the size of the item list it
 * is given. onItemClick rebuilds the lookup array on each click, tests it in a fixed if-else
 * order, and passes the matched class to intentjump, which builds and starts the Intent.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ctztyl;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_fwfx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_gzdtj;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_hmdxx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_hzckf;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_jcjl;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ksxx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_kzfx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_mssk;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_rzdjxx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_skfshz;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_stkmx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_tdqk;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_xydwyh;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ygylqkf;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_yjyj;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ysbg;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ysft;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zdhkcx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zdkrzwyl;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zdqk;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zhyy;
import com.galsanix.activity.Page1Child.Kf.Activity_ylbkxx;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

import java.util.ArrayList;
import java.util.HashMap;

/** 功能分析 功能分页的 Item GridView OnClickListener 
 */
public class MyGridViewItem_Kf_ClickLisetener implements AdapterView.OnItemClickListener {

	//上下文
	private Activity context;
	//开始日期
	private TextView StartTime;
	//结束日期
	private TextView EndTime;
	//ItemText 内容
	private String itemcon;
	//kf ListHashMap Size
	private int listlen; 

	public MyGridViewItem_Kf_ClickLisetener(Activity context, TextView StartTime, TextView EndTime, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		// Only the size is kept, so items added to or removed from the list afterwards do not
		// change how many query_kfN strings each click fetches.
		this.listlen = list.size();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Resources res = context.getResources();
		// The label is compared untrimmed, so a stray space in the grid text or in a resource
		// makes that cell match nothing.
		this.itemcon = ((TextView)view.findViewById(R.id.ItemText)).getText().toString();

		String[] kf = new String[listlen];
		for(int i=0; i<kf.length; i++){
			// kf[0] holds query_kf1, kf[1] holds query_kf2, and so on. A name with no string
			// resource gives identifier 0, for which getString throws Resources.NotFoundException.
			kf[i] = res.getString(res.getIdentifier("query_kf"+(i+1), "string", context.getPackageName()));
		}
		int i = 0; //Item 迭代计算器 (iterative calculator) 
		// i advances once per failed test, so the position in this chain picks the screen: a label
		// equal to query_kf7 fails kf[0] to kf[5], matches kf[6] and opens Activity_hycx. The
		// chain reaches up to kf[26]. If the list had fewer than 27 entries and the label matches
		// none of the fetched strings, the next index lies past the array end and throws
		// ArrayIndexOutOfBoundsException. Duplicate strings resolve to the earlier branch.
		if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_gzdtj.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_zdhkcx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_skfshz.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_tdqk.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_zdqk.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_zhyy.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_hycx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_kzfx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_xydwyh.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_fwfx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_ysft.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_ysbg.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_stkmx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_jcjl.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_mssk.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_ksxx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_hmdxx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_rzdjxx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_ylbkxx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_hzckf.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_ygylqkf.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_zdkrzwyl.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_yjyj.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kf_ctztyl.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_kcxx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_Poscx.class);
		}else if(this.itemcon.equals(kf[i++])){
			intentjump(Activity_Posskfs.class);
		}
	}
	/** 页面跳转
	 * @param cls
	 */
	private void intentjump(Class cls){
		Intent intent = new Intent(context, cls);
		// The dates are read when the cell is tapped, not when the listener was built, so the
		// target screen receives whatever range is displayed at that moment.
		intent.putExtra("starttime", StartTime.getText().toString());
		intent.putExtra("endtime", EndTime.getText().toString());
		//功能前台顯示文字
		intent.putExtra("title", itemcon);

		// No FLAG_ACTIVITY_NEW_TASK is added here, so the screen opens in the task of the Activity
		// passed to the constructor.
		context.startActivity(intent);
		// This call must follow startActivity so that these enter and exit animations replace the
		// default transition for this launch.
		context.overridePendingTransition(R.anim.activity_ain, R.anim.activity_aout);
	}
}
