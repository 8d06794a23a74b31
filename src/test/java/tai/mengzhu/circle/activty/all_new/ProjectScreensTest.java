/*
 * Robolectric tests of CreateProjectNewActivity, EditProjectNewActivity and ProjectJjsActivity,
 * each started with real intents. Each is checked through its toasts, its views and the
 * ProjectBean rows that LitePal stores. The two settlement tests call StandIns.start() and submit
 * or browse through ProjectJjsActivity. They then read what the backend and the OSS store
 * received, or which project list the backend returned.
 */
package tai.mengzhu.circle.activty.all_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daosoq.biyi.zhuandkao.R;
import com.quexin.pickmedialib.activity.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tai.mengzhu.circle.MainActivity;
import tai.mengzhu.circle.StandIns;
import tai.mengzhu.circle.adapter.MediaAdapter;
import tai.mengzhu.circle.entity.ProjectBean;
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel;
import tai.mengzhu.circle.fragment.HomeNewFragmentTest;

/** Create a project, edit and finish it, record a settlement: through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    @Test
    public void createsProjectWithBothWages() {
        Activity a = Robolectric.buildActivity(CreateProjectNewActivity.class).setup().get();
        // Saving an empty form stops at the first check, the project name.
        click(a, R.id.finishProject);
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.project_name_ed, "城南小学");
        type(a, R.id.phone_ed, "13812345678");
        type(a, R.id.project_user_name_ed, "张工");
        type(a, R.id.project_address_ed, "南京路1号");
        click(a, R.id.finishProject);
        // With the text fields filled, the next check asks for the job wage, which is set through
        // jobSetTime.
        assertEquals("请输入包工工价", ShadowToast.getTextOfLatestToast());
        click(a, R.id.jobSetTime);
        // Job wage: 8 hours for 350 with overtime at 45 per hour, shown on two lines.
        wage(a, "8", "350", "45", null);
        assertEquals("1个工8小时350元\n加班1小时45元", text(a, R.id.time_price_tv));
        click(a, R.id.finishProject);
        assertEquals("请输入点工工价", ShadowToast.getTextOfLatestToast());
        click(a, R.id.workSetTime);
        // Point wage: 8 hours for 300, overtime 40, with 6 overtime hours counted as one 工, so the
        // project stores overtime type 2 and overtimeHoursg 6.
        wage(a, "8", "300", "40", "6");
        assertEquals("1个工8小时300元\n加班6小时一个工", text(a, R.id.price_tv));
        click(a, R.id.finishProject);
        // Creation saves off the main thread, so the test waits for the screen to finish before
        // reading the table.
        waitFor(a::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        List<ProjectBean> all = LitePal.findAll(ProjectBean.class);
        assertEquals(1, all.size());
        ProjectBean p = all.get(0);
        assertEquals("城南小学", p.getProjectName());
        assertEquals("350", p.getJobPriceg());
        assertEquals("45", p.getJobOvertimeHourPrice());
        assertEquals(2, p.getOvertimeType());
        assertEquals("6", p.getOvertimeHoursg());
        // A new project is stored unfinished, with isFinish 0.
        assertEquals(0, p.isFinish());
    }

    @Test
    public void createChecksPhoneAndWageDialogInput() {
        Activity a = Robolectric.buildActivity(CreateProjectNewActivity.class).setup().get();
        type(a, R.id.project_name_ed, "城南小学");
        // 12345 is refused as a phone number, while the dashed landline form passes, so the next
        // check is the person in charge.
        type(a, R.id.phone_ed, "12345");
        click(a, R.id.finishProject);
        assertEquals("输入的项目电话格式有误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.phone_ed, "025-83123456");
        click(a, R.id.finishProject);
        assertEquals("请输入项目负责人", ShadowToast.getTextOfLatestToast());
        click(a, R.id.workSetTime);
        // The wage dialog stays open through these attempts: 25 hours fails the 24-hour cap, then
        // the empty price, then the empty overtime price, then the missing overtime length.
        wage(a, "25", "300", "40", null);
        assertEquals("一天不大于24小时", ShadowToast.getTextOfLatestToast());
        wage(a, "8", "", "40", null);
        assertEquals("请输入工价", ShadowToast.getTextOfLatestToast());
        wage(a, "8", "300", "", null);
        assertEquals("请输入加班工价", ShadowToast.getTextOfLatestToast());
        wage(a, "8", "300", "40", null);
        assertEquals("请输入加班时长", ShadowToast.getTextOfLatestToast());
        // No wage was accepted, so price_tv keeps its prompt text.
        assertEquals("设置点工价", text(a, R.id.price_tv));
    }

    @Test
    public void renamesAndFinishesTheSameRow() {
        // edit() opens EditProjectNewActivity with type 1, and its title is the project name
        // followed by a fixed suffix.
        ProjectBean saved = project("老城改造");
        Activity a = edit(saved);
        assertEquals("老城改造项目设置", ((com.qmuiteam.qmui.widget.QMUITopBarLayout) a.findViewById(R.id.top_bar)).getTitleView().getText().toString());
        type(a, R.id.project_name_tv, "老城改造二期");
        findByText(a.getWindow().getDecorView(), "保存").performClick();
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        List<ProjectBean> all = LitePal.findAll(ProjectBean.class);
        assertEquals(1, all.size());
        // The same id and still one row, so the save updated the row in place.
        assertEquals(saved.getId(), all.get(0).getId());
        assertEquals("老城改造二期", all.get(0).getProjectName());

        Activity b = edit(all.get(0));
        // jjs_tv only starts ProjectJjsActivity; the started intent is checked, and nothing is
        // built from it.
        click(b, R.id.jjs_tv);
        assertEquals(ProjectJjsActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // finish_tv sets the project to isFinish 1 and closes the screen.
        click(b, R.id.finish_tv);
        waitFor(b::isFinishing);
        assertEquals("设置为已结算成功", ShadowToast.getTextOfLatestToast());
        all = LitePal.findAll(ProjectBean.class);
        assertEquals(1, all.size());
        assertEquals(1, all.get(0).isFinish());
    }

    @Test
    public void submitsSettlementToTheBackend() throws Exception {
        StandIns.start();
        ProjectBean p = project("滨江花园二期");
        Intent intent = new Intent().putExtra("project", p);
        Activity a = Robolectric.buildActivity(ProjectJjsActivity.class, intent).setup().get();
        assertEquals("滨江花园二期", text(a, R.id.tvProjectName));
        click(a, R.id.btnSettle);
        // Submitting without an amount only toasts.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etAmount, "1500");
        type(a, R.id.etDesc, "五月结清");
        pickImage(a);
        // The backend's settlements persist for the whole run, so only the one added by this
        // submit is checked.
        int before = StandIns.backend.settlements().size();
        click(a, R.id.btnSettle);
        waitFor(a::isFinishing);
        assertEquals("记结算成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> all = StandIns.backend.settlements();
        assertEquals(before + 1, all.size());
        Map<String, String> s = all.get(all.size() - 1);
        assertEquals("1500", s.get("workWages"));
        assertEquals("五月结清", s.get("remark"));
        assertEquals(String.valueOf(p.getId()), s.get("projectId"));
        // The newest OSS object name, with the bucket prefix cut off, is the key that workImg must
        // contain; the object holds the picked image's three bytes.
        String key = StandIns.oss.names().get(StandIns.oss.names().size() - 1).substring("example-bucket/".length());
        assertTrue(s.get("workImg"), s.get("workImg").contains(key));
        assertEquals(3, StandIns.oss.object("example-bucket", key).length);

        // The settlement also writes a local ProjectDayDataLocalModel row; once it exists, a fresh
        // home shows one calendar mark and the first total item.
        waitFor(() -> !LitePal.findAll(ProjectDayDataLocalModel.class).isEmpty());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();   // the home shows it
        assertEquals(List.of("结"), HomeNewFragmentTest.marks(home.findViewById(R.id.calendarView)));
        waitFor(() -> home.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        View total = home.findViewById(R.id.first_item);
        assertEquals("已结", ((TextView) total.findViewById(R.id.tv_title)).getText().toString());
        // The amount is shown with one decimal place, 1500.0, not as the typed 1500.
        assertEquals("1500.0", ((TextView) total.findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void settlementOfADaySwitchesToAProjectFromTheBackend() throws Exception {
        StandIns.start();
        // A fixed calendar day, passed as an extra, is shown in tvTime in year-month-day form.
        com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
        day.setYear(2026);
        day.setMonth(5);
        day.setDay(20);
        Intent intent = new Intent().putExtra("project", project("滨江花园二期")).putExtra("calendar", day);
        Activity a = Robolectric.buildActivity(ProjectJjsActivity.class, intent).setup().get();
        assertEquals("2026年05月20日", text(a, R.id.tvTime));
        // llProject fetches the project list from the backend; the test waits for one expected
        // name and checks that another is absent.
        click(a, R.id.llProject);
        waitFor(() -> findByText(a.getWindow().getDecorView(), "城西商业中心") != null);
        assertEquals(null, findByText(a.getWindow().getDecorView(), "老城改造"));
        View row = findByText(a.getWindow().getDecorView(), "城西商业中心");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        assertEquals("城西商业中心", text(a, R.id.tvProjectName));
    }

    /** Taps the add tile, and the picker hands back one image of three bytes. */
    private static void pickImage(Activity a) throws Exception {
        // The three-byte file in the cache dir is the image the picker returns; its size is
        // checked again on the OSS side.
        File img = new File(a.getCacheDir(), "pick.jpg");
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        RecyclerView rv = a.findViewById(R.id.rvList);
        // measure(0, 0) is unspecified in both directions, then a fixed 480×200 layout creates
        // position 0, the add tile.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 200);
        // The tile is clicked directly rather than through click(), so the repeat guard is cleared
        // here.
        sleep(210);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent result = new Intent()
                .putStringArrayListExtra(MediaPickerActivity.EXTRA_PATHS, new ArrayList<>(Collections.singletonList(img.getPath())))
                .putExtra(MediaPickerActivity.EXTRA_CODE, 1000);
        // The result goes back for the captured picker intent with RESULT_OK and one path, after
        // which the adapter holds one item of type 2.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(1, ((MediaAdapter) rv.getAdapter()).getData().size());
        assertEquals(2, ((MediaAdapter) rv.getAdapter()).getData().get(0).getType());
    }

    private static ProjectBean project(String name) {
        ProjectBean p = new ProjectBean();
        p.setProjectName(name);
        p.setPhone("13800001111");
        p.setProjectCharge("王工");
        p.setProjectAddress("杭州");
        p.setHoursg("8");
        p.setPriceg("300");
        p.setOvertimeType(1);
        p.setOvertimeHourPrice("40");
        p.setJobHoursg("8");
        p.setJobPriceg("350");
        p.setJobOvertimeHourPrice("45");
        // Asserting on save() fails the test at once if LitePal does not insert the row.
        assertTrue(p.save());
        return p;
    }

    private static Activity edit(ProjectBean p) {
        Intent intent = new Intent().putExtra("project", p).putExtra("type", 1);
        return Robolectric.buildActivity(EditProjectNewActivity.class, intent).setup().get();
    }

    /** Fills the open wage dialog (overtime by the 工 when overtimeHours is given) and confirms. */
    private static void wage(Activity a, String hours, String price, String overtimePrice, String overtimeHours) {
        type(a, R.id.gj_hours_ed, hours);
        type(a, R.id.gj_price_ed, price);
        if (overtimePrice != null) type(a, R.id.gj_overtime_price_ed, overtimePrice);
        if (overtimeHours != null) {
            // The per-day radio button is clicked before its hours field is filled.
            a.findViewById(R.id.gj_overtime_day_rb).performClick();
            type(a, R.id.gj_overtime_hours_ed, overtimeHours);
        }
        click(a, R.id.gj_confirm_tv);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks past the screens' 200 ms repeat-click guard and runs what the click posted. */
    private static void click(Activity a, int id) {
        sleep(210);
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes an AssertionError, so the helpers throw no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static View findByText(View v, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text still matches;
        // the first match found depth-first is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the screens save and send on other threads). */
    private static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of idle plus a 25 ms sleep, about 5 s of real time; a last idle and
        // check then fail with the timed-out message.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
