// Stand-in for magicshow's GL image view: shows the bitmap it is given; h() captures it for getBitmap().
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.zero.magicshow.common.base.MagicBaseView;

public class MagicImageView extends MagicBaseView {
    private volatile Bitmap source;
    private volatile Bitmap captured;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        captured = null;
        super.setImageBitmap(bm);
    }

    /** Renders the current picture (with its filter, which draws nothing different) for getBitmap(). */
    public void h() {
        Bitmap bm = source;
        captured = bm == null ? null : bm.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The picture captured by the last h(). */
    public Bitmap getBitmap() {
        return captured;
    }
}
