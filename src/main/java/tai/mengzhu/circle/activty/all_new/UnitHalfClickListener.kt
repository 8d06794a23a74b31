/*
 * Selects the half-unit option. It highlights the second time label, clears the first and the
 * TimeBt label, resets the hours label, and sets countSelection to "0.5" before recomputing the
 * total.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class UnitHalfClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: JiGongNewActivity
) : View.OnClickListener {

    private var lastClickTime: Long
        get() = getLastClickTime(target)
        set(value) = setLastClickTime(target, value)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            lastClickTime = currentTime
            val textView = target as TextView
            activity.getTime1Text().isSelected = false
            activity.getTime2Text().isSelected = true
            activity.getTimeBtText().isSelected = false
            activity.resetHourLabelFor()
            // countSelection is a String. SaveClickListener only checks that it is non-empty for
            // work types 1 and 2.
            activity.countSelection = "0.5"
            activity.refreshTotal()
        }
    }
}
