package tai.mengzhu.circle;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The application: the app-wide Context, and the uploaded files waiting to be removed from OSS. */
public class App extends Application {
    private static App instance;
    private final Set<String> discardedImages = Collections.synchronizedSet(new LinkedHashSet<>());

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }

    /** An uploaded file that is no longer wanted; it stays listed until OSS reports it deleted. */
    public void discardImage(String url) {
        discardedImages.add(url);
    }

    public void onObjectDeleted(String url) {
        discardedImages.remove(url);
    }
}
