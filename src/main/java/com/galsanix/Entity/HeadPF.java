package com.galsanix.Entity;

/**
 * Process-wide static state shared by every caller. A setter changes the header for every later
 * request.
 */
public class HeadPF {
	private static String SoftName="";//查询平台名字
	private static String Fdbh="";
	private static String Fdip="";
	private static String Fdmm="";
	/**
	 * @return the SoftName
	 */
	public static final String getSoftName() {
		return SoftName;
	}
	/**
	 * @param softName the SoftName to set
	 */
	public static final void setSoftName(String softName) {
		SoftName = softName;
	}
	/**
	 * @return the Fdbh
	 */
	public static final String getFdbh() {
		return Fdbh;
	}
	/**
	 * @param fdbh the Fdbh to set
	 */
	public static final void setFdbh(String fdbh) {
		Fdbh = fdbh;
	}
	/**
	 * @return the Fdip
	 */
	public static final String getFdip() {
		return Fdip;
	}
	/**
	 * @param fdip the Fdip to set
	 */
	public static final void setFdip(String fdip) {
		Fdip = fdip;
	}
	/**
	 * @return the Fdmm
	 */
	public static final String getFdmm() {
		return Fdmm;
	}
	/**
	 * @param fdmm the Fdmm to set
	 */
	public static final void setFdmm(String fdmm) {
		Fdmm = fdmm;
	} 
			
	/**
	 *静态方法 
	 * 得到通信头字符串
	 * @return
	 */
	public static String GetHeadPF(){
		// Each field is followed by "&", so fields A, B, C, D give "A&B&C&D&". Empty fields keep
		// their separators, and a null field appears as "null".
		StringBuffer sb=new StringBuffer();
		sb.append(HeadPF.getSoftName()+"&");
		sb.append(HeadPF.getFdbh()+"&");
		sb.append(HeadPF.getFdip()+"&");
		sb.append(HeadPF.getFdmm()+"&");
		return sb.toString();
	}
}
