/*
 * Exercises the KTV home grid. Each test signs in as ktv, opens a tile's screen from its intent,
 * waits until that screen's progress dialog closes, and compares view texts or list counts with
 * name=value specs from SCREENS, ROWS and the tab table. View ids are resolved by name at runtime
 * from a per-screen prefix, so one check helper serves layouts with different ids. Dialog.prd is
 * set to null before every query, so settle waits for the dialog of that query and not one left
 * over from earlier. Dates in expectations are written as {d} and replaced with today's date.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.Util.Dialog;
import com.galsanix.View.Observable.ObservableListView;
import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_ctztyl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * The KTV grid (user ktv, store KTV01) against the stand-in: each tile's screen with today's rows
 * and totals, other ranges, the row detail dialog and the summary/detail tabs. The numbers are
 * what stubs/sql/03_bills.sql and 40_ktv.sql hold for KTV01.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvReportsTest extends StubTestBase {
	/**
	 * The toast text expected whenever a query finds nothing in range.
	 */
	static final String NO_DATA = "未查询到数据！";

	/** The screen each tile opens, by tile (15 and 18 to 20 are the shared screens). */
	static final String[] CLASSES = { "", "Activity_ktv_zzxfyl", "Activity_ktv_klltj", "Activity_ktv_sptj", "Activity_ktv_zdtj",
			"Activity_ktv_gzdtj", "Activity_ktv_zdhk", "Activity_ktv_skfshz", "Activity_ktv_tjspxs", "Activity_ktv_tdqktj",
			"Activity_ktv_zdqktj", "Activity_ktv_spxscb", "Activity_ktv_zhyy", "Activity_ktv_yyzsfx", "Activity_ztfwsyj",
			"Public.Activity_hycx", "Activity_ktv_stkmx", "Activity_ktv_ctztyl", "Public.Activity_kcxx", "Public.Activity_Poscx",
			"Public.Activity_Posskfs" };

	/**
	 * Tile, id prefix of the screen's views, then name=value: a list's row count or a text, for
	 * today (the home range), and for yesterday (chosen in the screen's quick range list).
	 */
	static final String[][] SCREENS = {
		{ "1", "consumerpreview_", "listveiw=2 sumnum_record=2 sumnum_je=647.00 ZY=3 KG=2 ZT=1 TY=1 YD=1 SZL=37.50%" },
		{ "2", "trafficstatistics_", "listveiw=6 sumnum_record=6 sumnum_founding=8.0 sumnum_rs=21.0 sumnum_amount=1966.00",
				"listveiw=2 sumnum_record=2 sumnum_amount=339.00" },
		{ "3", "commoditysales_", "listveiw=8 sumnum_record=8 sumnum_thesalesamount=40.0 sumnum_salesamount=1319.00"
				+ " sumnum_discountamount=29.00 sumnum_afterdiscountamount=1290.00",
				"listveiw=5 sumnum_record=5 sumnum_salesamount=339.00" },
		{ "4", "billstatistics_", "listveiw=6 sumnum_record=6 sumnum_consumption=1319.00 sumnum_paid=1025.00"
				+ " sumnum_preferential=120.00 sumnum_preferential0=174.00",
				"listveiw=2 sumnum_record=2 sumnum_consumption=339.00" },
		{ "5", "paymentsingle_", "listveiw=1 sumnum_record=1 sumnum_consumption=174.00 sumnum_paidin=0.00"
				+ " sumnum_preferential=0.00 sumnum_arrears=174.00 sumnum_backtothemoney=50.00",
				"listveiw=1 sumnum_record=1 sumnum_consumption=113.00 sumnum_backtothemoney=0.00" },
		{ "6", "paymentsingleback_", "listveiw=2 sumnum_record=2 sumnum_backmoney=106.50 sumnum_preferentialmoney=4.00",
				"listveiw=0 sumnum_record=0 sumnum_backmoney=0" },
		{ "7", "paymentmethods_", "listveiw=6 sumnum_record=6 sumnum_receiptnumber=7.0 sumnum_paymentamount=1631.50",
				"listveiw=1 sumnum_record=1 sumnum_paymentamount=216.00" },
		{ "8", "bargainsales_", "listveiw=2 sumnum_record=2 sumnum_thesalesamount=14.0",
				"listveiw=1 sumnum_record=1 sumnum_thesalesamount=2.0" },
		{ "9", "", "listveiw=2 sumnum_record=2 sumnum_consumption=3.00", "listveiw=1 sumnum_record=1 sumnum_consumption=3.00" },
		{ "10", "", "listveiw=2 sumnum_record=2 sumnum_consumption=3.0 sumnum_paid0=91.00",
				"listveiw=0 sumnum_record=0 sumnum_paid0=0" },
		{ "11", "commoditysales_", "listveiw=8 sumnum_record=8 sumnum_record0=40.0 sumnum_record1=265.00"
				+ " sumnum_record2=1290.00 sumnum_record3=1025.00",
				"listveiw=5 sumnum_record=5 sumnum_record2=334.00" },
		// the lists of item types and payment methods come from GetZhyytjXmlx_kf and GetZhyytjFkfs_kf
		{ "12", "allbusinessstatistics_", "xfzje=1319.0 sszje=1025.0 qkzje=174.0 yhzje=120.0 t1_yhzje=120.0"
				+ " t1_dzyhzje=34.0 t1_mdyhzje=83.0 t1_mlyhzje=3.0 t2_zdzs=6.0 t2_xfzje=1319.0 t2_mdzdzs=1.0"
				+ " t2_mdyhzje=83.0 t2_rshj=17.0 t2_ktcs=8.0 t2_xscb=265.0 t2_hyczje=500.0",
				"xfzje=339.0 t2_zdzs=2.0 t2_hyczje=0.0" },
		{ "13", "businesstrendanalysis_", "listveiw=1 sumnum_record=1 sumnum_thesalesamount=1025.00"
				+ " sumnum_discountamount=120.00",
				"listveiw=1 sumnum_record=1 sumnum_thesalesamount=216.00" },
		{ "14", "waiterstatistics_", "listveiw=2 sumnum_record=2 sumnum_thenumberof=8.00 sumnum_totalamount=1966.00",
				"listveiw=2 sumnum_record=2 sumnum_totalamount=339.00" },
		{ "16", "", "listveiw=7 sumnum_record=7 sumnum_consumption=1631.50",
				"listveiw=1 sumnum_record=1 sumnum_consumption=216.00" },
	};

	/** Tile, list, row tapped, then what the detail dialog shows ({d} is today). */
	static final String[][] ROWS = {
		{ "1", "consumerpreview_listveiw", "0", "包间号: 106\n包间名称: 包房106\n人数: 2\n进店时间: {d} 12:00:00\n消费时长: ",
				"\n消费金额: 359\n预付押金: 200\n值台服务生: 王芳\n工作站点: 二楼\n开台备注: " },
		{ "2", "trafficstatistics_listveiw", "1",
				"包间号: 103\n包间名称: 包房103\n总开包间数: 2\n总消费人数: 8\n总消费金额: 626\n人均消费: 78.25\n单均消费: 313.00" },
		{ "3", "commoditysales_listveiw", "1",
				"排名: 2\n项目名称: 啤酒\n单价: 17.00\n销售数量: 15\n销售金额: 255\n优惠金额: 24\n惠后金额: 231" },
		{ "4", "billstatistics_listveiw", "4", "账单号: KTV01-Z15\n包间号: 103\n会员编号: M502\n会员姓名: 钱进\n人数: 6\n"
				+ "消费金额: 377\n实收金额: 350\n优惠金额: 27\n欠款金额: 0\n收银员: 收银1\n进店时间: {d} 19:00:00\n"
				+ "结算时间: {d} 21:30:00\n结账备注: " },
		{ "5", "paymentsingle_listveiw", "0", "账单号: KTV01-Z1\n会员编号: \n会员姓名: \n消费金额: 174\n应收金额: 0\n"
				+ "优惠金额: 0\n欠款金额: 174\n部分回款: 50\n收银员: 收银2\n挂账时间: {d} 11:00:00\n结账备注: 挂账" },
		{ "6", "paymentsingleback_listveiw", "0", "回款单号: KTV01-Z5\n会员卡号: M501\n会员姓名: 赵敏\n回款金额: 56.5\n"
				+ "优惠金额: 0\n收银员: 收银2\n回款时间: {d} 10:00:00\n回款说明: 部分回款" },
		{ "7", "paymentmethods_listveiw", "1", "收款类型: 回款\n收款方式: 现金\n收款笔数: 2\n收款金额: 106.5\n收款人: 收银1,收银2" },
		{ "8", "bargainsales_listveiw", "0", "项目类型: 酒水\n项目编码: X3\n项目名称: 啤酒\n销售数量: 12" },
		{ "9", "listveiw", "1", "工作站点: 大厅\n项目类型: 酒水\n项目编码: X4\n项目名称: 矿泉水\n数量: 1" },
		{ "10", "listveiw", "0", "工作站点: 二楼\n项目类型: 小吃\n项目编码: X6\n项目名称: 小吃拼盘\n赠送数量: 2\n优惠金额: 66" },
		{ "11", "commoditysales_listveiw", "2", "项目编码: X3\n项目名称: 啤酒\n单位: 瓶\n平均成本: 5.00\n平均售价: 15.40\n"
				+ "销售数量: 15\n销售成本: 75\n销售额: 231\n毛利: 156\n毛利率: 67.53%" },
		{ "13", "businesstrendanalysis_listveiw", "0", "日期: {d}\n人数: 17\n实收金额: 1025.0\n优惠金额: 120.0" },
		{ "14", "waiterstatistics_listveiw", "0", "服务生编号: G1\n服务生姓名: 张伟\n值台服务次数: 4\n值台消费总金额: 1126" },
		{ "16", "listveiw", "0", "账单号: KTV01-Z5\n收款类型: 回款\n收款方式: 现金\n收款金额: 56.5\n收款时间: {d} 10:00:00\n"
				+ "收款人: 收银2\n会员卡号: M501\n包间号: 106\n收款说明: 部分回款" },
	};

	/**
	 * Every SCREENS entry is opened from its tile and checked against its today spec, then the
	 * room state screen of tile 17 is checked as a whole, then the shared tiles are checked only
	 * by the class they name.
	 */
	@Test
	public void eachTileOpensItsScreenWithTodaysRowsAndTotals() {
		HomeActivity home = signIn("ktv", "123");
		// The home title confirms that the KTV grid, and not another store's, is showing.
		assertEquals("中顶KTV查询", text(home, R.id.top_title));
		for (String[] s : SCREENS) {
			// open has already waited for the first reply, so check reads settled values.
			check(open(home, s[0]), s[1], s[2]);
		}
		// Tile 17 lists rooms by state: each block holds a state label and a list of rows made of
		// type, count and room numbers.
		Activity_ktv_ctztyl rooms = (Activity_ktv_ctztyl) open(home, "17");
		LinearLayout blocks = rooms.findViewById(R.id.layout);
		// One line per block, "state: type count rooms ...", so a single assertEquals covers all
		// blocks and their order.
		StringBuilder states = new StringBuilder();
		for (int i = 0; i < blocks.getChildCount(); i++) {
			View block = blocks.getChildAt(i);
			Adapter rows = ((ListView) block.findViewById(R.id.lv_zt)).getAdapter();
			states.append(((TextView) block.findViewById(R.id.tv_zt)).getText()).append(':');
			for (int r = 0; r < rows.getCount(); r++) {
				// A null convertView builds a fresh row to read its texts.
				View row = rows.getView(r, null, blocks);
				states.append(' ').append(((TextView) row.findViewById(R.id.tv_lx)).getText()).append(' ')
						.append(((TextView) row.findViewById(R.id.tv_sl)).getText()).append(' ')
						.append(((TextView) row.findViewById(R.id.tv_bh)).getText());
			}
			states.append('\n');
		}
		// Six states covering eight rooms, with rooms of the same type and state joined in one
		// row, for example 102,103.
		assertEquals("占用: 标准包房 1 101 豪华包房 1 106\n空闲: 标准包房 2 102,103\n预订: 标准包房 1 104\n"
				+ "清扫: 豪华包房 1 105\n结账中: 豪华包房 1 107\n停用: 豪华包房 1 108\n", states.toString());
		// These four tiles are only checked by the class their intent names; they are not started
		// here.
		for (String shared : new String[] { "15", "18", "19", "20" }) {
			assertEquals(screen(shared), tapTile(home, label(home, shared)).getComponent().getClassName());
		}
	}

	@Test
	public void anotherRangeAsksAgainAndAnEmptyRangeShowsNoDataAndZeroes() {
		HomeActivity home = signIn("ktv", "123");
		for (String[] s : SCREENS) {
			// Only tile 1 has three elements, and it has no second spec to check.
			if (s.length < 4) {
				continue; // no range: the open rooms now
			}
			Activity a = open(home, s[0]);
			click(view(a, s[1] + "quicktime"));
			// Item 1 of the quick range list is picked, and its spec is s[3].
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 昨天
			query(a, s[1]);
			check(a, s[1], s[3]);

			((TextView) view(a, s[1] + "starttime")).setText("2000-01-01\n00:00:00");
			((TextView) view(a, s[1] + "endtime")).setText("2000-01-01\n23:59:59");
			// The toast state is cleared so that toastText reads only this query's toast.
			ShadowToast.reset();
			query(a, s[1]);
			// Tile 12 is the summary screen. It shows no toast, and its zeroes read 0.0.
			boolean summary = s[0].equals("12"); // one row of sums, zero when nothing is in range
			if (!summary) {
				assertEquals(s[0], NO_DATA, toastText());
			}
			// The zero spec is derived from today's spec s[2]. For example, "listveiw=6
			// sumnum_record=6 sumnum_amount=1966.00" becomes "listveiw=0 sumnum_record=0
			// sumnum_amount=0", and tile 12's "xfzje=1319.0 ..." becomes "xfzje=0.0 ...".
			check(a, s[1], s[2].replaceAll("=\\S+", summary ? "=0.0" : "=0").replace("listveiw=0.0", "listveiw=0"));
		}
	}

	/**
	 * Each ROWS entry gives a tile, a list id, a row index and message fragments. Each fragment
	 * only has to be contained in the message, so tile 1's text after 消费时长: is left unchecked by
	 * splitting the expectation there.
	 */
	@Test
	public void tappingARowShowsThatRowsValues() {
		HomeActivity home = signIn("ktv", "123");
		String today = LocalDate.now().toString();
		for (String[] r : ROWS) {
			Activity a = open(home, r[0]);
			// The row index comes as text in r[2] and is parsed here.
			tapRow((AbsListView) view(a, r[1]), Integer.parseInt(r[2]));
			String shown = dialogMessage();
			for (int i = 3; i < r.length; i++) {
				assertTrue(r[0] + ": " + shown, shown.contains(r[i].replace("{d}", today)));
			}
		}
	}

	@Test
	public void eachTabShowsItsOwnRowsAndTheChoiceIsKeptForNextTime() {
		HomeActivity home = signIn("ktv", "123");
		String today = LocalDate.now().toString();
		// Each entry holds a tile, the detail-tab footer spec, the exact detail message and the id
		// prefix of that screen's summary tab, which is empty for tiles 9 and 10.
		String[][] details = {
			{ "8", "sumnum_record=2 sumnum_consumption=14.00", "账单号: KTV01-Z15\n包间号: 103\n项目编码: X3\n项目名称: 啤酒\n"
					+ "单价(特): 15.00\n销售数量: 12\n结账时间: {d} 19:20:00\n操作员: 收银1", "bargainsales_" },
			{ "9", "sumnum_record=2 sumnum_consumption=3.00", "账单号: KTV01-Z15\n房间号: 103\n项目编码: X3\n项目名称: 啤酒\n"
					+ "单价: 17.00\n数量: 2\n退单原因: 客人退酒\n操作员: 收银1\n结账时间: {d} 19:40:00\n工作站点: 大厅\n部门名称: 吧台", "" },
			{ "10", "sumnum_record=2 sumnum_consumption=3.00 sumnum_paid0=91.00", "账单号: KTV01-Z4\n房间号: 105\n"
					+ "项目编码: X6\n项目名称: 小吃拼盘\n单价: 33.00\n赠送数量: 2\n优惠金额: 66\n操作员: 收银1\n"
					+ "结账时间: {d} 13:30:00\n工作站点: 二楼\n部门名称: 厨房", "" },
		};
		for (String[] d : details) {
			Activity a = open(home, d[0]);
			// Cleared so that settle waits for the dialog of the detail-tab query.
			Dialog.prd = null;
			// tiaojian2_query switches to the detail tab, which then queries again.
			click(view(a, "tiaojian2_query"));
			settle(a);
			check(a, "", "listveiw=2 " + d[1]);
			tapRow((AbsListView) view(a, "listveiw"), 0);
			// Unlike the ROWS test, the whole message must be equal here, not just contain the
			// fragments.
			assertEquals(d[0], d[2].replace("{d}", today), dialogMessage());
			// The screen is finished so the next open makes a new instance, and the kept tab must
			// come from outside that instance.
			a.finish();

			// opened again, the screen shows the detail tab it was left on, and asks again with it
			Activity again = open(home, d[0]);
			// The detail tab is the one showing: replace_fra holds a FrameTwo fragment.
			assertEquals(d[0], "FrameTwo", again.getFragmentManager().findFragmentById(R.id.replace_fra).getClass().getSimpleName());
			// The detail tab button also shows the selected blue text color.
			assertEquals(again.getResources().getColor(R.color.color_blue2663ff),
					((TextView) view(again, "tiaojian2_query")).getCurrentTextColor());
			// open already settled on the kept tab, so its totals can be checked without another
			// query.
			check(again, "", "listveiw=2 " + d[1]);
			Dialog.prd = null;
			// Switching back to the summary tab replaces the fragment and queries again.
			click(view(again, "tiaojian1_query"));
			settle(again);
			assertEquals("FrameOne", again.getFragmentManager().findFragmentById(R.id.replace_fra).getClass().getSimpleName());
			// Tile 8's summary list uses the bargainsales_ prefix, while tiles 9 and 10 use none.
			check(again, d[3], "listveiw=2");
		}
	}

	@Test
	public void scrollingUpTheBillListHidesTheRangeBarAndScrollingDownShowsIt() {
		Activity a = open(signIn("ktv", "123"), "4");
		click(view(a, "billstatistics_quicktime"));
		// Item 6 widens the range so the bill list has enough rows to scroll.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // 所有时间
		query(a, "billstatistics_");
		View top = view(a, "layout_top");
		ObservableListView list = (ObservableListView) view(a, "billstatistics_listveiw");
		for (int dy : new int[] { 60, -60 }) {
			// A down event, a scroll, a main-looper idle and an up event form one gesture, and the
			// range bar is checked after the up.
			list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			list.scrollListBy(dy);
			shadowOf(Looper.getMainLooper()).idle();
			list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
			// A positive dy should hide layout_top, and the following negative dy should show it
			// again.
			assertEquals(dy > 0 ? View.GONE : View.VISIBLE, top.getVisibility());
		}
	}

	/**
	 * Resolves query_ktv plus the tile number, for example query_ktv4, to the label text of that
	 * tile.
	 */
	static String label(HomeActivity home, String tile) {
		return home.getString(home.getResources().getIdentifier("query_ktv" + tile, "string", home.getPackageName()));
	}

	static String screen(String tile) {
		// The tile number indexes CLASSES directly, so index 0 is an empty placeholder because
		// tiles start at 1.
		String c = CLASSES[Integer.parseInt(tile)];
		// Names starting with "Public." keep that package, and the rest get "Ktv.". For example,
		// "15" gives com.galsanix.activity.Page1Child.Public.Activity_hycx, and "4" gives
		// com.galsanix.activity.Page1Child.Ktv.Activity_ktv_zdtj.
		return "com.galsanix.activity.Page1Child." + (c.startsWith("Public.") ? c : "Ktv." + c);
	}

	/** Taps the tile, starts the screen it asks for and waits for its first reply. */
	static Activity open(HomeActivity home, String tile) {
		Intent it = tapTile(home, label(home, tile));
		assertEquals(screen(tile), it.getComponent().getClassName());
		// Cleared before setup, so settle waits for the dialog of the query the new screen starts
		// itself.
		Dialog.prd = null;
		try {
			// The class is loaded by the name in the intent, so the screen started is the one the
			// tile asked for.
			Activity a = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName())
					.asSubclass(Activity.class), it).setup().get();
			// The title extra must carry the tile's own label.
			assertEquals(label(home, tile), it.getStringExtra("title"));
			settle(a);
			return a;
		} catch (ClassNotFoundException e) {
			// A missing class becomes a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** Waits until the screen has handled its replies: its progress indicator is gone. */
	static void settle(Activity a) {
		// The room state screen is judged by its prb bar. Every other screen is judged by
		// Dialog.prd, which must be non-null, meaning it was set after the last reset, and no
		// longer showing.
		if (a instanceof Activity_ktv_ctztyl) {
			waitFor(() -> a.findViewById(R.id.prb).getVisibility() == View.GONE);
		} else {
			waitFor(() -> Dialog.prd != null && !Dialog.prd.isShowing());
		}
	}

	/**
	 * Clears the shared dialog, clicks the view named prefix + "query" and waits for the reply.
	 */
	static void query(Activity a, String prefix) {
		Dialog.prd = null;
		click(view(a, prefix + "query"));
		settle(a);
	}

	static View view(Activity a, String name) {
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		// An id of 0 means no resource has that name. Either failure reports the name.
		assertTrue(name, id != 0 && a.findViewById(id) != null);
		return a.findViewById(id);
	}

	/** name=value: the row count of a list, or the text of any other view. */
	static void check(Activity a, String prefix, String spec) {
		for (String kv : spec.split(" ")) {
			// Each spec part is split at its first '=' only, so a value could itself contain '='.
			String[] p = kv.split("=", 2);
			View v = view(a, prefix + p[0]);
			String shown;
			if (v instanceof AbsListView) {
				Adapter ad = ((AbsListView) v).getAdapter();
				// A list with no adapter yet counts as 0 rows.
				shown = "" + (ad == null ? 0 : ad.getCount());
			} else {
				// Any other named view must be a TextView, and its full text is compared.
				shown = ((TextView) v).getText().toString();
			}
			assertEquals(a.getClass().getSimpleName() + " " + p[0], p[1], shown);
		}
	}

	static void tapRow(AbsListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The adapter's own item id is passed, so a click handler reading the id sees the real
		// one.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must carry the title 详细信息 before its message is returned.
		assertEquals("详细信息", shadowOf(d).getTitle().toString());
		return shadowOf(d).getMessage().toString();
	}
}
