/*
 * Hosts two tab fragments in one container and switches between them with show and hide instead of
 * replacing them, so each tab keeps its view and state once it exists. Both tab labels and the
 * first start call showTab. showTab creates a tab the first time it is needed, shows the chosen
 * tab, hides the other and recolours the labels. recordDays is static, so it belongs to the
 * process rather than to one activity instance.
 */
package tai.mengzhu.circle;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.daosoq.biyi.zhuandkao.R;

import tai.mengzhu.circle.fragment.Tab2NewFragment;

import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.fragment.HomeNewFragment;

/** The app's shell: the home tab and the tools tab. */
public class MainActivity extends AppCompatActivity {
    /** Days with work records, as "projectId,yyyy-MM-dd"; the home tab fills it. */
    public static final List<String> recordDays = new ArrayList<>();

    /**
     * Index 0 is the home tab and index 1 the tools tab; a slot stays null until that tab is first
     * shown.
     */
    private final Fragment[] tabs = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_home).setOnClickListener(v -> showTab(0));
        findViewById(R.id.tab_tools).setOnClickListener(v -> showTab(1));
        showTab(0);
    }

    private void showTab(int index) {
        // On the first visit the fragment is created and added. commitNow attaches it at once,
        // before the show/hide loop below works on it.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, tabs[index]).commitNow();
        }
        // Null slots are skipped because a tab that was never opened has no fragment to hide. For
        // example, the first start with index 0 shows tabs[0] and skips tabs[1].
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) continue;
            if (i == index) getSupportFragmentManager().beginTransaction().show(tabs[i]).commitNow();
            else getSupportFragmentManager().beginTransaction().hide(tabs[i]).commitNow();
        }
        // The order of these ids matches the tabs array, so label i gets the selected colour
        // exactly when tab i is shown.
        int[] ids = {R.id.tab_home, R.id.tab_tools};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) findViewById(ids[i])).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    private Fragment createTab(int index) {
        return index == 0 ? new HomeNewFragment() : new Tab2NewFragment();
    }
}
