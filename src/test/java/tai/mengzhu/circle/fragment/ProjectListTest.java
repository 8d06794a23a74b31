/*
 * Opens MainActivity's tools tab and checks its two project lists, unfinished and finished; the
 * tests show each list's first page holding eight rows, newest first. Helpers seed projects, find
 * a list page inside the tab's pager fragment, lay out a list so its rows exist, and poll the
 * looper until a load ends. Tests finish, restore and delete projects, then load the next page to
 * check that rows removed from the first page do not make it skip others. One test leaves both
 * lists while their next pages wait on LitePal's lock.
 */
package tai.mengzhu.circle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daosoq.biyi.zhuandkao.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tai.mengzhu.circle.MainActivity;
import tai.mengzhu.circle.activty.all_new.EditProjectNewActivity;
import tai.mengzhu.circle.entity.ProjectBean;

/** The tools tab's two project lists, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    /**
     * finish is the list flag: 0 puts the project on the unfinished list and 1 on the finished
     * one. An empty phone is used where the call button should refuse.
     */
    static ProjectBean project(String name, String phone, int finish) {
        ProjectBean p = new ProjectBean();
        p.setProjectName(name);
        p.setPhone(phone);
        p.setProjectAddress("长安街" + name);
        p.setCreateTime("2024-05-01");
        p.setPriceg("300");
        p.setFinish(finish);
        p.save();
        return p;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each advancing the looper's clock 50 ms and sleeping 10 ms in real
        // time, then asserts the condition, so a timeout fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the tools tab from MainActivity. */
    static FragmentActivity toolsTab() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after the tab click creates the tools fragment and its pager before any page is
        // looked up.
        main.findViewById(R.id.tab_tools).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The tools tab's page of the given class, after swiping to it. */
    static View page(FragmentActivity main, Class<? extends Fragment> type, int index) {
        ((ViewPager) main.findViewById(R.id.project_viewpager)).setCurrentItem(index, false);
        // index only moves the pager so that its fragment is created. The fragment itself is found
        // by class among Tab2NewFragment's child fragments.
        ShadowLooper.idleMainLooper();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Tab2NewFragment) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) return f.requireView();
                }
            }
        }
        // Reached when no fragment of the type has been created under the tools tab.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static BaseQuickAdapter<?, ?> adapter(View page) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recy)).getAdapter();
    }

    /**
     * The list is measured at exactly 480 by 4000 pixels and laid out, so holders exist for the
     * rows asked for; findViewHolderForAdapterPosition returns null for a position with no holder.
     */
    static View row(View page, int position) {
        RecyclerView recy = page.findViewById(R.id.recy);
        recy.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recy.layout(0, 0, 480, 4000);
        return recy.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Ten unfinished projects with 项目1's phone left empty, plus one finished project kept off this
     * list. Page 1 holds the eight newest, 项目10 down to 项目3.
     */
    @Test
    public void unfinishedListPagesAndMasksPhone() throws Exception {
        // i % 10 gives 项目10 a phone ending in 0, and the ternary leaves 项目1 without one.
        for (int i = 1; i <= 10; i++) project("项目" + i, i == 1 ? "" : "1380013800" + (i % 10), 0);
        project("已结清", "13900000000", 1);
        FragmentActivity main = toolsTab();
        View page = page(main, ProjectListNew1Fragment.class, 0);
        waitFor(() -> adapter(page).getData().size() == 8);
        assertEquals("项目10", ((ProjectBean) adapter(page).getData().get(0)).getProjectName());

        // 结清 项目9 on its settings screen: its row leaves page 1 at once
        row(page, 1).findViewById(R.id.to_set_project).performClick();
        // The settings screen is built from the intent that to_set_project started, and its
        // finish_tv marks the project finished.
        Robolectric.buildActivity(EditProjectNewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.finish_tv).performClick();
        waitFor(() -> adapter(page).getData().size() == 7);

        // autoLoadMore starts the next page only from the idle state and reports whether it did,
        // hence the wait.
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        // After 项目9 left, nine unfinished projects remain; the next page brings 项目2 and 项目1, for
        // nine rows in all.
        waitFor(() -> adapter(page).getData().size() == 9); // 项目2 is not skipped
        assertEquals("项目1", ((ProjectBean) adapter(page).getData().get(8)).getProjectName());
        // Row 8 is 项目1, whose empty phone makes the call button show a toast instead of calling.
        row(page, 8).findViewById(R.id.to_call_im).performClick();
        assertEquals("项目电话为空", ShadowToast.getTextOfLatestToast());

        // The phone starts masked with eleven asterisks, icon_show reveals it, and a second tap
        // masks it again. Each check looks up row 0 again, because the row may be rebound after a
        // tap.
        TextView phone = row(page, 0).findViewById(R.id.project_phone_tv);
        assertEquals("项目电话：***********", phone.getText().toString());
        row(page, 0).findViewById(R.id.icon_show).performClick();
        ShadowLooper.idleMainLooper();
        phone = row(page, 0).findViewById(R.id.project_phone_tv);
        assertEquals("项目电话：13800138000", phone.getText().toString());
        row(page, 0).findViewById(R.id.icon_show).performClick();
        ShadowLooper.idleMainLooper();
        phone = row(page, 0).findViewById(R.id.project_phone_tv);
        assertEquals("项目电话：***********", phone.getText().toString());
    }

    @Test
    public void leavingBothListsWhileTheyLoad() throws Exception {
        for (int i = 0; i < 10; i++) {
            project("项目" + i, "", 0);
            project("老项目" + i, "", 1);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.tab_tools).performClick();
        View unfinished = page(c.get(), ProjectListNew1Fragment.class, 0);
        View finished = page(c.get(), ProjectListNew2Fragment.class, 1);
        waitFor(() -> adapter(unfinished).getData().size() == 8 && adapter(finished).getData().size() == 8);
        SmartRefreshLayout one = unfinished.findViewById(R.id.refreshLayout), two = finished.findViewById(R.id.refreshLayout);
        // Both first loads must reach the idle state, or autoLoadMore would not start.
        waitFor(() -> one.getState() == RefreshState.None && two.getState() == RefreshState.None);
        assertNull(HomeNewFragmentTest.leaveWhileLoading(() -> {
            assertTrue(one.autoLoadMore() && two.autoLoadMore());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // both next pages are asked for, and wait
            assertEquals(RefreshState.Loading, one.getState());
            assertEquals(RefreshState.Loading, two.getState());
        }, () -> c.pause().stop().destroy()));
    }

    @Test
    public void finishedListRestoresAndDeletes() throws Exception {
        for (int i = 0; i < 8; i++) project("老项目" + i, "", 1);
        ProjectBean kept = project("旧项目", "13700000000", 1);
        ProjectBean gone = project("废项目", "13600000000", 1);
        FragmentActivity main = toolsTab();
        View unfinished = page(main, ProjectListNew1Fragment.class, 0);
        View page = page(main, ProjectListNew2Fragment.class, 1);
        waitFor(() -> adapter(page).getData().size() == 8);
        SmartRefreshLayout unfinishedRefresh = unfinished.findViewById(R.id.refreshLayout);
        // its first (empty) load has ended once the footer says so
        waitFor(() -> "没有更多了".contentEquals(((TextView) ((ViewGroup) unfinishedRefresh.getRefreshFooter()).getChildAt(0)).getText())
                && unfinishedRefresh.getState() == RefreshState.None);

        // newest first: row 1 is the older project
        row(page, 1).findViewById(R.id.btn_restore).performClick();
        // Restoring 旧项目 sets its finish flag to 0 and drops its row from this page at once.
        waitFor(() -> adapter(page).getData().size() == 7);
        assertEquals("恢复成功，可在我创建的项目中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LitePal.find(ProjectBean.class, kept.getId()).isFinish());
        waitFor(() -> adapter(unfinished).getData().size() == 1); // the other list reloads on 10086

        Thread.sleep(250); // the list ignores taps within 200 ms of the last one
        row(page, 0).findViewById(R.id.btn_delete).performClick();
        // Delete first asks for confirmation in a dialog, and tvRightBtn confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除之后将无法找回，请确认是否删除该项目",
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.tvRightBtn).performClick();
        // The deleted project leaves both the page and the database.
        waitFor(() -> adapter(page).getData().size() == 6);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(LitePal.find(ProjectBean.class, gone.getId()));

        // both rows left page 1 on the spot: the next page still brings 老项目1 and 老项目0
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // Load more starts only from the idle state; the last row it brings is the oldest project.
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> adapter(page).getData().size() == 8);
        assertEquals("老项目0", ((ProjectBean) adapter(page).getData().get(7)).getProjectName());
    }
}
