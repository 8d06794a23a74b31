/*
 * Edits or deletes one stored day record. init loads the ProjectDayDataLocalModel named by the
 * passed JgBean, then that row's ProjectBean, and closes at once if either is missing; otherwise
 * it fills the form with the record's date, mode, unit and overtime. The activity's fields hold
 * the current unit and overtime choices: pickUnit and the two overtime listeners change them, and
 * onOvertimeChanged mirrors them into view tags and refreshes the shown wage. save writes the
 * choices back to the row and delete removes it, each on a background thread; both then post event
 * 11002 with the updated JgBean and close the screen.
 */
package tai.mengzhu.circle.activty.all_new

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.daosoq.biyi.zhuandkao.R
import me.dkzwm.widget.fet.MaskNumberEditText
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.litepal.LitePal
import tai.mengzhu.circle.base.BaseActivity
import tai.mengzhu.circle.entity.JgBean
import tai.mengzhu.circle.entity.MediaTypeModel
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel
import tai.mengzhu.circle.entity.event.EventBusBean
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
        /**
         * Pattern passed to DateUtils.formatDate for tv_time, both for the loaded date and for
         * dates picked in the dialog.
         */
        private const val DATE_STR = "yyyy年MM月dd日"

        /** Opens a day-detail row's record; the row's id finds its stored ProjectDayDataLocalModel. */
        fun start(context: Context, record: JgBean) = context.startActivity<JiGongEditNewActivity>("record" to record)
    }

    /**
     * Comes from the intent; its id is the row key, and save and delete update it and send it back
     * in the event.
     */
    private var record: JgBean? = null
    /**
     * The row being edited; init finishes the screen when it is null, so later methods use
     * model!!.
     */
    private var model: ProjectDayDataLocalModel? = null
    /**
     * Found through the row's projectId; supplies the shown name and is passed to recordWage for
     * rate-based wages.
     */
    private var project: ProjectBean? = null

    // 0 no overtime, 1 hours (overtimeHourCount), 2 work days (overtimeWorkCount)
    var overtimeWorkType = 0
    /**
     * Overtime in 工, used only while overtimeWorkType is 2; kept as text, as stored.
     */
    var overtimeWorkCount = "0"
    /**
     * Overtime hours, used only while overtimeWorkType is 1.
     */
    var overtimeHourCount = "0"
    /**
     * Hours worked, meaningful only while workCountType is "0"; pickUnit resets it to "0" for a
     * day unit.
     */
    var workHourCount = "0"
    /**
     * "1" or "0.5" for a whole or half 工, or "0" for hourly work counted in workHourCount.
     */
    var workCountType = "1"

    override fun getLayoutId(): Int = R.layout.activity_jigong_new

    override fun init() {
        record = intent.getSerializableExtra("record") as JgBean?
        model = record?.let { LitePal.find(ProjectDayDataLocalModel::class.java, it.id.toLong()) }
        project = model?.let { LitePal.find(ProjectBean::class.java, it.projectId.toLong()) }
        if (model == null || project == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val m = model!!
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("编辑记工")
        val backButton = findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton()
        backButton.setOnClickListener(FinishClickListener(backButton, 200L, this))
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightTextButton("删除", 0).let { it.setOnClickListener(ActionClickListener(it, 200L) { delete() }) }
        findViewById<View>(R.id.btn_save).let { it.setOnClickListener(ActionClickListener(it, 200L) { save() }) }
        // Calendar months count from 0, so a stored workMonth of 3 is set as 2; the time of day
        // stays that of now.
        val today = Calendar.getInstance().apply { set(m.workYear, m.workMonth - 1, m.workDay) }
        findViewById<TextView>(R.id.tv_time).text = DateUtils.formatDate(today.time, DATE_STR)
        // The date is kept as a one-item list in the tag, the shape SelectDateClickListener reads
        // and writes and save takes element 0 from.
        findViewById<TextView>(R.id.tv_time).tag = mutableListOf(today)
        findViewById<View>(R.id.time1).let { it.setOnClickListener(ActionClickListener(it, 200L) { pickUnit("1") }) }
        findViewById<View>(R.id.time2).let { it.setOnClickListener(ActionClickListener(it, 200L) { pickUnit("0.5") }) }
        findViewById<View>(R.id.select_date_rl).let { it.setOnClickListener(SelectDateClickListener(it, 200L, this)) }
        findViewById<View>(R.id.time_bt).let { it.setOnClickListener(HoursPickerClickListener(it, 200L, this)) }
        findViewById<View>(R.id.jiaban1).let { it.setOnClickListener(OvertimeTypeClickListener(it, 200L, this)) }
        findViewById<View>(R.id.jiaban2).let { it.setOnClickListener(GongtiaoInputClickListener(it, 200L, this)) }
        findViewById<View>(R.id.jiaban3).let { it.setOnClickListener(NumInputClickListener(it, 200L, this)) }
        // The record as the record screen shows it: its project and mode, then an amount (a
        // settlement or 短工) or its unit and overtime; 包工 has no 工天 overtime.
        findViewById<TextView>(R.id.select_project_name).text = project!!.projectName
        findViewById<View>(R.id.to_change_project).visibility = View.GONE
        // Index i stands for workType i + 1: dg_bt is type 1, bg_rb type 2, dg_rb type 3, and type
        // 0 checks none. All are disabled, so the mode cannot change here.
        listOf(R.id.dg_bt, R.id.bg_rb, R.id.dg_rb).forEachIndexed { i, id ->
            findViewById<RadioButton>(id).apply { isChecked = i + 1 == m.workType; isEnabled = false }
        }
        // Types 0 and 3 are priced by a typed amount, so the unit section is hidden and the stored
        // sum is put up for editing.
        if (m.workType == 0 || m.workType == 3) {
            findViewById<View>(R.id.ll_bg).visibility = View.GONE
            findViewById<View>(R.id.dg_price_rl).visibility = View.VISIBLE
            findViewById<EditText>(R.id.dg_price_ed).setText(m.workWagesSum)
        }
        if (m.workType == 2) findViewById<View>(R.id.jiaban2).visibility = View.GONE
        // Loaded before pickUnit so an hourly record keeps its hours; pickUnit clears them again
        // when the unit is "1" or "0.5".
        workHourCount = m.hourSum ?: "0"
        // Any other stored count, null included, is treated as hourly "0".
        pickUnit(if (m.workCount == "1" || m.workCount == "0.5") m.workCount!! else "0")
        overtimeWorkType = m.overtimeType
        // One stored field, overtimeHourSum, holds either count and overtimeType says which. With
        // type 2 and "1.5" stored, overtimeWorkCount becomes "1.5" and jiaban2 reads "1.5个工".
        if (overtimeWorkType == 1) overtimeHourCount = m.overtimeHourSum ?: "0"
        if (overtimeWorkType == 2) overtimeWorkCount = m.overtimeHourSum ?: "0"
        findViewById<View>(R.id.jiaban1).isSelected = overtimeWorkType == 0
        findViewById<TextView>(R.id.jiaban2).apply { isSelected = overtimeWorkType == 2; if (isSelected) text = overtimeWorkCount + "个工" }
        findViewById<TextView>(R.id.jiaban3).apply { isSelected = overtimeWorkType == 1; if (isSelected) text = overtimeHourCount + "小时" }
        // Called again because the call inside pickUnit computed the wage before the overtime
        // values were loaded.
        onOvertimeChanged()
    }

    /** Selects a unit as the record screen does: "1" or "0.5" 工 clear the hours, "0" shows them. */
    fun pickUnit(count: String) {
        workCountType = count
        // A day unit drops any hours, so switching from 4 hours to "1" leaves workHourCount "0".
        if (count != "0") workHourCount = "0"
        findViewById<View>(R.id.time1).isSelected = count == "1"
        findViewById<View>(R.id.time2).isSelected = count == "0.5"
        // The hourly button shows its hours only while selected, for example "4小时"; otherwise it
        // shows its default label.
        findViewById<TextView>(R.id.time_bt).apply { isSelected = count == "0"; text = if (isSelected) workHourCount + "小时" else "小时工" }
        onOvertimeChanged()
    }

    /** The amount typed for a settlement or 短工, else the wage from the project's rates as record work computes it. */
    private fun wage(): String = if (model!!.workType == 0 || model!!.workType == 3) {
        // The masked field's realNumber, or "0" when that is null.
        findViewById<MaskNumberEditText>(R.id.dg_price_ed).realNumber ?: "0"
    } else {
        // Rate-based types delegate to JiGongNewActivity.recordWage with the project and every
        // current unit and overtime choice.
        JiGongNewActivity.recordWage(project, model!!.workType, workCountType, workHourCount, overtimeWorkType, overtimeHourCount, overtimeWorkCount)
    }

    /**
     * Writes the changes to the record's own row, then posts 11002 with the row's JgBean so the home
     * reloads and an open day dialog updates the row (or drops it when the day changed), and closes.
     */
    private fun save() {
        val m = model!!
        // Only the first date in the tag becomes the record's date.
        val day = (findViewById<TextView>(R.id.tv_time).tag as MutableList<Calendar>)[0]
        // Compared before the model's date is overwritten; the month is shifted by one because
        // Calendar counts from 0.
        val moved = day.get(Calendar.YEAR) != m.workYear || day.get(Calendar.MONTH) + 1 != m.workMonth || day.get(Calendar.DAY_OF_MONTH) != m.workDay
        m.workYear = day.get(Calendar.YEAR)
        m.workMonth = day.get(Calendar.MONTH) + 1
        m.workDay = day.get(Calendar.DAY_OF_MONTH)
        // Recomputed for every type, so both a typed amount and a rate-based wage are written.
        m.workWagesSum = wage()
        // Only types 1 and 2 carry a unit and overtime; types 0 and 3 keep their stored values.
        if (m.workType == 1 || m.workType == 2) {
            m.workCount = workCountType
            m.hourSum = workHourCount
            m.overtimeType = overtimeWorkType
            m.overtimeHourSum = when (overtimeWorkType) { 1 -> overtimeHourCount; 2 -> overtimeWorkCount; else -> "0" }
        }
        record!!.apply {
            workWages = m.workWagesSum ?: "0"
            workCountType = m.workCount ?: "0"
            workHourCount = m.hourSum ?: "0"
            /**
             * Both counts take the single stored overtimeHourSum, mirroring how init loads it;
             * overtimeWorkType tells the receiver which one applies.
             */
            overtimeHourCount = m.overtimeHourSum ?: "0"
            overtimeWorkCount = m.overtimeHourSum ?: "0"
            overtimeWorkType = m.overtimeType
            /**
             * A record moved to another day is flagged 1 so the receiver drops it from the old day
             * instead of updating it in place.
             */
            setDelete(if (moved) 1 else 0)
        }
        // The database write runs off the main thread, and the toast, event and finish are sent
        // back to it through runOnUiThread.
        Thread {
            val saved = m.save()
            runOnUiThread {
                // On failure the screen stays open with an error tip under the save button, so the
                // edit can be retried.
                if (saved) {
                    toast("修改成功")
                    // Posted only after the row is written, so listeners that reload read the new
                    // values.
                    EventBus.getDefault().post(EventBusBean(11002, 1, m.projectId, record))
                    finish()
                } else showErrorTip(findViewById(R.id.btn_save), "修改失败！")
            }
        }.start()
    }

    /** Removes the record's row, posts 11002 with its JgBean marked isDelete 1, and closes. */
    private fun delete() {
        Thread {
            LitePal.delete(ProjectDayDataLocalModel::class.java, model!!.id)
            runOnUiThread {
                toast("删除成功")
                // Flagged 1 like a moved record, so receivers remove the row from their lists.
                record!!.setDelete(1)
                EventBus.getDefault().post(EventBusBean(11002, 1, model!!.projectId, record))
                finish()
            }
        }.start()
    }

    /** Clears the label and count of each overtime option that is no longer selected. */
    fun resetOvertimeViews() {
        // Called after the new option has been marked selected, so only the other options are
        // cleared. Choosing hours, for example, resets the 工天 count to "0" and its label to "工天".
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
        // Each tag holds its count only while that choice is active, and is null otherwise.
        findViewById<TextView>(R.id.time_bt).tag = if (workCountType == "0") workHourCount else null
        findViewById<TextView>(R.id.jiaban2).tag = if (overtimeWorkType == 2) overtimeWorkCount else null
        findViewById<TextView>(R.id.jiaban3).tag = if (overtimeWorkType == 1) overtimeHourCount else null
        // Refreshed on every change so the shown wage follows the current unit and overtime.
        findViewById<TextView>(R.id.project_price_tv).text = wage()
    }

    /**
     * Runs a given action behind the shared debounce; delete, save and both day-unit buttons use
     * it.
     */
    class ActionClickListener(val view: View, val interval: Long, val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval, except on checkable views
            if (currentTimeMillis - getLastClickTime(view) <= interval && view !is Checkable) {
                return
            }
            // Stored only for accepted clicks, so the interval counts from the last click that
            // ran.
            setLastClickTime(view, currentTimeMillis)
            action()
        }
    }

    /**
     * Opens the date dialog with the dates now in tv_time's tag pre-marked, and writes the new
     * choice back to that tag and text.
     */
    class SelectDateClickListener(val view: View, val interval: Long, val activity: JiGongEditNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval, except on checkable views
            if (currentTimeMillis - getLastClickTime(view) <= interval && view !is Checkable) {
                return
            }
            setLastClickTime(view, currentTimeMillis)
            // Keyed by each scheme's toString(), so equal days share one entry.
            val tags = HashMap<String, com.haibin.calendarview.Calendar>()
            if (activity.findViewById<TextView>(R.id.tv_time).tag != null && activity.findViewById<TextView>(R.id.tv_time).tag is MutableList<*>) {
                val timeList = activity.findViewById<TextView>(R.id.tv_time).tag as MutableList<Calendar>
                if (timeList.isNotEmpty()) {
                    for (calendar in timeList) {
                        val scheme = com.haibin.calendarview.Calendar()
                        scheme.year = calendar.get(Calendar.YEAR)
                        // Converts Calendar's 0-based month into the 1-based month of the calendar
                        // view's type.
                        scheme.month = calendar.get(Calendar.MONTH) + 1
                        scheme.day = calendar.get(Calendar.DAY_OF_MONTH)
                        tags[scheme.toString()] = scheme
                    }
                }
            }
            val builder = XPopup.Builder(activity.mContext)
            val selectDateDialog = SelectDateDialog(activity.mContext, tags, true)
            selectDateDialog.withOnCallBack(object : SelectDateDialog.Callback {
                @SuppressLint("SetTextI18n")
                override fun onDatesSelected(result: ArrayList<com.haibin.calendarview.Calendar>) {
                    // An empty result shows a tip and keeps the current date and tag.
                    if (result.isEmpty()) {
                        activity.showErrorTip(activity.findViewById<RelativeLayout>(R.id.recRights), "日期选择为空")
                        return
                    }
                    val timeList = ArrayList<Calendar>()
                    var timeText = ""
                    for (selectDate in result) {
                        if (selectDate != null) {
                            // getInstance starts from now, so the time of day is today's; save
                            // reads only the year, month and day.
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.YEAR, selectDate.year)
                            calendar.set(Calendar.MONTH, selectDate.month - 1)
                            calendar.set(Calendar.DAY_OF_MONTH, selectDate.day)
                            timeList.add(calendar)
                            // Dates are joined with commas, and the trailing comma is trimmed
                            // below.
                            timeText += DateUtils.formatDate(calendar.time, DATE_STR) + ","
                        }
                    }
                    if (timeList.isEmpty()) {
                        activity.showErrorTip(activity.findViewById<RelativeLayout>(R.id.recRights), "日期选择出错！")
                        return
                    }
                    if (timeText.endsWith(",")) {
                        timeText = timeText.substring(0, timeText.length - 1)
                    }
                    activity.findViewById<TextView>(R.id.tv_time).text = timeText
                    // Replaces the list that save reads, so the first picked date becomes the
                    // record's date.
                    activity.findViewById<TextView>(R.id.tv_time).tag = timeList
                }
            })
            builder.asCustom(selectDateDialog)
            selectDateDialog.show()
        }
    }

    /**
     * Debounced back button; it closes the screen without saving.
     */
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

    /**
     * The anonymous subclass keeps List<MediaTypeModel> as a reflectable type, which Gson needs in
     * order to parse a generic list.
     */
    class MediaTypeListToken : TypeToken<List<MediaTypeModel>>()

    /**
     * Opens the 工天 overtime input seeded with the current overtimeWorkCount and makes that the
     * only overtime choice on confirm.
     */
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
                        // Marks only the 工天 option selected, so the following reset clears the
                        // hours count and label.
                        activity.findViewById<TextView>(R.id.jiaban1).isSelected = false
                        activity.findViewById<TextView>(R.id.jiaban2).isSelected = true
                        activity.findViewById<TextView>(R.id.jiaban3).isSelected = false
                        activity.overtimeWorkType = 2
                        activity.resetOvertimeViews()
                        // The reset skips the selected option, so this value is kept and feeds the
                        // label, tag and wage.
                        activity.overtimeWorkCount = result
                        activity.findViewById<TextView>(R.id.jiaban2).text = activity.overtimeWorkCount + "个工"
                        activity.onOvertimeChanged()
                    }
                })
            }.show()
        }
    }

    /**
     * Opens the hours overtime input seeded with the current overtimeHourCount and makes hours the
     * only overtime choice on confirm.
     */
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
                        // Marks only the hours option selected, so the following reset clears the
                        // 工天 count and label.
                        activity.findViewById<TextView>(R.id.jiaban1).isSelected = false
                        activity.findViewById<TextView>(R.id.jiaban2).isSelected = false
                        activity.findViewById<TextView>(R.id.jiaban3).isSelected = true
                        activity.overtimeWorkType = 1
                        activity.resetOvertimeViews()
                        activity.overtimeHourCount = result
                        activity.findViewById<TextView>(R.id.jiaban3).text = activity.overtimeHourCount + "小时"
                        // Stores the new hours in jiaban3's tag and refreshes the shown wage.
                        activity.onOvertimeChanged()
                    }
                })
            }.show()
        }
    }
}
