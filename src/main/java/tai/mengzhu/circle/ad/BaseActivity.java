/*
 * Adds overridable hooks to the base screen. showAd runs restoreFilterState and then
 * initFilterAfterLayout, and showLockedFilterHint takes the same path. Back presses go through
 * doOnBackPressed, which a subclass can override to intercept back. The dialog and error helpers
 * forward to the base class's showLoading, hideLoading and showErrorTip.
 */
package tai.mengzhu.circle.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Screen base with the ad hooks. Ads are a stand-in here: a requested ad closes at once and the
 * "ad closed" hooks run; banner containers stay empty.
 */
public abstract class BaseActivity extends tai.mengzhu.circle.base.BaseActivity {

    public Activity getActivity() {
        return this;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean shouldShowAd() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // A subclass that overrides doOnBackPressed without calling super keeps the screen open.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    public void showAd() {
        // The state is restored before the after-layout setup runs.
        restoreFilterState();
        initFilterAfterLayout();
    }

    public void showLockedFilterHint() {
        showAd();
    }

    protected void restoreFilterState() {
    }

    protected void initFilterAfterLayout() {
    }

    public void loadAds(View banner, View banner2) {
    }

    public void showBanner(FrameLayout banner, ViewGroup banner2) {
    }

    public void showProgressDialog(String msg) {
        showLoading(msg);
    }

    public void showLoadingDialog() {
        // An empty message shows the loading icon with no text.
        showLoading("");
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    public void showError(View view, String msg) {
        // showErrorTip ignores the view; it closes any loading dialog and shows a toast.
        showErrorTip(view, msg);
    }

    public void showHintOnView(View view, String msg) {
        showErrorTip(view, msg);
    }
}
