/*
 * Handles the 0 key on a debounced click: it appends 0 when the number already has a dot or is
 * positive, refusing a result past two decimals or 999.99, and otherwise keeps the value at "0".
 */
package tai.mengzhu.circle.view.jg_new

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class Digit0Listener(private val target: View, private val interval: Long, private val owner: GongtiaoNumInputView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)
            target as Button
                // Appending to a zero value would give "00", so that case drops to the else branch
                // instead.
                if (owner.currentNum.contains(".") || BigDecimal(owner.currentNum)
                        .compareTo(BigDecimal.ZERO) > 0
                ) {
                    val newNum = owner.currentNum + "0"
                    // 小数点后最多两位
                    if (newNum.contains(".") && newNum.length - newNum.indexOf(".") > 3) {
                        Toast.makeText(owner.context, "最多只能输入2位小数", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // "100" plus 0 gives 1000, above 999.99, so it is refused.
                    if (BigDecimal(newNum).toFloat() > 999.99f) {
                        Toast.makeText(owner.context, "最大值不能超过999.99", Toast.LENGTH_SHORT).show()
                        return
                    }
                    owner.currentNum = owner.currentNum + "0"
                } else {
                    owner.currentNum = "0"
                }
                owner.refreshNumText()
        }
    }
}
