package tai.mengzhu.circle.activty.all_new

import e.a.a.b.c_2
import e.a.a.b.g_2
import e.a.a.e.d_2

import tai.mengzhu.circle.entity.MediaTypeModel

/**
 * The throwable is discarded; every error maps to c_2.d().
 */
internal object ErrorToEmptyMapper : d_2<Throwable, g_2<out MediaTypeModel>> {
	override fun apply(e: Throwable): g_2<out MediaTypeModel> = c_2.d()
}
