/*
 * Colour swatch list with a single selected index that starts at 0 and is changed through
 * setSelectedPosition.
 */
package tai.mengzhu.circle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R

/**
 * The text colours for memo stickers, one swatch each; the selected one is framed.
 */
class MemorandumColorAdapter(colors: List<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_memorandum_color, colors.toMutableList()) {

    private var selected = 0

    /**
     * Both the old and the new position are rebound, so the frame moves; choosing the current
     * position just rebinds it twice.
     */
    fun setSelectedPosition(position: Int) {
        val old = selected
        selected = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    fun getSelectedColor(): Int = getItem(selected)

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setBackgroundColor(R.id.v_color, item)
        // The position is found by value, that is, the index of the first list entry equal to this
        // colour.
        holder.itemView.isSelected = getItemPosition(item) == selected
    }
}
