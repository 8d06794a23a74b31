// Stand-in for Anko's TextView property setters under the obfuscated name org.jetbrains.anko.b_2.
package org.jetbrains.anko;

import android.widget.TextView;

public final class b_2 {
    private b_2() {
    }

    /** backgroundResource = resId */
    public static void a(TextView view, int resId) {
        view.setBackgroundResource(resId);
    }

    /** textColor = color */
    public static void b(TextView view, int color) {
        view.setTextColor(color);
    }
}
