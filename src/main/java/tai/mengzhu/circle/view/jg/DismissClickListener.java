package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

/**
 * Runs the owner's dismiss() and nothing else. Checkable views skip the repeat-tap window and always
 * pass.
 */
public final class DismissClickListener implements View.OnClickListener {
    final View clickView;
    final long delayMillis;
    final SelectDateView owner;

    public DismissClickListener(View view, long delayMillis, SelectDateView owner) {
        this.clickView = view;
        this.delayMillis = delayMillis;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // ignores repeated clicks within delayMillis
        if (currentTime - ViewClickTimeKt.getLastClickTime(clickView) > delayMillis
                || clickView instanceof Checkable) {
            // Stamped before dismiss() runs, so a repeat tap inside the window is dropped.
            ViewClickTimeKt.setLastClickTime(clickView, currentTime);
            ImageView dismiss_iv = (ImageView) clickView;
            owner.dismiss();
        }
    }
}
