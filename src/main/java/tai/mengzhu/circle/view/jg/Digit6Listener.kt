package tai.mengzhu.circle.view.jg

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Key for digit 6. It edits popup.currentNum and redraws it.
 */
internal class Digit6Listener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // With no point and a zero value, the digit replaces the text: "0" becomes "6". "0."
            // appends and gives "0.6".
            if (this.popup.currentNum.contains(".") || BigDecimal(popup.currentNum) > BigDecimal.ZERO) {
                val text = "${popup.currentNum}6"
                // "1.25"+"6": 5 - 1 = 4 > 3, so it is refused.
                if (text.contains(".") && text.length - text.indexOf(".") > 3) {
                    Toast.makeText(popup.context, "最多只能输入2位小数", Toast.LENGTH_SHORT).show()
                    return
                }
                // "2"+"6" = 26 > 24, so it is refused. "1"+"6" = 16 is kept.
                if (BigDecimal("${this.popup.currentNum}6").toFloat() > 24) {
                    Toast.makeText(popup.context, "不能大于24小时", Toast.LENGTH_SHORT).show()
                    return
                }
                popup.currentNum += "6"
            } else {
                popup.currentNum = "6"
            }

            popup.refreshNumText()
        }
    }
}
