/*
 * Fills a pair of start and end TextViews with date-time text for a query range. The range is
 * either picked by hand in a dialog holding a DatePicker and a TimePicker, or chosen from the
 * fixed list in mCountries. Both ways write the date and the time on separate lines. Start values
 * end at second 0 or 00:00:00 and end values at second 59 or 23:59:59. DingXunTime maps a list
 * index to a range and uses getWeekA and getWeekB for the current week.
 */
package com.galsanix.Util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galsanix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HeadTime {
	/**
	 * Order matters: DingXunTime treats each entry's index as its case number, from 0 for today
	 * through 6 for all time.
	 */
	public static final String[] mCountries = new String[] { "今天", "昨天", "前天", "本周",
			"本月", "上月", "所有时间" };

	@SuppressLint("SimpleDateFormat")
	public static void ShowStartAialog(final Context context,
			final TextView StartTime) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = View.inflate(context,
				R.layout.activity_home_layout_view1_timedialog, null);

		final DatePicker datepicker = (DatePicker) view
				.findViewById(R.id.datePicker1);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.timePicker1);
		Calendar cal = Calendar.getInstance();

		// The time starts at the current hour with the minute fixed at 12. The date picker is not
		// initialised here, unlike in ShowEndAialog, which sets it to today.
		timePicker.setIs24HourView(true);

		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(12);

		// Writes the date, a newline, then the time, in the same two-line layout that DingXunTime
		// produces.
		final SimpleDateFormat simpledate=new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
		builder.setTitle(context.getString(R.string.Time_start));

		builder.setPositiveButton(context.getResources().getString(R.string.Public_yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						datepicker.clearFocus();
						timePicker.clearFocus();
						// The deprecated Date constructor takes years since 1900 and a 0-based
						// month, and DatePicker.getMonth is also 0-based. A picked year Y is
						// therefore passed as Y - 1900, and the third month stays 2.
						int year=datepicker.getYear()-1900;
						int month=datepicker.getMonth();
						int day=datepicker.getDayOfMonth();
						int hour=timePicker.getCurrentHour();
						int min=timePicker.getCurrentMinute();
						// Seconds are 0, so the start covers the whole chosen minute.
						Date da=new Date(year, month, day,hour, min,0);
						String date = simpledate.format(da);
						
						StartTime.setText(date);
						dialog.dismiss();
					}

				});
		builder.setNegativeButton(context.getResources().getString(R.string.Public_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.setView(view);
	

		builder.create().show();

	}

	@SuppressLint("SimpleDateFormat")
	public static void ShowEndAialog(final Context context,
			final TextView EndTime) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = View.inflate(context,
				R.layout.activity_home_layout_view1_timedialog, null);

		final DatePicker datepicker = (DatePicker) view
				.findViewById(R.id.datePicker1);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.timePicker1);

		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		// The end dialog starts at today's date and the current hour, with the minute fixed at 12
		// as in the start dialog.
		datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);

		timePicker.setIs24HourView(true);

		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(12);
		final SimpleDateFormat simpledate=new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
		builder.setTitle(context.getResources().getString(R.string.Time_end));

		builder.setPositiveButton(context.getResources().getString(R.string.Public_yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						datepicker.clearFocus();
						timePicker.clearFocus();
						int year=datepicker.getYear()-1900;
						int month=datepicker.getMonth();
						int day=datepicker.getDayOfMonth();
						int hour=timePicker.getCurrentHour();
						int min=timePicker.getCurrentMinute();
						// Seconds are 59, so the end includes the whole chosen minute.
						Date da=new Date(year, month, day,hour, min,59);
						String date = simpledate.format(da);
						
						EndTime.setText(date);
						dialog.dismiss();
					}

				});
		builder.setNegativeButton(context.getResources().getString(R.string.Public_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	@SuppressLint("SimpleDateFormat")
	public static void QuickTimeDialog(final Context context,
			final TextView StartTime, final TextView EndTime) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getResources().getString(R.string.Public_select));
		// The tapped row index is passed straight to DingXunTime, and an item list closes on tap,
		// so there is no positive button.
		dialog.setItems(mCountries, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				DingXunTime(which, StartTime, EndTime);
			}
		});
		dialog.setNegativeButton(context.getResources().getString(R.string.Public_cancel), null);
		dialog.create().show();

	}

	/**
	 * which must be 0 to 6, matching mCountries; any other value leaves both TextViews unchanged.
	 */
	public static void DingXunTime(int which, TextView StartTime,
			TextView EndTime) {
		Calendar cal;
		// Zero-padded date used by cases 0 to 3 and by the end of case 6. Cases 4 and 5 build
		// unpadded text by hand instead, so month 3 gives -3-1 at the start.
		SimpleDateFormat simpledate=new SimpleDateFormat("yyyy-MM-dd");
		switch (which) {
		case 0:
			String getdate = simpledate.format(Calendar.getInstance().getTime());
			StartTime.setText(getdate+"\n"+"00:00:00");
			EndTime.setText(getdate+"\n"+"23:59:59");
			break;
		case 1:
			cal = Calendar.getInstance();

			// Subtracting days rolls over month and year boundaries, e.g. on the first of a month
			// this gives the last day of the previous month.
			cal.add(Calendar.DAY_OF_YEAR, -1);

			String getdate1 = simpledate.format(cal.getTime());
			StartTime.setText(getdate1+"\n"+"00:00:00");
			EndTime.setText(getdate1+"\n"+"23:59:59");

			break;
		case 2:
			cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, -2);

			String getdate2 = simpledate.format(cal.getTime());
			StartTime.setText(getdate2+"\n"+"00:00:00");
			EndTime.setText(getdate2+"\n"+"23:59:59");
			break;

		case 3:

			// Monday through Sunday of the current week; only the date part of each is formatted.
			String start3 =simpledate.format(getWeekA());
			String end3 =simpledate.format(getWeekB());
			StartTime.setText(start3+"\n"+"00:00:00");
			EndTime.setText(end3+"\n"+"23:59:59");

			break;

		case 4:
			cal = Calendar.getInstance();
			// Calendar.MONTH is 0-based, hence the +1. getActualMaximum gives the month's real
			// length, e.g. 30 for a 30-day month, or 28 or 29 for February.
			String start4 =cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+"1";
			String end4
				=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			StartTime.setText(start4+"\n"+"00:00:00");
			EndTime.setText(end4+"\n"+"23:59:59");
			break;
		case 5:
			cal = Calendar.getInstance();
			
			// In January this step also moves the year back, so YEAR and MONTH are read after the
			// add. Any clamping of the day of month does not matter, since only the year and month
			// are used.
			cal.add(Calendar.MONTH, -1);// 上个月
			
			
			String start5=
					cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+"1";
					
			String end5 =
					cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			StartTime.setText(start5+"\n"+"00:00:00");
			EndTime.setText(end5+"\n"+"23:59:59");

			break;
		case 6:
			String getdate6 =simpledate.format(Calendar.getInstance().getTime());
			// All time starts at a fixed lower bound and ends today at 23:59:59.
			StartTime.setText("2000-1-1"+"\n"+"00:00:00");
			EndTime.setText(getdate6+"\n"+"23:59:59");
			break;
		}

	}

	/**
	 * With Monday as the first day of the week, setting DAY_OF_WEEK to MONDAY stays inside the
	 * current Monday-based week, so on a Sunday it moves back six days rather than forward one.
	 * Hour, minute and second are set to zero.
	 */
	public static Date getWeekStart() {
		Calendar currentDate = Calendar.getInstance();
		//规定每周的第一天是周一
		currentDate.setFirstDayOfWeek(Calendar.MONDAY);
		currentDate.set(Calendar.HOUR_OF_DAY, 0);
		currentDate.set(Calendar.MINUTE, 0);
		currentDate.set(Calendar.SECOND, 0);

		currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // 本周一
		return currentDate.getTime();
	}

	/**
	 * Sunday of the Monday-based week, at 23:59:59; on a Monday this moves forward six days.
	 */
	public static Date getWeekEnd() {
		Calendar currentDate = Calendar.getInstance();
		currentDate.setFirstDayOfWeek(Calendar.MONDAY);
		currentDate.set(Calendar.HOUR_OF_DAY, 23);
		currentDate.set(Calendar.MINUTE, 59);
		currentDate.set(Calendar.SECOND, 59);
		currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);// 本周日
		return currentDate.getTime();
	}
	/**
	 * Gives the same Monday as getWeekStart. It is used by DingXunTime, which only formats the
	 * date part.
	 */
	public static Date getWeekA() {

		Calendar cal = Calendar.getInstance();
		// Weeks start on Monday. Only the date moves; the time of day is kept.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);// 当前周一
		return cal.getTime();
	}

	public static Date getWeekB(){
		Calendar cal = Calendar.getInstance();
		// Weeks start on Monday, so this week's Monday plus six days is the Sunday that ends the
		// week.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY); // 当前周一
		// Adding six days carries across month and year ends, e.g. a Monday on the 28th of a
		// 31-day month ends on the 3rd of the next month.
		cal.add(Calendar.DAY_OF_YEAR, 6); // 当前周日
		return cal.getTime();
	}

}
