/*
 * Shows a horizontal list of saved memo texts, led by a blank entry, and a row of four colors, and
 * sends the user's picks over EventBus. initView reads the camera-or-edit flag and builds both
 * adapters. onStartDelayed later opens an input dialog whose confirmed text is saved with LitePal,
 * added to the list and posted. Every posted event carries the selected color and cameraFlag, so
 * subscribers can tell which caller a choice belongs to. Both adapters are lateinit, so the dialog
 * and click listeners depend on initView having run first.
 */
package tai.mengzhu.circle.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.daosoq.biyi.zhuandkao.R

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

import tai.mengzhu.circle.ad.AdFragment
import tai.mengzhu.circle.adapter.MemorandumAdapter
import tai.mengzhu.circle.adapter.MemorandumColorAdapter
import tai.mengzhu.circle.entity.MemorandumModel
import tai.mengzhu.circle.entity.event.MemorandumColorEvent
import tai.mengzhu.circle.entity.event.MemorandumEvent

class MemorandumFragment : AdFragment {
    private lateinit var memoAdapter: MemorandumAdapter
    private lateinit var colorAdapter: MemorandumColorAdapter

    //当前是相机还是编辑
    private var cameraFlag: Boolean = true
    /**
     * Value passed by the caller, used as the fallback when the fragment has no arguments bundle.
     */
    private val cameraArg: Boolean //调用者的是相机还是编辑

    constructor(cameraArg: Boolean) {
        this.cameraArg = cameraArg
    }

    /** For the fragment manager when it restores the fragment; initView reads "isCamera" back. */
    constructor() : this(true)

    private fun showInputDialog() {
        val dialog = Dialog(mActivity, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_input2)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "自定义备忘录"
        val editText = dialog.findViewById<EditText>(R.id.et_content)
        editText.hint = "请输入备忘录"
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val editText = dialog.findViewById(R.id.et_content) as EditText
                val content = editText.text.toString()
                // Empty input keeps the dialog open and only shows a toast, so nothing is saved or
                // posted.
                if (content.isEmpty()) {
                    Toast.makeText(context, "请输入备忘录！", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    val model = MemorandumModel()
                    model.content = content
                    // Saved before display, so the memo also appears after the blank entry the
                    // next time initView loads all records.
                    model.save()
                    memoAdapter.addData(model)
                    EventBus.getDefault()
                        .post(MemorandumEvent(content, colorAdapter.getSelectedColor(), cameraFlag))
                }
            }
        })
        dialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_memorandum
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        // Arguments take priority over the constructor value, so a fragment recreated through the
        // no-argument constructor (cameraArg true) still gets the flag stored by newInstance.
        cameraFlag = arguments?.getBoolean("isCamera") ?: cameraArg
        val data = arrayListOf<MemorandumModel>()
        // A blank model at index 0 serves as the add entry, and saved memos start at index 1, so
        // the click listener treats position 0 separately.
        val memorandumModel = MemorandumModel()
        data.add(memorandumModel)
        data.addAll(LitePal.findAll(MemorandumModel::class.java))
        memoAdapter = MemorandumAdapter(data)
        memoAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Example: with two saved memos, positions 1 and 2 post their text, while position
                // 0 calls showAd and posts nothing.
                if (position == 0) {
                    //添加备忘录
                    this@MemorandumFragment.showAd()
                } else {
                    //回调选中的备忘录
                    val content = memoAdapter.getItem(position) as MemorandumModel
                    EventBus.getDefault()
                        .post(MemorandumEvent(content.content, colorAdapter.getSelectedColor(), cameraFlag))
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_sticker1).setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_sticker1).adapter = memoAdapter
        colorAdapter=MemorandumColorAdapter(listOf(
            Color.WHITE,
            Color.BLACK,
            Color.parseColor("#FF1414"),
            Color.parseColor("#1678FF")
        ))
        colorAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The selection is set before posting, so the event's getSelectedColor call runs
                // after the change.
                colorAdapter.setSelectedPosition(position)
                //颜色
                EventBus.getDefault()
                    .post(MemorandumColorEvent(colorAdapter.getSelectedColor(), cameraFlag))
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_sticker1_color).setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        // Change animations are then switched off, so redrawing a changed color item skips
        // RecyclerView's default cross-fade.
        requireView().findViewById<RecyclerView>(R.id.recycler_sticker1_color).adapter = colorAdapter
        (requireView().findViewById<RecyclerView>(R.id.recycler_sticker1_color).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    override fun onStartDelayed() {
        super.onStartDelayed()
        // Posting to the list's message queue delays the dialog until the view has run its pending
        // work, instead of opening it inside the callback.
        requireView().findViewById<RecyclerView>(R.id.recycler_sticker1).post {
            showInputDialog()
        }
    }

    companion object Factory {
        fun newInstance(cameraArg: Boolean): MemorandumFragment {
            val context = MemorandumFragment(cameraArg)
            // The flag is also stored under "isCamera" so that initView reads the same value after
            // the system recreates the fragment; with returns the fragment as its last expression.
            return with(Bundle()) {
                putBoolean("isCamera", cameraArg)
                context.arguments = this
                context
            }
        }
    }
}
