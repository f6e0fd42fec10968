/*
 * Measures how much time has passed since the start of the current day, week, month or year, or
 * over a span of past months, in milliseconds. All results are read from one calendar captured at
 * construction, so a single instance answers against a fixed moment.
 */
package com.search.music.pservices.glide;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeCalculator {

    private Calendar cal = Calendar.getInstance();

    public long millisOfDay() {
        // For example, 10:30:15.250 gives 630 minutes × 60,000 + 15,000 + 250 = 37,815,250.
        return (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60000L + cal.get(Calendar.SECOND) * 1000
                + cal.get(Calendar.MILLISECOND);
    }

    public long millisSinceWeekStart() {
        long millis = millisOfDay();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int firstDayOfTheWeek = cal.getFirstDayOfWeek();
        // whole days elapsed since the locale's first day of the week
        dayOfWeek = (dayOfWeek - firstDayOfTheWeek + 7) % 7;
        // For example, a Thursday with Sunday as the first day gives (5 - 1 + 7) % 7 = 4 days, so
        // 345,600,000 ms are added.
        if (dayOfWeek > 0) {
            return millis + dayOfWeek * 86400000L;
        } else {
            return millis;
        }
    }

    public long millisSinceMonthStart() {
        return millisOfDay() + (cal.get(Calendar.DAY_OF_MONTH) - 1) * 86400000L;
    }

    public long millisForPastMonths(int months) {
        long millis = millisSinceMonthStart();
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // Steps back one month per pass, wrapping from January to December, and adds each whole
        // month's days; for example, three months back from February adds January, December and
        // November.
        for (int i = 0; i < months; i++) {
            month--;
            if (month < 0) {
                month = Calendar.DECEMBER;
                year--;
            }
            millis += daysInMonth(year, month) * 86400000L;
        }
        return millis;
    }

    public long millisSinceYearStart() {
        long millis = millisSinceMonthStart();
        int month = cal.get(Calendar.MONTH) - 1;
        int year = cal.get(Calendar.YEAR);
        while (month >= 0) {
            millis += daysInMonth(year, month) * 86400000L;
            month--;
        }
        return millis;
    }

    private int daysInMonth(int year, int month) {
        GregorianCalendar gCalendar = new GregorianCalendar(cal.get(Calendar.YEAR), month, 1);
        return gCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

}
