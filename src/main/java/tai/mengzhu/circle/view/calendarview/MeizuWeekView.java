/*
 * Draws week-row cells. The selected day gets a filled rectangle inset by markerMargin. A scheme
 * day gets a circle marker with calendar.getScheme() text near its top right. The day number is
 * drawn above a lunar label. Week rows have no y offset, so every vertical position is measured
 * from the top of the view. The constructor converts dp sizes to pixels and derives the marker
 * text baseline that onDrawScheme() uses.
 */
package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

/**
 * 仿魅族周视图
 */
public class MeizuWeekView extends WeekView {
    private Paint  textPaint   = new Paint();
    private Paint  markerPaint = new Paint();

    private float  markerSize;      //默认标记大小
    private int    markerMargin;    //默认margin

    /**
     * Offset of the marker text baseline below markerMargin.
     */
    private float  textBaseline;


    public MeizuWeekView(Context context) {
        super(context);

        //设置画笔颜色、文字大小
        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        //正方型配饰
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setColor(0xFFED5353); //标记配色
        markerPaint.setFakeBoldText(true);
        //size
        markerSize = dpToPx(getContext(), 7);
        markerMargin = dpToPx(getContext(), 4);

        // markerSize minus markerPaint's descent, plus half of its top-to-bottom font height, plus
        // 1 dp; markerPaint's text size is never set, so these are default-size metrics.
        textBaseline = markerSize - markerPaint.getFontMetrics().descent + (markerPaint.getFontMetrics().bottom - markerPaint.getFontMetrics().top) / 2 + dpToPx(getContext(), 1);
    }

     private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }


    /**
     * The marker colour comes from calendar.getSchemeColor() on every call. The text's left edge
     * is placed half its textPaint width left of the circle centre, so its centre lines up with
     * the circle's.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        //上方圆心
        markerPaint.setColor(calendar.getSchemeColor());
        // Radius markerSize around a centre markerMargin + markerSize down, so the circle spans
        // from markerMargin to markerMargin + 2·markerSize vertically.
        canvas.drawCircle(x + mItemWidth - markerMargin - markerSize / 2, markerMargin + markerSize, markerSize, markerPaint);
         //标记信息
        canvas.drawText(calendar.getScheme(), x + mItemWidth - markerMargin - markerSize / 2 - measureTextWidth(calendar.getScheme()) / 2, markerMargin + textBaseline, textPaint);
    }

     @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelect) {
        //绘制背景
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Inset by markerMargin on all four sides: a 50×50 cell at x 0 with an 8 px margin fills 8
        // to 42 in both directions.
        canvas.drawRect(x + markerMargin, markerMargin, x + mItemWidth - markerMargin, mItemHeight - markerMargin, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Week rows have no y, so the number sits mItemHeight/6 above mTextBaseLine.
        int cy = -mItemHeight / 6;

        // The result gates the isCurrentDay() and isCurrentMonth() paint choices below.
        boolean schemeExist = isInRange(calendar);

        // Selected days ignore the current-day and scheme state: the number uses mSelectTextPaint
        // and the label uses mSelectedLunarTextPaint.
        if (isSelected) {
             canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Scheme days use mSchemeTextPaint only when isCurrentMonth() and schemeExist both
            // hold, and mOtherMonthTextPaint otherwise; their label always uses
            // mCurMonthLunarTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, calendar.isCurrentMonth() && schemeExist ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            // Number: mCurDayTextPaint when isCurrentDay() and schemeExist, mCurMonthTextPaint when isCurrentMonth() and schemeExist, otherwise mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, calendar.isCurrentDay() && schemeExist ? mCurDayTextPaint : calendar.isCurrentMonth() && schemeExist ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // Label: mCurDayLunarTextPaint when isCurrentDay() and schemeExist, mCurMonthLunarTextPaint whenever isCurrentMonth() holds, otherwise mOtherMonthLunarTextPaint.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() && schemeExist ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
