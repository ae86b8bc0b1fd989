/*
 * Static helpers that turn millisecond timestamps into display strings and back, mostly with
 * Chinese labels. Most methods build a fresh SimpleDateFormat on each call, while the relative and
 * same-year formatters reuse static formats declared in the class body. Relative labels compare
 * the timestamp with System.currentTimeMillis() using the T_* millisecond constants. Day labels
 * rely on isSameDay, which tipoffDate and formatArticleTimeNewWill2 reach directly or through
 * isPreviousDay. time2TimeStamp parses in the reverse direction and returns -1 on failure, and
 * getOffestTime passes its result straight into a subtraction.
 */
package com.dalvetor.project.model.utils.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	/**
	 * 距离计算到到晚上23:59:59的毫秒数
	 * */
	public static long getOffestTime(long startTime){
		 // Builds today's date in the default locale plus 23:59:59 so that time2TimeStamp, which
		 // expects yyyy-MM-dd HH:mm:ss, can turn it back into millis; the result is the time from
		 // startTime to the last second of today, and it is negative if startTime is later.
		 String endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + " 23:59:59";
		 return time2TimeStamp(endTime)-startTime;
	}
	
	/**
	 * Drops the year only when the timestamp falls in the same calendar year as now, e.g. a time
	 * this year gives "03.15 09:30" and one from an earlier year gives "2020.03.15 09:30".
	 */
	public static String getLiveTime(long langTime){
		
		String liveTime = "";
		Calendar calSrc = Calendar.getInstance();
		Calendar calDes=Calendar.getInstance();
		calDes.setTimeInMillis(langTime);
		if(calSrc.get(Calendar.YEAR) == calDes.get(Calendar.YEAR)){
			liveTime = convertTime(langTime,"MM.dd HH:mm");
				
		}else{
			liveTime = convertTime(langTime,"yyyy.MM.dd HH:mm");
		}
		
		return liveTime;
		
	}
	
	/**
	 * Millisecond units used by the relative-time formatters; T_DAY is 86,400,000 and still fits
	 * in an int, while T_MON uses a long factor and counts a month as 30 days.
	 */
	public static final int T_SECOND = 1000;

	public static final int T_MINUTE = 60 * T_SECOND;

	public static final int T_HOUR = 60 * T_MINUTE;

	public static final int T_DAY = 24 * T_HOUR;

	public static final long T_MON = 30L * T_DAY;


	/**
	 * Takes a length in seconds: 3725 splits into hours 1, minutes 2 and seconds 5, giving
	 * "01:02:05"; under an hour the hours field is dropped, e.g. 125 gives "02:05".
	 */
	public static String generateDurationTime(int duration){
		int seconds = duration%60;
		int minutes = (duration/60)%60;
		int hours = duration/3600;
		if(hours>0){
			return String.format("%02d:%02d:%02d",hours,minutes,seconds);
		}else{
			return String.format("%02d:%02d",minutes,seconds);
		}
	}
	
	public static String generateDurationTimeNew(int duration){
		// Same layout as generateDurationTime, but the input is in milliseconds, so it is first
		// cut to whole seconds and the remainder is dropped.
		duration = duration/1000;
		int seconds = duration%60;
		int minutes = (duration/60)%60;
		int hours = duration/3600;
		if(hours>0){
			return String.format("%02d:%02d:%02d",hours,minutes,seconds);
		}else{
			return String.format("%02d:%02d",minutes,seconds);
		}
	}
	
	/**
	 * Same split as generateDurationTime, with ' after minutes and " after seconds, e.g. 125 gives
	 * 02'05".
	 */
	public static String generateDurationTime1(int duration){
		int seconds = duration%60;
		int minutes = (duration/60)%60;
		int hours = duration/3600;
		if(hours>0){
			return String.format("%02d:%02d'%02d\"",hours,minutes,seconds);
		}else{
			return String.format("%02d'%02d\"",minutes,seconds);
		}
	}

	/**
	 * 转换yyyy-MM-dd HH:mm格式，显示到分钟
	 * @param timeStamp
	 * @return
	 */
	public static String convertStringWithTimeStamp(long timeStamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(new Date(timeStamp));
	}


	public static String convertStringWithTimeMDHMStamp(long timeStamp) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
				.format(new Date(timeStamp));
	}
	
	public static String convertStringWithTimeMDHMStampNEw(long timeStamp) {
		return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault())
				.format(new Date(timeStamp));
	}
	public static String convertStringWithTimeMDHMStampNoyear(long timeStamp) {
		return new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault())
				.format(new Date(timeStamp));
	}
	
	public static String convertStringWithTimeMDHMStampNoyearNew(long timeStamp) {
		return new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault())
				.format(new Date(timeStamp));
	}
	
	public static String convertStringWithTimeHMStampNoyearMD(long timeStamp) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault())
				.format(new Date(timeStamp));
	}

	public static String formatyyyyMMdd(long timeStamp) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(new Date(timeStamp));
	}

	public static String convertZNtime(long timeStamp) {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
				.format(new Date(timeStamp));
	}


	/**
	 * @param timeStamp
	 * @param timeFormat
	 * @return String
	 */
	public static String convertTime(long timeStamp,String timeFormat) {
		return new SimpleDateFormat(timeFormat, Locale.getDefault())
				.format(new Date(timeStamp));
	}

	/**
	 * 时间转时间戳，解析失败返回-1
	 * 
	 * @param data_time
	 * @return
	 */
	public static long time2TimeStamp(String data_time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			return simpleDateFormat.parse(data_time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 时间戳转日期
	 * 
	 * @param data_time
	 * @return
	 */
	public static String timestamp2date(long data_time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		return format.format(new Date(data_time));
	}

	/**
	 * Shared formats reused across calls; YFormat yields only the year, so two timestamps are
	 * tested for the same calendar year by string equality, and the Chinese-label formats use
	 * Locale.CHINA rather than the default locale.
	 */
	private static SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	private static SimpleDateFormat sTimeFormat = new SimpleDateFormat("HH:mm",
			Locale.getDefault());
	private static SimpleDateFormat YFormat = new SimpleDateFormat("yyyy",
			Locale.getDefault());
	private static SimpleDateFormat MDGroupDateFormat = new SimpleDateFormat(
			"MM月dd日", Locale.CHINA);
	
	private static SimpleDateFormat ssNewsGroupDateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm", Locale.CHINA);

	/**
	 * 时间戳转日期（今天/昨天/前天 + 时分）
	 * 
	 * @param data_time
	 * @return
	 */
	public static String tipoffDate(long data_time) {
		String friendly_date;
		// Checks now, then now moved back one day (isPreviousDay subtracts T_DAY), then now moved
		// back two days; any older time falls back to yyyy-MM-dd, and HH:mm is appended in every
		// case, e.g. "昨天 18:05".
		if (isSameDay(data_time, System.currentTimeMillis())) {
			friendly_date = "今天";
		} else if (isPreviousDay(data_time, System.currentTimeMillis())) {
			friendly_date = "昨天";
		} else if (isPreviousDay(data_time,
				System.currentTimeMillis() - T_DAY)) {
			friendly_date = "前天";
		} else {
			friendly_date = sDateFormat.format(data_time);
		}
		friendly_date += " " + sTimeFormat.format(data_time);
		return friendly_date;
	}

	/**
	 * @param timeStamp
	 * @param timeFormat
	 * @return String
	 */
	public static String timestamp2date(long timeStamp, String timeFormat) {
		return new SimpleDateFormat(timeFormat, Locale.getDefault())
				.format(new Date(timeStamp));
	}

	/**
	 * 相对时间，超过一个月显示月-日
	 * */
	public static String formatNewArticleTime(String langTime) {
		// A null, empty or non-numeric string leaves sendTime at 0, so diff spans everything since
		// the epoch and the result is the epoch's month-day from formatArticleDataMD.
		long sendTime = 0;
		if (!TextUtils.isEmpty(langTime)) {
			try {
				sendTime = Long.parseLong(langTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String result = "";
		long diff = System.currentTimeMillis() - sendTime;// 相差的时间
		// Buckets by elapsed time with integer division: 90 seconds gives "1分钟前", 5 hours 59
		// minutes gives "5小时前", and 29 days gives "29天前". From 30 days on, the month-day is shown.
		// A future timestamp gives a negative diff and also shows 刚刚.
		if (diff < T_MINUTE) {
			result = "刚刚";
		} else if (diff >= T_MINUTE && diff < T_HOUR) {
			int minutes = (int) (diff / T_MINUTE);
			result = String.format("%s分钟前", minutes);
		} else if (diff >= T_HOUR && diff < T_DAY) {
			int hours = (int) (diff / T_HOUR);
			result = String.format("%s小时前", hours);
		} else if (diff >= T_DAY && diff < T_MON) {
			int days = (int) (diff / T_DAY);
			result = String.format("%s天前", days);
		} else {
			result = formatArticleDataMD(sendTime);
		}
		return result;
	}

	/**
	 * 相对时间，超过一天显示日期
	 * */
	public static String formatArticleTime(long sendTime) {
		String result = "";
		long diff = System.currentTimeMillis() - sendTime;// 相差的时间
		if (diff < T_MINUTE) {
			result = "刚刚";
		} else if (diff >= T_MINUTE && diff < T_HOUR) {
			int minutes = (int) (diff / T_MINUTE);
			result = String.format("%s分钟前", minutes);
		} else if (diff >= T_HOUR && diff < T_DAY) {
			int hours = (int) (diff / T_HOUR);
			result = String.format("%s小时前", hours);
		} else {
			int days = (int) (diff / T_DAY);
			// diff is at least one day here, so days is 1 or more; exactly one day shows "1天前",
			// while longer gaps show the date, leaving out the year when sendTime is in the
			// current year.
			if (days > 1) {
				if (YFormat.format(sendTime).equals(
						YFormat.format(System.currentTimeMillis())))
					result = MDGroupDateFormat.format(sendTime);
				else
					result = formatyyyyMMdd(sendTime);
			} else {
				result = String.format("%s天前", days);
			}
		}
		return result;
	}
	
	
	/**
	 * Above 9999 the count is shown in units of ten thousand, rounded down, e.g. 12345 gives "1万";
	 * smaller counts are shown as they are.
	 */
	public static String formatArticleBrowser(int num){
		if(num>9999){
			return num/10000+"万";
		}else{
			return "" +num;
		}
	}
	
	
	public static String formatArticleBrowserNew(int num){
		// 1000 and below stay numeric, 1001 to 9999 become thousands rounded down (1500 gives
		// "1K+"), and 10000 upward become ten-thousands (25000 gives "2W+").
		if(num > 1000 && num<10000){
			return num/1000+"K+";
		}else if(num > 9999){
			return num/10000+"W+";
		}else{
			return "" +num;
		}
	}
	
	
	
	public static String formatArticleTimeNew(long sendTime) {
		String result = "";
		
		// A time in the current year uses the shared MM.dd HH:mm format; any other year gets the
		// same layout with the year in front.
		if(YFormat.format(sendTime).equals(
				YFormat.format(System.currentTimeMillis()))){
			result = getNewsGroupDateFormat().format(sendTime);
		}else{
			result = convertStringWithTimeMDHMStamp(sendTime);
		}
		
		return result;
	}
	
	public static String formatArticleTimeNewLive(long sendTime) {
		String result = "";

		// Same-year times keep seconds, e.g. "03月15日 09:30:05"; other years fall back to
		// yyyy.MM.dd HH:mm without seconds.
		if(YFormat.format(sendTime).equals(
				YFormat.format(System.currentTimeMillis()))){
			result = sNewsGroupDateFormatlive.format(sendTime);
		}else{
			result = convertStringWithTimeMDHMStamp(sendTime);
		}
		
		return result;
	}
	
	

	/**
	 * Declared after methods that read them, which is fine because static fields initialise in
	 * textual order at class load, before any static method can run.
	 */
	private static SimpleDateFormat sNewsGroupDateFormat = new SimpleDateFormat(
			"MM.dd HH:mm", Locale.CHINA);
	private static SimpleDateFormat sNewsGroupDateFormatlive = new SimpleDateFormat(
			"MM月dd日 HH:mm:ss", Locale.CHINA);
	
	private static SimpleDateFormat sNewsGroupDateFormatliveNew = new SimpleDateFormat(
			"MM月dd日 HH:mm", Locale.CHINA);
	
	public static String formatArticleTimeNewLiveNew(long sendTime) {
		String result = "";

		if(YFormat.format(sendTime).equals(
				YFormat.format(System.currentTimeMillis()))){
			// Same branching as formatArticleTimeNewLive, but the same-year format has no seconds.
			result = sNewsGroupDateFormatliveNew.format(sendTime);
		}else{
			result = convertStringWithTimeMDHMStamp(sendTime);
		}
		
		return result;
	}
	
	
	public static String formatArticleTimeNewWill(long sendTime) {
		return convertStringWithTimeMDHMStamp(sendTime);
	}
	
	public static String formatArticleTimeNewWill2(long sendTime) {
		String result = "";
		
		
		// Today and tomorrow get a label plus HH:mm. The tomorrow test is only reached when
		// sendTime is in the current year, so a time tomorrow that falls in the next year takes
		// the full-date branch instead.
		if(YFormat.format(sendTime).equals(
				YFormat.format(System.currentTimeMillis()))){
			if(isSameDay(sendTime, System.currentTimeMillis())){
				result = "今天"+convertStringWithTimeHMStampNoyearMD(sendTime);
			}else if(isSameDay(sendTime, System.currentTimeMillis()+T_DAY)){
				result = "明天"+convertStringWithTimeHMStampNoyearMD(sendTime);
			}else{
				result = convertStringWithTimeMDHMStampNoyearNew(sendTime);
			}
		}else{
			result = convertStringWithTimeMDHMStampNEw(sendTime);
		}
		
		return result;
	}
	
	
	public static String formatArticleTimeNewWillNew(long sendTime) {
		return convertStringWithTimeMDHMStampNoyear(sendTime);
	}

	public static String formatArticleTimeNew(long sendTime, boolean isAlarm) {
		String result = "";

		if (YFormat.format(sendTime).equals(
				YFormat.format(System.currentTimeMillis())))
			result = getNewsGroupDateFormat().format(sendTime);
		else
			result = convertStringWithTimeMDHMStamp(sendTime);
		return result;
	}

	/**
	 * 返回月-日
	 * 
	 * @return
	 */
	public static String formatArticleDataMD(long sendTime) {
		return new SimpleDateFormat("MM-dd", Locale.getDefault())
				.format(new Date(sendTime));
	}

	/**
	 * 相对时间，天数最多显示15天
	 * */
	public static String formatArticleTime(String langTime) {
		// As in formatNewArticleTime, a missing or unparsable string counts as time 0; the day
		// count is capped, so anything a day old or more shows at most "15天前".
		long sendTime = 0;
		if (!TextUtils.isEmpty(langTime)) {
			try {
				sendTime = Long.parseLong(langTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String result = "";
		long diff = System.currentTimeMillis() - sendTime;// 相差的时间
		if (diff < T_MINUTE) {
			result = "刚刚";
		} else if (diff >= T_MINUTE && diff < T_HOUR) {
			int minutes = (int) (diff / T_MINUTE);
			result = String.format("%s分钟前", minutes);
		} else if (diff >= T_HOUR && diff < T_DAY) {
			int hours = (int) (diff / T_HOUR);
			result = String.format("%s小时前", hours);
		} else {
			int days = (int) (diff / T_DAY);
			if (days > 15) {
				days = 15;
			}
			result = String.format("%s天前", days);
		}
		return result;
	}

	/**
	 * 返回年-月-日
	 * 
	 * @return
	 */
	public static String formatArticleDataTabel(long sendTime) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(new Date(sendTime));
	}

	/**
	 * 返回年月日
	 * */
	public static String formatYMDDate(long langTime) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(new Date(langTime));
	}

	/**
	 * 返回时分
	 * */
	public static String formatHmTime(long langTime) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault())
				.format(new Date(langTime));
	}

	/**
	 * 获取时间差
	 * 
	 * @param langTime
	 *            通信过来的时间
	 * @return
	 */
	public static String getTimeDiff(long langTime) {
		String result = "";
		long currenttime = System.currentTimeMillis();// 系统当前时间（手机本地）
		long diff = currenttime - langTime;// 相差的时间
		StringBuffer sb = new StringBuffer();

		// Each unit is rounded up, and the branches subtract one to undo that. For example, diff
		// 90,000 ms gives seconds 90, minutes ceil(1.5) = 2, hours 1 and days ceil(0.001) - 1 = 0,
		// so the minutes branch prints "1分钟前". The divisions by 60 and 24 are long divisions done
		// before the float division, so they truncate first.
		long seconds = (long) Math.ceil((diff / 1000.0F));// 间隔的秒数
		long minutes = (long) Math.ceil((diff / 60 / 1000.0F));// 间隔的分钟数
		long hours = (long) Math.ceil((diff / 60 / 60 / 1000.0F));// 间隔的小时数
		long days = (long) Math.ceil((diff / 24 / 60 / 60 / 1000.0F)) - 1;// 间隔的天数

		// Days are capped at 15, and the 24-hour, 60-minute and 60-second checks roll an exact
		// boundary into the next unit instead of printing, for example, "60分钟".
		if (days > 0) {
			if (days >= 15)
				sb.append("15天");
			else
				sb.append(days + "天");
		} else if (hours - 1 > 0) {
			if (hours >= 24)
				sb.append("1天");
			else
				sb.append((hours - 1) + "小时");
		} else if (minutes - 1 > 0) {
			if (minutes == 60)
				sb.append("1小时");
			else
				sb.append((minutes - 1) + "分钟");
		} else if (seconds - 1 > 0) {
			if (seconds == 60)
				sb.append("1分钟");
			else
				sb.append((seconds - 1) + "秒");
		} else {
			sb.append("刚刚");
		}

		// Every label except 刚刚 gets the suffix 前.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		result = sb.toString();
		return result;
	}

	/**
	 * @param format
	 *            yyyy-MM-dd
	 * @return 时间格式
	 */
	public static String getCurrentTimeStr(String format) {
		// format can be any SimpleDateFormat pattern; an invalid pattern makes the constructor
		// throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	/**
	 * Return whether the given date is the same day as date.
	 * 
	 * @param date
	 * @param otherDate
	 * @return
	 */
	public static boolean isSameDay(Date date, Date otherDate) {
		if (date == null || otherDate == null) {
			return false;
		}
		// Times more than one day apart are rejected first. Within that window, two times are
		// treated as the same date when their day of month matches; e.g. 23:00 on the 14th and
		// 01:00 on the 15th are two hours apart but give 14 and 15, so the result is false.
		long diff = Math.abs(date.getTime() - otherDate.getTime());
		if (diff > T_DAY) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(otherDate);
		Calendar otherCal = Calendar.getInstance();
		otherCal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH) == otherCal
				.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Return whether the given date is the same day as date.
	 * 
	 * @param date
	 * @param otherDate
	 * @return
	 */
	public static boolean isSameDay(long date, long otherDate) {
		// Same test as the Date overload, except that equal instants return true at once.
		if (date == otherDate) {
			return true;
		}
		long diff = Math.abs(date - otherDate);
		if (diff > T_DAY) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(otherDate);
		Calendar otherCal = Calendar.getInstance();
		otherCal.setTimeInMillis(date);
		return cal.get(Calendar.DAY_OF_MONTH) == otherCal
				.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * True when date falls on the day before previousDate, found by moving previousDate back by
	 * T_DAY and testing for the same day.
	 */
	public static boolean isPreviousDay(long date, long previousDate) {
		return isSameDay(date, previousDate - T_DAY);
	}

	public static SimpleDateFormat getNewsGroupDateFormat() {
		return sNewsGroupDateFormat;
	}

	public static String formatSeconds(long seconds) {
		String format;
		// Zero or negative input shows "00:00". Under an hour shows mm:ss, e.g. 125 gives "02:05".
		// An hour or more adds the hours, e.g. 3725 gives "01:02:05".
		if (seconds <= 0) {
			format = "00:00";
		} else if (seconds < 60) {
			format = String.format(Locale.getDefault(), "00:%02d",
					seconds % 60);
		} else if (seconds < 3600) {
			format = String.format(Locale.getDefault(), "%02d:%02d",
					seconds / 60, seconds % 60);
		} else {
			format = String.format(Locale.getDefault(), "%02d:%02d:%02d",
					seconds / 3600, seconds % 3600 / 60, seconds % 60);
		}
		return format;
	}

	/**
	 * 返回 ：时：分：秒
	 * 
	 * @param seconds
	 *            秒数
	 * @return
	 */
	public static String formatHHmmss(long seconds) {
		// Always prints three fields, even below an hour: 59 gives "00:00:59".
		return String.format(Locale.getDefault(),
				"%02d:%02d:%02d", seconds / 3600,
				seconds % 3600 / 60, seconds % 60);
	}

}
