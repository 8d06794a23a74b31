package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTabBar() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("项目工具", ((TextView) a.findViewById(R.id.tab_tools)).getText().toString());
    }
}
