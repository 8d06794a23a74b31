package tai.mengzhu.circle.activty.all_new

import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import common.util.json.GsonUtil
import d.e.b.f_2
import e.a.a.e.a
import e.a.a.e.c_2
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.entity.MediaTypeModel
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.event.EventBusBean
import tai.mengzhu.circle.util.DateUtils
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime
import tai.mengzhu.circle.view.jg.NumInputView
import tai.mengzhu.circle.view.jg_new.GjSetDialog
import tai.mengzhu.circle.view.jg_new.GongtiaoNumInputView
import tai.mengzhu.circle.view.jg_new.SelectDateDialog
import java.util.Calendar

open class JiGongNewActivity : BaseWithDayActivity() {

    /**
     * Opens the wage-settings dialog for the current work type; the dialog mode follows workType,
     * so type 1 uses mode 1 and type 2 uses mode 0.
     */
    class GjSetClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(viewClick: View) {
            val currentClickTime = System.currentTimeMillis()
            // A click passes only when more than `milliseconds` have passed since the last
            // recorded click on `view`; a Checkable view always passes. The time is stored before
            // acting, so a quick second tap is dropped.
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                when (activity.workType) {
                    1 -> {
                        val builder = f_2.a(activity)
                        val dialog = GjSetDialog(activity.mActivity, 1, activity.project)
                        dialog.withOnCallBack(object : GjSetDialog.Callback {
                            override fun onResult(type: Int, newProject: ProjectBean) {
                                // Ignore results for the other mode, so a mode-0 result never
                                // overwrites the type-1 fields.
                                if (type != 1) return
                                // Nothing changed, so skip the save, the event and the refresh. If
                                // project is null, every comparison here is false and the save
                                // below runs, which then reports failure.
                                if (activity.project?.priceg == newProject.priceg && activity.project?.hoursg == newProject.hoursg &&
                                    activity.project?.overtimeType == newProject.overtimeType && activity.project?.overtimeHoursg == newProject.overtimeHoursg &&
                                    activity.project?.overtimeHourPrice == newProject.overtimeHourPrice) return
                                activity.hideKeyboard()
                                // The save runs off the main thread. All view updates are posted
                                // back through runOnUiThread.
                                Thread {
                                    activity.project?.priceg = newProject.priceg
                                    activity.project?.hoursg = newProject.hoursg
                                    activity.project?.overtimeType = newProject.overtimeType
                                    activity.project?.overtimeHoursg = newProject.overtimeHoursg
                                    activity.project?.overtimeHourPrice = newProject.overtimeHourPrice
                                    // A null project counts as a failed save, so the error message
                                    // is shown.
                                    val isSuccess = activity.project?.save() ?: false
                                    activity.runOnUiThread {
                                        // Called whether or not the save worked, so the saving
                                        // state always ends.
                                        activity.finishSaved()
                                        if (isSuccess) {
                                            activity.showProjectPrice()
                                            // Other screens learn of the new prices through event
                                            // code 11003, which carries the updated project.
                                            EventBus.getDefault().post(EventBusBean(11003, activity.project))
                                            activity.refreshPriceText()
                                        } else activity.showSaveError(activity.saveButton, "修改失败！")
                                    }
                                }.start()
                            }

                            override fun cancel() {}
                        })
                        builder.a(dialog)
                        dialog.K()
                    }
                    2 -> {
                        val builder = f_2.a(activity)
                        val dialog = GjSetDialog(activity.mActivity, 0, activity.project)
                        dialog.withOnCallBack(object : GjSetDialog.Callback {
                            override fun onResult(type: Int, newProject: ProjectBean) {
                                // Mode 0 is the counterpart of workType 2; results for the other
                                // mode are ignored.
                                if (type != 0) return
                                // Only the job-price fields are compared and saved here. The
                                // type-1 fields stay as they are.
                                if (activity.project?.jobPriceg == newProject.jobPriceg && activity.project?.jobHoursg == newProject.jobHoursg &&
                                    activity.project?.jobOvertimeHourPrice == newProject.jobOvertimeHourPrice) return
                                activity.hideKeyboard()
                                Thread {
                                    activity.project?.jobPriceg = newProject.jobPriceg
                                    activity.project?.jobHoursg = newProject.jobHoursg
                                    activity.project?.jobOvertimeHourPrice = newProject.jobOvertimeHourPrice
                                    val isSuccess = activity.project?.save() ?: false
                                    activity.runOnUiThread {
                                        activity.finishSaved()
                                        if (isSuccess) {
                                            activity.showProjectPrice()
                                            EventBus.getDefault().post(EventBusBean(11003, activity.project))
                                            activity.refreshPriceText()
                                        } else activity.showSaveError(activity.saveButton, "修改失败！")
                                    }
                                }.start()
                            }

                            override fun cancel() {}
                        })
                        builder.a(dialog)
                        dialog.K()
                    }
                    else -> activity.showSaveError(activity.projectPriceLayout, "请先选择记工类型")
                }
            }
        }
    }

    /**
     * Keeps only image attachments (type 2) that carry an image URL.
     */
    class ImageMediaConsumer(private val result: MutableList<MediaTypeModel>) : c_2<MediaTypeModel> {
        override fun a(model: MediaTypeModel) {
            if (model.type == 2 && !model.imgUrl.isNullOrEmpty()) result.add(model)
            // Every model is logged, including those that were filtered out.
            Log.e("fromArray1", "" + model.toString())
        }
    }

    /**
     * Saves the record once all attachments are collected, passing them as JSON (or "" when none).
     */
    class SaveRecordAction(private val result: List<MediaTypeModel>, private val date: Ref.ObjectRef<String>, private val activity: JiGongNewActivity) : a {
        override fun run() {
            Log.e("fromArray3", result.toString())
            // An empty list is passed as "" rather than as a JSON empty array.
            if (result.isNotEmpty()) {
                activity.saveRecord(date.element, GsonUtil.toJson(result))
            } else {
                activity.saveRecord(date.element, "")
            }
        }
    }

    class GongtiaoNumClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(p0: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                view as TextView
                val builder = f_2.a(activity.mContext)
                val inputView = GongtiaoNumInputView(activity.mContext, activity.dayCount)
                inputView.withOnCallBack(object : GongtiaoNumInputView.ResultCallback {
                    override fun onResult(value: String) {
                        // Choosing a day count selects the second overtime option and clears the
                        // other two. Overtime type 2 matches this label.
                        activity.jiaban1Text.isSelected = false
                        activity.jiaban2Text.isSelected = true
                        activity.jiaban3Text.isSelected = false
                        activity.setOvertimeType(2)
                        activity.setOvertimeLabels()
                        // The label below reads dayCount after this call, not the raw `value`, so
                        // these two lines must stay in this order.
                        activity.setDayCount(value)
                        activity.jiaban2Text.text = "${activity.dayCount}个工"
                        activity.refreshPriceText()
                    }
                })
                builder.a(inputView)
                inputView.K()
            }
        }
    }

    class NumClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(p0: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                val builder = f_2.a(activity.mContext)
                val inputView = NumInputView(activity.mContext, activity.dayCountOvertime)
                inputView.withCallBack(object : NumInputView.NumCallback {
                    override fun onConfirm(value: String) {
                        // Choosing hours selects the third overtime option, with overtime type 1.
                        // Its label also reads the count after setHourCount.
                        activity.jiaban1Text.isSelected = false
                        activity.jiaban2Text.isSelected = false
                        activity.jiaban3Text.isSelected = true
                        activity.setOvertimeType(1)
                        activity.setOvertimeLabels()
                        activity.setHourCount(value)
                        activity.jiaban3Text.text = "${activity.dayCountOvertime}小时"
                        activity.refreshPriceText()
                    }
                })
                builder.a(inputView)
                inputView.K()
            }
        }
    }

    class SelectDateClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(p0: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                view as RelativeLayout
                val preCheckedDate = HashMap<String, com.haibin.calendarview.Calendar>()

                // Pre-select the dates already chosen, keyed by the calendar day's string form
                (activity.findViewById<TextView>(ViewIds.tv_time).tag as? MutableList<Calendar>)
                    ?.map { calendar ->
                        com.haibin.calendarview.Calendar().apply {
                            year = calendar.get(Calendar.YEAR)
                            // java.util.Calendar months start at 0 and the picker's start at 1, so
                            // January goes from 0 to 1.
                            month = calendar.get(Calendar.MONTH) + 1
                            day = calendar.get(Calendar.DATE)
                        }
                    }?.forEach { preCheckedDate[it.toString()] = it }

                val builder = f_2.a(activity.mContext)
                val dialog = SelectDateDialog(activity.mContext, preCheckedDate, true)
                dialog.withOnCallBack(object : SelectDateDialog.Callback {
                    override fun onSelected(value: ArrayList<com.haibin.calendarview.Calendar>) {
                        if (value.isEmpty()) {
                            activity.showSaveError(activity.findViewById<RelativeLayout>(ViewIds.time_layout), "日期选择为空")
                            return
                        }
                        var selectedDateText = ""
                        val selectedDates: ArrayList<Calendar> = value.mapNotNull { selected ->
                            if (selected == null) return@mapNotNull null
                            // The instance starts from the current time. Only year, month and day
                            // are replaced, so the time of day stays as it is now.
                            Calendar.getInstance().let { newInstance ->
                                newInstance.set(Calendar.YEAR, selected.year)
                                // Converts the picker's 1-based month back to the 0-based Calendar
                                // month.
                                newInstance.set(Calendar.MONTH, selected.month - 1)
                                newInstance.set(Calendar.DAY_OF_MONTH, selected.day)
                                // Each date adds a trailing comma, so "A,B," is later trimmed to
                                // "A,B".
                                selectedDateText = "$selectedDateText${DateUtils.format(newInstance.time, "yyyy年MM月dd日")},"
                                return@mapNotNull newInstance
                            }
                        } as ArrayList<Calendar>

                        // All entries may be null even when value was not empty. That case gets
                        // its own message.
                        if (selectedDates.isEmpty()) {
                            activity.showSaveError(activity.findViewById<RelativeLayout>(ViewIds.time_layout), "日期选择出错！")
                            return
                        }

                        if (selectedDateText.endsWith(",")) selectedDateText = selectedDateText.substring(0, selectedDateText.length - 1)

                        activity.findViewById<TextView>(ViewIds.tv_time).apply {
                            text = selectedDateText
                            // Stored so the next dialog can pre-select these dates.
                            tag = selectedDates
                        }
                        activity.showTipDialogFor()
                    }
                })
                builder.a(dialog)
                dialog.K()
            }
        }
    }

    class ThrottledFinishListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(p0: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                // The cast throws if this listener is attached to any other view type.
                view as QMUIAlphaImageButton
                activity.finish()
            }
        }
    }
}
