// Stand-in for com.haibin.calendarview.CalendarUtil (haibin CalendarView): month lengths and week rows.
package com.haibin.calendarview;

public class CalendarUtil {

    /** Days in the month (1..12) of the year. */
    public static int getMonthDaysCount(int year, int month) {
        return new java.util.GregorianCalendar(year, month - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * The 1-based week row of the day inside its month, weeks starting on weekStart
     * (1 = Sunday, 2 = Monday, 7 = Saturday).
     */
    public static int getWeekFromDayInMonth(Calendar calendar, int weekStart) {
        return (firstDayOffset(calendar.getYear(), calendar.getMonth(), weekStart) + calendar.getDay() - 1) / 7 + 1;
    }

    /** Empty cells before the 1st of the month in a row starting on weekStart. */
    static int firstDayOffset(int year, int month, int weekStart) {
        Calendar first = new Calendar();
        first.setYear(year);
        first.setMonth(month);
        first.setDay(1);
        return Math.floorMod(first.getWeek() - (weekStart - 1), 7);
    }
}
