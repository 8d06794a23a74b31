/*
 * Debounced click handler for the date dialog's close button; an accepted click dismisses the
 * dialog without calling any listener method.
 */
package tai.mengzhu.circle.dialog;

import android.view.View;
import android.widget.Checkable;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class CloseClickListener implements android.view.View.OnClickListener {
    final View anchor;
    final long intervalMillis;
    final DateDetailDialog dialog;

    public CloseClickListener(View anchor, long intervalMillis, DateDetailDialog dialog) {
        this.anchor = anchor;
        this.intervalMillis = intervalMillis;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        long now = System.currentTimeMillis();
        // A click passes when more than intervalMillis has elapsed since the last accepted click,
        // or when the view is Checkable. With 200 ms, a second tap after 150 ms does nothing.
        if (now - ViewClickTimeKt.getLastClickTime(anchor) > intervalMillis || anchor instanceof Checkable) {
            ViewClickTimeKt.setLastClickTime(anchor, now);
            QMUIAlphaImageButton button = (QMUIAlphaImageButton) anchor;
            dialog.dismiss();
        }

    }
}
