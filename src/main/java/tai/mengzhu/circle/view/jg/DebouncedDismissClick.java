/*
 * Listens for clicks on the cancel button of SetFinishProject. Once a click passes the debounce
 * check, it calls dismiss() on the popup and does nothing more.
 */
package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class DebouncedDismissClick implements View.OnClickListener {
    final View target;
    final long interval;
    final SetFinishProject popup;

    public DebouncedDismissClick(View target, long interval, SetFinishProject popup) {
        this.target = target;
        this.interval = interval;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Wall-clock millis, compared with the time last recorded for this same button.
        long now = System.currentTimeMillis();
        // Ignore repeated clicks within the interval
        if (now - ViewClickTimeKt.getLastClickTime(this.target) > this.interval || this.target instanceof Checkable) {
            // A click passes only if more than interval ms have gone by: with interval 200 and a
            // stored 1000, a click at 1200 is dropped and one at 1201 passes.
            ViewClickTimeKt.setLastClickTime(this.target, now);
            TextView textView = (TextView) this.target;
           popup.dismiss();
        }

    }
}
