/*
 * A quick-pick key for half a day. On a debounced click it replaces any typed digits with "0.5",
 * shows it, closes the popup and reports it to the callback.
 */
package tai.mengzhu.circle.view.jg_new

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class HalfDayListener(private val target: View, private val interval: Long, private val owner: GongtiaoNumInputView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)
                target as QMUIAlphaTextView

                owner.currentNum = "0.5"
                owner.refreshNumText()
                // Dismisses first, then passes the same "0.5" to onResult; a null onCallBack means
                // no report.
                owner.dismiss()
                owner.onCallBack?.onResult(owner.currentNum)
        }
    }
}
