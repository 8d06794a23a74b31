/*
 * Selects the first overtime label and clears the other two. It then sets overtime type 0,
 * reapplies the overtime labels and recomputes the total.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class TabClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: JiGongNewActivity
) : View.OnClickListener {

    private var lastClickTime: Long
        get() = getLastClickTime(target)
        set(value) = setLastClickTime(target, value)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // The stored time lives on the view, so a performClick within intervalMillis of a real tap
        // is ignored unless the view is Checkable.
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            lastClickTime = currentTime
            val textView = target as TextView
            activity.getJiaban1Text().isSelected = true
            activity.getJiaban2Text().isSelected = false
            activity.getJiaban3Text().isSelected = false
            activity.setOvertimeType(0)
            activity.resetOvertimeLabelsFor()
            activity.refreshTotal()
        }
    }
}
