// Stand-in for XPopup's BasePopupView: a popup laid over the current activity's window, its content inflated once.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

public abstract class BasePopupView extends FrameLayout {
    private PopupInfo popupInfo = new PopupInfo();
    private boolean created;
    private boolean showing;
    private OnBackPressedCallback backCallback;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Called by XPopup.Builder.asCustom with the builder's settings. */
    public void setPopupInfo(PopupInfo popupInfo) {
        this.popupInfo = popupInfo;
    }

    protected abstract int getImplLayoutId();

    /** The content's height limit in pixels; 0 means none. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Runs once, after getImplLayoutId() is inflated into the popup. */
    protected void onCreate() {
    }

    /** Runs after each dismiss. */
    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = activityOf(popupInfo.context);
        if (activity == null) activity = activityOf(getContext());
        if (activity == null) throw new IllegalStateException("a popup shows over an activity, and none was given");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (!created) {
            Context inflateContext = activityOf(getContext()) != null ? getContext() : activity;
            ContentFrame frame = new ContentFrame(inflateContext);
            frame.addView(popupImplView(LayoutInflater.from(inflateContext), frame));
            addView(frame, popupImplParams());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = popupOverlayTop(decor);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        decor.addView(this, params);
        showing = true;
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.dismissOnBackPressed) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        if (!created) {
            created = true;
            onCreate();
        }
        if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(this);
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    /** The content view; inflates getImplLayoutId() unless a popup builds its content itself. */
    protected View popupImplView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getImplLayoutId(), parent, false);
    }

    /** Where the content sits in the window; each kind of popup places it. */
    protected FrameLayout.LayoutParams popupImplParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Top of the popup's area within the window; all of it unless a popup hangs under an anchor. */
    protected int popupOverlayTop(ViewGroup decor) {
        return 0;
    }

    protected PopupInfo popupInfo() {
        return popupInfo;
    }

    /** A touch outside the content: dismisses if allowed; passes on only when click-through. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) dismiss();
        return !popupInfo.isClickThrough;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Holds the content, takes its touches and keeps it within getMaxHeight(). */
    private final class ContentFrame extends FrameLayout {
        ContentFrame(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int max = getMaxHeight();
            if (max > 0) {
                int size = MeasureSpec.getSize(heightMeasureSpec);
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) size = max;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
