package com.galsanix.Util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The detail dialog shown when a report row is tapped.
 */
public class LvItemListenerToDialog {

	/**
	 * items holds labels and values alternately: { label0, value0, label1, value1, ... }. Each
	 * pair becomes one line "label: value". For example { "人数", "4", "收银员", "张三" } shows
	 * "人数: 4\n收银员: 张三".
	 */
	public static void show(Context context, String[] items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < items.length; i += 2) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(items[i]).append(": ").append(items[i + 1]);
		}
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle("详细信息");
		al.setMessage(sb.toString());
		al.setPositiveButton("确定", null);
		al.create().show();
	}
}
