/*
 * Close-icon handler that calls the dialog's dismiss() at most once per debounce window.
 */
package tai.mengzhu.circle.view.jg_new;

import android.view.View;
import android.widget.Checkable;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class DismissClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Accepts a click only when more than delayMillis has passed since the last accepted one.
        // With the last at 1000 ms and a 200 ms delay, a click at 1150 is dropped and one at 1201
        // runs. Checkable views are never throttled.
        if (((currentTimeMillis - ViewClickTimeKt.getLastClickTime(this.targetView)) > this.delayMillis) || (this.targetView instanceof Checkable)) {
            ViewClickTimeKt.setLastClickTime(this.targetView, currentTimeMillis);
            this.dialog.dismiss();
        }
    }

    final View targetView;
    final long delayMillis;
    final SelectDateDialog dialog;

    public DismissClickListener(View targetView, long delayMillis, SelectDateDialog dialog) {
        this.targetView = targetView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }


}
