/*
 * Logs each throwable's message at error level under tag "fromArray2"; a missing message logs as
 * "null".
 */
package tai.mengzhu.circle.activty.all_new

import android.util.Log

import io.reactivex.rxjava3.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.e("fromArray2", throwable.message.toString())
    }
}
