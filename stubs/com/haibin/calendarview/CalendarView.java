// Stand-in for com.haibin.calendarview.CalendarView (haibin CalendarView): a month calendar with range, marks and listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one month, or one week, of days drawn by the view class named in the layout. It keeps a
 * selectable range, a selected day and marks keyed by yyyyMMdd. Paging is clamped to the range's
 * months and reported to the month listener. A tap reaches onDayTapped, which reports the day as
 * out of range, intercepted or selected.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        /** True blocks selecting the day; onCalendarInterceptClick fires instead. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    final int itemHeight;
    /** The layout's attributes, read while the view is built. */
    private TypedArray colors;
    private final BaseView dayView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private Calendar min = date(1900, 1, 1);
    private Calendar max = date(2099, 12, 31);
    private int year;
    private int month;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        itemHeight = colors.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, dp(56));
        String monthView = colors.getString(R.styleable.CalendarView_month_view);
        // Only one of the two day views is built here, preferring month_view, while the library
        // builds a month view and a week view.
        String viewClass = monthView != null ? monthView : colors.getString(R.styleable.CalendarView_week_view);
        // Without either attribute this stub throws, whereas the library falls back to its own
        // default month and week views.
        if (viewClass == null) throw new IllegalArgumentException("CalendarView needs app:month_view or app:week_view");
        try {
            dayView = (BaseView) Class.forName(viewClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("CalendarView can't create " + viewClass, e);
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int weekBarHeight = colors.getDimensionPixelSize(R.styleable.CalendarView_week_bar_height, dp(32));
        if (weekBarHeight > 0) column.addView(weekBar(context), ViewGroup.LayoutParams.MATCH_PARENT, weekBarHeight);
        column.addView(dayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayView.setup(this);
        colors.recycle();
        colors = null;
        selected = today();
        year = selected.getYear();
        month = selected.getMonth();
        showDays();
    }

    private LinearLayout weekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        // Weeks here always start on Sunday, while the library can also start them on Monday or
        // Saturday through its week_start_with attribute.
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(colors.getColor(R.styleable.CalendarView_week_text_color, Color.parseColor("#999999")));
            bar.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return bar;
    }

    /** Gives the view's paints their colours and sizes. */
    void style(Paint curMonth, Paint otherMonth, Paint curMonthLunar, Paint selectedLunar, Paint otherMonthLunar,
               Paint scheme, Paint selectedBackground, Paint schemeText, Paint selectedText, Paint curDay, Paint curDayLunar) {
        float daySize = colors.getDimension(R.styleable.CalendarView_day_text_size, sp(16));
        float lunarSize = colors.getDimension(R.styleable.CalendarView_lunar_text_size, sp(10));
        paint(curMonth, R.styleable.CalendarView_current_month_text_color, "#333333", daySize);
        paint(otherMonth, R.styleable.CalendarView_other_month_text_color, "#CCCCCC", daySize);
        paint(curMonthLunar, R.styleable.CalendarView_current_month_lunar_text_color, "#999999", lunarSize);
        paint(selectedLunar, R.styleable.CalendarView_selected_lunar_text_color, "#0285FE", lunarSize);
        paint(otherMonthLunar, R.styleable.CalendarView_other_month_lunar_text_color, "#CCCCCC", lunarSize);
        paint(scheme, R.styleable.CalendarView_scheme_theme_color, "#E6F0FF", 0);
        paint(selectedBackground, R.styleable.CalendarView_selected_theme_color, "#F2F7FF", 0);
        paint(schemeText, R.styleable.CalendarView_scheme_text_color, "#333333", daySize);
        paint(selectedText, R.styleable.CalendarView_selected_text_color, "#0285FE", daySize);
        paint(curDay, R.styleable.CalendarView_current_day_text_color, "#0285FE", daySize);
        paint(curDayLunar, R.styleable.CalendarView_current_day_lunar_text_color, "#0285FE", lunarSize);
    }

    private void paint(Paint paint, int attr, String color, float textSize) {
        paint.setColor(colors.getColor(attr, Color.parseColor(color)));
        if (textSize > 0) paint.setTextSize(textSize);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return date(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    // ---- listeners ----

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }


    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }


    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }


    // ---- range, paging, selection ----

    /** Sets the range of selectable days. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = date(minYear, minMonth, minDay);
        max = date(maxYear, maxMonth, maxDay);
        showMonth(year, month);
    }

    /** Shows the next month. */
    public void scrollToNext(boolean smoothScroll) {
        // smoothScroll is ignored here, and the month changes at once, whereas the library
        // animates the page when it is true.
        showMonth(year, month + 1);
    }

    /** Shows the previous month. */
    public void scrollToPre(boolean smoothScroll) {
        // As in scrollToNext, smoothScroll is ignored.
        showMonth(year, month - 1);
    }

    /** Selects the day and shows its month; days out of range are ignored. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = date(year, month, day);
        if (!isInRange(calendar)) return;
        selected = calendar;
        showMonth(year, month);
        if (dayView instanceof WeekView) showDays();
        dayView.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(copy(calendar), false);
    }

    /** Selects today and shows its month. */
    public void scrollToCurrent() {
        Calendar now = today();
        scrollToCalendar(now.getYear(), now.getMonth(), now.getDay());
    }

    /** Clears all marks. */
    public void clearSchemeDate() {
        schemes.clear();
        dayView.invalidate();
    }

    /** Marks the days whose yyyyMMdd keys the map holds, replacing earlier marks. */
    public void setSchemeDate(Map<String, ? extends Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) schemes.putAll(schemeDates);
        dayView.invalidate();
    }

    /** Today's year. */
    public int getCurYear() {
        return today().getYear();
    }

    /** Today's month, 1..12. */
    public int getCurMonth() {
        return today().getMonth();
    }

    /** Moves to the month (clamped to the range) and reports a change. */
    private void showMonth(int newYear, int newMonth) {
        int index = newYear * 12 + newMonth - 1;
        index = Math.max(index, min.getYear() * 12 + min.getMonth() - 1);
        index = Math.min(index, max.getYear() * 12 + max.getMonth() - 1);
        if (index == year * 12 + month - 1) return;
        year = index / 12;
        month = index % 12 + 1;
        showDays();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    private void showDays() {
        if (dayView instanceof MonthView) {
            ((MonthView) dayView).setMonth(year, month);
        } else {
            boolean selectedShown = selected.getYear() == year && selected.getMonth() == month;
            ((WeekView) dayView).setWeek(selectedShown ? selected : date(year, month, 1), month);
        }
    }

    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(min) >= 0 && calendar.compareTo(max) <= 0;
    }

    boolean isSelected(Calendar calendar) {
        return selected != null && selected.compareTo(calendar) == 0;
    }

    /** Gives the day the marks stored for it; true when it is marked. */
    boolean applyScheme(Calendar day) {
        Calendar scheme = schemes.get(day.toString());
        if (scheme == null) {
            day.setSchemes(null);
            return false;
        }
        day.setSchemes(scheme.getSchemes() != null ? scheme.getSchemes() : new ArrayList<Calendar.Scheme>());
        return true;
    }

    private Calendar copy(Calendar day) {
        Calendar calendar = date(day.getYear(), day.getMonth(), day.getDay());
        calendar.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
        applyScheme(calendar);
        return calendar;
    }

    /** A tap on a day: out of range, intercepted, or selected. */
    void onDayTapped(Calendar day) {
        Calendar calendar = copy(day);
        if (!isInRange(calendar)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(calendar);
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        selected = calendar;
        if (dayView instanceof WeekView) showDays();
        dayView.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(calendar, true);
    }
}
