/*
 * Checks two XPopup choosers. Tapping a project row in SelectProject makes that project the only
 * one flagged as selected in the LitePal table, without adding rows. The tap then calls dismiss
 * before onProjectSelected and closes the popup. SelectVideoImageView reports 1 or 0 for its two
 * option views and nothing for the close icon, and closes in each of the three cases.
 */
package tai.mengzhu.circle.view.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.lxj.xpopup.XPopup;
import tai.mengzhu.circle.entity.jg.ProjectModel;

@RunWith(RobolectricTestRunner.class)
public class SelectProjectTest {

    @Test
    public void tappedProjectBecomesTheOnlySelectedOne() {
        // Project a starts selected, so the test shows a tap clears the old flag.
        ProjectModel a = ChangeProjectViewTest.store("东区工地", false);
        a.setSelect(true);
        a.save();
        ProjectModel b = ChangeProjectViewTest.store("西区工地", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectProject popup = new SelectProject(activity);
        final List<String> calls = new ArrayList<>();
        popup.setOnCallBack(new SelectProject.ProjectSelectCallback() {
            public void dismiss() { calls.add("dismiss"); }
            public void onProjectSelected() { calls.add("selected"); }
        });
        new XPopup.Builder(activity).asCustom(popup);
        popup.show();
        ShadowLooper.idleMainLooper();

        RecyclerView recy = activity.findViewById(R.id.project_recy);
        // Both unfinished projects are listed.
        assertEquals(2, recy.getChildCount());
        // Row 1 is b, as rows follow saving order.
        recy.getChildAt(1).performClick();
        // Reads fresh rows from LitePal, so the check covers what was saved, not the objects held
        // here.
        assertFalse(LitePal.find(ProjectModel.class, a.getId()).getSelect());
        assertTrue(LitePal.find(ProjectModel.class, b.getId()).getSelect());
        // Selecting updates existing rows; no project is inserted.
        assertEquals(2, LitePal.findAll(ProjectModel.class).size());
        // dismiss is called before onProjectSelected.
        assertEquals("[dismiss, selected]", calls.toString());
        assertTrue(!popup.isShow());
    }

    @Test
    public void videoOrImageChoiceReportsItsType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> types = new ArrayList<>();
        // A new popup is built for each view, since every click closes the popup it belongs to.
        for (int id : new int[]{R.id.option_one_tv, R.id.option_zero_tv, R.id.close_iv}) {
            SelectVideoImageView popup = new SelectVideoImageView(activity);
            popup.setOnCallBack(types::add);
            new XPopup.Builder(activity).asCustom(popup);
            popup.show();
            activity.findViewById(id).performClick();
            assertFalse(popup.isShow());
        }
        // option_one gives 1, option_zero gives 0 and the close icon adds nothing.
        assertEquals("[1, 0]", types.toString());
    }
}
