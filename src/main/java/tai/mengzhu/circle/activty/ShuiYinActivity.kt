/*
 * Runs a camera screen that overlays watermark stickers on the live preview and hands each saved
 * shot, or an image picked from the album, to PicEditorActivity under the "path" extra. init wires
 * the controls, shows banners, and opens the camera when h0.f approves the CAMERA permission;
 * otherwise it shows an empty view whose retry button can call openCamera later. A shot reaches
 * savePhoto through the take-photo listener set in openCamera, and album results come back through
 * pickImageLauncher. cameraView, filterIndex, countdownSeconds, ratioMode and the selected states
 * of the flash and watermark buttons are shared by the click handlers, while EventBus events add
 * or recolor stickers only when the sticker view is visible. filterAdapter is lateinit and is
 * assigned in setupListeners, so that method must run before initFilterAfterLayout's posted block.
 */
package tai.mengzhu.circle.activty

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.daosoq.biyi.zhuandkao.R
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.stickers.DrawableSticker
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.widget.CountdownView

import d.c.a.h0
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.ad.AdConfig
import tai.mengzhu.circle.ad.AdManager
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

class ShuiYinActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_shuiyin

    /**
     * Returns false here, but loadBannerAd does not read this value, so the banner path in init
     * still runs.
     */
    override fun shouldShowAd(): Boolean {
        return false
    }

    /**
     * Assigned only in setupListeners, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterAdapter: FilterAdapter

    /**
     * Position of the last tapped filter item, starting at 0. It is updated on every tap,
     * including positions above 3 that are not applied on tap, and initFilterAfterLayout reapplies
     * whatever it holds.
     */
    private var filterIndex = 0
    override fun initFilterAfterLayout() {
        super.initFilterAfterLayout()
        // post delays the block until the button's queue runs, after the current layout pass. If
        // cameraView is still null at that point, the ?. call skips setFilter and only the list
        // selection is set.
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_take_photo).post {
            filterAdapter.L0(filterIndex)
            cameraView?.setFilter(filterAdapter.getItem(filterIndex))
        }
    }

    private fun toggleFlash() {
        // Called first so an open filter panel slides away. Its return value is ignored.
        toggleFilterPanel()
        val iv_flash: ImageButton = findViewById(ViewIds.ib_flash)

        // The inverse of the current selection is passed to u, and the button becomes selected
        // only when that call returns true. For example, an unselected button calls u(true): a
        // true result selects it, while false, or a null camera or engine, leaves it unselected.
        iv_flash.isSelected = if (cameraView?.cameraEngine2?.u(!iv_flash.isSelected) != true) false else true
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_flash).setImageResource(if (iv_flash.isSelected) R.mipmap.ic_main_flash else R.mipmap.ic_main_flash_off)
    }

    /**
     * Only ever closes the panel. If ll_filter is VISIBLE, it slides it out toward the bottom with
     * duration 200 and returns false. Otherwise it returns true, so true means nothing was open.
     * doOnBackPressed depends on this meaning.
     */
    private fun toggleFilterPanel(): Boolean {
        findViewById<LinearLayout>(ViewIds.ll_filter).apply {
            if (visibility == View.VISIBLE) QMUIViewHelper.slideOut(
                findViewById<LinearLayout>(
                    ViewIds.ll_filter
                ), 200, null, true, QMUIDirection.TOP_TO_BOTTOM
            )
            else return true
        }
        return false
    }

    /**
     * Same contract as toggleFilterPanel, applied to ll_sticker: false after closing a visible
     * panel, true when it was already not visible.
     */
    private fun toggleStickerPanel(): Boolean {
        findViewById<LinearLayout>(ViewIds.ll_sticker).apply {
            if (visibility == View.VISIBLE) QMUIViewHelper.slideOut(
                findViewById<LinearLayout>(
                    ViewIds.ll_sticker
                ), 200, null, true, QMUIDirection.TOP_TO_BOTTOM
            )
            else return true
        }
        return false
    }

    private fun setupListeners() {
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_size).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_flash).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_countdown).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_switch_camera).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_album).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_sticker).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(ViewIds.ib_stickers_switch).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_sticker_close).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_take_photo).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_filter).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_more).setOnClickListener(this)

        // 倒计时结束, 拍照
        findViewById<CountdownView>(ViewIds.tv_countdown).setListener { cameraView?.cameraEngine2?.v() }

        // The list items are the entries of d.i.a.g.b.a.a, copied with toList.
        filterAdapter = FilterAdapter(d.i.a.g.b.a.a.toList())
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            filterIndex = position
            // Positions 0 to 3 are applied to the camera at once. Any position from 4 up calls
            // showLockedFilterHint and leaves the camera filter unchanged, although filterIndex
            // has already been updated. For example, tapping 2 applies item 2, and tapping 5 only
            // shows the hint.
            if (filterIndex > 3){
                showLockedFilterHint()
            } else {
                filterAdapter.L0(filterIndex)
                cameraView?.setFilter(filterAdapter.getItem(filterIndex))
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_filter).apply {
            layoutManager = LinearLayoutManager(this@ShuiYinActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = filterAdapter
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }

        // Swiping is turned off, so pages change only through the tabs.
        findViewById<QMUIViewPager>(ViewIds.vp_stickers).setSwipeable(false)
        // Titles pair with fragments by index: "备忘录" (memo) goes with MemorandumFragment and "模板"
        // (template) with ModelFragment. Both lists must keep the same order and length.
        val adapter = FilterPagerAdapter(
            supportFragmentManager,
            arrayListOf<BaseFragment>(
                MemorandumFragment.newInstance(true),
                ModelFragment.newInstance(true)
            ),
            arrayListOf("备忘录", "模板")
        )
        findViewById<QMUIViewPager>(ViewIds.vp_stickers).adapter = adapter
        // Called after the adapter is set, so the tabs take their titles from it.
        findViewById<TabLayout>(ViewIds.tab_layout).setupWithViewPager(findViewById<QMUIViewPager>(ViewIds.vp_stickers))
    }



    private fun loadBannerAd() {
        // When ads are disabled, nothing is shown. With adType 2, the AdManager is bound to this
        // activity and show(false) runs before the banners. For any other type, only showBanner
        // runs.
        if (AdConfig.adDisabled) return
        if (AdConfig.adType == 2) {
            AdManager.getInstance().apply {
                bindActivity(this@ShuiYinActivity)
                show(false)
            }
        }
        showBanner(
            findViewById<FrameLayout>(ViewIds.bannerView),
            findViewById<ViewGroup>(R.id.bannerView2)
        )
    }

    /**
     * Null until openCamera creates it. Every use goes through ?., so flash, filter, switch and
     * shutter actions before then do nothing. openCamera's null check keeps only one instance.
     */
    private var cameraView: MagicCameraView2? = null


    /**
     * The UI changes are posted through runOnUiThread, while the merge and save run on whichever
     * thread calls this method. The first block resets the flash button to off and locks the
     * sticker view.
     */
    private fun savePhoto(bitmap: Bitmap) {
        runOnUiThread {
            findViewById<ImageButton>(ViewIds.ib_flash).apply { isSelected = false }
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_flash).setImageResource(R.mipmap.ic_main_flash_off)
            findViewById<StickerView>(ViewIds.sticker_view).apply { isLocked = true }
        }
        // The plain camera bitmap is saved when isNoneSticker() reports true or the watermark layer is GONE.
        // Otherwise the sticker layer from createBitmap() is merged on top.
        val bm = if (findViewById<StickerView>(ViewIds.sticker_view).isNoneSticker() || findViewById<StickerView>(
                ViewIds.sticker_view
            ).visibility == View.GONE
        ) bitmap else BitmapUtils.mergeBitmap(bitmap, findViewById<StickerView>(ViewIds.sticker_view).createBitmap())

        // The returned path is passed unchanged to PicEditorActivity as the "path" extra.
        val path: String = BitmapUtils.saveBitmap(this@ShuiYinActivity, bm)

        runOnUiThread {
            // Re-enables the shutter that onClick made unclickable while a camera exists.
            findViewById<ImageButton>(ViewIds.ib_take_photo).apply { isClickable = true }
            findViewById<StickerView>(ViewIds.sticker_view).apply { isLocked = false }
            findViewById<StickerView>(ViewIds.sticker_view).t()
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                this@ShuiYinActivity, PicEditorActivity::class.java, arrayOf(
                    "path" to path
                )
            )
        }
    }

    /**
     * Only 0, 5 or 10, set by the countdown menu. onClick treats 0 as shooting immediately and
     * passes any other value to the countdown view.
     */
    private var countdownSeconds = 0
    private fun showCountdownMenu(){
        toggleFilterPanel()
        // The popup is sized by dp2px of 50 and 70, and both its border and background are
        // #80000000, a half-transparent black. It anchors to ib_countdown.
        val builder = com.qmuiteam.qmui.widget.popup.QMUIPopups.quickAction(
            this, QMUIDisplayHelper.dp2px(this, 50), QMUIDisplayHelper.dp2px(
                this, 70
            )
        )
        builder.borderColor(Color.parseColor("#80000000"))
        builder.bgColor(Color.parseColor("#80000000"))
        builder.radius(QMUIDisplayHelper.dp2px(this, 5))
        builder.skinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(this))
        builder.arrow(false)
        builder.shadow(false)
        val pop = QMUIQuickAction.Action()
        pop.icon(R.mipmap.ic_main_countdown1)
        pop.text("off")
        pop.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            // Choosing the option that is already active only dismisses the popup. Otherwise the
            // button icon and countdownSeconds are updated together. The 5s and 10s actions follow
            // the same pattern.
            if (countdownSeconds == 0) return@onClick
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_countdown).setImageResource(R.mipmap.ic_main_countdown1)
            countdownSeconds = 0
        }
        builder.addAction(pop)

        val pop1 = QMUIQuickAction.Action()
        pop1.icon(R.mipmap.ic_main_countdown2)
        pop1.text("5s")
        pop1.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (countdownSeconds == 5) return@onClick

            findViewById<QMUIAlphaImageButton>(ViewIds.ib_countdown).setImageResource(R.mipmap.ic_main_countdown2)
            countdownSeconds = 5
        }
        builder.addAction(pop1)

        val pop2 = QMUIQuickAction.Action()
        pop2.icon(R.mipmap.ic_main_countdown3)
        pop2.text("10s")
        pop2.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (countdownSeconds == 10) return@onClick

            findViewById<QMUIAlphaImageButton>(ViewIds.ib_countdown).setImageResource(R.mipmap.ic_main_countdown3)
            countdownSeconds = 10
        }
        builder.addAction(pop2)
        builder.show(findViewById<QMUIAlphaImageButton>(ViewIds.ib_countdown))
    }

    /**
     * 1 means 9:16, 2 means 4:3 and 3 means 1:1. It starts at 1, so choosing 9:16 first does
     * nothing beyond dismissing the popup.
     */
    private var ratioMode: Int = 1
    private fun showRatioMenu() {
        toggleFilterPanel()
        val builder = com.qmuiteam.qmui.widget.popup.QMUIPopups.quickAction(
            this, QMUIDisplayHelper.dp2px(this, 50), QMUIDisplayHelper.dp2px(
                this, 70
            )
        )
        builder.borderColor(Color.parseColor("#80000000"))
        builder.bgColor(Color.parseColor("#80000000"))
        builder.radius(QMUIDisplayHelper.dp2px(this, 5))
        builder.skinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(this))
        builder.edgeProtection(QMUIDisplayHelper.dp2px(this, 10))
        builder.arrow(false)
        builder.shadow(false)
        val pop = QMUIQuickAction.Action()
        pop.icon(R.mipmap.ic_main_size1)
        pop.text("9:16")
        pop.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (ratioMode == 1) return@onClick

            ratioMode = 1
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_size).setImageResource(R.mipmap.ic_main_size1)
            // The camera ratio is the inverse of the container's width:height ratio. A 9:16
            // container gets 16/9, about 1.78, and 4:3 below pairs with a "3:4" container.
            cameraView?.setRatio(16f / 9f)
            findViewById<FrameLayout>(ViewIds.fl_main_container).let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "9:16"
                // 0 is ConstraintLayout's parent id. In this mode the container is tied only to
                // the parent's top, with the bottom unset, so the tall frame hangs from the top.
                // The 4:3 and 1:1 modes tie both top and bottom.
                params.topToTop = 0
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                it.layoutParams = params
            }
        }
        builder.addAction(pop)

        val pop1 = QMUIQuickAction.Action()
        pop1.icon(R.mipmap.ic_main_size2)
        pop1.text("4:3")
        pop1.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (ratioMode == 2) return@onClick

            ratioMode = 2
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_size).setImageResource(R.mipmap.ic_main_size2)
            cameraView?.setRatio(4f / 3f)
            findViewById<FrameLayout>(ViewIds.fl_main_container).let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "3:4"
                params.topToTop = 0
                params.bottomToBottom = 0
                it.layoutParams = params
            }
        }
        builder.addAction(pop1)

        val pop2 = QMUIQuickAction.Action()
        pop2.icon(R.mipmap.ic_main_size3)
        pop2.text("1:1")
        pop2.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (ratioMode == 3) return@onClick

            ratioMode = 3
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_size).setImageResource(R.mipmap.ic_main_size3)
            cameraView?.setRatio(1f)
            findViewById<FrameLayout>(ViewIds.fl_main_container).let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "1:1"
                params.topToTop = 0
                params.bottomToBottom = 0
                it.layoutParams = params
            }
        }
        builder.addAction(pop2)
        builder.show(findViewById<QMUIAlphaImageButton>(ViewIds.ib_size))
    }

    /**
     * Steps run in this order: back button, fade transition, a static assignment, listeners,
     * banners, the camera or permission prompt, and finally the album launcher.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        d.i.a.g.b.c_2.a = this
        setupListeners()
        loadBannerAd()
        // When h0.f returns true, the camera opens at once. Otherwise the empty view shows
        // "未授予照相机权限，无法使用拍照功能！" (camera permission not granted, photos unavailable) with a "去授权"
        // (grant) button. That button passes "相机拍照" and CAMERA to d.g.a.j.b.a.a. Callback a shows
        // a loading state and calls openCamera, which hides the empty view again. Callback b does
        // nothing.
        if (h0.f(mContext, Manifest.permission.CAMERA)) {
            openCamera()
        } else {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                false,
                "未授予照相机权限，无法使用拍照功能！",
                "",
                "去授权",
                View.OnClickListener {
                    d.g.a.j.b.a.a(
                        activity,
                        "相机拍照",
                        object : d.g.a.j.b.a.a_2 {
                            override fun a() {
                                findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                                    true,
                                    "正在加载...",
                                    null,
                                    null,
                                    null
                                )
                                openCamera()
                            }

                            override fun b() {
                            }
                        },
                        Manifest.permission.CAMERA
                    )
                })
        }

        // registerForActivityResult must be called before the activity reaches STARTED, so init
        // has to run early. A result opens the editor with c() only when e() is true and d()
        // equals 0. Any other result is ignored.
        pickImageLauncher = registerForActivityResult(d.g.a.i.b.a()) {
            if (it.e() && it.d() == 0) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                    this@ShuiYinActivity, PicEditorActivity::class.java, arrayOf(
                        "path" to it.c()
                    )
                )
            }
        }
    }

    /**
     * Null until init registers it, so an album tap before then launches nothing.
     */
    private var pickImageLauncher: ActivityResultLauncher<d.g.a.h.c_2>? = null
    @SuppressLint("ClickableViewAccessibility")
    protected fun openCamera() {
        // The empty view is hidden before the checks, so it stays hidden even when h0.f rejects
        // the permission and no camera is created.
        findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
        if (!h0.f(this, Manifest.permission.CAMERA)) {
            return
        }
        // Guards against a second preview when both init and the permission retry call this
        // method.
        if (cameraView != null) {
            return
        }

        findViewById<FrameLayout>(ViewIds.fl_camera).apply {
            // Clears fl_camera, so the new camera view is its only child.
            removeAllViews()
            cameraView = MagicCameraView2(this@ShuiYinActivity)
            cameraView?.setZOrderOnTop(false)
            // 拍照按钮的事件回调
            cameraView?.setTakePhotoListener { savePhoto(it) }
            addView(cameraView)
        }

        // Only ACTION_DOWN is handled. It closes the filter panel and, once a camera exists,
        // passes the touch point to the focus view's m and to the engine's i along with the focus
        // view's width and height. The callback then calls j on the focus view.
        findViewById<StickerView>(ViewIds.sticker_view).setMyOnTouchListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    toggleFilterPanel()
                    // 对焦
                    if (cameraView != null) {
                        findViewById<CameraFocusView>(ViewIds.camera_focus_view).m(
                            it.x,
                            it.y
                        )
                        cameraView?.cameraEngine2?.i(
                            findViewById<CameraFocusView>(ViewIds.camera_focus_view).width,
                            findViewById<CameraFocusView>(ViewIds.camera_focus_view).height,
                            it.x,
                            it.y
                        ) {
                            findViewById<CameraFocusView>(ViewIds.camera_focus_view).j()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs on the main thread. Events whose isCamera is false are ignored, as is any event while
     * the sticker view is not VISIBLE, that is, while the watermark is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(event: MemorandumColorEvent) {
        if (!event.isCamera) return
        if (findViewById<StickerView>(ViewIds.sticker_view).visibility != View.VISIBLE) return

        val current = findViewById<StickerView>(ViewIds.sticker_view).currentSticker
        // Only a currently selected TextSticker is recolored. It is resized and then passed back
        // to addSticker as the same instance. Drawable stickers, or no selection, leave the view
        // unchanged.
        if (current != null && current is TextSticker) {
            val textSticker = current as TextSticker
            textSticker.setTextColor(event.color)
            textSticker.resizeText()
            findViewById<StickerView>(ViewIds.sticker_view).addSticker(textSticker)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(event: MemorandumEvent) {
        if (!event.isCamera) return
        if (findViewById<StickerView>(ViewIds.sticker_view).visibility != View.VISIBLE) return
        // The content and color are passed to d_2.a together with the sticker view.
        com.zero.magicshow.stickers.d_2.a(
            findViewById<StickerView>(ViewIds.sticker_view),
            event.content,
            event.color
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(event: ModelEvent) {
        if (!event.isCamera) return
        if (findViewById<StickerView>(ViewIds.sticker_view).visibility != View.VISIBLE) return

        // Each event adds a new DrawableSticker, so repeated events stack several copies.
        findViewById<StickerView>(ViewIds.sticker_view).addSticker(DrawableSticker(event.drawable))
    }

    /**
     * Views are matched by identity against fresh findViewById lookups. Only the views registered
     * in setupListeners reach this method, and an unmatched view does nothing.
     */
    override fun onClick(v: View) {
        when {
            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_size) -> showRatioMenu()
            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_flash) -> toggleFlash()
            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_countdown) -> showCountdownMenu()
            // When the flash is selected, performClick runs toggleFlash, which also closes the
            // filter panel, before the camera switches. Otherwise only the filter panel is closed.
            // The switch itself goes through o on cameraView.
            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_switch_camera) -> {
                findViewById<ImageButton>(ViewIds.ib_flash).apply {
                    if (this.isSelected) {
                        findViewById<QMUIAlphaImageButton>(ViewIds.ib_flash).performClick()
                    }else{
                        toggleFilterPanel()
                    }
                }
                cameraView?.o()
            }

            // Runs only after PermissionUtils grants WRITE_EXTERNAL_STORAGE. The request is a new
            // d.g.a.h.c_2 configured by T() and X(0).
            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_album) -> PermissionUtils.requestPermission(mActivity, {
                pickImageLauncher?.launch(d.g.a.h.c_2().apply {
                    T()
                    X(0)
                })
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)


            // Slides the sticker panel in from the bottom. It closes through ib_sticker_close or
            // the back button.
            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_sticker) -> QMUIViewHelper.slideIn(
                findViewById<LinearLayout>(
                    ViewIds.ll_sticker
                ), 200, null, true, QMUIDirection.BOTTOM_TO_TOP
            )

            v === findViewById<QMUIAlphaTextView>(ViewIds.ib_stickers_switch) -> {
                // A selected switch means the watermark is currently hidden. Starting unselected,
                // one tap sets the text to "显示水印" (show watermark), hides the sticker view with
                // GONE and selects the switch. The next tap restores "隐藏水印" (hide watermark) and
                // VISIBLE. While hidden, savePhoto skips the merge and all three event handlers
                // return early.
                val isHide = findViewById<QMUIAlphaTextView>(ViewIds.ib_stickers_switch).isSelected
                findViewById<QMUIAlphaTextView>(ViewIds.ib_stickers_switch).text =
                    if (isHide) "隐藏水印" else "显示水印"
                findViewById<StickerView>(ViewIds.sticker_view).visibility =
                    if (isHide) View.VISIBLE else View.GONE
                findViewById<QMUIAlphaTextView>(ViewIds.ib_stickers_switch).isSelected = !isHide
            }


            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_sticker_close) -> toggleStickerPanel()


            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_filter) -> QMUIViewHelper.slideIn(
                findViewById<LinearLayout>(
                    ViewIds.ll_filter
                ), 200, null, true, QMUIDirection.BOTTOM_TO_TOP
            )

            v === findViewById<QMUIAlphaImageButton>(ViewIds.ib_take_photo) -> PermissionUtils.requestPermission(
                mActivity,
                {
                    // With a camera, capture is disabled until savePhoto re-enables it, so repeated
                    // taps cannot start a second shot. A countdown of 0 shoots at once; otherwise
                    // the countdown runs and its listener from setupListeners fires the shot.
                    findViewById<ImageButton>(ViewIds.ib_take_photo).apply { isClickable = cameraView?.cameraEngine2 == null }
                    if (countdownSeconds == 0)
                        cameraView?.cameraEngine2?.v()
                    else
                        findViewById<CountdownView>(ViewIds.tv_countdown).r(countdownSeconds)
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun doOnBackPressed() {
        // The && short-circuits. If the filter panel was open, it closes and the sticker panel is
        // not checked. If only the sticker panel was open, it closes. The activity's own back
        // handling runs only when both were already closed, so one press closes at most one panel.
        if (toggleFilterPanel() && toggleStickerPanel()) super.doOnBackPressed()
    }
}
