package tai.mengzhu.circle.dialog;

import android.view.View;
import android.widget.Checkable;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

/**
 * Accepts a click only when more than intervalMillis has passed since the last accepted click on
 * this view. Checkable views are never throttled.
 */
public final class ActionEditClickListener implements android.view.View.OnClickListener {
    final View $anchor;
    final long $intervalMillis;
    final DateDetailDialog $this_edit;

    public ActionEditClickListener(View $receiver, long $intervalMillis, DateDetailDialog $this_edit) {
        $anchor = $receiver;
        this.$intervalMillis = $intervalMillis;
        this.$this_edit = $this_edit;
    }

    @Override
    public final void onClick(View it) {
        long now = System.currentTimeMillis();
        if (now - ViewClickTimeKt.getLastClickTime($anchor) > $intervalMillis || $anchor instanceof Checkable) {
            ViewClickTimeKt.setLastClickTime($anchor, now);
            // Throws ClassCastException unless the anchor is a QMUIAlphaImageButton.
            QMUIAlphaImageButton button = (QMUIAlphaImageButton) $anchor;
            // The listener is optional, and dismiss() runs either way.
            DateDetailDialog.DateActionListener listener = $this_edit.getListener();
            if (listener != null) {
                listener.onEdit($this_edit.getCalendar(), $this_edit.getProject());
            }
            $this_edit.dismiss();
        }

    }
}
