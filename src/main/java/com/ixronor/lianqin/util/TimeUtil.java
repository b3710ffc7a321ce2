/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a Chinese relative-time label by measuring how long
 * ago it was and choosing the largest unit that the elapsed time exceeds.
 */
package com.ixronor.lianqin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {


	/**
	 * 1年的毫秒数
	 */
	private final static long year = 1000l * 60 * 60 * 24 * 31 * 12;
	/**
	 * 1月的毫秒数
	 */
	private final static long month = 1000l * 60 * 60 * 24 * 31;
	/**
	 * 1天的毫秒数
	 */
	private final static long day = 1000l * 60 * 60 * 24;
	/**
	 * 1小时的毫秒数
	 */
	private final static long hour = 1000l * 60 * 60;
	/**
	 * 1分钟的毫秒数
	 */
	private final static long minute = 1000l * 60;

	/**
	 * 指定时间字符串(yyyy-MM-dd HH:mm:ss)，显示该时间距离当前时间的描述<br>
	 * 例如：1分钟前、1个小时前、1天前、1个月前、1年前、刚刚<br>
	 *
	 * @param dateTime
	 * @return 距离当前年数，距离当前月数，距离当前天数，距离当前小时数，距离当前分钟数；无法解析时返回原字符串
	 */
	public static String getTimeFormatText(String dateTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//设置日期格式
		try {
			Date date = df.parse(dateTime);
			if(date==null){
				return null;
			}
			// A time in the future gives a negative diff, which fails every test below and yields
			// "刚刚".
			long diff = new Date().getTime() - date.getTime();
			long r = 0;
			// Each test is strictly greater-than, so exactly one day is shown in hours; e.g. 90
			// minutes (5,400,000 ms) first passes the hour test and gives "1个小时前".
			if (diff > year) {
				r = (diff / year);
				return r + "年前";
			}
			if (diff > month) {
				r = (diff / month);
				return r + "个月前";
			}
			if (diff > day) {
				r = (diff / day);
				return r + "天前";
			}
			if (diff > hour) {
				r = (diff / hour);
				return r + "个小时前";
			}
			if (diff > minute) {
				r = (diff / minute);
				return r + "分钟前";
			}
			return "刚刚";
		} catch (ParseException e) {
		}
		return dateTime;
	}

}
