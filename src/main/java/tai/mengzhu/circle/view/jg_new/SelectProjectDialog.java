/*
 * Shadowed popup that lists ProjectBean items in a RecyclerView and reports the tapped one through
 * Listener. onCreate() fills a ProjectAdapter with the constructor's list, then pre-selects the item
 * whose id equals projectId. On a tap, the adapter's select decides whether the listener hears
 * about it, and dismiss() is always called afterwards. onDismiss() forwards to Listener.dismiss, so the listener
 * learns both about a choice and about the popup going away.
 */
package tai.mengzhu.circle.view.jg_new;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daosoq.biyi.zhuandkao.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.HashMap;
import java.util.List;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.adapter.BaseSelectAdapter;
import tai.mengzhu.circle.entity.ProjectBean;

public final class SelectProjectDialog extends PartShadowPopupView {
    private Listener listener;

    /**
     * Held by reference; onCreate() hands it to the adapter's setNewInstance and matches its ids against projectId.
     */
    private final List<ProjectBean> projects;
    /**
     * Id to show as selected on open; if no item has it, nothing is pre-selected.
     */
    private final int projectId;

    public interface Listener {
        void onProjectSelected(ProjectBean project);

        void dismiss();
    }

    /**
     * Only notifies the listener, and only when one is set.
     */
    @Override
    protected void onDismiss() {

        if (listener != null) {
            listener.dismiss();
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_project;
    }

    /**
     * Caps the popup at the dp_300 dimension, converted to pixels for the screen density.
     */
    @Override
    protected int getMaxHeight() {
        return getResources().getDimensionPixelSize(R.dimen.dp_300);
    }

    /**
     * Raw HashMap from view id to View, so findViewCached must cast what it gets back.
     */
    private HashMap viewCache;

    public SelectProjectDialog(Context context, int projectId, List<ProjectBean> data) {
        super(context);
        this.projectId = projectId;
        projects = data;
    }

    public final SelectProjectDialog withListener(SelectProjectDialog.Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        final ProjectAdapter adapter = new ProjectAdapter();
        adapter.setNewInstance(projects);
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView = (RecyclerView) findViewCached(ViewIds.rv_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, int index) {
                // The listener is called only when select(index) returns true; dismiss() runs after
                // every tap either way.
                if (adapter.select(index) && listener != null) {
                    listener.onProjectSelected(adapter.getItem(index));

                }

                dismiss();
            }
        });
        // Selects only the first item, from the start, whose getId equals projectId, then stops.
        int adapterSize = adapter.getData().size();

        for (int i = 0; i < adapterSize; i++) {
            if (adapter.getData().get(i).getId() == projectId) {
                adapter.select(i);
                break;
            }

        }
    }

    /**
     * Same lazy cache as in SelectDateDialog: each id is found once and reused, and a null result
     * is looked up again next time.
     */
    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    // 项目适配器
    public final static class ProjectAdapter extends BaseSelectAdapter<ProjectBean, BaseViewHolder> {
        public ProjectAdapter() {
            super(R.layout.item_dialog_select_project);
        }

        /**
         * Shows the selected icon when selectedPosition equals getItemPosition(item) for this row and the plain
         * icon otherwise.
         */
        @Override
        protected void convert(BaseViewHolder holder, ProjectBean item) {
            holder.setText(R.id.project_name, item.getProjectName());
            holder.setImageResource(R.id.select_im, ProjectAdapter.this.selectedPosition == ProjectAdapter.this.getItemPosition(item) ? R.mipmap.is_select_project_sel : R.mipmap.ic_select_project);
        }
    }
}
