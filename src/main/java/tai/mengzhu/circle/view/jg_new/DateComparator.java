/*
 * Orders the calendar library's Calendar objects by delegating to differ(), for SureClickListener's
 * sort of the chosen dates.
 */
package tai.mengzhu.circle.view.jg_new;

import com.haibin.calendarview.Calendar;

import java.util.Comparator;

public final class DateComparator implements Comparator<Calendar> {
    public int compare(Calendar first, Calendar second) {
        return first.differ(second);
    }
}
