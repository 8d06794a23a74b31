// Stand-in for the permission library's check under its obfuscated name d.c.a.h0: whether the app holds a permission.
package d.c.a;

import android.content.Context;
import android.content.pm.PackageManager;

public final class h0 {
    private h0() {
    }

    public static boolean f(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
