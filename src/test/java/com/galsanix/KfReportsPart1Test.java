/*
 * Opens report screens under Robolectric and checks what they show after each query. Each screen
 * is an S record holding its activity class and view ids. load builds the activity from an intent
 * carrying a start and end time. loaded wraps any action and waits for the progress dialog in
 * Util.Dialog.prd to close. col, sums and toast read the list rows, the total fields and the
 * latest toast as joined strings that the tests compare with expected text. choose and pickDate
 * change a tab, a list choice or the date before querying again, and the last test checks that the
 * fragment in R.id.replace_fra comes back after the activity is recreated.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_jcjl;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_fwfx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_gzdtj;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_kzfx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_skfshz;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_tdqk;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_xydwyh;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ysbg;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ysft;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zdhkcx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zdqk;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zhyy;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_tdqktj;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_tjspxs;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_zdqktj;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_tdqktj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_tjspxs;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zdqktj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Hotel reports, grid Kf positions 1-12, against the stand-in's KF01 data. */
@RunWith(RobolectricTestRunner.class)
public class KfReportsPart1Test extends StubTestBase {
	/** A screen: its class, list, query and quick-range controls, tabs and total fields. */
	static final class S {
		/**
		 * The activity that load builds; the first test also checks its name against the class in
		 * the intent a home tile starts.
		 */
		final Class<? extends Activity> cls;
		/**
		 * A value of 0 marks a control the screen does not have: YSBG has no quick-range control
		 * and changes its date through pickDate, and a tab0 of 0 makes choose open the
		 * tiaojian1_query dialog instead of clicking tab views.
		 */
		final int list, query, quick, tab0, tab1;
		/**
		 * The order of these ids is the order of the fields in the string that sums builds.
		 */
		final int[] sums;

		/**
		 * The totals are varargs, so a screen built with none, as in the recreation test, gets an
		 * empty array, and sums would return "".
		 */
		S(Class<? extends Activity> cls, int list, int query, int quick, int tab0, int tab1, int... sums) {
			this.cls = cls;
			this.list = list;
			this.query = query;
			this.quick = quick;
			this.tab0 = tab0;
			this.tab1 = tab1;
			this.sums = sums;
		}
	}

	/**
	 * Condition tabs and total fields that several screens share.
	 */
	static final int T0 = R.id.tiaojian1_query, T1 = R.id.tiaojian2_query, REC = R.id.sumnum_record,
			CON = R.id.sumnum_consumption, P0 = R.id.sumnum_paid0, P1 = R.id.sumnum_paid1, P2 = R.id.sumnum_paid2,
			P3 = R.id.sumnum_paid3;
	/**
	 * Both tab ids are 0, so any choice on this screen would go through the tiaojian1_query
	 * dialog.
	 */
	static final S GZDTJ = new S(Activity_kf_gzdtj.class, R.id.paymentsingle_listveiw, R.id.paymentsingle_query,
			R.id.paymentsingle_quicktime, 0, 0, R.id.paymentsingle_sumnum_record, R.id.paymentsingle_sumnum_consumption,
			R.id.paymentsingle_sumnum_paidin, R.id.paymentsingle_sumnum_preferential, R.id.paymentsingle_sumnum_arrears,
			R.id.paymentsingle_sumnum_backtothemoney);
	static final S ZDHKCX = new S(Activity_kf_zdhkcx.class, R.id.paymentsingleback_listveiw,
			R.id.paymentsingleback_query, R.id.paymentsingleback_quicktime, 0, 0, R.id.paymentsingleback_sumnum_record,
			R.id.paymentsingleback_sumnum_backmoney, R.id.paymentsingleback_sumnum_preferentialmoney);
	static final S SKFSHZ = new S(Activity_kf_skfshz.class, R.id.listveiw, R.id.query, R.id.quicktime, 0, 0, REC,
			R.id.sumnum_paymentamount, R.id.sumnum_receiptnumber);
	static final S TDQK = new S(Activity_kf_tdqk.class, R.id.listveiw, R.id.query, R.id.quicktime, T0, T1, REC, CON);
	static final S ZDQK = new S(Activity_kf_zdqk.class, R.id.listveiw, R.id.query, R.id.quicktime, T0, T1, REC, CON, P0);
	static final S ZHYY = new S(Activity_kf_zhyy.class, R.id.allbusinessstatistics_t3_listview, R.id.rightbtn,
			R.id.btn_quicktime, 0, 0, R.id.allbusinessstatistics_xfzje, R.id.allbusinessstatistics_sszje,
			R.id.allbusinessstatistics_qkzje, R.id.allbusinessstatistics_yhzje, R.id.allbusinessstatistics_t2_zdzs,
			R.id.allbusinessstatistics_t2_rshj, R.id.allbusinessstatistics_t2_ktcs, R.id.allbusinessstatistics_t2_xscb,
			R.id.allbusinessstatistics_t2_hyczje, R.id.allbusinessstatistics_t3_xfje, R.id.allbusinessstatistics_t3_xfsl,
			R.id.allbusinessstatistics_t4_fkje, R.id.allbusinessstatistics_t4_fkje_hycz,
			R.id.allbusinessstatistics_t4_fkje_xfsk);
	static final S KZFX = new S(Activity_kf_kzfx.class, R.id.billstatistics_listveiw, R.id.billstatistics_query,
			R.id.billstatistics_quicktime, T0, T1, REC, CON, R.id.sumnum_consumption0, R.id.sumnum_consumption1, P0, P1,
			P2, P3);
	static final S XYDWYH = new S(Activity_kf_xydwyh.class, R.id.listveiw, R.id.query, R.id.quicktime, T0, T1, REC, CON,
			P0, P1, P2, P3);
	static final S FWFX = new S(Activity_kf_fwfx.class, R.id.listveiw, R.id.query, R.id.quicktime, 0, 0, REC, CON, P0);
	static final S YSFT = new S(Activity_kf_ysft.class, R.id.listveiw, R.id.query, R.id.quicktime, 0, 0, REC);
	/**
	 * The quick-range id is 0, so the range tests move this screen's date with pickDate instead.
	 */
	static final S YSBG = new S(Activity_kf_ysbg.class, R.id.listveiw, R.id.query, 0, 0, 0, REC, CON, P0, P1, P2, P3);

	/**
	 * The toast text expected when a query finds no rows.
	 */
	static final String NO_DATA = "未查询到数据！";
	/** The date n days ago, as the stand-in's rows carry it. */
	static String day(int n) {
		// The date as yyyy-MM-dd; a negative n gives a later day, so day(-2) is two days from
		// today.
		return LocalDate.now().minusDays(n).toString();
	}

	@Test
	public void eachTileOpensItsScreenWithTodaysRowsAndTotals() throws Exception {
		// Every screen below queries as this signed-in user.
		HomeActivity home = signIn("kf", "123");
		// Each row holds the tile's string id, the screen it should open (null for Activity_hycx),
		// a row key, the expected comma-joined column and the expected bar-joined totals.
		Object[][] tiles = {
				{ R.string.query_kf1, GZDTJ, "zdjl_zdh", "KF01-Z1", "1|168.00|0.00|0.00|168.00|0.00" },
				{ R.string.query_kf2, ZDHKCX, "zdjl_zdh", "KF01-Z5", "1|55.00|0.00" },
				{ R.string.query_kf3, SKFSHZ, "zdfkmx_fkfs", "现金," + "微信,现金,银行卡",
						"4|714.00|4.0" },
				{ R.string.query_kf4, TDQK, "Xfxx_xmmc", "", "0|0" },
				{ R.string.query_kf5, ZDQK, "Xfxx_xmmc", "小吃拼盘", "1|2.0|64.00" },
				{ R.string.query_kf6, ZHYY, "Xfxx_xmlxmc", "主食,小吃,服务,酒水", "837.0|659.0|168.0|10.0|4.0|18.0|6.0|192.0|0.0|"
						+ "837.00|24.0|" + "714.0|0.0|714.0" },
				{ R.string.query_kf7, null },
				{ R.string.query_kf8, KZFX, "ktdjxx_ctbh", "102,104,106,105",
						"4|1647.00|700.00|-947.00|640.00|70.00|947.00|1657.00" },
				{ R.string.query_kf9, XYDWYH, "zdjl_zdh", "KF01-Z2", "1|243.00|243.00|0.00|0.00|0.00" },
				{ R.string.query_kf10, FWFX, "xfxx_xmlxmc", "标准房间,豪华房间", "2|825.00|9.00" },
				{ R.string.query_kf11, YSFT, "value", "102,103,104,105,106,107,101,108", "4" },
				{ R.string.query_kf12, YSBG, "ktdjxx_ctbh", "102,103,104,106,105,107",
						"6|2287.00|640.00|185.00|1472.00|2297.00" } };
		for (Object[] t : tiles) {
			// The screen is then built from this same intent, so it gets exactly the extras the
			// grid sends.
			Intent it = tapTile(home, home.getString((Integer) t[0]));
			S s = (S) t[1];
			// A null screen means the tile should open Activity_hycx, and nothing more is checked
			// for it.
			assertEquals(s == null ? Activity_hycx.class.getName() : s.cls.getName(), it.getComponent().getClassName());
			if (s != null) {
				Activity a = load(s, it);
				assertEquals(s.cls.getSimpleName(), t[3], col(a, s, (String) t[2]));
				assertEquals(s.cls.getSimpleName(), t[4], sums(a, s));
				// NO_DATA is expected only for an empty column on a screen other than ZHYY.
				// Otherwise there should be no toast: loaded reset the toasts before the screen
				// loaded, so null means none appeared.
				assertEquals(s.cls.getSimpleName(), t[3].equals("") && s != ZHYY ? NO_DATA : null, toast());
			}
		}
	}

	@Test
	public void aRangeWithNothingInItShowsTheNoDataMessageAndZeroes() {
		signIn("kf", "123");
		// KZFX leaves its eight total fields empty, so its expected string is seven bars between
		// empty fields.
		Object[][] screens = { { GZDTJ, "0|0|0|0|0|0" }, { ZDHKCX, "0|0|0" }, { SKFSHZ, "0|0|0" }, { ZDQK, "0|0|0" },
				{ KZFX, "|||||||" }, { XYDWYH, "0|0|0|0|0|0" }, { FWFX, "0|0|0" }, { YSFT, "0" },
				{ YSBG, "0|0|0|0|0|0" } };
		for (Object[] t : screens) {
			S s = (S) t[0];
			// Both ends five days ago, which asks for that single day.
			Activity a = load(s, 5, 5);
			// YSBG is queried again after its own date dialog is set to five days ago, inside
			// loaded, so the toast read below comes from that query.
			if (s == YSBG) {
				pickDate(a, 5);
				loaded(() -> click(a.findViewById(s.query)));
			}
			assertEquals(s.cls.getSimpleName(), NO_DATA, toast());
			assertEquals(s.cls.getSimpleName(), 0, rows(a, s).size());
			assertEquals(s.cls.getSimpleName(), t[1], sums(a, s));
		}
		// The business summary has no message: its figures read zero and its lists stay empty.
		Activity a = load(ZHYY, 5, 5);
		// ZHYY has fourteen total fields: nine show 0.0 and five stay empty.
		assertEquals("0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|||||", sums(a, ZHYY));
		// This list is not in ZHYY's S record, so it is checked directly: its adapter stays null.
		assertNull(((ListView) a.findViewById(R.id.allbusinessstatistics_t4_listview)).getAdapter());
		assertEquals(0, rows(a, ZHYY).size());
	}

	@Test
	public void queryingAgainWithAnotherRangeShowsThatRangesRows() {
		signIn("kf", "123");
		// The number is the item picked in the quick-range dialog or, for YSBG, the number of days
		// ago given to pickDate.
		Object[][] screens = {
				{ GZDTJ, 6, "zdjl_zdh", "KF01-Z9,KF01-Z5,KF01-Z1", "3|534.00|0.00|10.00|524.00|" + "178.00" },
				{ ZDHKCX, 6, "zdjl_zdh", "KF01-Z9,KF01-Z5", "2|178.00|0.00" },
				{ SKFSHZ, 2, "zdfkmx_fkfs", "微信,银行卡", "2|341.00|2.0" },
				{ TDQK, 6, "Xfxx_xmmc", "服务费,矿泉水", "2|5.00" },
				{ ZDQK, 6, "Xfxx_xmmc", "小吃拼盘,果盘", "2|6.0|222.00" },
				{ ZHYY, 6, "Xfxx_xmlxmc", "主食,小吃,服务,酒水", "2318.0|1754.0|524.0|40.0|12.0|51.0|14.0|580.0|0.0|"
						+ "2318.00|67.0|" + "1932.0|0.0|1932.0" },
				{ KZFX, 1, "ktdjxx_ctbh", "107", "1|280.00|100.00|-180.00|0.00|70.00|220.00|290.00" },
				{ XYDWYH, 6, "zdjl_zdh", "KF01-Z11,KF01-Z8,KF01-Z5,KF01-Z2", "4|620.00|510.00|0.00|110.00|0.00" },
				{ FWFX, 6, "xfxx_xmlxmc", "标准房间,豪华房间", "2|1975.00|21.00" },
				{ YSFT, 1, "value", "106,107,101,102,103,104,105,108", "3" },
				{ YSBG, 1, "ktdjxx_ctbh", "106,107", "2|670.00|280.00|70.00|330.00|680.00" } };
		for (Object[] t : screens) {
			S s = (S) t[0];
			// The first load covers only today, so the expected rows can only come from the second
			// query.
			Activity a = load(s, 0, 0);
			if (s == YSBG) {
				pickDate(a, (Integer) t[1]);
			} else {
				click(a.findViewById(s.quick));
				// The item at this index is picked in the dialog that the quick-range click
				// opened.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem((Integer) t[1]);
			}
			// The query click runs inside loaded, so the checks below see the reply rather than
			// the earlier rows.
			loaded(() -> click(a.findViewById(s.query)));
			assertEquals(s.cls.getSimpleName(), t[3], col(a, s, (String) t[2]));
			assertEquals(s.cls.getSimpleName(), t[4], sums(a, s));
		}
	}

	@Test
	public void tappingARowShowsThatRowsValues() {
		signIn("kf", "123");
		String d0 = day(0);
		// Each row holds the screen, how many days back its range starts, the choice passed to
		// choose (-1 for none), the row index to tap and the expected dialog message.
		Object[][] rows = {
				{ GZDTJ, 70, -1, 0, "账单号: KF01-Z9\n客户编号: \n客户名称: 林女士\n消费金额: 256\n应收金额: 0\n优惠金额: 10\n"
						+ "欠款金额: 246\n部分回款: 123\n收银员: 收银2\n挂账时间: " + day(4) + " 14:00:00\n结账备注: 挂账" },
				{ ZDHKCX, 70, -1, 0, "回款单号: KF01-Z9\n客户编号: \n客户名称: 林女士\n回款金额: 123\n优惠金额: 0\n收银员: 收银2\n"
						+ "回款时间: " + day(3) + " 14:00:00\n回款说明: 部分回款" },
				{ SKFSHZ, 2, -1, 1, "收款类型: 银行卡\n收款方式: 消费\n收款笔数: 1\n收款金额: 77" },
				{ TDQK, 70, 0, 0, "工作站点: 二楼\n项目类型: 服务\n项目编码: X7\n项目名称: 服务费\n退单数量: 3" },
				{ TDQK, 70, 1, 0, "账单号: KF01-Z10\n房间号: 103\n项目编码: X4\n项目名称: 矿泉水\n单价: 9.00\n数量: 2\n"
						+ "退单原因: 上错菜\n操作员: 收银1\n结账时间: " + day(9) + " 09:30:00\n工作站点: 大厅\n部门名称: 服务部" },
				{ ZDQK, 0, 0, 0, "工作站点: 二楼\n项目类型: 小吃\n项目编码: X6\n项目名称: 小吃拼盘\n赠送数量: 2\n优惠金额: 64" },
				{ ZDQK, 0, 1, 0, "账单号: KF01-Z4\n房间号: 105\n项目编码: X6\n项目名称: 小吃拼盘\n单价: 32.00\n赠送数量: 2\n"
						+ "优惠金额: 64\n操作员: 收银1\n结账时间: " + d0 + " 13:30:00\n工作站点: 二楼\n部门名称: 服务部" },
				{ KZFX, 0, 0, 0, "房间号: 102\n客户名称: 林女士\n预付押金: 200.0\n消费金额: 348\n押金余额: -148.0\n全天房费: 180\n"
						+ "钟点房费: 0\n其它消费: 168\n小计: 348\n进店时间: " + d0 + " 10:00:00\n预离时间: " + day(-2)
						+ " 00:00:00\n操作员: 收银2" },
				{ XYDWYH, 70, 0, 0, "账单号: KF01-Z11\n房间号: 104\n客户编号: DW02\n客户名称: 明达贸易\n消费金额: 190\n实收金额: 190\n"
						+ "优惠金额: 0\n欠款金额: 0\n免单金额: 0\n收银员: 收银2\n结算时间: " + day(35) + " 11:30:00\n结账备注: " },
				{ XYDWYH, 70, 1, 1, "单位名称: 明达贸易\n消费金额: 300\n实收金额: 190\n优惠金额: 0\n欠款金额: 110\n免单金额: 0" },
				{ FWFX, 0, 0, 0, "房间类型: 标准房间\n总房价: 405\n总天数: 5\n平均房价: 81.00" },
				{ FWFX, 0, 1, 0, "出租类型: 全天房\n出租数量: 6\n总房租: 640\n平均房租: 106.67" },
				{ FWFX, 0, 2, 1, "宾客来源: 电话预订\n房晚数: 5\n总房租: 530\n平均房租: 106.00" },
				{ FWFX, 0, 3, 2, "客户类型: 散客\n房晚数: 2\n总房租: 180\n平均房租: 90.00" },
				{ YSFT, 0, -1, 2, "房间状态: 可用\n房间类型: 标准房间\n数量: 1\n房间号: 101" },
				{ YSBG, 0, -1, 1, "房间号: 103\n客户名称: 周先生\n消费金额: 288\n预付押金: 300.00\n全天房费: 0\n钟点房费: 45\n"
						+ "其它消费: 243\n小计: 288\n进店时间: " + d0 + " 11:00:00\n预离时间: " + day(-1) + " 00:00:00" } };
		for (Object[] t : rows) {
			S s = (S) t[0];
			// The range ends today, except for SKFSHZ, whose range ends two days ago.
			Activity a = load(s, (Integer) t[1], s == SKFSHZ ? 2 : 0);
			choose(a, s, (Integer) t[2]);
			ListView lv = a.findViewById(s.list);
			int i = (Integer) t[3];
			// The row view comes from the adapter, so the click listener gets a real row; the
			// position and id are both i.
			lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			assertEquals(s.cls.getSimpleName(), t[4],
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void eachChoiceShowsItsOwnRowsAndTheChoiceIsKept() {
		signIn("kf", "123");
		// Each row holds the screen, the key and column expected on the first choice, then the key
		// and column expected after choosing 1.
		Object[][] screens = {
				{ TDQK, "Xfxx_xmmc", "服务费,矿泉水", "Xfxx_jzdh", "KF01-Z10,KF01-Z5" },
				{ ZDQK, "Xfxx_xmmc", "小吃拼盘,果盘", "Xfxx_jzdh", "KF01-Z12,KF01-Z8,KF01-Z4" },
				{ XYDWYH, "zdjl_zdh", "KF01-Z11,KF01-Z8,KF01-Z5,KF01-Z2", "Xydw_dwmc", "华星科技,明达贸易" },
				{ KZFX, "ktdjxx_ctbh", "105,103,102,108,107,102,104,106,105", "ktdjxx_ctbh", "104,101,106,103,107" } };
		// The text color a selected tab should have on a freshly opened screen.
		int blue = RuntimeEnvironment.getApplication().getColor(R.color.color_blue2663ff);
		for (Object[] t : screens) {
			S s = (S) t[0];
			Activity a = load(s, 70, 0);
			assertEquals(s.cls.getSimpleName(), t[2], col(a, s, (String) t[1]));
			choose(a, s, 1);
			assertEquals(s.cls.getSimpleName(), t[4], col(a, s, (String) t[3]));
			// A new instance with the same range must show choice 1's rows and a blue tab1, so the
			// choice outlives the activity that made it.
			Activity again = load(s, 70, 0);
			assertEquals(s.cls.getSimpleName(), t[4], col(again, s, (String) t[3]));
			assertEquals(blue, ((TextView) again.findViewById(s.tab1)).getCurrentTextColor());
			// Going back to choice 0 must bring back the first list on the new instance too.
			choose(again, s, 0);
			assertEquals(s.cls.getSimpleName(), t[2], col(again, s, (String) t[1]));
		}
		// FWFX has no tab views, so its choices come from the dialog list; these arrays are
		// indexed by that choice.
		String[] keys = { "xfxx_xmlxmc", "xfxx_xflx", "ktdjxx_bkly", "ktdjxx_bklx" };
		String[] groups = { "标准房间,豪华房间", "全天房,钟点房", "上门,电话预订,网络预订", "会员,协议,散客" };
		String[] labels = { "房类统计", "出租类型统计", "客户来源统计", "客户类型统计" };
		Activity a = load(FWFX, 0, 0);
		assertEquals(groups[0], col(a, FWFX, keys[0]));
		// Walks choices 3, 2 and 1. For each one it checks the label and rows, then checks that a
		// fresh screen keeps them; choice 0 was checked above, before any choice was made.
		for (int c = 3; c > 0; c--) {
			choose(a, FWFX, c);
			assertEquals(labels[c], ((TextView) a.findViewById(R.id.tiaojian1_tv)).getText().toString());
			assertEquals(groups[c], col(a, FWFX, keys[c]));
			Activity again = load(FWFX, 0, 0);
			assertEquals(labels[c], ((TextView) again.findViewById(R.id.tiaojian1_tv)).getText().toString());
			assertEquals(groups[c], col(again, FWFX, keys[c]));
		}
	}

	@Test
	public void everyTabComesBackWhenAndroidRecreatesItsScreen() {
		// Builds an S with only the two tab ids set, since this test uses no list, query or total
		// fields.
		java.util.function.Function<Class<? extends Activity>, S> tabbed = cls -> new S(cls, 0, 0, 0, T0, T1);
		// Each row holds a user name, then pairs of a screen and the number of choices to try.
		// Activity_kf_jcjl has no tab ids, so its eight choices go through the dialog.
		Object[][] kinds = { { "kf", TDQK, 2, ZDQK, 2, XYDWYH, 2, FWFX, 4, new S(Activity_kf_jcjl.class, 0, 0, 0, 0, 0), 8 },
				{ "tyg", tabbed.apply(Activity_tyg_tdqktj.class), 2, tabbed.apply(Activity_tyg_tjspxs.class), 2,
						tabbed.apply(Activity_tyg_zdqktj.class), 2 },
				{ "ktv", tabbed.apply(Activity_ktv_tdqktj.class), 2, tabbed.apply(Activity_ktv_tjspxs.class), 2,
						tabbed.apply(Activity_ktv_zdqktj.class), 2 } };
		for (Object[] kind : kinds) {
			// Signs in once per user, before any of that user's screens are built.
			signIn((String) kind[0], "123");
			for (int k = 1; k < kind.length; k += 2) {
				S s = (S) kind[k];
				for (int c = 0; c < (Integer) kind[k + 1]; c++) {
					Intent it = new Intent(RuntimeEnvironment.getApplication(), s.cls);
					it.putExtra("starttime", day(0) + "\n00:00:00").putExtra("endtime", day(0) + "\n23:59:59");
					// setup runs inside loaded, so the choice below is made only after the first
					// reply.
					ActivityController<? extends Activity> shown = loaded(() -> Robolectric.buildActivity(s.cls, it).setup());
					choose(shown.get(), s, c);
					// The fragment's class before recreation, which the recreated activity must
					// match.
					Class<?> frame = shown.get().getFragmentManager().findFragmentById(R.id.replace_fra).getClass();
					// Recreation is awaited the same way as the first load.
					loaded(shown::recreate);
					android.app.Fragment now = shown.get().getFragmentManager().findFragmentById(R.id.replace_fra);
					assertEquals(s.cls.getSimpleName() + " " + c, frame, now.getClass());
				}
			}
		}
	}

	/** Opens the screen as the home grid does, for the days from n1 to n0 days ago, and waits for its reply. */
	static Activity load(S s, int n1, int n0) {
		// For example, load(s, 6, 0) runs from midnight six days ago to 23:59:59 today, with a
		// newline between the date and the time.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), s.cls);
		it.putExtra("starttime", day(n1) + "\n00:00:00").putExtra("endtime", day(n0) + "\n23:59:59").putExtra("title", "");
		return load(s, it);
	}

	static Activity load(S s, Intent it) {
		// setup takes the activity through create, start and resume; loaded then waits for its
		// first reply.
		return loaded(() -> Robolectric.buildActivity(s.cls, it).setup().get());
	}

	/** Runs the action that sends a query and waits until the progress dialog it opened is gone. */
	static <T> T loaded(java.util.function.Supplier<T> action) {
		// Clearing prd first means the wait cannot end on a dialog left by an earlier screen, only
		// on one this action sets and then closes. The toast reset makes toast report only what
		// this action shows.
		com.galsanix.Util.Dialog.prd = null;
		ShadowToast.reset();
		T t = action.get();
		waitFor(() -> com.galsanix.Util.Dialog.prd != null && !com.galsanix.Util.Dialog.prd.isShowing());
		return t;
	}

	/**
	 * The Runnable form, for actions that return nothing.
	 */
	static void loaded(Runnable action) {
		loaded(() -> {
			action.run();
			return null;
		});
	}

	/** Picks a tab (0, 1) or, on a screen without tab views, a choice from its list; c below 0 picks nothing. */
	static void choose(Activity a, S s, int c) {
		// A negative choice returns at once, without waiting for a query.
		if (c < 0) {
			return;
		}
		loaded(() -> {
			// Screens without tab ids open the tiaojian1_query dialog and pick item c from it.
			if (s.tab0 == 0) {
				click(a.findViewById(R.id.tiaojian1_query));
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(c);
			} else {
				// Any c other than 0 clicks tab1.
				click(a.findViewById(c == 0 ? s.tab0 : s.tab1));
			}
		});
	}

	/** The night report's own date dialog: n days ago. */
	static void pickDate(Activity a, int n) {
		// The start-time view opens this screen's date dialog.
		click(a.findViewById(R.id.starttime));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The month passed to updateDate is one less than LocalDate's, because DatePicker counts
		// months from 0 and LocalDate from 1.
		LocalDate d = LocalDate.now().minusDays(n);
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(d.getYear(), d.getMonthValue() - 1,
				d.getDayOfMonth());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// After confirming, the start-time view must show the picked day as yyyy-MM-dd.
		assertEquals(d.toString(), ((TextView) a.findViewById(R.id.starttime)).getText().toString());
	}

	/**
	 * Reads each adapter item as a map; a list with no adapter yields an empty list.
	 */
	static List<Map<?, ?>> rows(Activity a, S s) {
		List<Map<?, ?>> rows = new ArrayList<>();
		ListAdapter ad = ((ListView) a.findViewById(s.list)).getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			rows.add((Map<?, ?>) ad.getItem(i));
		}
		return rows;
	}

	/**
	 * Joins row.get(key) over all rows with commas, so no rows gives "" and a row missing the key
	 * adds "null".
	 */
	static String col(Activity a, S s, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map<?, ?> row : rows(a, s)) {
			sb.append(sb.length() == 0 ? "" : ",").append(row.get(key));
		}
		return sb.toString();
	}

	/**
	 * Joins the texts of s.sums with bars in order; three fields reading 1, 55.00 and 0.00 give
	 * "1|55.00|0.00".
	 */
	static String sums(Activity a, S s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.sums.length; i++) {
			sb.append(i == 0 ? "" : "|").append(((TextView) a.findViewById(s.sums[i])).getText());
		}
		return sb.toString();
	}

	/**
	 * Null when no toast has been shown since the last reset in loaded.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
