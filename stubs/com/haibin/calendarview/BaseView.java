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
    protected Paint mCurMonthTextPaint = new Paint();
    /** Other-month day text. */
    protected Paint mOtherMonthTextPaint = new Paint();
    /** Current-month lunar text. */
    protected Paint mCurMonthLunarTextPaint = new Paint();
    /** Selected lunar text. */
    protected Paint mSelectedLunarTextPaint = new Paint();
    /** Other-month lunar text. */
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    /** Scheme background. */
    protected Paint mSchemePaint = new Paint();
    /** Selected background. */
    protected Paint mSelectedPaint = new Paint();
    /** Scheme day text. */
    protected Paint mSchemeTextPaint = new Paint();
    /** Selected day text. */
    protected Paint mSelectTextPaint = new Paint();
    /** Today's day text. */
    protected Paint mCurDayTextPaint = new Paint();
    /** Today's lunar text. */
    protected Paint mCurDayLunarTextPaint = new Paint();
    /** Cell height. */
    protected int mItemHeight;
    /** Cell width. */
    protected int mItemWidth;
    /** Baseline of the day text inside a cell. */
    protected float mTextBaseLine;

    /** The calendar this view draws for; set by CalendarView. */
    CalendarView calendarView;
    /** Cells in rows of seven; null for an empty cell. */
    final List<Calendar> cells = new ArrayList<>();
    private float downX;
    private float downY;

    BaseView(Context context) {
        super(context);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /** Takes colours, sizes and the cell height from the calendar. */
    void setup(CalendarView calendarView) {
        this.calendarView = calendarView;
        mItemHeight = calendarView.itemHeight;
        calendarView.style(mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mSchemePaint, mSelectedPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint);
    }

    /** Pre-draw hook of the subclass kind. */
    abstract void preDraw();

    /** Draws one day through the hooks of the subclass kind. */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected);

    /** True when the day lies inside the calendar's range. */
    protected boolean isInRange(Calendar calendar) {
        return calendarView == null || calendarView.isInRange(calendar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (cells.size() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) return;
        mItemWidth = getWidth() / 7;
        mItemHeight = calendarView.itemHeight;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        preDraw();
        for (int n = 0; n < cells.size(); n++) {
            Calendar day = cells.get(n);
            if (day == null) continue;
            boolean hasScheme = calendarView.applyScheme(day);
            drawDay(canvas, day, (n % 7) * mItemWidth, (n / 7) * mItemHeight, hasScheme, calendarView.isSelected(day));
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
                    if (dx < 0) calendarView.scrollToNext(true);
                    else calendarView.scrollToPre(true);
                } else {
                    Calendar day = dayAt(event.getX(), event.getY());
                    performClick();
                    if (day != null) calendarView.onDayTapped(day);
                }
                return true;
            default:
                return true;
        }
    }

    private Calendar dayAt(float x, float y) {
        int width = getWidth() / 7;
        if (width <= 0 || mItemHeight <= 0 || x < 0 || y < 0) return null;
        int column = Math.min((int) (x / width), 6);
        int index = (int) (y / mItemHeight) * 7 + column;
        return index < cells.size() ? cells.get(index) : null;
    }
}
