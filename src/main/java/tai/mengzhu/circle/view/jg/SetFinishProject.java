/*
 * Shows a centered XPopup dialog built from the pop_finish_project layout, with a cancel and a
 * confirm button. onCreate() gives each button its own debounced listener, found through the shared view
 * cache. Both listeners call dismiss() on this popup, and the confirm listener then calls
 * OnCallBack.onConfirm if a callback is set.
 */
package tai.mengzhu.circle.view.jg;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.HashMap;

import tai.mengzhu.circle.ViewIds;

public final class SetFinishProject extends CenterPopupView {


    public final Context getContent() {
        return this.content;
    }

    public final void setContent(Context content) {
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_finish_project;
    }


    public final SetFinishProject.OnCallBack getOnCallBack() {
        return this.onCallBack;
    }

    public final void setOnCallBack(SetFinishProject.OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * Both buttons get the same 200 ms debounce window, and each listener records its last click
     * time against its own button.
     */
    @Override
    protected void onCreate() {
        final TextView cancelView = (TextView) this.findCachedView(ViewIds.cancel);
        cancelView.setOnClickListener(new DebouncedDismissClick(cancelView, 200L, this));
        final TextView confirmView = (TextView) this.findCachedView(ViewIds.confirm);
        confirmView.setOnClickListener(new DebouncedConfirmClick(confirmView, 200L, this));
    }

    /**
     * Created lazily on the first lookup, keyed by boxed view ids.
     */
    private HashMap viewCache;
    /**
     * Stays null until set, and the confirm listener checks for null before calling it.
     */
    private OnCallBack onCallBack;
    private Context content;

    // Looks up a view by id once and keeps it for later calls
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null from findViewById is stored too, but get then returns null, so the lookup is
        // simply repeated on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public SetFinishProject(Context content) {
        super(content);
        this.content = content;
    }

    /**
     * Works like setOnCallBack but returns this, so it can be chained straight after the
     * constructor.
     */
    public final SetFinishProject withOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
        return this;
    }

    public interface OnCallBack {
        void onConfirm();
    }


}
