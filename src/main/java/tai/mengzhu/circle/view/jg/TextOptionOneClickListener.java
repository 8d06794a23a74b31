package tai.mengzhu.circle.view.jg;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

/**
 * Reports type 1 after running the owner's dismiss(). Taps inside delayMillis are dropped unless the
 * view is Checkable.
 */
public final class TextOptionOneClickListener implements View.OnClickListener {
    final View clickView;
    final long delayMillis;
    final SelectVideoImageView owner;

    public TextOptionOneClickListener(View view, long delayMillis, SelectVideoImageView owner) {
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
            ViewClickTimeKt.setLastClickTime(clickView, currentTime);
            TextView one = (TextView) clickView;
            // dismiss() runs before the callback. Type 1 is sent only if a callback is set.
            owner.dismiss();
            SelectVideoImageView.ImageTypeCallback onCallBack = owner.getOnCallBack();
            if (null != onCallBack) {
                onCallBack.onTypeSelected(1);
            }
        }
    }
}
