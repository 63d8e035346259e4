/*
 * Formats epoch times into display strings, builds relative labels such as today, yesterday or a
 * weekday name, and answers calendar questions about the current date, all through one lazily
 * created singleton whose weekday labels come from the app context. Every formatting method builds
 * a fresh SimpleDateFormat in the default locale and time zone, so no formatter state is shared
 * between calls or threads. Some methods accept seconds or milliseconds and treat values under 13
 * decimal digits as seconds, while others read milliseconds only. isRapidRepeat is static and
 * keeps its own timestamp apart from the instance.
 */
package app.util3;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.bootstrap.AppBootstrap;
import app.bootstrap.CommonStringIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    /**
     * The JVM initializes this holder, and so constructs the singleton, on the first getInstance
     * call, and class initialization guarantees that creation happens once even across threads.
     */
    private static abstract class InstanceHolder {
        private static final DateHelper INSTANCE = new DateHelper();

        static DateHelper get() {
            return INSTANCE;
        }
    }

    public static DateHelper getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Time of the last isRapidRepeat call that returned false; it starts at 0, so the first call
     * with a normal clock is never a repeat.
     */
    private static long lastClickTime;

    private final long MINUTE_MILLIS = 60 * 1000L;
    private final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * Millisecond length of a day, used by isWithinOneDay as a quick range check before comparing
     * calendar days.
     */
    private final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private final long MONTH_MILLIS=31 * DAY_MILLIS;
    private final long YEAR_MILLIS=12 * MONTH_MILLIS;
    private final int DAY_SECONDS = 86400;

    /**
     * Resolved once when the singleton is built, so the app context must be ready before the first
     * getInstance call, and later locale changes are not picked up; indexed by
     * Calendar.DAY_OF_WEEK minus 1, so Sunday sits at 0.
     */
    String[] weekdayNames = {
            AppBootstrap.getInstance().getContext().getString(CommonStringIds.sunday),
            AppBootstrap.getInstance().getContext().getString(CommonStringIds.monday),
            AppBootstrap.getInstance().getContext().getString(CommonStringIds.tuesday),
            AppBootstrap.getInstance().getContext().getString(CommonStringIds.wednesday),
            AppBootstrap.getInstance().getContext().getString(CommonStringIds.thursday),
            AppBootstrap.getInstance().getContext().getString(CommonStringIds.friday),
            AppBootstrap.getInstance().getContext().getString(CommonStringIds.saturday)
    };

    private DateHelper() {
    }

    private String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    // 距上次调用不超过1秒时返回 true
    public static boolean isRapidRepeat() {
        // The stored time moves only when false is returned: after an accepted call at t=0, calls
        // at 500 and 1000 ms return true, one at 1500 returns false and becomes the new reference;
        // a negative gap, as after the clock moves back, also counts as a fresh call.
        Long currentTime = System.currentTimeMillis();
        long delTime = currentTime - lastClickTime;
        if ((delTime >= 0 && delTime <= 1000)) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }


    /**
     * 将毫秒值按给定格式转换成字符串
     *
     * @param milliseconds 毫秒值
     * @param format       SimpleDateFormat 的格式
     */
    private String formatMillis(long milliseconds, String format) {
        Date date = new Date(milliseconds);
        return formatDate(date, format);
    }

    public String formatTime(long milliseconds) {
        return  new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(milliseconds));
    }

    public String formatShortTime(long milliseconds) {
        return  new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(milliseconds));
    }

    // 按系统的12/24小时制选择格式
    public String formatClockTime(long timestamp) {
        // Re-reads the system 12/24-hour setting on every call, so a change takes effect without
        // restarting.
        final SimpleDateFormat formatter = is24HourFormat() ? new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault()) : new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        return formatter.format(new Date(timestamp));
    }

    public String formatTimestamp(long timestamp) {
        final SimpleDateFormat formatter =  new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        return formatter.format(new Date(timestamp));
    }



    public long nowMillis() {
        return System.currentTimeMillis();// 毫秒
    }

    public long nowSeconds() {
        // Integer division truncates, so 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000;// 秒
    }

    /**
     * 相对时间：同月时按与今天相差的天数选择显示方式
     *
     * @param milliseconds 毫秒数
     */
    public String formatRelative(long milliseconds) {
        // Both calendars use the default zone, and the switch below runs only when year and month
        // match, so its key is a plain day-of-month difference; for example, today the 20th and
        // the stamp the 17th gives 3, while a stamp later this month gives a negative key that
        // falls to default.
        Calendar now = Calendar.getInstance();
        Calendar timeStamp = Calendar.getInstance();
        timeStamp.setTimeInMillis(milliseconds);
        String format1;
        String format2;
        // The setting chooses the pattern pair: format1 serves dates in the current year, format2
        // dates in other years.
        if (app.settings.DateFormatSwitch.isEnabled()) {
            format1 = StringDecoder._se_v1("").intern();
            format2 = StringDecoder._se_v1("").intern();
        } else {
            format1 = StringDecoder._se_v1("").intern();
            format2 = StringDecoder._se_v1("").intern();
        }
        if (now.get(Calendar.YEAR) == timeStamp.get(Calendar.YEAR)) {
            if (now.get(Calendar.MONTH) == timeStamp.get(Calendar.MONTH)) {
                switch (now.get(Calendar.DAY_OF_MONTH) - timeStamp.get(Calendar.DAY_OF_MONTH)) {
                    case 0:
                        // Same day: the am/pm label from getAmPm is joined with the clock text
                        // from formatClockTime.
                        return String.format(StringDecoder._se_v1("").intern(), getInstance().getAmPm(milliseconds), formatClockTime(milliseconds));
                    case 1:
                        return String.format(StringDecoder._se_v1("").intern(), AppBootstrap.getInstance().getContext().getString(CommonStringIds.yesterday));
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Two to six days back shows the weekday name plus clock time only when
                        // both dates share a week of the month.
                        if (timeStamp.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {

                            // A Sunday stamp is excluded, so it falls back to the date pattern
                            // even within the same week.
                            if (timeStamp.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                return weekdayNames[timeStamp.get(Calendar.DAY_OF_WEEK) - 1] + formatClockTime(milliseconds);
                            }
                            return formatMillis(milliseconds, format1);
                        }
                        return formatMillis(milliseconds, format1);
                    default:
                        return formatMillis(milliseconds, format1);
                }
            }
            return formatMillis(milliseconds, format1);
        }

        // A different year uses format2 through formatWithPattern, which formats exactly as
        // formatMillis does.
        return formatWithPattern(milliseconds, format2);
    }

    /**
     * 今天的日期
     */
    public String todayString() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        return formatter.format(date);
    }

    public String currentDate() {
        Date date = new Date();
        // 创建一个 SimpleDateFormat 对象，指定日期的格式
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        // 将 Date 对象转换为字符串
        String currentDate = formatter.format(date);
        return  currentDate;
    }

    public int dayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        int currentMonthDay = calendar.get(Calendar.DAY_OF_MONTH);
        return currentMonthDay;
    }

    public int currentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January returns 1.
        return calendar.get(Calendar.MONTH)+1;
    }

    public int currentYear() {
        Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.YEAR);
    }


    /**
     * @return 多少分钟前
     */
    public String formatMinutesAgo(long lastTimeSeconds) {
        // lastTimeSeconds is in seconds; a gap up to 60 seconds, including a negative gap from a
        // future time, gives the just-now string, 150 seconds gives 2 minutes, and once whole
        // minutes exceed 60, as 3720 seconds giving 62, the result is empty.
        long secondsNow = getInstance().nowSeconds();
        long secondsAgo = secondsNow - lastTimeSeconds;
        if (secondsAgo > 60) {
            long minutesAgo = secondsAgo / 60;
            if(minutesAgo > 60){
                return  "";
            }
            return String.format(AppBootstrap.getInstance().getContext().getString(CommonStringIds.minutesAgo), minutesAgo + "");
        }
        return AppBootstrap.getInstance().getContext().getString(CommonStringIds.justNow);
    }

    // 与今天的格式化结果按分隔符取首段比较，相同与否选择不同格式
    public String formatDateOrTime(long seconds) {
        // Only the part before the delimiter is compared, case-insensitively, and the delimiter is
        // read as a regular expression by String.split; seconds goes to formatDateTime, which
        // scales short values, while formatShortTime receives it multiplied by 1000.
        String date1 = todayString();
        String date2 = formatDateTime(seconds);
        String delimiter = StringDecoder._se_v1("").intern();
        if (date1.split(delimiter)[0].equalsIgnoreCase(date2.split(delimiter)[0])) {
            return formatShortTime(seconds * 1000);
        }
        return formatDateTime(seconds);
    }

    public String formatSmartTime(long ts) {
        // Values below 100 return an empty string before any formatting.
        if(ts < 100){
            return "";
        }
        String date1 = todayString();
        // formatDateTime scales values under 13 digits to milliseconds for the day comparison, but
        // formatFullDate and formatTime read ts as milliseconds unchanged.
        String date2 = formatDateTime(ts);
        String delimiter = StringDecoder._se_v1("").intern();
        if (!date1.split(delimiter)[0].equalsIgnoreCase(date2.split(delimiter)[0])) {
            return formatFullDate(ts);
        }
        return formatTime(ts);
    }

    /**
     * @param milSeconds 毫秒数
     */
    public String getAmPm(final long milSeconds) {
        Date date = new Date(milSeconds);
        // The formatted value is parsed as an integer, throwing NumberFormatException if it is not
        // numeric; values up to 12 pick the am string and anything higher the pm string.
        int hour = Integer.parseInt(new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault()).format(date));
        if (hour <= 12) {
            return AppBootstrap.getInstance().getContext().getString(CommonStringIds.am);
        }
        return AppBootstrap.getInstance().getContext().getString(CommonStringIds.pm);
    }

    /**
     * @param milSeconds 毫秒数
     */
    public String formatRelativeDay(long milSeconds) {
        // Any exception is logged and turns into an empty string; year and month mismatches return
        // early, so the day difference below lies within one month: 0 uses the same-day pattern, 1
        // prefixes the yesterday string, and every other value, negative ones included, uses the
        // last pattern.
        try {
            Calendar today = Calendar.getInstance();
            Calendar timeStamp = Calendar.getInstance();
            timeStamp.setTimeInMillis(milSeconds);
            if (today.get(Calendar.YEAR) != timeStamp.get(Calendar.YEAR)) {
               return formatMillis(milSeconds, StringDecoder._se_v1("").intern());
            }
            if (today.get(Calendar.MONTH) != timeStamp.get(Calendar.MONTH)) {
                return formatMillis(milSeconds, StringDecoder._se_v1("").intern());
            }

            switch (today.get(Calendar.DAY_OF_MONTH) - timeStamp.get(Calendar.DAY_OF_MONTH)) {
                case 0:
                    return formatMillis(milSeconds, StringDecoder._se_v1("").intern());
                case 1:
                    return AppBootstrap.getInstance().getContext().getString(CommonStringIds.yesterday) + formatMillis(milSeconds, StringDecoder._se_v1("").intern());
            }

            return formatMillis(milSeconds, StringDecoder._se_v1("").intern());

        } catch (Exception exception) {
            Log.e("", exception.getMessage());
        }

        return "";
    }

    public int parseWeekdayIndex(String value) {
        // 解析时间字符串
        int[] w = {7, 1, 2, 3, 4, 5, 6};
        SimpleDateFormat inputFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        // Stays 0 when parsing fails, so an unparsable string returns 7, the same as Sunday.
        int dayOfWeek = 0;
        try {
            Date date = inputFormat.parse(value);
            // 获取一周中的第几天
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
            // 星期天为1 , 星期一为2 , ...
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // w maps DAY_OF_WEEK minus 1 (Sunday 0 to Saturday 6) to a Monday-first number: Wednesday
        // is DAY_OF_WEEK 4, index 3, result 3, and Sunday gives 7.
        return w[dayOfWeek];
    }


    public String formatWithPattern(long milliseconds, String pattern) {
        Date date = new Date(milliseconds);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(date);
    }

    /*
     *系统设置为12/24 小时制
     * */
    public boolean is24HourFormat() {
        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(AppBootstrap.getInstance().getContext());
        return is24Hour;
    }

    // 不足13位视为秒
    public boolean isSameFormattedDate(long date1, long date2) {
        // A positive value with fewer than 13 decimal digits is taken as seconds, so 1700000000
        // (10 digits) becomes 1700000000000 ms; equality then depends only on the fields of the
        // one pattern.
        long date1_ = String.valueOf(date1).length() < 13 ? date1 * 1000 : date1;
        long date2_ = String.valueOf(date2).length() < 13 ? date2 * 1000 : date2;
        SimpleDateFormat fmt = new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        return fmt.format(new Date(date1_)).equals(fmt.format(new Date(date2_)));
    }

    /**判断两天是否是同一天*/
    public boolean isWithinOneDay(long date1, long date2) {
        // The ±24 hour window is checked first, and within it local epoch days decide, so 23:30
        // and 00:30 the next day are one hour apart yet return false.
        long diff = date1 - date2;
        if (diff < DAY_MILLIS && diff > -DAY_MILLIS) {
            return epochDay(date1) == epochDay(date2);
        }
        return false;
    }

    private final long dayLength = 24 * 60 * 60 * 1000;

    private long epochDay(long utcMillis) {
        // Adds the default zone's offset at that instant, daylight saving included, before
        // dividing, so days split at local midnight rather than UTC midnight.
        long offset = TimeZone.getDefault().getOffset(utcMillis);
        return (utcMillis + offset) / dayLength;
    }


    public String formatDateTime(long milliseconds) {
        // 不足13位视为秒
        if(String.valueOf(milliseconds).length() < 13){
            // The parameter is reassigned, so everything below works in milliseconds.
            milliseconds = milliseconds * 1000;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        Date date = new Date(milliseconds);
        return formatter.format(date);
    }

    public String formatDateTimeMillis(long milliseconds) {
        Date date = new Date(milliseconds);
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        String dateStr = formatter.format(date);
        return dateStr;
    }


    public String formatDateValue(long milliseconds) {
        Date date = new Date(milliseconds);
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        String dateStr = formatter.format(date);
        return dateStr;
    }

    public String formatFullDate(long milliseconds) {
        Date date = new Date(milliseconds);
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault());
        String dateStr = formatter.format(date);
        return dateStr;
    }

}
