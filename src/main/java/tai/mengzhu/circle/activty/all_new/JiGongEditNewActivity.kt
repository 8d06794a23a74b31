package tai.mengzhu.circle.activty.all_new

import android.annotation.SuppressLint
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.daosoq.biyi.zhuandkao.R
import tai.mengzhu.circle.base.BaseActivity
import tai.mengzhu.circle.entity.MediaTypeModel
import tai.mengzhu.circle.util.DateUtils
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime
import tai.mengzhu.circle.view.jg.NumInputView
import tai.mengzhu.circle.view.jg_new.GongtiaoNumInputView
import tai.mengzhu.circle.view.jg_new.SelectDateDialog
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class JiGongEditNewActivity : BaseActivity() {
    companion object {
        private const val DATE_STR = "yyyy年MM月dd日"
    }

    // 0 no overtime, 1 hours (overtimeHourCount), 2 work days (overtimeWorkCount)
    var overtimeWorkType = 0
    var overtimeWorkCount = "0"
    var overtimeHourCount = "0"
    var workHourCount = "0"
    var workCountType = "1"

    override fun getLayoutId(): Int = R.layout.activity_jigong_new

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("编辑记工")
        val backButton = findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton()
        backButton.setOnClickListener(FinishClickListener(backButton, 200L, this))
        findViewById<View>(R.id.btn_save).visibility = View.GONE
        val today = Calendar.getInstance()
        findViewById<TextView>(R.id.tv_time).text = DateUtils.formatDate(today.time, DATE_STR)
        findViewById<TextView>(R.id.tv_time).tag = mutableListOf(today)
        findViewById<View>(R.id.select_date_rl).let { it.setOnClickListener(SelectDateClickListener(it, 200L, this)) }
        findViewById<View>(R.id.time_bt).let { it.setOnClickListener(HoursPickerClickListener(it, 200L, this)) }
        findViewById<View>(R.id.jiaban1).let { it.setOnClickListener(OvertimeTypeClickListener(it, 200L, this)) }
        findViewById<View>(R.id.jiaban2).let { it.setOnClickListener(GongtiaoInputClickListener(it, 200L, this)) }
        findViewById<View>(R.id.jiaban3).let { it.setOnClickListener(NumInputClickListener(it, 200L, this)) }
        findViewById<View>(R.id.jiaban1).isSelected = true
    }

    /** Clears the label and count of each overtime option that is no longer selected. */
    fun resetOvertimeViews() {
        val dayView = findViewById<TextView>(R.id.jiaban2)
        val hourView = findViewById<TextView>(R.id.jiaban3)
        if (!dayView.isSelected) {
            dayView.text = "工天"
            overtimeWorkCount = "0"
            dayView.tag = null
        }
        if (!hourView.isSelected) {
            hourView.text = "小时"
            overtimeHourCount = "0"
            hourView.tag = null
        }
    }

    /** Keeps the chosen counts on their option views, where the record's values are read from. */
    fun onOvertimeChanged() {
        findViewById<TextView>(R.id.time_bt).tag = if (workCountType == "0") workHourCount else null
        findViewById<TextView>(R.id.jiaban2).tag = if (overtimeWorkType == 2) overtimeWorkCount else null
        findViewById<TextView>(R.id.jiaban3).tag = if (overtimeWorkType == 1) overtimeHourCount else null
    }

    class SelectDateClickListener(val view: View, val interval: Long, val activity: JiGongEditNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval, except on checkable views
            if (currentTimeMillis - getLastClickTime(view) <= interval && view !is Checkable) {
                return
            }
            // The timestamp is recorded before the dialog opens, so a second tap within the
            // interval is dropped while the dialog shows.
            setLastClickTime(view, currentTimeMillis)
            val tags = HashMap<String, com.haibin.calendarview.Calendar>()
            // The tag holds the last confirmed list, so the picker opens with those dates
            // preselected. A null or non-list tag opens it with nothing preselected.
            if (activity.findViewById<TextView>(R.id.tv_time).tag != null && activity.findViewById<TextView>(R.id.tv_time).tag is MutableList<*>) {
                val timeList = activity.findViewById<TextView>(R.id.tv_time).tag as MutableList<Calendar>
                if (timeList.isNotEmpty()) {
                    for (calendar in timeList) {
                        val scheme = com.haibin.calendarview.Calendar()
                        scheme.year = calendar.get(Calendar.YEAR)
                        // java.util.Calendar months run 0 to 11 while the picker's run 1 to 12, so
                        // January (0) becomes 1 here.
                        scheme.month = calendar.get(Calendar.MONTH) + 1
                        scheme.day = calendar.get(Calendar.DAY_OF_MONTH)
                        // Entries are keyed by scheme.toString(), so two dates with the same
                        // string collapse into one entry.
                        tags[scheme.toString()] = scheme
                    }
                }
            }
            val builder = XPopup.Builder(activity.mContext)
            val selectDateDialog = SelectDateDialog(activity.mContext, tags, true)
            selectDateDialog.withOnCallBack(object : SelectDateDialog.Callback {
                @SuppressLint("SetTextI18n")
                override fun onDatesSelected(result: ArrayList<com.haibin.calendarview.Calendar>) {
                    // On an empty selection the previous label and tag stay unchanged.
                    if (result.isEmpty()) {
                        activity.showErrorTip(activity.findViewById<RelativeLayout>(R.id.recRights), "日期选择为空")
                        return
                    }
                    val timeList = ArrayList<Calendar>()
                    var timeText = ""
                    for (selectDate in result) {
                        // Null entries are skipped. If every entry is null, the empty-list check
                        // below rejects the selection.
                        if (selectDate != null) {
                            // Only the date fields are overwritten, so the hour, minute and second
                            // keep the current time. The label below shows only the date.
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.YEAR, selectDate.year)
                            // This is the reverse of the month shift above: picker month 12
                            // becomes 11 here.
                            calendar.set(Calendar.MONTH, selectDate.month - 1)
                            calendar.set(Calendar.DAY_OF_MONTH, selectDate.day)
                            timeList.add(calendar)
                            timeText += DateUtils.formatDate(calendar.time, DATE_STR) + ","
                        }
                    }
                    if (timeList.isEmpty()) {
                        activity.showErrorTip(activity.findViewById<RelativeLayout>(R.id.recRights), "日期选择出错！")
                        return
                    }
                    // Each date is followed by a comma, so the trailing one is dropped: "A,B,"
                    // becomes "A,B".
                    if (timeText.endsWith(",")) {
                        timeText = timeText.substring(0, timeText.length - 1)
                    }
                    activity.findViewById<TextView>(R.id.tv_time).text = timeText
                    // Stored here so that the next open of the picker can seed its preselection
                    // from this list.
                    activity.findViewById<TextView>(R.id.tv_time).tag = timeList
                }
            })
            builder.asCustom(selectDateDialog)
            selectDateDialog.show()
        }
    }

    class FinishClickListener(val view: View, val interval: Long, val activity: JiGongEditNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval, except on checkable views
            if (currentTimeMillis - getLastClickTime(view) <= interval && view !is Checkable) {
                return
            }
            setLastClickTime(view, currentTimeMillis)
            activity.finish()
        }
    }

    class MediaTypeListToken : TypeToken<List<MediaTypeModel>>()

    class GongtiaoInputClickListener(val view: View, val interval: Long, val activity: JiGongEditNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval, except on checkable views
            if (currentTimeMillis - getLastClickTime(view) <= interval && view !is Checkable) {
                return
            }
            setLastClickTime(view, currentTimeMillis)
            val dialog = GongtiaoNumInputView(activity.mContext, activity.overtimeWorkCount)
            XPopup.Builder(activity.mContext).asCustom(dialog).also {
                dialog.withOnCallBack(object : GongtiaoNumInputView.ResultCallback {
                    @SuppressLint("SetTextI18n")
                    override fun onResult(result: String) {
                        activity.findViewById<TextView>(R.id.jiaban1).isSelected = false
                        activity.findViewById<TextView>(R.id.jiaban2).isSelected = true
                        activity.findViewById<TextView>(R.id.jiaban3).isSelected = false
                        // Type 2 goes with jiaban2 being the only selected option. The hour input
                        // sets type 1 with jiaban3.
                        activity.overtimeWorkType = 2
                        activity.resetOvertimeViews()
                        // The count and label are written after resetOvertimeViews(), so they come
                        // after whatever the reset changes.
                        activity.overtimeWorkCount = result
                        activity.findViewById<TextView>(R.id.jiaban2).text = activity.overtimeWorkCount + "个工"
                        activity.onOvertimeChanged()
                    }
                })
            }.show()
        }
    }

    class NumInputClickListener(val view: View, val interval: Long, val activity: JiGongEditNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval, except on checkable views
            if (currentTimeMillis - getLastClickTime(view) <= interval && view !is Checkable) {
                return
            }
            setLastClickTime(view, currentTimeMillis)
            val dialog = NumInputView(activity.mContext, activity.overtimeHourCount)
            XPopup.Builder(activity.mContext).asCustom(dialog).also {
                dialog.withCallBack(object : NumInputView.NumCallback {
                    @SuppressLint("SetTextI18n")
                    override fun onConfirm(result: String) {
                        activity.findViewById<TextView>(R.id.jiaban1).isSelected = false
                        activity.findViewById<TextView>(R.id.jiaban2).isSelected = false
                        activity.findViewById<TextView>(R.id.jiaban3).isSelected = true
                        // Type 1 goes with jiaban3 being the only selected option.
                        activity.overtimeWorkType = 1
                        activity.resetOvertimeViews()
                        // The count and label are written after resetOvertimeViews(), so they come
                        // after whatever the reset changes.
                        activity.overtimeHourCount = result
                        activity.findViewById<TextView>(R.id.jiaban3).text = activity.overtimeHourCount + "小时"
                        activity.onOvertimeChanged()
                    }
                })
            }.show()
        }
    }
}
