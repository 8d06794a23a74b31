/*
 * Draws the cells of a month grid. onPreviewHook() sizes a square box inside each cell.
 * onDrawText() builds that box around the cell centre, outlines it and puts one of two corner
 * bitmaps in it, depending on hasScheme. The day number's paint is chosen by comparing the cell
 * with the today field. The constructor fills today only on API 26 and up. The box size and corner
 * radius come from onPreviewHook(), so they must be set before any cell is drawn.
 */
package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

import java.time.LocalDate;

/**
 * Month view with a rounded blue outline and a corner bitmap per cell; the day number is drawn in
 * onDrawSelected() for unselected cells and always in onDrawText().
 */
public class ColorfulMonthNewView extends MonthView {

    private int    inset;
    private Paint  strokePaint = new Paint();
    private int    cornerRadius;
    /**
     * Side of the square box; taking the smaller of the inset width and height keeps it square in
     * cells that are not square.
     */
    private float  selectionSize;
    /**
     * Rebuilt for every cell in onDrawText(), so it only ever holds the box of the last cell
     * drawn.
     */
    private RectF  selectionRect;
    /**
     * Date that each cell is compared with through differ(today) when the number's paint is
     * chosen.
     */
    private Calendar today = new Calendar();

    public ColorfulMonthNewView(Context context) {
        super(context);

        // java.time.LocalDate needs API 26 (O); below that, today keeps whatever a new Calendar
        // holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            today.setYear(localDate.getYear());
            today.setMonth(localDate.getMonthValue());
            today.setDay(localDate.getDayOfMonth());
        }

        // 设置描边
        strokePaint.setColor(Color.parseColor("#0285FE"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // getDimensionPixelOffset truncates dp_1 to whole pixels for the stroke width.
        strokePaint.setStrokeWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_1));
        // inset is taken off both sides in onPreviewHook(): width 120, height 100, inset 4 gives selectionSize 92.
        inset = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_2);
    }

    /**
     * Sets cornerRadius and selectionSize, both of which onDrawText() reads when building the rounded box.
     */
    @Override
    protected void onPreviewHook() {
        // 背景圆角
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.dp_3);
        // 调整背景大小
        selectionSize = Math.min(mItemWidth - inset * 2, mItemHeight - inset * 2);
    }

    /**
     * Draws nothing; the look of scheme days comes from onDrawText() through its hasScheme flag.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // 画当前日期
        if (!isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mOtherMonthTextPaint);
        }
        return true;
    }

    /**
     * Number paint: cells with differ(today) <= 0 use mCurDayTextPaint if isCurrentDay(),
     * otherwise mCurMonthTextPaint; cells with differ(today) > 0 use mOtherMonthTextPaint.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // 画背景框和角标
        selectionRect = new RectF(cx - selectionSize / 2, cy - selectionSize / 2, cx + selectionSize / 2, cy + selectionSize / 2);
        if (hasScheme) {
            // 画边框
            canvas.drawRoundRect(selectionRect, cornerRadius, cornerRadius, strokePaint);

            // The bitmap is decoded from resources on every draw of a scheme cell.
            Bitmap selectBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_calendar_sel);
            // Right-aligns the bitmap: its left edge is selectionRect.right minus the bitmap width
            // minus dp_2, and its top is dp_2 below the box top.
            canvas.drawBitmap(selectBitmap, selectionRect.right - selectBitmap.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_2), selectionRect.top + getResources().getDimensionPixelSize(R.dimen.dp_2), null);
        } else {
            // Days without a scheme get the other bitmap at the same corner and no outline.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_calendar_nor);
            canvas.drawBitmap(bitmap, selectionRect.right - bitmap.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_2), selectionRect.top + getResources().getDimensionPixelSize(R.dimen.dp_2), null);
        }
        // 画当前日期
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                calendar.differ(today) <= 0 ? calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint : mOtherMonthTextPaint);
    }
}
