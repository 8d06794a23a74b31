package tai.mengzhu.circle.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Wage arithmetic in decimal, so that 300 / 8 * 4 gives 150 and not 149.99999. Each result is
 * rounded half up to the given number of decimals.
 */
object PriceCalculator {

    @JvmStatic
    fun divide(v1: Double, v2: Double, scale: Int): Double = divideDecimal(v1, v2, scale).toDouble()

    @JvmStatic
    fun multiply(v1: Double, v2: Double, scale: Int): Double =
        BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).setScale(scale, RoundingMode.HALF_UP).toDouble()

    /** v1 / v2 as a BigDecimal carrying exactly `scale` decimals, e.g. 150.0 / 1 to 2 gives 150.00. */
    @JvmStatic
    fun divideDecimal(v1: Double, v2: Double, scale: Int): BigDecimal =
        BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP)
}
