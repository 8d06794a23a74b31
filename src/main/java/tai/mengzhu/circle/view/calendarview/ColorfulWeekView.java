package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.b_2;

public class ColorfulWeekView extends WeekView {
    private int    radius;        //圆的半径

    public ColorfulWeekView(Context context) {
        super(context);
    }

    @Override
    protected void p() {
        // Same stepped radius: min(q,p)=47 gives 9*2=18.
        radius   = Math.min(q, p) / 5 * 2;
    }


    @Override
    protected void u(Canvas canvas, b_2 calendar, int x) {
        // Week rows have no y offset, so the centre is p/2 from the top.
        canvas.drawCircle(x + q / 2, p / 2, radius, h);
    }

    @Override
    protected boolean v(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q/2, p/2, radius, i);
        return true;
    }

    @Override
    protected void w(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + this.q / 2;

        // Selected beats scheme; whenever calendar.p() is true, l is used in every branch.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.e()), cx, r, calendar.p() ? l : k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.e()), cx, r, calendar.p() ? l : j);
        } else {
            canvas.drawText(String.valueOf(calendar.e()), cx, r, calendar.p() ? l : b);
        }
    }
}
