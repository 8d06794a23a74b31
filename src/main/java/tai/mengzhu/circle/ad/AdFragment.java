/*
 * Fragment base whose ad methods end in hooks that subclasses override. showAd calls onAdClosed,
 * then startSelectedTool, then onStartDelayed, all synchronously, and showInterstitialAd takes the
 * same path. Only one loading dialog is kept at a time. Every tip method ends in a short toast and
 * ignores its view argument.
 */
package tai.mengzhu.circle.ad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import tai.mengzhu.circle.base.BaseFragment;

/**
 * Fragment base with the ad hooks. Ads are a stand-in here: a requested ad closes at once and
 * the "ad closed" hooks run; banner containers stay empty.
 */
public abstract class AdFragment extends BaseFragment {
    /**
     * Holds the one open loading dialog. showLoadingTip dismisses the previous one first, so no
     * dialog is left on screen without a reference.
     */
    private QMUITipDialog loadingDialog;

    public void showAd() {
        // The three hooks run in this order on the caller's thread, so a subclass's onAdClosed
        // finishes before its startSelectedTool starts.
        onAdClosed();
        startSelectedTool();
        onStartDelayed();
    }

    public void showInterstitialAd() {
        showAd();
    }

    public void onAdClosed() {
    }

    protected void startSelectedTool() {
    }

    public void onStartDelayed() {
    }

    public void showBanner(FrameLayout container) {
    }

    public void loadBannerAd(FrameLayout container) {
        showBanner(container);
    }

    public void showLoadingTip(String msg) {
        hideLoading();
        // Built with mContext, which BaseFragment sets in onAttach, so this needs an attached
        // fragment.
        loadingDialog = new QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create();
        loadingDialog.show();
    }

    public void showLoading() {
        showLoadingTip("加载中...");
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
        // Set to null after dismissing, so extra hideLoading calls do nothing.
        loadingDialog = null;
    }

    public void showTip(View view, String msg) {
        // The view argument is unused; the error, success and fail tips all come here.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, msg);
    }

    public void showSuccessTip(View view, String msg) {
        showTip(view, msg);
    }

    public void showFailTip(View view, String msg) {
        showTip(view, msg);
    }
}
