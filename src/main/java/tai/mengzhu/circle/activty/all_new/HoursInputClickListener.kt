/*
 * Opens a numeric input popup seeded with the activity's current hour selection. On confirm it
 * stores the entered value, moves the highlight from the two fixed time labels to the TimeBt
 * label, shows the value there with a fixed suffix, and recomputes the total. The last-click time
 * is stored on the target view through getLastClickTime and setLastClickTime, so any listener
 * bound to the same view shares it.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.lxj.xpopup.XPopup
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime
import tai.mengzhu.circle.view.jg.NumInputView

class HoursInputClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: JiGongNewActivity
) : View.OnClickListener {

    private var lastClickTime: Long
        get() = getLastClickTime(target)
        set(value) = setLastClickTime(target, value)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // This check debounces clicks: with intervalMillis 500 and a stored time of 1000, a click
        // at 1500 is ignored and one at 1501 runs. Checkable targets always run.
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            lastClickTime = currentTime
            val textView = target as TextView
            val dialog = XPopup.Builder(activity)
            val numInputView = NumInputView(activity, activity.getHourSelection())
            numInputView.withCallBack(object : NumInputView.NumCallback {
                override fun onConfirm(value: String) {
                    activity.setHourSelection(value)
                    activity.getTime1Text().isSelected = false
                    activity.getTime2Text().isSelected = false
                    activity.getTimeBtText().isSelected = true
                    activity.countSelection = "0"
                    activity.getTimeBtText().text = activity.getHourSelection() + "小时"
                    activity.refreshTotal()
                }
            })
            dialog.asCustom(numInputView)
            numInputView.show()
        }
    }
}
