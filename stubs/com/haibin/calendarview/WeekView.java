// Stand-in for com.haibin.calendarview.WeekView (haibin CalendarView): draws one week's days through the subclass hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Pre-draw hook, called once per drawing after the sizes are known. */
    protected void onPreviewHook() {
    }

    /** Draws a day's scheme. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    /** Draws the selected day; true = also draw its scheme. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws a day's text. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    /** Lays out the week (Sunday to Saturday) that holds the day. */
    void setWeek(Calendar dayInWeek, int shownMonth) {
        cells.clear();
        long sunday = dayInWeek.epochDay() - dayInWeek.getWeek();
        java.util.GregorianCalendar date = new java.util.GregorianCalendar(dayInWeek.getYear(), dayInWeek.getMonth() - 1, dayInWeek.getDay());
        date.add(java.util.Calendar.DAY_OF_MONTH, (int) (sunday - dayInWeek.epochDay()));
        for (int n = 0; n < 7; n++) {
            Calendar day = new Calendar();
            day.setYear(date.get(java.util.Calendar.YEAR));
            day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getMonth() == shownMonth);
            cells.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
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
        if (isSelected) drawScheme = onDrawSelected(canvas, day, x, hasScheme) && hasScheme;
        if (drawScheme) onDrawScheme(canvas, day, x);
        onDrawText(canvas, day, x, hasScheme, isSelected);
    }
}
