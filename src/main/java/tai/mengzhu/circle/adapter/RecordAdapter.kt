/*
 * Maps each total's workType to a title, a description and an amount colour, then binds all of
 * them in one chain.
 */
package tai.mengzhu.circle.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R
import tai.mengzhu.circle.entity.ProjectTotalModel

/**
 * The home totals bar's "更多" list: one row per work type after the first, with the same texts
 * the headline item shows.
 */
class RecordAdapter : BaseQuickAdapter<ProjectTotalModel, BaseViewHolder>(R.layout.item_record) {

    override fun convert(holder: BaseViewHolder, item: ProjectTotalModel) {
        val title = when (item.workType) {
            -1 -> "未结"
            // -1 and 0 are the unsettled and settled sums. 1 to 3 are the work kinds, and any
            // other value is hourly work.
            0 -> "已结"
            1 -> "点工"
            2 -> "包工"
            3 -> "短工"
            else -> "记小时"
        }
        // Types -1 and 3 get no description and type 0 shows its count. Other types list work days
        // and hours, each only when it parses above zero; workCount "2" with hourSum "0" gives
        // "上班：2个工".
        val desc = when (item.workType) {
            -1, 3 -> ""
            0 -> "${item.count}笔"
            else -> "上班：" +
                    (if ((item.workCount.toDoubleOrNull() ?: 0.0) > 0) "${item.workCount}个工" else "") +
                    (if ((item.hourSum.toDoubleOrNull() ?: 0.0) > 0) "${item.hourSum}小时" else "")
        }
        // Unsettled amounts are red, settled amounts green, and all others white.
        val amountColor = when (item.workType) {
            -1 -> "#FF3333"
            0 -> "#26A653"
            else -> "#ffffff"
        }
        holder.setText(R.id.tv_title, title)
            .setText(R.id.tv_desc, desc)
            .setText(R.id.tv_amount, item.workWagesSum)
            .setTextColor(R.id.tv_amount, Color.parseColor(amountColor))
            .setGone(R.id.icon_right, item.workType !in 0..3)
    }
}
