/*
 * Chooses which grid setup the main GridView gets from a category name. It builds one
 * MyGridviewInit around the context, the two time views and the grid, then calls one of its setup
 * methods.
 */
package com.galsanix.activity;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.galsanix.Adapter.MyGridviewInit;

public class CategoryJudge {

	public static void start(String SoftName, Activity context,
			GridView MainGridView, TextView starttime, TextView endtime) {
		// The helper is built before any name is checked, so it is constructed even when no name
		// matches and no setup method is called.
		MyGridviewInit MyGDIt = new MyGridviewInit(context, starttime,
				endtime, MainGridView);
		// A null name throws here. Matching is exact apart from letter case, which only affects
		// the Latin names: "ktv" selects the same branch as "KTV", while a name with extra spaces
		// matches nothing.
		if (SoftName.equalsIgnoreCase("餐饮")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("茶楼")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("酒吧")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("西餐厅")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("火锅店")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("咖啡厅")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("自助餐")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("棋牌室")) {
			MyGDIt.ToCy();
		} else if (SoftName.equalsIgnoreCase("烘焙店")) {
			MyGDIt.ToKc();
		} else if (SoftName.equalsIgnoreCase("快餐店")) {
			MyGDIt.ToKc();
		} else if (SoftName.equalsIgnoreCase("奶茶店")) {
			MyGDIt.ToKc();
		} else if (SoftName.equalsIgnoreCase("洗浴")) {
			MyGDIt.ToXy();
		} else if (SoftName.equalsIgnoreCase("足浴")) {
			MyGDIt.ToXy();
		} else if (SoftName.equalsIgnoreCase("会所")) {
			MyGDIt.ToXy();
		} else if (SoftName.equalsIgnoreCase("SPA会所")) {
			MyGDIt.ToXy();
		} else if (SoftName.equalsIgnoreCase("客房")) {
			MyGDIt.Kf();
		} else if (SoftName.equalsIgnoreCase("酒店")) {// Kf
			MyGDIt.Kf();
		} else if (SoftName.equalsIgnoreCase("KTV")) {
			MyGDIt.ToKtv();
		} else if (SoftName.equalsIgnoreCase("娱乐会所")) {
			MyGDIt.ToKtv();
		} else if (SoftName.equalsIgnoreCase("体育场馆")) {
			MyGDIt.ToTyg();
		} else if (SoftName.equalsIgnoreCase("羽毛球馆")) {
			MyGDIt.ToTyg();
		} else if (SoftName.equalsIgnoreCase("台球厅")) {
			MyGDIt.ToTyg();
		} else if (SoftName.equalsIgnoreCase("会员")) {
			MyGDIt.ToHy();
		} else if (SoftName.equalsIgnoreCase("会员销售")) {
			MyGDIt.ToHyxs();
		} else if (SoftName.equalsIgnoreCase("健身房")) {
			MyGDIt.ToMrjs();
		} else if (SoftName.equalsIgnoreCase("培训班")) {
			MyGDIt.ToMrjs();
		} else if (SoftName.equalsIgnoreCase("瑜伽馆")) {
			MyGDIt.ToMrjs();
		} else if (SoftName.equalsIgnoreCase("美容美发")) {
			MyGDIt.ToMrjs();
		} else if (SoftName.equalsIgnoreCase("汽车美容")) {
			MyGDIt.ToMrjs();
		} else if (SoftName.equalsIgnoreCase("汽车服务")) {
			MyGDIt.ToMrjs();
		} else if (SoftName.equalsIgnoreCase("养生保健")) {
			MyGDIt.ToMrjs();
		}

	}

}
