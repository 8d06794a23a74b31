/*
 * Draws the cells of a month grid. Each cell's day number is coloured by comparing the cell with a
 * today date, which the constructor fills only on API 26 and up. onPreviewHook() sets the circle
 * radius from the cell size, and onDrawScheme() reads it, so the hook must run before cells are
 * drawn.
 */
package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

import java.time.LocalDate;

/**
 * Month view that draws a circle in mSelectedPaint in onDrawScheme() and the day number in onDrawSelected() and onDrawText().
 */
public class ColorfulMonthView extends MonthView {
    private int    radius;        //圆的半径
    /**
     * Date that each cell is compared with through differ(today); it keeps the fields a new
     * Calendar starts with when the API check fails.
     */
    private Calendar today = new Calendar();

    public ColorfulMonthView(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            today.setYear(localDate.getYear());
            today.setMonth(localDate.getMonthValue());
            today.setDay(localDate.getDayOfMonth());
        }
    }

    @Override
    protected void onPreviewHook() {
        // Division runs before doubling, so a smaller side of 50 or 54 both give 10*2=20.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Centred on the cell; with a smaller side of 50 the radius is 20, so the circle spans 40
        // of 50 pixels.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, mSelectedPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Draws the number only when the flag is false; onDrawText() draws it again for every
        // cell.
        if (!hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mOtherMonthTextPaint);
        }
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Cells with differ(today) <= 0 use mCurDayTextPaint if isCurrentDay(), otherwise
        // mCurMonthTextPaint; cells with differ(today) > 0 use mOtherMonthTextPaint.
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                calendar.differ(today) <= 0 ? calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint : mOtherMonthTextPaint);
    }
}
