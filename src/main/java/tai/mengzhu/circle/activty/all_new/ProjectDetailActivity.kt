/*
 * Lists one project's records of one kind, grouped under day headers. init reads the project and
 * type extras, sets up the list, and then loads rows on a background thread. That thread reads
 * every local row of the project from LitePal, filters and sorts them, groups them into
 * ProjectDetailModel days keyed by date string, and converts each row to a JgBean. The finished
 * list goes to the adapter on the UI thread. Each day row holds a nested RecyclerView bound with
 * the day dialog's row adapter. start builds the intent with the two extras init reads.
 */
package tai.mengzhu.circle.activty.all_new

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.litepal.LitePal
import tai.mengzhu.circle.dialog.DateDetailDialog
import tai.mengzhu.circle.entity.JgBean
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel
import tai.mengzhu.circle.entity.ProjectDetailModel

/**
 * One project's records of one kind, newest day first and grouped by day: type 0 lists the
 * settlements (workType 0), type 1 the work records (workType above 0).
 */
class ProjectDetailActivity : tai.mengzhu.circle.ad.BaseActivity() {
    private val dayAdapter = DayAdapter()

    override fun getLayoutId(): Int = R.layout.activity_project_detail

    override fun init() {
        // The cast throws if the activity starts without a "project" extra; start always puts one
        // in.
        val project = intent.getSerializableExtra("project") as ProjectBean
        val type = intent.getIntExtra("type", 0)
        val topBar = findViewById<QMUITopBarLayout>(R.id.top_bar)
        // Type 0 gets the settlement-details title; any other type gets the work-record title.
        topBar.setTitle(project.projectName + if (type == 0) "结算明细" else "记工明细")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = dayAdapter
        // The empty view shows whenever there are no days, including before the background load
        // finishes.
        dayAdapter.setEmptyView(R.layout.layout_empty)

        Thread {
            // All of the project's rows are loaded, then filtered and sorted in memory. The sort
            // key is year × 10000 + month × 100 + day; within one year, month 12 day 1 (1201)
            // sorts above month 11 day 30 (1130). Rows on the same day sort by descending id, so
            // the higher id comes first.
            val records = LitePal.where("projectId = ?", project.id.toString())
                .find(ProjectDayDataLocalModel::class.java)
                .filter { if (type == 0) it.workType == 0 else it.workType > 0 }
                .sortedWith(compareByDescending<ProjectDayDataLocalModel> { it.workYear * 10000 + it.workMonth * 100 + it.workDay }
                    .thenByDescending { it.id })
            // LinkedHashMap keeps insertion order, so days stay newest first and each day's
            // records keep their sorted order.
            val days = LinkedHashMap<String, ProjectDetailModel>()
            records.forEach { item ->
                val dateStr = String.format("%d-%02d-%02d", item.workYear, item.workMonth, item.workDay)
                // getOrPut creates a day the first time its date string appears, and later records
                // of that day join it. The %02d padding gives every date the same width.
                val day = days.getOrPut(dateStr) { ProjectDetailModel().apply { this.dateStr = dateStr } }
                day.workData.add(JgBean().apply {
                    // The local row's Long ids are narrowed with toInt.
                    id = item.id.toInt()
                    projectId = item.projectId.toInt()
                    projectName = project.projectName
                    workType = item.workType
                    // A null sum falls back to "0", so every row shows a number.
                    workWages = item.workWagesSum ?: "0"
                    workCountType = item.workCount ?: "0"
                    workHourCount = item.hourSum ?: "0"
                    overtimeHourCount = item.overtimeHourSum ?: "0"
                    overtimeWorkCount = item.overtimeHourSum ?: "0"
                    overtimeWorkType = item.overtimeType
                    // Remark and attachments are set to empty strings here; they are not carried
                    // over from the local row.
                    remark = ""
                    workImg = ""
                })
            }
            // Adapter changes must run on the main thread; the worker thread ends after posting
            // this.
            runOnUiThread { dayAdapter.setNewInstance(days.values.toMutableList()) }
        }.start()
    }

    /** One day: its date and its records, bound by the day dialog's row adapter. */
    class DayAdapter : BaseQuickAdapter<ProjectDetailModel, BaseViewHolder>(R.layout.item_project_detail) {
        /**
         * The header shows the date and the day's record count; three records show "共3笔".
         */
        override fun convert(holder: BaseViewHolder, item: ProjectDetailModel) {
            holder.setText(R.id.tv_date, "${item.dateStr}  共${item.workData.size}笔")
            val rows = holder.getView<RecyclerView>(R.id.rv_list)
            // The layout manager is set only once because holders are recycled. The adapter is
            // replaced on every bind with a new one over this day's records.
            if (rows.layoutManager == null) rows.layoutManager = LinearLayoutManager(context)
            rows.adapter = DateDetailDialog.DetailAdapter().apply { setNewInstance(item.workData) }
        }
    }

    companion object {
        /**
         * "project" and "type" are the keys init reads. putExtra stores the project as
         * Serializable, to match getSerializableExtra.
         */
        fun start(context: Context, project: ProjectBean, type: Int) {
            context.startActivity(
                Intent(context, ProjectDetailActivity::class.java)
                    .putExtra("project", project)
                    .putExtra("type", type)
            )
        }
    }
}
