// Stand-in for the haibin CalendarView's common base of MonthView and WeekView: paints, sizes, day cells and taps.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    /** Current-month day text. */
    protected Paint b = new Paint();
    /** Other-month day text. */
    protected Paint c = new Paint();
    /** Current-month lunar text. */
    protected Paint d = new Paint();
    /** Selected lunar text. */
    protected Paint e = new Paint();
    /** Other-month lunar text. */
    protected Paint f = new Paint();
    /** Scheme background. */
    protected Paint h = new Paint();
    /** Selected background. */
    protected Paint i = new Paint();
    /** Scheme day text. */
    protected Paint j = new Paint();
    /** Selected day text. */
    protected Paint k = new Paint();
    /** Today's day text. */
    protected Paint l = new Paint();
    /** Today's lunar text. */
    protected Paint m = new Paint();
    /** Cell height. */
    protected int p;
    /** Cell width. */
    protected int q;
    /** Baseline of the day text inside a cell. */
    protected float r;

    /** The calendar this view draws for; set by CalendarView. */
    CalendarView calendarView;
    /** Cells in rows of seven; null for an empty cell. */
    final List<b_2> cells = new ArrayList<>();
    private float downX;
    private float downY;

    BaseView(Context context) {
        super(context);
        for (Paint paint : new Paint[]{b, c, d, e, f, j, k, l, m}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        h.setAntiAlias(true);
        h.setStyle(Paint.Style.FILL);
        i.setAntiAlias(true);
        i.setStyle(Paint.Style.FILL);
    }

    /** Takes colours, sizes and the cell height from the calendar. */
    void setup(CalendarView calendarView) {
        this.calendarView = calendarView;
        p = calendarView.itemHeight;
        calendarView.style(b, c, d, e, f, h, i, j, k, l, m);
    }

    /** Pre-draw hook of the subclass kind. */
    abstract void preDraw();

    /** Draws one day through the hooks of the subclass kind. */
    abstract void drawDay(Canvas canvas, b_2 day, int x, int y, boolean hasScheme, boolean isSelected);

    /** True when the day lies inside the calendar's range. */
    protected boolean d(b_2 calendar) {
        return calendarView == null || calendarView.isInRange(calendar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (cells.size() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) return;
        q = getWidth() / 7;
        p = calendarView.itemHeight;
        Paint.FontMetrics metrics = b.getFontMetrics();
        r = p / 2f - (metrics.ascent + metrics.descent) / 2f;
        preDraw();
        for (int n = 0; n < cells.size(); n++) {
            b_2 day = cells.get(n);
            if (day == null) continue;
            boolean hasScheme = calendarView.applyScheme(day);
            drawDay(canvas, day, (n % 7) * q, (n / 7) * p, hasScheme, calendarView.isSelected(day));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (calendarView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float swipe = 48 * getResources().getDisplayMetrics().density;
                if (Math.abs(dx) > swipe && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    if (dx < 0) calendarView.p(true);
                    else calendarView.q(true);
                } else {
                    b_2 day = dayAt(event.getX(), event.getY());
                    performClick();
                    if (day != null) calendarView.onDayTapped(day);
                }
                return true;
            default:
                return true;
        }
    }

    private b_2 dayAt(float x, float y) {
        int width = getWidth() / 7;
        if (width <= 0 || p <= 0 || x < 0 || y < 0) return null;
        int column = Math.min((int) (x / width), 6);
        int index = (int) (y / p) * 7 + column;
        return index < cells.size() ? cells.get(index) : null;
    }
}
