package tai.mengzhu.circle.activty.all_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tai.mengzhu.circle.util.DateUtils;
import tai.mengzhu.circle.view.jg_new.SelectDateDialog;

/** J10: the record-edit screen opens and its overtime keypads set the labels. */
@RunWith(RobolectricTestRunner.class)
public class EditRecordTest {

    private static void tap(Activity a, int... ids) {
        for (int id : ids) {
            a.getWindow().getDecorView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    private static com.haibin.calendarview.Calendar day(java.util.Calendar c) {
        com.haibin.calendarview.Calendar d = new com.haibin.calendarview.Calendar();
        d.setYear(c.get(java.util.Calendar.YEAR));
        d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return d;
    }

    @Test
    public void editScreenKeypadsSetTheOvertimeLabel() {
        JiGongEditNewActivity e = Robolectric.buildActivity(JiGongEditNewActivity.class).setup().get();
        tap(e, R.id.jiaban3, R.id.num_input_3, R.id.num_input_confirm);
        assertEquals("3小时", text(e, R.id.jiaban3));
        assertTrue(e.findViewById(R.id.jiaban3).isSelected());
        tap(e, R.id.jiaban2, R.id.half_day_tv);
        assertEquals("0.5个工", text(e, R.id.jiaban2));
        assertEquals("小时", text(e, R.id.jiaban3));
        assertEquals(2, e.getOvertimeWorkType());

        tap(e, R.id.select_date_rl);
        ViewGroup decor = (ViewGroup) e.getWindow().getDecorView();
        SelectDateDialog dialog = (SelectDateDialog) decor.getChildAt(decor.getChildCount() - 1);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        assertTrue(dialog.onCalendarIntercept(day(c)));              // a future day is refused
        c.add(java.util.Calendar.DAY_OF_MONTH, -3);
        assertFalse(dialog.onCalendarIntercept(day(c)));
        dialog.onCalendarSelect(day(c), true);
        assertEquals(DateUtils.format(c.getTime(), "yyyy年MM月dd日"), text(e, R.id.tv_time));
        assertFalse(dialog.isShow());
    }
}
