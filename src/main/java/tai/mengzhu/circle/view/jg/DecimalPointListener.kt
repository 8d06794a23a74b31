package tai.mengzhu.circle.view.jg

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Adds a decimal point. The text can hold at most one.
 */
internal class DecimalPointListener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // A second point is ignored. "5" becomes "5.", and the text is redrawn either way.
            if (popup.currentNum.contains(".").not()) popup.currentNum += "."
            popup.refreshNumText()
        }
    }
}
