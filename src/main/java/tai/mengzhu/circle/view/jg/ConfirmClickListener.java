package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

/**
 * Runs the owner's dismiss(), then hands the marked dates to DateSelectCallback. Taps inside delayMillis
 * are dropped unless the view is Checkable.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    final View clickView;
    final long delayMillis;
    final SelectDateView owner;

    public ConfirmClickListener(View view, long delayMillis, SelectDateView owner) {
        this.clickView = view;
        this.delayMillis = delayMillis;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // With 200 ms and the last accepted tap at 1000, a tap at 1200 is dropped and one at 1201
        // runs.
        long currentTime = System.currentTimeMillis();
        // ignores repeated clicks within delayMillis
        if (currentTime - ViewClickTimeKt.getLastClickTime(clickView) > delayMillis
                || clickView instanceof Checkable) {
            ViewClickTimeKt.setLastClickTime(clickView, currentTime);
            QMUIAlphaButton confirm_btn = (QMUIAlphaButton) clickView;
            owner.dismiss();
            // The callback is optional. The map passed is the owner's live instance.
            SelectDateView.DateSelectCallback onCallBack = owner.getOnCallBack();
            if (null != onCallBack) {
                onCallBack.onDatesSelected(owner.getMap());
            }
        }
    }
}
