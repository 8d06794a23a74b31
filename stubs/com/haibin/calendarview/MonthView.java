// Stand-in for com.haibin.calendarview.MonthView (haibin CalendarView): draws a month's days through the subclass hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Pre-draw hook, called once per drawing after the sizes are known. */
    protected void onPreviewHook() {
    }

    /** Draws a day's scheme. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the selected day; true = also draw its scheme. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws a day's text. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Lays out the month's days in rows of seven, weeks starting on Sunday. */
    void setMonth(int year, int month) {
        cells.clear();
        int offset = CalendarUtil.firstDayOffset(year, month, 1);
        for (int n = 0; n < offset; n++) cells.add(null);
        int count = CalendarUtil.getMonthDaysCount(year, month);
        for (int dayOfMonth = 1; dayOfMonth <= count; dayOfMonth++) {
            Calendar day = new Calendar();
            day.setYear(year);
            day.setMonth(month);
            day.setDay(dayOfMonth);
            day.setCurrentMonth(true);
            cells.add(day);
        }
        while (cells.size() % 7 != 0) cells.add(null);
        requestLayout();
        invalidate();
    }

    @Override
    void preDraw() {
        onPreviewHook();
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean drawScheme = hasScheme;
        if (isSelected) drawScheme = onDrawSelected(canvas, day, x, y, hasScheme) && hasScheme;
        if (drawScheme) onDrawScheme(canvas, day, x, y);
        onDrawText(canvas, day, x, y, hasScheme, isSelected);
    }
}
