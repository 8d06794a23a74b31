/*
 * Handles the 2 key on a debounced click: it appends 2 to the popup's number string, or replaces a
 * zero value with it, refusing a result past two decimals or 999.99, then redraws the display.
 */
package tai.mengzhu.circle.view.jg_new

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class Digit2Listener(private val target: View, private val interval: Long, private val owner: GongtiaoNumInputView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)

                target as Button

                // When no dot is present and the value is zero, e.g. "0", the digit replaces it,
                // so no leading zero builds up.
                if (owner.currentNum.contains(".") || BigDecimal(owner.currentNum)
                        .compareTo(BigDecimal.ZERO) > 0
                ) {
                    val newNum = owner.currentNum + "2"
                    // 小数点后最多两位
                    if (newNum.contains(".") && newNum.length - newNum.indexOf(".") > 3) {
                        Toast.makeText(owner.context, "最多只能输入2位小数", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // "999" plus 2 gives 9992, above 999.99, so it is refused.
                    if (BigDecimal(owner.currentNum + "2").toFloat() > 999.99f) {
                        Toast.makeText(owner.context, "最大值不能超过999.99", Toast.LENGTH_SHORT).show()
                        return
                    }
                    owner.currentNum = owner.currentNum + "2"
                } else {
                    owner.currentNum = "2"
                }
                owner.refreshNumText()
        }
    }
}
