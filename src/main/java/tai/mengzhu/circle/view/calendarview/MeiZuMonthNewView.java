package tai.mengzhu.circle.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.b_2;
import com.haibin.calendarview.c_2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeiZuMonthNewView extends MonthView {
    /**
     * Static, so shared by every instance: one height per index from c_2.v(calendar, 1) - 1, which
     * must fall in 0..9.
     */
    public static float[] weekHeights = new float[10];
    private Paint selectedTextPaint = new Paint();
    private Paint labelPaint=new Paint();
    private Paint accentPaint=new Paint();
    private b_2 today = new b_2();

    private float topOffset;
    private int   inset;

    public MeiZuMonthNewView(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            today.J(localDate.getYear());
            today.B(localDate.getMonthValue());
            today.v(localDate.getDayOfMonth());
        }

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

         // These paints come from the superclass, so the settings stay for all later drawing.
         i.setAntiAlias(true);
         m.setFakeBoldText(false);
    }


    private float measureTextWidth(Paint textPaint,String text) {
        return textPaint.measureText(text);
    }

    /**
     * Keeps the largest height seen for that index; a smaller value never lowers it.
     */
    private void updateWeekHeight(b_2 calendar, float height) {
        int index = c_2.v(calendar, 1) - 1;
        if (weekHeights[index]<height)
            weekHeights[index]=height;
    }

    /**
     * Empty text is returned as is; otherwise two chars are cut and "…" added until it fits.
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
     * Rounds to the nearest pixel: 7dp at density 2.75 gives 19.25 + 0.5, truncated to 19.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Height from ascent to descent (ascent is negative), without leading.
     */
    private float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    @Override
    protected void q() {
        int size= Math.min(q, p) / 6 ;
    }

    @Override
    protected void u(Canvas canvas, b_2 calendar, int x, int y) {
    }

    @Override
    protected boolean v(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {
        return false;
    }

    @Override
    protected void w(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        int cy = y -  p / 3;

        // The first label line starts one accentPaint line height plus dp_2 below r + cy, where cy
        // is p/3 above y.
        float baseline = textHeight(accentPaint) + (r + cy) + getResources().getDimensionPixelSize(R.dimen.dp_2);

        //多Schemes背景
        if (calendar.j()!=null && !calendar.j().isEmpty()){
            List<Float> baselineList = new ArrayList<>();
            // new Paint copies the chosen paint, so colour changes below leave the shared one
            // untouched.
            Paint textPaint = new Paint((calendar.d(today) > 0 ? f : (calendar.p() ? m : d)));
            // Sorts the calendar's own list in place; the drawing loop below reads it by index in
            // this order.
            Collections.sort(calendar.j(), new Comparator<b_2.a>() {
                @Override
                public int compare(b_2.a scheme1, b_2.a scheme2) {
                    int result = scheme1.c() - scheme2.c();

                    if (result > 0) {
                        return 1;
                    } else if (result < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // At most five labels are laid out and drawn.
            int scheme_count = calendar.j().size() > 5 ? 5 : calendar.j().size();
            for (int k = 0; k < scheme_count; k++) {
                b_2.a scheme= calendar.j().get(k);
                baselineList.add(baseline);
                // No gap is added after the last kept line, so baseline ends on it.
                if (calendar.j().indexOf(scheme) < scheme_count - 1)
                    baseline += textHeight(textPaint) -  getResources().getDimensionPixelSize(R.dimen.dp_1);
            }
            // Descent plus 3dp makes the stored height cover the last line's bottom.
            baseline += (textPaint.getFontMetrics().descent + dpToPx(getContext(), 3));
            updateWeekHeight(calendar, baseline);
            //背景描边
            int tempColor = i.getColor();
            i.setColor(k.getColor());
            i.setStyle(Paint.Style.STROKE);
            int drawHeight = y + p - getResources().getDimensionPixelSize(R.dimen.dp_3);
            RectF backgroundRect = new RectF(x + inset + getResources().getDimensionPixelSize(R.dimen.dp_1),
                    y + inset + 1,
                    x + q - inset - getResources().getDimensionPixelSize(R.dimen.dp_1),
                    drawHeight);
            // The outline sits 2px outside the fill on each side; neither is drawn when drawHeight
            // is not positive.
            if(drawHeight>0)
            canvas.drawRoundRect(backgroundRect.left - 2f, backgroundRect.top - 2f, backgroundRect.right + 2f, backgroundRect.bottom + 2f, getResources().getDimensionPixelSize(R.dimen.dp_2), getResources().getDimensionPixelSize(R.dimen.dp_2), i);
            //背景填充
            i.setColor(tempColor);
            i.setStyle(Paint.Style.FILL);

            if(drawHeight>0)
            canvas.drawRoundRect(backgroundRect, getResources().getDimensionPixelSize(R.dimen.dp_2), getResources().getDimensionPixelSize(R.dimen.dp_2), i);

            //时间数字
            tempColor=b.getColor();
            // b takes j's colour only for this number and gets its own back right after.
            b.setColor(j.getColor());
            canvas.drawText(String.valueOf(calendar.e()), cx, r + cy,
                    calendar.d(today) <= 0 ? calendar.p() ? l : b : c);
            b.setColor(tempColor);

            //Schemes
            for (int k = 0; k < baselineList.size(); k++) {
                b_2.a scheme= calendar.j().get(k);
                tempColor=textPaint.getColor();
                textPaint.setColor(scheme.b());
                // Each label is shortened to fit the box width minus dp_1.
                canvas.drawText(ellipsize(scheme.a(), textPaint, backgroundRect.width() - getResources().getDimensionPixelSize(R.dimen.dp_1)), cx, baselineList.get(k), textPaint);
                textPaint.setColor(tempColor);
            }
        }else {
            //时间数字
            canvas.drawText(String.valueOf(calendar.e()), cx, r + cy,
                    calendar.d(today) <= 0 ? calendar.p() ? l : b : c);
            // Copied for the same reason as the scheme paint; label colour changes stay local.
            Paint paint = new Paint((calendar.d(today) > 0 ? f : (calendar.p() ? accentPaint : d)));

            if (calendar.p()) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                RectF rectF = new RectF();
                // Pill is the label width plus 5dp each side, 1dp past ascent and descent, corner
                // radius two thirds of the text height.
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
                canvas.drawText(calendar.p() ? "今天" : calendar.f(), cx, baseline, paint);
            }

            // Same height rule as the scheme branch, so both feed updateWeekHeight alike.
            baseline += (paint.getFontMetrics().descent + dpToPx(getContext(), 3));
            updateWeekHeight(calendar, baseline);
        }
    }
}
