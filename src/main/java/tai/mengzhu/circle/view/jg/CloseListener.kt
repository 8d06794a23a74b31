package tai.mengzhu.circle.view.jg

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Close key. It changes nothing in currentNum.
 */
internal class CloseListener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // No callback is made here, so closing never reports a value.
            popup.dismiss()
        }
    }
}
