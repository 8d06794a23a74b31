/*
 * Listens for clicks on the cancel button of SetGjView. After the debounce check it calls dismiss() on
 * the popup and then the GjCallBack's cancel, if a callback is set.
 */
package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class DebouncedCancelClick implements View.OnClickListener {
    final View target;
    final long interval;
    final SetGjView popup;

    public DebouncedCancelClick(View target, long interval, SetGjView popup) {
        this.target = target;
        this.interval = interval;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Example: with a stored 5000, a click at 5150 and interval 200, the gap of 150 is not
        // above 200, so the click is ignored.
        long now = System.currentTimeMillis();
        // Ignore repeated clicks within the interval
        if (now - ViewClickTimeKt.getLastClickTime(this.target) > this.interval || this.target instanceof Checkable) {
            ViewClickTimeKt.setLastClickTime(this.target, now);
            TextView textView = (TextView) this.target;
            // dismiss() runs first, whether or not a callback exists, and cancel() is called only
            // afterwards.
            popup.dismiss();
            SetGjView.GjCallBack callBack = popup.getCallBack();
            if (callBack != null) {
                callBack.cancel();
            }
        }

    }
}
