/*
 * Date helpers for strings in yyyy-MM-dd form: the whole-day difference between two dates, and the
 * Chinese weekday label for a date.
 */
package com.ixmenia.common;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @description:获取日期差值、日期
 */
public class DateUtil {

	/**
	 * @description 这个方法用于计算两个日期间相差的天数
	 */
	public static int getDay(String time, String time2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		// Parse errors are only printed, not rethrown, so date stays null when time can't be
		// parsed.
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date2 = null;
		try {
			date2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar d1 = new GregorianCalendar();
		GregorianCalendar d2 = new GregorianCalendar();
		d1.setTime(date);
		d2.setTime(date2);

		// The millisecond gap is divided by 86,400,000 and truncated toward zero; a time2 two days
		// after time gives 2, and an earlier time2 gives a negative count.
		int dayCount = (int) ((d2.getTimeInMillis() - d1.getTimeInMillis()) / (24 * 3600 * 1000));
		Log.i("aa","dayCount" + dayCount);
		return dayCount;
	}

	/**
	 * @description 根据日期获得星期
	 */
	public static String getWeek(String pTime) {
		String Week = "周";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The calendar starts at the current time, so an unparseable pTime yields today's weekday.
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK takes one of seven values, so exactly one branch appends; Sunday gives 周天
		// and Monday gives 周一.
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			Week += "六";
		}
		return Week;
	}
}
