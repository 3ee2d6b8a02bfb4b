package com.talmerel.common.util;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class contains utility methods for dealing with Dates. It builds on the apache 
 * commons DateUtils.
 *
 */
public class DateUtils
{
    public enum CalendarFields {
        HOURS,
        DAYS,
        SECONDS,
        MILLISECONDS,
        MINUTES
    }

    /**
     * This method returns a date that is adjusted by the specified number of work days. Only days
     * that are not Saturday or Sunday are counted. Any negative or zero value for {@code numberOfWorkDays}
     * is ignored.
     *
     * @param currentDate The original date.
     * @param numberOfWorkDays The number of work days that are added to {@code currentDate}.
     * @return Date with the {@code currentDate} increased by the number of specified {@code numberOfWorkDays}.
     *
     */
    public static Date addWorkDays(Date currentDate, int numberOfWorkDays) {
        // The weekday is judged in the JVM default time zone.
        return addWorkDays(currentDate, numberOfWorkDays, TimeZone.getDefault());
    }

    /**
     * This method returns a date that is adjusted by the specified number of work days. Only days
     * that are not Saturday or Sunday are counted. Any negative or zero value for {@code numberOfWorkDays}
     * is ignored.
     *
     * @param currentDate The original date.
     * @param numberOfWorkDays The number of work days that are added to {@code currentDate}.
     * @param timezone The timezone used to interpret the original date.
     * @return Date with the {@code currentDate} increased by the number of specified {@code numberOfWorkDays}.
     *
     */
    public static Date addWorkDays(Date currentDate, int numberOfWorkDays, TimeZone timezone) {
        // A count of zero or less returns the same Date instance unchanged.
        if (numberOfWorkDays <= 0) {
            return currentDate;
        }

        Calendar calendar = Calendar.getInstance(timezone);
        calendar.setTime(currentDate);
        Date newDate = currentDate;
        int numberOfDays = 0;
        int dayOffset = 1;

        // Counting starts at the day after currentDate, so a Friday plus 1 work day gives the
        // following Monday. Each step adds whole days to the original date, which keeps its time
        // of day. The loop ends because the count is at least 1 here.
        do {
            newDate = org.apache.commons.lang3.time.DateUtils.addDays(currentDate, dayOffset);
            calendar.setTime(newDate);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Only Saturday and Sunday are skipped; holidays are counted as work days.
            if ((Calendar.SATURDAY != dayOfWeek) && (Calendar.SUNDAY != dayOfWeek)) {
                numberOfDays++;
            }

            dayOffset++;
        } while (numberOfDays != numberOfWorkDays);

        return newDate;
    }

    /**
     * This method returns the abbreviation of the given month name. If the argument number is 
     * outside of the Calendar.MONTHS range, then a null is returned.
     *
     * @param num Integer
     */
    public static String getShortMonthNameForInt(int num)
    {
        String month = null;

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        // 0 is January and 11 is December, matching the Calendar month constants. Names are in the
        // JVM default locale.
        if(num >= Calendar.JANUARY && num <= Calendar.DECEMBER){
        	month = months[num];
        	}
        return month;
    }
    
    /**
     * This method returns the date of the last day for the month, using the given date and timezone. 
     * If the date is null, then return is a null. Otherwise, the date for the last day of the month 
     * is returned.
     *
     * @param date the date that has its month set to the last day.
     * @param timezone the timezone for the given date.
     * @return The last day of the month for the given date and timezone.
     */
    public static Date getLastDayOfMonth(Date date, TimeZone timezone) {
		Date lastDayDt = null;

        if (date != null) {
            Calendar cal = Calendar.getInstance(timezone);
            cal.setTime(date);
            // Only the day changes, so the time of day is kept. For example, 10 Feb 14:30 becomes
            // 28 or 29 Feb 14:30, depending on the year.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 
            		cal.getActualMaximum(Calendar.DAY_OF_MONTH));    //last day of the month
            lastDayDt = cal.getTime();
        }

		return lastDayDt;
    }

    @Deprecated
    public static long getDateDiffInDays(final Date firstDate, final Date secondDate)
    {
        return getDateDiff(firstDate, secondDate, CalendarFields.DAYS);
    }

    /**
     * This method returns the difference between the two given dates (first minus second), expressed
     * in the unit given by {@code diffIn}. If either of the dates are null, then the value returned is zero.
     *
     * @param firstDate one of the given dates.
     * @param secondDate one of the given dates.
     * @param diffIn the unit of the returned difference.
     * @return long The difference between the dates in the unit of {@code diffIn}.
     */
    public static long getDateDiff(final Date firstDate, final Date secondDate, CalendarFields diffIn)
    {
        // The raw difference is divided as a double and then cast, which truncates toward zero.
        // For example, 36 hours in DAYS gives 1.5 and returns 1, and -36 hours returns -1.
        double dateDiff = 0;
        long divisor = 0;

        if ((firstDate != null) && (secondDate != null)) {
            switch (diffIn) {
                case DAYS:
                    // A fixed 86,400,000 ms per day, so a day that gains or loses an hour to
                    // daylight saving is not a whole day here.
                    divisor = org.apache.commons.lang3.time.DateUtils.MILLIS_PER_DAY;
                    break;
                case HOURS:
                    divisor = org.apache.commons.lang3.time.DateUtils.MILLIS_PER_HOUR;
                    break;
                case MINUTES:
                    divisor = org.apache.commons.lang3.time.DateUtils.MILLIS_PER_MINUTE;
                    break;
                case SECONDS:
                    divisor = org.apache.commons.lang3.time.DateUtils.MILLIS_PER_SECOND;
                    break;
                case MILLISECONDS:
                    divisor = 1;
                    break;
                default:
                    break;
            }

            dateDiff = firstDate.getTime() - secondDate.getTime();
            dateDiff /= divisor;
        }

        return (long)dateDiff;
    }
    
    /**
     * This method returns a new date with the time set to the end of day for the given date and 
     * timezone. If the given date is null, then the new date returned is null too. 
     *
     * @param date The date to reset the time to end of day.
     * @param timezone The timezone for the given date.
     * @return The new date with time set to the end of day.
     * 
     */
    public static Date setTimeAsEndOfDay(Date date, TimeZone timezone) {
        Calendar calendar = Calendar.getInstance(timezone);
        Date newDate = date;

        if (date != null) {
            calendar.setTime(date);
            // Milliseconds are not reset, so the result is 23:59:59 plus the original date's
            // milliseconds.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
            		calendar.get(Calendar.DATE), 23, 59, 59);
            newDate = calendar.getTime();
        }

        return newDate;
    }
}
