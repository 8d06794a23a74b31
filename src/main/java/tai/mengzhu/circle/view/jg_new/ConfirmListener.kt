/*
 * Submits the entered number on a debounced click. A value above zero loses any trailing decimal
 * point, the popup closes and the owner's callback receives the string; any other value only shows
 * a toast asking for input.
 */
package tai.mengzhu.circle.view.jg_new

import android.icu.math.BigDecimal
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class ConfirmListener(private val target: View, private val interval: Long, private val owner: GongtiaoNumInputView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)

                target as Button
                // A zero value such as "0" or "0.00" fails this test and leaves the popup open.
                if (BigDecimal(owner.currentNum).toFloat() > 0) {
                    // 去掉末尾多余的小数点
                    if (owner.currentNum.endsWith(".")) {
                        // "3." becomes "3" before it is reported.
                        owner.currentNum = owner.currentNum.substring(0, owner.currentNum.length - 1)
                    }
                    owner.dismiss()
                    // Runs after dismiss; if onCallBack is null, nothing is reported.
                    owner.onCallBack?.onResult(owner.currentNum)
                } else {
                    Toast.makeText(owner.context, "请输入工天数", Toast.LENGTH_SHORT).show()
                }
        }
    }
}
