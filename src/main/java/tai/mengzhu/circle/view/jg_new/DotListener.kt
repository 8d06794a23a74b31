/*
 * Adds a decimal point to the popup's number string on a debounced click, at most once, and
 * redraws the display.
 */
package tai.mengzhu.circle.view.jg_new

import android.view.View
import android.widget.Button
import android.widget.Checkable
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class DotListener(private val target: View, private val interval: Long, private val owner: GongtiaoNumInputView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)

                target as Button
                // A second dot is ignored, so "5." stays "5."; "0" becomes "0.", after which digit
                // keys append because the string contains a dot.
                if (!owner.currentNum.contains(".")) {
                    owner.currentNum += "."
                }
                owner.refreshNumText()
        }
    }
}
