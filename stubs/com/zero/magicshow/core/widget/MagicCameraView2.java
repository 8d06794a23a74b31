// Stand-in for magicshow's camera view: a plain preview colour instead of a camera; photos are plain bitmaps of the preview's size.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zero.magicshow.common.base.MagicBaseView;
import com.zero.magicshow.core.camera.CameraEngine2;

public class MagicCameraView2 extends MagicBaseView {

    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    static final int BACK_PREVIEW = Color.rgb(0x55, 0x66, 0x77);
    static final int FRONT_PREVIEW = Color.rgb(0x77, 0x66, 0x55);

    private final CameraEngine2 engine = new CameraEngine2(this);
    private TakePhotoListener takePhotoListener;
    private float ratio = 16f / 9f;

    public MagicCameraView2(Context context) {
        super(context);
        setBackgroundColor(BACK_PREVIEW);
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    /** The preview's long side over its short side (16/9, 4/3 or 1). */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** Switches between the back and the front camera. */
    public void o() {
        engine.switchCamera();
        setBackgroundColor(engine.isFront() ? FRONT_PREVIEW : BACK_PREVIEW);
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    /** Called by the engine: hands the listener a picture of the preview, at the preview's size. */
    public void deliverPhoto() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            w = 720;
            h = Math.round(720 * ratio);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(engine.isFront() ? FRONT_PREVIEW : BACK_PREVIEW);
        if (takePhotoListener != null) {
            takePhotoListener.onTakePhoto(bitmap);
        }
    }
}
