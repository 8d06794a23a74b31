// Stand-in for magicshow's sticker helper: makes a text sticker and adds it to a StickerView.
package com.zero.magicshow.stickers;

public class d_2 {
    public static TextSticker a(StickerView view, String text, int color) {
        TextSticker sticker = new TextSticker(view.getContext());
        sticker.setText(text);
        sticker.setTextColor(color);
        sticker.resizeText();
        view.addSticker(sticker);
        return sticker;
    }
}
