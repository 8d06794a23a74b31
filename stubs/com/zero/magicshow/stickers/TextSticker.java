// Stand-in for magicshow's TextSticker: draws its text, line by line, in its colour.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TextSticker extends Sticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private String text = "";
    private String[] lines = {""};
    private int width;
    private int height;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setColor(Color.WHITE);
        padding = 4 * density;
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** Sets the text colour. */
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public int getTextColor() {
        return paint.getColor();
    }

    /** Measures the text again and sizes the sticker to fit it. */
    public void resizeText() {
        lines = text.split("\n", -1);
        float w = 0;
        for (String line : lines) {
            w = Math.max(w, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        width = (int) Math.ceil(w + 2 * padding);
        height = (int) Math.ceil(lines.length * (fm.descent - fm.ascent) + 2 * padding);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = padding - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, padding, y, paint);
            y += lineHeight;
        }
    }
}
