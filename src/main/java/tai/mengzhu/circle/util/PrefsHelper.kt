/*
 * Wraps one named private SharedPreferences file; writes go through apply, so they are saved in
 * the background while a read right afterwards already sees the new value.
 */
package tai.mengzhu.circle.util

import android.content.Context
import android.content.SharedPreferences

/** The app's SharedPreferences file of the given name. */
class PrefsHelper(context: Context, name: String) {
    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
