package tai.mengzhu.circle.util

/**
 * Drops a tap that comes within 200 ms of the one before. It keeps its own time, apart from
 * clicks.ClickDebouncer, so the two guards don't swallow each other's taps.
 */
object ViewClickGuard {
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime <= 200
        lastClickTime = now
        return fast
    }
}
