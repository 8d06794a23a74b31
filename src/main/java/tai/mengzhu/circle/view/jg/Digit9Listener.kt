package tai.mengzhu.circle.view.jg

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Key for digit 9. It edits popup.currentNum and redraws it.
 */
internal class Digit9Listener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // With no point and a zero value, the digit replaces the text: "0" becomes "9". "0."
            // appends and gives "0.9".
            if (this.popup.currentNum.contains(".") || BigDecimal(popup.currentNum) > BigDecimal.ZERO) {
                val text = "${popup.currentNum}9"
                // "1.2"+"9" has 3 characters from the point on and passes. "1.25"+"9" has 4 and is
                // refused.
                if (text.contains(".") && text.length - text.indexOf(".") > 3) {
                    Toast.makeText(popup.context, "最多只能输入2位小数", Toast.LENGTH_SHORT).show()
                    return
                }
                // "2"+"9" = 29 > 24, so it is refused. On refusal the text is left as it was.
                if (BigDecimal("${this.popup.currentNum}9").toFloat() > 24) {
                    Toast.makeText(popup.context, "不能大于24小时", Toast.LENGTH_SHORT).show()
                    return
                }
                popup.currentNum += "9"
            } else {
                popup.currentNum = "9"
            }
            popup.refreshNumText()
        }
    }
}
