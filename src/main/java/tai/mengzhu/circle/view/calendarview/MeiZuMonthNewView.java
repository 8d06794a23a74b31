/*
 * Draws each month cell from onDrawText() alone; onDrawScheme() and onDrawSelected() draw nothing.
 * A cell with schemes gets an outlined rounded background, then the day number, then up to five
 * scheme labels stacked below it. A cell without schemes gets the number and one lunar label, or a
 * pill-backed label for the current day. Each cell works out where its text ends and records the
 * largest value per week row in the static weekHeights array. The library's shared paints
 * mSelectedPaint and mCurMonthTextPaint are recoloured during a draw and set back afterwards, so
 * each set, draw and restore must stay in that order.
 */
package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeiZuMonthNewView extends MonthView {
    /**
     * Static, so shared by every instance: one height per index from CalendarUtil.getWeekFromDayInMonth(calendar, 1) - 1, which
     * must fall in 0..9.
     */
    public static float[] weekHeights = new float[10];
    private Paint selectedTextPaint = new Paint();
    private Paint labelPaint=new Paint();
    /**
     * Paint for the current-day label in the no-scheme branch; its line height also sets how far
     * the first label sits below the number.
     */
    private Paint accentPaint=new Paint();
    private Calendar today = new Calendar();

    private float topOffset;
    /**
     * Pixel gap between the cell edges and the scheme background, added to dp_1 on the left and
     * right.
     */
    private int   inset;

    public MeiZuMonthNewView(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            today.setYear(localDate.getYear());
            today.setMonth(localDate.getMonthValue());
            today.setDay(localDate.getDayOfMonth());
        }

        // sp_9 in whole pixels; textHeight(accentPaint) uses this size when placing the first
        // label baseline.
        accentPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_9));
        accentPaint.setColor(Color.parseColor("#0285FE"));
        accentPaint.setAntiAlias(true);
        accentPaint.setTextAlign(Paint.Align.CENTER);

        selectedTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_9));
        selectedTextPaint.setColor(Color.WHITE);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setFakeBoldText(true);

        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setFakeBoldText(true);

        topOffset = dpToPx(getContext(), 7);
        inset = dpToPx(getContext(), 1);

        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float descent = fontMetrics.descent;
        float bottom = fontMetrics.bottom;
        float top = fontMetrics.top;
        dpToPx(getContext(), 1);

         // mSelectedPaint draws the rounded scheme background, so anti-aliasing smooths its
         // corners.
         mSelectedPaint.setAntiAlias(true);
         mCurDayLunarTextPaint.setFakeBoldText(false);
    }


    private float measureTextWidth(Paint textPaint,String text) {
        return textPaint.measureText(text);
    }

    /**
     * Only ever raises weekHeights[index] and never lowers it, so the value is the tallest content
     * seen for that week row across all cells, redraws and instances.
     */
    private void updateWeekHeight(Calendar calendar, float height) {
        int index = CalendarUtil.getWeekFromDayInMonth(calendar, 1) - 1;
        if (weekHeights[index]<height)
            weekHeights[index]=height;
    }

    /**
     * Each pass drops the last two characters and appends an ellipsis, re-measuring until the
     * width fits: "ABCDE" becomes "ABC…", then "AB…", then "A…". Empty text comes back unchanged.
     */
    private String ellipsize(String text, Paint paint, float targetWidth) {
        if (text.isEmpty()) return text;
        float width = measureTextWidth(paint, text);
        while (width > targetWidth) {
            text = text.substring(0, text.length() - 2) + "…";
            width = measureTextWidth(paint, text);
        }
        return text;
    }

    /**
     * Rounds to the nearest pixel: 7 dp at density 2.75 is 19.25 + 0.5 = 19.75, truncated to 19.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Ascent is negative, so descent minus ascent gives the positive height of one line.
     */
    private float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    @Override
    protected void onPreviewHook() {
        int size= Math.min(mItemWidth, mItemHeight) / 6 ;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    /**
     * Draws nothing for selection, and onDrawText() never reads isSelected, so selected cells look
     * the same as other cells.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y -  mItemHeight / 3;

        // The first label line starts one accentPaint line height plus dp_2 below r + cy, where cy
        // is mItemHeight/3 above y.
        float baseline = textHeight(accentPaint) + (mTextBaseLine + cy) + getResources().getDimensionPixelSize(R.dimen.dp_2);

        //多Schemes背景
        if (calendar.getSchemes()!=null && !calendar.getSchemes().isEmpty()){
            // Baselines are gathered first so that the background can be drawn before the labels
            // and the labels end up on top.
            List<Float> baselineList = new ArrayList<>();
            // A copy, so the per-scheme recolouring below leaves the library paint alone. It is
            // copied from mOtherMonthLunarTextPaint when differ(today) > 0, from
            // mCurDayLunarTextPaint for the current day, and from mCurMonthLunarTextPaint
            // otherwise.
            Paint textPaint = new Paint((calendar.differ(today) > 0 ? mOtherMonthLunarTextPaint : (calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint)));
            // Sorts the calendar's own scheme list in place by ascending getType(), so the
            // reordering stays on the Calendar after this draw.
            Collections.sort(calendar.getSchemes(), new Comparator<Calendar.Scheme>() {
                @Override
                public int compare(Calendar.Scheme scheme1, Calendar.Scheme scheme2) {
                    int result = scheme1.getType() - scheme2.getType();

                    if (result > 0) {
                        return 1;
                    } else if (result < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // Caps the labels at five; eight schemes show only the first five in sorted order.
            int scheme_count = calendar.getSchemes().size() > 5 ? 5 : calendar.getSchemes().size();
            for (int k = 0; k < scheme_count; k++) {
                Calendar.Scheme scheme= calendar.getSchemes().get(k);
                baselineList.add(baseline);
                // Moves the baseline down between labels but not after the last one; each step is
                // one textPaint line height minus dp_1, so three labels give two steps.
                if (calendar.getSchemes().indexOf(scheme) < scheme_count - 1)
                    baseline += textHeight(textPaint) -  getResources().getDimensionPixelSize(R.dimen.dp_1);
            }
            // Bottom of the content is the last baseline plus the descent plus 3 dp, and it is
            // recorded as this cell's row height.
            baseline += (textPaint.getFontMetrics().descent + dpToPx(getContext(), 3));
            updateWeekHeight(calendar, baseline);
            //背景描边
            int tempColor = mSelectedPaint.getColor();
            mSelectedPaint.setColor(mSelectTextPaint.getColor());
            mSelectedPaint.setStyle(Paint.Style.STROKE);
            // The background ends dp_3 above the cell bottom; when that value is not positive,
            // neither rounded rectangle is drawn.
            int drawHeight = y + mItemHeight - getResources().getDimensionPixelSize(R.dimen.dp_3);
            // Inset by inset + dp_1 on the left and right, and by inset + 1 at the top.
            RectF backgroundRect = new RectF(x + inset + getResources().getDimensionPixelSize(R.dimen.dp_1),
                    y + inset + 1,
                    x + mItemWidth - inset - getResources().getDimensionPixelSize(R.dimen.dp_1),
                    drawHeight);
            // The outline is drawn 2 px outside the fill rectangle on every side, then the fill
            // covers the inner area.
            if(drawHeight>0)
            canvas.drawRoundRect(backgroundRect.left - 2f, backgroundRect.top - 2f, backgroundRect.right + 2f, backgroundRect.bottom + 2f, getResources().getDimensionPixelSize(R.dimen.dp_2), getResources().getDimensionPixelSize(R.dimen.dp_2), mSelectedPaint);
            //背景填充
            mSelectedPaint.setColor(tempColor);
            // Setting FILL with the saved colour leaves mSelectedPaint in fill style with its
            // original colour after the outline pass.
            mSelectedPaint.setStyle(Paint.Style.FILL);

            if(drawHeight>0)
            canvas.drawRoundRect(backgroundRect, getResources().getDimensionPixelSize(R.dimen.dp_2), getResources().getDimensionPixelSize(R.dimen.dp_2), mSelectedPaint);

            //时间数字
            tempColor=mCurMonthTextPaint.getColor();
            // mCurMonthTextPaint takes mSchemeTextPaint's colour only for this number and gets its own back right after.
            mCurMonthTextPaint.setColor(mSchemeTextPaint.getColor());
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.differ(today) <= 0 ? calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint : mOtherMonthTextPaint);
            mCurMonthTextPaint.setColor(tempColor);

            //Schemes
            for (int k = 0; k < baselineList.size(); k++) {
                Calendar.Scheme scheme= calendar.getSchemes().get(k);
                tempColor=textPaint.getColor();
                textPaint.setColor(scheme.getSchemeColor());
                // Each label is shortened to the background width minus dp_1 and drawn in its
                // scheme's colour; the copy's colour is restored before the next label.
                canvas.drawText(ellipsize(scheme.getScheme(), textPaint, backgroundRect.width() - getResources().getDimensionPixelSize(R.dimen.dp_1)), cx, baselineList.get(k), textPaint);
                textPaint.setColor(tempColor);
            }
        }else {
            //时间数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.differ(today) <= 0 ? calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint : mOtherMonthTextPaint);
            // Copies accentPaint for the current day, so the white recolour below leaves
            // accentPaint itself unchanged.
            Paint paint = new Paint((calendar.differ(today) > 0 ? mOtherMonthLunarTextPaint : (calendar.isCurrentDay() ? accentPaint : mCurMonthLunarTextPaint)));

            // Pill behind the fixed label: label width plus 5 dp on each side, and the
            // ascent-to-descent band plus 1 dp above and below. At density 2 with a 24 px label
            // and cx 60, it runs from 38 to 82. Its corner radius is two-thirds of the line
            // height.
            if (calendar.isCurrentDay()) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                RectF rectF = new RectF();
                rectF.left = cx -measureTextWidth(paint,"今天")/2 - dpToPx(getContext(),5);
                rectF.top = fontMetrics.ascent + baseline - dpToPx(getContext(),1);
                rectF.right = cx + measureTextWidth(paint,"今天") /2 + dpToPx(getContext(),5);
                rectF.bottom = fontMetrics.descent + baseline + dpToPx(getContext(),1);

                Paint mRectPaint = new Paint();
                mRectPaint.setColor(Color.parseColor("#0285FE"));
                mRectPaint.setAntiAlias(true);
                canvas.drawRoundRect(rectF, textHeight(paint) * 2 / 3, textHeight(paint) * 2 / 3, mRectPaint);

                int tempColor=paint.getColor();
                paint.setColor(Color.WHITE);
                canvas.drawText("今天", cx, baseline, paint);
                paint.setColor(tempColor);
            }else {
                // isCurrentDay() is false in this branch, so the lunar text is what gets drawn.
                canvas.drawText(calendar.isCurrentDay() ? "今天" : calendar.getLunar(), cx, baseline, paint);
            }

            // Same end measure as the scheme branch: the label baseline plus descent plus 3 dp
            // goes into weekHeights.
            baseline += (paint.getFontMetrics().descent + dpToPx(getContext(), 3));
            updateWeekHeight(calendar, baseline);
        }
    }
}
