/*
 * Drives the report app's screens under Robolectric. Each test signs in as a store, opens screens
 * from the home grid, runs their queries and compares what each screen shows with the expected
 * strings in TODAY, ALL and EMPTY. shown builds a screen's text from its ids in VIEWS: the first
 * id gives the row count, and the rest are read as totals, all joined with "|". await pumps the
 * main looper until that text matches, with "*" fields matching anything, and fails with the
 * actual text otherwise. The tests cover tiles, quick-time and hand-set ranges, row taps,
 * warehouse and keyword choices, and member lookups.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Cy.*;
import com.galsanix.activity.Page1Child.Public.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The catering (cy) and bakery (kc) grids and the four screens every grid shows, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CyReportsTest extends StubTestBase {
	/** Per screen: the view whose rows are counted, then the totals it shows. */
	static final Map<Class<?>, int[]> VIEWS = new HashMap<>();

	static {
		// The key is the screen's own class, which shown and tappedRowShowsItsValues look up with
		// a.getClass(). The first id is the list whose rows are counted; the rest are read, in
		// this order, as the fields that follow the count in the expected strings.
		VIEWS.put(Activity_zzxfyl.class, new int[] { R.id.consumerpreview_listveiw, R.id.consumerpreview_ZY,
				R.id.consumerpreview_KG, R.id.consumerpreview_ZT, R.id.consumerpreview_TY, R.id.consumerpreview_YD,
				R.id.consumerpreview_SZL, R.id.consumerpreview_sumnum_record, R.id.consumerpreview_sumnum_je });
		VIEWS.put(Activity_klltj.class, new int[] { R.id.trafficstatistics_listveiw, R.id.trafficstatistics_sumnum_record,
				R.id.trafficstatistics_sumnum_founding, R.id.trafficstatistics_sumnum_rs, R.id.trafficstatistics_sumnum_amount });
		VIEWS.put(Activity_spxstj.class, new int[] { R.id.commoditysales_listveiw, R.id.commoditysales_sumnum_record,
				R.id.commoditysales_sumnum_thesalesamount, R.id.commoditysales_sumnum_salesamount,
				R.id.commoditysales_sumnum_discountamount, R.id.commoditysales_sumnum_afterdiscountamount });
		VIEWS.put(Activity_zdtj.class, new int[] { R.id.billstatistics_listveiw, R.id.billstatistics_sumnum_record,
				R.id.billstatistics_sumnum_consumption, R.id.billstatistics_sumnum_paid,
				R.id.billstatistics_sumnum_preferential, R.id.billstatistics_sumnum_preferential0 });
		VIEWS.put(Activity_gzdtj.class, new int[] { R.id.paymentsingle_listveiw, R.id.paymentsingle_sumnum_record,
				R.id.paymentsingle_sumnum_consumption, R.id.paymentsingle_sumnum_paidin, R.id.paymentsingle_sumnum_preferential,
				R.id.paymentsingle_sumnum_arrears, R.id.paymentsingle_sumnum_backtothemoney });
		VIEWS.put(Activity_gzhkcx.class, new int[] { R.id.paymentsingleback_listveiw, R.id.paymentsingleback_sumnum_record,
				R.id.paymentsingleback_sumnum_backmoney, R.id.paymentsingleback_sumnum_preferentialmoney });
		VIEWS.put(Activity_skfs.class, new int[] { R.id.paymentmethods_listveiw, R.id.paymentmethods_sumnum_record,
				R.id.paymentmethods_sumnum_receiptnumber, R.id.paymentmethods_sumnum_paymentamount });
		VIEWS.put(Activity_tjspxs.class, new int[] { R.id.bargainsales_listveiw, R.id.bargainsales_sumnum_record,
				R.id.bargainsales_sumnum_thesalesamount });
		VIEWS.put(Activity_tcqk.class, new int[] { R.id.foodbackstatistics_listveiw, R.id.foodbackstatistics_sumnum_record,
				R.id.foodbackstatistics_sumnum_thesalesamount });
		VIEWS.put(Activity_zcqk.class, new int[] { R.id.foodgivestatistical_listveiw, R.id.foodgivestatistical_sumnum_record,
				R.id.foodgivestatistical_sumnum_thesalesamount, R.id.foodgivestatistical_sumnum_discountamount });
		VIEWS.put(Activity_spxscb.class, new int[] { R.id.commoditysalescost_listveiw, R.id.commoditysalescost_sumnum_record,
				R.id.commoditysalescost_sumnum_thesalesamount, R.id.commoditysalescost_sumnum_salesamount,
				R.id.commoditysalescost_sumnum_thecostofsales, R.id.commoditysalescost_sumnum_grossprofit });
		VIEWS.put(Activity_zhyjtj.class, new int[] { R.id.allbusinessstatistics_t3_listview,
				R.id.allbusinessstatistics_xfzje, R.id.allbusinessstatistics_sszje, R.id.allbusinessstatistics_qkzje,
				R.id.allbusinessstatistics_yhzje, R.id.allbusinessstatistics_t1_dzyhzje, R.id.allbusinessstatistics_t1_mlyhzje,
				R.id.allbusinessstatistics_t2_zdzs, R.id.allbusinessstatistics_t2_rshj, R.id.allbusinessstatistics_t2_ktcs,
				R.id.allbusinessstatistics_t2_xscb, R.id.allbusinessstatistics_t2_hyczje, R.id.allbusinessstatistics_t3_xfje,
				R.id.allbusinessstatistics_t3_xfsl, R.id.allbusinessstatistics_t4_fkje, R.id.allbusinessstatistics_t4_fkje_hycz,
				R.id.allbusinessstatistics_t4_fkje_xfsk });
		VIEWS.put(Activity_yyzs.class, new int[] { R.id.businesstrendanalysis_listveiw,
				R.id.businesstrendanalysis_sumnum_record, R.id.businesstrendanalysis_sumnum_thesalesamount,
				R.id.businesstrendanalysis_sumnum_discountamount });
		VIEWS.put(Activity_ztfwsyj.class, new int[] { R.id.waiterstatistics_listveiw, R.id.waiterstatistics_sumnum_record,
				R.id.waiterstatistics_sumnum_thenumberof, R.id.waiterstatistics_sumnum_totalamount });
		VIEWS.put(Activity_yxjlyj.class, new int[] { R.id.managerstatistics_listveiw, R.id.managerstatistics_sumnum_record,
				R.id.managerstatistics_sumnum_thenumberof, R.id.managerstatistics_sumnum_totalamount });
		// Here the first id is a plain ViewGroup, so shown counts its children, one block per
		// state, instead of adapter rows.
		VIEWS.put(Activity_ctztyl.class, new int[] { R.id.layout });
		VIEWS.put(Activity_hycx.class, new int[] { R.id.memberquery_listveiw, R.id.memberquery_MembershipNumber,
				R.id.memberquery_MemberName, R.id.memberquery_MembershipGrade, R.id.memberquery_MemberOfTheBalance,
				R.id.memberquery_MemberOfTheIntegral, R.id.memberquery_sumnum_record, R.id.memberquery_sumnum_thesalesamount });
		VIEWS.put(Activity_kcxx.class, new int[] { R.id.lv_kcxx, R.id.tv_record });
		// These screens' rows reuse the ids of their totals, so shown finds the totals with
		// outsideLists.
		VIEWS.put(Activity_Poscx.class, new int[] { R.id.lv, R.id.tv_record, R.id.tv_xfje, R.id.tv_ssje, R.id.tv_yhje });
		VIEWS.put(Activity_Posskfs.class, new int[] { R.id.lv, R.id.tv_record, R.id.tv_sl, R.id.tv_je });
	}

	/** What each screen of a store shows for today: rows, then its totals ("*": not looked at). */
	static final Map<String, String> TODAY = new HashMap<>();
	/** What the cy screens show for all time, and where an empty range leaves more than zeroes. */
	static final Map<String, String> ALL = new HashMap<>(), EMPTY = new HashMap<>();

	static {
		// Flat name/expected pairs: the loops below make each even index a key and the next one
		// its value, e.g. "klltj" with "4|4|4.0|18.0|771.00", one count plus the four totals
		// listed for it in VIEWS.
		String[] cy = { "zzxfyl", "2|2|2|1|1|1|28.6%|2|599.00", "klltj", "4|4|4.0|18.0|771.00",
				"spxstj", "8|8|22.0|771.00|5.00|766.00", "zdtj", "4|4|771.00|611.00|10.00|150.00",
				"gzdtj", "1|1|150.00|0.00|0.00|150.00|0.00", "gzhkcx", "1|1|50.50|0.00",
				"skfs", "5|5|5.0|1161.50", "tjspxs", "1|1|2.0", "tcqk", "1|1|2.0",
				"zcqk", "1|1|2.0|58.00", "spxscb", "8|8|22.0|766.00|172.00|594.00",
				"zhyjtj", "4|771.0|611.0|150.0|10.0|10.0|0.0|4.0|18.0|6.0|172.0|500.0|771.00|24.0|"
						+ "1161.5|500.0|661.5",
				"yyzs", "1|1|611.00|10.00", "ztfwsyj", "2|2|4.00|771.00", "yxjlyj", "3|3|4.00|771.00",
				"hycx", "2|M102|钱进|银卡|1000.00|200|2|800.0", "ctztyl", "6", "kcxx", "4|4",
				"Poscx", "3|3|99.0|96.0|3.0", "Posskfs", "3|3|4.0|96.0" };
		// kc has 15 pairs against cy's 20, the same counts everyTileShowsItsStoresDay asserts for
		// each store's grid.
		String[] kc = { "spxstj", "8|8|22.0|793.00|5.00|788.00", "zdtj", "4|4|793.00|627.00|10.00|156.00",
				"gzdtj", "1|1|156.00|0.00|0.00|156.00|0.00", "gzhkcx", "1|1|52.00|0.00",
				"skfs", "5|5|5.0|1179.00", "tjspxs", "1|1|2.0", "tcqk", "1|1|2.0",
				"zcqk", "1|1|2.0|60.00", "spxscb", "8|8|22.0|788.00|172.00|616.00",
				"zhyjtj", "4|793.0|627.0|156.0|10.0|10.0|0.0|4.0|18.0|6.0|172.0|500.0|793.00|24.0|"
						+ "1179.0|500.0|679.0",
				"yyzs", "1|1|627.00|10.00", "hycx", "2|M202|钱进|银卡|1000.00|200|2|800.0", "kcxx", "4|4",
				"Poscx", "3|3|102.0|99.0|3.0", "Posskfs", "3|3|4.0|99.0" };
		// Only cy screens with a date range appear here, and
		// refreshAsksForTheNewRangeAndAnEmptyRangeShowsNothing skips any screen missing from this
		// map.
		String[] all = { "klltj", "8|8|12.0|47.0|2135.00", "spxstj", "8|8|61.0|2135.00|20.00|2115.00",
				"zdtj", "12|12|2135.00|1616.00|40.00|479.00", "gzdtj", "3|3|489.00|0.00|10.00|479.00|" + "164.50",
				"gzhkcx", "2|2|164.50|0.00", "skfs", "11|11|14.0|2780.50",
				"tjspxs", "4|4|8.0", "tcqk", "3|3|7.0", "zcqk", "3|3|6.0|204.00", "spxscb", "8|8|61.0|2115.00|505.00|1610.00",
				"zhyjtj", "4|2135.0|1616.0|479.0|40.0|40.0|0.0|12.0|47.0|14.0|505.0|1000.0|2135.00|67.0|"
						+ "2780.5|1000.0|1780.5",
				"yyzs", "7|7|1616.00|40.00", "ztfwsyj", "2|2|12.00|2135.00", "yxjlyj", "3|3|12.00|2135.00",
				"Poscx", "7|7|282.0|266.0|16.0", "Posskfs", "5|5|8.0|266.0" };
		for (int i = 0; i < cy.length; i += 2) {
			// The user prefix matches how everyTileShowsItsStoresDay builds its key from user, a
			// space and the simple class name, e.g. "cy Activity_zdtj".
			TODAY.put("cy Activity_" + cy[i], cy[i + 1]);
		}
		for (int i = 0; i < kc.length; i += 2) {
			TODAY.put("kc Activity_" + kc[i], kc[i + 1]);
		}
		for (int i = 0; i < all.length; i += 2) {
			// No user prefix, since only the cy store is queried over the whole range.
			ALL.put("Activity_" + all[i], all[i + 1]);
		}
		// this keeps its lists when nothing is found; the POS screens clear their count and totals
		EMPTY.put("Activity_zhyjtj", "*|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|*|*|*|*|*");
		// An entry here replaces the all-zero string that the empty-range test would otherwise
		// derive from the screen.
		EMPTY.put("Activity_Poscx", "0|0|0.0|0.0|0.0");
		EMPTY.put("Activity_Posskfs", "0|0|0.0|0.0");
	}

	@Test
	public void everyTileShowsItsStoresDay() {
		// Each store has its own grid, so the test signs in again for each user and checks that
		// store's expected day.
		for (String user : new String[] { "cy", "kc" }) {
			HomeActivity home = signIn(user, "123");
			GridView grid = home.findViewById(R.id.main_gridview);
			List<String> seen = new ArrayList<>();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// getView builds a fresh view for each position, and positions without an ItemText
				// label are never opened.
				TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.ItemText);
				if (label == null) {
					continue; // the grid's header and footer
				}
				// The label text is what open taps on the home screen, so the screen built is
				// whatever that tile starts.
				Activity a = open(home, label.getText().toString());
				seen.add(a.getClass().getSimpleName());
				// The member screen shows nothing until a name is queried, and the stock query
				// waits for its warehouse field to fill, so both are driven before the totals are
				// awaited.
				if (a instanceof Activity_hycx) {
					((EditText) a.findViewById(R.id.memberquery_edit)).setText("钱进");
					click(a.findViewById(R.id.memberquery_query));
				} else if (a instanceof Activity_kcxx) {
					waitFor(() -> text(a, R.id.edit_ckmc).equals("主仓库"));
					click(a.findViewById(R.id.rightbtn));
				}
				// A screen missing from TODAY gives null, which matches never accepts, so await
				// fails and names that screen.
				await(a, TODAY.get(user + " " + a.getClass().getSimpleName()));
			}
			// seen gets one name per opened tile, so the count is the number of labelled tiles in
			// the grid.
			assertEquals(user.equals("cy") ? 20 : 15, seen.size());
		}
	}

	@Test
	public void refreshAsksForTheNewRangeAndAnEmptyRangeShowsNothing() {
		HomeActivity home = signIn("cy", "123");
		// Tiles are found through resId from the query_cy1 to query_cy20 strings, not by walking
		// the grid.
		for (int n = 1; n <= 20; n++) {
			Intent it = tapTile(home, home.getString(resId("query_cy" + n)));
			String name = screen(it).getSimpleName();
			if (!ALL.containsKey(name)) {
				continue; // screens of the present moment, member lookup and stock
			}
			Activity a = Robolectric.buildActivity(screen(it), it).setup().get();
			// The default range must first show today's figures, so the later comparisons show
			// that the range really changed.
			await(a, TODAY.get("cy " + name));
			click(a.findViewById(R.id.btn_quicktime));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // 所有时间
			click(a.findViewById(R.id.rightbtn));
			await(a, ALL.get(name));

			((TextView) a.findViewById(R.id.tv_starttime)).setText("2001-01-01\n00:00:00");
			((TextView) a.findViewById(R.id.tv_endtime)).setText("2001-01-01\n23:59:59");
			// Cleared so the toast checked below can only come from the empty-range query.
			ShadowToast.reset();
			click(a.findViewById(R.id.rightbtn));
			// Derived from what the all-time query left on screen, with every field turned into 0:
			// "8|8|12.0|47.0|2135.00" becomes "0|0|0|0|0". It is used unless EMPTY holds the
			// screen.
			String zeros = shown(a).replaceAll("[^|]+", "0");
			await(a, EMPTY.getOrDefault(name, zeros));
			// Activity_zhyjtj must show no toast at all (null); every other screen must show the
			// not-found text.
			assertEquals(name, a instanceof Activity_zhyjtj ? null : "未查询到数据！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void tappedRowShowsItsValues() {
		HomeActivity home = signIn("cy", "123");
		for (int n = 1; n <= 20; n++) {
			Intent it = tapTile(home, home.getString(resId("query_cy" + n)));
			// Only screens whose class implements OnItemClickListener react to a row tap, and the
			// class comes from the intent before the screen is built.
			if (!AdapterView.OnItemClickListener.class.isAssignableFrom(screen(it))) {
				continue;
			}
			Activity a = Robolectric.buildActivity(screen(it), it).setup().get();
			String name = a.getClass().getSimpleName();
			await(a, TODAY.get("cy " + name));
			AdapterView<?> list = a.findViewById(VIEWS.get(a.getClass())[0]);
			// A fresh view for position 0 gives the first row's texts, which the dialog must
			// repeat.
			View row = list.getAdapter().getView(0, null, (ViewGroup) list);
			list.performItemClick(row, 0, 0);
			String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
			List<String> values = new ArrayList<>();
			for (String line : message.split("\n")) {
				// Each message line reads "label: value", and the value is whatever follows the
				// first ": ", so "人数: 3" gives "3".
				values.add(line.substring(line.indexOf(": ") + 2));
			}
			// The dialog's values, in order, must equal the row's texts that have ids, in the
			// row's order.
			assertEquals(name, cells(row), values);
			if (a instanceof Activity_zdtj) {
				// The expected message holds today's date twice, taken from today().
				assertEquals("账单号: CY01-Z1\n房台号: 102\n会员姓名: \n人数: 3\n消费金额: 150\n实收金额: 0\n优惠金额: 0\n"
						+ "欠款金额: 150\n收银员: 收银2\n进店时间: " + today() + " 10:00:00\n结算时间: " + today() + " 11:00:00\n"
						+ "结账备注: 挂账", message);
			} else if (a instanceof Activity_spxscb) {
				// For this screen only the part before the 平均成本 line is pinned down.
				assertEquals("项目编码: X1\n项目名称: 招牌套餐\n单位: 份", message.substring(0, message.indexOf("\n平均成本")));
			}
		}
	}

	@Test
	public void eachChoiceShowsItsOwnRows() {
		HomeActivity home = signIn("cy", "123");
		// stock: the warehouse picked stays in force, the keyword and the hide-zero box narrow it
		Activity stock = open(home, home.getString(R.string.query_cy18));
		// The query is clicked only once the warehouse field reads 主仓库, because the list depends
		// on that field.
		waitFor(() -> text(stock, R.id.edit_ckmc).equals("主仓库"));
		click(stock.findViewById(R.id.rightbtn));
		await(stock, "4|4");
		assertEquals(Arrays.asList("W01", "W02", "W03", "W04"), column(stock, R.id.lv_kcxx, R.id.tv_wlbh));
		((CheckBox) stock.findViewById(R.id.cb_bxs)).setChecked(true);
		click(stock.findViewById(R.id.rightbtn));
		await(stock, "3|3");
		assertEquals(Arrays.asList("W01", "W02", "W04"), column(stock, R.id.lv_kcxx, R.id.tv_wlbh));
		click(stock.findViewById(R.id.edit_ckmc));
		// Item 1 of the warehouse dialog is 吧台仓库, as the next assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("吧台仓库", text(stock, R.id.edit_ckmc));
		click(stock.findViewById(R.id.rightbtn));
		// The previous list also had three rows, so the wait is for W06 to appear rather than for
		// a count.
		waitFor(() -> column(stock, R.id.lv_kcxx, R.id.tv_wlbh).contains("W06"));
		assertEquals(Arrays.asList("W04", "W05", "W06"), column(stock, R.id.lv_kcxx, R.id.tv_wlbh));
		((EditText) stock.findViewById(R.id.edit_gjz)).setText("水");
		click(stock.findViewById(R.id.rightbtn));
		await(stock, "1|1");
		assertEquals(Arrays.asList("矿泉水"), column(stock, R.id.lv_kcxx, R.id.tv_wlmc));

		// places: one block a state, holding that state's places by type
		Activity ct = open(home, home.getString(R.string.query_cy17));
		// 6 is the number of blocks under R.id.layout, counted by shown's ViewGroup branch.
		await(ct, "6");
		StringBuilder sb = new StringBuilder();
		ViewGroup blocks = ct.findViewById(R.id.layout);
		for (int i = 0; i < blocks.getChildCount(); i++) {
			View block = blocks.getChildAt(i);
			sb.append(((TextView) block.findViewById(R.id.tv_zt)).getText()).append(':');
			AdapterView<?> lv = block.findViewById(R.id.lv_zt);
			for (int r = 0; r < lv.getAdapter().getCount(); r++) {
				// Each row becomes its cells joined with "/", after the block's title and ':'.
				sb.append(' ').append(String.join("/", cells(lv.getAdapter().getView(r, null, (ViewGroup) lv))));
			}
			sb.append(';');
		}
		assertEquals("占用: 标准餐台/1/101 豪华餐台/1/106;空闲: 标准餐台/2/102,103;预订: 标准餐台/1/104;"
				+ "清扫: 豪华餐台/1/105;结账中: 豪华餐台/1/107;停用: 豪华餐台/1/108;", sb.toString());
	}

	@Test
	public void unknownMemberShowsNothing() {
		HomeActivity home = signIn("cy", "123");
		Activity a = open(home, home.getString(R.string.query_cy16));
		((EditText) a.findViewById(R.id.memberquery_edit)).setText("M103");
		click(a.findViewById(R.id.memberquery_query));
		// M103 is found by number and gives one row.
		await(a, "1|M103|孙丽|普通卡|500.00|300|1|200.0");
		((EditText) a.findViewById(R.id.memberquery_edit)).setText("无此人");
		ShadowToast.reset();
		click(a.findViewById(R.id.memberquery_query));
		// With no match the member fields read 无, and the last two totals are not looked at.
		await(a, "0|无|无|无|无|无|*|*");
		assertEquals("未查询到数据！", ShadowToast.getTextOfLatestToast());
	}

	static int resId(String name) {
		// getIdentifier gives 0 for an unknown name, so a missing query_cyN string fails at
		// getString.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.galsanix");
	}

	static String today() {
		// The ISO form yyyy-MM-dd, the way the expected dialog text writes dates.
		return LocalDate.now().toString();
	}

	/** The texts of the views with ids in a list row, in the row's order. */
	static List<String> cells(View v) {
		List<String> out = new ArrayList<>();
		// Only TextViews with an id count, so labels without ids are left out; EditText and
		// CheckBox are TextViews and count too.
		if (v instanceof TextView && v.getId() != View.NO_ID) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(cells(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	static List<String> column(Activity a, int listId, int cellId) {
		AdapterView<?> list = a.findViewById(listId);
		List<String> out = new ArrayList<>();
		// A list with no adapter yet gives an empty column.
		for (int r = 0; list.getAdapter() != null && r < list.getAdapter().getCount(); r++) {
			out.add(((TextView) list.getAdapter().getView(r, null, (ViewGroup) list).findViewById(cellId)).getText().toString());
		}
		return out;
	}

	static Activity open(HomeActivity home, String label) {
		Intent it = tapTile(home, label);
		return Robolectric.buildActivity(screen(it), it).setup().get();
	}

	static Class<? extends Activity> screen(Intent it) {
		try {
			// The intent's component names the screen, and an unknown class fails the test as an
			// AssertionError.
			return Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen's row count and totals, as "rows|total|total...". */
	static String shown(Activity a) {
		int[] ids = VIEWS.get(a.getClass());
		View list = a.findViewById(ids[0]);
		StringBuilder sb = new StringBuilder();
		// An adapter list gives its adapter's count, or 0 before any adapter is set; any other
		// group gives its child count.
		if (list instanceof AdapterView) {
			ListAdapter ad = (ListAdapter) ((AdapterView<?>) list).getAdapter();
			sb.append(ad == null ? 0 : ad.getCount());
		} else {
			sb.append(((ViewGroup) list).getChildCount());
		}
		for (int i = 1; i < ids.length; i++) {
			// Totals are searched from the decor view with list contents skipped, so row cells
			// that share an id are never picked.
			sb.append('|').append(((TextView) outsideLists(a.getWindow().getDecorView(), ids[i])).getText());
		}
		return sb.toString();
	}

	/** The view with this id that is not inside a list (POS rows reuse the ids of the totals). */
	static View outsideLists(View v, int id) {
		if (v.getId() == id) {
			return v;
		}
		// AdapterViews are not entered, and the depth-first search returns the first match in
		// child order.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = outsideLists(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the looper until the screen shows what is expected ("*" fields match anything). */
	static void await(Activity a, String expected) {
		// Ten seconds of wall time at most, however far the looper has run.
		long end = System.currentTimeMillis() + 10000;
		// a little longer once it matches, for replies still on their way (one connection serves all)
		for (int settle = 0; settle < 3 && System.currentTimeMillis() < end; settle += matches(expected, shown(a)) ? 1 : 0) {
			// Each pass moves the looper's clock on by 100 ms, then sleeps 30 ms of real time for
			// work off the main thread.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// On a match this compares expected with itself; otherwise the failure shows the actual
		// text, with the screen's name as the message.
		assertEquals(a.getClass().getSimpleName(), expected, matches(expected, shown(a)) ? expected : shown(a));
	}

	static boolean matches(String expected, String shown) {
		if (expected == null) {
			// A missing expected string never matches.
			return false;
		}
		// The -1 limit keeps empty trailing fields, so "1|" splits into two fields rather than
		// one.
		String[] e = expected.split("\\|", -1), s = shown.split("\\|", -1);
		for (int i = 0; i < e.length; i++) {
			// A "*" field matches any value, but shown must still have a field at that place.
			if (i >= s.length || !e[i].equals("*") && !e[i].equals(s[i])) {
				return false;
			}
		}
		// Extra fields on screen also fail, e.g. "4|4" against "4|4|0".
		return e.length == s.length;
	}
}
