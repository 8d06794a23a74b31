// Stand-in for magicshow's countdown: shows the seconds left, ticking on the main looper, then calls its listener.
package com.zero.magicshow.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CountdownView extends TextView {

    public interface Listener {
        void onFinished();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left > 0) {
                setText(String.valueOf(left));
                main.postDelayed(this, 1000);
            } else {
                setVisibility(View.GONE);
                if (listener != null) listener.onFinished();
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Counts down the given seconds, one a second, then calls the listener. */
    public void r(int seconds) {
        main.removeCallbacks(tick);
        left = seconds;
        setText(String.valueOf(seconds));
        setVisibility(View.VISIBLE);
        main.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        main.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
