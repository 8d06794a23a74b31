// Stand-in for magicshow's camera engine: flash, camera side, taking a photo and tap-to-focus without a camera device.
package com.zero.magicshow.core.camera;

import android.os.Handler;
import android.os.Looper;

import com.zero.magicshow.core.widget.MagicCameraView2;

public class CameraEngine2 {

    public interface FocusCallback {
        void onFocused();
    }

    private final MagicCameraView2 view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean front;
    private boolean flashOn;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    /** Turns the flash on or off; returns whether the flash is now on (the front camera has none). */
    public boolean u(boolean on) {
        flashOn = on && !front;
        return flashOn;
    }

    /** Takes a photo and hands it to the view's take-photo listener. */
    public void v() {
        view.deliverPhoto();
    }

    /** Focuses at (x, y) of a viewW x viewH area; the callback runs on the main looper once focused. */
    public void i(int viewW, int viewH, float x, float y, FocusCallback callback) {
        if (callback != null) {
            main.post(callback::onFocused);
        }
    }

    public void switchCamera() {
        front = !front;
        flashOn = false;
    }

    public boolean isFront() {
        return front;
    }
}
