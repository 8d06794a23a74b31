/*
 * Replaces any stream error with a type-1 MediaTypeModel holding the ic_jg_add_im placeholder, the
 * same model MediaTypeMapper emits when an upload fails.
 */
package tai.mengzhu.circle.activty.all_new

import com.daosoq.biyi.zhuandkao.R

import io.reactivex.rxjava3.functions.Function

import tai.mengzhu.circle.entity.MediaTypeModel

internal object ErrorMediaFallback : Function<Throwable, MediaTypeModel> {
	override fun apply(e: Throwable): MediaTypeModel = MediaTypeModel(1, R.mipmap.ic_jg_add_im)
}
