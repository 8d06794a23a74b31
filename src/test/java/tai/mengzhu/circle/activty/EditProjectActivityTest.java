/*
 * Robolectric tests for EditProjectActivity, given a ProjectModel row that LitePal has already
 * saved and that is passed as the project extra. Editing the fields and the daily rate saves to
 * that same row, failed input checks leave it unchanged, and finishing sets its finish flag. The
 * helpers look views up through the window's decor view so that views inside the rate dialog are
 * found as well. Each click idles the main looper so the work it posted runs.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tai.mengzhu.circle.entity.jg.ProjectModel;

@RunWith(RobolectricTestRunner.class)
public class EditProjectActivityTest {

    /**
     * Saving first gives the row an id, which the tests later use to reload what the screen wrote.
     */
    static ProjectModel storedProject() {
        ProjectModel p = new ProjectModel();
        p.setProjectName("老工地");
        p.setPhone("13800000000");
        p.setUserName("张三");
        p.setProjectAddress("东街1号");
        p.setPriceg("300");
        p.setHoursg("8");
        p.setCreateTime("2026-12-01");
        p.save();
        return p;
    }

    static EditProjectActivity open(ProjectModel p) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProjectActivity.class)
                .putExtra("project", p);
        EditProjectActivity a = Robolectric.buildActivity(EditProjectActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static Button saveButton(View v) {
        // Returns the first Button, depth-first, whose text equals the save label exactly, or
        // null.
        if (v instanceof Button && "保存".contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = saveButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    static void type(EditProjectActivity a, int id, String text) {
        ((EditText) a.getWindow().getDecorView().findViewById(id)).setText(text);
    }

    /** The screens drop taps within 200 ms of the last one, timed by the wall clock. */
    static void pastRepeatWindow() throws InterruptedException {
        // 250 ms clears the 200 ms guard with 50 ms to spare; a real sleep is needed because
        // idling the looper does not move the wall clock.
        Thread.sleep(250);
    }

    static void click(EditProjectActivity a, int id) {
        a.getWindow().getDecorView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savesEditedFieldsAndRateToTheSameRow() {
        ProjectModel p = storedProject();
        EditProjectActivity a = open(p);
        // Rate shown on opening: 300 per 工 over 8 hours gives 300 / 8 = 37.50 per hour.
        assertEquals("300元/工", ((TextView) a.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("37.50元/小时", ((TextView) a.findViewById(R.id.time_price_tv)).getText().toString());

        type(a, R.id.project_name_tv, "新工地");
        type(a, R.id.phone_tv, "13900000000");
        // to_set_price opens the rate dialog, whose hour_ed, price_ed and confirm are used next.
        click(a, R.id.to_set_price);
        type(a, R.id.hour_ed, "9");
        type(a, R.id.price_ed, "100");
        click(a, R.id.confirm);
        assertEquals("100元/工", ((TextView) a.findViewById(R.id.price_tv)).getText().toString());
        // cut to two decimals, not rounded: 100 / 9 = 11.11
        assertEquals("11.11元/小时", ((TextView) a.findViewById(R.id.time_price_tv)).getText().toString());
        saveButton(a.getWindow().getDecorView()).performClick();

        // Still one row, so the save updated the stored project rather than inserting one, and the
        // untouched user name is kept.
        assertEquals(1, LitePal.findAll(ProjectModel.class).size());
        ProjectModel stored = LitePal.find(ProjectModel.class, p.getId());
        assertEquals("新工地", stored.getProjectName());
        assertEquals("13900000000", stored.getPhone());
        assertEquals("张三", stored.getUserName());
        assertEquals("100", stored.getPriceg());
        assertEquals("9", stored.getHoursg());
        assertTrue(a.isFinishing());
    }

    @Test
    public void inputChecksKeepTheRowUnchanged() throws InterruptedException {
        ProjectModel p = storedProject();
        EditProjectActivity a = open(p);
        // An empty name is the first failing check; the second save waits past the repeat window
        // so its tap is not dropped.
        type(a, R.id.project_name_tv, "");
        saveButton(a.getWindow().getDecorView()).performClick();
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.project_name_tv, "新工地");
        type(a, R.id.project_address_tv, "");
        pastRepeatWindow();
        saveButton(a.getWindow().getDecorView()).performClick();
        assertEquals("请输入项目地址", ShadowToast.getTextOfLatestToast());
        // Neither failed save changed the stored name.
        assertEquals("老工地", LitePal.find(ProjectModel.class, p.getId()).getProjectName());

        // the rate dialog: hour required, a number and at most 24, price required
        click(a, R.id.to_set_price);
        click(a, R.id.confirm);
        assertEquals("请输入时间", ShadowToast.getTextOfLatestToast());
        // A lone dot gets the same toast as an empty hour field.
        type(a, R.id.hour_ed, ".");
        pastRepeatWindow();
        click(a, R.id.confirm);
        assertEquals("请输入时间", ShadowToast.getTextOfLatestToast());
        // 24.5 parses but is over 24; 24 passes the hour check, so the next failure is the empty
        // price.
        type(a, R.id.hour_ed, "24.5");
        pastRepeatWindow();
        click(a, R.id.confirm);
        assertEquals("一天不大于24小时", ShadowToast.getTextOfLatestToast());
        type(a, R.id.hour_ed, "24");
        pastRepeatWindow();
        click(a, R.id.confirm);
        assertEquals("请输入工价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishMarksTheRowFinished() {
        ProjectModel p = storedProject();
        EditProjectActivity a = open(p);
        // to_finish_tv opens a confirm dialog, and its confirm marks the row finished, keeps it as
        // the only row and closes the screen.
        click(a, R.id.to_finish_tv);
        click(a, R.id.confirm);
        assertTrue(LitePal.find(ProjectModel.class, p.getId()).getHaveFinish());
        assertEquals(1, LitePal.findAll(ProjectModel.class).size());
        assertTrue(a.isFinishing());
    }
}
