package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.clicks.ViewClickTimeKt;

/**
 * Calls scrollToPre(true) on the owner's calendar. Taps within delayMillis of the last accepted one are
 * dropped, except on Checkable views.
 */
public final class CalendarUpClickListener implements View.OnClickListener {
    final View clickView;
    final long delayMillis;
    final SelectDateView owner;

    public CalendarUpClickListener(View view, long delayMillis, SelectDateView owner) {
        this.clickView = view;
        this.delayMillis = delayMillis;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // ignores repeated clicks within delayMillis
        if (currentTime - ViewClickTimeKt.getLastClickTime(clickView) > delayMillis
                || clickView instanceof Checkable) {
            // The time is read and stored against clickView, so this button keeps its own window
            // apart from the others.
            ViewClickTimeKt.setLastClickTime(clickView, currentTime);
            TextView up_month_tv = (TextView) clickView;
            ((CalendarView) owner.findCachedView(ViewIds.calendarView)).scrollToPre(true);
        }
    }
}
