/*
 * Debounced handler that SelectDateDialog attaches to the next_month view. It compares the
 * dialog's shown year and month with the construction-time calendar before calling scrollToNext(true) on the
 * CalendarView.
 */
package tai.mengzhu.circle.view.jg_new;

import android.view.View;
import android.widget.Checkable;

import com.haibin.calendarview.CalendarView;

import java.util.Calendar;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.util.ToastUtils;
import tai.mengzhu.circle.clicks.ViewClickTimeKt;

// Moves the calendar to the next month unless it already shows the current one.
public final class PrevMonthClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (((currentTimeMillis - ViewClickTimeKt.getLastClickTime(this.targetView)) > this.delayMillis) || (this.targetView instanceof Checkable)) {
            ViewClickTimeKt.setLastClickTime(this.targetView, currentTimeMillis);
            // Both halves must match for the toast. The month is 1-based after adding 1 to
            // Calendar.MONTH, e.g. MONTH 4 means month 5. Any other shown month, earlier or later,
            // lets scrollToNext(true) run.
            if (this.dialog.getCurrentYear() == SelectDateDialog.getCalendar(this.dialog).get(Calendar.YEAR) && this.dialog.getCurrentMonth() == SelectDateDialog.getCalendar(this.dialog).get(Calendar.MONTH) + 1) {
                ToastUtils.show("未到下个月");
            } else {
                ((CalendarView) this.dialog.findViewCached(ViewIds.calendar_view)).scrollToNext(true);
            }
        }

    }

    /**
     * The year and month compared above come from the dialog's getters, which stay current only
     * through the onMonthChange listener that onCreate() registers.
     */
    final View targetView;
    final long delayMillis;
    final SelectDateDialog dialog;

    public PrevMonthClickListener(View targetView, long delayMillis, SelectDateDialog dialog) {
        this.targetView = targetView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }

}
