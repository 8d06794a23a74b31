// Stand-in for magicshow's sticker base: something of a size drawn at a position on a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Sticker {
    float left;
    float top;
    boolean placed;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker with its top-left corner at (0, 0). */
    protected abstract void drawContent(Canvas canvas);

    public RectF getBounds() {
        return new RectF(left, top, left + getWidth(), top + getHeight());
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(left, top);
        drawContent(canvas);
        canvas.restore();
    }
}
