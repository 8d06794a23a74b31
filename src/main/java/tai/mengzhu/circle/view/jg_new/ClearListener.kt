/*
 * Closes the popup on a debounced click without calling the result callback, so currentNum is left
 * unchanged and never reported.
 */
package tai.mengzhu.circle.view.jg_new

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class ClearListener(private val target: View, private val interval: Long, private val owner: GongtiaoNumInputView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)

                // This cast throws ClassCastException unless the target is an ImageView.
                target as ImageView

                owner.dismiss()
        }
    }
}
