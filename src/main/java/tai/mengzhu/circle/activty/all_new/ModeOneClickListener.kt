/*
 * Switches the record to work type 1. It checks only dg_bt, shows ll_bg and the second overtime
 * label, hides the DgPrice layout, and then refreshes the price text and the total.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class ModeOneClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: JiGongNewActivity
) : View.OnClickListener {

    private var lastClickTime: Long
        get() = getLastClickTime(target)
        set(value) = setLastClickTime(target, value)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Checkable targets bypass the debounce, so a RadioButton target runs on every click.
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            lastClickTime = currentTime
            // The target must be a RadioButton, or this cast throws ClassCastException.
            val radioButton = target as RadioButton
            activity.setWorkType(1)
            activity.findViewById<RadioButton>(ViewIds.dg_bt).isChecked = true
            activity.findViewById<RadioButton>(ViewIds.bg_rb).isChecked = false
            activity.findViewById<RadioButton>(ViewIds.dg_rb).isChecked = false
            activity.getLlBg().visibility = View.VISIBLE
            activity.getDgPriceLayout().visibility = View.GONE
            activity.getJiaban2Text().visibility = View.VISIBLE
            activity.refreshPriceTextFor()
            activity.refreshTotal()
        }
    }
}
