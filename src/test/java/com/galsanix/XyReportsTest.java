/*
 * Checks the xy user's home grid against the StoreServer's XY01 fixtures. grid() lists the 21
 * tiles in order. Each entry is either an Sc spec for a report screen or a bare class for a screen
 * that only needs to open. The tests tap each tile, build its screen, and compare list counts,
 * first-row details and footer texts. Waiting rests on Dialog.prd: open clears it, so a non-null,
 * closed dialog marks the end of that screen's query.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.Util.Dialog;
import com.galsanix.View.Child_time;
import com.galsanix.View.Child_title;
import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;
import com.galsanix.activity.Page1Child.Xy.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The bath and spa grid (ToXy) of store XY01 against the stand-in's data (stubs/sql/60_xy.sql). */
@RunWith(RobolectricTestRunner.class)
public class XyReportsTest extends StubTestBase {
	/**
	 * Computed once when the class loads, in yyyy-MM-dd form. Detail texts and the refreshed
	 * ranges are built from it.
	 */
	static final String TODAY = LocalDate.now().toString();
	/** A report screen: its list, the start of the first row's detail, and footer views with today's texts. */
	static final class Sc {
		final Class<? extends Activity> cls;
		/**
		 * The report list's view id, or 0 when the screen has no single list, as in the
		 * Activity_xy_zhyytj spec.
		 */
		final int list;
		/**
		 * The expected start of the first row's detail message, with lines joined by \n.
		 */
		final String detail;
		final int[] ids;
		final String[] texts;

		Sc(Class<? extends Activity> cls, int list, String detail, Object... footer) {
			this.cls = cls;
			this.list = list;
			this.detail = detail;
			// Integer division drops a trailing unpaired value, so ids and texts always have the
			// same length.
			ids = new int[footer.length / 2];
			texts = new String[footer.length / 2];
			for (int i = 0; i < ids.length; i++) {
				// A footer of the wrong types fails here with a ClassCastException.
				ids[i] = (Integer) footer[2 * i];
				texts[i] = (String) footer[2 * i + 1];
			}
		}
	}

	/** Grid positions 1-21; null for the shared screens, which only have to open. */
	static List<Object> grid() {
		// Order matters: index i-1 holds the spec for the tile labelled by the string resource
		// query_xyi.
		List<Object> g = new ArrayList<>();
		// This detail check ends at the entry-time line, so any lines after it are not checked.
		g.add(new Sc(Activity_xy_zzxfyl.class, R.id.consumerpreview_listveiw, "手牌号: 106\n手牌名称: 手牌106\n人数: 6\n进店时间: " + TODAY + " 12:00:00",
				R.id.consumerpreview_sumnum_record, "2", R.id.consumerpreview_sumnum_je, "623.00", R.id.consumerpreview_ZY, "3",
				R.id.consumerpreview_KG, "2", R.id.consumerpreview_ZT, "1", R.id.consumerpreview_TY, "1", R.id.consumerpreview_YD, "1",
				R.id.consumerpreview_SZL, "42.86%"));
		g.add(new Sc(Activity_xy_klltj.class, R.id.trafficstatistics_listveiw,
				"手牌号: 102\n手牌名称: 手牌102\n总开单数: 1\n总消费人数: 5\n总消费金额: 162\n人均消费: 32.40\n单均消费: 162.00",
				R.id.trafficstatistics_sumnum_record, "4", R.id.trafficstatistics_sumnum_founding, "4.0", R.id.trafficstatistics_sumnum_rs, "18.0",
				R.id.trafficstatistics_sumnum_amount, "815.00"));
		g.add(new Sc(Activity_xy_sptjph.class, R.id.commoditysales_listveiw, "排名: 1\n项目名称: 钟点\n单价: 63.00\n销售数量: 4\n销售金额: 252\n优惠金额: 0\n惠后金额: 252",
				R.id.commoditysales_sumnum_record, "8", R.id.commoditysales_sumnum_thesalesamount, "22.0", R.id.commoditysales_sumnum_salesamount, "815.00",
				R.id.commoditysales_sumnum_discountamount, "5.00", R.id.commoditysales_sumnum_afterdiscountamount, "810.00"));
		g.add(new Sc(Activity_xy_zdtj.class, R.id.billstatistics_listveiw,
				"账单号: XY01-Z1\n手牌号: 102\n会员姓名: \n人数: 5\n消费金额: 162\n实收金额: 0\n优惠金额: 0\n欠款金额: 162.00\n收银员: 收银2\n进店时间: " + TODAY + " 10:00:00",
				R.id.billstatistics_sumnum_record, "4", R.id.billstatistics_sumnum_consumption, "815.00", R.id.billstatistics_sumnum_paid, "643.00",
				R.id.billstatistics_sumnum_preferential, "10.00"));
		g.add(new Sc(Activity_xy_gzdtj.class, R.id.paymentsingle_listveiw, "账单号: XY01-Z1\n会员姓名: \n消费金额: 162\n应收金额: 0\n优惠金额: 0\n欠款金额: 162\n部分回款: 0",
				R.id.paymentsingle_sumnum_record, "1", R.id.paymentsingle_sumnum_consumption, "162.00", R.id.paymentsingle_sumnum_paidin, "0.00",
				R.id.paymentsingle_sumnum_preferential, "0.00", R.id.paymentsingle_sumnum_arrears, "162.00", R.id.paymentsingle_sumnum_backtothemoney, "0.00"));
		// Only the first row's detail is checked, while the footer sums both rows.
		g.add(new Sc(Activity_xy_gzhktj.class, R.id.paymentsingleback_listveiw,
				"回款单号: XY01-Z9\n会员卡号: \n会员姓名: \n回款金额: 120\n优惠金额: 0\n收银员: 收银1\n回款时间: " + TODAY + " 00:30:00\n回款说明: 余款回款",
				R.id.paymentsingleback_sumnum_record, "2", R.id.paymentsingleback_sumnum_backmoney, "173.50",
				R.id.paymentsingleback_sumnum_preferentialmoney, "0.00"));
		g.add(new Sc(Activity_xy_skfshz.class, R.id.paymentmethods_listveiw, "收款类型: 充值\n收款方式: 微信\n收款笔数: 1\n收款金额: 300\n收款人: 收银1",
				R.id.paymentmethods_sumnum_record, "6", R.id.paymentmethods_sumnum_receiptnumber, "6.0",
				R.id.paymentmethods_sumnum_paymentamount, "1116.50"));
		g.add(new Sc(Activity_xy_tjspxs.class, R.id.bargainsales_listveiw, "项目类型: 服务\n项目编码: X7\n项目名称: 服务费\n销售数量: 2",
				R.id.bargainsales_sumnum_record, "1", R.id.bargainsales_sumnum_thesalesamount, "2.0"));
		g.add(new Sc(Activity_xy_tcqktj.class, R.id.foodbackstatistics_listveiw,
				"账单号: XY01-Z2\n手牌号: 103\n项目名称: 啤酒\n单价: 15.00\n销售数量: 1\n操作员: 收银1\n原因: 客人取消\n结账时间: " + TODAY + " 12:15:00",
				R.id.foodbackstatistics_sumnum_record, "1", R.id.foodbackstatistics_sumnum_thesalesamount, "1.0"));
		g.add(new Sc(Activity_xy_zcqktj.class, R.id.foodgivestatistical_listveiw,
				"账单号: XY01-Z4\n手牌号: 105\n项目名称: 小吃拼盘\n单价: 31.00\n赠送数量: 2\n优惠金额: 62\n操作员: 收银1",
				R.id.foodgivestatistical_sumnum_record, "1", R.id.foodgivestatistical_sumnum_thesalesamount, "2.0",
				R.id.foodgivestatistical_sumnum_discountamount, "62.00"));
		g.add(new Sc(Activity_xy_spxscbtj.class, R.id.commoditysalescost_listveiw,
				"项目编码: X1\n项目名称: 招牌套餐\n单位: 份\n平均成本: 40.00\n平均售价: 91.00\n销售数量: 2\n销售成本: 80\n销售额: 182\n毛利: 102\n毛利率: 56.04%",
				R.id.commoditysalescost_sumnum_record, "8", R.id.commoditysalescost_sumnum_thesalesamount, "22.0",
				R.id.commoditysalescost_sumnum_thecostofsales, "172.00", R.id.commoditysalescost_sumnum_salesamount, "810.00",
				R.id.commoditysalescost_sumnum_grossprofit, "638.00"));
		// No list and no detail. The footer holds 18 views; the empty-range test expects the first
		// 13 of them to read 0.
		g.add(new Sc(Activity_xy_zhyytj.class, 0, null, R.id.allbusinessstatistics_xfzje, "815.00", R.id.allbusinessstatistics_sszje, "643.00",
				R.id.allbusinessstatistics_qkzje, "162.00", R.id.allbusinessstatistics_yhzje, "10.00", R.id.allbusinessstatistics_t1_dzyhzje, "10.00",
				R.id.allbusinessstatistics_t1_mdyhzje, "0.00", R.id.allbusinessstatistics_t1_mlyhzje, "0.00", R.id.allbusinessstatistics_t2_zdzs, "4",
				R.id.allbusinessstatistics_t2_mdzdzs, "0", R.id.allbusinessstatistics_t2_rshj, "18", R.id.allbusinessstatistics_t2_ktcs, "6",
				R.id.allbusinessstatistics_t2_xscb, "192.00", R.id.allbusinessstatistics_t2_hyczje, "300.00",
				R.id.allbusinessstatistics_t3_xfje, "815.00", R.id.allbusinessstatistics_t3_xfsl, "24.0",
				R.id.allbusinessstatistics_t4_fkje, "1116.5", R.id.allbusinessstatistics_t4_fkje_hycz, "300.0",
				R.id.allbusinessstatistics_t4_fkje_xfsk, "816.5"));
		g.add(new Sc(Activity_xy_yyzs.class, R.id.businesstrendanalysis_listveiw, "日期: " + TODAY + "\n人数: 18\n实收金额: 643.0\n优惠金额: 10.0",
				R.id.businesstrendanalysis_sumnum_record, "1", R.id.businesstrendanalysis_sumnum_thesalesamount, "643.00",
				R.id.businesstrendanalysis_sumnum_discountamount, "10.00"));
		g.add(new Sc(Activity_xy_jstcmx.class, R.id.waiterstatistics_listveiw,
				"技师编号: J3\n技师姓名: 周婷\n性别: 女\n服务项目: 推拿\n上钟方式: call钟\n项目提成: 55.00\n服务数量: 1\n提成金额: 55\n手牌号: 102\n单据号: XY01-Z1\n上钟时间: "
						+ TODAY + " 10:05:00\n下钟时间: " + TODAY + " 10:20:00",
				R.id.waiterstatistics_sumnum_record, "6", R.id.waiterstatistics_sumnum_thenumberof, "8.00", R.id.waiterstatistics_sumnum_totalamount, "260.00"));
		g.add(new Sc(Activity_xy_jstchz.class, R.id.managerstatistics_listveiw, "技师编号: J1\n技师姓名: 陈静\n性别: 女\n服务次数: 3\n提成金额: 30",
				R.id.managerstatistics_sumnum_record, "3", R.id.managerstatistics_sumnum_thenumberof, "8.00", R.id.managerstatistics_sumnum_totalamount, "260.00"));
		// Grid position 16 opens a Public package screen, which only has to be the one asked for.
		g.add(Activity_hycx.class);
		// Uses the same list id as the previous spec under a different activity. Its footer adds
		// pairs from num0/money0 to num3/money3.
		g.add(new Sc(Activity_xy_jsyjtc.class, R.id.managerstatistics_listveiw,
				"技师编号: J1\n技师姓名: 陈静\n性别: 女\n服务项目: 搓背\n服务次数: 3\n提成金额: 30\n轮钟次数: 3\n轮钟金额: 30\n点钟次数: 0\n点钟金额: 0\n加钟次数: 0",
				R.id.managerstatistics_sumnum_record, "4", R.id.managerstatistics_sumnum_thenumberof, "8.00", R.id.managerstatistics_sumnum_totalamount, "260.00",
				R.id.managerstatistics_sumnum_num0, "3.00", R.id.managerstatistics_sumnum_money0, "30.00", R.id.managerstatistics_sumnum_num1, "1.00",
				R.id.managerstatistics_sumnum_money1, "40.00", R.id.managerstatistics_sumnum_num2, "3.00", R.id.managerstatistics_sumnum_money2, "135.00",
				R.id.managerstatistics_sumnum_num3, "1.00", R.id.managerstatistics_sumnum_money3, "55.00"));
		// The place-state screen, which checkPlaceStates checks on its own.
		g.add(Activity_xy_ctztyl.class);
		g.add(Activity_kcxx.class);
		g.add(Activity_Poscx.class);
		g.add(Activity_Posskfs.class);
		return g;
	}

	@Test
	public void everyTileOpensItsScreenWithTodaysRowsTotalsAndRowDetail() {
		HomeActivity home = signIn("xy", "123");
		// The title for the xy user's grid; signIn itself only waits for the shared prefix.
		assertEquals("中顶洗浴查询", text(home, R.id.top_title));
		List<Object> grid = grid();
		for (int i = 1; i <= grid.size(); i++) {
			Object spec = grid.get(i - 1);
			// A grid whose order no longer matches grid() fails at the class check below.
			String label = home.getString(home.getResources().getIdentifier("query_xy" + i, "string", home.getPackageName()));
			Intent it = tapTile(home, label);
			Class<?> cls = spec instanceof Sc ? ((Sc) spec).cls : (Class<?>) spec;
			assertEquals(label, cls.getName(), it.getComponent().getClassName());
			// An identity check against the class object; an Sc spec can never equal it.
			if (spec == Activity_xy_ctztyl.class) {
				checkPlaceStates(it);
			} else if (spec instanceof Sc) {
				Sc sc = (Sc) spec;
				// open clears Dialog.prd first, so assertFooter waits for this screen's own
				// dialog.
				Activity a = open(sc.cls, it);
				assertEquals(label, text(a, R.id.title));
				assertFooter(a, sc, sc.texts);
				if (sc.list != 0) {
					ListView lv = a.findViewById(sc.list);
					// The first footer text is the record count, so it doubles as the expected
					// adapter size.
					assertEquals(label, Integer.parseInt(sc.texts[0]), lv.getAdapter().getCount());
					// startsWith lets each spec list only the leading lines of the detail message.
					lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
					String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
					assertTrue(label + ": " + detail, detail.startsWith(sc.detail));
				} else {
					// 综合营业统计: its item types and ways of payment
					assertEquals(4, ((ListView) a.findViewById(R.id.allbusinessstatistics_t3_listview)).getAdapter().getCount());
					assertEquals(3, ((ListView) a.findViewById(R.id.allbusinessstatistics_t4_listview)).getAdapter().getCount());
				}
			}
		}
	}

	/** 手牌状态一览: one frame per state that has places, each with its own places by type. */
	private static void checkPlaceStates(Intent it) {
		// Built straight from the tile's intent. It counts as loaded once its progress bar is
		// GONE, not through Dialog.prd.
		Activity a = Robolectric.buildActivity(Activity_xy_ctztyl.class, it).setup().get();
		waitFor(() -> a.findViewById(R.id.prb).getVisibility() == View.GONE);
		LinearLayout frames = a.findViewById(R.id.layout);
		// One entry per expected frame: the state label, then each row as type, count and place
		// numbers joined by spaces. A row with several places lists them comma-separated, as in
		// 102,103.
		String[][] want = { { "占用", "标准手牌 1 101", "豪华手牌 1 106" }, { "空闲", "标准手牌 2 102,103" }, { "预订", "标准手牌 1 104" },
				{ "清扫", "豪华手牌 1 105" }, { "结账中", "豪华手牌 1 107" }, { "停用", "豪华手牌 1 108" } };
		// Frames must match exactly in number and order.
		assertEquals(want.length, frames.getChildCount());
		for (int i = 0; i < want.length; i++) {
			View frame = frames.getChildAt(i);
			assertEquals(want[i][0], ((TextView) frame.findViewById(R.id.tv_zt)).getText().toString());
			ListView lv = frame.findViewById(R.id.lv_zt);
			// The row count of each frame must equal the number of entries after its label.
			assertEquals(want[i][0], want[i].length - 1, lv.getAdapter().getCount());
			for (int r = 1; r < want[i].length; r++) {
				View row = lv.getAdapter().getView(r - 1, null, lv);
				String shown = ((TextView) row.findViewById(R.id.tv_lx)).getText() + " " + ((TextView) row.findViewById(R.id.tv_sl)).getText()
						+ " " + ((TextView) row.findViewById(R.id.tv_bh)).getText();
				assertEquals(want[i][r], shown);
			}
		}
	}

	@Test
	public void emptyRangeShowsNoDataAndZeroesAndRefreshWithTodayShowsItsRows() {
		HomeActivity home = signIn("xy", "123");
		// The test expects six days back to hold no fixture rows. The range is passed as intent
		// extras, so no range view is touched before the first query.
		String day = LocalDate.now().minusDays(6).toString();
		for (Object spec : grid()) {
			// Skips the bare classes and Activity_xy_zzxfyl.
			if (!(spec instanceof Sc) || ((Sc) spec).cls == Activity_xy_zzxfyl.class) {
				continue; // no range: the shared screens, the place states and what is running now
			}
			Sc sc = (Sc) spec;
			// These extras take the place of the home grid's intent. The two times use the same
			// two-line date and time layout as the range views.
			Intent it = new Intent(home, sc.cls).putExtra("title", "t").putExtra("starttime", day + "\n00:00:00")
					.putExtra("endtime", day + "\n23:59:59");
			ShadowToast.reset();
			Activity a = open(sc.cls, it);
			// Waits for the query to close its dialog before the toast is read.
			waitFor(() -> Dialog.prd != null && !Dialog.prd.isShowing());
			if (sc.list != 0) {
				assertEquals(sc.cls.getSimpleName(), "未查询到数据！", toastText());
				// An empty reply must still leave an adapter in place, with no rows.
				assertEquals(0, ((ListView) a.findViewById(sc.list)).getAdapter().getCount());
				for (int i = 0; i < sc.ids.length; i++) {
					assertEquals(sc.cls.getSimpleName(), "0", text(a, sc.ids[i]));
				}
			} else {
				// Only the first 13 footer views are checked here; the later ones are left alone.
				for (int i = 0; i < 13; i++) { // 综合营业统计 has no message: its summary reads zero
					assertEquals("0", text(a, sc.ids[i]));
				}
			}
			// The range views and the refresh button are reached through static fields of
			// Child_time and Child_title, not through a.
			Child_time.tv_starttime.setText(TODAY + "\n00:00:00");
			Child_time.tv_endtime.setText(TODAY + "\n23:59:59");
			// Cleared so that assertFooter waits for the refresh's own progress dialog, not the
			// one left by the empty query.
			Dialog.prd = null;
			click(Child_title.Title_right);
			// After the refresh, the footer must show today's texts again.
			assertFooter(a, sc, sc.texts);
		}
	}

	private static Activity open(Class<? extends Activity> cls, Intent it) {
		// Cleared before setup, so a dialog left by an earlier screen cannot end the next wait.
		Dialog.prd = null;
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Waits for the screen's progress dialog to close, then checks the footer views. */
	private static void assertFooter(Activity a, Sc sc, String[] texts) {
		// Only checks for a closed dialog. A screen that raises none makes waitFor fail after ten
		// seconds.
		waitFor(() -> Dialog.prd != null && !Dialog.prd.isShowing());
		for (int i = 0; i < sc.ids.length; i++) {
			// The failure message names the screen class and the view's resource entry name.
			assertEquals(sc.cls.getSimpleName() + " " + a.getResources().getResourceEntryName(sc.ids[i]), texts[i], text(a, sc.ids[i]));
		}
	}
}
