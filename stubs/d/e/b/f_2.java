// Stand-in for XPopup under its obfuscated name d.e.b.f_2: f_2.a is XPopup.Builder.
package d.e.b;

import android.content.Context;

import com.lxj.xpopup.XPopup;

public class f_2 {
    public static class a extends XPopup.Builder {
        public a(Context context) {
            super(context);
        }
    }
}
