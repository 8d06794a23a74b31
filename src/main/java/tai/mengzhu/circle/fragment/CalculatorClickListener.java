/*
 * Handles taps on the calculator button of Tab2NewFragment. A tap is accepted if it comes more
 * than intervalMillis after the last accepted one. It then records the time, sets the fragment's
 * selected index to 1 and triggers the interstitial ad through notifySelectionChanged.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;
import android.widget.Checkable;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class CalculatorClickListener implements View.OnClickListener {
    final View clickView;
    final long intervalMillis;
    final Tab2NewFragment fragment;

    public CalculatorClickListener(View clickView, long intervalMillis, Tab2NewFragment fragment) {
        this.clickView = clickView;
        this.intervalMillis = intervalMillis;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        long now = System.currentTimeMillis();
        // The time is stored per view, so this button's debounce is independent of the other tool
        // buttons; e.g. 1150 minus 1000 gives 150, which a 200 ms interval rejects.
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
            // The time is updated only on accepted taps, so rejected taps never extend the window.
            ViewClickTimeKt.setLastClickTime(clickView, now);
            Tab2NewFragment.setSelectedIndex(this.fragment, 1);
            Tab2NewFragment.notifySelectionChanged(this.fragment);
        }

    }
}
