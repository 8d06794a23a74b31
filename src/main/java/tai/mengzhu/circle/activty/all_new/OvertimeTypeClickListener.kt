/*
 * Handles a tap that picks the first overtime option. It marks jiaban1 selected, clears jiaban2
 * and jiaban3, and sets overtimeWorkType to 0. It then has the activity reset its overtime views
 * and react to the change.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

class OvertimeTypeClickListener(
	private val view: View,
	private val minInterval: Long,
	private val activity: JiGongEditNewActivity
) : View.OnClickListener {
	override fun onClick(v: View) {
		val now = System.currentTimeMillis()
		// Ignore repeated clicks within minInterval, except on checkable views
		if (now - getLastClickTime(view) <= minInterval && view !is Checkable) return
		setLastClickTime(view, now)
		val currentView = view as TextView
		activity.findViewById<TextView>(ViewIds.jiaban1).isSelected = true
		activity.findViewById<TextView>(ViewIds.jiaban2).isSelected = false
		activity.findViewById<TextView>(ViewIds.jiaban3).isSelected = false
		// This is set before resetOvertimeViews and onOvertimeChanged run, so both can read the
		// new type.
		activity.overtimeWorkType = 0
		activity.resetOvertimeViews()
		activity.onOvertimeChanged()
	}
}
