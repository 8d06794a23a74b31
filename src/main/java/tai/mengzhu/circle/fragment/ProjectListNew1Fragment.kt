/*
 * Shows the unfinished projects kept in LitePal in a pull-to-refresh list, eight rows per page,
 * and patches single rows when events arrive. setupViews builds the adapter and wires the row
 * buttons to the dial, edit and work-record screens. It then attaches the refresh and load-more
 * listeners and calls initViews, whose autoRefresh starts the first load. pageNum is shared:
 * refreshes and reload events reset it to 1, each full page advances it, and loadProjects reads it
 * to choose between replacing and appending rows. The adapter picks a row layout per item type
 * and, for payload 1, only toggles the phone number between masked and plain.
 */
package tai.mengzhu.circle.fragment

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.activty.all_new.CreateProjectNewActivity
import tai.mengzhu.circle.activty.all_new.EditProjectNewActivity
import tai.mengzhu.circle.activty.all_new.JiGongNewActivity
import tai.mengzhu.circle.ad.AdFragment
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.event.EventBusBean
import tai.mengzhu.circle.view.MultipleTextView
import kotlin.math.min

/**
 * 未完成项目列表，分页加载 + 局部刷新
 */
class ProjectListNew1Fragment : AdFragment() {

    /**
     * Created in setupViews; loadProjects and the event handler read it, so they must not run
     * before setupViews.
     */
    private lateinit var adapter: ProjectListAdapter

    /**
     * A value of 1 makes the next load replace the list instead of appending to it; it grows only
     * after a full page arrives.
     */
    private var pageNum = 1
    /**
     * Rows per page, and also the threshold: a page shorter than this marks the list as having no
     * more data.
     */
    private val pageSize = 8


    /**
     * The recycler is passed only for layout params (attach is false), so the adapter can own the
     * empty view.
     */
    private fun createEmptyView(): View {
        return LayoutInflater.from(mContext)
            .inflate(
                R.layout.item_empty,
                requireView().findViewById(ViewIds.recy),
                false
            )
    }

    /**
     * Called by the refresh listener after pageNum is set to 1, and by the load-more listener with
     * pageNum as the previous load left it.
     */
    private fun loadProjects() {
        // The LitePal query runs off the main thread. Every view and adapter change is posted back
        // through runOnUiThread, and dropped once the view is gone.
        Thread {
            // Paging happens in memory: every unfinished project is read, then one page is cut
            // out. For example, with 16 rows shown the next page takes rows 16 to 23, clipped to
            // the list size.
            val offset = if (pageNum == 1) 0 else adapter.data.size
            // The sort must give the same order on every call, or the offset taken from the shown
            // row count would skip or repeat rows.
            val allList = LitePal.where("isFinish = ?", "0")
                .order("isDefault desc, id desc")
                .find(ProjectBean::class.java)
            // An offset past the end gives an empty page, which ends paging below; with 20 rows
            // and offset 16 the page is rows 16 to 19, four rows.
            val subList = if (offset in allList.indices) {
                allList.subList(offset, min(offset + pageSize, allList.size))
            } else emptyList()
            mActivity.runOnUiThread {
                // After onDestroyView the view is null and requireView would throw, so late
                // results are dropped here.
                if (view == null) return@runOnUiThread
                // finishRefresh is called only while refreshing, but finishLoadMore is called on
                // every result, so either kind of load stops its spinner.
                if (requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                        .finishRefresh()
                }
                requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                    .finishLoadMore()
                if (subList.isNotEmpty()) {
                    if (pageNum == 1) {
                        adapter.setNewInstance(subList.toMutableList())
                        val recy = requireView().findViewById<RecyclerView>(ViewIds.recy)
                        // Bottom padding of dp_104 under the list is set only when page 1 has
                        // rows.
                        recy.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_104))
                    } else {
                        adapter.addData(subList)
                    }
                    // A full page of 8 moves pageNum from 1 to 2, and so on; a short page of, say,
                    // 5 switches off load-more until setNoMoreData(false) is called.
                    if (subList.size >= pageSize) {
                        pageNum++
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                            .setNoMoreData(true)
                    }
                } else {
                    // An empty result on page 1 still goes through setNewInstance, so a list emptied elsewhere
                    // does not keep stale rows.
                    if (pageNum == 1) {
                        adapter.setNewInstance(null)
                    }
                    // Any empty page, first or later, switches off load-more.
                    requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                        .setNoMoreData(true)
                }
            }
        }.start()
    }

    /**
     * Shows the create button with a 200 ms debounce, then autoRefresh fires onRefresh. This must
     * run after the listeners are set, as setupViews does.
     */
    fun initViews() {
        requireView().findViewById<View>(ViewIds.tocreateProject).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.tocreateProject).setOnClickListener(
            DebouncedClickListener(requireView().findViewById(ViewIds.tocreateProject), 200, this)
        )
        val refreshLayout = requireView().findViewById<ViewGroup>(ViewIds.refreshLayout)
        refreshLayout.setEnabled(true)
        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
            .autoRefresh()
    }

    /**
     * Runs on the main thread. Any tag re-enables the refresh layout; tags other than 10086, 11000
     * and 11003 do nothing else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doFlashEvent(event: EventBusBean) {
        val refreshLayout = requireView().findViewById<ViewGroup>(ViewIds.refreshLayout)
        refreshLayout.setEnabled(true)
        when (event.tag) {
            // setNoMoreData(false) is needed because an earlier short page may have switched
            // load-more off.
            10086 -> {
                // 回到第一页重新加载
                pageNum = 1
                requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                    .setNoMoreData(false)
                requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                    .autoRefresh()
            }

            11000 -> {
                // A ProjectBean in object1 targets one row; any other object1 falls through to a
                // full reload.
                if (event.object1 != null && event.object1 is ProjectBean) {
                    val project = event.object1 as ProjectBean
                    // Any non-null object2 means remove; without it the row is replaced in place.
                    if (event.object2 != null) {
                        // 带 object2 时从列表中移除该项目
                        val delData = adapter.data
                        if (delData != null) {
                            if (!delData.isEmpty()) {
                                var index = -1
                                // Linear search by id; if no row matches, index stays -1 and the
                                // list is left unchanged.
                                for (p in adapter.data) {
                                    if (p.id == project.id) {
                                        index = adapter.data.indexOf(p)
                                        break
                                    }
                                }
                                if (index >= 0) {
                                    adapter.removeAt(index)
                                }
                            }
                        }
                    } else {
                        val data = adapter.data
                        if (data != null) {
                            if (!data.isEmpty()) {
                                var index = -1
                                for (p in adapter.data) {
                                    if (p.id == project.id) {
                                        index = adapter.data.indexOf(p)
                                        break
                                    }
                                }
                                if (index >= 0) {
                                    // Replaces the row with the event's object, so the row shows
                                    // whatever that object holds.
                                    adapter.setData(index, project)
                                }
                            }
                        }
                    }
                } else {
                    // 回到第一页重新加载
                    pageNum = 1
                    requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                        .setNoMoreData(false)
                    requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
                        .autoRefresh()
                }
            }

            // Only replaces a matching row; unlike 11000 it never removes a row or reloads.
            11003 -> {
                if (event.object1 != null && event.object1 is ProjectBean) {
                    val data = adapter.data
                    if (data != null) {
                        if (!data.isEmpty()) {
                            val project = event.object1 as ProjectBean
                            var index = -1
                            for (p in adapter.data) {
                                if (p.id == project.id) {
                                    index = adapter.data.indexOf(p)
                                    break
                                }
                            }
                            if (index >= 0) {
                                adapter.setData(index, project)
                            }
                        }
                    }

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_project_1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Order matters: adapter and listeners first, then initViews, whose autoRefresh needs the
     * refresh listener already set.
     */
    override fun setupViews() {
        adapter = ProjectListAdapter()
        // Only the views registered here reach the child-click listener below.
        adapter.addChildClickViewIds(
            R.id.to_set_project,
            R.id.to_call_im,
            R.id.to_jg_im,
            R.id.project_item_jg,
            R.id.to_edt_project,
            R.id.icon_show
        )
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, v: View, i: Int) {
                // The bean is looked up by the clicked position i.
                val bean = adapter.getItem(i)
                when (v.id) {
                    R.id.to_set_project -> {
                        // Opens the same edit screen as to_edt_project, but with 1 as the third
                        // argument instead of 0.
                        EditProjectNewActivity.start(
                            mActivity,
                            bean,
                            1
                        )
                    }

                    R.id.to_call_im -> {
                        // A null or empty phone shows a tip on the list instead of opening the
                        // dialer.
                        if (bean.phone.isNullOrEmpty()) {
                            showErrorTip(requireView().findViewById(ViewIds.recy),
                                "项目电话为空"
                            )
                        } else {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            val it = Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:" + bean.phone)
                            )
                            startActivity(it)
                        }
                    }

                    R.id.to_jg_im, R.id.project_item_jg -> {
                        JiGongNewActivity.start(
                            mContext,
                            bean,
                            null
                        )
                    }

                    R.id.to_edt_project -> {
                        EditProjectNewActivity.start(
                            mActivity,
                            bean, 0
                        )
                    }

                    // Payload 1 routes the rebind to the three-argument convert, which only
                    // toggles the phone mask.
                    R.id.icon_show -> {
                        // 只刷新电话显隐
                        adapter.notifyItemChanged(i, 1)
                    }
                }
            }
        })

        adapter.setEmptyView(createEmptyView())
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recy)
        recyclerView.setAdapter(adapter)

        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting pageNum before loading makes the result replace the list.
                    pageNum = 1
                    loadProjects()
                }
            })
        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more keeps the current pageNum, so the result is appended at the offset
                    // of the rows already shown.
                    loadProjects()
                }
            })
        initViews()
    }

    override fun onLazyLoad() {
        // Posts EmptyRunnable to the refresh layout's queue; its run method has no body.
        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).post(EmptyRunnable)
    }

    private object EmptyRunnable : Runnable {
        override fun run() {
        }
    }


    /**
     * Keeps the last accepted click time on the target view. With interval 200, clicks at 1000 and
     * 1150 ms give one start, since 150 is not over 200. A click at 1250 passes, because only
     * accepted clicks update the stored time. A Checkable target skips the check.
     */
    class DebouncedClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: ProjectListNew1Fragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - target.getLastClickTime() > interval || target is Checkable) {
                target.setLastClickTime(now)

                // The target must be a QMUIAlphaButton; the cast throws otherwise.
                target as QMUIAlphaButton
                CreateProjectNewActivity.start(fragment.mContext)
            }
        }
    }


    /**
     * Type 0 is the full project row and type 1 a row that shows only the name; passing null
     * starts with no data.
     */
    class ProjectListAdapter : BaseMultiItemQuickAdapter<ProjectBean, BaseViewHolder>(null) {
        init {
            addItemType(0, R.layout.item_project_new)
            addItemType(1, R.layout.item_project_def_new)
        }

        override fun convert(p: BaseViewHolder, bean: ProjectBean) {
            when (p.itemViewType) {
                0 -> {
                    // A project with isFinish 1 hides the set_rl block; any other value shows it.
                    if (bean.isFinish == 1) {
                        p.getView<View>(R.id.set_rl).visibility = View.GONE
                    } else {
                        p.getView<View>(R.id.set_rl).visibility = View.VISIBLE
                    }
                    p.setText(R.id.project_name_tv, bean.projectName)


                    // The price goes through MultipleTextView.setContentText rather than setText.
                    p.getView<MultipleTextView>(R.id.price_tv).setContentText(bean.priceg)
                    p.setText(R.id.project_address_tv, "地址：" + bean.projectAddress)
                    p.setText(R.id.create_time_tv, "创建时间：" + bean.createTime)
                    val view = p.getView<QMUIAlphaImageButton>(R.id.icon_show)
                    // A full bind starts masked, so a recycled view does not carry another row's state.
                    view.isSelected = false
                    // The mask has one asterisk per character, so an 11-character phone gives 11
                    // asterisks, and a null or empty phone gives an empty string.
                    var res = ""
                    if (!bean.phone.isNullOrEmpty()) {
                        for (int in bean.phone!!.indices) {
                            res += "*"
                        }
                    }

                    // Since isSelected was just set to false, a full bind always shows the mask
                    // here.
                    p.setText(
                        R.id.project_phone_tv,
                        "项目电话：" + if (view.isSelected) bean.phone else res
                    )
                }

                1 -> {
                    p.setText(R.id.project_name_tv, bean.projectName)
                }
            }
        }

        /**
         * Gets the payloads collected for this position; an empty list means a full bind.
         */
        override fun convert(
            helper: BaseViewHolder,
            item: ProjectBean,
            payloads: List<Any>
        ) {
            //payloads里面是收集的暂时不刷新的tag,于是我们可以差异化更新
            if (helper.itemViewType != 0) {
                // Type 1 rows have no phone views, so every payload falls back to the full bind.
                convert(helper, item)
                return
            }
            // Only the first payload is checked; for [1] the mask toggles, and any other first
            // value gives a full bind.
            if (payloads.isNotEmpty() && payloads[0] == 1) {
                //更新手机号可见
                //选择图标
                val checkImg: QMUIAlphaImageButton = helper.getView(R.id.icon_show)
                //手机号码
                val txtPhone = helper.getView<TextView>(R.id.project_phone_tv)
                // The selected state of icon_show is the only record of whether the number is
                // shown. A full bind masks it again.
                checkImg.isSelected = !checkImg.isSelected
                var res = ""
                if (!item.phone.isNullOrEmpty()) {
                    // Looping over the characters gives the same count as the indices loop in the
                    // full bind.
                    for (int in item.phone!!) {
                        res += "*"
                    }
                }
                // Selected shows the real number; unselected shows the asterisks, so two taps
                // bring back the mask.
                txtPhone.text =
                    "项目电话：" + if (checkImg.isSelected) item.phone else res
            } else {
                //需要全部刷新
                convert(helper, item)
            }
        }
    }
}
