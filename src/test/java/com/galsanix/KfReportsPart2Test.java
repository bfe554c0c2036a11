/*
 * Drives the hotel report screens from the home grid under Robolectric. Each test signs in as kf,
 * taps a tile by its resource label, starts the activity named by the resulting intent, and waits
 * for the list adapter to change before reading the row count, footer totals and detail dialog.
 * LISTS and AUDIT hold the expected values per screen, and expect and expectDetail turn those
 * strings into assertions. Ranges and times are built from today's LocalDate, so the expectations
 * match on any run date. await compares adapters by reference, so every query step must pass in
 * the adapter it saw last, or the wait can end at once on the old list.
 */
package com.galsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.activity.HomeActivity;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ctztyl;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_hmdxx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_hzckf;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_jcjl;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ksxx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_mssk;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_rzdjxx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_stkmx;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_ygylqkf;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_yjyj;
import com.galsanix.activity.Page1Child.Kf.Activity_kf_zdkrzwyl;
import com.galsanix.activity.Page1Child.Kf.Activity_ylbkxx;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;
import com.galsanix.View.Child_title;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/** Hotel (酒店, store KF01) grid positions 13-27 against the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class KfReportsPart2Test extends StubTestBase {
	/**
	 * With today as day 0, this spans days -5 to -1, so none of today's records fall inside it.
	 */
	private static final String[] PAST = range(-5, "00:00:00", -1, "23:59:59");
	/**
	 * Starts at 12:30:00 today, so it keeps only today's later records; tiles 22 and 23 use it and
	 * expect a subset of today's rows.
	 */
	private static final String[] TODAY_LATE = range(0, "12:30:00", 0, "23:59:59");
	/**
	 * One whole day thirty days ahead, expected to hold no records, so every screen must show the
	 * no-data toast and zeroed totals.
	 */
	private static final String[] EMPTY = range(30, "00:00:00", 30, "23:59:59");
	/**
	 * Today's ISO date and a space; a clock time is appended to match the date-time lines of
	 * detail dialogs.
	 */
	private static final String T = day(0) + " ";

	/**
	 * The list screens: tile, class, what today (the home range) shows, another range and what it
	 * shows, and lines of the detail dialog of today's first row. A result is "rows id=text ...":
	 * the row count (list and record total) and the texts of the total views.
	 */
	private static final Object[][] LISTS = {
		{ 13, Activity_kf_stkmx.class, "10 sumnum_consumption=500.00", PAST, "10 sumnum_consumption=0.00",
			"收款类型: 收押金", "收款金额: 200", "会员卡号: M401", "房间号: 102", "收款说明: 入住押金 YJ0001" },
		{ 14, Activity_kf_jcjl.class, "1 sumnum_consumption=10.00 sumnum_paid0=0.00", PAST,
			"2 sumnum_consumption=20.00 sumnum_paid0=0.00", "房间号: 104", "账单号: KF01-Z3", "优惠金额: 10", "结账收银员: 收银2" },
		{ 15, Activity_kf_mssk.class, "7", PAST, "6", "房间号: 105", "制卡类型: 清洁卡", "发卡时间: " + T + "08:30:00",
			"发卡员工: 王芳" },
		{ 16, Activity_kf_ksxx.class, "6", PAST, "5", "宾客姓名: 林女士", "证件编号: 110101199000000401",
			"登记时间: " + T + "10:00:00", "联系地址: 北京市东城区1号" },
		{ 17, Activity_kf_hmdxx.class, "2", PAST, "1", "宾客姓名: 郑强", "证件类型: 身份证", "登记时间: " + T + "09:20:00",
			"联系地址: 南京市玄武区中山路8号" },
		{ 18, Activity_kf_rzdjxx.class, "6", PAST, "5", "房间号: 102", "消费状态: 已结账", "会员/协议单位: 赵敏", "预收押金: 200.00",
			"付款单号: YJ0001", "营销经理: 李娜", "留言提醒: 次日七点叫醒", "提醒时间: " + day(1) + " 07:00:00", "操作员: 收银2" },
		{ 19, Activity_ylbkxx.class, "2 sumnum_paid0=300.00 sumnum_paid1=484.00 sumnum_paid2=11.0", PAST,
			"2 sumnum_paid0=400.00 sumnum_paid1=333.00 sumnum_paid2=7.0", "房间号: 107", "预收押金: 100", "消费金额: 220", "人数: 6",
			"营销经理: 王芳", "预离时间: " + T + "00:00:00", "备注信息: 生日" },
		{ 20, Activity_kf_hzckf.class, "3", PAST, "2", "房间号: 103", "消费状态: 已结账", "入住人数: 5", "单位名称: 华星科技" },
		{ 21, Activity_kf_ygylqkf.class, "2 sumnum_paid0=300.00 sumnum_paid1=484.00 sumnum_paid2=11.0", PAST,
			"2 sumnum_paid0=400.00 sumnum_paid1=333.00 sumnum_paid2=7.0", "房间号: 107", "主客姓名: 周先生", "消费金额: 220",
			"留言提醒: 有访客来电请转告" },
		{ 22, Activity_kf_zdkrzwyl.class, "2 sumnum_paid0=635.00 sumnum_paid1=500.00 sumnum_paid2=-135.00", TODAY_LATE,
			"1 sumnum_paid0=282.00 sumnum_paid1=300.00 sumnum_paid2=18.00", "房间号: 106", "应付款: 353", "预付押金: 200",
			"预付款余额: -153", "会员/协议单位: 钱进" },
		{ 23, Activity_kf_yjyj.class, "2 sumnum_paid0=500.00 sumnum_paid1=635.00 sumnum_paid2=-135.00", TODAY_LATE,
			"1 sumnum_paid0=300.00 sumnum_paid1=282.00 sumnum_paid2=18.00", "房间号: 106", "押金总额: 200", "消费金额: 353",
			"押金余额: -153", "登记员工: 收银2" },
	};

	/** The audit kinds of 稽查记录 in the order of its list: label, today's result, detail lines of the first row. */
	private static final String[][] AUDIT = {
		{ "账单优惠", "1 sumnum_consumption=10.00 sumnum_paid0=0.00", "账单号: KF01-Z3", "免单金额: 0" },
		{ "反结账记录", "2 sumnum_consumption=461.00 sumnum_paid0=10.00 sumnum_paid1=451.00", "账单号: KF01-Z2",
			"实收金额: 243", "原结账操作员: 收银1", "本次反结账操作员: 王芳" },
		{ "换房记录", "2 sumnum_consumption=353.00", "原房间号: 105", "新换房间号: 104", "老房价: 140.00", "新房价: 90.00",
			"换房前消费金额: 68", "宾客姓名: 吴女士", "备注: 空调故障" },
		{ "先走先结", "2", "房间号: 103", "代结的其它房间: 104" },
		{ "先走不结", "1 sumnum_consumption=282.00", "房间号: 107", "已交押金: 300.00", "消费金额: 282", "押金处理: 押金暂留",
			"备注: 单位月结" },
		{ "部分结账", "3 sumnum_consumption=6.00 sumnum_paid0=366.00", "房间号: 106", "项目数量: 3", "部分结账金额: 276",
			"部分结账项目: 招牌套餐" },
		{ "钟点房转全天房", "2", "宾客姓名: 林女士", "房间类型: 标准房间", "预设房价: 90.00", "折后房价: 80.00" },
		{ "其它信息", "2", "操作时间: " + T + "08:05:00", "操作类型: 修改房价", "操作员: 王芳" },
	};

	/**
	 * Tiles 13 to 23 come from LISTS. Tile 24 is checked by its sections because it has no single
	 * list and no range, and tiles 25 to 27 only by the class their intent names.
	 */
	@Test
	public void tilesOpenTheirScreensWithTodaysRowsAndTotals() {
		HomeActivity home = signIn("kf", "123");
		for (Object[] s : LISTS) {
			Activity a = open(home, (Integer) s[0], (Class<?>) s[1]);
			// A null previous adapter means any adapter ends the wait, which is the first reply
			// after setup.
			await(a, null);
			expect(a, (String) s[2]);
		}
		Activity a = open(home, 24, Activity_kf_ctztyl.class);
		// The room status screen groups rooms into one section per state instead of using one
		// list.
		ViewGroup sections = roomStates(a);
		String[] states = { "占用", "空闲", "预订", "清扫", "结账中", "停用" };
		// Exactly six sections are expected, and their labels must follow the order of states.
		assertEquals(states.length, sections.getChildCount());
		int rooms = 0;
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], ((TextView) sections.getChildAt(i).findViewById(R.id.tv_zt)).getText().toString());
			// The total adds the rows of every section, and each row is a room type within that
			// state.
			rooms += ((ListView) sections.getChildAt(i).findViewById(R.id.lv_zt)).getAdapter().getCount();
		}
		// Seven is the sum over all six sections of their row counts.
		assertEquals(7, rooms);
		// Section 1 is the second state, 空闲. Its first row joins type, count and room numbers, for
		// example two standard rooms, 102 and 103.
		ListView free = sections.getChildAt(1).findViewById(R.id.lv_zt);
		// getView with a null convertView builds a fresh row, so its texts can be read without
		// laying out the list.
		View row = free.getAdapter().getView(0, null, free);
		assertEquals("标准房间 2 102,103", ((TextView) row.findViewById(R.id.tv_lx)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_sl)).getText() + " " + ((TextView) row.findViewById(R.id.tv_bh)).getText());
		// Tiles 25, 26 and 27 map to these classes in this order. Their intents are only checked
		// and never used to start a screen.
		Class<?>[] shared = { Activity_kcxx.class, Activity_Poscx.class, Activity_Posskfs.class };
		for (int i = 0; i < shared.length; i++) {
			assertEquals(shared[i].getName(), tapTile(home, label(home, 25 + i)).getComponent().getClassName());
		}
	}

	/**
	 * For each list screen, today's result is read first, then EMPTY, then the other range s[3]
	 * with its expected result s[4].
	 */
	@Test
	public void emptyRangeShowsNoDataAndZeroesAndAnotherRangeItsOwnRows() {
		HomeActivity home = signIn("kf", "123");
		for (Object[] s : LISTS) {
			Activity a = open(home, (Integer) s[0], (Class<?>) s[1]);
			// shown is passed through every query so that each await waits for an adapter other
			// than the last one seen.
			ListAdapter shown = await(a, null);
			// The toast count is taken before the query, so exactly one more toast proves the
			// empty query showed one message.
			int toasts = ShadowToast.shownToastCount();
			shown = query(a, EMPTY, shown);
			assertEquals(s[1] + " toast", toasts + 1, ShadowToast.shownToastCount());
			assertEquals("未查询到数据！", ShadowToast.getTextOfLatestToast());
			// The zero result comes from today's: the leading row count becomes 0 and every value
			// becomes 0. For example, "1 sumnum_consumption=10.00 sumnum_paid0=0.00" turns into "0
			// sumnum_consumption=0 sumnum_paid0=0".
			expect(a, ((String) s[2]).replaceAll("^\\d+", "0").replaceAll("=\\S+", "=0"));
			// This passes the adapter left by the EMPTY query, so the other range must produce yet
			// another adapter.
			query(a, (String[]) s[3], shown);
			expect(a, (String) s[4]);
		}
		// 房间状态一览 has no range: its refresh shows the current states again, not twice.
		Activity a = open(home, 24, Activity_kf_ctztyl.class);
		// Waits for the first load before the refresh, so the count below reflects the refreshed
		// screen only.
		roomStates(a);
		click(Child_title.Title_right);
		// Six is the number of states, so any duplicated set of sections fails here.
		assertEquals(6, roomStates(a).getChildCount());
	}

	/**
	 * Each LISTS entry from index 5 on is a detail line. containsAll ignores their order and any
	 * extra lines in the dialog.
	 */
	@Test
	public void tappingARowShowsThatRowsValues() {
		HomeActivity home = signIn("kf", "123");
		for (Object[] s : LISTS) {
			Activity a = open(home, (Integer) s[0], (Class<?>) s[1]);
			await(a, null);
			// copyOfRange with String[].class turns the Object tail into the String[] the varargs
			// parameter needs. A non-String element there would throw ArrayStoreException.
			expectDetail(a, Arrays.copyOfRange(s, 5, s.length, String[].class));
		}
	}

	@Test
	public void eachAuditKindShowsItsOwnRowsAndTheChoiceIsKept() {
		HomeActivity home = signIn("kf", "123");
		Activity a = open(home, 14, Activity_kf_jcjl.class);
		ListAdapter shown = await(a, null);
		// Before any choice is made, the kind label is expected to read the first AUDIT entry.
		assertEquals(AUDIT[0][0], text(a, R.id.tiaojian1_tv));
		for (int k = 0; k < AUDIT.length; k++) {
			// This opens the kind chooser, and clickOnItem(k) picks the k-th kind, so AUDIT rows
			// must stay in the chooser's order.
			click(a.findViewById(R.id.tiaojian1_query));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(k);
			// Choosing a kind starts a new query, so the wait needs the previous adapter to tell
			// the new reply apart.
			shown = await(a, shown);
			assertEquals(AUDIT[k][0], text(a, R.id.tiaojian1_tv));
			expect(a, AUDIT[k][1]);
			expectDetail(a, Arrays.copyOfRange(AUDIT[k], 2, AUDIT[k].length));
		}
		// The last choice is kept: the screen opens on it again,
		Activity again = open(home, 14, Activity_kf_jcjl.class);
		shown = await(again, null);
		assertEquals("其它信息", text(again, R.id.tiaojian1_tv));
		// Two rows is today's count for 其它信息, the same as the last AUDIT entry.
		expect(again, "2");
		// and the query button asks that kind again for the range now set.
		query(again, range(-1, "00:00:00", -1, "23:59:59"), shown);
		expect(again, "1");
		expectDetail(again, "操作类型: 夜审", "操作内容: 完成夜审");
	}

	/**
	 * Gives the ISO yyyy-MM-dd form from LocalDate.toString, offset in days from today; for
	 * example, day(1) is tomorrow.
	 */
	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	/**
	 * Returns start and end as date, newline, time, which is the two-line text written into the
	 * starttime and endtime views.
	 */
	private static String[] range(int from, String fromTime, int to, String toTime) {
		return new String[] { day(from) + "\n" + fromTime, day(to) + "\n" + toTime };
	}

	/**
	 * Resolves the string resource query_kf plus the tile number, for example query_kf13. An
	 * unknown name gives id 0, and getString then throws Resources.NotFoundException.
	 */
	private static String label(HomeActivity home, int tile) {
		return home.getString(home.getResources().getIdentifier("query_kf" + tile, "string", home.getPackageName()));
	}

	/** Taps the tile from the home screen and starts the screen it asks for, which must be cls. */
	private static Activity open(HomeActivity home, int tile, Class<?> cls) {
		Intent intent = tapTile(home, label(home, tile));
		// The tile must ask for exactly cls; otherwise the test fails before the screen is built.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The tapped intent is handed to Robolectric so the screen sees its extras. setup drives
		// the activity through create, start and resume.
		return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
	}

	/** Waits until the screen's list holds an adapter other than before, and returns it. */
	private static ListAdapter await(Activity a, ListAdapter before) {
		waitFor(() -> {
			ListView lv = a.findViewById(R.id.listveiw);
			// All three parts must hold: the list exists, has an adapter, and that adapter is not
			// the same object as before. Only the reference is compared, not the data.
			return lv != null && lv.getAdapter() != null && lv.getAdapter() != before;
		});
		// The adapter is read again after the wait instead of being captured inside the condition.
		return ((ListView) a.findViewById(R.id.listveiw)).getAdapter();
	}

	/**
	 * Writes both range texts, clicks the query button and returns the new adapter so callers can
	 * chain the next wait.
	 */
	private static ListAdapter query(Activity a, String[] range, ListAdapter before) {
		((TextView) a.findViewById(R.id.starttime)).setText(range[0]);
		((TextView) a.findViewById(R.id.endtime)).setText(range[1]);
		click(a.findViewById(R.id.query));
		return await(a, before);
	}

	/** result is "rows id=text ...": the list's row count, the record total and the other totals. */
	private static void expect(Activity a, String result) {
		// parts[0] is the row count, and each later part is a view id name and its expected text.
		String[] parts = result.split(" ");
		String where = a.getClass().getSimpleName() + " ";
		// The adapter's count must equal the leading number.
		assertEquals(where + "rows", Integer.parseInt(parts[0]), ((ListView) a.findViewById(R.id.listveiw)).getAdapter().getCount());
		// The record view must show that same number as text, for example "10" and not "10.0".
		assertEquals(where + "record", parts[0], text(a, R.id.sumnum_record));
		for (int i = 1; i < parts.length; i++) {
			String[] kv = parts[i].split("=");
			// View ids are resolved by name at runtime, so the spec can name any footer view of
			// the screen.
			int id = a.getResources().getIdentifier(kv[0], "id", a.getPackageName());
			// Totals are compared as exact text, including their decimal places.
			assertEquals(where + kv[0], kv[1], text(a, id));
		}
	}

	/** Taps the first row and checks the detail dialog holds these lines. */
	private static void expectDetail(Activity a, String... lines) {
		ListView lv = a.findViewById(R.id.listveiw);
		// Clicks position 0 with a freshly built row view and id 0, then reads the latest
		// AlertDialog shown.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The dialog message is split into lines, and on failure the whole message appears in the
		// assertion text.
		assertTrue(a.getClass().getSimpleName() + ": " + message,
				Arrays.asList(message.split("\n")).containsAll(Arrays.asList(lines)));
	}

	/** Waits for 房间状态一览 to finish its query and returns its sections. */
	private static ViewGroup roomStates(Activity a) {
		// A GONE progress bar marks the end of the query, and R.id.layout then holds the state
		// sections.
		waitFor(() -> a.findViewById(R.id.prb).getVisibility() == View.GONE);
		return a.findViewById(R.id.layout);
	}
}
