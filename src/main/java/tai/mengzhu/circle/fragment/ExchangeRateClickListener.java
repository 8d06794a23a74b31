/*
 * Handles taps on the exchange rate button of Tab2NewFragment. A tap is accepted if it comes more
 * than intervalMillis after the last accepted one. It then records the time, sets the fragment's
 * selected index to 3 and calls notifySelectionChanged to show the interstitial ad.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;
import android.widget.Checkable;

import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class ExchangeRateClickListener implements View.OnClickListener {
    final View clickView;
    final long intervalMillis;
    final Tab2NewFragment fragment;

    public ExchangeRateClickListener(View clickView, long intervalMillis, Tab2NewFragment fragment) {
        this.clickView = clickView;
        this.intervalMillis = intervalMillis;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        long now = System.currentTimeMillis();
        // Example with an interval of 200: a last click at 5000 and a tap at 5300 give 300, so the
        // tap is accepted.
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
            // Index 3 is what startSelectedTool maps to ExchangeRateActivity; it stays set until
            // that method resets it to -1.
            Tab2NewFragment.setSelectedIndex(this.fragment, 3);
            Tab2NewFragment.notifySelectionChanged(this.fragment);
        }

    }
}
