// Stand-in for com.haibin.calendarview.Calendar (haibin CalendarView): one day with its marks (schemes).
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Calendar implements Serializable, Comparable<Calendar> {
    private static final long serialVersionUID = 1L;
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private List<Scheme> schemes;
    private transient String lunar;

    /** A mark on a day: its text, colour and type. */
    public static class Scheme implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int type;
        private final int color;
        private final String text;

        public Scheme(int type, int color, String text) {
            this.type = type;
            this.color = color;
            this.text = text;
        }

        public String getScheme() { return text; }

        public int getSchemeColor() { return color; }

        public int getType() { return type; }
    }

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; lunar = null; }

    /** 1..12 */
    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; lunar = null; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; lunar = null; }

    /** Day of the week, 0 = Sunday .. 6 = Saturday. */
    public int getWeek() {
        return (int) Math.floorMod(epochDay() + 4, 7L);
    }

    /** True when this is today's date. */
    public boolean isCurrentDay() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return year == now.get(java.util.Calendar.YEAR) && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** True when the day belongs to the month a view shows. */
    public boolean isCurrentMonth() { return currentMonth; }

    void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }

    /** Chinese lunar date: the month's name on its first day, else the day's name. */
    public String getLunar() {
        if (lunar == null) lunar = lunarText();
        return lunar;
    }

    private String lunarText() {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.clear();
        java.util.GregorianCalendar solar = new java.util.GregorianCalendar(year, month - 1, day, 12, 0);
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
            return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        if (lunarDay == 10) return "初十";
        if (lunarDay == 20) return "二十";
        if (lunarDay == 30) return "三十";
        return LUNAR_TENS[lunarDay / 10] + LUNAR_DIGITS[lunarDay % 10];
    }

    /** Text of the first mark, "" without marks. */
    public String getScheme() {
        return schemes == null || schemes.isEmpty() ? "" : schemes.get(0).getScheme();
    }

    /** Colour of the first mark, 0 without marks. */
    public int getSchemeColor() {
        return schemes == null || schemes.isEmpty() ? 0 : schemes.get(0).getSchemeColor();
    }

    /** The marks, null when none was added. */
    public List<Scheme> getSchemes() { return schemes; }

    void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    /** Adds a mark. */
    public void addScheme(int type, int color, String text) {
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(new Scheme(type, color, text));
    }

    /** Days from other to this date: positive when this date is later. */
    public int differ(Calendar other) {
        return (int) (epochDay() - other.epochDay());
    }

    @Override
    public int compareTo(Calendar other) {
        return Long.compare(epochDay(), other.epochDay());
    }

    /** Days since 1970-01-01 (proleptic Gregorian). */
    long epochDay() {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153L * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** The key setSchemeDate maps by: yyyyMMdd. */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day);
    }
}
