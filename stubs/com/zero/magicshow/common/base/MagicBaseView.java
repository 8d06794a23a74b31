// Stand-in for magicshow's MagicBaseView: a plain image view instead of a GL surface; a chosen filter is kept but draws nothing different.
package com.zero.magicshow.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import d.i.a.g.b.MagicFilterType;

public class MagicBaseView extends ImageView {

    /** How the picture is fitted into the view. */
    public enum ScaleType {
        FIT_XY(ImageView.ScaleType.FIT_XY), CENTER_CROP(ImageView.ScaleType.CENTER_CROP), CENTER_INSIDE(ImageView.ScaleType.FIT_CENTER);

        final ImageView.ScaleType scaleType;

        ScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }
    }

    private MagicFilterType filter = MagicFilterType.NONE;

    public MagicBaseView(Context context) {
        super(context);
    }

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGLScaleType(ScaleType type) {
        setScaleType(type.scaleType);
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
    }

    /** A GL surface's stacking order; this plain view is always drawn in the view order. */
    public void setZOrderOnTop(boolean onTop) {
    }
}
