package com.galsanix.activity.Page1Child.Tyg;

/**
 * 用于设立该模块的常量等
 * 
 */
public class TYG {

	/**
	 * Constants shared across this module; a change here applies to every class that refers to
	 * them.
	 */
	public static final String TJQ_TABLENAME = "tyg_kzfx";

	/** 抢单的key **/
	public static final String BargainSales_key = "ptr8";
	/** 备案的key **/
	public static final String BackFile_key = "ptr9";
	/** 赠送的key **/
	public static final String GiveFile_key = "ptr10";

}
