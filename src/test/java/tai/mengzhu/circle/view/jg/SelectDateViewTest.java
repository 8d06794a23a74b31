/*
 * Exercises SelectDateView's day marking. A map keyed by each day's yyyyMMdd text is handed in,
 * and the popup shows the map's size and the current month. onCalendarSelect adds days to that map
 * or removes them, and refuses days after today with a toast. Confirming passes back the very same
 * map instance, so the caller sees the edits in place.
 */
package tai.mengzhu.circle.view.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;

import com.lxj.xpopup.XPopup;

@RunWith(RobolectricTestRunner.class)
public class SelectDateViewTest {

    /**
     * LocalDate months run 1..12 like Calendar's, so no shift is needed.
     */
    static Calendar day(LocalDate d) {
        Calendar c = new Calendar();
        c.setYear(d.getYear());
        c.setMonth(d.getMonthValue());
        c.setDay(d.getDayOfMonth());
        return c;
    }

    @Test
    public void marksPastDaysRefusesFutureOnesAndHandsBackTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDateView popup = new SelectDateView(activity);
        popup.setContent(activity);
        HashMap<String, Calendar> marked = new HashMap<>();
        // Keyed by toString; a fresh Calendar for the same day later removes this entry, so
        // entries match by this text, not by object.
        marked.put(day(LocalDate.now().minusDays(3)).toString(), day(LocalDate.now().minusDays(3)));
        popup.setMap(marked);
        final HashMap<?, ?>[] confirmed = new HashMap[1];
        // The one-element array lets the lambda store the map it receives.
        popup.setOnCallBack(map -> confirmed[0] = map);
        new XPopup.Builder(activity).asCustom(popup);
        popup.show();
        ShadowLooper.idleMainLooper();
        TextView size = activity.findViewById(R.id.size_tv);
        // The size text counts marked days, one to start.
        assertEquals("1", size.getText().toString());
        LocalDate now = LocalDate.now();
        // The header is the year, "年", the unpadded month, then "月".
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月",
                ((TextView) activity.findViewById(R.id.current_date_tv)).getText().toString());

        // Today is allowed, so the count goes from 1 to 2.
        popup.onCalendarSelect(day(now), true);           // today can be marked
        assertEquals("2", size.getText().toString());
        // A refused day leaves the count at 2.
        popup.onCalendarSelect(day(now.plusDays(1)), true); // tomorrow is refused
        assertEquals("您选的日期还未到达", ShadowToast.getTextOfLatestToast());
        assertEquals("2", size.getText().toString());
        // Selecting a day already in the map removes it: 2 → 1.
        popup.onCalendarSelect(day(now.minusDays(3)), true); // a marked day is unmarked
        assertEquals("1", size.getText().toString());

        activity.findViewById(R.id.confirm_btn).performClick();
        // The callback receives the given map, not a copy, and only today remains in it.
        assertSame(marked, confirmed[0]);
        assertEquals(1, marked.size());
    }
}
