// Stand-in for magicshow's drawable sticker: draws a drawable at its own size.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private static final int DEFAULT_SIZE = 200;
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : DEFAULT_SIZE;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
