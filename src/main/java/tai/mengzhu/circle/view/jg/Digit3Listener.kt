package tai.mengzhu.circle.view.jg

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Key for digit 3. It edits popup.currentNum and redraws it.
 */
internal class Digit3Listener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // With no point and a zero value, the digit replaces the text: "0" becomes "3". "0."
            // appends and gives "0.3".
            if (this.popup.currentNum.contains(".") || BigDecimal(popup.currentNum) > BigDecimal.ZERO) {
                val text = "${popup.currentNum}3"
                // "1.25"+"3": 5 - 1 = 4 > 3, so it is refused.
                if (text.contains(".") && text.length - text.indexOf(".") > 3) {
                    Toast.makeText(popup.context, "最多只能输入2位小数", Toast.LENGTH_SHORT).show()
                    return
                }
                // "2"+"3" = 23 is kept. "3"+"3" = 33 > 24 is refused.
                if (BigDecimal("${this.popup.currentNum}3").toFloat() > 24) {
                    Toast.makeText(popup.context, "不能大于24小时", Toast.LENGTH_SHORT).show()
                    return
                }
                popup.currentNum += "3"
            } else {
                popup.currentNum = "3"
            }

            popup.refreshNumText()
        }
    }
}
