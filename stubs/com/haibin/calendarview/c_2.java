// Stand-in for com.haibin.calendarview.c_2, the shipped (obfuscated) name of the haibin CalendarView's CalendarUtil.
package com.haibin.calendarview;

public final class c_2 {

    public static int g(int year, int month) {
        return CalendarUtil.g(year, month);
    }

    public static int v(Calendar calendar, int weekStart) {
        return CalendarUtil.v(calendar, weekStart);
    }
}
