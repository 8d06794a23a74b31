/*
 * Checks with Robolectric that MainActivity opens with HomeNewFragment visible in main_container.
 * It also checks that tapping the tools tab shows a Tab2NewFragment, hides the home fragment
 * rather than removing it, and makes the calculator button visible.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tai.mengzhu.circle.fragment.HomeNewFragment;
import tai.mengzhu.circle.fragment.Tab2NewFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnHomeAndSwitchesToTools() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(home instanceof HomeNewFragment);
        assertTrue(home.isVisible());

        a.findViewById(R.id.tab_tools).performClick();
        Fragment tools = null;
        // The tools fragment is found by type across all added fragments rather than by container
        // id; if several match, the last one is kept.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof Tab2NewFragment) tools = f;
        assertTrue(tools.isVisible());
        assertTrue(home.isHidden());
        assertTrue(tools.requireView().findViewById(ViewIds.btnCalculator).isShown());
    }
}
