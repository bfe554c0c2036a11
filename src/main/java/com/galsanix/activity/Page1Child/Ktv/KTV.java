/*
 * Groups four public string constants, a statistics-area table name and three keys, for use by
 * other classes.
 */
package com.galsanix.activity.Page1Child.Ktv;

public class KTV {

	public static final String TJQ_TABLENAME = "ktv_kzfx";
	// 统计区的表名

	public static final String BargainSales_key = "ptr8";
	// 优惠销售处

	public static final String BackFile_key = "ptr9";
	// 退货处

	public static final String GiveFile_key = "ptr10";
	// 赠送处
}
