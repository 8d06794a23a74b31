// Stand-in for Anko's activity start under its obfuscated name org.jetbrains.anko.c.a.c.
package org.jetbrains.anko.c

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

object a {
    @JvmStatic
    fun c(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        AnkoInternals.internalStartActivity(ctx, activity, params)
}
