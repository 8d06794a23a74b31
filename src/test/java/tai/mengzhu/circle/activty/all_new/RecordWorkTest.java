/*
 * Drives the work-record screen, JiGongNewActivity, under Robolectric against LitePal's database.
 * It checks the wage shown and saved, the keypad and save refusals, leaving a day already
 * recorded, switching project and picking an attachment. The helpers click views by id and drain
 * the main looper after each click, so work posted by one step finishes before the next step. The
 * first test goes end to end: it fills the create screen, records a day, then opens MainActivity
 * and reads the calendar markers and day dialog through HomeNewFragmentTest's static helpers.
 * Tests that fill the static MainActivity.recordDays clear it afterwards, since that set outlives
 * a single test.
 */
package tai.mengzhu.circle.activty.all_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;

import com.quexin.pickmedialib.activity.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import tai.mengzhu.circle.MainActivity;
import tai.mengzhu.circle.entity.ProjectBean;
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel;

import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.marks;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.tapDay;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.texts;
import static tai.mengzhu.circle.fragment.HomeNewFragmentTest.waitUntil;

/** Record work: a project made on the create screen recorded and shown on the home; the keypads' and save's checks; the wage rules. */
@RunWith(RobolectricTestRunner.class)
public class RecordWorkTest {

    /**
     * Saves a project whose rates make the expected wages easy to trace: 300 for an 8-hour day,
     * and 400 for an 8-hour day on job rates with 60 per overtime hour. The 6 overtime hours are
     * what overtime type 2 divides the day price by (300/6 per hour in
     * wageFollowsUnitModeAndOvertime). overtimeType picks which overtime rule the screen offers.
     * Saving through LitePal gives the bean the id that the screen and recordDays entries use.
     */
    private static ProjectBean project(int overtimeType) {
        ProjectBean p = new ProjectBean();
        p.setProjectName("一号楼");
        p.setPriceg("300");
        p.setHoursg("8");
        p.setOvertimeType(overtimeType);
        p.setOvertimeHourPrice("50");
        p.setOvertimeHoursg("6");
        p.setJobPriceg("400");
        p.setJobHoursg("8");
        p.setJobOvertimeHourPrice("60");
        p.save();
        return p;
    }

    /**
     * Opens the record screen for p with no day extra, taking it through create, start and resume
     * so its views take clicks at once.
     */
    private static JiGongNewActivity record(ProjectBean p) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JiGongNewActivity.class).putExtra("project", p);
        return Robolectric.buildActivity(JiGongNewActivity.class, i).setup().get();
    }

    /**
     * Idling after every click means a keypad or popup opened by one id is in place before the
     * next id is looked up. The search starts from the decor view, so views added to the window's
     * decor, and not only to the content view, are found.
     */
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
     * Sets the text directly, without key events and without idling the looper.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The create screen is filled and both rate dialogs are confirmed, each opened by its own
     * set-time view. The project's saved bean is then read back as the first ProjectBean in the
     * database.
     */
    @Test
    public void recordsADayOfAProjectMadeOnTheCreateScreen() {
        Activity c = Robolectric.buildActivity(CreateProjectNewActivity.class).setup().get();
        type(c, R.id.project_name_ed, "城南小学");
        type(c, R.id.phone_ed, "13812345678");
        type(c, R.id.project_user_name_ed, "张工");
        type(c, R.id.project_address_ed, "南京路1号");
        tap(c, R.id.jobSetTime);
        type(c, R.id.gj_hours_ed, "8");
        type(c, R.id.gj_price_ed, "350");
        type(c, R.id.gj_overtime_price_ed, "45");
        tap(c, R.id.gj_confirm_tv, R.id.workSetTime);
        type(c, R.id.gj_hours_ed, "8");
        type(c, R.id.gj_price_ed, "300");
        type(c, R.id.gj_overtime_price_ed, "40");
        type(c, R.id.gj_overtime_hours_ed, "6");
        tap(c, R.id.gj_confirm_tv, R.id.finishProject);
        // Waiting until the create screen is finishing lets the save complete before LitePal is
        // queried.
        waitUntil(c::isFinishing);

        ProjectBean p = LitePal.findAll(ProjectBean.class).get(0);
        // start is only asked to launch the screen: the intent it started is captured and built by
        // hand, because Robolectric does not run a started activity by itself.
        JiGongNewActivity.Companion.start(c, p, null);
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(JiGongNewActivity.class.getName(), i.getComponent().getClassName());
        JiGongNewActivity a = Robolectric.buildActivity(JiGongNewActivity.class, i).setup().get();
        // No work unit is tapped, so the screen's default of one unit stands; half_day_tv adds
        // half an overtime day on the day rate.
        tap(a, R.id.jiaban2, R.id.half_day_tv);
        assertEquals("450.00", text(a, R.id.project_price_tv));      // 300 + 0.5 工 x 300
        tap(a, R.id.btn_save);
        waitUntil(a::isFinishing);
        assertEquals("记工成功", ShadowToast.getTextOfLatestToast());
        // The one saved record keeps the wage as the same two-decimal string the screen showed.
        ProjectDayDataLocalModel saved = LitePal.findAll(ProjectDayDataLocalModel.class).get(0);
        assertEquals("450.00", saved.getWorkWagesSum());
        assertEquals(2, saved.getOvertimeType());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home loads the project and today's record from LitePal and marks the day twice, once
        // for the work unit and once for the overtime.
        assertEquals(List.of("1工", "0.5工"), marks(home.findViewById(R.id.calendarView)));
        tapDay(home, LocalDate.now());
        View decor = home.getWindow().getDecorView();
        // The day dialog fills in the background, so the test polls until its single content line
        // exists.
        waitUntil(() -> texts(decor, R.id.tv_content).size() == 1);
        assertEquals("上班1个工｜加班0.5个工", texts(decor, R.id.tv_content).get(0));
        // The home's load filled the static recordDays; clearing it keeps this day from making the
        // record screen in later tests offer to leave.
        MainActivity.recordDays.clear();
    }

    /**
     * The keypad rejects an empty entry and any entry past 24, and keeps the digits typed before
     * the rejected one. The save applies a stricter check of its own. For example, 3 then 0 would
     * make 30, so the display stays at "3".
     */
    @Test
    public void hourKeypadsRefuseZeroAndMoreThan24() {
        JiGongNewActivity a = record(project(1));
        tap(a, R.id.time_bt, R.id.num_input_confirm);
        assertEquals("请输入小时数", ShadowToast.getTextOfLatestToast());
        // Confirming an empty keypad leaves the hours mode unselected.
        assertFalse(a.findViewById(R.id.time_bt).isSelected());
        tap(a, R.id.num_input_3, R.id.num_input_0);
        assertEquals("不能大于24小时", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(a, R.id.num_input_tv));
        JiGongNewActivity b = record(project(1));                    // the keypad takes 20 h, the save refuses them
        tap(b, R.id.time_bt, R.id.num_input_2, R.id.num_input_0, R.id.num_input_confirm, R.id.btn_save);
        assertEquals("亲，请录入正常的正常工时", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Traces the wage for each unit and mode with project(1), then uses project(2) for hourly
     * overtime on a day-rate day and for the amount-only mode.
     */
    @Test
    public void wageFollowsUnitModeAndOvertime() {
        JiGongNewActivity a = record(project(1));
        // time2 is the half-day unit: 300 / 2 = 150.
        tap(a, R.id.time2);
        assertEquals("150.00", text(a, R.id.project_price_tv));      // half of the day price
        // Hours replace the half day rather than adding to it, which is why the total stays at
        // 150.
        tap(a, R.id.time_bt, R.id.num_input_4, R.id.num_input_confirm);
        assertEquals("150.00", text(a, R.id.project_price_tv));      // 4 h x 300/8
        // One overtime day adds a full day price: 150 + 300 = 450.
        tap(a, R.id.jiaban2, R.id.one_day_tv);
        assertEquals("450.00", text(a, R.id.project_price_tv));      // + 1 overtime day x 300
        tap(a, R.id.bg_rb);                                          // 包工: job rates, no day overtime
        assertEquals(View.GONE, a.findViewById(R.id.jiaban2).getVisibility());
        // After the switch, the 4 hours are kept and repriced at the job rate, and the day
        // overtime is dropped from the total.
        assertEquals("200.00", text(a, R.id.project_price_tv));      // 4 h x 400/8
        tap(a, R.id.jiaban3, R.id.num_input_1, R.id.num_input_confirm);
        assertEquals("260.00", text(a, R.id.project_price_tv));      // + 1 h x 60

        // With overtime type 2, the default day is paid 300 and overtime is counted in hours
        // against the project's 6-hour overtime day.
        JiGongNewActivity b = record(project(2));
        tap(b, R.id.jiaban3, R.id.num_input_3, R.id.num_input_confirm);
        assertEquals("450.00", text(b, R.id.project_price_tv));      // 300 + 3 h x 300/6
        tap(b, R.id.dg_rb);                                          // 短工: an amount, no units
        assertEquals(View.GONE, b.findViewById(R.id.ll_bg).getVisibility());
        // 短工 starts with no amount entered, so the save is refused.
        tap(b, R.id.btn_save);
        assertEquals("亲，请选择大于0的金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordedDayOffersToLeave() {
        // An entry is the project id and today's yyyy-MM-dd date joined by a comma, the form in
        // which the record screen finds the day already recorded.
        ProjectBean p = project(1);
        MainActivity.recordDays.add(p.getId() + "," + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        try {
            JiGongNewActivity a = record(p);
            // tip_exit is the leave choice offered for a recorded day, and tapping it finishes the
            // screen.
            tap(a, R.id.tip_exit);
            assertTrue(a.isFinishing());
        } finally {
            MainActivity.recordDays.clear();
        }
    }

    @Test
    public void switchesTheProject() throws Exception {
        ProjectBean first = project(1);
        // The second project is renamed and saved again, so the two rows differ by name and by
        // overtime type.
        ProjectBean second = project(2);
        second.setProjectName("二号楼");
        second.save();
        // The calendar extra carries today. java.util.Calendar counts months from 0 while the
        // calendar view counts from 1, hence the + 1.
        com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
        java.util.Calendar now = java.util.Calendar.getInstance();
        day.setYear(now.get(java.util.Calendar.YEAR));
        day.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        day.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JiGongNewActivity.class)
                .putExtra("project", first).putExtra("calendar", day);
        JiGongNewActivity a = Robolectric.buildActivity(JiGongNewActivity.class, i).setup().get();
        // ll_project opens the project list. The loop polls up to 100 times, 20 ms apart, until
        // the list is in the window.
        tap(a, R.id.ll_project);
        androidx.recyclerview.widget.RecyclerView list = null;
        for (int n = 0; n < 100 && list == null; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = a.getWindow().getDecorView().findViewById(R.id.rv_list);
        }
        // Measuring and laying out the list makes its rows, which it would not have without a real
        // screen; row 1 is the second project.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二号楼", text(a, R.id.select_project_name));
        // tv_price shows the picked project's day rule: 8 hours for 300 a unit, and with overtime
        // type 2, 6 overtime hours make one unit.
        assertEquals("1个工8小时300元\n加班6小时一个工", text(a, R.id.tv_price));
    }

    @Test
    public void picksOneAttachment() {
        // The attachment list starts with an add tile at position 0, and tapping it opens the
        // media picker for a result.
        JiGongNewActivity a = record(project(1));
        androidx.recyclerview.widget.RecyclerView files = a.findViewById(R.id.file_recy);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 300);
        files.getChildAt(0).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The result carries code 1000 and a single path, in the extras MediaPickerActivity's
        // constants name.
        Intent picked = new Intent().putExtra(MediaPickerActivity.EXTRA_CODE, 1000)
                .putStringArrayListExtra(MediaPickerActivity.EXTRA_PATHS, new java.util.ArrayList<>(java.util.Collections.singletonList("/sdcard/a.jpg")));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(1, a.mediaAdapter.getData().size());             // one file, and no add tile past the limit
        assertEquals("/sdcard/a.jpg", a.mediaAdapter.getData().get(0).getImgUrl());
    }
}
