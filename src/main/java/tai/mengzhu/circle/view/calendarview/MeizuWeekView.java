package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.b_2;

/**
 * 仿魅族周视图
 */
public class MeizuWeekView extends WeekView {
    private Paint  textPaint   = new Paint();
    private Paint  markerPaint = new Paint();

    private float  markerSize;      //默认标记大小
    private int    markerMargin;    //默认margin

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

        // Baseline for badge text below markerMargin: markerSize minus descent, plus half the full
        // font height, plus 1dp.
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
    protected void u(Canvas canvas, b_2 calendar, int x) {
        //上方圆心
        markerPaint.setColor(calendar.i());
        // Circle of radius markerSize, centred markerMargin + markerSize from the top; the text
        // uses the same x.
        canvas.drawCircle(x + q - markerMargin - markerSize / 2, markerMargin + markerSize, markerSize, markerPaint);
         //标记信息
        canvas.drawText(calendar.h(), x + q - markerMargin - markerSize / 2 - measureTextWidth(calendar.h()) / 2, markerMargin + textBaseline, textPaint);
    }

     @Override
    protected boolean v(Canvas canvas, b_2 calendar, int x, boolean isSelect) {
        //绘制背景
        i.setStyle(Paint.Style.FILL);
        // Style is set on every call; the rect is inset by markerMargin on all sides.
        canvas.drawRect(x + markerMargin, markerMargin, x + q - markerMargin, p - markerMargin, i);
        return true;
    }

    @Override
    protected void w(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        // Week rows have no y, so the number sits p/6 above r.
        int cy = -p / 6;

        // The result gates the p() and q() paint choices below.
        boolean schemeExist = d(calendar);

        // Selected is checked before hasScheme.
        if (isSelected) {
             canvas.drawText(String.valueOf(calendar.e()), cx, r + cy, k);
            canvas.drawText(calendar.f(), cx, r + p / 10, e);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.e()), cx, r + cy, calendar.q() && schemeExist ? j : c);
            canvas.drawText(calendar.f(), cx, r + p / 10, d);
        } else {
            // Number: l when p() and schemeExist, b when q() and schemeExist, otherwise c.
            canvas.drawText(String.valueOf(calendar.e()), cx, r + cy, calendar.p() && schemeExist ? l : calendar.q() && schemeExist ? b : c);
            // Label: m when p() and schemeExist, d whenever q() holds, otherwise f.
            canvas.drawText(calendar.f(), cx, r + p / 10, calendar.p() && schemeExist ? m : calendar.q() ? d : f);
        }
    }
}
