/*
 * Debounced click handler for the date dialog's add button: an accepted click passes the dialog's
 * current calendar and project to the listener's onAdd, then dismisses the dialog.
 */
package tai.mengzhu.circle.dialog;

import android.view.View;
import android.widget.Checkable;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class ActionAddClickListener implements android.view.View.OnClickListener {
    final View anchor;
    final long intervalMillis;
    final DateDetailDialog dialog;

    public ActionAddClickListener(View anchor, long intervalMillis, DateDetailDialog dialog) {
        this.anchor = anchor;
        this.intervalMillis = intervalMillis;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        long now = System.currentTimeMillis();
        // A click is accepted only when more than intervalMillis has passed since the last
        // accepted one, and Checkable views skip this check. With 200 ms, a tap 150 ms after the
        // last accepted tap is ignored and one at 250 ms passes.
        if (now - ViewClickTimeKt.getLastClickTime(anchor) > intervalMillis || anchor instanceof Checkable) {
            ViewClickTimeKt.setLastClickTime(anchor, now);
            QMUIAlphaImageButton button = (QMUIAlphaImageButton) anchor;

            // The listener is optional, and dismiss() runs either way.
            DateDetailDialog.DateActionListener listener = dialog.getListener();
            if (listener != null) {
                listener.onAdd(dialog.getCalendar(), dialog.getProject());
            }
            dialog.dismiss();
        }

    }
}
