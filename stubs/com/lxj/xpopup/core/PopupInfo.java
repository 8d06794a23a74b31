// Stand-in for XPopup's popup settings: what XPopup.Builder hands to the popup it shows.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

public class PopupInfo {
    /** The context the builder was made with; the popup shows over its activity. */
    public Context context;
    /** The view a part-shadow popup hangs under. */
    public View atView;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean isRequestFocus = true;
    public boolean isClickThrough = false;
}
