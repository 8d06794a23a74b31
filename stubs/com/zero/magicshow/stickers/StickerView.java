// Stand-in for magicshow's StickerView: holds, draws and drags stickers, knows the current one and gives its layer as a bitmap.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface MyOnTouchListener {
        void onTouch(MotionEvent event);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private MyOnTouchListener touchListener;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    /** Adds a sticker (centred) or, if it is already here, brings it to the front and redraws it; it becomes current. */
    public void addSticker(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            if (!sticker.placed) {
                sticker.left = Math.max(0, (getWidth() - sticker.getWidth()) / 2f);
                sticker.top = Math.max(0, (getHeight() - sticker.getHeight()) / 2f);
                sticker.placed = true;
            }
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public List<Sticker> getStickers() {
        return Collections.unmodifiableList(stickers);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** True when there is nothing to merge onto a picture. */
    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    /** The sticker layer at this view's size, without the selection frame. */
    public Bitmap createBitmap() {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        return bitmap;
    }

    /** After a save: no sticker is current any more; the stickers stay for the next picture. */
    public void t() {
        current = null;
        invalidate();
    }

    public void setMyOnTouchListener(MyOnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (locked) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker hit = null;
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).getBounds().contains(x, y)) hit = stickers.get(i);
                }
                if (hit != null) {
                    stickers.remove(hit);
                    stickers.add(hit);
                }
                current = hit;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.left += x - lastX;
                    current.top += y - lastY;
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (current != null && !locked) {
            canvas.drawRect(current.getBounds(), borderPaint);
        }
    }
}
