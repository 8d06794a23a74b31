package tai.mengzhu.circle.utils;

import java.util.UUID;

public class IdUtils {

    /** A new unique id: 32 lowercase hex digits. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
