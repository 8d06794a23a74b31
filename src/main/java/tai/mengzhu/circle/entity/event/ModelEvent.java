package tai.mengzhu.circle.entity.event;

import android.graphics.drawable.Drawable;

/** A template picture to put on the picture as a sticker; isCamera tells which screen it is for. */
public final class ModelEvent {
    private final Drawable drawable;
    private final boolean isCamera;

    public ModelEvent(Drawable drawable, boolean isCamera) {
        this.drawable = drawable;
        this.isCamera = isCamera;
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    public final boolean isCamera() {
        return isCamera;
    }
}
