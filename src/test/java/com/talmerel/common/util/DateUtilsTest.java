/*
 * Checks three DateUtils calculations in UTC: adding work days over a weekend, finding the last
 * day of a leap-year February, and taking signed differences in days and hours. The date helper
 * builds exact instants so plain Date equality can compare results.
 */
package com.talmerel.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talmerel.common.util.DateUtils.CalendarFields;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateUtilsTest
{
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * clear() zeroes the seconds and milliseconds that would otherwise come from the current time,
     * so two calls with the same arguments give equal Dates; month is the zero-based Calendar
     * constant.
     */
    private static Date date(int year, int month, int day, int hour)
    {
        Calendar calendar = new GregorianCalendar(UTC);
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTime();
    }

    @Test
    void addsWorkDaysAcrossTheWeekend()
    {
        // Friday 5 January 2024
        assertEquals(date(2024, Calendar.JANUARY, 8, 9), DateUtils.addWorkDays(date(2024, Calendar.JANUARY, 5, 9), 1, UTC));
        // Five work days from Friday the 5th skip Saturday the 6th and Sunday the 7th, landing on
        // Friday the 12th at the same hour.
        assertEquals(date(2024, Calendar.JANUARY, 12, 9), DateUtils.addWorkDays(date(2024, Calendar.JANUARY, 5, 9), 5, UTC));
    }

    @Test
    void findsTheLastDayOfALeapFebruary()
    {
        // The day moves to the 29th while the hour of 14 is kept.
        assertEquals(date(2024, Calendar.FEBRUARY, 29, 14), DateUtils.getLastDayOfMonth(date(2024, Calendar.FEBRUARY, 10, 14), UTC));
    }

    @Test
    void measuresDifferencesInDaysAndHours()
    {
        Date start = date(2024, Calendar.MARCH, 1, 0);
        Date later = date(2024, Calendar.MARCH, 2, 12);
        // The gap is 36 hours, so it counts as 1 whole day; swapping the arguments gives -1, not
        // -2, so the result is truncated toward zero.
        assertEquals(1, DateUtils.getDateDiff(later, start, CalendarFields.DAYS));
        assertEquals(36, DateUtils.getDateDiff(later, start, CalendarFields.HOURS));
        assertEquals(-1, DateUtils.getDateDiff(start, later, CalendarFields.DAYS));
    }
}
