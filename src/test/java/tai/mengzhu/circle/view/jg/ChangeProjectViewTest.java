/*
 * Saves three projects through LitePal, opens the ChangeProjectView popup on a bare activity and
 * checks that only the unfinished ones are listed, in saving order. Each row's price text is built
 * from priceg plus "/工". The edit control on a row must start EditProjectActivity carrying that
 * row's project. The store helper is shared with SelectProjectTest.
 */
package tai.mengzhu.circle.view.jg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.lxj.xpopup.XPopup;
import tai.mengzhu.circle.activty.EditProjectActivity;
import tai.mengzhu.circle.entity.jg.ProjectModel;

@RunWith(RobolectricTestRunner.class)
public class ChangeProjectViewTest {

    /**
     * Persists a project with fixed phone, price 300 and hours 8; save gives it the id that later
     * checks compare.
     */
    static ProjectModel store(String name, boolean finished) {
        ProjectModel p = new ProjectModel();
        p.setProjectName(name);
        p.setPhone("13800000000");
        p.setPriceg("300");
        p.setHoursg("8");
        p.setHaveFinish(finished);
        p.save();
        return p;
    }

    @Test
    public void listsUnfinishedProjectsAndOpensTheEditScreen() {
        ProjectModel first = store("东区工地", false);
        store("西区工地", false);
        store("已结工地", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChangeProjectView popup = new ChangeProjectView(activity);
        new XPopup.Builder(activity).asCustom(popup);
        popup.show();
        // Idling the main looper lets the popup's show work and the list layout finish, so the
        // RecyclerView has children to read.
        ShadowLooper.idleMainLooper();

        // The popup's views hang under the activity's decor view, so the list is looked up there.
        RecyclerView recy = activity.getWindow().getDecorView().findViewById(R.id.recy);
        List<String> names = new ArrayList<>();
        // Reads every laid-out row's name; with two rows, both fit.
        for (int i = 0; i < recy.getChildCount(); i++) {
            names.add(((android.widget.TextView) recy.getChildAt(i).findViewById(R.id.project_name_tv)).getText().toString());
        }
        // The finished project is left out, and rows follow saving order.
        assertEquals("[东区工地, 西区工地]", names.toString());
        // Price 300 becomes "300/工".
        assertEquals("300/工", ((android.widget.TextView) recy.getChildAt(0).findViewById(R.id.price_tv)).getText().toString());

        View edit = recy.getChildAt(0).findViewById(R.id.to_edt_project);
        edit.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditProjectActivity.class.getName(), started.getComponent().getClassName());
        // Projects are matched by id rather than by object identity.
        assertEquals(first.getId(), ((ProjectModel) started.getSerializableExtra("project")).getId());
    }
}
