/*
 * Switches to work type 2. It checks only bg_rb, shows ll_bg, and hides both the second overtime
 * label and the DgPrice layout. It then reapplies the overtime labels and refreshes the price and
 * the total.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class ModeTwoClickListener(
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
            val radioButton = target as RadioButton
            activity.setWorkType(2)
            activity.findViewById<RadioButton>(ViewIds.dg_bt).isChecked = false
            activity.findViewById<RadioButton>(ViewIds.bg_rb).isChecked = true
            activity.findViewById<RadioButton>(ViewIds.dg_rb).isChecked = false
            activity.getLlBg().visibility = View.VISIBLE
            activity.getDgPriceLayout().visibility = View.GONE
            activity.getJiaban2Text().visibility = View.GONE
            activity.resetOvertimeLabelsFor()
            // When overtime type 2 is active, the first overtime label's click is triggered
            // programmatically. This happens before the price and total refresh, so both see the
            // resulting overtime state.
            if (activity.getOvertimeType() == 2) {
                activity.getJiaban1Text().performClick()
            }
            activity.refreshPriceTextFor()
            activity.refreshTotal()
        }
    }
}
