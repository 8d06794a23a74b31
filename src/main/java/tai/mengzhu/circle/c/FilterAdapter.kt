package tai.mengzhu.circle.c

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R
import d.i.a.g.b.MagicFilterType

/**
 * The filter list of the camera and the editor: one tile per filter type, the selected one highlighted.
 */
class FilterAdapter(filters: List<MagicFilterType>) :
    BaseQuickAdapter<MagicFilterType, BaseViewHolder>(R.layout.item_filter, filters.toMutableList()) {

    private var selectIndex = 0

    fun setSelectIndex(index: Int) {
        val old = selectIndex
        selectIndex = index
        notifyItemChanged(old)
        notifyItemChanged(index)
    }

    fun L0(index: Int) = setSelectIndex(index)

    override fun convert(holder: BaseViewHolder, item: MagicFilterType) {
        holder.setText(R.id.tv_filter, item.title)
        holder.itemView.isSelected = getItemPosition(item) == selectIndex
    }
}
