package tai.mengzhu.circle.d

import android.app.Activity

/**
 * Runs an action once the permissions are granted, asking for them first when needed
 * (the ask goes through pickmedialib's permission request).
 */
object PermissionUtils {

    interface PermissionCallback {
        fun onGranted()
    }

    fun requestPermissions(activity: Activity, callback: PermissionCallback, vararg permissions: String) {
        d.g.a.j.b.a.a(activity, "", object : d.g.a.j.b.a.a_2 {
            override fun a() {
                callback.onGranted()
            }

            override fun b() {
            }
        }, *permissions)
    }

    fun requestPermission(activity: Activity, granted: () -> Unit, permission: String) {
        requestPermissions(activity, object : PermissionCallback {
            override fun onGranted() = granted()
        }, permission)
    }
}
