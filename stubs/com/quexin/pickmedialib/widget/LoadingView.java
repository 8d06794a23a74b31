// Stand-in for pickmedialib's LoadingView: shows its content, a loading state, or an empty state with a title and a button.
package com.quexin.pickmedialib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends FrameLayout {
    private final LinearLayout state;
    private final ProgressBar progress;
    private final TextView tip;
    private final Button button;
    private final GradientDrawable buttonFrame = new GradientDrawable();
    private final int stroke;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        stroke = Math.max(1, (int) dp);
        state = new LinearLayout(context);
        state.setOrientation(LinearLayout.VERTICAL);
        state.setGravity(Gravity.CENTER);
        // Opaque and clickable, so the loading and empty states cover the content under them.
        state.setBackgroundColor(Color.WHITE);
        state.setClickable(true);
        progress = new ProgressBar(context);
        state.addView(progress);
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        state.addView(tip);
        button = new Button(context);
        buttonFrame.setCornerRadius(4 * dp);
        buttonFrame.setStroke(stroke, Color.GRAY);
        button.setBackground(buttonFrame);
        button.setPadding((int) (24 * dp), 0, (int) (24 * dp), 0);
        state.addView(button, new LinearLayout.LayoutParams(-2, -2));
        state.setVisibility(GONE);
        addView(state, new LayoutParams(-1, -1));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Keeps the state panel above content views added from the layout.
        if (child != state && state != null && state.getParent() == this) state.bringToFront();
    }

    public void showContent() {
        state.setVisibility(GONE);
    }

    public void showLoading() {
        progress.setVisibility(VISIBLE);
        tip.setText("加载中...");
        button.setVisibility(GONE);
        state.setVisibility(VISIBLE);
    }

    public void showEmpty(String title, String btnText) {
        progress.setVisibility(GONE);
        tip.setText(title);
        button.setText(btnText);
        button.setVisibility(btnText == null || btnText.isEmpty() ? GONE : VISIBLE);
        state.setVisibility(VISIBLE);
    }

    public void setTipColor(int color) {
        tip.setTextColor(color);
    }

    public void setPermissionBtnBorderColor(int color) {
        buttonFrame.setStroke(stroke, color);
    }

    public void setPermissionBtnColor(int color) {
        button.setTextColor(color);
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
