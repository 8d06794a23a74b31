/*
 * Shows a horizontal strip of four built-in template images and, on a tap, posts the tapped image
 * as a ModelEvent through the default EventBus. The isCamera flag comes from the arguments that
 * newInstance sets. It travels in each event so that subscribers can tell which screen should take
 * the sticker.
 */
package tai.mengzhu.circle.fragment

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R
import org.greenrobot.eventbus.EventBus
import tai.mengzhu.circle.base.BaseFragment
import tai.mengzhu.circle.entity.event.ModelEvent

/**
 * The template page of the sticker panel: tapping a template posts it as a ModelEvent for the camera or the editor.
 */
class ModelFragment : BaseFragment() {

    private val models = listOf(R.mipmap.ic_model_1, R.mipmap.ic_model_2, R.mipmap.ic_model_3, R.mipmap.ic_model_4)

    override fun getLayoutId(): Int = R.layout.fragment_model

    override fun initView() {
        // Only a null arguments Bundle falls back to true; a Bundle without the key gives false.
        val isCamera = arguments?.getBoolean("isCamera") ?: true
        val adapter = ModelAdapter(models)
        adapter.setOnItemClickListener { _, _, position ->
            val drawable = ContextCompat.getDrawable(requireContext(), adapter.getItem(position))
            EventBus.getDefault().post(ModelEvent(drawable, isCamera))
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_model).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    private class ModelAdapter(data: List<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_model, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: Int) {
            holder.setImageResource(R.id.iv_model, item)
        }
    }

    companion object {
        fun newInstance(isCamera: Boolean): ModelFragment {
            val fragment = ModelFragment()
            fragment.arguments = Bundle().apply { putBoolean("isCamera", isCamera) }
            return fragment
        }
    }
}
