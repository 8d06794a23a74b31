package tai.mengzhu.circle.view.jg

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Deletes the last character. The text never becomes empty.
 */
internal class BackspaceListener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // "12." becomes "12". A single character such as "8" or "0" becomes "0", which lets
            // the next digit replace it.
            this.popup.currentNum = if (popup.currentNum.length > 1) {
                popup.currentNum.substring(0, this.popup.currentNum.length - 1)
            } else {
                "0"
            }
            popup.refreshNumText()
        }
    }
}
