/*
 * Debounced handler that SelectDateDialog attaches to the previous_month view; an accepted click
 * calls scrollToPre(true) on the dialog's cached CalendarView. It keeps no state beyond the view, delay and
 * dialog given to the constructor.
 */
package tai.mengzhu.circle.view.jg_new;

import android.view.View;
import android.widget.Checkable;

import com.haibin.calendarview.CalendarView;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.clicks.ViewClickTimeKt;

// Scrolls the calendar back to the previous month.
public final class ClearClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Same gate as the sibling listeners: more than delayMillis since the last accepted click
        // on targetView, or any click on a Checkable view.
        if (((currentTimeMillis - ViewClickTimeKt.getLastClickTime(this.targetView)) > this.delayMillis) || (this.targetView instanceof Checkable)) {
            ViewClickTimeKt.setLastClickTime(this.targetView, currentTimeMillis);
            ((CalendarView) this.dialog.findViewCached(ViewIds.calendar_view)).scrollToPre(true);
        }

    }


    /**
     * The view whose last click time is tracked, the throttle window in milliseconds (200 as
     * SelectDateDialog passes it), and the dialog whose CalendarView is driven.
     */
    final View targetView;
    final long delayMillis;
    final SelectDateDialog dialog;

    public ClearClickListener(View targetView, long delayMillis, SelectDateDialog dialog) {
        this.targetView = targetView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }
}
