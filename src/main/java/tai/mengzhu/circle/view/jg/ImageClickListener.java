package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

/**
 * Runs the owner's dismiss() without calling ImageTypeCallback. Taps inside delayMillis are dropped
 * unless the view is Checkable.
 */
public final class ImageClickListener implements View.OnClickListener {
    final View clickView;
    final long delayMillis;
    final SelectVideoImageView owner;

    public ImageClickListener(View view, long delayMillis, SelectVideoImageView owner) {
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
            ImageView img = (ImageView) clickView;
            owner.dismiss();
        }
    }
}
