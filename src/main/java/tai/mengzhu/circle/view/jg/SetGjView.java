/*
 * Shows a centered XPopup dialog built from pop_gj, with cancel, confirm and close buttons plus
 * hour and price fields. onCreate() attaches a 200 ms debounced listener to each button. Cancel calls dismiss()
 * and then GjCallBack.cancel. Confirm validates both fields before calling dismiss() and onConfirm.
 * Close only calls dismiss(). The listeners reach the fields and the Context through this popup's
 * findCachedView and getContent.
 */
package tai.mengzhu.circle.view.jg;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.HashMap;

import tai.mengzhu.circle.ViewIds;

public final class SetGjView extends CenterPopupView {


    /**
     * Kept so that the listeners can show Toasts through getContent.
     */
    private final Context content;

    /**
     * Null until set, and every listener that uses it checks for null first.
     */
    private SetGjView.GjCallBack callBack;


    public final SetGjView.GjCallBack getCallBack() {
        return this.callBack;
    }

    public final void setCallBack(SetGjView.GjCallBack callBack) {
        this.callBack = callBack;
    }

    public final Context getContent() {
        return content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_gj;
    }

    /**
     * Sets the callback and returns this, so it can be chained after construction.
     */
    public final SetGjView withCallBack(SetGjView.GjCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onCreate() {
        final TextView cancelView = (TextView) this.findCachedView(ViewIds.cancel);
        cancelView.setOnClickListener(new DebouncedCancelClick(cancelView, 200L, this));
        final TextView confirmView = (TextView) this.findCachedView(ViewIds.confirm);
        confirmView.setOnClickListener(new DebouncedSubmitClick(confirmView, 200L, this));
        // Unlike cancel, the close button triggers no callback method.
        final TextView closeView = (TextView) this.findCachedView(ViewIds.close);
        closeView.setOnClickListener(new DebouncedGjDismissClick(closeView, 200L, this));
    }

    private HashMap viewCache;

    // Looks up a view by id once and keeps it for later calls
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null result is cached as well, but because get returns null the lookup just runs again
        // next time.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public SetGjView(Context context) {
        super(context);
        this.content = context;
    }

    public interface GjCallBack {
        void onConfirm(String hour, String price);

        void cancel();
    }


}
