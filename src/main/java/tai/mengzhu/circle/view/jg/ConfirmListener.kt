package tai.mengzhu.circle.view.jg

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Hands the entered hours to the callback, but only for a positive value.
 */
internal class ConfirmListener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // "0", "0." and "0.00" are all refused with a message, and the callback is not called.
            if (BigDecimal(popup.currentNum).toFloat() > 0) {
                // "5." is sent as "5". Trimming happens before the callback, so it never sees a
                // trailing point.
                if (popup.currentNum.endsWith(".")) {
                    popup.currentNum = popup.currentNum.substring(0, popup.currentNum.length - 1)
                }
                popup.dismiss()
                popup.onCallBack?.onConfirm(popup.currentNum)
            } else {
                Toast.makeText(popup.context, "请输入小时数", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
