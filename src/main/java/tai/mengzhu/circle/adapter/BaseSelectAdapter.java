package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** A list adapter with one selected row; subclasses draw a row as selected when its position is selectedPosition. */
public abstract class BaseSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int selectedPosition = -1;

    public BaseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Selects the row; false when it was already the selected one. */
    public boolean select(int position) {
        if (position == selectedPosition) return false;
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) notifyItemChanged(old);
        notifyItemChanged(position);
        return true;
    }
}
