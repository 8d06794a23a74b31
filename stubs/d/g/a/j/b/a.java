// Stand-in for pickmedialib's permission request: asks Android, then calls a() when all are granted, b() when not.
package d.g.a.j.b;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class a {

    public interface a_2 {
        void a();

        void b();
    }

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    /** desc names what the permissions are for (e.g. "相机拍照"). */
    public static void a(Activity activity, String desc, a_2 callback, String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.a();
            return;
        }
        if (!(activity instanceof ComponentActivity)) {
            callback.b();
            return;
        }
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "pickmedialib_permission_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    boolean all = !result.isEmpty();
                    for (Boolean b : result.values()) all &= Boolean.TRUE.equals(b);
                    if (all) callback.a();
                    else callback.b();
                });
        holder[0].launch(permissions);
    }
}
