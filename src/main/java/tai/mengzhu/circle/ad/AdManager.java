package tai.mengzhu.circle.ad;

import android.app.Activity;

/** Ad stand-in: the ad SDK is not part of this build; a requested ad closes at once and shows nothing. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void bindActivity(Activity activity) {
    }

    public void show(boolean force) {
    }
}
