/*
 * Formats epoch milliseconds in the default time zone, so 0 gives 1970-01-01 00:00 under UTC; a
 * null argument fails when it is unboxed.
 */
package com.brisaria.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Datetime {

	/** 毫秒时间转为 "yyyy-MM-dd HH:mm" */
	public static String getTimeInfo(Long datetime) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(datetime));
	}
}
