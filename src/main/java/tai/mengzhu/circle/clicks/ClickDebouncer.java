/*
 * Reports whether a click comes within 200 ms of the previous call, using one static timestamp
 * that every caller shares.
 */
package tai.mengzhu.circle.clicks;

public class ClickDebouncer {

    /**
     * Starts at zero, so the first call compares against the epoch and returns false.
     */
    private static long lastClickTime = 0L;

    // 是否快速点击（默认间隔阈值为200毫秒）
    public static boolean isFastClick(){
        long currentClickTime = System.currentTimeMillis();
        boolean isFastClick = ((currentClickTime - lastClickTime) <= 200);
        // Updated on every call, fast or not, so steady rapid clicking keeps returning true.
        lastClickTime = currentClickTime;
        return isFastClick;
    }
}
