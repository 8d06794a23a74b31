package tai.mengzhu.circle.view.jg

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Key for digit 4. It edits popup.currentNum and redraws it.
 */
internal class Digit4Listener(
    private val target: View,
    private val interval: Long,
    private val popup: NumInputView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come faster than the interval
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(currentTime)
            // With no point and a zero value, the digit replaces the text: "0" becomes "4". "0."
            // appends and gives "0.4".
            if (this.popup.currentNum.contains(".") || BigDecimal(popup.currentNum) > BigDecimal.ZERO) {
                // Same two-decimal rule as the other keys. "1.25"+"4": 5 - 1 = 4 > 3, so it is
                // refused.
                if (("${popup.currentNum}4").contains(".") && ("${popup.currentNum}4").length - ("${popup.currentNum}4").indexOf(
                        "."
                    ) > 3
                ) {
                    Toast.makeText(popup.context, "最多只能输入2位小数", Toast.LENGTH_SHORT).show()
                    return
                }
                // "2"+"4" = 24 is kept because the limit is inclusive. "3"+"4" = 34 is refused.
                if (BigDecimal("${this.popup.currentNum}4").toFloat() > 24) {
                    Toast.makeText(popup.context, "不能大于24小时", Toast.LENGTH_SHORT).show()
                    return
                }
                popup.currentNum += "4"
            } else {
                popup.currentNum = "4"
            }

            popup.refreshNumText()
        }
    }
}
