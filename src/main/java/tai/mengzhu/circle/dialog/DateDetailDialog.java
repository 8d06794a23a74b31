/*
 * Shows one project's records for a single calendar day in a bottom popup. Rows are read from the
 * local LitePal table on a background thread, sliced into pages of five, converted to JgBean and
 * posted back to the UI thread. There, pull-to-refresh replaces the list and load-more appends to
 * it. The page counter is shared between the refresh callbacks and that posted result. The edit,
 * add and close buttons use debounced listeners that read this dialog's listener, calendar and
 * project and then dismiss it, and callers can patch shown rows through removeItem and updateItem.
 */
package tai.mengzhu.circle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.Calendar;
import com.lxj.xpopup.core.BottomPopupView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

import rxhttp.wrapper.utils.GsonUtil;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.activty.all_new.JiGongEditNewActivity;
import tai.mengzhu.circle.entity.JgBean;
import tai.mengzhu.circle.entity.MediaTypeModel;
import tai.mengzhu.circle.entity.ProjectBean;
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel;
import tai.mengzhu.circle.clicks.ClickDebouncer;

public final class DateDetailDialog extends BottomPopupView {

    /**
     * Day whose records are listed: its year, month and day filter the query, and its month, day
     * and week build the header text.
     */
    private final Calendar calendar;
    /**
     * Not final, because setProject can swap it. getData reads its id and name when the worker
     * thread runs, not when getData is called.
     */
    private ProjectBean project;
    /**
     * When true, onCreate starts a refresh so the list loads as soon as the popup is created.
     */
    private final boolean autoRefresh;

    public DateDetailDialog(Context mContext, Calendar calendar, ProjectBean project, boolean autoRefresh) {
        super(mContext);
        this.calendar = calendar;
        this.project = project;
        this.autoRefresh = autoRefresh;
    }

    /**
     * Created in initRecyclerView during onCreate and null before that, which removeItem and
     * updateItem check for.
     */
    private DetailAdapter adapter;

    /**
     * 1-based number of the next page to load. A refresh resets it to 1, and the posted result
     * raises it only after a full page.
     */
    private int page = 1;
    /**
     * Rows per page; a result shorter than this marks the end of the data.
     */
    private final int pageSize = 5;

    /**
     * Builds the adapter, attaches it to the list with a vertical layout and sets the empty view
     * shown while the adapter holds no rows.
     */
    private void initRecyclerView() {
        adapter = new DetailAdapter();
        RecyclerView rvList = findViewById(ViewIds.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A true result from isFastClick drops the tap, so a quick double tap does not
                // open the editor twice.
                if (ClickDebouncer.isFastClick()) {
                    return;
                }
                // DateDetailDialog.this is needed because the callback's own adapter parameter
                // hides the field.
                JgBean jgBean = DateDetailDialog.this.adapter.getItem(position);
                int workType = jgBean.getWorkType();
                // Only workType 0 to 3 opens the editor; -1 and every other value do nothing on
                // tap.
                if (workType >= 0 && 3 >= workType) {
                    JiGongEditNewActivity.Companion.start(getContext(), jgBean);
                }
            }

        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The adapter must exist before any load result is posted, so it is built before the
        // refresh listeners and autoRefresh.
        initRecyclerView();

        SmartRefreshLayout refreshLayout = findViewById(ViewIds.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout it) {
                // Refresh restarts from the first page so its result replaces the list instead of
                // being appended.
                page = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout it) {
                // Load-more uses the current page, which the last full-page result has already
                // advanced.
                getData();
            }
        });

        // autoRefresh is called only after both listeners are set, so the refresh it starts can
        // reach getData.
        if (autoRefresh) refreshLayout.autoRefresh();

        QMUIAlphaImageButton editButton = findViewById(ViewIds.dialog_action_edit);
        // All three buttons use the same 200 ms window, each tracked on its own view.
        editButton.setOnClickListener(new ActionEditClickListener(editButton, 200L, this));
        QMUIAlphaImageButton addButton = findViewById(ViewIds.btn_add);
        addButton.setOnClickListener(new ActionAddClickListener(addButton, 200L, this));
        // 关闭
        QMUIAlphaImageButton closeButton = findViewById(ViewIds.dialog_action_close);
        closeButton.setOnClickListener(new CloseClickListener(closeButton, 200L, this));

        // calendar.getWeek() values 0 to 6 map to Sunday through Saturday, and any other value
        // leaves the suffix empty. Example: month 3, day 8, week 5 gives "3月8号 周五".
        String week = "";
        switch (calendar.getWeek()) {
            case 0:
                week = " 周日";
                break;
            case 1:
                week = " 周一";
                break;
            case 2:
                week = " 周二";
                break;
            case 3:
                week = " 周三";
                break;
            case 4:
                week = " 周四";
                break;
            case 5:
                week = " 周五";
                break;
            case 6:
                week = " 周六";
                break;
        }
        TextView tvDate = findViewById(ViewIds.tv_date);
        tvDate.setText(calendar.getMonth() + "月" + calendar.getDay() + "号" + week);
    }

    /**
     * Set through setListener and null until a caller sets it, so every use checks for null.
     */
    private DateActionListener listener;

    /**
     * Forwards each dismissal to the listener after the base class's own handling, including
     * dismissals started by the three button listeners.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_date_detail;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public final DateDetailDialog setListener(@NonNull DateActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Package-private so the button listeners in this package read the listener at click time
     * instead of capturing it when they are created.
     */
    final DateActionListener getListener() {
        return listener;
    }

    /**
     * Removes the shown row whose id equals item's id, so item may be a different object from the
     * one in the adapter. It does nothing if the adapter is not built yet, holds no rows or has no
     * match, and only the first match is removed.
     */
    public final void removeItem(JgBean item) {
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            JgBean needDeleteItem = null;
            for (JgBean bean : adapter.getData()) {
                if (bean.getId() == item.getId()) {
                    needDeleteItem = bean;
                    break;
                }
            }

            if (needDeleteItem != null && adapter.getData().contains(needDeleteItem)) {
                adapter.remove(needDeleteItem);
            }

        }
    }

    /**
     * Replaces the first row with the same id by the given item itself, after setting its delete
     * flag to 0, so the caller's object is changed and then held by the adapter. An id with no
     * shown row is not inserted.
     */
    public final void updateItem(JgBean item) {
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            int index = -1;
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getId() == item.getId()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                item.setDelete(0);
                adapter.setData(index, item);
            }
        }
    }

    /**
     * Callbacks for the dialog: onEdit and onAdd come from the buttons with this dialog's calendar
     * and project, and onDismiss comes from any dismissal.
     */
    public interface DateActionListener {
        void onEdit(Calendar calendar, ProjectBean project);

        void onAdd(Calendar calendar, ProjectBean project);

        void onDismiss();
    }

    public final Calendar getCalendar() {
        return this.calendar;
    }

    public final ProjectBean getProject() {
        return this.project;
    }

    /**
     * Changes which project later getData calls query and which project the edit and add callbacks
     * receive; rows already shown are not reloaded.
     */
    public final void setProject(ProjectBean projectBean) {
        this.project = projectBean;
    }

    /**
     * Loads the current page. The whole day's rows are fetched newest id first and then sliced in
     * memory, so each page runs the full query.
     */
    public final void getData() {
        Log.d("demo", "getData: 获取数据");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // page is copied once, so the slice and the check in the posted task both refer to
                // the same page.
                final int requestPage = page;
                int offset = (requestPage - 1) * pageSize;
                // Numbers are passed as strings to fill the ? placeholders, and the filter is the
                // project id plus the calendar's year, month and day.
                List<ProjectDayDataLocalModel> list = LitePal.where("projectId = ? and workYear = ? and workMonth = ? and workDay = ?", String.valueOf(project.getId()), String.valueOf(calendar.getYear()), String.valueOf(calendar.getMonth()), String.valueOf(calendar.getDay())).order("id desc").find(ProjectDayDataLocalModel.class);
                int total = list.size();

                // 计算子列表
                List<ProjectDayDataLocalModel> subList;
                // Example with 12 rows: page 3 gives offset 10 and end min(15, 12) = 12, so two
                // rows; page 4 gives offset 15, past the end, so the list is empty.
                if (offset < total) {
                    int end = Math.min(offset + pageSize, total);
                    subList = list.subList(offset, end);
                } else {
                    // 如果offset超过了列表的大小，返回一个空列表
                    subList = Collections.emptyList();
                }

                List<JgBean> result = new ArrayList<>();
                for (ProjectDayDataLocalModel item : subList) {
                    JgBean jgBean = new JgBean();
                    // Long ids are narrowed to int for JgBean, and removeItem and updateItem
                    // compare these int ids.
                    jgBean.setId(((int) item.getId()));
                    jgBean.setProjectId(((int) item.getProjectId()));
                    jgBean.setProjectName(project.getProjectName());
                    jgBean.setWorkType(item.getWorkType());
                    // Null sums become "0" so the adapter's number parsing and amount text always
                    // have a value.
                    jgBean.setWorkWages(item.getWorkWagesSum() == null ? "0" : item.getWorkWagesSum());
                    jgBean.setWorkCountType(item.getWorkCount() == null ? "0" : item.getWorkCount());
                    jgBean.setWorkHourCount(item.getHourSum() == null ? "0" : item.getHourSum());
                    jgBean.setOvertimeHourCount(item.getOvertimeHourSum() == null ? "0" : item.getOvertimeHourSum());
                    jgBean.setOvertimeWorkCount(item.getOvertimeHourSum() == null ? "0" : item.getOvertimeHourSum());
                    jgBean.setOvertimeWorkType(item.getOvertimeType());
                    // Remark and image are always empty here, so the adapter hides tv_desc and
                    // shows no image icon for rows loaded by this method.
                    jgBean.setRemark("");
                    jgBean.setWorkImg("");
                    result.add(jgBean);
                }

                // The adapter and views are touched only on the UI thread, so the result is handed
                // over with post(). A result for a page that a refresh has since reset is dropped.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestPage != page) return;
                        SmartRefreshLayout refreshLayout = findViewById(ViewIds.refreshLayout);
                        // 刷新结束
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        refreshLayout.finishLoadMore();

                        if (result.isEmpty()) {
                            if (page == 1) {
                                // Clearing on the first page shows the empty view set in
                                // initRecyclerView; on later pages an empty result keeps the rows
                                // already shown.
                                adapter.setNewInstance(null);
                            }
                            refreshLayout.setNoMoreData(true); // 没有更多数据
                        } else {
                            if (page == 1) {
                                adapter.setNewInstance(result); // 第一页直接设置数据
                            } else {
                                adapter.addData(result); // 第二页及以后追加数据
                            }

                            // 判断是否加载更多
                            if (result.size() >= pageSize) {
                                page++;
                            } else {
                                refreshLayout.setNoMoreData(true); // 没有更多数据
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Renders each JgBean as one row and picks the label, amount colour and detail line by
     * workType.
     */
    public static final class DetailAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<JgBean, BaseViewHolder> {

        public DetailAdapter() {
            super(R.layout.item_date_detail_dialog);
        }

        // 为空或无法解析时按 0 处理
        private static double parseDoubleOrZero(String value) {
            // Examples: "0.5" gives 0.5, while "abc" and null give 0.0, so the callers'
            // comparisons never throw.
            if (value == null) {
                return 0.0;
            }
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return 0.0;
            }
        }

        /**
         * Rows are recycled, so every branch sets the type text, amount colour and the visibility
         * of the right icon, the content line and the desc line again.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder holder, @NonNull JgBean item) {
            TextView tv_type = holder.getView(R.id.tv_type);
            TextView tv_project_name = holder.getView(R.id.tv_project_name);
            TextView tvAmount = holder.getView(R.id.tv_amount);
            ImageView iconIds = holder.getView(R.id.icon_right);
            TextView tv_content = holder.getView(R.id.tv_content);
            TextView tv_desc = holder.getView(R.id.tv_desc);

            tv_project_name.setText(item.getProjectName());
            // Cleared first because a recycled row may still carry the image icon from an earlier
            // item; only the remark branches add it back.
            tv_desc.setCompoundDrawables(null, null, null, null);
            // The wages string is shown as stored after a ¥ sign, and getData stores "0" for a
            // null sum.
            tvAmount.setText("¥" + item.getWorkWages());

            int workType = item.getWorkType();
            switch (workType) {
                case -1:
                    // 未结算
                    tv_type.setText("未结算");
                    // Unsettled rows show only the type, the project name and a red amount.
                    tvAmount.setTextColor(Color.parseColor("#FF3333"));
                    iconIds.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                    tv_desc.setVisibility(View.GONE);
                    break;
                case 0:
                    // 结算
                    tv_type.setText("结算");
                    tvAmount.setTextColor(Color.parseColor("#26A653"));
                    iconIds.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    // A remark is required before the image icon is considered; with no remark,
                    // both the text and the icon stay hidden.
                    if (item.getRemark() == null || item.getRemark().length() == 0) {
                        tv_desc.setVisibility(View.GONE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(String.valueOf(item.getRemark()));
                        if (item.getWorkImg() == null || item.getWorkImg().length() == 0) {
                            // Returning here ends convert just as break would, since nothing
                            // follows the switch.
                            return;
                        }
                        try {
                            // workImg is parsed as a JSON array of MediaTypeModel, and a non-empty
                            // list adds the image icon at the end of tv_desc.
                            List<MediaTypeModel> mList = GsonUtil.fromJson(item.getWorkImg(), new SettleMediaTypeToken().getType());
                            if (mList != null && !mList.isEmpty()) {
                                Drawable drawable = getContext().getDrawable(R.mipmap.icon_img_item);
                                if (drawable != null) {
                                    // setCompoundDrawables draws nothing without bounds, so they
                                    // are set to the drawable's minimum size first.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_desc.setCompoundDrawables(null, null, drawable, null);
                                }
                            }
                        } catch (Exception e) {
                            // Unparseable JSON is logged and the row is shown without the icon.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    // 点工
                    tv_type.setText("点工");
                    String overtimeWorkType_dg = "无加班";
                    // Overtime type 1 shows overtime hours and type 2 shows the overtime work
                    // count; any other value keeps "无加班".
                    if (item.getOvertimeWorkType() == 1) {   //0-无 1-小时 2-个工
                        overtimeWorkType_dg = "加班" + item.getOvertimeHourCount() + "小时";
                    } else if (item.getOvertimeWorkType() == 2) {
                        overtimeWorkType_dg = "加班" + item.getOvertimeWorkCount() + "个工";
                    }
                    String work = "";
                    // Only the exact values 1.0 and 0.5 pick a whole or half work unit, and other
                    // counts add no unit text. Example: count "0.5" and hours "3" give "上班半个工3小时".
                    if (parseDoubleOrZero(item.getWorkCountType()) == 1.0) {
                        work = "1个工";
                    } else if (parseDoubleOrZero(item.getWorkCountType()) == 0.5) {
                        work = "半个工";
                    }
                    // Hours are appended only when above zero, using the stored text, so "2.5"
                    // shows as "2.5小时".
                    work += parseDoubleOrZero(item.getWorkHourCount()) > 0 ? item.getWorkHourCount() + "小时" : "";
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText("上班" + work + "｜" + overtimeWorkType_dg);
                    tvAmount.setTextColor(Color.parseColor("#0285FE"));
                    iconIds.setVisibility(View.VISIBLE);
                    if (item.getRemark() == null || item.getRemark().length() == 0) {
                        tv_desc.setVisibility(View.GONE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(String.valueOf(item.getRemark()));
                        if (item.getWorkImg() == null || item.getWorkImg().length() == 0) {
                            return;
                        }
                        try {
                            List<MediaTypeModel> mList = GsonUtil.fromJson(item.getWorkImg(), new DayWorkMediaTypeToken().getType());
                            if (mList != null && !mList.isEmpty()) {
                                Drawable drawable = getContext().getDrawable(R.mipmap.icon_img_item);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_desc.setCompoundDrawables(null, null, drawable, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // 包工
                    tv_type.setText("包工");
                    String work_bg = "";
                    // Same unit rule as the day-work branch: count "1" with hours "0" gives
                    // "上班1个工" followed by the overtime part.
                    if (parseDoubleOrZero(item.getWorkCountType()) == 1.0) {
                        work_bg = "1个工";
                    } else if (parseDoubleOrZero(item.getWorkCountType()) == 0.5) {
                        work_bg = "半个工";
                    }
                    work_bg += parseDoubleOrZero(item.getWorkHourCount()) > 0 ? item.getWorkHourCount() + "小时" : "";
                    // Only hours above zero count as overtime, so the "0" that getData stores for
                    // null values gives "无加班".
                    String overtime_bg = parseDoubleOrZero(item.getOvertimeHourCount()) <= 0 ? "无加班" : "加班" + item.getOvertimeHourCount() + "小时";
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText("上班" + work_bg + "｜" + overtime_bg);
                    tvAmount.setTextColor(Color.parseColor("#0285FE"));
                    iconIds.setVisibility(View.VISIBLE);
                    if (item.getRemark() == null || item.getRemark().length() == 0) {
                        tv_desc.setVisibility(View.GONE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(String.valueOf(item.getRemark()));
                        if (item.getWorkImg() == null || item.getWorkImg().length() == 0) {
                            return;
                        }
                        try {
                            List<MediaTypeModel> mList = GsonUtil.fromJson(item.getWorkImg(), new PieceworkMediaTypeToken().getType());
                            if (mList != null && !mList.isEmpty()) {
                                Drawable drawable = getContext().getDrawable(R.mipmap.icon_img_item);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_desc.setCompoundDrawables(null, null, drawable, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // 短工
                    tv_type.setText("短工");
                    tvAmount.setTextColor(Color.parseColor("#0285FE"));
                    iconIds.setVisibility(View.VISIBLE);
                    // Short-work rows have no content line; only the type, amount and an optional
                    // remark show.
                    tv_content.setVisibility(View.GONE);
                    if (item.getRemark() == null || item.getRemark().length() == 0) {
                        tv_desc.setVisibility(View.GONE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(String.valueOf(item.getRemark()));
                        if (item.getWorkImg() == null || item.getWorkImg().length() == 0) {
                            return;
                        }
                        try {
                            List<MediaTypeModel> mList = GsonUtil.fromJson(item.getWorkImg(), new ShortWorkMediaTypeToken().getType());
                            if (mList != null && !mList.isEmpty()) {
                                Drawable drawable = getContext().getDrawable(R.mipmap.icon_img_item);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_desc.setCompoundDrawables(null, null, drawable, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Every workType outside -1 to 3 lands here. This branch hides the right icon,
                // which is shown only for 0 to 3, the same range whose rows open the editor on
                // tap.
                default:
                    // 记小时
                    tv_type.setText("记小时");
                    String work_hour = "";
                    if (parseDoubleOrZero(item.getWorkCountType()) == 1.0) {
                        work_hour = "1个工";
                    } else if (parseDoubleOrZero(item.getWorkCountType()) == 0.5) {
                        work_hour = "半个工";
                    }
                    work_hour += parseDoubleOrZero(item.getWorkHourCount()) > 0 ? item.getWorkHourCount() + "小时" : "";
                    // Overtime is read from hours alone, as in the piecework branch, so the
                    // overtime type field plays no part here.
                    String overtime_hour = parseDoubleOrZero(item.getOvertimeHourCount()) <= 0 ? "无加班" : "加班" + item.getOvertimeHourCount() + "小时";
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText("上班" + work_hour + "｜" + overtime_hour);
                    tvAmount.setTextColor(Color.parseColor("#0285FE"));
                    iconIds.setVisibility(View.GONE);
                    if (item.getRemark() == null || item.getRemark().length() == 0) {
                        tv_desc.setVisibility(View.GONE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(String.valueOf(item.getRemark()));
                        if (item.getWorkImg() == null || item.getWorkImg().length() == 0) {
                            return;
                        }
                        try {
                            List<MediaTypeModel> mList = GsonUtil.fromJson(item.getWorkImg(), new HourlyMediaTypeToken().getType());
                            if (mList != null && !mList.isEmpty()) {
                                Drawable drawable = getContext().getDrawable(R.mipmap.icon_img_item);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_desc.setCompoundDrawables(null, null, drawable, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

}
