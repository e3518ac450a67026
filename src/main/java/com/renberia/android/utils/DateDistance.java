/*
 * Formats and subtracts millisecond timestamps given as strings.
 */
package com.renberia.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间都是毫秒数的字符串
 */
public class DateDistance {

	public static String formatDate(String time, String pattern) {
		try {
			// A null, blank or non-numeric time, or a bad pattern, yields an empty string.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time.trim())));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 两个时间相差的天、时、分、秒；已过或时间无效时各项都不大于 0
	 */
	public static long[] getDistanceTimes(String now, String end) {
		long diff;
		try {
			diff = Long.parseLong(end.trim()) - Long.parseLong(now.trim());
		} catch (Exception e) {
			return new long[] { 0, 0, 0, 0 };
		}
		// Each unit subtracts the larger ones: diff 90061000 gives 1 day, 25 - 24 = 1 hour, 1501 -
		// 1500 = 1 minute, 90061 - 90060 = 1 second; a negative diff truncates toward zero, so
		// every part is zero or negative.
		long day = diff / (24 * 60 * 60 * 1000);
		long hour = diff / (60 * 60 * 1000) - day * 24;
		long min = diff / (60 * 1000) - (day * 24 + hour) * 60;
		long sec = diff / 1000 - ((day * 24 + hour) * 60 + min) * 60;
		return new long[] { day, hour, min, sec };
	}

	public static String getDistanceTime(String now, String end) {
		long[] times = getDistanceTimes(now, end);
		return times[0] + "天" + times[1] + "时" + times[2] + "分" + times[3] + "秒";
	}
}
