/*
 * Deletes the last character of the popup's shared number string on a debounced click, or resets
 * it to "0" when one character or fewer remains, then redraws the display.
 */
package tai.mengzhu.circle.view.jg_new

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class BackspaceListener(private val target: View, private val interval: Long, private val owner: GongtiaoNumInputView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        // A click within interval of the last accepted one is dropped, e.g. 150 ms apart with
        // interval 200; a Checkable target skips this check.
        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)
            target as ImageView
            // "12.5" becomes "12." and "7" becomes "0", so the string is never left empty.
            owner.currentNum = if (owner.currentNum.length <= 1) {
                "0"
            } else {
                owner.currentNum.substring(0, owner.currentNum.length - 1)
            }

            owner.refreshNumText()
        }
    }
}
