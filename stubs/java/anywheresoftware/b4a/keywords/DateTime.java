// Stand-in for the B4X DateTime keyword: ticks are milliseconds since the epoch; the JVM's time zone
// unless SetTimeZone is called.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateTime {
    public static final long TicksPerSecond = 1000L, TicksPerMinute = 60 * TicksPerSecond,
            TicksPerHour = 60 * TicksPerMinute, TicksPerDay = 24 * TicksPerHour;
    private static String dateFormat = "MM/dd/yyyy", timeFormat = "HH:mm:ss";
    private static TimeZone zone = TimeZone.getDefault();

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String getDateFormat() {
        return dateFormat;
    }

    public static void setDateFormat(String format) {
        new SimpleDateFormat(format); // fails on a bad pattern
        dateFormat = format;
    }

    public static String getTimeFormat() {
        return timeFormat;
    }

    public static void setTimeFormat(String format) {
        new SimpleDateFormat(format);
        timeFormat = format;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(zone);
        f.setLenient(false);
        return f;
    }

    public static String Date(long ticks) {
        return format(dateFormat).format(new Date(ticks));
    }

    public static String Time(long ticks) {
        return format(timeFormat).format(new Date(ticks));
    }

    private static long parse(String pattern, String text) throws ParseException {
        ParsePosition p = new ParsePosition(0);
        Date d = format(pattern).parse(text, p);
        if (d == null || p.getIndex() != text.length())
            throw new ParseException("Unparseable date: \"" + text + "\" (format " + pattern + ")",
                    p.getErrorIndex() < 0 ? p.getIndex() : p.getErrorIndex());
        return d.getTime();
    }

    public static long DateParse(String date) throws ParseException {
        return parse(dateFormat, date);
    }

    /** The given time on the current day. */
    public static long TimeParse(String time) throws ParseException {
        Calendar t = calendar(parse(timeFormat, time)), c = calendar(getNow());
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, t.get(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
        return c.getTimeInMillis();
    }

    public static long DateTimeParse(String date, String time) throws ParseException {
        return parse(dateFormat + " " + timeFormat, date + " " + time);
    }

    private static Calendar calendar(long ticks) {
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(ticks);
        return c;
    }

    public static int GetYear(long ticks) {
        return calendar(ticks).get(Calendar.YEAR);
    }

    public static int GetMonth(long ticks) {
        return calendar(ticks).get(Calendar.MONTH) + 1;
    }

    public static int GetDayOfMonth(long ticks) {
        return calendar(ticks).get(Calendar.DAY_OF_MONTH);
    }

    /** 1 = Sunday ... 7 = Saturday. */
    public static int GetDayOfWeek(long ticks) {
        return calendar(ticks).get(Calendar.DAY_OF_WEEK);
    }

    public static int GetDayOfYear(long ticks) {
        return calendar(ticks).get(Calendar.DAY_OF_YEAR);
    }

    public static int GetHour(long ticks) {
        return calendar(ticks).get(Calendar.HOUR_OF_DAY);
    }

    public static int GetMinute(long ticks) {
        return calendar(ticks).get(Calendar.MINUTE);
    }

    public static int GetSecond(long ticks) {
        return calendar(ticks).get(Calendar.SECOND);
    }

    public static long Add(long ticks, int years, int months, int days) {
        Calendar c = calendar(ticks);
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** The current offset from UTC in hours. */
    public static double getTimeZoneOffset() {
        return GetTimeZoneOffsetAt(getNow());
    }

    public static double GetTimeZoneOffsetAt(long ticks) {
        return zone.getOffset(ticks) / (double) TicksPerHour;
    }

    public static void SetTimeZone(double offsetHours) {
        zone = new SimpleTimeZone((int) Math.round(offsetHours * TicksPerHour), "custom");
    }
}
