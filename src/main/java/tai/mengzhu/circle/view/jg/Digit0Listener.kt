package tai.mengzhu.circle.view.jg

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Key for digit 0. It edits popup.currentNum and redraws it.
 */
internal class Digit0Listener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // With no point and a zero value, the text is set to "0", so repeated taps never build
            // "00". "0." appends and gives "0.0".
            if (this.popup.currentNum.contains(".") || BigDecimal(popup.currentNum) > BigDecimal.ZERO) {
                val text = "${popup.currentNum}0"
                // "1.20"+"0": 5 - 1 = 4 > 3, so it is refused. "1.2"+"0" gives "1.20" and is kept.
                if (text.contains(".") && text.length - text.indexOf(".") > 3) {
                    Toast.makeText(popup.context, "最多只能输入2位小数", Toast.LENGTH_SHORT).show()
                    return
                }
                // "3"+"0" = 30 > 24, so it is refused, as on the other digit keys.
                if (BigDecimal("${this.popup.currentNum}0").toFloat() > 24) {
                    Toast.makeText(popup.context, "不能大于24小时", Toast.LENGTH_SHORT).show()
                    return
                }
                popup.currentNum += "0"
            } else {
                popup.currentNum = "0"
            }
            popup.refreshNumText()
        }
    }
}
