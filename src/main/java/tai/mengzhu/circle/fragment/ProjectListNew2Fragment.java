/*
 * Shows the stored projects whose isFinish column is 1, newest id first, in a paged
 * pull-to-refresh list with per-row delete, restore and phone-reveal actions. Refresh and
 * load-more both go through loadData, which queries LitePal on a worker thread, cuts out the next
 * page using the adapter's current size, and posts the result to the UI thread. On the UI thread,
 * pageNum decides whether that page replaces the list or is appended to it. Delete asks for
 * confirmation and restore does not; each runs its database write on a new thread and removes the
 * row from the adapter on success, and restore also posts an EventBus event. Views are found
 * through a per-id cache that onDestroyView empties, and an EventBus event with tag 11001 resets
 * paging and triggers a refresh.
 */
package tai.mengzhu.circle.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daosoq.biyi.zhuandkao.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.ad.AdFragment;
import tai.mengzhu.circle.dialog.CommonTipsDialog;
import tai.mengzhu.circle.entity.ProjectBean;
import tai.mengzhu.circle.entity.event.EventBusBean;
import tai.mengzhu.circle.clicks.ClickDebouncer;

public final class ProjectListNew2Fragment extends AdFragment {
    /**
     * Maps boxed view ids to views found under getView(); findCachedView fills it lazily and
     * onDestroyView empties it, so a recreated view hierarchy is looked up again.
     */
    private HashMap viewCache;

    /**
     * A value of 1 means the next loadData result replaces the list, and any higher value means it
     * is appended; only a full page advances it, and a refresh or the 11001 event set it back to
     * 1.
     */
    private int pageNum = 1;
    /**
     * Rows per page; a result holding this many rows is taken to mean more may follow.
     */
    private int pageSize = 8;
    /**
     * Created in initView; loadData reads its size on the worker thread to compute how many rows
     * to skip.
     */
    private ProjectListAdapter adapter;

    /**
     * Inflated against the RecyclerView for layout params but not attached (false), because the
     * adapter shows it itself when it has no data.
     */
    private View createEmptyView() {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_empty, (RecyclerView) findCachedView(ViewIds.recy), false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }

    /**
     * The query runs on a new thread and all view work is posted back to the UI thread, where it
     * is dropped once the view is gone.
     */
    private void loadData() {

        // pageNum and adapter are read here on the worker thread and written only inside the
        // runnable posted to the UI thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Example: with 16 rows shown and 20 stored, the next page is rows 16 to 19; a row
                // that left the list on the spot is not skipped.
                int skip = pageNum == 1 ? 0 : adapter.getData().size();

                // Every finished row is loaded, newest id first, and the page is cut out in memory
                // below.
                List<ProjectBean> data = LitePal.where("isFinish = ?", "1").order("id desc").find(ProjectBean.class);
                int size = data.size();

                // A skip at or past the end, for example 20 rows shown of 20 stored, yields an
                // empty page, and that later sets no-more-data.
                if (skip >= size) {
                    data = kotlin.collections.CollectionsKt.emptyList();

                } else {
                    // Example: a first load with 20 rows stored gives skip 0 and limit min(8, 20)
                    // = 8, so rows 0 to 7; with only 3 stored the limit is 3.
                    int limit = Math.min(skip + pageSize, size);

                    // subList is a view onto the query result; the UI side copies it with
                    // toMutableList before handing it to setNewInstance.
                    data = data.subList(skip, limit);
                }

                final List<? extends ProjectBean> pageItems = data;


                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (getView() == null) return;
                        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(ViewIds.refreshLayout);
                        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
                        // finishLoadMore runs on every result so whichever indicator started this
                        // load stops, while finishRefresh is only sent during a refresh.
                        if (refreshLayout.isRefreshing()) {
                            ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).finishRefresh();
                        }
                        ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).finishLoadMore();
                        int empty = pageItems == null || pageItems.isEmpty() ? 1 : 0;
                        if (empty == 0) {
                            if (pageNum == 1) {
                                // A first page replaces the list with a mutable copy, and addData
                                // appends each later page after the rows already shown.
                                adapter.setNewInstance(kotlin.collections.CollectionsKt.toMutableList(pageItems));
                            } else {
                                adapter.addData(pageItems);
                            }

                            // a full page means more data may follow
                            if (pageItems.size() >= pageSize) {
                                // pageNum only separates the first load from later ones; the skip
                                // itself comes from the adapter size, not from pageNum times
                                // pageSize.
                                pageNum++;
                                // A full page returns before the setNoMoreData(true) call below; a short or
                                // empty page reaches it.
                                return;
                            }
                        } else if (pageNum == 1) {
                            // An empty first page passes null to setNewInstance; an empty later page leaves
                            // the list as it is.
                            adapter.setNewInstance(null);
                        }

                        ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).setNoMoreData(true);
                    }
                });
            }
        }).start();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    protected void initView() {
        adapter = new ProjectListAdapter();

        // Only these three child ids reach the listener below.
        adapter.addChildClickViewIds(R.id.btn_restore, R.id.btn_delete, R.id.icon_show);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> quickAdapter, View v, final int position) {
                Intrinsics.checkNotNullParameter(quickAdapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(v, "v");
                // Clicks that isFastClick() flags are ignored entirely.
                if (!ClickDebouncer.isFastClick()) {
                    // The item is captured now so the background work and its callbacks act on
                    // this row even if positions shift before they finish.
                    final ProjectBean item = adapter.getItem(position);

                    switch (v.getId()) {
                        case R.id.btn_delete:

                            // Only the right button deletes; the left button does nothing beyond
                            // its null check.
                            CommonTipsDialog.Companion.show2WithDefaults(CommonTipsDialog.Companion, mContext, "删除提示",
                                    "删除之后将无法找回，请确认是否删除该项目", null, 0, 0, "删除", R.color.red_FF4A4B, 0, new CommonTipsDialog.DialogClickListener() {
                                        @Override
                                        public void onLeftClick(CommonTipsDialog dialog) {
                                            Intrinsics.checkNotNullParameter(dialog, "dialog");
                                        }

                                        @Override
                                        public void onRightClick(CommonTipsDialog dialog) {
                                            Intrinsics.checkNotNullParameter(dialog, "dialog");
                                            showLoadingTip("删除中...");
                                            new Thread(new Runnable() {
                                                @Override
                                                public final void run() {

                                                    // LitePal.delete returns the number of rows removed
                                                    // for this id, and a count above zero is taken as
                                                    // success.
                                                    int delete = LitePal.delete(ProjectBean.class, item.getId());
                                                    mActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            if (getView() == null) return;
                                                            hideLoading();
                                                            if (delete > 0) {
                                                                showSuccessTip((RecyclerView) findCachedView(ViewIds.recy), "删除成功");
                                                                // The row is removed from the adapter directly
                                                                // instead of reloading the page.
                                                                adapter.remove(item);

                                                            } else {
                                                                showFailTip((RecyclerView) findCachedView(ViewIds.recy), "删除失败！");
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                    }, 312, (Object) null);
                            break;
                        case R.id.btn_restore:

                            // Unlike delete, restore runs at once without a confirmation dialog.
                            showLoadingTip("恢复中...");
                            new Thread(new Runnable() {
                                @Override
                                public final void run() {

                                    // Setting finish to 0 and saving takes the row out of the
                                    // isFinish = 1 query, which is why it is removed from this
                                    // list on success.
                                    item.setFinish(0);
                                    boolean save = item.save();

                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (getView() == null) return;
                                            hideLoading();
                                            if (save) {
                                                showSuccessTip((RecyclerView) findCachedView(ViewIds.recy), "恢复成功，可在我创建的项目中查看");
                                                adapter.remove(item);
                                                // Tag 10086 is not the 11001 tag that doFlashEvent
                                                // handles, so this post does not reload the list
                                                // through doFlashEvent.
                                                EventBus.getDefault().post(new EventBusBean(10086));
                                            } else {
                                                showFailTip((RecyclerView) findCachedView(ViewIds.recy), "恢复失败！");
                                            }
                                        }
                                    });
                                }
                            }).start();
                            break;
                        case R.id.icon_show:
                            // The 1 matches the payload that convert(holder, item, payloads) checks to toggle the phone.
                            adapter.notifyItemChanged(position, 1);
                            break;
                    }

                }
            }
        });


        // Set before the adapter has data, so an empty first page shows this view.
        adapter.setEmptyView(createEmptyView());
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recy);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recy");
        recyclerView.setAdapter(adapter);
        ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // A pull-to-refresh always restarts at the first page, which replaces the list.
                pageNum = 1;
                loadData();
            }
        });
        ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Load more leaves pageNum alone; loadData appends whenever it is above 1.
                loadData();
            }
        });
        // Called after both listeners are registered, so the autoRefresh it ends with runs
        // onRefresh and loads the first page.
        setupRefreshLayout();
    }

    @Override
    protected void initData() {

        ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).post(EmptyRunnable.INSTANCE);
    }

    /**
     * Clears the list padding and enables the refresh layout before calling autoRefresh().
     */
    public final void setupRefreshLayout() {
        ((RecyclerView) findCachedView(ViewIds.recy)).setPadding(0, 0, 0, 0);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(ViewIds.refreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
        refreshLayout.setEnabled(true);
        ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).autoRefresh();
    }

    /**
     * Delivered on the main thread, so it can touch views and paging state directly.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doFlashEvent(EventBusBean event) {
        Intrinsics.checkNotNullParameter(event, "event");
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(ViewIds.refreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
        // The layout is re-enabled for every event, whatever its tag.
        refreshLayout.setEnabled(true);
        // Only tag 11001 reloads: it resets paging and clears the no-more-data flag left by an
        // earlier short page, so load-more works again after autoRefresh.
        if (event.getTag() == 11001) {
            pageNum = 1;
            ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).setNoMoreData(false);
            ((SmartRefreshLayout) findCachedView(ViewIds.refreshLayout)).autoRefresh();
        }

    }

    /**
     * Called from onDestroyView so views from a destroyed hierarchy are not returned after the
     * view is recreated.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Checks the cache first, then searches under getView(), and returns null when the fragment
     * has no view. A null result is stored, but because null counts as a miss, the next call
     * searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Binds finished projects with a single layout registered as type 0; the payload form of
     * convert handles the eye-button toggle without rebinding the whole row.
     */
    public static final class ProjectListAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<ProjectBean, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder holder, ProjectBean item) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Intrinsics.checkNotNullParameter(item, "item");
            holder.setText(R.id.project_name_tv, item.getProjectName());
            holder.setText(R.id.project_address_tv, "地址：" + item.getProjectAddress());
            holder.setText(R.id.create_time_tv, "创建时间：" + item.getCreateTime());
            // The continue-time text is always cleared for these rows.
            holder.setText(R.id.tv_continue_time, "");

            // Masking follows the button's selected state on the view, not a field of the item; a
            // full bind starts masked, so a recycled view does not carry another row's state.
            ImageButton ibShow = holder.getView(R.id.icon_show);
            ibShow.setSelected(false);

            String phone = "";

            // masked phone: one '*' per character
            if (item.getPhone() != null && item.getPhone().length() != 0) {
                int index = 0;

                // Example: an 11-character phone becomes 11 stars, while a null or empty phone
                // leaves only the label.
                for (int length = item.getPhone().length(); index < length; ++index) {
                    item.getPhone().charAt(index);
                    phone = phone + "*";
                }
            }

            // Because the button was just deselected, a full bind always shows the masked form.
            holder.setText(R.id.project_phone_tv, "项目电话：" + (ibShow.isSelected() ? item.getPhone() : phone));


        }

        /**
         * Only the first payload is read; an empty list or any payload other than 1 does a full
         * bind through convert(holder, item).
         */
        @Override
        protected void convert(BaseViewHolder holder, ProjectBean item, List<? extends Object> payloads) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(payloads, "payloads");

            if (!payloads.isEmpty()) {
                Object o = payloads.get(0);

                // payload 1 toggles between the full and the masked phone
                if (Intrinsics.areEqual(o, 1)) {
                    ImageButton ibShow = holder.getView(R.id.icon_show);
                    TextView tv = holder.getView(R.id.project_phone_tv);

                    // The button state is flipped first and the phone text is then redrawn from
                    // it, so repeated taps alternate between the full and the masked number.
                    ibShow.setSelected(!ibShow.isSelected());
                    String phone = "";

                    {
                        if (item.getPhone() != null && item.getPhone().length() != 0) {
                            int index = 0;

                            for (int length = item.getPhone().length(); index < length; ++index) {
                                item.getPhone().charAt(index);
                                phone = phone + "*";
                            }
                        }

                        tv.setText("项目电话：" + (ibShow.isSelected() ? item.getPhone() : phone));

                    }


                    return;
                }
            }

            // Any other case rebinds the whole row, which resets the button to masked.
            convert(holder, item);
        }

        public ProjectListAdapter() {
            // Starts with no data list; loadData supplies one through setNewInstance or addData.
            super(null);
            this.addItemType(0, R.layout.item_project_finish_new);
        }
    }
}
