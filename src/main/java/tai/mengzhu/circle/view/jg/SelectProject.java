/*
 * Drops a partial-shadow popup listing the projects whose haveFinish column is "0". Tapping one
 * clears the select flag on every listed project and sets it on the tapped one, saving each change
 * through LitePal. It then closes the popup and calls onProjectSelected. Whenever the popup's
 * onDismiss hook runs, it is forwarded to the callback's dismiss(), so the callback hears about
 * every close, not only selections.
 */
package tai.mengzhu.circle.view.jg;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daosoq.biyi.zhuandkao.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.entity.jg.ProjectModel;

public final class SelectProject extends PartShadowPopupView {
    private HashMap viewCache;
    private Context content;
    /**
     * Optional. Each use checks it for null first.
     */
    private ProjectSelectCallback onCallBack;

    public SelectProject(Context context) {
        super(context);
        this.content = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_select_project;
    }

    public final Context getContent() {
        return content;
    }

    public final ProjectSelectCallback getOnCallBack() {
        return onCallBack;
    }

    public final void setContent(Context context) {
        this.content = context;
    }

    public final void setOnCallBack(ProjectSelectCallback onCallBack) {
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onDismiss() {
        // Forwards to the callback's dismiss() if one is set. With none set, onDismiss does nothing.
        ProjectSelectCallback onCallBack = this.onCallBack;
        if (null != onCallBack) {
            onCallBack.dismiss();
        }
    }

    @Override
    protected void onCreate() {
        final ProjectSelectAdapter projectAdapter = new ProjectSelectAdapter();
        // Final so the click listener can walk the same loaded rows. Projects already finished are
        // not in it, and their flags are left untouched.
        final List<ProjectModel> list = LitePal.where("haveFinish=?", "0").find(ProjectModel.class);
        projectAdapter.setNewInstance(list);
        RecyclerView project_recy = (RecyclerView) findCachedView(ViewIds.project_recy);
        project_recy.setAdapter(projectAdapter);
        projectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // only the clicked project stays selected
                for (ProjectModel i : list) {
                    i.setSelect(false);
                    i.save();
                }
                ProjectModel model = projectAdapter.getItem(position);
                model.setSelect(true);
                model.save();
                // Flags are saved before dismiss() and the callback, so a listener that reads from
                // LitePal in onProjectSelected sees the new choice.
                dismiss();
                ProjectSelectCallback onCallBack = SelectProject.this.getOnCallBack();
                if (null != onCallBack) {
                    onCallBack.onProjectSelected();
                }
            }
        });
    }

    /**
     * Same id-to-view cache as the other popups: one findViewById per id, and a null result is
     * looked up again on the next call.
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

    public static final class ProjectSelectAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ProjectModel, BaseViewHolder> {
        public ProjectSelectAdapter() {
            super(R.layout.item_select_project);
        }

        @Override
        protected void convert(BaseViewHolder holder, ProjectModel item) {
            holder.setText(R.id.project_name, item.getProjectName());
            // The icon is the only sign of the saved choice in this list: is_select_project_sel
            // for a selected project, ic_select_project otherwise.
            holder.setImageResource(R.id.select_im, item.getSelect() ? R.mipmap.is_select_project_sel :
                    R.mipmap.ic_select_project);
        }
    }

    /**
     * dismiss() is sent from onDismiss. onProjectSelected carries no argument, so the choice exists only
     * in the saved select flags.
     */
    public interface ProjectSelectCallback {
        void dismiss();

        void onProjectSelected();
    }
}
