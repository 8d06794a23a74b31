/*
 * Tests MainActivity's home tab and supplies static helpers that other test classes share. The
 * helpers seed day records, poll the looper until a condition holds, hold LitePal's lock while a
 * screen is left, read the calendar's markers by reflection, search view trees, and tap a calendar
 * day at computed coordinates. Each test seeds projects and records through LitePal, starts
 * MainActivity, waits for its background loads, and then checks the calendar, month title, project
 * switch, day dialog or totals. The waiting helpers both advance the looper's clock and sleep in
 * real time, because loads run on other threads and post their results back to the main looper.
 */
package tai.mengzhu.circle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tai.mengzhu.circle.MainActivity;
import tai.mengzhu.circle.activty.all_new.ProjectDetailActivity;
import tai.mengzhu.circle.dialog.DateDetailDialog;
import tai.mengzhu.circle.entity.ProjectBean;
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel;

/** The home tab as MainActivity opens it: calendar markers, months, project switch, day dialog, totals. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test reads the day it started on.
     */
    private final LocalDate today = LocalDate.now();

    private static ProjectBean project(String name) {
        ProjectBean p = new ProjectBean();
        p.setProjectName(name);
        p.save();
        return p;
    }

    /**
     * Saves one day record for p with no overtime hours. type is the record kind the home marks:
     * in monthMarkersAndTitle, 1 shows as a plain 工 count, 2 with a 包 prefix and 0 as the 结
     * settlement. Count, hours and wages are stored as the given strings.
     */
    public static void record(ProjectBean p, LocalDate day, int type, String count, String hours, String wages) {
        ProjectDayDataLocalModel m = new ProjectDayDataLocalModel();
        m.setProjectId(p.getId());
        m.setWorkYear(day.getYear());
        m.setWorkMonth(day.getMonthValue());
        m.setWorkDay(day.getDayOfMonth());
        m.setWorkType(type);
        m.setWorkCount(count);
        m.setHourSum(hours);
        m.setOvertimeHourSum("0");
        m.setWorkWagesSum(wages);
        m.save();
    }

    /** Runs the main looper (with time passing) until the condition holds, for at most 5 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each round advances the looper's clock and also sleeps, because timed callbacks need
        // looper time while background threads need real time to post their results.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs start while the app's queries wait on LitePal's lock, runs leave, lets the queries end
     * and gives back what a background thread threw, if anything.
     */
    public static Throwable leaveWhileLoading(Runnable start, Runnable leave) throws InterruptedException {
        // The one-element array lets the handler lambda store what it caught.
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A background thread that dies with an exception reports here rather than to the previous
        // handler, so its error can be returned.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            // While this monitor is held, queries that synchronize on LitePal's class block, so
            // the screen is left with its loads still pending.
            synchronized (LitePal.class) {
                start.run();
                leave.run();
            }
            // Releasing the lock lets the pending queries run. The sleep gives them time, and
            // idling runs whatever they posted back to the left screen.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        } finally {
            // Restored in finally so later tests keep the previous handler even if start or leave
            // throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown[0];
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(250); // the click throttles let a view's taps through 200 ms apart
        view.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup runs create, start and resume, and the extra idle runs work the home posts during
     * them.
     */
    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * schemes is a private CalendarView map with one Calendar per marked day, keyed by the string
     * key() builds. Reflection lets tests read the markers without drawing.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, ?> schemes(CalendarView calendar) throws Exception {
        Field field = CalendarView.class.getDeclaredField("schemes");
        field.setAccessible(true);
        return (Map<String, ?>) field.get(calendar);
    }

    /** The marker texts of the one marked day in the home's calendar, once it has loaded them. */
    public static List<String> marks(CalendarView calendar) {
        // out is cleared on every poll, so days already read are not counted twice; polling stops
        // once any marker is found.
        List<String> out = new ArrayList<>();
        waitUntil(() -> {
            try {
                out.clear();
                for (Object day : schemes(calendar).values()) {
                    for (com.haibin.calendarview.Calendar.Scheme m : ((com.haibin.calendarview.Calendar) day).getSchemes()) out.add(m.getScheme());
                }
                return !out.isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return out;
    }

    /**
     * Depth-first search that checks root before its children and returns the first view of the
     * type, or null when there is none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView with the id under root, root included, in depth-first
     * order, so list rows come back in tree order.
     */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /**
     * Taps day's cell in the month view by sending a down and then an up, 50 ms apart, at the
     * cell's centre. The grid starts on Sunday: getValue gives 1 for Monday through 7 for Sunday,
     * and % 7 turns Sunday into 0. For example, in a month that starts on a Wednesday (offset 3),
     * day 10 falls in cell 3 + 9 = 12, which is row 1, column 5.
     */
    public static void tapDay(MainActivity a, LocalDate day) {
        MonthView month = find(a.findViewById(R.id.calendarView), MonthView.class);
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // A cell is the view's width over 7 and its height over the month's rows; a view with no
        // height gives cells of height 0.
        float w = month.getWidth() / 7f, h = month.getHeight() / (float) ((month.getHeight() > 0) ? rows(day) : 1);
        float x = (cell % 7) * w + w / 2, y = (cell / 7) * h + h / 2;
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Counts the leading blank cells plus the month's days and rounds up to whole weeks. For
     * example, offset 6 and 31 days make 37 cells, and (37 + 6) / 7 = 6 rows.
     */
    private static int rows(LocalDate day) {
        int cells = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.lengthOfMonth();
        return (cells + 6) / 7;
    }

    /**
     * Year followed by a two-digit month and day, so 7 March gives the year followed by "0307".
     */
    private String key(LocalDate d) {
        return String.format("%d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /**
     * Puts one record of each type on the first three days; each day gets one marker.
     */
    @Test
    public void monthMarkersAndTitle() throws Exception {
        ProjectBean p = project("一号楼");
        LocalDate d1 = today.withDayOfMonth(1), d2 = today.withDayOfMonth(2), d3 = today.withDayOfMonth(3);
        record(p, d1, 1, "1", "0", "300");
        record(p, d2, 2, "0.5", "0", "150");
        record(p, d3, 0, "0", "0", "200");
        MainActivity a = start();
        CalendarView calendar = a.findViewById(R.id.calendarView);
        // Three entries in the map mean all three days have loaded.
        waitUntil(() -> {
            try {
                return schemes(calendar).size() == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(a, R.id.current_date_tv));
        assertEquals("一号楼", text(a, R.id.tv_project));
        Map<String, ?> marks = schemes(calendar);
        assertEquals("1工", ((com.haibin.calendarview.Calendar) marks.get(key(d1))).getSchemes().get(0).getScheme());
        assertEquals("包0.5工", ((com.haibin.calendarview.Calendar) marks.get(key(d2))).getSchemes().get(0).getScheme());
        assertEquals("结", ((com.haibin.calendarview.Calendar) marks.get(key(d3))).getSchemes().get(0).getScheme());
        // the days with work (not the settlement) are listed for the record screen's duplicate check
        assertTrue(MainActivity.recordDays.contains(p.getId() + "," + d1));
        // Entries join the project id and LocalDate's yyyy-MM-dd text with a comma, the same form
        // RecordWorkTest adds by hand.
        assertEquals(2, MainActivity.recordDays.size());
    }

    /**
     * With no project saved, the loading view shows a create button, and the button opens the
     * create screen.
     */
    @Test
    public void noProjectShowsCreateButton() {
        MainActivity a = start();
        android.widget.Button create = find(a.findViewById(R.id.loadingView), android.widget.Button.class);
        waitUntil(() -> create.isShown());
        assertEquals("去创建", create.getText().toString());
        create.performClick();
        assertEquals("tai.mengzhu.circle.activty.all_new.CreateProjectNewActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previousNextAndFutureMonth() throws Exception {
        project("一号楼");
        MainActivity a = start();
        // Waiting for the project name lets the first month's load end before any month button is
        // clicked.
        waitUntil(() -> text(a, R.id.tv_project).length() > 0);
        LocalDate prev = today.minusMonths(1);
        click(a.findViewById(R.id.home_filter_all));
        waitUntil(() -> text(a, R.id.current_date_tv).equals(prev.getYear() + "年" + prev.getMonthValue() + "月"));
        click(a.findViewById(R.id.home_filter_work));
        String current = today.getYear() + "年" + today.getMonthValue() + "月";
        waitUntil(() -> text(a, R.id.current_date_tv).equals(current));
        click(a.findViewById(R.id.home_filter_work));
        ShadowLooper.idleMainLooper();
        // A second forward tap is refused with a toast, and the title stays on the current month.
        assertEquals("下个月份不可记工", ShadowToast.getTextOfLatestToast());
        assertEquals(current, text(a, R.id.current_date_tv));
        click(a.findViewById(R.id.home_filter_count)); // the month picker opens over the screen
        ShadowLooper.idleMainLooper();
        assertNotNull(find(a.getWindow().getDecorView(), com.lxj.xpopupext.popup.TimePickerPopup.class));
    }

    @Test
    public void leavingWhileAMonthLoads() throws Exception {
        project("一号楼");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        waitUntil(() -> text(a, R.id.tv_project).length() > 0);
        // Sleeps past the click throttle, because the click inside the lock is a plain
        // performClick with no wait.
        Thread.sleep(250);
        LocalDate prev = today.minusMonths(1);
        assertNull(leaveWhileLoading(() -> {
            a.findViewById(R.id.home_filter_all).performClick();
            ShadowLooper.idleMainLooper(); // the previous month's query starts, and waits
            assertEquals(prev.getYear() + "年" + prev.getMonthValue() + "月", text(a, R.id.current_date_tv));
        }, () -> c.pause().stop().destroy()));
    }

    @Test
    public void switchProjectIsStored() throws Exception {
        project("一号楼");
        ProjectBean second = project("二号楼");
        MainActivity a = start();
        waitUntil(() -> text(a, R.id.tv_project).equals("一号楼"));
        // home_filter_hours opens the project choice dialog. Its rows load in the background, so
        // the test waits until the second name is shown.
        click(a.findViewById(R.id.home_filter_hours));
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        waitUntil(() -> texts(decor, R.id.project_name).contains("二号楼"));
        RecyclerView list = find(find(decor, tai.mengzhu.circle.view.jg_new.SelectProjectDialog.class), RecyclerView.class);
        // Position 1 is the second project, and picking it updates both the title and the stored
        // preference.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> text(a, R.id.tv_project).equals("二号楼"));
        assertEquals(second.getId(), a.getSharedPreferences("sp_name_constant", 0).getInt("select_project_id", 0));
    }

    @Test
    public void dayDialogListsTheDaysRecords() throws Exception {
        ProjectBean p = new ProjectBean();
        p.setProjectName("一号楼");
        p.setPriceg("300");
        p.setHoursg("8");
        p.setOvertimeType(1);
        p.setOvertimeHourPrice("40");
        p.setOvertimeHoursg("8");
        p.setJobPriceg("300");
        p.setJobHoursg("8");
        p.setJobOvertimeHourPrice("40");
        p.save();
        record(p, today, 1, "1", "2", "300");
        record(p, today, 2, "0.5", "0", "150");
        MainActivity a = start();
        CalendarView calendar = a.findViewById(R.id.calendarView);
        waitUntil(() -> {
            try {
                return schemes(calendar).size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        tapDay(a, today);
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        waitUntil(() -> texts(decor, R.id.tv_type).size() == 2);
        DateDetailDialog dialog = find(decor, DateDetailDialog.class);
        assertNotNull(dialog);
        assertEquals(List.of("包工", "点工"), texts(dialog, R.id.tv_type));
        assertEquals(List.of("¥150", "¥300"), texts(dialog, R.id.tv_amount));
        assertTrue(texts(dialog, R.id.tv_content).contains("上班1个工2小时｜无加班"));
        // the buttons open settlement (结算) and record work (记工) for the day, closing the dialog
        click(dialog.findViewById(R.id.dialog_action_edit));
        assertEquals("tai.mengzhu.circle.activty.all_new.ProjectJjsActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening settlement closes the dialog, so it is no longer in the decor view.
        assertEquals(null, find(decor, DateDetailDialog.class));
        // Tapping today again reopens the dialog so its btn_add can be clicked.
        tapDay(a, today);
        click(find(decor, DateDetailDialog.class).findViewById(R.id.btn_add));
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals("tai.mengzhu.circle.activty.all_new.JiGongNewActivity", record.getComponent().getClassName());
        // The record screen gets today's day of month in its calendar extra.
        assertEquals(today.getDayOfMonth(), ((com.haibin.calendarview.Calendar) record.getSerializableExtra("calendar")).getDay());
        // a future day is refused
        if (today.getDayOfMonth() < today.lengthOfMonth()) {
            // Skipped on the last day of a month, when tomorrow lies in the next month and is not
            // in this month's view.
            tapDay(a, today.plusDays(1));
            assertEquals("未到" + today.getMonthValue() + "月" + (today.getDayOfMonth() + 1) + "日，不可记工",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void totalsAndDetailScreen() throws Exception {
        ProjectBean p = project("一号楼");
        LocalDate d1 = today.minusDays(1);
        record(p, d1, 1, "1", "0", "300");
        record(p, today, 1, "0.5", "2", "200");
        record(p, today, 0, "0", "0", "100");
        MainActivity a = start();
        // ll_bottom becomes visible once the totals have loaded.
        waitUntil(() -> a.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        View first = a.findViewById(R.id.first_item);
        assertEquals("点工", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("上班：1.5个工2.0小时", ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("500.0", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        // The toggle shows 更多 with a count of 1 while collapsed, and 收起 once change_ll is clicked.
        assertEquals("更多(1)", text(a, R.id.current_info));
        click(a.findViewById(R.id.change_ll));
        assertEquals("收起", text(a, R.id.current_info));

        // The summary row opens the project detail screen, which is then built from the intent it
        // started.
        click(first);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        waitUntil(() -> texts(detail.getWindow().getDecorView(), R.id.tv_type).size() == 2);
        View root = detail.getWindow().getDecorView();
        // The detail screen groups records by date, newest first, and again leaves out the
        // settlement: ¥200 for today and ¥300 for yesterday.
        assertEquals(List.of(today + "  共1笔", d1 + "  共1笔"), texts(root, R.id.tv_date));
        assertEquals(List.of("¥200", "¥300"), texts(root, R.id.tv_amount));
    }
}
