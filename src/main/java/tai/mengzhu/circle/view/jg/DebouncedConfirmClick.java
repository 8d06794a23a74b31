/*
 * Listens for clicks on the confirm button of SetFinishProject. After the debounce check it calls
 * dismiss() on the popup, then forwards the confirmation to the popup's OnCallBack.
 */
package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class DebouncedConfirmClick implements View.OnClickListener {
    final View target;
    final long interval;
    final SetFinishProject popup;

    public DebouncedConfirmClick(View target, long interval, SetFinishProject popup) {
        this.target = target;
        this.interval = interval;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        long now = System.currentTimeMillis();
        // Ignore repeated clicks within the interval
        if (now - ViewClickTimeKt.getLastClickTime(this.target) > this.interval || this.target instanceof Checkable) {
            // Storing now here makes any further click within interval ms fail the check.
            // Checkable targets skip the timing test entirely.
            ViewClickTimeKt.setLastClickTime(this.target, now);
            TextView textView = (TextView) this.target;
            popup.dismiss();
            // The callback is read at click time, so one set after onCreate() ran is still used. A null
            // callback just skips the notification.
            SetFinishProject.OnCallBack onCallBack = popup.getOnCallBack();
            if (onCallBack != null) {
                onCallBack.onConfirm();
            }
        }

    }
}
