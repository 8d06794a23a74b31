/*
 * Stores and reads each view's last click time as a Long tag under one fixed integer key, so every
 * view keeps its own timestamp.
 */
package tai.mengzhu.circle.clicks;

import android.view.View;

public final class ViewClickTimeKt {

    // 获取View最后点击时间
    public static final <T extends View> long getLastClickTime(T view) {
        Long time = null;
        Object tag = view.getTag(1766613352);
        if (tag instanceof Long) {
            time = (Long) tag;
        }
        // Returns 0 when no tag is set or the tag holds something other than a Long.
        return time != null ? time.longValue() : 0L;
    }


    // 设置View最后点击时间值
    public static final <T extends View> void setLastClickTime(T view, long value) {
        view.setTag(1766613352, Long.valueOf(value));
    }
}
