package tai.mengzhu.circle.activty.all_new

import e.a.a.b.c_2
import e.a.a.b.g_2
import e.a.a.e.d_2

import tai.mengzhu.circle.entity.MediaTypeModel

/**
 * Every throwable is ignored and mapped to the same c_2.d() result, so no error details pass
 * downstream.
 */
object EmptyOnErrorMapper : d_2<Throwable, g_2<out MediaTypeModel>> {
    override fun apply(t: Throwable): g_2<out MediaTypeModel> {
        return c_2.d()
    }
}
