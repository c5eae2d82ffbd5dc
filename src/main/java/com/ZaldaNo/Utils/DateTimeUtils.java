/*
 * Converts between yyyymmdd integers, their year/month/day parts and java.util.Calendar, and
 * formats them for display. Building and splitting the integer is plain decimal arithmetic. Date
 * arithmetic goes through Calendar (ToCalendar, add, FromCalendar), so month lengths and leap
 * years are handled there.
 */
package com.ZaldaNo.Utils;

import java.util.Calendar;

// Fechas como enteros yyyymmdd (20180501)
public class DateTimeUtils {
    /**
     * Indexed 0..11 by dateFormatMYshort.
     */
    private static final String[] MONTHS_SHORT = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static class YMD {
        public int year, month, day;
    }

    public static int dateToday() {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1.
        return dateSet(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static int dateSet(int year, int month, int day) {
        // For example, (2024, 3, 9) gives 20240309; nothing is validated, so (2024, 13, 40) gives
        // 20241340.
        return year * 10000 + month * 100 + day;
    }

    public static YMD date2YMD(int date) {
        YMD ymd = new YMD();
        ymd.year = date / 10000;
        // 20240309 / 100 = 202403, and % 100 leaves month 3.
        ymd.month = date / 100 % 100;
        ymd.day = date % 100;
        return ymd;
    }

    public static int YMD2date(YMD ymd) {
        return dateSet(ymd.year, ymd.month, ymd.day);
    }

    static Calendar ToCalendar(int date) {
        YMD ymd = date2YMD(date);
        Calendar c = Calendar.getInstance();
        // clear() drops the current time that getInstance filled in, so the calendar sits at
        // midnight of the date.
        c.clear();
        // Back to Calendar's 0-based month.
        c.set(ymd.year, ymd.month - 1, ymd.day);
        return c;
    }

    static int FromCalendar(Calendar c) {
        return dateSet(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Suma años, meses y dias; al sumar meses el dia se ajusta al ultimo del mes si no existe */
    public static int dateAdd(int date, int years, int months, int days) {
        // Years, then months, then days, in that order: dateAdd(20240131, 0, 1, 1) clamps Jan 31 +
        // 1 month to Feb 29, then adds a day and returns 20240301.
        Calendar c = ToCalendar(date);
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return FromCalendar(c);
    }

    /** "hms": 1:02:03, o 2:03 si no llega a una hora */
    public static String secondsFormat(int secs, String format) {
        int h = secs / 3600, m = secs / 60 % 60, s = secs % 60;
        // Hours appear only when the format has "h" and h > 0; otherwise they are dropped, so 3723
        // with "ms" gives "2:03".
        if (format.contains("h") && h > 0) return String.format("%d:%02d:%02d", h, m, s);
        return String.format("%d:%02d", m, s);
    }

    public static String dateFormatDM(int date) {
        YMD ymd = date2YMD(date);
        return String.format("%02d/%02d", ymd.day, ymd.month);
    }

    public static String dateFormatMYshort(int date) {
        YMD ymd = date2YMD(date);
        // (month + 11) % 12 maps 1 to 0 ("Jan") and 12 to 11 ("Dec").
        return MONTHS_SHORT[(ymd.month + 11) % 12] + " " + ymd.year;
    }

    /** Clave corta del mes: 2403 */
    public static String date2YearMonthShort(int date) {
        YMD ymd = date2YMD(date);
        // 20240309 gives "2403".
        return String.format("%02d%02d", ymd.year % 100, ymd.month);
    }

    public static int timeToMidnightSeconds() {
        Calendar c = Calendar.getInstance();
        // At 23:59:59 this returns 1; at 00:00:00 it returns 86400.
        return 86400 - (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
    }
}
