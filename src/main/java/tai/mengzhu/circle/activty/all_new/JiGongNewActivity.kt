/*
 * Records one day's work for a single project, works out its wage from the project's rates, and
 * saves it as a ProjectDayDataLocalModel. Start checks that the project's rates are set before
 * opening the screen. init then binds the views, reads the project and optional day from the
 * intent, and wires the listeners, using performClick to set default choices before the price text
 * is drawn. The click handlers share the fields workType, countSelection, hourSelection,
 * overtimeType, dayCount and hourCount, and every change ends in recordWage. The chosen days live
 * as a MutableList<Calendar> in the tv_time tag, which the date dialog, the tip check and the save
 * step all read.
 */
package tai.mengzhu.circle.activty.all_new

import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import common.util.json.GsonUtil
import com.lxj.xpopup.XPopup
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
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
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daosoq.biyi.zhuandkao.R
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.activity.PreviewImageActivity
import com.quexin.pickmedialib.activity.PreviewVideoActivity
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import me.dkzwm.widget.fet.MaskNumberEditText
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import tai.mengzhu.circle.MainActivity
import tai.mengzhu.circle.adapter.MediaAdapter
import tai.mengzhu.circle.base.BaseActivity
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel
import tai.mengzhu.circle.clicks.ClickDebouncer
import tai.mengzhu.circle.util.FuncSwitch
import tai.mengzhu.circle.util.PrefsHelper
import tai.mengzhu.circle.util.PriceCalculator
import tai.mengzhu.circle.util.ViewClickGuard
import tai.mengzhu.circle.view.jg_new.JigongTipDialog

/**
 * Most state is private, but the nested listener classes reach it through the activity instance
 * they hold, or through the public accessors near the end of the class.
 */
open class JiGongNewActivity : BaseActivity() {
    companion object {
        /**
         * Does nothing at all unless FuncSwitch reports "func_jg" as open, so with the switch off
         * the caller gets no screen and no toast.
         */
        fun start(mContext: Context, project: ProjectBean, calendar: com.haibin.calendarview.Calendar?) =
            mContext.run {
                if (FuncSwitch.isOpen("func_jg")) {
                    // The screen opens only when both rate sets are complete: the job rates with
                    // an overtimeType above 0, and the day rates including overtimeHoursg. If any
                    // one of the eight fields is null or empty, or overtimeType is 0 or negative,
                    // the branch is taken.
                    if ((project.jobHoursg.isNullOrEmpty() || project.jobPriceg.isNullOrEmpty() || project.jobOvertimeHourPrice.isNullOrEmpty() || project.overtimeType <= 0) ||
                        (project.hoursg.isNullOrEmpty() || project.priceg.isNullOrEmpty() || project.overtimeHourPrice.isNullOrEmpty() || project.overtimeHoursg.isNullOrEmpty())
                    ) {
                        // The toast is shown and the project editor is opened with argument 0 in
                        // both branches below, whatever isDefault() returns.
                        Toast.makeText(mContext, "请先设置项目的工价，并保存成功再进行记工", Toast.LENGTH_SHORT).show()
                        //记工前需要用户设置项目工价和加班工价
                        if (project.isDefault() == 1) {
                            EditProjectNewActivity.start(mContext, project, 0)
                        } else {
                            EditProjectNewActivity.start(mContext, project, 0)
                        }
                    } else {
                        // Passes the project and the possibly null day as extras; init reads them
                        // back under the same keys, "project" and "calendar".
                        startActivity<JiGongNewActivity>("project" to project, "calendar" to calendar)
                    }
                }
            }

        /**
         * The wage of a record from the project's rates, as record work shows and saves it and the
         * edit screen recomputes it. Missing or non-numeric rates count as 0, and a missing hour
         * divisor counts as 1.0. Mode 3 is not handled here and gives "0".
         */
        fun recordWage(project: ProjectBean?, workType: Int, countSelection: String, hourSelection: String,
                       overtimeType: Int, hourCount: String, dayCount: String): String {
            // Stays "0" for any workType other than 1 or 2, and whenever the summed wage is not
            // above 0.
            var priceStr = "0"
            when (workType) {
                // Mode 1 prices from the day rates. Example: priceg "300", hoursg "8",
                // countSelection "0", hourSelection "4" gives 300/8 = 37.5 per hour, and 37.5 × 4
                // = 150.
                1 -> {
                    var priceDouble = 0.0
                    // An unknown countSelection, including "", leaves the base at 0.0, so only
                    // overtime can add to it.
                    when (countSelection) {
                        "0" -> {
                            // Hourly work: the hour count times the day price spread over the
                            // hours in a day.
                            val hourSum = hourSelection.toDoubleOrNull() ?: 0.0
                            // A hoursg that is missing or not a number becomes 1.0, so the whole
                            // day price counts as the hourly rate.
                            val priceg = PriceCalculator.divide(
                                project?.priceg?.toDoubleOrNull() ?: 0.0,
                                project?.hoursg?.toDoubleOrNull() ?: 1.0,
                                3
                            )
                            priceDouble = PriceCalculator.multiply(hourSum, priceg, 3)
                        }
                        "1" -> {
                            priceDouble = project?.priceg?.toDoubleOrNull() ?: 0.0
                        }
                        "0.5" -> {
                            priceDouble = PriceCalculator.divide(project?.priceg?.toDoubleOrNull() ?: 0.0, 2.0, 3)
                        }
                    }
                    // overtimeType 0 adds nothing. Example: with the 150 above, project
                    // overtimeType 1, overtimeHourPrice "50" and hourCount "2", the total is 150 +
                    // 100 = 250.
                    when (overtimeType) {
                        1 -> {
                            val hourSum = hourCount.toDoubleOrNull() ?: 0.0
                            // Uses the project's own overtime mode and not the record's. Only
                            // project mode 1 has a direct hourly price; any other mode divides the
                            // day price by overtimeHoursg, so 300 over 10 hours is 30 per overtime
                            // hour.
                            val priceOne = if (project?.overtimeType == 1) {
                                project?.overtimeHourPrice?.toDoubleOrNull() ?: 0.0
                            } else {
                                PriceCalculator.divide(
                                    project?.priceg?.toDoubleOrNull() ?: 0.0,
                                    project?.overtimeHoursg?.toDoubleOrNull() ?: 1.0,
                                    3
                                )
                            }
                            priceDouble += PriceCalculator.multiply(hourSum, priceOne, 3)
                        }
                        // Overtime counted in days is paid at the full day price per day: a
                        // dayCount of "0.5" with priceg "300" adds 150.
                        2 -> {
                            val daySum = dayCount.toDoubleOrNull() ?: 0.0
                            val priceOne = project?.priceg?.toDoubleOrNull() ?: 0.0
                            priceDouble += PriceCalculator.multiply(daySum, priceOne, 3)
                        }
                    }
                    // A total of zero or below keeps the "0" default; a positive total goes
                    // through divideDecimal by 1.0 with 2 as the last argument.
                    if (priceDouble > 0) {
                        priceStr = PriceCalculator.divideDecimal(priceDouble, 1.0, 2).toString()
                    }
                }
                // Mode 2 does the same sums with the job rates. Its overtime is always hours ×
                // jobOvertimeHourPrice, and overtimeType 2 adds nothing here.
                2 -> {
                    var priceDouble = 0.0
                    when (countSelection) {
                        "0" -> {
                            val hourSum = hourSelection.toDoubleOrNull() ?: 0.0
                            val priceOne = PriceCalculator.divide(
                                project?.jobPriceg?.toDoubleOrNull() ?: 0.0,
                                project?.jobHoursg?.toDoubleOrNull() ?: 1.0,
                                3
                            )
                            priceDouble = PriceCalculator.multiply(hourSum, priceOne, 3)
                        }
                        "1" -> {
                            priceDouble = project?.jobPriceg?.toDoubleOrNull() ?: 0.0
                        }
                        "0.5" -> {
                            priceDouble = PriceCalculator.divide(project?.jobPriceg?.toDoubleOrNull() ?: 0.0, 2.0, 3)
                        }
                    }
                    // Overtime in days (type 2) has no job-rate case, so in mode 2 only hour-based
                    // overtime raises the wage.
                    if (overtimeType == 1) {
                        val hourSum = hourCount.toDoubleOrNull() ?: 0.0
                        val priceOne = project?.jobOvertimeHourPrice?.toDoubleOrNull() ?: 0.0
                        priceDouble += PriceCalculator.multiply(hourSum, priceOne, 3)
                    }
                    if (priceDouble > 0) {
                        priceStr = PriceCalculator.divideDecimal(priceDouble, 1.0, 2).toString()
                    }
                }
            }
            return priceStr
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_jigong_new

    private lateinit var jiaban1Text: TextView
    private lateinit var jiaban2Text: TextView
    private lateinit var jiaban3Text: TextView
    private lateinit var editLayout: View
    private lateinit var saveButton: View
    lateinit var priceText: TextView
    private lateinit var llBg: View
    private lateinit var dgPriceLayout: View
    private lateinit var time1Text: TextView
    private lateinit var time2Text: TextView
    private lateinit var timeBtText: TextView
    private lateinit var projectPriceLayout: View
    private lateinit var projectPriceText: TextView
    lateinit var dgPriceEdit: MaskNumberEditText
    private lateinit var remarkEdit: EditText
    private lateinit var fileRecycler: RecyclerView

    /**
     * Set from the intent in init and replaced in place when the rates dialog saves. Most later
     * code dereferences it with !!.
     */
    private var project: ProjectBean? = null
    /**
     * The day the caller passed in, if any. Its month is 1-based, unlike java.util.Calendar.
     */
    private var calendarData: com.haibin.calendarview.Calendar? = null

    /**
     * Created only after the project check passes. showTipDialog returns at once while it is null,
     * and a successful save writes a true flag under the record's "yyyy-MM-dd" key.
     */
    private var spStore: PrefsHelper? = null

    /**
     * 0 until a mode is chosen, then 1 (day rates), 2 (job rates) or 3 (amount typed by hand into
     * dgPriceEdit).
     */
    private var workType = 0
    /**
     * 0 = no overtime, 1 = overtime in hours (hourCount), 2 = overtime in days (dayCount). It
     * selects the branch in recordWage, in the save checks and in the saved model.
     */
    private var overtimeType = 0
    /**
     * "1" = one full day, "0.5" = half a day, "0" = hours given in hourSelection, and "" = nothing
     * chosen yet, which the save step rejects.
     */
    var countSelection = ""
    /**
     * Only read when countSelection is "0". resetHourLabel sets it back to "0" whenever the hours
     * label is not selected.
     */
    private var hourSelection = "0"
    /**
     * Kept as strings so they can go into recordWage and the saved model unchanged; a value that
     * does not parse counts as 0 in the sums.
     */
    private var dayCount = "0"
    private var hourCount = "0"


    /**
     * The order matters: the views must be bound before anything touches them, the project must be
     * present before spStore and the tip check, and refreshPriceText comes last so it sees the
     * workType set by the default clicks.
     */
    override fun init() {
        jiaban1Text = findViewById(R.id.jiaban1)
        jiaban2Text = findViewById(R.id.jiaban2)
        jiaban3Text = findViewById(R.id.jiaban3)
        editLayout = findViewById(R.id.ll_edit)
        saveButton = findViewById(R.id.btn_save)
        priceText = findViewById(R.id.tv_price)
        llBg = findViewById(R.id.ll_bg)
        dgPriceLayout = findViewById(R.id.dg_price_rl)
        time1Text = findViewById(R.id.time1)
        time2Text = findViewById(R.id.time2)
        timeBtText = findViewById(R.id.time_bt)
        projectPriceLayout = findViewById(R.id.project_price_ll)
        projectPriceText = findViewById(R.id.project_price_tv)
        dgPriceEdit = findViewById(R.id.dg_price_ed)
        remarkEdit = findViewById(R.id.remark_ed)
        fileRecycler = findViewById(R.id.file_recy)

        project = intent.getSerializableExtra("project") as ProjectBean
        if (project == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Built only once the project is known, so the early return above leaves spStore null.
        spStore = PrefsHelper(mContext, "sp_name_constant")
        calendarData = intent.getSerializableExtra("calendar") as com.haibin.calendarview.Calendar?

        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("记工")
        val backButton = findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton()
        // The 3-argument call matches the nested ThrottledFinishListener class, which finishes the
        // activity at most once per 200 ms.
        backButton.setOnClickListener(ThrottledFinishListener(backButton, 200L, this))
        editLayout.setVisibility(View.GONE)
        saveButton.setVisibility(View.VISIBLE)

        // Without a day from the caller, today is used, and the project row is hidden and
        // disabled. With a day, the row is shown and can be clicked.
        if (calendarData == null) {
            val calendar = Calendar.getInstance()
            val date = calendar.getTime()
            findViewById<TextView>(R.id.tv_time).setText(DateUtils.format(date, "yyyy年MM月dd日"))
            // The tag holds a one-element list, the same shape the date dialog writes, so OnSever
            // and showTipDialog read both cases the same way.
            findViewById<TextView>(R.id.tv_time).setTag(mutableListOf(calendar))
            findViewById<LinearLayout>(R.id.to_change_project).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_project).setEnabled(false)
        } else {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, calendarData!!.year)
            // The calendar library counts months from 1 and java.util.Calendar from 0, so month 3
            // becomes index 2.
            calendar.set(Calendar.MONTH, calendarData!!.month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, calendarData!!.day)
            val date = calendar.getTime()
            findViewById<TextView>(R.id.tv_time).setText(DateUtils.format(date, "yyyy年MM月dd日"))
            findViewById<TextView>(R.id.tv_time).setTag(mutableListOf(calendar))
            findViewById<LinearLayout>(R.id.to_change_project).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_project).setEnabled(true)
        }

        // Runs as soon as the date tag is set, so a day that already has a record raises the
        // warning before the user enters anything.
        showTipDialog()
        setupRecycler()
        // Handles the media picker's result; result code 1000 and 1001 are the only ones that
        // change the list, and any other code returns without a refresh.
        pickerMediaLauncher = registerForActivityResult(d.g.a.i.b.a()) {
            if (it.e() && !it.b().isNullOrEmpty()) {
                when (it.d()) {
                    // Code 1000 adds the picked items with mediaType 0, which the preview treats
                    // as images.
                    1000 -> {
                        // The add tile is taken out first so new items go before it, and it is
                        // added back only if there is still room.
                        if (mediaAdapter.data.contains(addMediaModel)) {
                            mediaAdapter.remove(addMediaModel)
                        }
                        for (media in it.b()) {
                            mediaAdapter.data.add(MediaTypeModel(2, media.n(), 0))
                        }
                        // With mediaLimit 1, a single picked item fills the list and the add tile
                        // stays off.
                        if (mediaAdapter.data.size < mediaLimit) {
                            mediaAdapter.data.add(addMediaModel)
                        }
                    }
                    // Code 1001 adds the items with mediaType 1, which opens the video preview
                    // when tapped.
                    1001 -> {
                        if (mediaAdapter.data.contains(addMediaModel)) {
                            mediaAdapter.remove(addMediaModel)
                        }
                        for (media in it.b()) {
                            mediaAdapter.data.add(MediaTypeModel(2, media.n(), 1))
                        }
                        if (mediaAdapter.data.size < mediaLimit) {
                            mediaAdapter.data.add(addMediaModel)
                        }
                    }
                    else -> return@registerForActivityResult
                }
                // The list was changed through data directly, so a full refresh is needed to
                // redraw it.
                mediaAdapter.notifyDataSetChanged()
            }
        }
        // Must come after setupRecycler and the launcher, because the click handlers use
        // mediaAdapter and pickerMediaLauncher.
        setupClickListeners()
        refreshPriceText()
    }

    private lateinit var pickerMediaLauncher: ActivityResultLauncher<d.g.a.h.c_2>
    lateinit var mediaAdapter: MediaAdapter
    /**
     * At most one attachment; the add tile counts toward data.size in the checks below.
     */
    val mediaLimit = 1

    /**
     * Type 1 marks the add tile. The same instance is used in every contains and remove, so it is
     * matched as that one instance.
     */
    val addMediaModel = MediaTypeModel(1, R.mipmap.ic_jg_add_im)

    /**
     * Lays out the attachments in a horizontal row. A tap on the add tile opens the picker, a tap
     * on any other item previews it, and the delete icon removes it.
     */
    private fun setupRecycler() {
        mediaAdapter = MediaAdapter()
        fileRecycler.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        fileRecycler.adapter = mediaAdapter
        mediaAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(
                adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Drops taps that come too fast, so the picker or a preview is not opened twice.
                if (ClickDebouncer.isFastClick()) {
                    return
                }
                hideKeyboard()
                // Type 1 is the add tile; every other item is an attachment to preview.
                if ((mediaAdapter.getItem(position) as MediaTypeModel).type == 1) {
                    val option = d.g.a.h.c_2()
                    option.T()
                    // The value passed is mediaLimit minus the current size plus 1, because the
                    // add tile is part of the size: with only the tile present, 1 − 1 + 1 = 1.
                    option.V(mediaLimit - mediaAdapter.data.size + 1)
                    option.X(1000)
                    pickerMediaLauncher.launch(option)
                } else {
                    val option = d.g.a.h.d_2()
                    option.n("Light")
                    val json = (mediaAdapter.getItem(position) as MediaTypeModel).imgUrl
                    option.m(json)
                    // mediaType 1 (set by result code 1001) opens the video preview; anything else
                    // opens the image preview with a shared-element transition on the item's
                    // R.id.img view.
                    if ((mediaAdapter.getItem(position) as MediaTypeModel).mediaType == 1) {
                        PreviewVideoActivity.n.a(mContext, option)
                    } else {
                        val intent = Intent(
                            this@JiGongNewActivity,
                            PreviewImageActivity::class.java
                        )
                        intent.putExtra("MediaPickerPreviewOptions", option)
                        val compat: Bundle? = ActivityOptions.makeSceneTransitionAnimation(
                            mActivity, view.findViewById(R.id.img), "sharedView"
                        ).toBundle()
                        startActivity(intent, compat)
                    }
                }
            }
        })
        // Child clicks are only reported for ids registered here, so the delete icon needs this
        // line before its handler can run.
        mediaAdapter.addChildClickViewIds(R.id.iv_delete)
        mediaAdapter.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (ViewClickGuard.isFastClick()) {
                    return
                }
                if (view.id == R.id.iv_delete) {
                    hideKeyboard()
                    // After removing an item, the add tile comes back only if it is not already
                    // there and the list is below mediaLimit, so with limit 1 it returns once the
                    // list is empty.
                    mediaAdapter.removeAt(position)
                    if (!mediaAdapter.data.contains(addMediaModel) && mediaAdapter.data.size < mediaLimit) {
                        mediaAdapter.addData(addMediaModel)
                    }
                }
            }
        })
        // The list starts with just the add tile.
        mediaAdapter.setNewInstance(mutableListOf(addMediaModel))
    }

    /**
     * Each view gets a throttled listener with a 200 ms gap. The performClick calls pick the
     * defaults in order: the first mode, a full day, then no overtime.
     */
    private fun setupClickListeners() {
        findViewById<RelativeLayout>(R.id.select_date_rl).setOnClickListener(
            SelectDateClickListener(findViewById(R.id.select_date_rl), 200L, this)
        )
        findViewById<LinearLayout>(R.id.ll_project).setOnClickListener(
            ProjectPickClickListener(findViewById(R.id.ll_project), 200L, this)
        )
        findViewById<RadioButton>(R.id.dg_bt)
            .setOnClickListener(ModeOneClickListener(findViewById(R.id.dg_bt), 200L, this))
        findViewById<RadioButton>(R.id.bg_rb)
            .setOnClickListener(ModeTwoClickListener(findViewById(R.id.bg_rb), 200L, this))
        findViewById<RadioButton>(R.id.dg_rb)
            .setOnClickListener(ModeThreeClickListener(findViewById(R.id.dg_rb), 200L, this))
        // Runs the listener just set on dg_bt, so the first mode is chosen before the unit and
        // overtime defaults are applied.
        findViewById<RadioButton>(R.id.dg_bt).performClick()
        time1Text.setOnClickListener(UnitOneClickListener(time1Text, 200L, this))
        time2Text.setOnClickListener(UnitHalfClickListener(time2Text, 200L, this))
        timeBtText.setOnClickListener(HoursInputClickListener(timeBtText, 200L, this))
        // Chooses a full day as the default count before any overtime is set.
        time1Text.performClick()
        jiaban1Text.setOnClickListener(TabClickListener(jiaban1Text, 200L, this))
        jiaban2Text.setOnClickListener(GongtiaoNumClickListener(jiaban2Text, 200L, this))
        jiaban3Text.setOnClickListener(NumClickListener(jiaban3Text, 200L, this))
        // Chooses no overtime as the default; it runs last, so the overtime labels start clear.
        jiaban1Text.performClick()
        projectPriceLayout.setOnClickListener(GjSetClickListener(projectPriceLayout, 200L, this))
        // The listener here is built with two arguments, unlike the ones above.
        saveButton.setOnClickListener(SaveClickListener(saveButton, 200L))
    }


    /**
     * Warns and offers to leave when the first chosen day already has a record for this project.
     * It returns quietly when there is no store, no tag, a tag that is not a list, or a list that
     * is empty or holds only nulls.
     */
    private fun showTipDialog() {
        if (spStore == null) {
            return
        }
        val dateTag = findViewById<TextView>(R.id.tv_time).getTag()
        if (dateTag == null || dateTag !is MutableList<*>) {
            return
        }
        val mList = dateTag as MutableList<Calendar?>
        if (mList.isEmpty()) {
            return
        }
        // Only the first selected day is checked for an existing record
        val c = mList.firstOrNull { it != null } ?: return
        // Looks up "projectId,yyyy-MM-dd" in MainActivity.recordDays; a project with no id is
        // looked up under 0.
        if (MainActivity.recordDays.contains(
                java.lang.StringBuilder()
                    .append(project?.id ?: 0)
                    .append(',')
                    .append(DateUtils.format(c.time, "yyyy-MM-dd"))
                    .toString()
            )
        ) {
            // Drag, back press and taps outside are all off, so the dialog can only be closed
            // through its own buttons.
            val builder = XPopup.Builder(mContext)
            builder.enableDrag(false)
            builder.dismissOnBackPressed(false)
            builder.dismissOnTouchOutside(false)
            // The first callback does nothing and the second finishes the activity.
            val baseDialog: BasePopupView = JigongTipDialog(
                mContext,
                {},
                {
                    this.finish()
                })
            builder.asCustom(baseDialog)
            baseDialog.show()
            return
        }
    }

    /**
     * Always sets the project name. workType 1 and 2 show the rate summary; any other workType,
     * such as 3 or the initial 0, leaves priceText as it is.
     */
    private fun refreshPriceText() {
        findViewById<TextView>(R.id.select_project_name).text = project?.projectName

        when (workType) {
            1 -> {
                // The project's overtime mode picks the summary: mode 1 shows an hourly overtime
                // price, mode 2 shows how many overtime hours make a day, and any other mode falls
                // back to the prompt.
                if (project!!.overtimeType == 1) {
                    priceText.text = "1个工" + project!!.hoursg + "小时" + project!!.priceg + "元" + "\n" + "加班1小时" + project!!.overtimeHourPrice + "元"
                    priceText.isSelected = true
                } else if (project!!.overtimeType == 2) {
                    priceText.text = "1个工" + project!!.hoursg + "小时" + project!!.priceg + "元" + "\n" + "加班" + project!!.overtimeHoursg + "小时一个工"
                    priceText.setSelected(true)
                } else {
                    priceText.text = "填写工价"
                    priceText.setSelected(false)
                }
            }
            // Any job-rate field that is null or empty shows the prompt with priceText unselected.
            // The selected state marks the text as a filled-in rate.
            2 -> {
                if ((project!!.jobHoursg.isNullOrEmpty() || project!!.jobPriceg.isNullOrEmpty() || project!!.jobOvertimeHourPrice.isNullOrEmpty())) {
                    priceText.text = "填写工价"
                    priceText.setSelected(false)
                } else {
                    priceText.text = "1个工" + project!!.jobHoursg + "小时" + project!!.jobPriceg + "元" + "\n" + "加班1小时" + project!!.jobOvertimeHourPrice + "元"
                    priceText.setSelected(true)
                }
            }
        }
    }

    // Ignores clicks that arrive within durationTime of the previous accepted click
    private abstract class MyClickListener(private val view: View, private val durationTime: Long) : View.OnClickListener {
        /**
         * Starts at 0, so the first click always passes, since the current time in ms is far above
         * any durationTime.
         */
        private var lastClickTime = 0L

        /**
         * The click is passed on with the view given to the constructor, not the view Android
         * passed in.
         */
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            // Uses a strict greater-than, so a second click exactly durationTime ms later is still
            // dropped.
            if (now - lastClickTime > durationTime) {
                lastClickTime = now
                onDelayClick(view)
            }
        }

        abstract fun onDelayClick(v: View?)
    }

    /**
     * Two-argument listener: once past the throttle it finishes the activity.
     */
    private fun ThrottledFinishListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            finish()
        }
    }

    /**
     * Two-argument listener that only hides the keyboard.
     */
    private fun SelectDateClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            hideKeyboard()
        }
    }

    private fun ProjectPickClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            hideKeyboard()
        }
    }

    //设项目工价
    private fun GjSetClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            // Opens the project editor with argument 1 and assumes project is not null.
            EditProjectNewActivity.start(mContext, project!!, 1)
        }
    }

    /**
     * Switches to mode 1: hides the fixed-amount views, shows the day-rate summary, resets the
     * overtime labels and re-selects no overtime before recomputing.
     */
    private fun ModeOneClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            llBg.visibility = View.GONE
            dgPriceLayout.visibility = View.GONE
            workType = 1
            refreshPriceText()

            jiaban1Text.text = "无加班"
            jiaban1Text.setSelected(false)
            jiaban2Text.text = "工天"
            jiaban2Text.setSelected(false)
            jiaban3Text.text = "小时"
            jiaban3Text.setSelected(false)
            // Runs the no-overtime handler, which sets overtimeType to 0 and clears dayCount and
            // hourCount, so a mode change never keeps old overtime.
            jiaban1Text.performClick()
            updatePrice()
        }
    }

    /**
     * Same as mode 1 but with workType 2, so refreshPriceText and recordWage switch to the job
     * rates.
     */
    private fun ModeTwoClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            llBg.visibility = View.GONE
            dgPriceLayout.visibility = View.GONE
            workType = 2
            refreshPriceText()

            jiaban1Text.text = "无加班"
            jiaban1Text.setSelected(false)
            jiaban2Text.text = "工天"
            jiaban2Text.setSelected(false)
            jiaban3Text.text = "小时"
            jiaban3Text.setSelected(false)
            jiaban1Text.performClick()
            updatePrice()
        }
    }

    /**
     * Mode 3 takes the amount from dgPriceEdit. It neither calls refreshPriceText nor recomputes
     * the wage, since saving reads the typed amount directly.
     */
    private fun ModeThreeClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            llBg.visibility = View.VISIBLE
            dgPriceLayout.visibility = View.VISIBLE
            workType = 3

            priceText.text = "填写金额"
            priceText.isSelected = false
            editLayout.visibility = View.GONE
            // Moves focus to the amount field so it can be typed at once.
            dgPriceEdit.requestFocus()
        }
    }

    /**
     * Full day: marks time1 as the only selection and empties the typed amount before recomputing.
     */
    private fun UnitOneClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            time1Text.isSelected = true
            time2Text.isSelected = false
            timeBtText.isSelected = false
            // Must run after the selections are set: timeBtText is now unselected, so the hour
            // label and hourSelection go back to their defaults.
            resetHourLabel()
            countSelection = "1"
            dgPriceEdit.setText("")
            updatePrice()
        }
    }

    /**
     * Half a day: the same steps as a full day, with countSelection set to "0.5".
     */
    private fun UnitHalfClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            time1Text.isSelected = false
            time2Text.isSelected = true
            timeBtText.isSelected = false
            resetHourLabel()
            countSelection = "0.5"
            dgPriceEdit.setText("")
            updatePrice()
        }
    }

    /**
     * Hours: selects the hours label and sets countSelection to "0". Nothing is recomputed here,
     * and hourSelection stays as it was.
     */
    private fun HoursInputClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            time1Text.isSelected = false
            time2Text.isSelected = false
            timeBtText.isSelected = true
            countSelection = "0"
            dgPriceEdit.requestFocus()
        }
    }

    /**
     * No overtime: with the two other labels unselected, resetOvertimeLabels clears both dayCount
     * and hourCount, so the recomputed wage has no overtime.
     */
    private fun TabClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            jiaban1Text.isSelected = true
            jiaban2Text.isSelected = false
            jiaban3Text.isSelected = false
            overtimeType = 0
            resetOvertimeLabels()
            updatePrice()
        }
    }

    /**
     * Overtime in days; the "2" becomes overtimeType 2 in showDirschooltime.
     */
    private fun GongtiaoNumClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            showDirschooltime(v as TextView, "2")
        }
    }

    /**
     * Overtime in hours; the "1" becomes overtimeType 1.
     */
    private fun NumClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            showDirschooltime(v as TextView, "1")
        }
    }

    // btSave
    private fun SaveClickListener(view: View, durationTime: Long) = object : MyClickListener(view, durationTime) {
        override fun onDelayClick(v: View?) {
            OnSever()
        }
    }
    /**
     * Checks the form and saves only if every check passes, stopping at the first toast or error.
     * The tag must hold exactly one day.
     */
    private fun OnSever() {
        val mList = findViewById<TextView>(R.id.tv_time).tag as MutableList<Calendar>?
        if (mList == null) {
            Toast.makeText(this, "请选择工作日期", Toast.LENGTH_SHORT).show()
            return
        }
        // Several days can be picked in the date dialog but only one can be saved, so any list of
        // two or more is refused here.
        if (mList.size > 1) {
            Toast.makeText(this, "批量添加暂不支持", Toast.LENGTH_SHORT).show()
            return
        }
        // Modes 1 and 2 check the count and the overtime; mode 3 only needs a positive typed
        // amount.
        if (workType != 3) {
            when (countSelection) {
                "1" -> {
                    // Blocks only a wage that parses to exactly 0.0; text that does not parse
                    // gives null, which is not equal to 0.0, so it passes.
                    if (projectPriceText.text.toString().toDoubleOrNull() == 0.0) {
                        Toast.makeText(this, "亲，请选择大于0的工", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                "0" -> {
                    // For hours, the value must not be 0 and must be at most 16: "16" passes,
                    // "16.5" does not.
                    if (hourSelection.toDoubleOrNull() == 0.0) {
                        Toast.makeText(this, "亲，请选择大于0的正常工时", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // A value that does not parse counts as 0.0 here, so only a real number above
                    // 16 is stopped by this check.
                    if ((hourSelection.toDoubleOrNull() ?: 0.0) > 16.0) {
                        Toast.makeText(this, "亲，请录入正常的正常工时", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                "0.5" -> {
                    if (projectPriceText.text.toString().toDoubleOrNull() == 0.0) {
                        Toast.makeText(this, "亲，请选择大于0的工", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                else -> {
                    // The "" case: no unit has been chosen yet.
                    showSaveError(saveButton, "请输入工作时长")
                    return
                }
            }
            // Each overtime type must have its label selected and a positive amount, so a type set
            // without a value is refused.
            when (overtimeType) {
                1 -> {
                    if (!jiaban3Text.isSelected) {
                        showSaveError(saveButton, "请选择加班时长")
                        return
                    }
                    // The elvis binds tighter than the comparison, so this is (hourCount or 0.0)
                    // <= 0.0 and a missing or non-numeric count is refused.
                    if (hourCount.toDoubleOrNull() ?: 0.0 <= 0.0) {
                        Toast.makeText(this, "亲，请选择大于0的加班时长", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Overtime hours share the 16-hour limit of normal hours.
                    if (hourCount.toDoubleOrNull() ?: 0.0 > 16.0) {
                        Toast.makeText(this, "亲，请录入正常的加班时长", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                2 -> {
                    // Overtime days have a lower bound only; no upper limit is checked.
                    if (!jiaban2Text.isSelected) {
                        showSaveError(saveButton, "请选择加班工天")
                        return
                    }
                    if (dayCount.toDoubleOrNull() ?: 0.0 <= 0.0) {
                        Toast.makeText(this, "亲，请选择大于0的加班工天", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                else -> {
                    // With overtimeType 0, the no-overtime label must still be selected.
                    if (!jiaban1Text.isSelected) {
                        showSaveError(saveButton, "请选择加班时长或加班工天")
                        return
                    }
                }
            }
        } else {
            // The amount is read from realNumber; an empty or non-numeric value counts as 0.0 and
            // is refused.
            if ((dgPriceEdit.realNumber?.toDoubleOrNull() ?: 0.0) <= 0.0) {
                Toast.makeText(this, "亲，请选择大于0的金额", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // Reads the tag again; since the checks above passed, it holds exactly one day, which goes
        // to saveRecord as "yyyy-MM-dd" along with the remark text.
        val date = findViewById<TextView>(R.id.tv_time).tag as MutableList<Calendar>?
        if (date != null && date.size == 1) {
            val builder = StringBuilder()
            builder.append(DateUtils.format(date[0].time, "yyyy-MM-dd"))
            saveRecord(builder.toString(), remarkEdit.text.toString())
        }
    }
    /**
     * Builds the record and saves it off the main thread, then reports the result on the main
     * thread. The second parameter is not read.
     */
    private fun saveRecord(date: String, note: String) {
        Thread {
            Calendar.getInstance()
            // Depends on the "yyyy-MM-dd" format built by OnSever: the parts split on "-" give
            // year, month and day, and each part is parsed with toInt.
            val split = date.split("-")
            val year = split[0]
            val month = split[1]
            val day = split[2]
            val model = ProjectDayDataLocalModel().also {
                it.projectId = project!!.id
                it.workYear = year.toInt()
                it.workMonth = month.toInt()
                it.workDay = day.toInt()
                it.workType = workType
                // Mode 3 saves only the typed amount, with every count set to "0"; the other modes
                // save the shown wage along with their counts.
                when(workType) {
                    3 -> {
                        it.workWagesSum = dgPriceEdit.realNumber ?: "0"
                        it.workCount = "0"
                        it.hourSum = "0"
                        it.overtimeHourSum = "0"
                    }
                    else -> {
                        // Saves the text of projectPriceText, which updatePrice last set from
                        // recordWage.
                        it.workWagesSum = projectPriceText.text.toString()
                        when (countSelection) {
                            "0" -> {
                                it.workCount = "0"
                                it.hourSum = hourSelection
                            }
                            "1" -> {
                                it.workCount = "1"
                                it.hourSum = "0"
                            }
                            "0.5" -> {
                                it.workCount = "0.5"
                                it.hourSum = "0"
                            }
                            else -> {
                                it.workCount = "0"
                                it.hourSum = "0"
                            }
                        }

                        // overtimeHourSum holds hours for type 1 and days for type 2, so
                        // overtimeType must be read with it.
                        it.overtimeType = overtimeType
                        when (overtimeType) {
                            1 -> it.overtimeHourSum = hourCount
                            2 -> it.overtimeHourSum = dayCount
                            else -> it.overtimeHourSum = "0"
                        }
                    }
                }
            }
            // model.save() returns a Boolean that picks the branch below. The save runs on the
            // worker thread and the views are only changed inside runOnUiThread.
            val save = model.save()
            runOnUiThread {
                finishSaved()
                if (save) {
                    toast("记工成功")
                    // Marks the saved day in prefs under its "yyyy-MM-dd" key.
                    spStore?.putBoolean(date, true)
                    // Event 11002 carries the project id so other screens can reload that
                    // project's records before this one closes.
                    EventBus.getDefault()
                        .post(EventBusBean(11002, 1, project!!.id))
                    finish()
                } else {
                    showSaveError(saveButton, "记工失败！")
                }
            }
        }.start()
    }
    // s: "1" = overtime in hours, "2" = overtime in work days
    private fun showDirschooltime(textView: TextView, s: String) {
        jiaban1Text.isSelected = false
        jiaban2Text.isSelected = textView == jiaban2Text
        jiaban3Text.isSelected = textView == jiaban3Text
        // Parses the tag string; "1" and "2" are the only values passed, giving overtime in hours
        // and in days.
        overtimeType = s.toInt()
        resetOvertimeLabels()
        updatePrice()
    }
    /**
     * Recomputes the wage into projectPriceText from the current fields; saving and the empty-wage
     * checks read that text.
     */
    private fun updatePrice() {
        projectPriceText.text = recordWage(project, workType, countSelection, hourSelection, overtimeType, hourCount, dayCount)
    }
    /**
     * Clears only the labels that are not selected, so the chosen overtime value is kept and the
     * other is reset to "0" with its tag removed.
     */
    private fun resetOvertimeLabels() {
        if (!jiaban2Text.isSelected) {
            jiaban2Text.text = "工天"
            dayCount = "0"
            jiaban2Text.tag = null
        }
        if (!jiaban3Text.isSelected) {
            jiaban3Text.text = "小时"
            hourCount = "0"
            jiaban3Text.tag = null
        }
    }

    /**
     * Resets the hours label and hourSelection only when the hours option is not selected, so
     * changing to a full or half day drops the hour count.
     */
    private fun resetHourLabel() {
        if (!timeBtText.isSelected) {
            timeBtText.text = "小时工"
            hourSelection = "0"
            timeBtText.tag = null
        }
    }

    /**
     * Clears focus from both text fields first, then hides the keyboard only if it is showing.
     */
    fun hideKeyboard() {
        if (dgPriceEdit.hasFocus()) {
            dgPriceEdit.clearFocus()
        }
        if (remarkEdit.hasFocus()) {
            remarkEdit.clearFocus()
        }
        // Hides it with remarkEdit as the view, whichever field had focus.
        if (QMUIKeyboardHelper.isKeyboardVisible(mActivity)) {
            QMUIKeyboardHelper.hideKeyboard(remarkEdit)
        }
    }

    // The names the listener classes call the screen's state and steps by
    fun getContext(): Context = mContext
    /**
     * Each accessor reads or writes the field behind it directly, without recomputing anything.
     */
    fun getProject(): ProjectBean? = project
    fun setProject(project: ProjectBean) { this.project = project }
    fun getWorkType(): Int = workType
    fun setWorkType(type: Int) { workType = type }
    fun getOvertimeType(): Int = overtimeType
    fun setOvertimeType(type: Int) { overtimeType = type }
    fun getHourSelection(): String = hourSelection
    fun setHourSelection(hours: String) { hourSelection = hours }
    fun setDayCount(count: String) { dayCount = count }
    fun setHourCount(count: String) { hourCount = count }
    fun getLlBg(): View = llBg
    fun getDgPriceLayout(): View = dgPriceLayout
    fun getJiaban1Text(): TextView = jiaban1Text
    fun getJiaban2Text(): TextView = jiaban2Text
    fun getJiaban3Text(): TextView = jiaban3Text
    fun getTime1Text(): TextView = time1Text
    fun getTime2Text(): TextView = time2Text
    fun getTimeBtText(): TextView = timeBtText
    fun getSaveButton(): View = saveButton
    /**
     * The aliases below only forward. refreshTotal and showProjectPrice both run updatePrice, and
     * setOvertimeLabels and resetOvertimeLabelsFor both run resetOvertimeLabels.
     */
    fun refreshPriceTextFor() = refreshPriceText()
    fun refreshTotal() = updatePrice()
    fun showProjectPrice() = updatePrice()
    fun setOvertimeLabels() = resetOvertimeLabels()
    fun resetOvertimeLabelsFor() = resetOvertimeLabels()
    fun resetHourLabelFor() = resetHourLabel()
    fun hideKeyboardFor() = hideKeyboard()
    fun showTipDialogFor() = showTipDialog()
    /**
     * Only shows the loading indicator with the given message; nothing is saved.
     */
    fun saveRecordFor(message: String) = showLoading(message)
    /**
     * The second argument goes into saveRecord's note parameter, which saveRecord does not read.
     */
    fun saveRecordWith(date: String, mediaJson: String) = saveRecord(date, mediaJson)


    /**
     * Opens the rate dialog for the current mode, then saves changed rates into the project. Mode
     * 1 edits the day rates with dialog type 1, mode 2 edits the job rates with type 0, and any
     * other mode shows an error at the rate row.
     */
    class GjSetClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(viewClick: View) {
            val currentClickTime = System.currentTimeMillis()
            // Checkable views skip the throttle, so they can be clicked again at once; any other
            // view must wait more than the given ms since the last click stored for it.
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                when (activity.workType) {
                    1 -> {
                        val builder = XPopup.Builder(activity)
                        val dialog = GjSetDialog(activity.mActivity, 1, activity.project)
                        dialog.withOnCallBack(object : GjSetDialog.Callback {
                            override fun onResult(type: Int, newProject: ProjectBean) {
                                // A result of the other type is ignored.
                                if (type != 1) return
                                // If every day-rate field is the same as before, nothing is saved
                                // and no event is sent.
                                if (activity.project?.priceg == newProject.priceg && activity.project?.hoursg == newProject.hoursg &&
                                    activity.project?.overtimeType == newProject.overtimeType && activity.project?.overtimeHoursg == newProject.overtimeHoursg &&
                                    activity.project?.overtimeHourPrice == newProject.overtimeHourPrice) return
                                activity.hideKeyboard()
                                // The project is changed and saved off the main thread; the views
                                // are only updated inside runOnUiThread.
                                Thread {
                                    activity.project?.priceg = newProject.priceg
                                    activity.project?.hoursg = newProject.hoursg
                                    activity.project?.overtimeType = newProject.overtimeType
                                    activity.project?.overtimeHoursg = newProject.overtimeHoursg
                                    activity.project?.overtimeHourPrice = newProject.overtimeHourPrice
                                    // A null project counts as a failed save.
                                    val isSuccess = activity.project?.save() ?: false
                                    activity.runOnUiThread {
                                        activity.finishSaved()
                                        if (isSuccess) {
                                            activity.showProjectPrice()
                                            // Event 11003 sends the updated project; the wage and
                                            // the rate summary are then redrawn from the new
                                            // rates.
                                            EventBus.getDefault().post(EventBusBean(11003, activity.project))
                                            activity.refreshPriceText()
                                        } else activity.showSaveError(activity.saveButton, "修改失败！")
                                    }
                                }.start()
                            }

                            override fun cancel() {}
                        })
                        builder.asCustom(dialog)
                        dialog.show()
                    }
                    // Same flow for the job rates; only the three job fields are compared and
                    // copied.
                    2 -> {
                        val builder = XPopup.Builder(activity)
                        val dialog = GjSetDialog(activity.mActivity, 0, activity.project)
                        dialog.withOnCallBack(object : GjSetDialog.Callback {
                            override fun onResult(type: Int, newProject: ProjectBean) {
                                if (type != 0) return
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
                        builder.asCustom(dialog)
                        dialog.show()
                    }
                    else -> activity.showSaveError(activity.projectPriceLayout, "请先选择记工类型")
                }
            }
        }
    }

    /**
     * Keeps only image attachments (type 2) that carry an image URL.
     */
    class ImageMediaConsumer(private val result: MutableList<MediaTypeModel>) : Consumer<MediaTypeModel> {
        override fun accept(model: MediaTypeModel) {
            if (model.type == 2 && !model.imgUrl.isNullOrEmpty()) result.add(model)
            // Every model is logged at error level, including those that are not kept.
            Log.e("fromArray1", "" + model.toString())
        }
    }

    /**
     * Saves the record once all attachments are collected, passing them as JSON (or "" when none).
     */
    class SaveRecordAction(private val result: List<MediaTypeModel>, private val date: Ref.ObjectRef<String>, private val activity: JiGongNewActivity) : Action {
        /**
         * The date is read from the ObjectRef when the action runs, so a value set after
         * construction is the one used.
         */
        override fun run() {
            Log.e("fromArray3", result.toString())
            if (result.isNotEmpty()) {
                activity.saveRecord(date.element, GsonUtil.toJson(result))
            } else {
                activity.saveRecord(date.element, "")
            }
        }
    }

    /**
     * Opens the day-count input seeded with the current dayCount. Confirming selects overtime in
     * days, sets its value and recomputes the wage.
     */
    class GongtiaoNumClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                view as TextView
                val builder = XPopup.Builder(activity.mContext)
                val inputView = GongtiaoNumInputView(activity.mContext, activity.dayCount)
                inputView.withOnCallBack(object : GongtiaoNumInputView.ResultCallback {
                    override fun onResult(value: String) {
                        activity.jiaban1Text.isSelected = false
                        activity.jiaban2Text.isSelected = true
                        activity.jiaban3Text.isSelected = false
                        // The order matters: the type and selection are set before the reset, so
                        // only the hour side is cleared and hourCount drops to "0".
                        activity.setOvertimeType(2)
                        activity.setOvertimeLabels()
                        activity.setDayCount(value)
                        // Shows the count with a day suffix; an input of "1.5" reads "1.5个工".
                        activity.jiaban2Text.text = "${activity.dayCount}个工"
                        activity.refreshTotal()
                    }
                })
                builder.asCustom(inputView)
                inputView.show()
            }
        }
    }

    /**
     * The same flow for overtime hours, seeded with the current hourCount.
     */
    class NumClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                val builder = XPopup.Builder(activity.mContext)
                val inputView = NumInputView(activity.mContext, activity.hourCount)
                inputView.withCallBack(object : NumInputView.NumCallback {
                    override fun onConfirm(value: String) {
                        activity.jiaban1Text.isSelected = false
                        activity.jiaban2Text.isSelected = false
                        activity.jiaban3Text.isSelected = true
                        // Selects overtime in hours; the reset that follows clears dayCount
                        // because the day label is not selected.
                        activity.setOvertimeType(1)
                        activity.setOvertimeLabels()
                        activity.setHourCount(value)
                        activity.jiaban3Text.text = "${activity.hourCount}小时"
                        activity.refreshTotal()
                    }
                })
                builder.asCustom(inputView)
                inputView.show()
            }
        }
    }

    /**
     * Opens a multi-day calendar preset with the days in the tv_time tag. The picked days are
     * written back to the label and the tag, and then checked for existing records.
     */
    class SelectDateClickListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                view as RelativeLayout
                // Keys are each library day's toString, so days already in the tag show as
                // checked.
                val preCheckedDate = HashMap<String, com.haibin.calendarview.Calendar>()

                // Pre-select the dates already chosen, keyed by the calendar day's string form
                (activity.findViewById<TextView>(ViewIds.tv_time).tag as? MutableList<Calendar>)
                    ?.map { calendar ->
                        com.haibin.calendarview.Calendar().apply {
                            year = calendar.get(Calendar.YEAR)
                            // The library month is 1-based, so Calendar.MONTH gets +1 here, the
                            // reverse of the −1 used when reading a selection.
                            month = calendar.get(Calendar.MONTH) + 1
                            day = calendar.get(Calendar.DATE)
                        }
                    }?.forEach { preCheckedDate[it.toString()] = it }

                val builder = XPopup.Builder(activity.mContext)
                val dialog = SelectDateDialog(activity.mContext, preCheckedDate, true)
                dialog.withOnCallBack(object : SelectDateDialog.Callback {
                    override fun onDatesSelected(value: ArrayList<com.haibin.calendarview.Calendar>) {
                        // An empty selection leaves the current days in place and shows an error.
                        if (value.isEmpty()) {
                            activity.showSaveError(activity.findViewById<RelativeLayout>(ViewIds.time_layout), "日期选择为空")
                            return
                        }
                        var selectedDateText = ""
                        // Null entries are skipped. Each remaining day becomes a
                        // java.util.Calendar, and its formatted date is added to the label text
                        // followed by a comma.
                        val selectedDates: ArrayList<Calendar> = value.mapNotNull { selected ->
                            if (selected == null) return@mapNotNull null
                            Calendar.getInstance().let { newInstance ->
                                newInstance.set(Calendar.YEAR, selected.year)
                                newInstance.set(Calendar.MONTH, selected.month - 1)
                                newInstance.set(Calendar.DAY_OF_MONTH, selected.day)
                                selectedDateText = "$selectedDateText${DateUtils.format(newInstance.time, "yyyy年MM月dd日")},"
                                return@mapNotNull newInstance
                            }
                        } as ArrayList<Calendar>

                        // Reached only if every entry was null.
                        if (selectedDates.isEmpty()) {
                            activity.showSaveError(activity.findViewById<RelativeLayout>(ViewIds.time_layout), "日期选择出错！")
                            return
                        }

                        // Drops the trailing comma, so two days read "A,B". The tag keeps both,
                        // and saving such a list is refused with the batch message.
                        if (selectedDateText.endsWith(",")) selectedDateText = selectedDateText.substring(0, selectedDateText.length - 1)

                        activity.findViewById<TextView>(ViewIds.tv_time).apply {
                            text = selectedDateText
                            tag = selectedDates
                        }
                        // Checks the new first day against the saved records, so picking a day
                        // that already has one brings up the warning.
                        activity.showTipDialogFor()
                    }
                })
                builder.asCustom(dialog)
                dialog.show()
            }
        }
    }

    /**
     * The back button's listener: once past the throttle it casts the view to QMUIAlphaImageButton
     * and finishes the activity.
     */
    class ThrottledFinishListener(private val view: View, private val milliseconds: Long, val activity: JiGongNewActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - getLastClickTime(view) > milliseconds || view is Checkable) {
                setLastClickTime(view, currentClickTime)
                view as QMUIAlphaImageButton
                activity.finish()
            }
        }
    }
}
