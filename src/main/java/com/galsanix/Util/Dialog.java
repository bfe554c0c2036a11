/*
 * Static helpers that show confirm dialogs and progress dialogs. Both confirm dialogs finish the
 * given Activity when the positive button is pressed, and the negative button only closes the
 * dialog. Every showProgressDialog overload stores the new dialog in the shared prd field as well
 * as returning it, so each call replaces the reference left by the previous one.
 */
package com.galsanix.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galsanix.R;

public class Dialog { 

	/**
	 * Refers only to the most recently shown progress dialog; earlier ones can no longer be
	 * reached through it.
	 */
	public static ProgressDialog prd;

	public static void showDialogT(final Activity context, String title,
			String con) {

		AlertDialog.Builder al = new AlertDialog.Builder(context);

		al.setTitle(title);
		al.setMessage(con);

		al.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				context.finish();

			}
		});
		al.setNegativeButton("取消", null);
		al.create().show();

	}

	public static void showDialog(final Activity context, int title, int con) {

		AlertDialog.Builder al = new AlertDialog.Builder(context);

		al.setTitle(title);
		al.setMessage(con);
		al.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.finish();
			}
		});
		al.setNegativeButton("取消", null);
		al.create().show();

	}

	/**
	 * isCancel is unboxed when passed to setCancelable, so a null Boolean throws.
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String con, Boolean isCancel) {
		prd = ProgressDialog.show(context, "", con);
		prd.setCancelable(isCancel);
		return prd;
	}

	public static ProgressDialog showProgressDialog(Context context, int id,
			Boolean isCancel) {
		prd = ProgressDialog.show(context, "", context.getText(id));
		prd.setCancelable(isCancel);
		return prd;
	}

	/**
	 * 默认dialog内容为 请稍候...
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog showProgressDialog(Context context) {
		// This variant is never cancelable, unlike the overloads that take isCancel.
		prd = ProgressDialog.show(context, "", context
				.getString(R.string.Public_wait));
		prd.setCancelable(false);
		return prd;
	}

}
