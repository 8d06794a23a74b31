package tai.mengzhu.circle.util;

import android.widget.Toast;

import tai.mengzhu.circle.App;

/** A short toast from anywhere, shown with the application context. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
