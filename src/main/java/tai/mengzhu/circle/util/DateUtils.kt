package tai.mengzhu.circle.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats dates for display and for the record keys. */
object DateUtils {

    /** The date written with the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    @JvmStatic
    fun format(date: Date, pattern: String): String = formatDate(date, pattern)

    @JvmStatic
    fun getDateByStringst(date: Date, pattern: String): String = formatDate(date, pattern)
}
