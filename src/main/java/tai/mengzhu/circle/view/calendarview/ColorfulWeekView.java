package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

public class ColorfulWeekView extends WeekView {
    private int    radius;        //圆的半径

    public ColorfulWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Same stepped radius: a smaller side of 47 gives 9*2=18.
        radius   = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Week rows have no y offset, so the centre is mItemHeight/2 from the top.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth/2, mItemHeight/2, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + this.mItemWidth / 2;

        // Selected beats scheme; whenever calendar.isCurrentDay() is true, mCurDayTextPaint is used in every branch.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }
}
