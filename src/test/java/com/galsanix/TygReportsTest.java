/*
 * Drives every tile of the tyg user's home grid against the StoreServer fixtures and checks what
 * each report screen shows. SCREENS maps a tile number to the activity it must open. today()
 * lists, per tile, the views to check and the row counts or texts that today's data gives them.
 * Each test opens screens through open, which waits on the Dialog.prd progress dialog, or on a
 * progress bar for the place-state screen. It then changes ranges, taps quick-time choices, tabs
 * or rows, and compares the result with check, shown, detail and assertDetail. View ids are looked
 * up by name at run time through id.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_cdsyltj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_ctztyl;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_gzdtj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_skfshz;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_sptjph;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_spxscb;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_stkmx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_tdqktj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_tjspxs;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_ygyjtj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_yyzsfx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zdhkcx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zdqktj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zdtj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zhyytj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zzxfyl;
import com.galsanix.Util.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The sports venue grid (user tyg, store TYG01) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TygReportsTest extends StubTestBase {
	/**
	 * Indexed by tile number from 1 to 20. Slot 0 is null, so SCREENS[n] needs no offset. Tiles 14
	 * and 18 to 20 open the Public package screens.
	 */
	private static final Class<?>[] SCREENS = { null, Activity_tyg_zzxfyl.class, Activity_tyg_sptjph.class,
			Activity_tyg_zdtj.class, Activity_tyg_gzdtj.class, Activity_tyg_zdhkcx.class, Activity_tyg_skfshz.class,
			Activity_tyg_tjspxs.class, Activity_tyg_tdqktj.class, Activity_tyg_zdqktj.class, Activity_tyg_spxscb.class,
			Activity_tyg_zhyytj.class, Activity_tyg_yyzsfx.class, Activity_tyg_ygyjtj.class, Activity_hycx.class,
			Activity_tyg_cdsyltj.class, Activity_tyg_stkmx.class, Activity_tyg_ctztyl.class, Activity_kcxx.class,
			Activity_Poscx.class, Activity_Posskfs.class };

	/**
	 * Per tile of today's data: the id prefix of its range views (null: it sends no range), then view
	 * names with what they show: a list's row count (Integer) or a text.
	 */
	private static Object[][] today() {
		// Slot 0 of each entry is the tile number; tiles 8, 14 and 18 to 20 have no entry. An
		// empty prefix means the range views have bare ids such as starttime and query. Tile 17's
		// layout is a plain group, so its value 6 is a child count. A new array is built on every
		// call, so changes a caller makes never reach later calls.
		return new Object[][] {
				{ 1, null, "consumerpreview_listveiw", 2, "consumerpreview_sumnum_record", "2",
						"consumerpreview_sumnum_je", "659.00", "consumerpreview_ZY", "3", "consumerpreview_KG", "2",
						"consumerpreview_ZT", "1", "consumerpreview_TY", "1", "consumerpreview_YD", "1",
						"consumerpreview_SZL", "37.50%" },
				{ 2, "commoditysales_", "commoditysales_listveiw", 10, "commoditysales_sumnum_record", "10",
						"commoditysales_sumnum_thesalesamount", "30.5", "commoditysales_sumnum_salesamount", "1228.00",
						"commoditysales_sumnum_discountamount", "14.00",
						"commoditysales_sumnum_afterdiscountamount", "1214.00" },
				{ 3, "", "listveiw", 6, "sumnum_record", "6", "sumnum_consumption", "1228.00", "sumnum_paid", "1029.00",
						"sumnum_preferential", "19.00", "sumnum_preferential0", "180.00" },
				{ 4, "paymentsingle_", "paymentsingle_listveiw", 1, "paymentsingle_sumnum_record", "1",
						"paymentsingle_sumnum_consumption", "180.00", "paymentsingle_sumnum_paidin", "0.00",
						"paymentsingle_sumnum_preferential", "0.00", "paymentsingle_sumnum_arrears", "180.00",
						"paymentsingle_sumnum_backtothemoney", "0.00" },
				{ 5, "paymentsingleback_", "paymentsingleback_listveiw", 1, "paymentsingleback_sumnum_record",
						"1", "paymentsingleback_sumnum_backmoney", "58.00",
						"paymentsingleback_sumnum_preferentialmoney", "0.00" },
				{ 6, "paymentmethods_", "paymentmethods_listveiw", 6, "paymentmethods_sumnum_record",
						"6", "paymentmethods_sumnum_paymentamount", "1587.00",
						"paymentmethods_sumnum_receiptnumber", "7.0" },
				{ 7, "bargainsales_", "bargainsales_listveiw", 2, "bargainsales_sumnum_record", "2",
						"bargainsales_sumnum_thesalesamount", "5.0" },
				{ 9, "", "listveiw", 2, "sumnum_record", "2", "sumnum_consumption", "8.0", "sumnum_paid0", "134.00" },
				{ 10, "commoditysales_", "commoditysales_listveiw", 10, "commoditysales_sumnum_record", "10",
						"commoditysales_sumnum_record0", "30.5", "commoditysales_sumnum_record1", "185.00",
						"commoditysales_sumnum_record2", "1228.00", "commoditysales_sumnum_record3", "1043.00" },
				{ 11, "allbusinessstatistics_", "allbusinessstatistics_xfzje", "1228.0", "allbusinessstatistics_sszje",
						"1029.0", "allbusinessstatistics_qkzje", "180.0", "allbusinessstatistics_yhzje", "19.0",
						"allbusinessstatistics_t1_dzyhzje", "19.0", "allbusinessstatistics_t1_mlyhzje", "0.0",
						"allbusinessstatistics_t2_zdzs", "6.0", "allbusinessstatistics_t2_rshj", "24.0",
						"allbusinessstatistics_t2_ktcs", "8.0", "allbusinessstatistics_t2_xscb", "185.0",
						"allbusinessstatistics_t2_hyczje", "500.0", "allbusinessstatistics_t3_listview", 6,
						"allbusinessstatistics_t3_xfje", "1228.00", "allbusinessstatistics_t3_xfsl", "30.5",
						"allbusinessstatistics_t4_listview", 4, "allbusinessstatistics_t4_fkje", "1587.0",
						"allbusinessstatistics_t4_fkje_hycz", "500.0",
						"allbusinessstatistics_t4_fkje_xfsk", "1087.0" },
				{ 12, "businesstrendanalysis_", "businesstrendanalysis_listveiw", 1, "businesstrendanalysis_sumnum_record",
						"1", "businesstrendanalysis_sumnum_thesalesamount", "1029.00",
						"businesstrendanalysis_sumnum_discountamount", "19.00" },
				{ 13, "businesstrendanalysis_", "businesstrendanalysis_listveiw", 3, "businesstrendanalysis_sumnum_record",
						"3", "businesstrendanalysis_sumnum_thesalesamount", "6.00",
						"businesstrendanalysis_sumnum_discountamount", "1228.00" },
				{ 15, "commoditysales_", "commoditysales_listveiw", 4, "commoditysales_sumnum_record", "4",
						"commoditysales_sumnum_record0", "6.0", "commoditysales_sumnum_record1", "24.00",
						"commoditysales_sumnum_record2", "1228.00", "commoditysales_sumnum_record3", "51.63",
						"commoditysales_sumnum_record4", "203.00" },
				{ 16, "", "listveiw", 7, "sumnum_record", "7", "sumnum_consumption",
						"1587.00" },
				{ 17, null, "layout", 6 } };
	}

	@Test
	public void everyTileOpensItsScreenWithTodaysRowsAndTotals() {
		// The password is the one the stubbed sign-in accepts for user tyg.
		HomeActivity home = signIn("tyg", "123");
		// All twenty tiles are tapped first, only to check which screen each asks for. Labels come
		// from the query_tygN string resources.
		for (int n = 1; n <= 20; n++) {
			Intent it = tapTile(home, home.getString(id(home, "string", "query_tyg" + n)));
			assertEquals("tile " + n, SCREENS[n].getName(), it.getComponent().getClassName());
		}
		for (Object[] spec : today()) {
			// open taps the tile again and builds the screen, waiting until its first query has
			// finished.
			Activity a = open(home, (Integer) spec[0]);
			check(a, spec, false);
			// The place-state screen shows one frame per state, in this order.
			if (a instanceof Activity_tyg_ctztyl) {
				String[] states = { "占用", "空闲", "预订", "清扫", "结账中", "停用" };
				ViewGroup layout = a.findViewById(R.id.layout);
				for (int i = 0; i < states.length; i++) {
					assertEquals(states[i], ((TextView) layout.getChildAt(i).findViewById(R.id.tv_zt)).getText());
				}
				// The first frame lists its places as type, count and number, one row per entry.
				AdapterView<?> inUse = layout.getChildAt(0).findViewById(R.id.lv_zt);
				assertEquals("标准场地|1|101", row(inUse, 0, R.id.tv_lx, R.id.tv_sl, R.id.tv_bh));
				assertEquals("豪华场地|1|106", row(inUse, 1, R.id.tv_lx, R.id.tv_sl, R.id.tv_bh));
			}
		}
	}

	@Test
	public void aRangeWithNothingInItShowsNoDataAndZeroes() {
		HomeActivity home = signIn("tyg", "123");
		for (Object[] spec : today()) {
			// Tiles 1 and 17 have a null prefix and no range views, so there is no range to
			// change.
			if (spec[1] == null) {
				continue;
			}
			// Kept as an int for the tile-11 checks below.
			int n = (Integer) spec[0];
			Activity a = open(home, n);
			// Range texts hold the date and the time on two lines. The test expects a day in 2001
			// to match no rows.
			text(a, spec[1] + "starttime").setText("2001-01-01\n00:00:00");
			text(a, spec[1] + "endtime").setText("2001-01-01\n23:59:59");
			// Cleared first, so toastText reads the toast of this query and not one left from
			// opening the screen.
			ShadowToast.reset();
			// Clicks the screen's own query button, whose id is the prefix plus query, and waits
			// for its new progress dialog to close.
			query(a, spec[1] + "query");
			// 综合营业统计 has no message: it lists every item type and way of payment with nothing
			if (n != 11) {
				assertEquals("tile " + n, "未查询到数据！", toastText());
			}
			// With zero set, every list must count 0 and every text must read "0". For tile 11,
			// each text instead has its digits zeroed.
			check(a, spec, true);
		}
	}

	/** The rows a changed range (quick choice: since 2000) brings, and the detail of one row of it. */
	@Test
	public void anotherRangeShowsItsRowsAndARowShowsItsDetail() {
		// Each case holds the tile, the list view's name, the row count after the quick choice,
		// the row to tap, and that row's detail pattern for assertDetail. In the pattern, {n} is
		// the date n days back and * matches any text within one line. Tile 11 uses -1 and null
		// because it has no row detail.
		Object[][] cases = {
				{ 1, "consumerpreview_listveiw", 2, 0, "场地编号: 106|人数: 5|进店时间: {0} 12:00:00|消费时长: *|消费金额: 365"
						+ "|预付押金: 200|服务生: 王芳|工作站点: 二楼|开台备注: " },
				{ 2, "commoditysales_listveiw", 10, 0, "排名: 1|项目名称: 钟点|单价: 66.00|销售数量: 10|销售金额: 660|优惠金额: 5"
						+ "|惠后金额: 655" },
				{ 3, "listveiw", 15, 2, "账单号: TYG01-Z10|场地号: 103|会员编号: M601|会员姓名: 赵敏|人数: 2|消费金额: 196"
						+ "|实收金额: 196|优惠金额: 0|欠款金额: 0|收银员: 收银1|进店时间: {9} 09:00:00|结算时间: {9} 10:15:00|结账备注: " },
				{ 4, "paymentsingle_listveiw", 3, 0, "账单号: TYG01-Z9|会员编号: |会员姓名: |消费金额: 268|应收金额: 0"
						+ "|优惠金额: 10|欠款金额: 258|部分回款: 129|收银员: 收银2|挂账时间: {4} 14:00:00|结账备注: 挂账" },
				{ 5, "paymentsingleback_listveiw", 2, 0, "回款单号: TYG01-Z9|会员卡号: |会员姓名: |回款金额: 129"
						+ "|优惠金额: 0|收银员: 收银2|回款时间: {3} 14:00:00|回款说明: 部分回款" },
				{ 6, "paymentmethods_listveiw", 12, 2, "收款类型: 充值|收款方式: 银行卡|收款笔数: 1|收款金额: 1000|收款人: 收银1" },
				{ 7, "bargainsales_listveiw", 5, 4, "项目类型: 器材|项目编码: X10|项目名称: 球拍租用|销售数量: 3" },
				{ 9, "listveiw", 4, 1, "工作站点: 大厅|项目类型: 小吃|项目编码: X2|项目名称: 果盘|赠送数量: 3|优惠金额: 132" },
				{ 10, "commoditysales_listveiw", 10, 1, "项目编码: X1|项目名称: 招牌套餐|单位: 份|平均成本: 40.00|平均售价: 94.00"
						+ "|销售数量: 6|销售成本: 240|销售额: 564|毛利: 324|毛利率: 57.45%" },
				{ 11, "allbusinessstatistics_t3_listview", 6, -1, null },
				{ 12, "businesstrendanalysis_listveiw", 7, 3, "日期: {4}|人数: 6|实收金额: 0.0|优惠金额: 10.0" },
				{ 13, "businesstrendanalysis_listveiw", 4, 2, "服务生编号: G4|服务生姓名: 刘洋|场地服务次数: 1.0|场地消费总金额: 268.0" },
				{ 15, "commoditysales_listveiw", 8, 1, "场地号: 102|场地名称: 场地102|总开场地数: 3|总消费人数: 15"
						+ "|总消费金额: 716|人均消费: 47.73|场地均消费: 238.67" },
				{ 16, "listveiw", 17, 3, "账单号: TYG01-C3|收款类型: 充值|收款方式: 银行卡|收款金额: 1000"
						+ "|收款时间: {5} 10:00:00|收款人: 收银1|会员卡号: M601|场地号: |收款说明: 会员充值" } };
		HomeActivity home = signIn("tyg", "123");
		for (Object[] c : cases) {
			int n = (Integer) c[0];
			Activity a = open(home, n);
			// The range prefix comes from today(); indexOf fails the test for a tile that has no
			// entry there.
			String prefix = (String) today()[indexOf(n)][1];
			if (prefix != null) {
				// Opens the quick-time dialog, whose item 6 sets the start to 2000-1-1, so older
				// fixture rows fall inside the range.
				click(a.findViewById(id(a, "id", prefix + "quicktime")));
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
				// Fails if item 6 did not set that start.
				assertEquals("2000-1-1\n00:00:00", text(a, prefix + "starttime").getText().toString());
				query(a, prefix + "query");
			}
			// Both sides are Integers for lists, so assertEquals compares the counts by value.
			assertEquals("tile " + n, c[2], shown(a, (String) c[1]));
			if (n == 11) {
				// Tile 11 has no row detail, so its totals over the wider range are checked
				// instead.
				assertEquals("3055.0", text(a, "allbusinessstatistics_xfzje").getText().toString());
				assertEquals("1800.0", text(a, "allbusinessstatistics_t4_fkje_hycz").getText().toString());
			} else {
				assertDetail((String) c[4], detail(a, (String) c[1], (Integer) c[3]));
			}
		}
	}

	/** Tabs: each frame its own rows; the tab chosen is kept for the next visit and for the query. */
	@Test
	public void eachFrameShowsItsOwnRowsAndTheChoiceIsKept() {
		// Each case holds the tile, the first frame's list and row count, the second frame's list,
		// row count, tapped row and detail pattern, and then a footer view with its expected text.
		// Tile 8 has only its number, so every check guarded by length is skipped for it and only
		// the frames are checked.
		Object[][] cases = {
				{ 7, "bargainsales_listveiw", 2, "listveiw", 3, 1, "账单号: TYG01-Z21|包间号: 103|项目编码: X10|项目名称: 球拍租用"
						+ "|单价(特): 12.00|销售数量: 2|结账时间: {0} 17:00:00|操作员: 收银2", "sumnum_consumption", "5.00" },
				{ 9, "listveiw", 2, "listveiw", 3, 2, "账单号: TYG01-Z22|场地号: 104|项目编码: X4|项目名称: 矿泉水|单价: 11.00"
						+ "|赠送数量: 2|优惠金额: 22|操作员: 收银1|结账时间: {0} 19:30:00|工作站点: 大厅|部门名称: 服务部",
						"sumnum_paid0", "134.00" },
				// 退单: its rows come from GetTspqktj_ktv, the KTV query; only the frames are checked here
				{ 8 } };
		HomeActivity home = signIn("tyg", "123");
		for (Object[] c : cases) {
			int n = (Integer) c[0];
			Activity a = open(home, n);
			// Tiles 7 and 8 each have their own fragment class; the remaining tile, 9, uses
			// GiveFileFrm.
			String kind = n == 7 ? "BargainSalesFrm" : n == 8 ? "BackFileFrm" : "GiveFileFrm";
			// A freshly opened screen must start on the first frame.
			assertFrame(a, kind + ".FrameOne");
			if (c.length > 1) {
				assertEquals(c[2], shown(a, (String) c[1]));
			}
			// Dialog.prd is captured before the click, so settle can tell the query's new dialog
			// from the previous one.
			ProgressDialog before = Dialog.prd;
			// The second tab runs a query of its own, hence the wait for a new progress dialog.
			click(a.findViewById(R.id.tiaojian2_query));
			settle(before);
			assertFrame(a, kind + ".FrameTwo");
			if (c.length > 1) {
				assertEquals(c[4], shown(a, (String) c[3]));
				// Both second frames hold three rows, so the shared record count reads "3" for
				// each tile.
				assertEquals("3", text(a, "sumnum_record").getText().toString());
				assertEquals(c[8], text(a, (String) c[7]).getText().toString());
				assertDetail((String) c[6], detail(a, (String) c[3], (Integer) c[5]));
			}
			// Reopening the tile checks that the second frame chosen above is restored on the next
			// visit.
			Activity again = open(home, n);
			assertFrame(again, kind + ".FrameTwo");
			// Tile 7's query button has a prefixed id; tiles 8 and 9 use the bare query id.
			query(again, n == 7 ? "bargainsales_query" : "query");
			// A query run from the restored tab must not switch it back.
			assertFrame(again, kind + ".FrameTwo");
			before = Dialog.prd;
			click(again.findViewById(R.id.tiaojian1_query));
			settle(before);
			// Switching back must show the first frame's list again, with its original count.
			assertFrame(again, kind + ".FrameOne");
			if (c.length > 1) {
				assertEquals(c[2], shown(again, (String) c[1]));
			}
		}
	}

	/**
	 * Maps a tile number to its index in today(). An AssertionError carrying the number means the
	 * tile has no entry.
	 */
	private static int indexOf(int tile) {
		Object[][] t = today();
		for (int i = 0; i < t.length; i++) {
			// The cast unboxes the Integer, so == compares the int values.
			if ((Integer) t[i][0] == tile) {
				return i;
			}
		}
		throw new AssertionError(tile);
	}

	/** Taps tile n and starts its screen, waiting until it has shown its first replies. */
	private static Activity open(HomeActivity home, int n) {
		Intent it = tapTile(home, home.getString(id(home, "string", "query_tyg" + n)));
		ProgressDialog before = Dialog.prd;
		// SCREENS is typed Class<?>, while buildActivity needs a Class of Activity, hence the
		// unchecked cast.
		@SuppressWarnings("unchecked")
		Activity a = Robolectric.buildActivity((Class<Activity>) SCREENS[n], it).setup().get();
		// The place-state screen is waited on until its progress bar is GONE, instead of through
		// the shared progress dialog.
		if (a instanceof Activity_tyg_ctztyl) {
			waitFor(() -> a.findViewById(R.id.prb).getVisibility() == View.GONE);
		} else {
			// Any other screen counts as loaded once a progress dialog newer than before has been
			// shown and closed.
			settle(before);
		}
		return a;
	}

	private static void query(Activity a, String button) {
		ProgressDialog before = Dialog.prd;
		click(a.findViewById(id(a, "id", button)));
		settle(before);
	}

	/** Waits until a progress dialog newer than before has been shown and dismissed. */
	private static void settle(ProgressDialog before) {
		// The condition needs a different dialog object from before, one that is not null, and one
		// that is no longer showing. A query that raises no new dialog makes waitFor fail after
		// ten seconds.
		waitFor(() -> Dialog.prd != before && Dialog.prd != null && !Dialog.prd.isShowing());
	}

	/** Checks the views of a spec; zero: as an empty reply leaves them. */
	private static void check(Activity a, Object[] spec, boolean zero) {
		int n = (Integer) spec[0];
		// Pairs start at index 2: an even slot names a view, and the odd slot after it holds the
		// expected value.
		for (int i = 2; i < spec.length; i += 2) {
			Object want = spec[i + 1];
			if (zero) {
				// 综合营业统计 keeps its lists of types and ways of payment, with 0 amounts
				want = n == 11 ? (want instanceof String ? ((String) want).replaceFirst("^\\d+", "0").replaceAll("\\d", "0") : want)
						: want instanceof String ? "0" : (Object) 0;
			}
			// The failure message names the tile and the view.
			assertEquals("tile " + n + " " + spec[i], want, shown(a, (String) spec[i]));
		}
	}

	/** A list's row count, a group's child count, or a text. */
	private static Object shown(Activity a, String name) {
		// The id is resolved by name, and id fails the test for an unknown name.
		View v = a.findViewById(id(a, "id", name));
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// A list that has no adapter yet counts as 0 rows, the same as an empty list.
			return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		}
		// A view that is neither a list nor a text is cast to ViewGroup and reports its child
		// count. Returning an Integer or a String lets assertEquals compare it with spec values
		// directly.
		return v instanceof TextView ? ((TextView) v).getText().toString() : (Object) ((ViewGroup) v).getChildCount();
	}

	private static String row(AdapterView<?> list, int pos, int... ids) {
		// A fresh row view is built at pos, without touching the list's own children.
		View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// Joins the texts of the given ids with |, with no separator before the first, so a
			// row reads like "标准场地|1|101".
			sb.append(sb.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/** Taps row pos and returns the message of the detail dialog it opens. */
	private static String detail(Activity a, String listName, int pos) {
		AdapterView<?> list = a.findViewById(id(a, "id", listName));
		// A fresh row view is passed to the click, the same way tapTile does for the home grid.
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
		// Idling lets a dialog posted by the item listener appear before the latest dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails unless the latest dialog carries the detail title.
		assertEquals("详细信息", shadowOf(d).getTitle().toString());
		return shadowOf(d).getMessage().toString();
	}

	/** expected: lines split by |, {n} is the date n days ago, * any text within a line. */
	private static void assertDetail(String expected, String message) {
		// Each | becomes a line break first, so each |-part of the pattern matches one line of the
		// dialog message.
		Matcher m = Pattern.compile("\\{(\\d+)\\}").matcher(expected.replace("|", "\n"));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Each {n} becomes LocalDate.now() minus n days in yyyy-MM-dd form. appendReplacement
			// and appendTail rebuild the rest of the text unchanged.
			m.appendReplacement(sb, LocalDate.now().minusDays(Integer.parseInt(m.group(1))).toString());
		}
		m.appendTail(sb);
		StringBuilder regex = new StringBuilder();
		// A limit of -1 keeps empty pieces, so a * at either end still adds a wildcard.
		for (String part : sb.toString().split("\\*", -1)) {
			// Literal pieces are quoted and joined by [^\n]*, so a * never matches across a line
			// break.
			regex.append(regex.length() == 0 ? "" : "[^\n]*").append(Pattern.quote(part));
		}
		// matches needs the whole message to fit, so an extra or a missing line fails. The message
		// itself is the failure text.
		assertTrue(message, message.matches(regex.toString()));
	}

	private static void assertFrame(Activity a, String frame) {
		// Reads the fragment currently placed in the replace_fra container.
		Fragment f = a.getFragmentManager().findFragmentById(R.id.replace_fra);
		// Nested fragment classes have $ in their names. Turning it into a dot lets the expected
		// name be written as Outer.Inner.
		assertEquals("com.galsanix.activity.Page1Child.Tyg." + frame, f.getClass().getName().replace('$', '.'));
	}

	private static TextView text(Activity a, String name) {
		// The generic findViewById return is assigned to TextView, so a view of another type fails
		// here with a ClassCastException.
		return a.findViewById(id(a, "id", name));
	}

	private static int id(Activity a, String type, String name) {
		// getIdentifier returns 0 for an unknown name, and the assert turns that into a failure
		// that names it.
		int id = a.getResources().getIdentifier(name, type, a.getPackageName());
		assertTrue(name, id != 0);
		return id;
	}
}
