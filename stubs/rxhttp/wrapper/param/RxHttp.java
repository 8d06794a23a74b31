// Stands in for RxHttp's generated RxHttp class: a form POST to the backend, its JSON parsed by Gson, as an RxJava Observable.
package rxhttp.wrapper.param;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.wrapper.utils.GsonUtil;

public class RxHttp {
    /** System property holding the backend's base address, e.g. http://127.0.0.1:8080/ ; the code names none. */
    public static final String BACKEND = "jigong.backend";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String path;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttp(String path) {
        this.path = path;
    }

    /** The path is taken relative to the backend's base address. */
    public static RxHttp postForm(String path) {
        return new RxHttp(path);
    }

    /** A form field; a null value is left out. */
    public RxHttp add(String key, Object value) {
        if (value != null) form.add(key, String.valueOf(value));
        return this;
    }

    /** Posts on an IO thread and emits the response body parsed into type. */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            String base = System.getProperty(BACKEND);
            HttpUrl baseUrl = base == null ? null : HttpUrl.parse(base);
            if (baseUrl == null) throw new IOException("no backend address: set -D" + BACKEND);
            HttpUrl url = baseUrl.resolve(path);
            Request request = new Request.Builder().url(url).post(form.build()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " from " + url);
                T result = GsonUtil.fromJson(response.body().string(), type);
                if (result == null) throw new IOException("empty response from " + url);
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
