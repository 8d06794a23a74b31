// Stand-in for Anko's view property setters (Sdk27PropertiesKt): textColor and backgroundResource.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(color) = setTextColor(color)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(resId) = setBackgroundResource(resId)
