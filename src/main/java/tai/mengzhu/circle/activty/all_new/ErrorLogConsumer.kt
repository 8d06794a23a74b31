package tai.mengzhu.circle.activty.all_new

import android.util.Log

import e.a.a.e.c_2

internal object ErrorLogConsumer : c_2<Throwable> {
	override fun a(e: Throwable) {
		// Only the message is logged, "null" when absent. The stack trace is not kept.
		Log.e("fromArray2", e.message.toString())
	}
}
