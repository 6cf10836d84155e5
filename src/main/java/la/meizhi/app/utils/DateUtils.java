/*
 * Converts millisecond timestamps (and, in a few methods, second timestamps) into display strings
 * for notifications, timelines, wallets, comments and countdowns, along with relative "ago" and
 * "remaining" texts. Most formatting goes through one shared static SimpleDateFormat whose pattern
 * is replaced on every call, so helpers such as isToday and getMMddData reset it before
 * formatting. Day checks for today, tomorrow and yesterday format both instants as yyyy-MM-dd in
 * the default time zone and compare the strings. Relative texts measure the gap from
 * System.currentTimeMillis and report the largest unit whose count is non-zero, using the fixed
 * lengths declared near the end of the class.
 */
package la.meizhi.app.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import la.meizhi.app.gogal.R;

/**
 * Title: DateUtils Description: 功能：时间转换
 */
public class DateUtils {
	/**
	 * Shared by most formatting helpers; each call overwrites its pattern, so no caller can rely
	 * on a pattern set by an earlier call.
	 */
	private static SimpleDateFormat sFormater = new SimpleDateFormat();
	
	
	
	/**
	 * Clears hour, minute, second and millisecond in the default time zone.
	 */
	public static long getBeginTimeOfDay(long nowTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(nowTime);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 获取通知栏里的时间
	 * @param context
	 * @param date
	 * @return 明天、今天，或月、日
	 */
	public static String[] getDateByNotify(Context context, long date) {
		// Slot 0 holds the day label (today, tomorrow, or the localized month-day), and slot 1
		// holds HH:mm; date is in milliseconds.
		String array[] = new String[2];
		if (isToday(date)) {
			array[0] = context.getString(R.string.today);
		} else if (isTomorrow(date)) {
			array[0] = context.getString(R.string.tomorrow);
		} else {
			array[0] = getMMddData(context, date);
		}
		array[1] = getHHmm(date);
		return array;
	}

	/**
	 * 获取时间轴里的时间，几点/月 日
	 * @param context
	 * @param date 1*1000L
	 * @return
	 */
	public static String[] getDateByShaft(Context context, long date) {
		String array[] = new String[2];
		// 月-日
		array[0] = getMMddData(context, date);
		// 时：分
		array[1] = getHHmm(date);
		return array;
	}
	/**
	 * 获取距离现在的时长——天、小时、分
	 * @param context
	 * @param date 1*1000L
	 * @return
	 */
	public static String getDataByNotifyV10(Context context, long date) {
		String dateStr;
		// date is in seconds, so it is scaled to milliseconds before subtracting; a future date
		// gives a negative gap.
		long now = System.currentTimeMillis() - date*1000L;
		long day = now / (1000 * 60 * 60 * 24);
		// Each unit takes what remains after the larger units, so a gap of 90,061,000 ms gives 1
		// day, 1 hour and 1 minute.
		long hour = (now - day * ONE_DAY) / (1000 * 60 * 60);
		long minute = (now - day * ONE_DAY- hour * ONE_HOUR) / (1000 * 60);
		dateStr = day + "天" + hour + "小时" + minute + "分";
		// For a future date every part comes out zero or negative, because Java division truncates
		// toward zero, so stripping the minus signs shows the absolute gap.
		dateStr = dateStr.replace("-", "");
		return dateStr;
	}
	
	public static String getSimpleDate(long date) {
		// Builds its own formatter instead of using the shared one, so its pattern is not affected
		// by other calls.
		DateFormat simpleTimeFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String timeString = simpleTimeFormat.format(date);
		return timeString;
	}
	
	public static String getSimpleDatetime(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String timeString = sdf.format(date);
		return timeString;
	}

	/**
	 * 获取lV吧里的时间，几点/月 日
	 * @param context
	 * @param date
	 * @return
	 */
	public static String[] getDateByLVb(Context context, long date) {
		String array[] = new String[2];
		if (isToday(date)) {
			array[0] = context.getString(R.string.today);
		} else {
			array[0] = getMMdd(date);
		}
		array[1] = getHHmm(date);
		return array;
	}

	/**
	 * 获取钱包里的时间，今天/年-月-日
	 * @param context
	 * @param date
	 * @return
	 */
	public static String[] getDateByWallet(Context context, long date) {
		String array[] = new String[2];
		if (isToday(date)) {
			array[0] = context.getString(R.string.today);
		} else {
			array[0] = getyyyyMMdd(date);
		}
		array[1] = DateUtils.format(date, "HH:mm");
		return array;
	}


	/**
	 * 获取创建时间
	 */
	public static String getDateByCreateTime(Context context, long date) {
		String yearDate = getyyyyMMdds(date);
		String mmddDate = getMMddData(context, date);
		String hhmm = getHHmm(date);
		String dateStr = "";
		// Only dates in the current year get the today, yesterday or month-day forms; dates in
		// other years show yyyy/MM/dd with no time.
		if (isThisYear(date)) {
			if (isToday(date)) {
				// 今天, 时：分
				dateStr = context.getString(R.string.today) + " " + hhmm;
			} else if (isLastDay(date)) {
				// 昨天, 时：分
				dateStr = context.getString(R.string.lastDay) + " " + hhmm;
			} else {
				// 月-日
				dateStr = mmddDate;
			}
		} else {
			// 年
			dateStr = yearDate;
		}
		return dateStr;
	}


	/**
	 * 获取日历里的时间，今天，月日
	 * @param context
	 * @param date
	 * @return
	 */
	public static String getDate(Context context, long date) {
		String mmdd = "";
		if (isToday(date)) {
			// 今天
			mmdd = context.getString(R.string.today);
		} else {
			// 月日
			mmdd = getMMdd(date);
		}
		return mmdd;
	}

	/**
	 * 获取日历里的时间，月-日，中国国际日历月日字符串格式问题
	 * @param context
	 * @param date
	 * @return
	 */
	public static String getMMddData(Context context, long date) {
		// The month and day suffixes come from string resources, so the text between the numbers
		// follows the app's localization.
		sFormater.applyPattern("MM" + context.getString(R.string.pickerview_month) + "dd"
				+ context.getString(R.string.pickerview_day));
		return sFormater.format(date);
	}

	/**
	 * 获取日历里的时间，月.日
	 * @param date 是毫秒数还是秒数
	 * @return
	 */
	public static String getMMdd(long date) {
		sFormater.applyPattern("MM.dd");
		// Guesses the unit from the digit count: a value with more than 10 digits is treated as
		// milliseconds, otherwise it is treated as seconds and multiplied by 1000, so
		// 1,500,000,000 is read as seconds.
		return String.valueOf(date).length() > 10 ? sFormater.format(date) : sFormater.format(date * 1000L);
	}

	/**
	 * xx:xx
	 */
	public static String getHHmm(long date) {
		sFormater.applyPattern("HH:mm");
		return sFormater.format(date);
	}

	/**
	 * xxxx-xx-xx
	 */
	public static String getyyyyMMdd(long date) {
		sFormater.applyPattern("yyyy-MM-dd");
		return sFormater.format(date);
	}
	
	/**
	 * xxxx/xx/xx
	 */
	public static String getyyyyMMdds(long date) {
		sFormater.applyPattern("yyyy/MM/dd");
		return sFormater.format(date);
	}
	
	/**
	 * xx/xx/ xx:xx
	 */
	public static String getMMDDTime(long date) {
		sFormater.applyPattern("MM/dd/ HH:mm");
		return sFormater.format(date);
	}

	public static String format(long date) {
		sFormater.applyPattern("yyyy-MM-dd HH:mm:ss");
		return sFormater.format(date);
	}

	public static String format(long date, String pFormat) {
		sFormater.applyPattern(pFormat);
		return sFormater.format(date);
	}

	public static int getYear(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(date));
		return cal.get(Calendar.YEAR);
	}

	/**
	 * 是否是今年
	 */
	public static boolean isThisYear(long date) {
		// The current year is read before setTime moves the calendar to date, because setTime
		// overwrites it.
		Calendar cal = Calendar.getInstance();
		int thisYear = cal.get(Calendar.YEAR);
		cal.setTime(new Date(date));
		int year = cal.get(Calendar.YEAR);
		if (year == thisYear) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是今天
	 */
	public static boolean isToday(long date) {
		// Compares local calendar dates as yyyy-MM-dd strings, so any two instants on the same
		// local day match regardless of their time.
		String nowDate = getyyyyMMdd(System.currentTimeMillis());
		String specifiedDate = getyyyyMMdd(date);
		return nowDate.equalsIgnoreCase(specifiedDate);
	}

	/**
	 * 是否是明天
	 */
	public static boolean isTomorrow(long date) {
		// Tomorrow is taken as now plus 24 hours, then compared by its yyyy-MM-dd string.
		String tomorrow = getyyyyMMdd(System.currentTimeMillis() + ONE_DAY);
		String specifiedDate = getyyyyMMdd(date);
		return tomorrow.equalsIgnoreCase(specifiedDate);
	}

	/**
	 * 是否是昨天
	 */
	public static boolean isLastDay(long date) {
		String lastDay = getyyyyMMdd(System.currentTimeMillis() - ONE_DAY);
		String specifiedDate = getyyyyMMdd(date);
		return lastDay.equalsIgnoreCase(specifiedDate);
	}

	public static int getAgeByBirthday(Date birthday) {
		Calendar cal = Calendar.getInstance();

		// A birthday later than the current moment is rejected with an exception.
		if (cal.getTime().before(birthday)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthday);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		// Subtracts one year when this year's birthday has not been reached: for a birthday on
		// month 3 day 10, on month 3 day 5 the year difference drops by one, while on month 3 day
		// 10 it does not.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * 时间转距离现在x天的对应关系
	 * @param context
	 * @param longTime
	 * @return
	 */
	public static String longToNow(Context context, long longTime) {
		// Gap in seconds from longTime (milliseconds) to now. Units have fixed lengths, with
		// 30-day months and 365-day years, and the first unit with a non-zero count wins, so a
		// 40-day gap gives 1 month.
		long now = System.currentTimeMillis() - longTime;
		long seconds = now / (1000);
		int year = (int)(seconds / YEAR);
		if (year > 0) {
			return context.getString(R.string.longtonow_year, year);
		}
		int month = (int)(seconds / MONTH);
		if (month > 0) {
			return context.getString(R.string.longtonow_month, month);
		}
		int week = (int)(seconds / WEEK);
		if (week > 0) {
			return context.getString(R.string.longtonow_week, week);
		}
		int day = (int)(seconds / DAY);
		if (day > 0) {
			return context.getString(R.string.longtonow_day, day);
		}
		int hour = (int)(seconds / HOUR);
		if (hour > 0) {
			return context.getString(R.string.longtonow_hour, hour);
		}
		int minute = (int)(seconds / MINUTE);
		if (minute > 0) {
			return context.getString(R.string.longtonow_minute, minute);
		}
		// Leftover seconds below a minute; a zero or negative gap falls through every check to the
		// "now" string.
		int second = (int)(seconds % MINUTE);
		if (second > 0) {
			return context.getString(R.string.longtonow_sencond, second);
		}
		return context.getString(R.string.longtonow_now);
		
	}
	
	// 获取评论时间戳  
	public static String getCommentDateTime(Context context, long timetemp){
		// Shows HH:mm for today and the localized month-day text for any other day.
		String dateTime[] = DateUtils.getDateByShaft(context, timetemp);
		String time = null;
		if (DateUtils.isToday(timetemp)) {
			// 时:分
			time = dateTime[1];
		} else {
			// 月-日
			time = dateTime[0];
		} return time;
	}
	
	// 将总秒数格式化为分秒  MM′ss″
	public static String getmmss(long duration){
		// duration is in seconds, so 605 gives 10′05″; minutes above 59 are not folded into hours.
		long m = duration / 60;
	    long s = duration % 60;
	    String ms = m < 10 ? ("0" + m) : ("" + m);
	    String ss = s < 10 ? ("0" + s) : ("" + s);
	    String formatTime = ms + "′" + ss + "″";
		return formatTime;
	}
	
	/** 
	 * 时间戳转换成分秒，格式如11′09″
	 * @param timetemp 
	 * @return 
	 */  
	public static String getMMSS(long timetemp) {
		Calendar calendar = Calendar.getInstance();  
		calendar.setTimeInMillis(timetemp); 
		// Only the minute and second fields of the instant are kept, so whole hours are dropped.
		SimpleDateFormat fmat =new SimpleDateFormat("mm′ss″");  
		String time = fmat.format(calendar.getTime());  
		return time;  
	}  

	public static String longToTime(Context context, long longTime) {
		// Counts down from now to a future millisecond time. Past or current times return the
		// "now" resource; otherwise the largest non-zero unit among day, hour and minute is used,
		// so 90,061 s gives 1 day.
		long now = longTime - System.currentTimeMillis();
		long seconds = now / (1000);
		if(seconds <= 0) {
			return context.getString(R.string.time_to_live_now); 
		}
		int day = (int)(seconds / DAY);
		if (day > 0) {
			return context.getString(R.string.longtotime_day, day);
		}
		int hour = (int)(seconds / HOUR);
		if (hour > 0) {
			return context.getString(R.string.longtotime_hour, hour);
		}
		int minute = (int)(seconds / MINUTE);
		if (minute > 0) {
			return context.getString(R.string.longtotime_minute, minute);
		}
		int second = (int)(seconds % MINUTE);
		return context.getString(R.string.longtotime_sencond, second);
	}
	
	/*
	 * 距离转小时
	 */
	public static float hourToTime(long longTime) {
		// Fractional hours until longTime, floored at 0, so 5,400 s gives 1.5.
		float now = (longTime - System.currentTimeMillis()) / 1000.0F;
		if (now <= 0) {
			return 0;
		} 
		return now / HOUR;
	}

	/** 
	 * 时间戳转换成时分秒
	 * @param timetemp 
	 * @return 
	 */  
	public static String getHMS(long timetemp) {  
		Calendar calendar =  Calendar.getInstance();  
		calendar.setTimeInMillis(timetemp); 
		// Uses the default time zone, so the result is the local clock time of the instant.
		SimpleDateFormat fmat =new SimpleDateFormat("HH:mm:ss");  
		String time = fmat.format(calendar.getTime());  
		return time;  
	}  

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";

	/**
	 * Millisecond lengths used by the helpers that work in milliseconds.
	 */
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;
	static int num=0;

	/**
	 * Second-based lengths used by longToNow, longToTime and hourToTime; months and years are
	 * fixed at 30 and 365 days.
	 */
	private static final int HOUR = 60 * 60;
	private static final int MINUTE = 60;
	private static final long DAY = 3600 * 24L;
	private static final long WEEK = DAY * 7;
	private static final long MONTH = DAY * 30;
	private static final long YEAR = DAY * 365;

	public static String formatByLong(long tDate) {

		String fTime = "";
		Date date = new Date(tDate);
		Date now = new Date();
		long l = now.getTime() - date.getTime();

		// Each branch raises a zero count to 1. At a 50-minute gap the hour branch computes 0
		// hours and shows 1; gaps of a day or more switch to the absolute form MM.dd HH:mm.
		if (l < ONE_MINUTE) {// 1 分钟内
			long s = toSeconds(l);
			fTime = (s <= 0 ? 1 : s) + ONE_SECOND_AGO;

		} else if (l < 45 * ONE_MINUTE){//45分钟内
			long s = toMinutes(l);
			fTime = (s <= 0 ? 1 : s) + ONE_MINUTE_AGO;

		}else if (l < ONE_DAY) {// 1天内
			long s = toHours(l);
			fTime = (s <= 0 ? 1 : s) + ONE_HOUR_AGO;

		} else {// 1天以上
			fTime = format(tDate, "MM.dd HH:mm");
		}

		return fTime;
	}

	public static String format(Date date) {
		String fTime = "";
		Date now = new Date();
		long l = now.getTime() - date.getTime();

		if (l < ONE_MINUTE) {// 1 分钟内
			long s = toSeconds(l);
			fTime = (s <= 0 ? 1 : s) + ONE_SECOND_AGO;
		} else if (l < 45 * ONE_MINUTE){//45分钟内
			long m = toMinutes(l);
			fTime = (m <= 0 ? 1 : m) + ONE_MINUTE_AGO;

		} else if (l < ONE_DAY) {// 1天内
			long h = toHours(l);
			fTime = (h <= 0 ? 1 : h) + ONE_HOUR_AGO;
		} else if (l < ONE_DAY * 2) {// 1~2天
			fTime = "昨天";
		} else if (l < ONE_DAY * 30) {// 2 ~ 29天
			long d = toDays(l);
			fTime = (d <= 0 ? 1 : d) + ONE_DAY_AGO;
		}else if (l < ONE_WEEK * 48){// 1~ 11月
			long m = toMonths(l);
			fTime = (m <= 0 ? 1: m) + ONE_MONTH_AGO;
		}else {// 12个月以上
			long y = toYears(l);
			fTime = (y <= 0 ? 1: y) + ONE_YEAR_AGO;
		}

		return fTime;
	}

	/**
	 * Each conversion divides the result of the previous one and truncates at every step; a month
	 * is 30 days and a year is 12 such months.
	 */
	private static long toSeconds(long l) {
		return l / 1000;
	}

	private static long toMinutes(long l) {
		return toSeconds(l) / 60;
	}

	private static long toHours(long l) {
		return toMinutes(l) / 60;
	}

	private static long toDays(long l) {
		return toHours(l) / 24;
	}

	private static long toMonths(long l) {
		return toDays(l) / 30;
	}

	private static long toYears(long l) {
		return toMonths(l) / 12;
	}
	
	//结束时间距离现在几天
	public static String getEndDay(Context context, long longTime) {
		long now = longTime - System.currentTimeMillis();
		// Whole days until longTime, truncated toward zero: anything under 24 hours gives 0, and
		// past times give 0 or a negative count.
		long day = now / (1000 * 60 * 60 * 24);
		String endDay = day + "";
		return endDay;
	}
	//创建离现在几天/几小时之前
	public static String getCreateTime(Context context, long longTime) {
		String createTime = "";
		long now = System.currentTimeMillis() - longTime;
		// The result falls into one of five buckets: under a minute, under an hour, whole hours, 1
		// to 6 days, and otherwise the yyyy-MM-dd date.
		long minute = now / 1000/60;
		if (minute < 1) {
			createTime = "1分钟内";
		}else if (minute >= 1 && (minute/60) < 1) {
			createTime = "1小时内";
		}else if ((minute/60) >= 1 && (minute/(60*24)) < 1) {
			createTime = (minute/60) + "小时前";
		}else if ((minute/(60*24)) >= 1 && (minute/(60*24)) < 7) {
			createTime = (minute/(60*24)) + "天前";
		}else {
			createTime = getyyyyMMdd(longTime);
		}
		return createTime;
	}
}
