/*
 * Switches to work type 3. It checks only dg_rb, hides ll_bg and shows the DgPrice layout. Unlike
 * types 1 and 2, it does not refresh the price text or the total. SaveClickListener requires a
 * value in dgPriceEdit for type 3 instead of a countSelection.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

class ModeThreeClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: JiGongNewActivity
) : View.OnClickListener {

    private var lastClickTime: Long
        get() = getLastClickTime(target)
        set(value) = setLastClickTime(target, value)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // A RadioButton is Checkable, so every click on it passes this check and the stored time
        // is only refreshed.
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            lastClickTime = currentTime
            val radioButton = target as RadioButton
            activity.setWorkType(3)
            activity.findViewById<RadioButton>(ViewIds.dg_bt).isChecked = false
            activity.findViewById<RadioButton>(ViewIds.bg_rb).isChecked = false
            activity.findViewById<RadioButton>(ViewIds.dg_rb).isChecked = true
            activity.getLlBg().visibility = View.GONE
            activity.getDgPriceLayout().visibility = View.VISIBLE
        }
    }
}
