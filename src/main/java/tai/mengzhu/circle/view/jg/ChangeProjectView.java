/*
 * Shows a bottom sheet listing the projects whose haveFinish column is "0", loaded through LitePal
 * when the popup is created. Tapping a row, or its to_jg child, closes the sheet and passes that
 * ProjectModel to the optional ProjectCallback. The to_call child opens the dialer with the
 * project's phone, and to_edt_project opens EditProjectActivity. Views are looked up once and kept
 * in viewCache by findCachedView. The held Context is the one used to start both activities.
 */
package tai.mengzhu.circle.view.jg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daosoq.biyi.zhuandkao.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.activty.EditProjectActivity;
import tai.mengzhu.circle.entity.jg.ProjectModel;

public final class ChangeProjectView extends BottomPopupView {
    private ProjectCallback onCallBack;
    private HashMap viewCache;
    /**
     * Set by the constructor and replaceable by setContent. Both startActivity calls read it
     * through getContent, so it must stay non-null.
     */
    private Context content;

    public ChangeProjectView(Context content) {
        super(content);
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_project;
    }

    public final Context getContent() {
        return content;
    }

    public final ProjectCallback getOnCallBack() {
        return onCallBack;
    }

    public final void setContent(Context context) {
        this.content = context;
    }

    public final void setOnCallBack(ProjectCallback onCallBack) {
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onCreate() {
        final ProjectAdapter projectAdapter = new ProjectAdapter();
        // The list is read only here. Nothing in this class reloads it while the sheet is open.
        List<ProjectModel> list = LitePal.where("haveFinish=?", "0").find(ProjectModel.class);
        projectAdapter.setNewInstance(list);
        RecyclerView recy = (RecyclerView) findCachedView(ViewIds.recy);
        recy.setAdapter(projectAdapter);
        // Only these three child ids are routed to onItemChildClick.
        projectAdapter.addChildClickViewIds(R.id.to_edt_project, R.id.to_call, R.id.to_jg);
        projectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View v,
                                int position) {
                ProjectModel model = projectAdapter.getItem(position);
                int type = v.getId();
                if (type == R.id.to_call) {
                    String phone = model.getPhone();
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. A null phone does nothing.
                    if (null != phone) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        ChangeProjectView.this.getContent().startActivity(intent);
                    }
                } else if (type == R.id.to_edt_project) {
                    EditProjectActivity.Companion.start(ChangeProjectView.this.getContent(), model);
                } else if (type == R.id.to_jg) {
                    // dismiss() runs before the callback in both listeners, so keep that order if either
                    // one changes.
                    dismiss();
                    // The callback is optional. With none set, the tap only runs dismiss().
                    ProjectCallback onCallBack = ChangeProjectView.this.getOnCallBack();
                    if (null != onCallBack) {
                        onCallBack.onProjectClick(model);
                    }
                }
            }
        });
        // A tap elsewhere on the row behaves like to_jg: dismiss first, then hand the project to
        // the callback if one is set.
        projectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ProjectModel model = projectAdapter.getItem(position);
                dismiss();
                ProjectCallback onCallBack = ChangeProjectView.this.getOnCallBack();
                if (null != onCallBack) {
                    onCallBack.onProjectClick(model);
                }
            }
        });
    }

    /**
     * Looks an id up with findViewById once and reuses the result. A null result is stored too,
     * but because get then returns null, the lookup is repeated on the next call. The cache is
     * keyed by the boxed int id and is created on first use.
     */
    public View findCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap();
        View itemView = (View) viewCache.get(i);
        if (itemView == null) {
            itemView = findViewById(i);
            viewCache.put(i, itemView);
        }
        return itemView;
    }

    public static final class ProjectAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<ProjectModel, BaseViewHolder> {
        public ProjectAdapter() {
            super();
            // Two layouts, keyed by 1 and 2, the same values convert switches on below.
            addItemType(1, R.layout.item_project);
            addItemType(2, R.layout.item_project_def);
        }

        @Override
        protected void convert(BaseViewHolder holder, ProjectModel item) {
            // Type 1 fills the full card and hides set_rl. Type 2 shows only the name and hides
            // set_ll and the edit button, so to_edt_project can't be tapped on those rows. Any
            // other type leaves the holder unbound.
            switch (holder.getItemViewType()) {
                case 1:
                    holder.getView(R.id.set_rl).setVisibility(View.GONE);
                    holder.setText(R.id.project_name_tv, item.getProjectName());
                    // Price gets the "/工" suffix, e.g. a price of 300 displays as "300/工".
                    holder.setText(R.id.price_tv, item.getPriceg() + "/工");
                    holder.setText(R.id.project_address_tv, "地址：" + item.getProjectAddress());
                    holder.setText(R.id.create_time_tv, "创建时间：" + item.getCreateTime());
                    holder.setText(R.id.project_phone_tv, "项目电话：" + item.getPhone());
                    break;
                case 2:
                    holder.setText(R.id.project_name_tv, item.getProjectName());
                    holder.getView(R.id.set_ll).setVisibility(View.GONE);
                    holder.getView(R.id.to_edt_project).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Receives the project picked either by a row tap or by the to_jg button, after the sheet has
     * been told to dismiss.
     */
    public interface ProjectCallback {
        void onProjectClick(ProjectModel item);
    }
}
