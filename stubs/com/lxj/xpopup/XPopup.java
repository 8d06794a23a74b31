// Stand-in for XPopup's entry point XPopup.Builder (also served under the names d.e.b.f.a and d.e.b.f_2.a).
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {

    /** Collects the settings and hands them to the popup given to asCustom / a. */
    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            info.context = context;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPopupInfo(info);
            return popupView;
        }

        public BasePopupView a(BasePopupView popupView) {
            return asCustom(popupView);
        }

        /** The anchor a part-shadow popup is shown under. */
        public Builder b(View atView) {
            info.atView = atView;
            return this;
        }

        /** Whether the back key dismisses the popup (otherwise it is swallowed while the popup shows). */
        public Builder c(boolean dismissOnBackPressed) {
            info.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /** Whether a tap outside the popup's content dismisses it. */
        public Builder d(boolean dismissOnTouchOutside) {
            info.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Drag-to-dismiss; popups here are not draggable, so there is nothing to switch. */
        public Builder e(boolean enableDrag) {
            return this;
        }

        /** Whether the screen behind the popup is dimmed. */
        public Builder f(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Whether the popup takes the focus when shown. */
        public Builder g(boolean isRequestFocus) {
            info.isRequestFocus = isRequestFocus;
            return this;
        }

        /** Whether touches outside the content reach the screen below. */
        public Builder h(boolean isClickThrough) {
            info.isClickThrough = isClickThrough;
            return this;
        }
    }
}
