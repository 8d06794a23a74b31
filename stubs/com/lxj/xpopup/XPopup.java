// Stand-in for XPopup's entry point XPopup.Builder.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {

    /** Collects the settings and hands them to the popup given to asCustom. */
    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            info.context = context;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPopupInfo(info);
            return popupView;
        }

        /** The anchor a part-shadow popup is shown under. */
        public Builder atView(View atView) {
            info.atView = atView;
            return this;
        }

        /** Whether the back key dismisses the popup (otherwise it is swallowed while the popup shows). */
        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            info.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /** Whether a tap outside the popup's content dismisses it. */
        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            info.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Drag-to-dismiss; popups here are not draggable, so there is nothing to switch. */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        /** Whether the screen behind the popup is dimmed. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Whether the popup takes the focus when shown. */
        public Builder isRequestFocus(boolean isRequestFocus) {
            info.isRequestFocus = isRequestFocus;
            return this;
        }

        /** Whether touches outside the content reach the screen below. */
        public Builder isClickThrough(boolean isClickThrough) {
            info.isClickThrough = isClickThrough;
            return this;
        }
    }
}
