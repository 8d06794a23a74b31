/*
 * Works as an error-resume function: the failing stream is swapped for one that completes at once.
 * Subscribers see no items and no onError.
 */
package tai.mengzhu.circle.activty.all_new

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import tai.mengzhu.circle.entity.MediaTypeModel

/**
 * The throwable is discarded; every error maps to Observable.empty().
 */
internal object ErrorToEmptyMapper : Function<Throwable, ObservableSource<out MediaTypeModel>> {
	override fun apply(e: Throwable): ObservableSource<out MediaTypeModel> = Observable.empty()
}
