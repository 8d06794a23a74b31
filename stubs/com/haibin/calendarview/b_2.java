// Stand-in for com.haibin.calendarview.b_2, the shipped (obfuscated) name of the haibin CalendarView's Calendar.
package com.haibin.calendarview;

public class b_2 extends Calendar {
    private static final long serialVersionUID = 1L;
}
