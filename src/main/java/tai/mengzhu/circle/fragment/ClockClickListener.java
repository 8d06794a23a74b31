/*
 * Handles taps on the clock button of Tab2NewFragment. A tap is accepted if it comes more than
 * intervalMillis after the previous accepted tap. It then stores the time on the view, selects
 * index 2 in the fragment and shows its interstitial ad.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;
import android.widget.Checkable;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class ClockClickListener implements View.OnClickListener {
    final View clickView;
    final long intervalMillis;
    final Tab2NewFragment fragment;

    public ClockClickListener(View clickView, long intervalMillis, Tab2NewFragment fragment) {
        this.clickView = clickView;
        this.intervalMillis = intervalMillis;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        long now = System.currentTimeMillis();
        // An exact 200 ms gap is still rejected, because the test is strictly greater than; e.g.
        // taps at 1000 and 1200 give 200, which is rejected.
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
            ViewClickTimeKt.setLastClickTime(clickView, now);
            // Index 2 is what startSelectedTool maps to ClockActivity.
            Tab2NewFragment.setSelectedIndex(this.fragment, 2);
            Tab2NewFragment.notifySelectionChanged(this.fragment);
        }

    }
}
