package tai.mengzhu.circle.activty.all_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import tai.mengzhu.circle.entity.ProjectBean;

/** J7 create a project, J8 edit and finish it, J11 record a settlement: through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    @Test
    public void j7CreatesProjectWithBothWages() {
        Activity a = Robolectric.buildActivity(CreateProjectNewActivity.class).setup().get();
        click(a, R.id.finishProject);
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.project_name_ed, "城南小学");
        type(a, R.id.phone_ed, "13812345678");
        type(a, R.id.project_user_name_ed, "张工");
        type(a, R.id.project_address_ed, "南京路1号");
        click(a, R.id.finishProject);
        assertEquals("请输入包工工价", ShadowToast.getTextOfLatestToast());
        click(a, R.id.jobSetTime);
        wage(a, "8", "350", "45", null);
        assertEquals("1个工8小时350元\n加班1小时45元", text(a, R.id.time_price_tv));
        click(a, R.id.finishProject);
        assertEquals("请输入点工工价", ShadowToast.getTextOfLatestToast());
        click(a, R.id.workSetTime);
        wage(a, "8", "300", null, "6");
        assertEquals("1个工8小时300元\n加班6小时一个工", text(a, R.id.price_tv));
        click(a, R.id.finishProject);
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
        assertEquals(0, p.isFinish());
    }

    @Test
    public void createChecksPhoneAndWageDialogInput() {
        Activity a = Robolectric.buildActivity(CreateProjectNewActivity.class).setup().get();
        type(a, R.id.project_name_ed, "城南小学");
        type(a, R.id.phone_ed, "12345");
        click(a, R.id.finishProject);
        assertEquals("输入的项目电话格式有误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.phone_ed, "025-83123456");
        click(a, R.id.finishProject);
        assertEquals("请输入项目负责人", ShadowToast.getTextOfLatestToast());
        click(a, R.id.workSetTime);
        wage(a, "25", "300", "40", null);
        assertEquals("一天不大于24小时", ShadowToast.getTextOfLatestToast());
        wage(a, "8", "", "40", null);
        assertEquals("请输入工价", ShadowToast.getTextOfLatestToast());
        wage(a, "8", "300", "", null);
        assertEquals("请输入加班工价", ShadowToast.getTextOfLatestToast());
        assertEquals("设置点工价", text(a, R.id.price_tv));
    }

    /** Fills the open wage dialog (overtime by the hour when overtimePrice is given) and confirms. */
    private static void wage(Activity a, String hours, String price, String overtimePrice, String overtimeHours) {
        type(a, R.id.gj_hours_ed, hours);
        type(a, R.id.gj_price_ed, price);
        View dayRb = a.findViewById(R.id.gj_overtime_day_rb);
        if (overtimeHours != null) {
            dayRb.performClick();
            type(a, R.id.gj_overtime_hours_ed, overtimeHours);
        } else {
            type(a, R.id.gj_overtime_price_ed, overtimePrice);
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
            throw new AssertionError(e);
        }
    }

    private static View findByText(View v, String text) {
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
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
