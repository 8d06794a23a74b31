package tai.mengzhu.circle.util.clicks

import android.view.View
import tai.mengzhu.circle.clicks.ViewClickTimeKt

/** The time of a view's last accepted click, kept in the view's tag by clicks.ViewClickTimeKt. */
fun getLastClickTime(view: View): Long = ViewClickTimeKt.getLastClickTime(view)

fun setLastClickTime(view: View, time: Long) = ViewClickTimeKt.setLastClickTime(view, time)

@JvmName("lastClickTimeOf")
fun View.getLastClickTime(): Long = getLastClickTime(this)

@JvmName("setLastClickTimeOf")
fun View.setLastClickTime(time: Long) = setLastClickTime(this, time)
