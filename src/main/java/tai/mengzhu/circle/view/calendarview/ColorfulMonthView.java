package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.b_2;

import java.time.LocalDate;

/**
 * Month view that draws a circle in paint i in u() and the day number in v() and w().
 */
public class ColorfulMonthView extends MonthView {
    private int    radius;        //圆的半径
    private b_2 today = new b_2();

    public ColorfulMonthView(Context context) {
        super(context);

        // LocalDate needs API 26; below that today is left as constructed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            today.J(localDate.getYear());
            today.B(localDate.getMonthValue());
            today.v(localDate.getDayOfMonth());
        }
    }

    @Override
    protected void q() {
        // Division runs before doubling, so min(q,p)=50 or 54 both give 10*2=20.
        radius = Math.min(q, p) / 5 * 2;
    }


    @Override
    protected void u(Canvas canvas, b_2 calendar, int x, int y) {
        canvas.drawCircle(x + q / 2, y + p / 2, radius, i);
    }

    @Override
    protected boolean v(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        // Number drawn here only when hasScheme is false.
        if (!hasScheme) {
            canvas.drawText(String.valueOf(calendar.e()), cx, r + y,
                    calendar.p() ? l : c);
        }
        return true;
    }

    @Override
    protected void w(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        canvas.drawText(String.valueOf(calendar.e()), cx, r + y,
                calendar.d(today) <= 0 ? calendar.p() ? l : b : c);
    }
}
