// Stands in for RxHttp's GsonUtil (shipped as h.f.m.d_2): JSON to objects and back, through Gson.
package h.f.m;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class d_2 {
    private static final Gson GSON = new Gson();

    /** fromJson */
    public static <T> T b(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** toJson */
    public static String c(Object object) {
        return GSON.toJson(object);
    }
}
