// Stand-in for common.util.json.GsonUtil: JSON through Gson.
package common.util.json;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
