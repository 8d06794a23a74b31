package tai.mengzhu.circle.activty.all_new

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import tai.mengzhu.circle.entity.MediaTypeModel

/**
 * Every throwable is ignored and mapped to the same Observable.empty() result, so no error details pass
 * downstream.
 */
object EmptyOnErrorMapper : Function<Throwable, ObservableSource<out MediaTypeModel>> {
    override fun apply(t: Throwable): ObservableSource<out MediaTypeModel> {
        return Observable.empty()
    }
}
