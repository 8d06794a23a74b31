/*
 * Multiplies an entered amount by an entered rate and shows the product. Each field is parsed with
 * toBigDecimalOrNull; the amount is checked before the rate, so each missing field gets its own
 * toast.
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
 * Exchange rate: converts an amount at the rate the user enters (no rate table, offline).
 */
class ExchangeRateActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_exchange_rate

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)!!
        topBar.setTitle("汇率换算")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<TextView>(R.id.rate_convert)!!.setOnClickListener { convert() }
    }

    private fun convert() {
        val result = findViewById<TextView>(R.id.rate_result)!!
        val amount = findViewById<EditText>(R.id.rate_amount)!!.text.toString().toBigDecimalOrNull()
        if (amount == null) {
            showErrorTip(result, "请输入金额")
            return
        }
        val rate = findViewById<EditText>(R.id.rate_value)!!.text.toString().toBigDecimalOrNull()
        if (rate == null) {
            showErrorTip(result, "请输入汇率")
            return
        }
        // Rounds half-up to 4 decimals. For example, 100 × 7.12345 gives 712.34500, which setScale
        // turns into 712.3450.
        val r = amount.multiply(rate).setScale(4, RoundingMode.HALF_UP)
        // Zero prints as 0. Other results drop trailing zeros, so 712.3450 shows as "= 712.345";
        // toPlainString avoids exponent form.
        result.text = "= " + (if (r.signum() == 0) BigDecimal.ZERO else r.stripTrailingZeros()).toPlainString()
    }
}
