/*
 * Handles taps on the work-hours control by opening a numeric-input popup seeded with the
 * activity's current workHourCount. On confirm, it writes the entered string back and moves the
 * selection from time1 and time2 to time_bt. It then sets workCountType to "0", labels time_bt
 * with the hours plus 小时, and calls onOvertimeChanged.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.lxj.xpopup.XPopup

import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime
import tai.mengzhu.circle.view.jg.NumInputView

class HoursPickerClickListener(
	private val view: View,
	private val minInterval: Long,
	private val activity: JiGongEditNewActivity
) : View.OnClickListener {
	override fun onClick(v: View) {
		val now = System.currentTimeMillis()
		// Ignore repeated clicks within minInterval, except on checkable views
		if (now - getLastClickTime(view) <= minInterval && view !is Checkable) return
		// The time is stored only for accepted clicks, so a burst of rejected taps keeps being
		// measured from the last accepted one.
		setLastClickTime(view, now)
		val currentView = view as TextView
		val builder = XPopup.Builder(activity)
		val numInput = NumInputView(activity, activity.workHourCount)
		numInput.withCallBack(object : NumInputView.NumCallback {
			override fun onConfirm(str: String) {
				activity.workHourCount = str
				activity.findViewById<TextView>(ViewIds.time1).isSelected = false
				activity.findViewById<TextView>(ViewIds.time2).isSelected = false
				activity.findViewById<TextView>(ViewIds.time_bt).isSelected = true
				activity.workCountType = "0"
				activity.findViewById<TextView>(ViewIds.time_bt).text = activity.workHourCount + "小时"
				activity.onOvertimeChanged()
			}
		})
		// asCustom applies the builder's settings to the popup, so it has to run before show().
		builder.asCustom(numInput)
		numInput.show()
	}
}
