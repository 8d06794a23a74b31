/*
 * Maps any stream error to a type-1 model holding the ic_jg_add_im mipmap, the same value
 * MediaLoadMapper emits when an upload fails.
 */
package tai.mengzhu.circle.activty.all_new

import com.daosoq.biyi.zhuandkao.R
import io.reactivex.rxjava3.functions.Function
import tai.mengzhu.circle.entity.MediaTypeModel

internal object ErrorFallbackMapper : Function<Throwable, MediaTypeModel> {
    override fun apply(t: Throwable): MediaTypeModel = MediaTypeModel(1, R.mipmap.ic_jg_add_im)
}
