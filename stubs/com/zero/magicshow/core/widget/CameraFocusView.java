// Stand-in for magicshow's focus marker: draws a square at the tapped point until focusing ends.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean focusing;
    private float fx;
    private float fy;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the focus marker at (x, y). */
    public void m(float x, float y) {
        fx = x;
        fy = y;
        focusing = true;
        invalidate();
    }

    /** Focusing has ended: the marker goes. */
    public void j() {
        focusing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!focusing) return;
        float half = 32 * getResources().getDisplayMetrics().density;
        canvas.drawRect(fx - half, fy - half, fx + half, fy + half, paint);
    }
}
