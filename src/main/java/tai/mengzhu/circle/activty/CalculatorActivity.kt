/*
 * Reads two numbers, applies the operator of the button that was clicked and shows "= result".
 * Both inputs go through toBigDecimalOrNull, so blank or non-numeric text shows an error toast
 * instead of throwing. The arithmetic is in compute in the companion object, which touches no
 * views and can be called without the activity.
 */
package tai.mengzhu.circle.activty

import android.widget.EditText
import android.widget.TextView
import com.daosoq.biyi.zhuandkao.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import tai.mengzhu.circle.ad.BaseActivity
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Calculator: adds, subtracts, multiplies or divides the two numbers entered.
 */
class CalculatorActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_calculator

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)!!
        topBar.setTitle("计算器")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Each button passes its own operator char. compute divides for any char other than '+',
        // '-' and '×'.
        findViewById<TextView>(R.id.calc_add)!!.setOnClickListener { calculate('+') }
        findViewById<TextView>(R.id.calc_subtract)!!.setOnClickListener { calculate('-') }
        findViewById<TextView>(R.id.calc_multiply)!!.setOnClickListener { calculate('×') }
        findViewById<TextView>(R.id.calc_divide)!!.setOnClickListener { calculate('÷') }
    }

    private fun calculate(op: Char) {
        val result = findViewById<TextView>(R.id.calc_result)!!
        val a = findViewById<EditText>(R.id.calc_first)!!.text.toString().toBigDecimalOrNull()
        val b = findViewById<EditText>(R.id.calc_second)!!.text.toString().toBigDecimalOrNull()
        if (a == null || b == null) {
            showErrorTip(result, "请输入两个数字")
            return
        }
        // Checked before compute because BigDecimal.divide throws ArithmeticException on a zero
        // divisor. signum also catches inputs such as "0.00".
        if (op == '÷' && b.signum() == 0) {
            showErrorTip(result, "除数不能为0")
            return
        }
        // toPlainString keeps the result out of exponent form; 1000 after stripping would
        // otherwise print as 1E+3.
        result.text = "= " + compute(a, b, op).toPlainString()
    }

    companion object {
        /** The result of a op b, without trailing zeros; a quotient keeps at most 8 decimals. */
        fun compute(a: BigDecimal, b: BigDecimal, op: Char): BigDecimal {
            // Division rounds half-up to 8 places, so 1 ÷ 3 gives 0.33333333. Addition,
            // subtraction and multiplication are exact.
            val r = when (op) {
                '+' -> a.add(b)
                '-' -> a.subtract(b)
                '×' -> a.multiply(b)
                else -> a.divide(b, 8, RoundingMode.HALF_UP)
            }
            // Nonzero results lose trailing zeros: 1.5 × 2 = 3.0 becomes 3. Zero is returned as
            // BigDecimal.ZERO, so it always prints as 0.
            return if (r.signum() == 0) BigDecimal.ZERO else r.stripTrailingZeros()
        }
    }
}
