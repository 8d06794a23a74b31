/*
 * Drives MainActivity's calendar through helpers shared from HomeNewFragmentTest. A record saved
 * for today marks the day, and tapping the day opens DateDetailDialog. A row tap there starts
 * JiGongEditNewActivity, which the test builds from the started intent. The edit screen's overtime
 * keypads and date dialog are also checked on their own, opening it with a JgBean that carries
 * only the record id.
 */
package tai.mengzhu.circle.activty.all_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.find;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.marks;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.record;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.tapDay;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.texts;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import tai.mengzhu.circle.MainActivity;
import tai.mengzhu.circle.dialog.DateDetailDialog;
import tai.mengzhu.circle.entity.JgBean;
import tai.mengzhu.circle.entity.ProjectBean;
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel;
import tai.mengzhu.circle.util.DateUtils;
import tai.mengzhu.circle.view.jg_new.SelectDateDialog;

/** A day's record opened from the home's day dialog, changed and saved, or deleted; its date and overtime controls. */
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

    /**
     * Java months count from 0 and the calendar view's from 1, hence the +1: a Calendar.MONTH of 4
     * becomes month 5 here.
     */
    private static com.haibin.calendarview.Calendar day(java.util.Calendar c) {
        com.haibin.calendarview.Calendar d = new com.haibin.calendarview.Calendar();
        d.setYear(c.get(java.util.Calendar.YEAR));
        d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return d;
    }

    /**
     * Day wage 300 for 8 hours, with overtime type 1 at 40 per hour.
     */
    private static ProjectBean project() {
        ProjectBean p = new ProjectBean();
        p.setProjectName("一号楼");
        p.setPriceg("300");
        p.setHoursg("8");
        p.setOvertimeType(1);
        p.setOvertimeHourPrice("40");
        p.setOvertimeHoursg("8");
        p.save();
        return p;
    }

    /** Taps the day dialog's one row, and opens the edit screen that the tap starts. */
    private static JiGongEditNewActivity openRow(MainActivity home, DateDetailDialog dialog) {
        // The dialog's list must have a row at position 0; the started intent is read from the
        // home activity's shadow.
        find(dialog, RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(JiGongEditNewActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(JiGongEditNewActivity.class, edit).setup().get();
    }

    @Test
    public void editsAndDeletesADaysRecordFromTheHome() throws Exception {
        // Stores a record for today on the project, which the home calendar then labels with one
        // 工.
        record(project(), LocalDate.now(), 1, "1", "0", "300");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("1工"), marks(home.findViewById(R.id.calendarView)));
        tapDay(home, LocalDate.now());
        View decor = home.getWindow().getDecorView();
        // The dialog's list fills after the tap, so the test waits for exactly one content row.
        waitUntil(() -> texts(decor, R.id.tv_content).size() == 1);
        DateDetailDialog dialog = find(decor, DateDetailDialog.class);

        JiGongEditNewActivity e = openRow(home, dialog);
        assertEquals(DateUtils.format(new java.util.Date(), "yyyy年MM月dd日"), text(e, R.id.tv_time));
        assertTrue(e.findViewById(R.id.time1).isSelected());
        // jiaban3 opens the hour keypad; pressing 2 and confirming sets two overtime hours.
        tap(e, R.id.jiaban3, R.id.num_input_2, R.id.num_input_confirm);
        assertEquals("380.00", text(e, R.id.project_price_tv));      // 300 + 2 h x 40
        // Saving finishes the edit screen, and the day dialog that is still open refreshes to show
        // the new text and amount.
        tap(e, R.id.btn_save);
        waitUntil(e::isFinishing);
        waitUntil(() -> texts(dialog, R.id.tv_content).contains("上班1个工｜加班2小时"));
        assertEquals(List.of("¥380.00"), texts(dialog, R.id.tv_amount));
        ProjectDayDataLocalModel stored = LitePal.findAll(ProjectDayDataLocalModel.class).get(0);
        // Overtime hours are stored as text, and the overtime type stays 1.
        assertEquals("2", stored.getOvertimeHourSum());
        assertEquals(1, stored.getOvertimeType());

        Thread.sleep(250);                                           // past the row's repeat-tap guard
        JiGongEditNewActivity d = openRow(home, dialog);
        // findByText from ProjectScreensTest reaches the delete control by its label.
        ProjectScreensTest.findByText(d.getWindow().getDecorView(), "删除").performClick();
        waitUntil(d::isFinishing);
        waitUntil(() -> texts(dialog, R.id.tv_type).isEmpty());
        assertTrue(LitePal.findAll(ProjectDayDataLocalModel.class).isEmpty());
        // MainActivity.recordDays is static, so it is cleared to keep this day out of later tests.
        MainActivity.recordDays.clear();
    }

    @Test
    public void editScreenKeypadsSetTheOvertimeLabel() {
        ProjectBean p = project();
        record(p, LocalDate.now(), 1, "1", "0", "300");
        JgBean row = new JgBean();
        // The JgBean passed as the record extra carries only the stored record's id.
        row.setId((int) LitePal.findAll(ProjectDayDataLocalModel.class).get(0).getId());
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JiGongEditNewActivity.class).putExtra("record", row);
        JiGongEditNewActivity e = Robolectric.buildActivity(JiGongEditNewActivity.class, i).setup().get();
        tap(e, R.id.jiaban3, R.id.num_input_3, R.id.num_input_confirm);
        assertEquals("3小时", text(e, R.id.jiaban3));
        assertTrue(e.findViewById(R.id.jiaban3).isSelected());
        // Choosing half-day overtime on jiaban2 resets jiaban3's label to the bare unit and sets
        // the overtime work type to 2.
        tap(e, R.id.jiaban2, R.id.half_day_tv);
        assertEquals("0.5个工", text(e, R.id.jiaban2));
        assertEquals("小时", text(e, R.id.jiaban3));
        assertEquals(2, e.getOvertimeWorkType());

        tap(e, R.id.select_date_rl);
        ViewGroup decor = (ViewGroup) e.getWindow().getDecorView();
        // The date dialog is taken as the last child added to the decor view.
        SelectDateDialog dialog = (SelectDateDialog) decor.getChildAt(decor.getChildCount() - 1);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        assertTrue(dialog.onCalendarIntercept(day(c)));              // a future day is refused
        // Three days back from tomorrow is two days ago, a past day that is accepted; selecting it
        // writes the date into tv_time and dismisses the dialog.
        c.add(java.util.Calendar.DAY_OF_MONTH, -3);
        assertFalse(dialog.onCalendarIntercept(day(c)));
        dialog.onCalendarSelect(day(c), true);
        assertEquals(DateUtils.format(c.getTime(), "yyyy年MM月dd日"), text(e, R.id.tv_time));
        assertFalse(dialog.isShow());
    }
}
