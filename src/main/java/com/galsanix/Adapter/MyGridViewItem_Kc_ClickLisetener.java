/*
 * Routes a tap on a grid cell to one of fifteen query screens by matching the cell's label against
 * numbered string resources. It then opens that screen with the date range currently shown.
 * onItemClick rebuilds the lookup strings on every click and walks a fixed if-else chain in
 * resource order. It hands the matched class to intentjump, which reads both date TextViews at
 * that moment.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Cy.Activity_gzdtj;
import com.galsanix.activity.Page1Child.Cy.Activity_gzhkcx;
import com.galsanix.activity.Page1Child.Cy.Activity_skfs;
import com.galsanix.activity.Page1Child.Cy.Activity_spxscb;
import com.galsanix.activity.Page1Child.Cy.Activity_spxstj;
import com.galsanix.activity.Page1Child.Cy.Activity_tcqk;
import com.galsanix.activity.Page1Child.Cy.Activity_tjspxs;
import com.galsanix.activity.Page1Child.Cy.Activity_yyzs;
import com.galsanix.activity.Page1Child.Cy.Activity_zcqk;
import com.galsanix.activity.Page1Child.Cy.Activity_zdtj;
import com.galsanix.activity.Page1Child.Cy.Activity_zhyjtj;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

/** 功能分析 功能分页的 Item GridView OnClickListener 
 */
public class MyGridViewItem_Kc_ClickLisetener implements AdapterView.OnItemClickListener {

	//上下文
	private Activity context;
	//开始日期
	private TextView StartTime;
	//结束日期
	private TextView EndTime;
	//ItemText 内容
	private String itemcon;
	//kc ListHashMap Size
	private int listlen; 

	/**
	 * listlen sets how many query_kcN strings each click fetches. The chain below reads kc[0]
	 * through kc[14], so if listlen is under 15 and the label matches none of the fetched strings,
	 * the next index throws ArrayIndexOutOfBoundsException.
	 */
	public MyGridViewItem_Kc_ClickLisetener(Activity context, TextView StartTime, TextView EndTime, int listlen) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.listlen = listlen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Resources res = context.getResources();
		// The label is trimmed, so surrounding spaces in the grid text do not block a match; the
		// trimmed text is also what goes out as the title extra.
		this.itemcon = ((TextView)view.findViewById(R.id.ItemText)).getText().toString().trim();

		String[] kc = new String[listlen];
		for(int i=0; i<kc.length; i++){
			// Names start at 1, so kc[0] holds query_kc1; an unknown name gives identifier 0, and
			// getString then throws Resources.NotFoundException.
			kc[i] = res.getString(res.getIdentifier("query_kc"+(i+1), "string", context.getPackageName()));
		}
		int i = 0; //Item 迭代计算器 (iterative calculator)  
		// i advances once per failed test, so the order of this chain decides the screen, not the
		// grid position. A label equal to query_kc3 fails kc[0] and kc[1], matches kc[2] and opens
		// Activity_gzdtj. With duplicate strings the earlier branch wins, and with no match
		// nothing starts.
		if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_spxstj.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_zdtj.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_gzdtj.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_gzhkcx.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_skfs.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_tjspxs.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_tcqk.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_zcqk.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_spxscb.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_zhyjtj.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_yyzs.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_hycx.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_kcxx.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_Poscx.class);
		}else if(this.itemcon.equals(kc[i++])){
			intentjump(Activity_Posskfs.class);
		}
	}
	/** 页面跳转
	 * @param cls
	 */
	private void intentjump(Class cls){
		Intent intent = new Intent(context, cls);
		// The new-task flag is added for this listener's launches only.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("starttime", StartTime.getText().toString());
		intent.putExtra("endtime", EndTime.getText().toString());
		intent.putExtra("title", this.itemcon);
		context.startActivity(intent);
		// This call must follow startActivity so that these animations replace the default
		// transition.
		context.overridePendingTransition(R.anim.activity_ain, R.anim.activity_aout);
	}
}
