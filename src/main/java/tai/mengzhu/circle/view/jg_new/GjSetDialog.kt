package tai.mengzhu.circle.view.jg_new

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.daosoq.biyi.zhuandkao.R
import com.lxj.xpopup.core.CenterPopupView
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime

/**
 * Centre popup that sets a project's wage rates. Mode 1 is 点工: hours and price of one 工, the
 * overtime price of one hour (overtimeHourPrice) and the overtime hours that make one 工
 * (overtimeHoursg), both asked for as recording needs both; the radio only chooses the rule that
 * prices hourly overtime (overtimeType 1 by the hour, 2 by the 工). Mode 0 is 包工: jobHoursg, jobPriceg and jobOvertimeHourPrice.
 * The fields start from the given project. Confirm checks them, dismisses and reports the mode with
 * a new ProjectBean holding the rates exactly as typed; cancel dismisses and reports cancel().
 * Its one callback form is withOnCallBack(Callback{onResult, cancel}), the form of its neighbour
 * GongtiaoNumInputView.
 */
class GjSetDialog(private val mContext: Context, private val mode: Int, private val project: ProjectBean?) : CenterPopupView(mContext) {

    interface Callback {
        fun onResult(type: Int, newProject: ProjectBean)

        fun cancel()
    }

    private var callBack: Callback? = null

    /**
     * Returns this, like GongtiaoNumInputView.withOnCallBack, so it can be chained.
     */
    fun withOnCallBack(callBack: Callback): GjSetDialog {
        this.callBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_gj_set
    }

    override fun onCreate() {
        super.onCreate()
        view<TextView>(R.id.gj_title_tv).setText(if (mode == 1) R.string.gj_title_work else R.string.gj_title_job)
        val hourRb = view<RadioButton>(R.id.gj_overtime_hour_rb)
        val dayRb = view<RadioButton>(R.id.gj_overtime_day_rb)
        if (mode == 1) {
            view<EditText>(R.id.gj_hours_ed).setText(project?.hoursg)
            view<EditText>(R.id.gj_price_ed).setText(project?.priceg)
            view<EditText>(R.id.gj_overtime_price_ed).setText(project?.overtimeHourPrice)
            view<EditText>(R.id.gj_overtime_hours_ed).setText(project?.overtimeHoursg)
            // A project without an overtime rule starts with overtime by the hour.
            if (project?.overtimeType == 2) dayRb.isChecked = true else hourRb.isChecked = true
        } else {
            // 包工 overtime is always by the hour, so the choice and the 工天 row are hidden.
            view<View>(R.id.gj_overtime_rg).visibility = View.GONE
            view<View>(R.id.gj_overtime_hours_ll).visibility = View.GONE
            view<EditText>(R.id.gj_hours_ed).setText(project?.jobHoursg)
            view<EditText>(R.id.gj_price_ed).setText(project?.jobPriceg)
            view<EditText>(R.id.gj_overtime_price_ed).setText(project?.jobOvertimeHourPrice)
        }
        val cancel = view<TextView>(R.id.gj_cancel_tv)
        cancel.setOnClickListener(CancelClickListener(cancel, 200, this))
        val confirm = view<TextView>(R.id.gj_confirm_tv)
        confirm.setOnClickListener(ConfirmClickListener(confirm, 200, this))
    }

    private fun <T : View> view(id: Int): T = findViewById<T>(id)!!

    private fun text(id: Int): String = view<EditText>(id).text.toString().trim()

    /**
     * Checks in order: hours, hours above 24, price, then the overtime fields of the mode. The
     * first failure shows a toast and keeps the popup open.
     */
    fun confirm() {
        val hours = text(R.id.gj_hours_ed)
        val price = text(R.id.gj_price_ed)
        val overtimePrice = text(R.id.gj_overtime_price_ed)
        val overtimeHours = text(R.id.gj_overtime_hours_ed)
        val overtimeType = if (view<RadioButton>(R.id.gj_overtime_hour_rb).isChecked) 1 else 2
        val tip = when {
            hours.isEmpty() -> "请输入时间"
            (hours.toDoubleOrNull() ?: 0.0) <= 0 -> "请输入时间"
            hours.toDouble() > 24 -> "一天不大于24小时"
            price.isEmpty() -> "请输入工价"
            overtimePrice.isEmpty() -> "请输入加班工价"
            mode == 1 && overtimeHours.isEmpty() -> "请输入加班时长"
            else -> null
        }
        if (tip != null) {
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show()
            return
        }
        val bean = ProjectBean()
        if (mode == 1) {
            bean.hoursg = hours
            bean.priceg = price
            bean.overtimeType = overtimeType
            bean.overtimeHourPrice = overtimePrice
            bean.overtimeHoursg = overtimeHours
        } else {
            bean.jobHoursg = hours
            bean.jobPriceg = price
            bean.jobOvertimeHourPrice = overtimePrice
        }
        dismiss()
        callBack?.onResult(mode, bean)
    }

    private class ConfirmClickListener(private val view: View, private val interval: Long, private val dialog: GjSetDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(view) > interval || view is Checkable) {
                setLastClickTime(view, now)
                dialog.confirm()
            }
        }
    }

    private class CancelClickListener(private val view: View, private val interval: Long, private val dialog: GjSetDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(view) > interval || view is Checkable) {
                setLastClickTime(view, now)
                dialog.dismiss()
                dialog.callBack?.cancel()
            }
        }
    }
}
