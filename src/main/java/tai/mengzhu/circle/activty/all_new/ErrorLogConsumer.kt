/*
 * Logs any RxJava error's message at error level; a null message is logged as "null".
 */
package tai.mengzhu.circle.activty.all_new

import android.util.Log

import io.reactivex.rxjava3.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
	override fun accept(e: Throwable) {
		Log.e("fromArray2", e.message.toString())
	}
}
