package tai.mengzhu.circle.utils;

import java.util.UUID;

/** Unique ids for uploaded files' object keys. */
public final class IdUtils {

    private IdUtils() {
    }

    /** 32 hex digits, new on every call. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
