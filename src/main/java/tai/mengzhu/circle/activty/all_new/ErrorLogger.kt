package tai.mengzhu.circle.activty.all_new

import android.util.Log

import e.a.a.e.c_2

/**
 * Logs the throwable and does nothing else with it.
 */
object ErrorLogger : c_2<Throwable> {
    override fun a(throwable: Throwable) {
        // A null message is logged as the text "null", because Kotlin's toString() on a null value
        // gives that string.
        Log.e("fromArray2", throwable.message.toString())
    }
}
