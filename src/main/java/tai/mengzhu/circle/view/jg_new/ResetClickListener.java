/*
 * Debounced handler that SelectDateDialog attaches to the current_date_tv title. An accepted click
 * calls scrollToCurrent() on the dialog's CalendarView, the same call onCreate() makes when the map does not hold
 * exactly one date.
 */
package tai.mengzhu.circle.view.jg_new;

import android.view.View;
import android.widget.Checkable;

import com.haibin.calendarview.CalendarView;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class ResetClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Throttled like the sibling listeners; ViewClickTimeKt stores the last accepted time per
        // view.
        if (((currentTimeMillis - ViewClickTimeKt.getLastClickTime(this.targetView)) > this.delayMillis) || (this.targetView instanceof Checkable)) {
            ViewClickTimeKt.setLastClickTime(this.targetView, currentTimeMillis);
            ((CalendarView) this.dialog.findViewCached(ViewIds.calendar_view)).scrollToCurrent();
        }


    }

    final View targetView;
    final long delayMillis;
    final SelectDateDialog dialog;

    public ResetClickListener(View targetView, long delayMillis, SelectDateDialog dialog) {
        this.targetView = targetView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }
}
