package tai.mengzhu.circle.util.click

import android.view.View
import tai.mengzhu.circle.clicks.ViewClickTimeKt

/** The time of a view's last accepted click, kept in the view's tag by clicks.ViewClickTimeKt. */
fun getLastClickTime(view: View): Long = ViewClickTimeKt.getLastClickTime(view)

fun setLastClickTime(view: View, time: Long) = ViewClickTimeKt.setLastClickTime(view, time)
