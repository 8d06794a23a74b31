package tai.mengzhu.circle.util

import android.content.Context
import tai.mengzhu.circle.App

/** The app's feature switches, kept in its preferences: a switch is on unless it was set off. */
object FuncSwitch {

    @JvmStatic
    fun isOpen(key: String): Boolean =
        App.getContext().getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE).getBoolean(key, true)
}
