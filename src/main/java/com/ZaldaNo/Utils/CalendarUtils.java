/*
 * Builds the month view for a daily-challenge calendar from any date in that month. It splits the
 * date, asks Calendar for the weekday of day 1 and the month length, and marks the whole month as
 * available. datesCompleted is left all zero for the caller to fill.
 */
package com.ZaldaNo.Utils;

import java.util.Calendar;

// Datos de un mes para el calendario de retos diarios
public class CalendarUtils {

    public static class CalendarData {
        public int year, month, firstWeekDay;     // firstWeekDay: 0 lunes .. 6 domingo, del dia 1
        public int dateAvailableFirst, dateAvailableLast, lastDayInMonth;
        public int daySelected;
        /**
         * Sized 32 so it can be indexed directly by day number 1..31.
         */
        public int[] datesCompleted = new int[32]; // por dia del mes: 1 terminado, 2 empezado
    }

    public static CalendarData GetMonthCalendar(int date) {
        DateTimeUtils.YMD ymd = DateTimeUtils.date2YMD(date);
        Calendar c = DateTimeUtils.ToCalendar(DateTimeUtils.dateSet(ymd.year, ymd.month, 1));
        CalendarData data = new CalendarData();
        data.year = ymd.year;
        data.month = ymd.month;
        data.daySelected = ymd.day;
        // DAY_OF_WEEK runs Sunday=1..Saturday=7, so adding 5 mod 7 maps Monday 2 to 0 and Sunday 1
        // to 6.
        data.firstWeekDay = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        data.lastDayInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        data.dateAvailableFirst = DateTimeUtils.dateSet(ymd.year, ymd.month, 1);
        data.dateAvailableLast = DateTimeUtils.dateSet(ymd.year, ymd.month, data.lastDayInMonth);
        return data;
    }
}
