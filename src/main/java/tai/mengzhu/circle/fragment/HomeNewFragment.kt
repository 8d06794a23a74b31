/*
 * Shows a month calendar of the selected project's work records, read through LitePal, with
 * per-day markers and a bottom bar of totals per work type. loadSelectedProject works out which
 * project to show from a stored id, with two database fallbacks. It then calls loadMonthRecords
 * for the visible month and loadTotals for the whole project. Each of these queries on a plain
 * Thread and applies its results through runOnUiThread, and the results are dropped once the view
 * is gone. The five filter views only record a filterType and call showAd(); the matching action
 * (month step, month picker, project picker, new record) runs in onAdClosed(), which then resets
 * filterType to -1. Calendar callbacks keep year and month in step with the shown page and refuse
 * months and days after today, while EventBus messages start reloads or update an open day dialog.
 */
package tai.mengzhu.circle.fragment

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.daosoq.biyi.zhuandkao.R
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.CalendarUtil
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopupext.popup.TimePickerPopup
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.quexin.pickmedialib.widget.LoadingView
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.TimePickerListener
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import tai.mengzhu.circle.MainActivity
import tai.mengzhu.circle.activty.all_new.CreateProjectNewActivity
import tai.mengzhu.circle.activty.all_new.JiGongNewActivity
import tai.mengzhu.circle.activty.all_new.ProjectDetailActivity
import tai.mengzhu.circle.activty.all_new.ProjectJjsActivity
import tai.mengzhu.circle.ad.AdFragment
import tai.mengzhu.circle.adapter.RecordAdapter
import tai.mengzhu.circle.util.DateUtils
import tai.mengzhu.circle.util.PrefsHelper
import tai.mengzhu.circle.clicks.ClickDebouncer
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime
import tai.mengzhu.circle.dialog.DateDetailDialog
import tai.mengzhu.circle.entity.JgBean
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel
import tai.mengzhu.circle.entity.ProjectDayDataModel
import tai.mengzhu.circle.entity.ProjectTotalModel
import tai.mengzhu.circle.entity.event.EventBusBean
import tai.mengzhu.circle.view.calendarview.MeiZuMonthNewView
import tai.mengzhu.circle.view.jg_new.SelectProjectDialog

/**
 * Home screen for the selected project: a month calendar with per-day work markers and a bottom
 * bar of per-type totals. The callbacks onMonthChange, onCalendarInterceptClick, onCalendarIntercept, onCalendarSelect and onCalendarOutOfRange come from the implemented CalendarView
 * interfaces.
 */
class HomeNewFragment : AdFragment(), CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener {

    /**
     * Set only once, in init(). The calendar range, the time picker, onMonthChange() and
     * onCalendarIntercept() all compare against this stored day.
     */
    private lateinit var today: LocalDate

    /**
     * Null until loadSelectedProject() resolves a project on the main thread. loadMonthRecords()
     * and loadTotals() return at once while it is null, and several handlers dereference it with
     * !!.
     */
    private var project: ProjectBean? = null
    /**
     * Year and 1-based month of the shown calendar page. init() sets them to today's values; after
     * that only onMonthChange() sets them, and only for accepted months. loadMonthRecords() checks
     * them again when its results arrive.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var filterType: Int = 0 // 0: previous month, 1: next month, 2: pick month, 3: pick project, 4: record work, -1: handled

    private lateinit var prefs: PrefsHelper
    /**
     * The last DateDetailDialog opened by onCalendarSelect(). It is kept after dismissal, so
     * doEventMessage() checks isShow() before pushing project or record changes into it.
     */
    private var activePopup: BasePopupView? = null
    /**
     * Holds every total after the first. initRecyclerView() creates it, and init() runs that
     * before the first load, which ends in updateBottomBar().
     */
    private lateinit var recordAdapter: RecordAdapter
    /**
     * One ProjectTotalModel per work type, in the order loadTotals() first met each type. It is
     * replaced as a whole on the main thread and read by updateBottomBar() and
     * FirstItemClickListener.
     */
    private var projectTotals: MutableList<ProjectTotalModel> = ArrayList()
    /**
     * Created on first use by findViewCache(). onDestroyView() empties it, so views are looked up
     * afresh once a new view exists.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 加载月视图数据
     */
    private fun loadMonthRecords(showLoading: Boolean) {
        // Returns before the loading indicator is shown, so nothing is left spinning when no
        // project is set.
        if (project == null) return
        if (showLoading) this.showLoading()
        // The requested month is captured so the UI block can tell whether the page has moved on.
        // For example, a query started for month 3 is ignored if month is 4 when it completes.
        val queryYear = year
        val queryMonth = month

        // The query runs off the main thread and the results are posted back. They are dropped
        // when the view is gone or another month is shown by the time the query ends.
        Thread {
            // Fetches every stored day record of the project for that year and month. The id and
            // the numbers are passed as strings to fill the ? placeholders.
            val localData = LitePal.where(
                "projectId = ? and workYear = ? and workMonth = ?",
                project!!.id.toString(),
                year.toString(),
                month.toString()
            ).find(ProjectDayDataLocalModel::class.java)

            val dataList = localData.map {
                ProjectDayDataModel().apply {
                    workYear = it.workYear
                    workMonth = it.workMonth
                    workDay = it.workDay
                    workType = it.workType
                    workCount = it.workCount ?: ""
                    hourSum = it.hourSum ?: ""
                    overtimeHourSum = it.overtimeHourSum ?: ""
                    overtimeType = it.overtimeType
                    workWagesSum = it.workWagesSum ?: ""
                }
            }.toMutableList()

            mActivity.runOnUiThread {
                // Skips the update when the fragment's view is gone, or when the shown year or
                // month changed while the query ran.
                if (view == null || year != queryYear || month != queryMonth) return@runOnUiThread
                // A month with records has all its markers rebuilt from scratch. An empty month
                // only clears the old ones in the else branch.
                if (dataList.isNotEmpty()) {
                    (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).clearSchemeDate()

                    // One Calendar per day, so several records on the same day add their schemes
                    // to a single entry.
                    val schemeDates = HashMap<String, com.haibin.calendarview.Calendar>()
                    // The map key is the toString() of a Calendar holding only year, month and
                    // day. Records on the same day therefore look up the same entry and add to its
                    // scheme list.
                    dataList.forEach { entity ->
                        val key = com.haibin.calendarview.Calendar().apply {
                            setYear(entity.workYear)
                            setMonth(entity.workMonth)
                            setDay(entity.workDay)
                        }.toString()

                        // Reuses the day's Calendar if an earlier record already created it;
                        // otherwise starts a new one with the same date.
                        val scheme = schemeDates[key] ?: com.haibin.calendarview.Calendar().apply {
                            setYear(entity.workYear)
                            setMonth(entity.workMonth)
                            setDay(entity.workDay)
                        }

                        // Each work type adds schemes with its own scheme number from 1 to 6, a
                        // colour and a label. A workType outside 0 to 3 adds no scheme, but the
                        // day is still put in the map further down.
                        when (entity.workType) {
                            // Type 0 always gets its scheme, with no amount check.
                            0 -> scheme.addScheme(1, Color.parseColor("#26A653"), "结")
                            1 -> {
                                // Only positive numeric values produce a label: a workCount of
                                // "0", "" or unparsable text is skipped, while "1.5" becomes the
                                // label 1.5工. Count, hours and overtime are checked separately, so
                                // one day can carry up to three schemes.
                                entity.workCount?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
                                    scheme.addScheme(2, Color.parseColor("#242424"), "${entity.workCount}工")
                                }
                                entity.hourSum?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
                                    scheme.addScheme(3, Color.parseColor("#242424"), "${entity.hourSum}小时")
                                }
                                entity.overtimeHourSum?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
                                    // The overtime unit follows overtimeType: a value of 2 labels
                                    // the amount in 工, and any other value in 小时.
                                    scheme.addScheme(4, Color.parseColor("#FF772A"), "${entity.overtimeHourSum}${if (entity.overtimeType == 2) "工" else "小时"}")
                                }
                            }
                            2 -> {
                                // Type 2 shows only a positive workCount, prefixed with 包.
                                entity.workCount?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
                                    scheme.addScheme(5, Color.parseColor("#242424"), "包${entity.workCount}工")
                                }
                            }
                            // Type 3 shows the wage sum instead of a count, prefixed with 短, and
                            // only when it is positive.
                            3 -> entity.workWagesSum?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
                                scheme.addScheme(6, Color.parseColor("#242424"), "短${entity.workWagesSum}")
                            }
                        }

                        // Only work records (types 1-3) mark the day as having data
                        if (entity.workType in 1..3) {
                            // The key is the project id, a comma, then the day formatted as
                            // yyyy-MM-dd. Calendar.MONTH is 0-based, hence workMonth - 1. A null
                            // project would give id 0 here.
                            val dataKey = "${project?.id ?: 0},${DateUtils.format(Calendar.getInstance().apply {
                                set(Calendar.YEAR, entity.workYear)
                                set(Calendar.MONTH, entity.workMonth - 1)
                                set(Calendar.DAY_OF_MONTH, entity.workDay)
                            }.time, "yyyy-MM-dd")}"

                            Log.d("getProjectDataOnDay", "getMonthData: $dataKey")
                            // Adds the key only if it is absent, so a day with several work
                            // records is listed once.
                            if (!MainActivity.recordDays.contains(dataKey)) {
                                MainActivity.recordDays.add(dataKey)
                            }
                        }

                        // Stored even when no scheme was added, such as for a type 1 record whose
                        // count, hours and overtime are all zero.
                        schemeDates[key] = scheme
                    }

                    // This is always true here: dataList was non-empty, and each record puts one
                    // entry. After the map is set, a zero-delay post scrolls the calendar back to
                    // day 1 of the loaded month, on a later pass of the main thread queue.
                    if (schemeDates.isNotEmpty()) {
                        // Every entry of MeiZuMonthNewView.weekHeights is reset to 0 before
                        // the new scheme map is set.
                        val arr = MeiZuMonthNewView.weekHeights
                        for (i in arr.indices) arr[i] = 0f
                        (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).setSchemeDate(schemeDates)

                        (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).postDelayed({
                            (this@HomeNewFragment.findViewCache(R.id.calendarView)
                                    as CalendarView).scrollToCalendar(year, month, 1)
                        }, 0L)
                    }
                    // Loading is hidden in both branches, but only after the markers have been
                    // updated or cleared.
                    hideLoading()
                } else {
                    // An empty month still clears the markers left from the month shown before.
                    hideLoading()
                    (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).clearSchemeDate()
                }
            }
        }.start()
    }

    /**
     * 加载总计数据
     */
    private fun loadTotals() {
        // Like loadMonthRecords(), returns at once when no project is set. This one shows no
        // loading indicator at all.
        if (project == null) return

        Thread {
            // The totals cover every record of the project, across all years and months.
            val totalData = LitePal.where("projectId = ?", project!!.id.toString())
                .find(ProjectDayDataLocalModel::class.java)

            // LinkedHashMap keeps work types in the order the query first returns them. That order
            // decides which total updateBottomBar() puts in the first item.
            val totalMap = LinkedHashMap<Int, ProjectTotalModel>()
            totalData.forEach { data ->
                totalMap.getOrPut(data.workType) {
                    ProjectTotalModel().apply {
                        workType = data.workType
                        count = 0
                        workCount = "0"
                        hourSum = "0"
                        workWagesSum = "0"
                    }
                }.apply {
                    // Counts every record of the type, then adds each non-empty sum field. The
                    // sums are kept as Double.toString text: two records with workCount "1" and
                    // "0.5" turn "0" into "1.0" and then "1.5", with count 2. Unparsable text adds
                    // 0.0.
                    count++
                    data.workCount?.let { if (it.isNotEmpty()) workCount = ((workCount.toDoubleOrNull() ?: 0.0) + (it.toDoubleOrNull() ?: 0.0)).toString() }
                    data.hourSum?.let { if (it.isNotEmpty()) hourSum = ((hourSum.toDoubleOrNull() ?: 0.0) + (it.toDoubleOrNull() ?: 0.0)).toString() }
                    data.workWagesSum?.let { if (it.isNotEmpty()) workWagesSum = ((workWagesSum.toDoubleOrNull() ?: 0.0) + (it.toDoubleOrNull() ?: 0.0)).toString() }
                }
            }

            // Copied into a plain list before switching threads. The UI block checks only that the
            // view still exists.
            val result = totalMap.values.toList()
            mActivity.runOnUiThread {
                if (view == null) return@runOnUiThread
                if (result.isNotEmpty()) {
                    // Both branches clear the list, and only a non-empty result is added back. A
                    // project without records therefore hides the bottom bar in updateBottomBar().
                    projectTotals.clear()
                    projectTotals.addAll(result)
                } else {
                    projectTotals.clear()
                }
                updateBottomBar()
            }
        }.start()
    }

    /**
     * 加载选中的项目
     * 获取项目列表和明细数据
     */
    private fun loadSelectedProject(showLoading: Boolean = false) {
        // The loading indicator is optional because callers such as the project picker show it
        // themselves first.
        if (showLoading) this.showLoading()
        Thread {

            // prefs may not be initialised if this runs before init() has set it. In that case the
            // stored id counts as 0 and only the fallbacks are used.
            val selectedProjectId =
                if (this@HomeNewFragment::prefs.isInitialized) prefs.getInt("select_project_id", 0) else 0
            var projectBean: ProjectBean? = null
            // Lookup order: the stored id when it is positive, then the first project with
            // isDefault = 1, then the first with isFinish = 0. For example, a stored id whose row
            // no longer exists finds nothing and falls through to the default project.
            if (selectedProjectId > 0) {
                projectBean = LitePal.where("id = ?", selectedProjectId.toString()).findFirst(ProjectBean::class.java)
            }
            if (projectBean == null) {
                projectBean = LitePal.where("isDefault = ?", "1").findFirst(ProjectBean::class.java)
            }
            if (projectBean == null) {
                projectBean = LitePal.where("isFinish = ?", "0").findFirst(ProjectBean::class.java)
            }

            // Copied to a val so the UI lambda captures the final result of the lookups.
            val bean = projectBean
            mActivity.runOnUiThread {
                if (view == null) return@runOnUiThread
                if (bean != null) {
                    if (this@HomeNewFragment::prefs.isInitialized) {
                        // Writes the resolved id back, so a fallback choice becomes the stored
                        // selection for later loads and for the id check in doEventMessage().
                        prefs.putInt("select_project_id", bean.id)
                    }
                    val selectProject = this@HomeNewFragment.findViewCache(R.id.tv_project) as TextView
                    selectProject.text = bean.projectName
                    project = bean

                    // Clears the day keys and markers of the previous project before the new month
                    // loads. loadMonthRecords() only ever adds keys, so stale ones would otherwise
                    // remain.
                    MainActivity.recordDays.clear()
                    (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).clearSchemeDate()

                    // Each call starts its own thread, so the markers and the totals may arrive in
                    // either order.
                    loadMonthRecords(false)
                    loadTotals()

                    (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).showContent()
                } else {
                    // 无项目
                    hideLoading()
                    // When no project exists at all, the empty state offers project creation in
                    // place of the calendar.
                    updateEmptyView()
                }
            }
        }.start()
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        // The list shows every total after the first. updateBottomBar() fills it, and
        // ChangeLayoutClickListener toggles whether it is visible.
        recordAdapter = RecordAdapter()
        (this@HomeNewFragment.findViewCache(R.id.home_record) as RecyclerView).adapter = recordAdapter
        (this@HomeNewFragment.findViewCache(R.id.home_record) as RecyclerView).layoutManager =
            LinearLayoutManager(mContext)

        recordAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Rapid repeated taps are dropped through ClickDebouncer before anything opens.
                if (ClickDebouncer.isFastClick())
                    return
                // Only work types 0 to 3 open the detail screen: type 0 with mode 0, types 1 to 3
                // with mode 1. Any other type does nothing.
                if (recordAdapter.getItem(position).workType in 0..3) {
                    ProjectDetailActivity.start(
                        mContext,
                        project!!,
                        if (recordAdapter.getItem(position).workType == 0) 0 else 1
                    )
                }
            }
        })
        // The first total sits outside the list in its own view with its own listener. The 200
        // given to each listener is its minimum gap, in milliseconds, between accepted clicks.
        val firstItem = this@HomeNewFragment.findViewCache(R.id.first_item)!!
        firstItem.setOnClickListener(FirstItemClickListener(firstItem, 200, this))

        val changeLayout = this@HomeNewFragment.findViewCache(R.id.change_ll) as LinearLayout
        changeLayout.setOnClickListener(ChangeLayoutClickListener(changeLayout, 200, this))
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        // The first project load starts here, so init() must already have set prefs, year, month
        // and the adapter.
        loadSelectedProject(false)
        val filterAll =
            this@HomeNewFragment.findViewCache(R.id.home_filter_all) as TextView
        // The five filter views record filterType 0 to 4, in the order they are set up here;
        // onAdClosed() says what each value does.
        filterAll.setOnClickListener(FilterAllClickListener(filterAll, 200, this))
        val homeFilterWork =
            this@HomeNewFragment.findViewCache(R.id.home_filter_work) as TextView
        homeFilterWork.setOnClickListener(FilterWorkClickListener(homeFilterWork, 200, this))
        val filterCount = this@HomeNewFragment.findViewCache(R.id.home_filter_count) as LinearLayout
        filterCount.setOnClickListener(FilterCountClickListener(filterCount, 200, this))
        val filterHours = this@HomeNewFragment.findViewCache(R.id.home_filter_hours) as LinearLayout
        filterHours.setOnClickListener(FilterHoursClickListener(filterHours, 200, this))
        val filterMore =
            this@HomeNewFragment.findViewCache(R.id.home_btn_filter) as QMUIAlphaImageButton
        filterMore.setOnClickListener(FilterMoreClickListener(filterMore, 200, this))
    }

    /**
     * Rebuilds the bottom bar from projectTotals. The first total is drawn in first_item, and the
     * rest go to recordAdapter behind a collapsed toggle.
     */
    private fun updateBottomBar() {
        if (projectTotals.isNotEmpty()) {
            (this@HomeNewFragment.findViewCache(R.id.ll_bottom) as LinearLayout).visibility = View.VISIBLE

            // Works on a copy, so removing the first entry below leaves projectTotals whole for
            // FirstItemClickListener.
            val totals = ArrayList<ProjectTotalModel>().apply { addAll(projectTotals) }
            // The first total is whichever type loadTotals() met first. For example, totals for
            // types 1, 0 and 3 show type 1 here and leave two for the list.
            val firstItem = totals[0]

            // Types 0 to 3 leave first_item selected with its arrow shown. FirstItemClickListener
            // acts only when it is selected.
            if (firstItem.workType in 0..3) {
                val itemFirst = this@HomeNewFragment.findViewCache(R.id.first_item)!!
                // Type 0 shows the record count and the wage sum, with an amount colour of its
                // own.
                if (firstItem.workType == 0) {
                    itemFirst.findViewById<TextView>(R.id.tv_title).text = "已结"
                    itemFirst.findViewById<TextView>(R.id.tv_desc).text = "${firstItem.count}笔"
                    itemFirst.findViewById<TextView>(R.id.tv_amount).text = "${firstItem.workWagesSum}"
                    itemFirst.findViewById<TextView>(R.id.tv_amount).setTextColor(Color.parseColor("#26A653"))
                } else {
                    when (firstItem.workType) {
                        1 -> itemFirst.findViewById<TextView>(R.id.tv_title).text = "点工"
                        2 -> itemFirst.findViewById<TextView>(R.id.tv_title).text = "包工"
                        else -> itemFirst.findViewById<TextView>(R.id.tv_title).text = "短工"
                    }

                    val content = StringBuilder()
                    // Type 3 shows no description. Types 1 and 2 list only the positive count and
                    // hour sums; for example, workCount "2.0" with hourSum "0" gives only the
                    // count part.
                    if (firstItem.workType == 3) {
                        itemFirst.findViewById<TextView>(R.id.tv_desc).text = ""
                    } else {
                        content.append("上班：")
                        if (firstItem.workCount.toDoubleOrNull()?.let { it > 0 } == true) {
                            content.append("${firstItem.workCount}个工")
                        }
                        if (firstItem.hourSum.toDoubleOrNull()?.let { it > 0 } == true) {
                            content.append("${firstItem.hourSum}小时")
                        }
                        itemFirst.findViewById<TextView>(R.id.tv_desc).text = content.toString()
                    }
                    itemFirst.findViewById<TextView>(R.id.tv_amount).text = "${firstItem.workWagesSum}"
                    itemFirst.findViewById<TextView>(R.id.tv_amount).setTextColor(Color.parseColor("#ffffff"))
                }
                itemFirst.findViewById<ImageView>(R.id.icon_right).visibility = View.VISIBLE
                itemFirst.isSelected = true
            } else {
                // Any other type leaves first_item unselected with the arrow hidden, so tapping it
                // does nothing.
                val itemFirst = this@HomeNewFragment.findViewCache(R.id.first_item)!!
                // Type -1 shows only its wage sum. Every remaining type gets the hourly title with
                // its positive count and hour sums.
                if (firstItem.workType == -1) {
                    itemFirst.findViewById<TextView>(R.id.tv_title).text = "未结"
                    itemFirst.findViewById<TextView>(R.id.tv_desc).text = ""
                    itemFirst.findViewById<TextView>(R.id.tv_amount).text = "${firstItem.workWagesSum}"
                    itemFirst.findViewById<TextView>(R.id.tv_amount).setTextColor(Color.parseColor("#FF3333"))
                } else {
                    itemFirst.findViewById<TextView>(R.id.tv_title).text = "记小时"
                    val content = StringBuilder().apply {
                        append("上班：")
                        if (firstItem.workCount.toDoubleOrNull()?.let { it > 0 } == true) {
                            append("${firstItem.workCount}个工")
                        }
                        if (firstItem.hourSum.toDoubleOrNull()?.let { it > 0 } == true) {
                            append("${firstItem.hourSum}小时")
                        }
                    }
                    itemFirst.findViewById<TextView>(R.id.tv_desc).text = content.toString()
                    itemFirst.findViewById<TextView>(R.id.tv_amount).text = "${firstItem.workWagesSum}"
                    itemFirst.findViewById<TextView>(R.id.tv_amount).setTextColor(Color.parseColor("#ffffff"))
                }
                itemFirst.findViewById<ImageView>(R.id.icon_right).visibility = View.GONE
                itemFirst.isSelected = false
            }

            // remove() takes out the first element, because firstItem is that same object.
            totals.remove(firstItem)
            // The remaining totals start collapsed: the list is hidden and the toggle shows how
            // many there are. The adapter is filled now, so expanding needs no reload.
            if (totals.size > 0) {
                (this@HomeNewFragment.findViewCache(R.id.home_record) as RecyclerView).visibility =
                    View.GONE
                (this@HomeNewFragment.findViewCache(R.id.change_ll) as LinearLayout).visibility = View.VISIBLE
                (this@HomeNewFragment.findViewCache(R.id.change_ll) as LinearLayout).isSelected = false
                (this@HomeNewFragment.findViewCache(R.id.current_info) as TextView).text =
                    "更多(${totals.size})"
                (this@HomeNewFragment.findViewCache(R.id.iv_more) as ImageView).setImageResource(R.mipmap.ic_home_more)
                recordAdapter.setNewInstance(totals)
            } else {
                (this@HomeNewFragment.findViewCache(R.id.home_record) as RecyclerView).visibility =
                    View.GONE
                (this@HomeNewFragment.findViewCache(R.id.change_ll) as LinearLayout).visibility = View.GONE
                (this@HomeNewFragment.findViewCache(R.id.change_ll) as LinearLayout).isSelected = false
            }
        } else {
            (this@HomeNewFragment.findViewCache(R.id.ll_bottom) as LinearLayout).visibility = View.GONE
            (this@HomeNewFragment.findViewCache(R.id.change_ll) as LinearLayout).isSelected = false
        }
    }

    /**
     * Called from onMonthChange() for each accepted month. It updates the title, then reloads that
     * month's markers with the loading indicator.
     */
    private fun updateDateTitle() {
        (this@HomeNewFragment.findViewCache(R.id.current_date_tv) as TextView).text =
            "${year}年${month}月"

        loadMonthRecords(true)
    }

    /**
     * loadSelectedProject() uses this when no project can be found. The empty state's button opens
     * project creation, behind the same tap debounce as the list.
     */
    private fun updateEmptyView() {
        (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).showEmpty(
            "暂无项目",
            "去创建"
        )
        (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).setTipColor(
            resources.getColor(
                R.color.gray_95
            )
        )
        (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).setPermissionBtnBorderColor(
            resources.getColor(
                R.color.gray_95
            )
        )
        (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).setPermissionBtnColor(
            resources.getColor(
                R.color.gray_95
            )
        )
        (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).setBtnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickDebouncer.isFastClick())
                        return
                    CreateProjectNewActivity.start(mContext)
                }
            })
    }

    override fun init() {
        // Runs first because the views it uses come from findViewCache(), which needs the
        // fragment's view.
        showBanner(this@HomeNewFragment.findViewCache(R.id.main_content) as FrameLayout)
        prefs = PrefsHelper(mContext, "sp_name_constant")
        initRecyclerView()
        today = LocalDate.now()
        // The calendar range ends on the last day of the current month; for example, it ends on
        // day 30 when the current month is 4.
        year = today.year
        month = today.monthValue
        (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).setRange(
            1991,
            1,
            1,
            year,
            month,
            CalendarUtil.getMonthDaysCount(year, month)
        )

        (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).setOnCalendarSelectListener(
            this
        )
        (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).setOnCalendarInterceptListener(
            this
        )
        (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).setOnMonthChangeListener(
            this
        )

        // This triggers loadSelectedProject(), which needs prefs, the adapter, year and month;
        // everything above sets them first.
        initClickListeners()

        (this@HomeNewFragment.findViewCache(R.id.current_date_tv) as TextView).text =
            "${year}年${month}月"
        // Clears the shared day keys. The background project load started above clears them again
        // before any keys are added.
        MainActivity.recordDays.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Carries out the action stored by setFilterType(). It is posted to home_btn_filter, so it
     * runs on the main thread after the current message.
     */
    override fun onAdClosed() {
        (this@HomeNewFragment.findViewCache(R.id.home_btn_filter) as QMUIAlphaImageButton).post {
            when (filterType) {
                // 0 pages the calendar back one month. Any resulting month change goes through
                // onMonthChange().
                0 -> {
                    (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).scrollToPre(true)
                }

                1 -> {
                    // In the current month the tip is shown, but scrollToNext(true) is still called. The move
                    // to a later month is then turned back by onMonthChange().
                    if (year == today.year && month == today.monthValue) {
                        showTip(
                            this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView,
                            "下个月份不可记工"
                        )
                    }
                    (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).scrollToNext(true)
                }

                // 2 opens a year-month picker bounded by the calendar's own lower limit and today,
                // preset to the first day of the shown month. Calendar months are 0-based, hence
                // month - 1.
                2 -> {
                    val calendar = Calendar.getInstance()
                    calendar.set(year, month - 1, 1)

                    val minCalendar = Calendar.getInstance()
                    minCalendar.set(1991, 0, 1)
                    val maxCalendar = Calendar.getInstance()
                    maxCalendar.set(today.year, today.monthValue - 1, today.dayOfMonth)

                    val builder = XPopup.Builder(mContext)
                    // The picker cannot be dragged or closed by an outside touch or the back
                    // button, so onTimeConfirm or onCancel resets the iv_down arrow.
                    builder.enableDrag(false)
                    builder.dismissOnTouchOutside(false)
                    builder.dismissOnBackPressed(false)

                    val timePickerPopup = TimePickerPopup(mContext)
                    timePickerPopup.setMode(TimePickerPopup.Mode.YM)
                    timePickerPopup.setYearRange(1991, today.year)
                    timePickerPopup.setDateRange(minCalendar, maxCalendar)
                    timePickerPopup.setDefaultDate(calendar)
                    timePickerPopup.setTimePickerListener(object : TimePickerListener {
                        override fun onTimeConfirm(date: Date, view: View) {
                            (this@HomeNewFragment.findViewCache(R.id.iv_down) as ImageView).setImageResource(R.mipmap.icon_home_down)
                            val calendarSelect = Calendar.getInstance()
                            calendarSelect.time = date
                            // The logged month is 0-based. One is added when it is passed to scrollToCalendar().
                            Log.e("onTimeConfirm", "" + calendarSelect.get(Calendar.MONTH))
                            (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).scrollToCalendar(
                                calendarSelect.get(
                                    Calendar.YEAR
                                ), calendarSelect.get(Calendar.MONTH) + 1, calendarSelect.get(
                                    Calendar.DAY_OF_MONTH
                                )
                            )
                        }

                        override fun onTimeChanged(date: Date) {
                        }

                        override fun onCancel() {
                            (this@HomeNewFragment.findViewCache(R.id.iv_down) as ImageView).setImageResource(R.mipmap.icon_home_down)
                        }
                    })
                    // Applies the builder's settings to the picker before show().
                    builder.asCustom(timePickerPopup)
                    (this@HomeNewFragment.findViewCache(R.id.iv_down) as ImageView).setImageResource(R.mipmap.icon_home_up)
                    timePickerPopup.show()
                }

                // 3 loads unfinished projects off the main thread and shows a picker anchored at
                // home_filter_hours. A null or empty list shows a tip instead.
                3 -> {
                    showLoading()
                    Thread {
                        val list =
                            LitePal.where("isFinish = ?", "0").find(ProjectBean::class.java)
                        mActivity.runOnUiThread {
                            if (view == null) return@runOnUiThread
                            hideLoading()
                            if (!list.isNullOrEmpty()) {

                                (this@HomeNewFragment.findViewCache(R.id.iv_up) as ImageView).setImageResource(
                                    R.mipmap.ic_home_up
                                )
                                val builderSelect = XPopup.Builder(mContext)
                                builderSelect.atView(this@HomeNewFragment.findViewCache(R.id.home_filter_hours) as LinearLayout)
                                builderSelect.hasShadowBg(false)
                                builderSelect.isClickThrough(false)
                                // Passes -1 as the current id when no project is loaded.
                                val selectProjectDialog = SelectProjectDialog(
                                    mContext,
                                    project?.id ?: -1,
                                    list
                                )
                                selectProjectDialog.withListener(object : SelectProjectDialog.Listener {
                                    // Stores the picked id first, because loadSelectedProject()
                                    // reads it back from prefs.
                                    override fun onProjectSelected(item: ProjectBean) {
                                        prefs.putInt("select_project_id", item.id)
                                        showLoading()
                                        loadSelectedProject(false)
                                    }

                                    override fun dismiss() {
                                        (this@HomeNewFragment.findViewCache(R.id.iv_up) as ImageView).setImageResource(
                                            R.mipmap.ic_home_down
                                        )
                                    }
                                })
                                builderSelect.asCustom(selectProjectDialog)
                                selectProjectDialog.show()
                            } else {
                                showTip(
                                    this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView,
                                    "项目列表获取失败！"
                                )
                            }
                        }
                    }.start()
                }

                // 4 opens JiGongNewActivity for the current project. It passes null where
                // onCalendarSelect() passes the clicked day.
                4 -> {
                    if (project != null) {
                        JiGongNewActivity.start(mContext, project!!, null)
                    } else {
                        showTip(
                            this@HomeNewFragment.findViewCache(R.id.home_btn_filter) as QMUIAlphaImageButton,
                            "项目为空，无法记工"
                        )
                    }
                }
            }
            // Reset after every branch, so a later onAdClosed() without a new setFilterType()
            // matches no case and does nothing.
            filterType = -1
        }
    }

    /**
     * Rejects any month after the current one, whether later in this year or in any later year, by
     * showing a tip and calling scrollToCurrent(). Otherwise it stores the month and reloads. For example, with
     * today in month 5, month 6 of the same year is rejected and month 5 is accepted.
     */
    override fun onMonthChange(year: Int, month: Int) {
        if (year == today.year && month > today.monthValue) {
            showTip(this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView, "下个月份不可记工")
            (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).scrollToCurrent()
        } else if (year > today.year) {
            showTip(this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView, "下个月份不可记工")
            (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).scrollToCurrent()
        } else {
            // Only accepted months reach these fields, so year and month never point past the
            // current month.
            this.year = year
            this.month = month
            updateDateTitle()
        }
    }

    /**
     * Shown for the dates that onCalendarIntercept() blocks. The tip uses the tapped calendar's
     * own month and day.
     */
    override fun onCalendarInterceptClick(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
        showTip(
            this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView,
            "未到${calendar.month}月${calendar.day}日，不可记工"
        )
    }

    /**
     * Returns true only when calendar.differ() against today is greater than zero. The dates it accepts
     * get the tip in onCalendarInterceptClick().
     */
    override fun onCalendarIntercept(calendar: com.haibin.calendarview.Calendar): Boolean {
        // today is copied into a library Calendar so differ() can compare the two.
        val todayCalendar = com.haibin.calendarview.Calendar()
        todayCalendar.year = today.year
        todayCalendar.month = today.monthValue
        todayCalendar.day = today.dayOfMonth
        val d = calendar.differ(todayCalendar)
        return d > 0
    }


    override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {
    }

    /**
     * Delivered on the main thread. Tag 10086, and tag 11000 when object2 is set, fall through to
     * the loadSelectedProject() call after the when. Tags 11002 and 11003, 11000 with a null
     * object2, and unknown tags return early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: EventBusBean) {
        when (event.tag) {
            10086 -> {
                (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).showContent()
            }
            11000 -> {
                // Events for any project other than the stored selection are ignored.
                if (event.object1 == null || event.object1 !is ProjectBean) return
                val bean = event.object1 as ProjectBean
                if (bean.id != prefs.getInt("select_project_id", 0)) return

                // A null object2 reloads the same project and hands the new bean to an open day
                // dialog.
                if (event.object2 == null) {
                    loadSelectedProject(false)
                    if (activePopup != null && activePopup!!.isShow() && activePopup is DateDetailDialog) {
                        (activePopup as DateDetailDialog).setProject(bean)
                    }
                    return
                }
                // Otherwise the stored selection is cleared to 0 and the bottom bar emptied. The
                // loadSelectedProject() after the when then picks a project through its fallbacks.
                prefs.putInt("select_project_id", 0)
                (this@HomeNewFragment.findViewCache(R.id.loadingView) as LoadingView).showLoading()
                projectTotals.clear()
                updateBottomBar()
            }
            11002 -> {
                (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).post {
                    if (event.object1 != null && event.object1 == project?.id && event.position == 1) {
                        MainActivity.recordDays.clear()
                        loadMonthRecords(true)
                        loadTotals()

                        // A JgBean in object2 is also applied to an open day dialog: removed when
                        // isDelete is 1, updated otherwise.
                        if (event.object2 != null && event.object2 is JgBean) {
                            val jgBean = event.object2 as JgBean
                            if (activePopup != null && activePopup!!.isShow() && activePopup is DateDetailDialog) {
                                if (jgBean.isDelete == 1) {
                                    (activePopup as DateDetailDialog).removeItem(jgBean)
                                } else {
                                    (activePopup as DateDetailDialog).updateItem(jgBean)
                                }
                            }
                        }
                    }
                }
                return
            }
            11003 -> {
                if (event.object1 == null || event.object1 !is ProjectBean) return
                val bean = event.object1 as ProjectBean
                // Swaps in the new bean only for the same project. No reload is started.
                if (bean.id == project?.id) {
                    project = bean
                }
                return
            }
            else -> return
        }
        loadSelectedProject(false)
    }

    /**
     * 日历选择日期回调
     * @param calendar  选中的日历信息
     */
    override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
        // Opens the day dialog only for a user click, and only when a project is loaded.
        if (isClick && project != null) {
            val builder = XPopup.Builder(mContext)
            builder.enableDrag(false)
            // The last argument tells the dialog whether the day has any scheme markers.
            val dialog = DateDetailDialog(
                mContext,
                calendar,
                project!!,
                !calendar.schemes.isNullOrEmpty()
            )
            dialog.setListener(object : DateDetailDialog.DateActionListener {
                override fun onAdd(calendar: com.haibin.calendarview.Calendar, project: ProjectBean) {
                    JiGongNewActivity.start(
                        mContext,
                        project,
                        calendar
                    )
                }

                // Editing closes the dialog through activePopup, which is set to this dialog
                // before show().
                override fun onEdit(calendar: com.haibin.calendarview.Calendar, project: ProjectBean) {
                    ProjectJjsActivity.start(mContext, project, calendar)
                    activePopup?.dismiss()
                }

                override fun onDismiss() {

                }
            })
            builder.asCustom(dialog)
            // Kept so doEventMessage() can push changes into the dialog while it is showing.
            activePopup = dialog
            dialog.show()
        }
    }


    /**
     * The filter listeners call this before showAd(). onAdClosed() reads the value and then resets
     * it.
     */
    fun setFilterType(type: Int) {
        filterType = type
    }

    /**
     * Clears the cached views, which belong to the view hierarchy just destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    /**
     * These getters expose the pending action and the shown year and month to outside callers.
     */
    fun getFilterType(): Int = filterType

    fun getMonth() : Int {
        return month
    }

    fun getYear2() : Int {
        return year
    }

    /**
     * Posts a scroll back to day 1 of the stored year and month. It is skipped when calendarView
     * cannot be found, such as when there is no view.
     */
    override fun onResume() {
        super.onResume()
        val view = findViewCache(R.id.calendarView)
        if (view != null) {
            (view as CalendarView).post {
                (this@HomeNewFragment.findViewCache(R.id.calendarView) as CalendarView).scrollToCalendar(
                    year,
                    month,
                    1
                )
            }
        }
    }

    /**
     * A click passes when more than delay milliseconds have passed since the time
     * setLastClickTime() stored for the constructor's view, or always when that view is Checkable.
     * With delay 200 and a last click at 1000, a click at 1150 is dropped and one at 1250 passes.
     * It opens the detail screen only when first_item is selected, which updateBottomBar() does
     * for work types 0 to 3.
     */
    class FirstItemClickListener(private val view: View, private val delay: Long, private val fragment: HomeNewFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(this.view) > delay || this.view is Checkable) {
                setLastClickTime(this.view, now)
                // Mode 0 for work type 0 and mode 1 otherwise, the same as the list's item
                // listener.
                if (fragment.projectTotals.isNotEmpty() && fragment.findViewCache(R.id.first_item)!!.isSelected) {
                    ProjectDetailActivity.start(
                        fragment.mContext,
                        fragment.project!!,
                        if (fragment.projectTotals[0].workType == 0) 0 else 1
                    )
                }
            }
        }
    }

    /**
     * Uses the same throttle and toggles change_ll's selected state. When selected, it shows the
     * list and the collapse label; otherwise it hides the list and shows the adapter's item count,
     * so three extra totals read 更多(3).
     */
    class ChangeLayoutClickListener(private val view: View, private val delay: Long, private val fragment: HomeNewFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(this.view) > delay || this.view is Checkable) {
                setLastClickTime(this.view, now)
                (this.view as LinearLayout).run {
                    val changeLayout = fragment.findViewCache(R.id.change_ll) as LinearLayout
                    changeLayout.isSelected = !(fragment.findViewCache(R.id.change_ll) as LinearLayout).isSelected
                    if ((fragment.findViewCache(R.id.change_ll) as LinearLayout).isSelected) {
                        (fragment.findViewCache(R.id.home_record) as RecyclerView).visibility = View.VISIBLE
                        (fragment.findViewCache(R.id.current_info) as TextView).text = "收起"
                        (fragment.findViewCache(R.id.iv_more) as ImageView).setImageResource(R.mipmap.ic_home_more_up)
                    } else {
                        (fragment.findViewCache(R.id.home_record) as RecyclerView).visibility = View.GONE
                        (fragment.findViewCache(R.id.current_info) as TextView).text =
                                "更多(${fragment.recordAdapter.data.size})"
                        (fragment.findViewCache(R.id.iv_more) as ImageView).setImageResource(R.mipmap.ic_home_more)
                    }
                }
            }
        }
    }

    /**
     * Each filter listener only records its action number and calls showAd(); nothing else changes
     * until onAdClosed() runs. This one records 0, the previous-month step.
     */
    class FilterAllClickListener(private val view: View, private val delay: Long, private val fragment: HomeNewFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(this.view) > delay || this.view is Checkable) {
                setLastClickTime(this.view, now)
                (this.view as TextView).run {
                    fragment.setFilterType(0)
                    fragment.showAd()
                }
            }
        }
    }

    /**
     * Records 1, the next-month step.
     */
    class FilterWorkClickListener(private val view: View, private val delay: Long, private val fragment: HomeNewFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(this.view) > delay || this.view is Checkable) {
                setLastClickTime(this.view, now)
                (this.view as TextView).run {
                    fragment.setFilterType(1)
                    fragment.showAd()
                }
            }
        }
    }

    /**
     * Records 2, the month picker.
     */
    class FilterCountClickListener(private val view: View, private val delay: Long, private val fragment: HomeNewFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(this.view) > delay || this.view is Checkable) {
                setLastClickTime(this.view, now)
                (this.view as LinearLayout).run {
                    fragment.setFilterType(2)
                    fragment.showAd()
                }
            }
        }
    }

    /**
     * Records 3, the project picker.
     */
    class FilterHoursClickListener(private val view: View, private val delay: Long, private val fragment: HomeNewFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(this.view) > delay || this.view is Checkable) {
                setLastClickTime(this.view, now)
                (this.view as LinearLayout).run {
                    fragment.setFilterType(3)
                    fragment.showAd()
                }
            }
        }
    }

    /**
     * Records 4, the new-record entry.
     */
    class FilterMoreClickListener(private val view: View, private val delay: Long, private val fragment: HomeNewFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - getLastClickTime(this.view) > delay || this.view is Checkable) {
                setLastClickTime(this.view, now)
                (this.view as QMUIAlphaImageButton).run {
                    fragment.setFilterType(4)
                    fragment.showAd()
                }
            }
        }
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns the cached view for the id, or looks it up on the current view on a miss. It returns
     * null when the fragment has no view. A lookup that finds nothing stores null, so the next
     * call tries findViewById again.
     */
    private fun findViewCache(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![viewId]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(viewId)
            viewCache!![viewId] = cached
        }
        return cached
    }
}
