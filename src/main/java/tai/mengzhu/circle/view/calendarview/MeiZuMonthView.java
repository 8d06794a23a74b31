/*
 * Draws month cells with the day number raised above the centre and a lunar or fixed current-day
 * label below it. onDrawScheme() adds decorations based on scheme types. With more than one
 * scheme, a filled rectangle with an outline and a corner marker carrying calendar.getScheme() are
 * drawn. With exactly one scheme, type 1 gives only the marker and type 2 only the framed
 * rectangle. onPreviewHook() sets circleRadius, which sizes that rectangle. The constructor sets
 * the marker sizes and the today date used to choose paints.
 */
package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class MeiZuMonthView extends MonthView {
    /**
     * Used only to size the framed rectangle in onDrawScheme().
     */
    private int    circleRadius;
    private Paint  textPaint   = new Paint();
    private Paint  markerPaint = new Paint();
    private Paint accentPaint=new Paint();
    private Calendar today = new Calendar();

    private float  markerSize;
    private int    markerMargin;
    /**
     * Offset of the marker text baseline below markerMargin, derived once in the constructor.
     */
    private float  textBaseline;

    public MeiZuMonthView(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            today.setYear(localDate.getYear());
            today.setMonth(localDate.getMonthValue());
            today.setDay(localDate.getDayOfMonth());
        }

        //设置画笔颜色、文字大小
        //今日文字颜色
        accentPaint.setTextSize(dpToPx(context, 11));
        accentPaint.setColor(Color.parseColor("#0285FE"));
        accentPaint.setAntiAlias(true);
        accentPaint.setTextAlign(Paint.Align.CENTER);
        //标记文字颜色
        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        //正方型配饰
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setFakeBoldText(true);
        //size
        markerSize = dpToPx(getContext(), 7);
        markerMargin = dpToPx(getContext(), 4);

        // Computed as markerSize minus markerPaint's descent, plus half of its top-to-bottom font
        // height, plus 1 dp. markerPaint has no text size set, so these are default-size metrics
        // rather than textPaint's 8 dp.
        textBaseline = markerSize - markerPaint.getFontMetrics().descent + (markerPaint.getFontMetrics().bottom - markerPaint.getFontMetrics().top) / 2 + dpToPx(getContext(), 1);
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    @Override
    protected void onPreviewHook() {
        // Division runs before tripling: a smaller side of 50 gives 8*3=24, about half the cell.
        circleRadius= Math.min(mItemWidth, mItemHeight) / 6 * 3;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //标记颜色
        markerPaint.setColor(calendar.getSchemeColor());
        // Collects only the type of each scheme; the branch below depends on how many there are
        // and, for a single scheme, on its type.
        List<Integer> schemesList = new ArrayList<>();


        // calendar.getSchemes() must be non-null here; an empty list draws nothing.
        for (Calendar.Scheme scheme : calendar.getSchemes()) {
            schemesList.add(scheme.getType());
        }
        if (schemesList.size() > 1) {
            //浅色背景矩形
            mSelectedPaint.reset();
            mSelectedPaint.setStyle(Paint.Style.FILL);
            mSelectedPaint.setColor(Color.parseColor("#F2F7FF"));
            // Centred on the cell, 2·circleRadius − 15 wide and 2·circleRadius − 10 tall. With
            // circleRadius 24 in a 50×50 cell at x 0, y 0, it runs from 8.5 to 41.5 across and
            // from 6 to 44 down.
            RectF rect = new RectF(x + mItemWidth / 2 - (circleRadius * 2 - 5 - 10) / 2f, y + mItemHeight / 2 - (circleRadius * 2 - 10) / 2f, x + mItemWidth / 2 + (circleRadius * 2 - 5 - 10) / 2f, y + mItemHeight / 2 + (circleRadius * 2 - 10) / 2f);
            canvas.drawRect(rect, mSelectedPaint);
            //蓝色边框
            mSelectedPaint.reset();
            mSelectedPaint.setColor(Color.parseColor("#0285FE"));
            mSelectedPaint.setStyle(Paint.Style.STROKE);
            mSelectedPaint.setStrokeWidth(2);
            canvas.drawRect(rect, mSelectedPaint);
            //标记信息
            canvas.drawRect(new RectF(x + mItemWidth - markerMargin - markerSize / 2 - 3 * markerSize / 2, y + markerMargin + markerSize - 2 * markerSize / 2, x + mItemWidth - markerMargin - markerSize / 2 + 3 * markerSize / 2, y + markerMargin + markerSize + 2 * markerSize / 2), markerPaint);
            // textPaint keeps the default left alignment, so half the measured width is taken off
            // the marker centre to centre the text on it.
            canvas.drawText(calendar.getScheme(), x + mItemWidth - markerMargin - markerSize / 2 - measureTextWidth(calendar.getScheme()) / 2, y + markerMargin + textBaseline, textPaint);
        }else {
            // Reached with zero or one scheme; a type other than 1 or 2 draws nothing.
            for (int i1 : schemesList) {
                if (i1 == 1) {
                    canvas.drawRect(new RectF(x + mItemWidth - markerMargin - markerSize / 2 - 3 * markerSize / 2, y + markerMargin + markerSize - 2 * markerSize / 2, x + mItemWidth - markerMargin - markerSize / 2 + 3 * markerSize / 2, y + markerMargin + markerSize + 2 * markerSize / 2), markerPaint);
                    canvas.drawText(calendar.getScheme(), x + mItemWidth - markerMargin - markerSize / 2 - measureTextWidth(calendar.getScheme()) / 2, y + markerMargin + textBaseline, textPaint);
                } else if (i1 == 2) {
                    //浅色背景矩形
                    mSelectedPaint.reset();
                    mSelectedPaint.setStyle(Paint.Style.FILL);
                    mSelectedPaint.setColor(Color.parseColor("#F2F7FF"));
                    RectF rect = new RectF(x + mItemWidth / 2 - (circleRadius * 2 - 5 - 10) / 2f, y + mItemHeight / 2 - (circleRadius * 2 - 10) / 2f, x + mItemWidth / 2 + (circleRadius * 2 - 5 - 10) / 2f, y + mItemHeight / 2 + (circleRadius * 2 - 10) / 2f);
                    canvas.drawRect(rect, mSelectedPaint);
                    //蓝色边框
                    mSelectedPaint.reset();
                    mSelectedPaint.setColor(Color.parseColor("#0285FE"));
                    mSelectedPaint.setStyle(Paint.Style.STROKE);
                    mSelectedPaint.setStrokeWidth(2);
                    canvas.drawRect(rect, mSelectedPaint);
                }
            }
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        // The number is raised mItemHeight/6 above the cell; the label sits mItemHeight/10 below mTextBaseLine + y.
        int cy = y - mItemHeight / 6;

        isInRange(calendar);

        // Label paint: mOtherMonthLunarTextPaint when calendar.differ(today) > 0, accentPaint when calendar.isCurrentDay(), otherwise mCurMonthLunarTextPaint.
        Paint textPaint=((calendar.differ(today) > 0 ? mOtherMonthLunarTextPaint : (calendar.isCurrentDay() ? accentPaint : mCurMonthLunarTextPaint)));

        if (isSelected) {
            // The number uses mCurMonthTextPaint when differ(today) <= 0 and mOtherMonthTextPaint
            // otherwise; the current day gets no separate number paint, only its label differs.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, calendar.differ(today) <= 0 ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // The label sits mItemHeight/10 below mTextBaseLine + y, while the number sits
            // mItemHeight/6 above it.
            canvas.drawText((calendar.isCurrentDay() ? "今日" : calendar.getLunar()),
                    cx, mTextBaseLine + y + mItemHeight / 10,
                    textPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, calendar.differ(today) <= 0 ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText((calendar.isCurrentDay() ? "今日" : calendar.getLunar()),
                    cx, mTextBaseLine + y + mItemHeight / 10,
                    textPaint);
        }
    }
}
