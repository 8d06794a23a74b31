/*
 * Confirm-button handler: after the usual debounce it copies the dialog's marked dates into a list
 * and sorts it with DateComparator. It then rebuilds the map from that list, calls dismiss() and passes
 * the list to the callback.
 */
package tai.mengzhu.circle.view.jg_new;

import android.util.Log;
import android.view.View;
import android.widget.Checkable;

import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class SureClickListener implements View.OnClickListener {

    final View targetView;
    final long delayMillis;
    final SelectDateDialog dialog;

    public SureClickListener(View targetView, long delayMillis, SelectDateDialog dialog) {
        this.targetView = targetView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        long lastClickTime = System.currentTimeMillis();
        // The time is saved only for accepted clicks, so a burst of taps inside delayMillis cannot
        // push the window forward.
        if ((lastClickTime - ViewClickTimeKt.getLastClickTime(this.targetView)) > this.delayMillis || this.targetView instanceof Checkable) {
            ViewClickTimeKt.setLastClickTime(this.targetView, lastClickTime);
            ArrayList<Calendar> calendars = new ArrayList<>();

            Map<String, Calendar> map = this.dialog.getMap();
            // A null or empty map skips the copy and sort; the callback still runs but receives an
            // empty list.
            boolean isEmptyMap = map == null || map.isEmpty();
            if (!isEmptyMap) {
                Iterator<Calendar> iterator = this.dialog.getMap().values().iterator();

                while (iterator.hasNext()) {
                    Calendar calendar = iterator.next();
                    calendars.add(calendar);
                }

                Collections.sort(calendars, new DateComparator());
                // Refilled with the same toString() keys, so the entries and their count stay the
                // same.
                this.dialog.getMap().clear();
                int count = calendars.size();

                for (int i = 0; i < count; ++i) {
                    Map<String, Calendar> dialogMap = this.dialog.getMap();
                    String key = calendars.get(i).toString();
                    Calendar value = calendars.get(i);
                    dialogMap.put(key, value);
                }

                Log.d("action_sure", "onCreate: " + calendars);
            }

            // dismiss() runs before the callback, as on the single-tap path in
            // SelectDateDialog.onCalendarSelect.
            this.dialog.dismiss();

            if (this.dialog.getOnCallBack() != null) {
                this.dialog.getOnCallBack().onDatesSelected(calendars);
            }
        }

    }
}
