/*
 * Listens for clicks on the close button of SetGjView. After the debounce check it calls dismiss() on
 * the popup, and unlike the cancel listener it calls no GjCallBack method.
 */
package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class DebouncedGjDismissClick implements View.OnClickListener {
    final View target;
    final long interval;
    final SetGjView popup;

    public DebouncedGjDismissClick(View target, long interval, SetGjView popup) {
        this.target = target;
        this.interval = interval;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Compared with the time this listener last stored for its own button.
        long now = System.currentTimeMillis();
        // Ignore repeated clicks within the interval
        if (now - ViewClickTimeKt.getLastClickTime(this.target) > this.interval || this.target instanceof Checkable) {
            // Reached only when more than interval ms have passed or the target is Checkable; with
            // interval 200, clicks 150 ms apart are dropped.
            ViewClickTimeKt.setLastClickTime(this.target, now);
            TextView textView = (TextView) this.target;
            popup.dismiss();
        }

    }
}
