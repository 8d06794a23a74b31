/*
 * Lets the user edit a picture whose path comes from the launching intent's "path" extra. The
 * picture is scaled into its frame, the user can pick a filter from a horizontal list and add text
 * or drawable stickers from two tabbed pages, and the result is saved as one merged image. init
 * checks the path before setupEditorView builds the editor, filter list and sticker panel, so
 * picPath must be set first. Sticker content arrives as EventBus events on the main thread, and
 * each handler ignores camera events and events that come while the sticker layer is hidden. Back
 * presses close an open panel before leaving, and saving renders on a background thread, then
 * finishes on the UI thread.
 */
package tai.mengzhu.circle.activty

import android.Manifest
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.daosoq.biyi.zhuandkao.R
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.stickers.DrawableSticker
import com.zero.magicshow.stickers.TextSticker
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import java.io.File
import kotlinx.android.synthetic.main.activity_pic_editor.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tai.mengzhu.circle.ad.BaseActivity
import tai.mengzhu.circle.base.BaseFragment
import tai.mengzhu.circle.c.FilterAdapter
import tai.mengzhu.circle.c.FilterPagerAdapter
import tai.mengzhu.circle.d.BitmapUtils
import tai.mengzhu.circle.d.PermissionUtils
import tai.mengzhu.circle.entity.event.MemorandumColorEvent
import tai.mengzhu.circle.entity.event.MemorandumEvent
import tai.mengzhu.circle.entity.event.ModelEvent
import tai.mengzhu.circle.fragment.MemorandumFragment
import tai.mengzhu.circle.fragment.ModelFragment

class PicEditorActivity : BaseActivity() {

    /**
     * Set only in init, after the file is found to exist; setupEditorView reads it, so it must not
     * run earlier.
     */
    private lateinit var picPath: String
    /**
     * The last filter position tapped. It is stored even when the tap only showed an ad, so
     * restoreFilterState can apply it later.
     */
    private var selectedFilterIndex: Int = 0
    //滤镜
    private lateinit var filterAdapter: FilterAdapter

    // 关闭所有的滤镜面板
    private fun hideFilterPanel(): Boolean {
        // Returns true when the panel was already hidden and false when it started the slide-out,
        // so doOnBackPressed can stop after closing one panel.
        if (ll_filter.visibility != View.VISIBLE) {
            return true
        }
        QMUIViewHelper.slideOut(ll_filter, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)

        return false
    }
    // 关闭所有的贴图面板
    private fun hideStickerPanel(): Boolean {
        // Same contract as hideFilterPanel: true means nothing was open.
        if (ll_sticker.visibility != View.VISIBLE) {
            return true
        }
        QMUIViewHelper.slideOut(ll_sticker, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)

        return false
    }

    // 禁止滑动返回
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    private fun initStickerPanel() {
        ib_sticker_add.setOnClickListener { // 打开贴图面板
            QMUIViewHelper.slideIn(ll_sticker, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
        }

        // The branch follows the selected state before the flip at the end. A selected button
        // shows the sticker layer and offers hiding, an unselected one hides it, and each tap
        // alternates.
        ib_stickers_switch.setOnClickListener {
            // 显示水印
            if (ib_stickers_switch.isSelected) {
                ib_stickers_switch.text = "隐藏水印"
                sticker_view.visibility = View.VISIBLE
            } else {
                ib_stickers_switch.text = "显示水印"
                sticker_view.visibility = View.GONE
            }
            ib_stickers_switch.isSelected = !ib_stickers_switch.isSelected
        }
        // 关闭贴图面板
        ib_sticker_close.setOnClickListener { hideStickerPanel() }
        // 贴图相关面板
        vp_stickers.setSwipeable(false)

        // 备忘录Fragment
        val memorandumFragment = MemorandumFragment.newInstance(false)

        // 模板Fragment
        val modelFragment = ModelFragment.newInstance(false)

        // The page order must match the titles list below: memorandum first, template second.
        val fragments = listOf<BaseFragment>(memorandumFragment, modelFragment)

        val pagers = listOf("备忘录", "模板")
        val adapter = FilterPagerAdapter(supportFragmentManager, fragments, pagers)
        vp_stickers.adapter = adapter
        tab_sticker.setupWithViewPager(vp_stickers)
    }

    private  fun setupEditorView(){
        miv_pic_editor.setGLScaleType(MagicBaseView.ScaleType.FIT_XY)

        // The requested width and height are both 640dp converted to pixels.
        val bitmap = BitmapUtils.decodeBitmap(picPath, QMUIDisplayHelper.dp2px(this@PicEditorActivity, 640), QMUIDisplayHelper.dp2px(this@PicEditorActivity, 640))

        miv_pic_editor.setImageBitmap(bitmap)
        miv_pic_editor.setZOrderOnTop(false)
        // Posted so that the frame has been laid out and its size can be read when the ratios are
        // compared.
        fl_pic_editor.post {
            val params = miv_pic_editor.layoutParams

            // miv_pic_editor 尺寸 根据 原始图片（bitmap）尺寸比例 调整  长或者宽适应 fl_pic_editor
            if (bitmap.width.toFloat() / bitmap.height > fl_pic_editor.width.toFloat() / fl_pic_editor.height) {
                // 以光固定宽 缩放，然后高会有剩余
                params.width = fl_pic_editor.width
                // Example: a 2000x1000 bitmap (ratio 2) in a 1000x1000 frame fills the width, so
                // height = 1000 / 2 = 500. A 1000x2000 bitmap takes the else branch, so width =
                // 0.5 * 1000 = 500.
                params.height = (fl_pic_editor.width / (bitmap.width.toFloat() / bitmap.height)).toInt()
            } else {
                // 以光固定高 缩放，然后宽会有剩余
                params.width = ((bitmap.width.toFloat() / bitmap.height) * (fl_pic_editor.height)).toInt()
                params.height = fl_pic_editor.height
            }

            miv_pic_editor.layoutParams = params

            // 设置sticker_view尺寸为miv_pic_editor相同
            val stickerParams = sticker_view.layoutParams
            // The sticker layer gets the same size as the image, so the stickers line up with it
            // and the merged bitmap on save covers the same area.
            stickerParams.width = params.width
            stickerParams.height = params.height
            sticker_view.layoutParams = stickerParams
        }

        initStickerPanel()

        // 打开滤镜面板
        ib_filter_add.setOnClickListener { QMUIViewHelper.slideIn(ll_filter, 200, null, true, QMUIDirection.BOTTOM_TO_TOP) }

        val filters = d.i.a.g.b.a.a
        val filters1 = filters.toList()
        filterAdapter = FilterAdapter(filters1)
        filterAdapter.setOnItemClickListener { _, _, position ->
            // 滤镜记录
            selectedFilterIndex = position

            // Positions 0 to 3 apply at once. A higher position only calls showAd, with
            // selectedFilterIndex already updated for restoreFilterState.
            if (selectedFilterIndex > 3) {
                showAd()
            } else {
                filterAdapter.setSelectIndex(selectedFilterIndex)
                miv_pic_editor.setFilter(filterAdapter.getItem(selectedFilterIndex))
            }
        }

        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        // 禁止刷新，防止条目出现闪烁
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
    /**
     * 恢复滤镜的状态
     */
    override fun restoreFilterState() {
        // Reapplies the recorded index, including one above 3 that was never applied on tap.
        super.restoreFilterState()

        filterAdapter.setSelectIndex(selectedFilterIndex)
        miv_pic_editor.setFilter(filterAdapter.getItem(selectedFilterIndex))
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(event: MemorandumColorEvent) {
        // Events flagged isCamera are skipped here, as in the other two handlers.
        if (event.isCamera) {
            return
        }

        // 水印显示时才处理
        if (sticker_view.visibility != View.VISIBLE) {
            return
        }

        // Recolors only when the currently selected sticker is text. The text is resized after the
        // color change and then added to the view again.
        val sticker = sticker_view.currentSticker
        if (sticker !is TextSticker) {
            return
        }

        sticker.setTextColor(event.color)
        sticker.resizeText()
        sticker_view.addSticker(sticker)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(event: MemorandumEvent) {
        if (event.isCamera) {
            return
        }

        // 水印显示时才处理
        if (sticker_view.visibility != View.VISIBLE) {
            return
        }

        // The memorandum content and color are passed with the sticker view to a helper that puts
        // them on it.
        com.zero.magicshow.stickers.d_2.a(
            sticker_view,
            event.content,
            event.color)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(event: ModelEvent) {
        if (event.isCamera) {
            return
        }

        // 水印显示时才处理
        if (sticker_view.visibility != View.VISIBLE) {
            return
        }

        // Each template event adds a new drawable sticker; earlier ones stay.
        val sticker = DrawableSticker(event.drawable)
        sticker_view.addSticker(sticker)
    }

    override fun init() {
        top_bar.setBackgroundAlpha(0)
        top_bar.setTitle("图片编辑").setTextColor(Color.WHITE)

        // left
        val 返回 = top_bar.addLeftBackImageButton()
        返回.setColorFilter(Color.WHITE)
        返回.setOnClickListener { finish() }

        // right
        val path = intent.getStringExtra("path")

        // A null, empty or nonexistent path shows a toast and finishes before picPath is set, so
        // setupEditorView never runs without a path.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            Toast.makeText(this, "图片有误或不存在！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        picPath = path

        val 保存 = top_bar.addRightImageButton(R.mipmap.ic_pic_editor_save, 0)
        保存.scaleType = ImageView.ScaleType.CENTER_INSIDE
        保存.setOnClickListener {
            // 关闭滤镜面板
            hideFilterPanel()

            // Saving starts only from onGranted once write storage permission is given; no
            // handling for denial is passed here.
            PermissionUtils.requestPermissions(
                this@PicEditorActivity,
                object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        savePicture()
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        setupEditorView()

        // Ads are loaded only after the editor views are set up.
        loadAds(bannerView, bannerView2)
    }

    private fun savePicture() {
        // 锁定
        sticker_view.setLocked(true)

        // The stickers were locked just before this so they stay in place while the bitmap is
        // built; they are unlocked on the UI thread once saving ends.
        showLoading("")

        Thread(Runnable {
            miv_pic_editor.h()

            // The thread waits two seconds after calling h on the editor view before it reads the
            // view's bitmap.
            Thread.sleep(2000)

            // 保存
            val show = BitmapUtils.mergeBitmap(miv_pic_editor.bitmap, sticker_view.createBitmap())

            // The editor bitmap and the sticker layer's bitmap are merged, with the stickers drawn
            // from the same sized view, and written to the gallery.
            BitmapUtils.saveToGallery(this@PicEditorActivity, show)

            // Unlocking, the toast and finish run on the UI thread after the save.
            runOnUiThread {
                sticker_view.setLocked(false)

                Toast.makeText(this@PicEditorActivity, "图片保存成功~", Toast.LENGTH_SHORT).show()

                finish()
            }
        }).start()
    }

    /**
     * The sticker panel is closed first, then the filter panel. Only when both were already hidden
     * does the back press reach the base class.
     */
    override fun doOnBackPressed() {
        // 关闭贴图面板
        if (!hideStickerPanel()) {
            return
        }

        if (!hideFilterPanel()) {
            return
        }

        super.doOnBackPressed()
    }

    override fun getLayoutId() = R.layout.activity_pic_editor
}
