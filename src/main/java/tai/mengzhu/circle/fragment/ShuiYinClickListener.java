/*
 * Handles taps on the ShuiYin button of Tab2NewFragment. A tap is accepted if it comes more than
 * intervalMillis after the last accepted one. It then stores the tap time on the view, sets the
 * fragment's selected index to 0 and triggers its interstitial ad.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;
import android.widget.Checkable;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class ShuiYinClickListener implements View.OnClickListener {
    final View clickView;
    final long intervalMillis;
    final Tab2NewFragment fragment;

    public ShuiYinClickListener(View clickView, long intervalMillis, Tab2NewFragment fragment) {
        this.clickView = clickView;
        this.intervalMillis = intervalMillis;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        long now = System.currentTimeMillis();
        // Example with an interval of 200: if the last click was at 1000, a tap at 1150 gives 150
        // and is rejected, while a tap at 1201 gives 201 and is accepted.
        long elapsed = now - ViewClickTimeKt.getLastClickTime(clickView);
        long interval = intervalMillis;
        boolean accepted;
        // Debounce repeated clicks; checkable views are never debounced
        if(elapsed > interval) {
            accepted = true;
        } else {
            accepted = clickView instanceof Checkable;
        }

        if(accepted) {
            // Only accepted taps update the stored time, so a burst of rejected taps does not keep
            // pushing the window forward.
            ViewClickTimeKt.setLastClickTime(clickView, now);
            Tab2NewFragment.setSelectedIndex(this.fragment, 0);
            Tab2NewFragment.notifySelectionChanged(this.fragment);
        }

    }
}
