package tai.mengzhu.circle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R
import tai.mengzhu.circle.entity.MemorandumModel

/**
 * The memo tiles: position 0 is the "add" tile, the others show a saved memo's text.
 */
class MemorandumAdapter(data: ArrayList<MemorandumModel>) :
    BaseQuickAdapter<MemorandumModel, BaseViewHolder>(R.layout.item_memorandum, data) {

    override fun convert(holder: BaseViewHolder, item: MemorandumModel) {
        holder.setText(R.id.tv_memorandum, if (getItemPosition(item) == 0) "+ 添加" else item.content)
    }
}
