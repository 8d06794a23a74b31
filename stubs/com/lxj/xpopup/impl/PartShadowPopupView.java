// Stand-in for XPopup's PartShadowPopupView: a popup hanging under the builder's anchor view, shading only the window below it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Hangs the content full-width below the anchor; unlike XPopup, it never flips above a low anchor.
 */
public abstract class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams popupImplParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected int popupOverlayTop(ViewGroup decor) {
        View anchor = popupInfo().atView;
        if (anchor == null) return 0;
        int[] anchorAt = new int[2];
        int[] decorAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        decor.getLocationInWindow(decorAt);
        return anchorAt[1] - decorAt[1] + anchor.getHeight();
    }
}
