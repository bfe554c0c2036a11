/*
 * Covers the member report screens reached from three grids, signed in as hy, hyxs and mrjs. A
 * screen is started either from a tapped tile's intent or directly by open, which supplies today's
 * range as extras. show then triggers a query by button click, by a Runnable choice, or by nothing
 * for screens that query on their own, waits for a new adapter, and returns the footer as the
 * space-joined texts of the FOOTER views the layout fills. SCREENS, indexed through BY_CLASS,
 * gives the expectations per class, while AUTO and NO_RANGE decide how each screen is driven. show
 * also requires the first footer number to equal the list's row count.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Hy.*;
import com.galsanix.activity.Page1Child.Hyxs.*;
import com.galsanix.activity.Page1Child.MrJs.*;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The member report screens of the grids ToHy, ToHyxs and ToMrjs against the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class MemberReportsTest extends StubTestBase {
	/**
	 * Today's ISO date, fixed when the class loads. It prefixes range extras and replaces %D in
	 * detail texts.
	 */
	static final String DAY = LocalDate.now().toString();
	/**
	 * The toast text expected when a query finds nothing.
	 */
	static final String NONE = "未查询到数据！";

	/**
	 * Per screen: the footer (count, then totals) for today, for all time ("所有时间"), and the
	 * detail of today's first row in store HY01 ("%D" is today). Xxtj and Jcye take no range: the
	 * second footer is for the name 钱进 typed.
	 */
	static final Object[][] SCREENS = {
		{ Member_Xxtj_Activity.class, "7 6510.5 2630.0 2143.3 12.0", "1 420.0 150.0 1394.4 3.0",
			"会员编号: H101\n会员姓名: 赵敏\n性别: 女\n会员类型: 储值卡\n会员级别: 金卡\n当前状态: 正常\n卡内余额: 1580.5\n累计积分: 320\n"
			+ "累计消费金额: 307\n累计消费次数: 4\n电话: 0571-8801001\n手机: 13900000101\n生日: 1981-04-19\n登记日期: %-120\n"
			+ "失效日期: %245\n会籍顾问: 林悦\n介绍人: \n备注: " },
		{ Member_Xfmx_Activity.class, "8 12.0 970.9", "16 39.0 2143.3",
			"会员编号: H101\n会员姓名: 赵敏\n商品编码: X2\n商品名称: 运动饮料\n单价: 8.00\n数量: 2\n打折比例: 1.00\n折后金额: 16\n"
			+ "付款方式: 现金\n消费时间: %D 09:05:00\n操作员: 王静" },
		{ Member_Xfph_Activity.class, "4 5.0 970.9 1670.0", "6 12.0 2143.3 2630.0",
			"排名: 1\n会员编号: H102\n会员姓名: 钱进\n消费次数: 1\n消费金额: 736.4\n当前积分: 150" },
		{ Member_Cztj_Activity.class, "4 3520.0 3700.0 180.0", "7 11070.0 11800.0 730.0",
			"会员编号: H101\n会员姓名: 赵敏\n会员级别: 金卡\n实收金额: 2100\n充值金额: 2200\n优惠金额: 100" },
		{ Member_Zzcx_Activity.class, "2", "4",
			"转账类型: 余额转账\n转出会员编号: H101\n转出会员姓名: 赵敏\n转入会员编号: H105\n转入会员姓名: 周芳\n转账金额: 200.00\n"
			+ "转账时间: %D 10:00:00\n经手人: 王静" },
		{ Member_Hkcx_Activity.class, "2", "4",
			"新卡会员编号: H102\n旧卡会员编号: K1021\n会员姓名: 钱进\n换卡时卡内余额: 350.00\n换卡时卡内积分: 150\n换卡时消费次数: 6\n"
			+ "换卡时间: %D 13:00:00\n经手人: 王静" },
		{ Member_Rcsj_Activity.class, "3", "6",
			"会员编号: H101\n会员姓名: 赵敏\n事件发生时间: %D 09:00:00\n接待员工: 林悦\n接待方式: 电话回访\n事件内容: 询问私教课程安排" },
		{ Member_Skqk_Activity.class, "5 970.9 970.5 0.4 91.0 103.0 736.0 40.5",
			"12 2143.3 2142.9 0.4 173.0 545.0 786.0 638.9",
			"收款时间: %D 09:05:00\n会员编号: H101\n会员姓名: 赵敏\n应收金额: 41\n实收金额: 41\n优惠金额: 0\n现金: 41\n储值卡: 0\n"
			+ "银行卡: 0\n代金券: 0\n收款方式: 现金\n收款人: 王静" },
		{ Member_Jfdh_Activity.class, "2 3.0 350.0", "4 9.0 1050.0",
			"会员编号: H103\n会员姓名: 孙丽\n商品编码: X2\n商品名称: 运动饮料\n单价: 8.00\n兑换数量: 2\n兑换积分: 100\n"
			+ "兑换时间: %D 10:00:00\n操作员: 王静" },
		{ Member_Spxs_Activity.class, "7 12.0", "8 39.0",
			"排名: 1\n商品编码: X8\n商品名称: 代餐棒\n商品类型: 营养品\n计价单位: 支\n数量: 3\n当前库存: 80.00" },
		{ Member_Jthtj_Activity.class, "2 68.00 3744.00", "4 198.00 4644.00",
			"进货日期: %D 08:00:00\n商品类型: 营养品\n商品编码: X1\n商品名称: 蛋白粉\n计价单位: 罐\n商品进价: 180.00\n进货数量: 20\n"
			+ "进货总价: 3600\n商品条码: 6920100000001\n操作员: 王静\n备注信息: 月度补货" },
		{ Member_Mjsk_Activity.class, "4", "7", "会员编号: H101\n会员姓名: 赵敏\n会员性别: 女\n门禁刷卡时间: %D 06:30:00" },
		{ MemberXs_Jcye_Activity.class, "5", "2",
			"会员卡类型: 计次卡\n会员编号: H102\n会员姓名: 钱进\n消费项目: 瑜伽课\n是否限次: 是\n当前可刷卡次数: 8\n不限次到期日: \n"
			+ "最后一次充值次数: 10" },
		{ MemberXs_Ckczcx_Activity.class, "5", "12",
			"会员编号: H101\n会员姓名: 赵敏\n充值金额: 1000.00\n本次充值次数: 0\n付款方式: 现金\n充值时间: %D 10:03:00\n收款人: 王静" },
		{ MemberXs_Xslr_Activity.class, "7", "8",
			"商品编码: X1\n商品名称: 蛋白粉\n数量: 2.00\n销售额: 536.40\n成本: 360.00\n毛利: 176.40\n毛利率: 32.9%" },
		{ MrJs_hyjdtj_Activity.class, "4", "7", "会员编号: H101\n会员姓名: 赵敏\n会员类型: 储值卡\n门禁刷卡时间: %D 06:30:00" },
		{ MrJs_hygwyj_Activity.class, "2 0.0 40.5 1.0 700.0", "7 2630.0 2143.3 12.0 11800.0",
			"登记日期: %D\n会员编号: H106\n会员姓名: 吴磊\n会员级别: 普通卡\n当前状态: 正常\n累计积分: 0\n累计消费金额: 40.5\n"
			+ "累计消费次数: 1\n累计充值金额: 500\n会籍顾问: 林悦\n介绍人: 赵敏" },
		{ MrJs_hyxfyjtj_Activity.class, "5 3700.0 3520.0 180.0", "12 11800.0 11070.0 730.0",
			"会员编号: H101\n会员姓名: 赵敏\n会员级别: 金卡\n充值类型: 储值续费\n充值金额: 1000\n实收金额: 900\n优惠金额: 100\n"
			+ "付款方式: 现金\n充值时间: %D 10:03:00\n会籍顾问: 林悦\n收款人: 王静" },
		{ MrJs_hycztj_Activity.class, "1 1200.0 1200.0 0.0", "2 3400.0 3600.0 200.0",
			"会员编号: H101\n会员姓名: 赵敏\n会员级别: 金卡\n实收金额: 1200\n充值金额: 1200\n优惠金额: 0\n付款方式: 银行卡\n"
			+ "充值时间: %D 11:06:00\n收款人: 王静" },
	};
	/** Screens that query by themselves when opened; the others wait for the query button. */
	static final List<Class<?>> AUTO = Arrays.asList(Member_Xxtj_Activity.class, Member_Spxs_Activity.class,
			Member_Jthtj_Activity.class, Member_Mjsk_Activity.class, MemberXs_Xslr_Activity.class,
			MrJs_hyjdtj_Activity.class, MrJs_hycztj_Activity.class);
	/**
	 * These screens filter by a typed member name instead of a time range.
	 */
	static final List<Class<?>> NO_RANGE = Arrays.asList(Member_Xxtj_Activity.class, MemberXs_Jcye_Activity.class);
	/**
	 * The ids a screen's list may use. list() takes the first one that is a ListView.
	 */
	static final int[] LISTS = { R.id.memberquery_listveiw, R.id.listveiw, R.id.listview };
	/**
	 * This order is the footer order. Absent or empty views are skipped, so each screen's footer
	 * lists only what it fills, for example "8 12.0 970.9".
	 */
	static final int[] FOOTER = { R.id.memberquery_sumnum_record, R.id.memberquery_sumnum_record0,
			R.id.memberquery_sumnum_record1, R.id.memberquery_sumnum_record2, R.id.memberquery_sumnum_record3,
			R.id.memberquery_sumnum_record4, R.id.memberquery_sumnum_record5, R.id.memberquery_sumnum_record6,
			R.id.sumnum_record, R.id.sumnum_record0, R.id.sumnum_record1, R.id.sumnum_record2,
			R.id.sumnum_thesalesamount, R.id.sumnum_thesalesamount0 };
	/**
	 * Keyed by class for the grid test. A class listed twice in SCREENS would keep its last row.
	 */
	static final Map<Class<?>, Object[]> BY_CLASS = new HashMap<>();
	static {
		for (Object[] s : SCREENS) {
			BY_CLASS.put((Class<?>) s[0], s);
		}
	}

	@Test
	public void eachTileOpensItsScreenWithTodaysRowsAndTotals() {
		// The ten tiles that all three grids start with.
		Class<?>[] hy = { Member_Xxtj_Activity.class, Member_Xfmx_Activity.class, Member_Xfph_Activity.class,
				Member_Cztj_Activity.class, Member_Zzcx_Activity.class, Member_Hkcx_Activity.class,
				Member_Rcsj_Activity.class, Member_Skqk_Activity.class, Member_Jfdh_Activity.class,
				Member_Spxs_Activity.class };
		List<Class<?>> hyGrid = new ArrayList<>(Arrays.asList(hy));
		// The hy grid continues with three tiles of its own, thirteen in all.
		hyGrid.addAll(Arrays.asList(Member_Jthtj_Activity.class, Member_Mjsk_Activity.class, Activity_kcxx.class));
		List<Class<?>> hyxsGrid = new ArrayList<>(Arrays.asList(hy));
		hyxsGrid.addAll(Arrays.asList(MemberXs_Jcye_Activity.class, MemberXs_Ckczcx_Activity.class,
				MemberXs_Xslr_Activity.class, Activity_kcxx.class));
		List<Class<?>> mrjsGrid = new ArrayList<>(Arrays.asList(hy));
		// The mrjs grid drops Cztj, so every later tile moves up one place; Jcye becomes tile 10
		// there.
		mrjsGrid.remove(Member_Cztj_Activity.class);
		mrjsGrid.addAll(Arrays.asList(MemberXs_Jcye_Activity.class, MemberXs_Xslr_Activity.class,
				MrJs_hyjdtj_Activity.class, MrJs_hygwyj_Activity.class, MrJs_hyxfyjtj_Activity.class,
				MrJs_hycztj_Activity.class, Activity_kcxx.class));
		// Each grid gives the user name, its label resource prefix (mrjs uses query_hymrjs) and
		// its classes in tile order.
		Object[][] grids = { { "hy", "query_hy", hyGrid }, { "hyxs", "query_hyxs", hyxsGrid },
				{ "mrjs", "query_hymrjs", mrjsGrid } };
		for (Object[] g : grids) {
			HomeActivity home = signIn((String) g[0], "123");
			List<?> classes = (List<?>) g[2];
			for (int i = 0; i < classes.size(); i++) {
				// Tile i+1's label, for example query_hy1 for the first class.
				String label = home.getString(home.getResources().getIdentifier(g[1] + "" + (i + 1), "string",
						home.getPackageName()));
				Intent it = tapTile(home, label);
				Class<?> cls = (Class<?>) classes.get(i);
				assertEquals(label, cls.getName(), it.getComponent().getClassName());
				// Activity_kcxx has no SCREENS entry, so BY_CLASS would give nothing for it; only
				// its intent target is checked.
				if (cls == Activity_kcxx.class) {
					continue;
				}
				// Tiles hand today's range to the screen through the starttime extra.
				assertTrue(it.getStringExtra("starttime").startsWith(DAY));
				Activity a = Robolectric.buildActivity(cls.asSubclass(Activity.class), it).setup().get();
				// AUTO screens have already queried, so show gets null. The others need their
				// query button clicked. All three grids use the same today footer per class.
				assertEquals(label, BY_CLASS.get(cls)[1], show(a, AUTO.contains(cls) ? null : queryButton(a)));
			}
		}
	}

	@Test
	public void rangeOrFilterDecidesTheRowsAndAnEmptyOneShowsNoDataAndZeroes() {
		signIn("hy", "123");
		for (Object[] s : SCREENS) {
			Class<?> cls = (Class<?>) s[0];
			// Opened directly with today's range and not through a tile.
			Activity a = open(cls);
			assertEquals(cls.getSimpleName(), s[1], show(a, AUTO.contains(cls) ? null : queryButton(a)));
			if (NO_RANGE.contains(cls)) {
				((EditText) a.findViewById(R.id.memberquery_edit)).setText("钱进");
			} else {
				click(a.findViewById(R.id.quicktime));
				// Item 6 sets a range whose start text begins 2000-1-1, without zero padding, as
				// the next assertion checks.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
				assertTrue(text(a, R.id.starttime).startsWith("2000-1-1"));
			}
			// s[2] is the footer for all time, or for the typed name on NO_RANGE screens.
			assertEquals(cls.getSimpleName(), s[2], show(a, queryButton(a)));
			if (NO_RANGE.contains(cls)) {
				((EditText) a.findViewById(R.id.memberquery_edit)).setText("无此会员");
			} else {
				((TextView) a.findViewById(R.id.starttime)).setText("2001-01-01\n00:00:00");
				((TextView) a.findViewById(R.id.endtime)).setText("2001-01-01\n23:59:59");
			}
			// A day in 2001, or a name expected to match nobody, must leave nothing to show.
			String zeroes = show(a, queryButton(a));
			assertEquals(cls.getSimpleName(), NONE, ShadowToast.getTextOfLatestToast());
			// Every footer field must read 0, for example "0" or "0 0 0 0", so the totals are
			// cleared and not kept from before.
			assertTrue(cls.getSimpleName() + ": " + zeroes, zeroes.matches("0( 0)*"));
		}
	}

	@Test
	public void tappingARowShowsThatRowsValues() {
		signIn("hy", "123");
		for (Object[] s : SCREENS) {
			Class<?> cls = (Class<?>) s[0];
			Activity a = open(cls);
			show(a, AUTO.contains(cls) ? null : queryButton(a));
			ListView l = list(a);
			l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Placeholders are replaced before an exact comparison: %D is today, %-120 is 120 days
			// ago and %245 is 245 days ahead.
			assertEquals(cls.getSimpleName(), ((String) s[3]).replace("%D", DAY).replace("%-120", day(-120))
					.replace("%245", day(245)), shadowOf(d).getMessage().toString());
		}
	}

	@Test
	public void eachChoiceShowsItsOwnRowsAndIsKept() {
		signIn("hy", "123");
		// ranking: by amount (as opened), by number of visits, by points
		Activity a = open(Member_Xfph_Activity.class);
		show(a, queryButton(a));
		// The chooser label and the first row's member id show which ranking is in force.
		assertEquals("按消费金额 H102", text(a, R.id.tiaojian1_tv) + " " + firstRow(a, R.id.hyjz_hybh));
		// Each choice is checked twice: once after choosing and again after a repeat query, so the
		// choice must survive the button.
		for (String[] c : new String[][] { { "1", "按消费次数 H101" }, { "2", "按消费积分 H104" } }) {
			choose(a, Integer.parseInt(c[0]));
			show(a, queryButton(a));
			assertEquals(c[1], text(a, R.id.tiaojian1_tv) + " " + firstRow(a, R.id.hyjz_hybh));
			show(a, queryButton(a));
			assertEquals(c[1], text(a, R.id.tiaojian1_tv) + " " + firstRow(a, R.id.hyjz_hybh));
		}
		// payments by kind
		a = open(Member_Skqk_Activity.class);
		// The footers for choices 0 to 5 in order. Choice 4 expects all eight fields at 0.
		String[] skqk = { "5 970.9 970.5 0.4 91.0 103.0 736.0 40.5", "2 122.0 122.0 0.0 91.0 31.0 0.0 0.0",
				"2 153.0 153.0 0.0 50.0 103.0 0.0 0.0", "1 736.4 736.0 0.4 0.0 0.0 736.0 0.0", "0 0 0 0 0 0 0 0",
				"1 40.5 40.5 0.0 0.0 0.0 0.0 40.5" };
		assertEquals("全部", text(a, R.id.tiaojian1_tv));
		for (int i = 0; i < skqk.length; i++) {
			choose(a, i);
			assertEquals(skqk[i], show(a, queryButton(a)));
		}
		// recharges by kind
		a = open(MrJs_hyxfyjtj_Activity.class);
		String[] xfyj = { "5 3700.0 3520.0 180.0", "2 700.0 700.0 0.0", "1 1200.0 1200.0 0.0",
				"1 1000.0 900.0 100.0", "1 800.0 720.0 80.0" };
		for (int i = 0; i < xfyj.length; i++) {
			choose(a, i);
			assertEquals(xfyj[i], show(a, queryButton(a)));
			// The same footer on a second query shows the chosen kind is kept between queries.
			assertEquals(xfyj[i], show(a, queryButton(a)));
		}
		// recharge frames, the last one chosen shown again when the screen is opened anew
		a = open(MrJs_hycztj_Activity.class);
		// A null trigger reads the query this screen starts itself.
		assertEquals("1 1200.0 1200.0 0.0", show(a, null));
		String[] frames = { "1 1200.0 1200.0 0.0", "1 900.0 1000.0 100.0", "2 700.0 700.0 0.0", "1 800.0 10.0" };
		for (int i = 0; i < frames.length; i++) {
			// Effectively final copies, so the lambda can capture the screen and the index.
			Activity s = a;
			int k = i;
			// On this screen choosing a frame starts the query itself, so the Runnable is the
			// trigger and no button is clicked.
			assertEquals(frames[i], show(a, (Runnable) () -> choose(s, k)));
		}
		a = open(MrJs_hycztj_Activity.class);
		// Reopened, the screen shows the last frame, index 3, with both its label and its footer
		// of three figures.
		assertEquals("次卡续费 1 800.0 10.0", text(a, R.id.tiaojian1_tv) + " " + show(a, null));
		// The fourth detail line carries the count that only this card kind fills in.
		assertEquals("本次充值次数: 10", detail(a).split("\n")[3]);
	}

	/**
	 * ISO date offset in days from today, used for the detail placeholders.
	 */
	static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	static Activity open(Class<?> cls) {
		// The intent names the class directly, with the simple class name as title and today's
		// whole day as range.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", cls.getSimpleName())
				.putExtra("starttime", DAY + "\n00:00:00").putExtra("endtime", DAY + "\n23:59:59");
		return Robolectric.buildActivity(cls.asSubclass(Activity.class), it).setup().get();
	}

	static View queryButton(Activity a) {
		// Some screens use memberquery_query and the rest use query; the first is tried first.
		View v = a.findViewById(R.id.memberquery_query);
		return v != null ? v : a.findViewById(R.id.query);
	}

	static ListView list(Activity a) {
		for (int id : LISTS) {
			if (a.findViewById(id) instanceof ListView) {
				return (ListView) a.findViewById(id);
			}
		}
		// Null when the layout holds none of the LISTS ids as a ListView.
		return null;
	}

	static ListAdapter adapter(Activity a) {
		ListView l = list(a);
		return l == null ? null : l.getAdapter();
	}

	/**
	 * Runs the query the way given (a button or a choice; null: the one the screen starts itself,
	 * which may have been answered while it was set up) and returns the footer it leaves.
	 */
	static String show(Activity a, Object trigger) {
		// The previous adapter is captured only for an explicit trigger. With null, any adapter
		// ends the wait, including one set during setup.
		ListAdapter before = trigger == null ? null : adapter(a);
		// Cleared so that tests read only the toast of this query.
		ShadowToast.reset();
		if (trigger instanceof View) {
			click((View) trigger);
		} else if (trigger instanceof Runnable) {
			((Runnable) trigger).run();
		}
		try {
			// Only the adapter reference is compared, so the wait ends on the first new adapter.
			waitFor(() -> adapter(a) != null && adapter(a) != before);
		} catch (AssertionError e) {
			// Rethrown with the screen and trigger named, so a timed-out wait shows which query
			// got no reply.
			throw new AssertionError(a.getClass().getSimpleName() + " " + trigger + " no reply");
		}
		StringBuilder sb = new StringBuilder();
		for (int id : FOOTER) {
			View v = a.findViewById(id);
			// Only TextViews with text count, so the unused footer views of a layout add nothing.
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
			}
		}
		String footer = sb.toString();
		// The leading footer number must match the adapter; for example, "4 5.0 970.9 1670.0"
		// needs 4 rows.
		assertEquals(footer, footer.split(" ")[0], "" + adapter(a).getCount());
		return footer;
	}

	static void choose(Activity a, int item) {
		// Opens the chooser and picks the item, then idles the main looper so work posted by the
		// pick runs before returning.
		click(a.findViewById(R.id.tiaojian1_query));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String firstRow(Activity a, int id) {
		ListView l = list(a);
		// Builds row 0 afresh and reads the given view's text.
		return ((TextView) l.getAdapter().getView(0, null, l).findViewById(id)).getText().toString();
	}

	static String detail(Activity a) {
		ListView l = list(a);
		// Clicks row 0 and returns the message of the latest dialog, which is the detail of that
		// row.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
