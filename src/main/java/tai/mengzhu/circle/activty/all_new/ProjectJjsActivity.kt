/*
 * Records a settlement against a project. It reads a project and an optional calendar day from the
 * launching intent. The user picks dates, an amount, a remark and at most one photo or video, and
 * the screen then posts the settlement. The tvTime TextView's tag holds the chosen
 * java.util.Calendar list; the date dialog writes it and the settle button reads it. On settle,
 * picked media are uploaded first and their returned URLs are serialized into the request. If the
 * server rejects the request or the call fails, those uploads are deleted again; on success an
 * EventBus event is posted and the screen closes.
 */
package tai.mengzhu.circle.activty.all_new

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daosoq.biyi.zhuandkao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.lxj.xpopup.XPopup
import com.quexin.pickmedialib.activity.PreviewImageActivity
import com.quexin.pickmedialib.activity.PreviewVideoActivity
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import io.reactivex.rxjava3.functions.Consumer
import me.dkzwm.widget.fet.MaskNumberEditText
import org.greenrobot.eventbus.EventBus
import tai.mengzhu.circle.App
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.ad.BaseActivity
import tai.mengzhu.circle.adapter.MediaAdapter
import tai.mengzhu.circle.entity.MediaTypeModel
import tai.mengzhu.circle.entity.ProjectAllResp
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.ProjectDayDataLocalModel
import tai.mengzhu.circle.entity.ProjectResp
import tai.mengzhu.circle.entity.event.EventBusBean
import tai.mengzhu.circle.util.DateUtils
import tai.mengzhu.circle.util.ViewClickGuard
import tai.mengzhu.circle.clicks.ClickDebouncer
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime
import tai.mengzhu.circle.oss.OssStorage
import tai.mengzhu.circle.oss.UploadCallback
import tai.mengzhu.circle.view.jg_new.SelectDateDialog
import tai.mengzhu.circle.view.jg_new.SelectProjectDialog
import java.util.Calendar

/**
 * Holds the chosen project, the optional calendar day and the media list. The nested click
 * listeners reach back into it through their activity field, so they can call private members such
 * as submitSettlement and read mAdapter.
 */
class ProjectJjsActivity : BaseActivity() {

    companion object {
        /**
         * The extras are stored under the keys "project" and "calendar", which init reads back. A
         * null calendar selects the mode titled "记结算", which shows today's date and locks the
         * project row.
         */
        fun start(mContext: Context, project: ProjectBean, calendar: com.haibin.calendarview.Calendar?) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                mContext,
                ProjectJjsActivity::class.java,
                arrayOf("project" to project, "calendar" to calendar)
            )
        }
    }

    /**
     * Caps the media list at one real entry. Together with addItem, the list holds either the add
     * tile or the picked media, never more than this count of real items.
     */
    val maxMediaCount = 1
    /**
     * Placeholder tile of type 1. This one instance is the one added, checked with contains and
     * removed, both here and in the picker callback. A tap on any type 1 item opens the picker.
     */
    val addItem = MediaTypeModel(1, R.mipmap.ic_jg_add_im)
    /**
     * Set in init and replaced by the project dialog. submitSettlement dereferences it with !!, so
     * it must be non-null by the time settle is pressed.
     */
    private var project: ProjectBean? = null
    /**
     * When non-null, the title becomes "结算", the date starts at this day instead of today, and the
     * project row stays enabled for switching.
     */
    private var calendar: com.haibin.calendarview.Calendar? = null
    /**
     * Registered in setupActivityResultLauncher and launched only from the item tap handler set up
     * in setupRecyclerView.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<d.g.a.h.c_2>
    private lateinit var mAdapter: MediaAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_project_jjs
    }

    /**
     * Builds a horizontal media strip seeded with only addItem. A tap on the add tile opens the
     * picker, a tap on picked media opens a preview, and the delete icon removes an entry.
     */
    private fun setupRecyclerView() {
        mAdapter = MediaAdapter()
        findViewById<RecyclerView>(ViewIds.rvList).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Drops rapid repeat taps so the picker or preview is not opened twice.
                if (ClickDebouncer.isFastClick()) {
                    return
                }
                // Clears focus from the amount and remark fields before leaving the screen for the
                // picker or preview.
                hideKeyboard()
                // Type 1 is the add tile. Picked media are stored as type 2 by the picker
                // callback.
                if (mAdapter.getItem(position).type == 1) {
                    pickerMedia.launch(d.g.a.h.c_2().apply {
                        T()
                        // Allowed pick count is the cap minus the current list size, plus one for
                        // the add tile itself. With maxMediaCount 1 and only addItem present: 1 -
                        // 1 + 1 = 1.
                        V(maxMediaCount - mAdapter.data.size + 1)
                        X(1000)
                    })
                } else {
                    val previewOptions = d.g.a.h.d_2()
                    previewOptions.n("Light")
                    previewOptions.m(mAdapter.getItem(position).imgUrl)
                    // A mediaType of 1 is set by the picker callback for result code 1001, so
                    // those entries open the video preview. Entries with mediaType 0, from result
                    // code 1000, use the image preview.
                    if (mAdapter.getItem(position).mediaType == 1) {
                        PreviewVideoActivity.n.a(mContext, previewOptions)
                    } else {
                        // The image preview gets the options under "MediaPickerPreviewOptions" and
                        // a scene transition from this tile's R.id.img view, named "sharedView".
                        val intent = Intent(this@ProjectJjsActivity, PreviewImageActivity::class.java)
                        intent.putExtra("MediaPickerPreviewOptions", previewOptions)
                        val bundle = ActivityOptions.makeSceneTransitionAnimation(
                            mActivity,
                            view.findViewById<View>(R.id.img),
                            "sharedView"
                        ).toBundle()
                        startActivity(intent, bundle)
                    }
                }
            }
        })
        mAdapter.addChildClickViewIds(R.id.iv_delete)
        // Delete handler for child views. It only acts when the tapped child is R.id.iv_delete.
        mAdapter.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Uses ViewClickGuard, independently of the ClickDebouncer that guards item taps.
                if (ViewClickGuard.isFastClick()) {
                    return
                }
                if (view.id == R.id.iv_delete) {
                    hideKeyboard()
                    mAdapter.removeAt(position)
                    // Restores the add tile only if it is absent and the list is below the cap.
                    // Deleting the single picked photo leaves size 0 < 1, so addItem comes back;
                    // it is never added twice.
                    if (!mAdapter.data.contains(addItem) && mAdapter.data.size < maxMediaCount) {
                        mAdapter.addData(addItem)
                    }
                }
            }
        })
        mAdapter.setNewInstance(mutableListOf(addItem))
    }

    /**
     * Closes the activity through the same throttle used by every listener in this class. The last
     * click time is stored per view with setLastClickTime and keyed on the constructor's view, not
     * on the clicked view_. With a 200 ms interval, clicks at 1000 and 1150 ms give a gap of 150,
     * which is not over 200, so the second is ignored. Views that are Checkable bypass the
     * interval.
     */
    private class ThrottleFinishClickListener(
        private val view: View,
        private val intervalMillis: Long,
        val activity: ProjectJjsActivity
    ) : View.OnClickListener {
        override fun onClick(view_: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - getLastClickTime(view) > intervalMillis || view is Checkable) {
                setLastClickTime(view, currentTime)
                val pView = view as QMUIAlphaImageButton
                activity.finish()
            }
        }
    }

    /**
     * Each listener receives the same view it is attached to and a 200 ms throttle interval.
     */
    private fun setupClickListeners() {
        val llDate = findViewById<LinearLayout>(ViewIds.llDate)
        llDate.setOnClickListener(DateSelectClickListener(llDate, 200, this))

        val btnSettle = findViewById<QMUIAlphaTextView>(ViewIds.btnSettle)
        btnSettle.setOnClickListener(SettleClickListener(btnSettle, 200, this))

        val llProject = findViewById<LinearLayout>(ViewIds.llProject)
        llProject.setOnClickListener(ProjectListClickListener(llProject, 200, this))
    }

    /**
     * Opens a multi-date dialog preselected with the dates currently stored in tvTime's tag. The
     * user's selection is written back to tvTime as display text plus a new tag list.
     */
    private class DateSelectClickListener(
        private val view: View,
        private val intervalMillis: Long,
        val activity: ProjectJjsActivity
    ) : View.OnClickListener {
        override fun onClick(view_: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - getLastClickTime(view) > intervalMillis || view is Checkable) {
                setLastClickTime(view, currentTime)
                val pView = view as LinearLayout
                val schemes = HashMap<String, com.haibin.calendarview.Calendar>()
                val tvTime = activity.findViewById<TextView>(ViewIds.tvTime)
                // Proceeds only when the tag is a non-empty list. A missing or foreign tag simply
                // opens the dialog with nothing preselected.
                if (tvTime.tag != null && tvTime.tag is MutableList<*> && (tvTime.tag as MutableList<*>).isNotEmpty()) {
                    val dates = activity.findViewById<TextView>(ViewIds.tvTime).tag as MutableList<Calendar>
                    for (calendar in dates) {
                        val scheme = com.haibin.calendarview.Calendar()
                        scheme.year = calendar.get(Calendar.YEAR)
                        // Calendar.MONTH is zero-based, so one is added here; the callback below
                        // subtracts it again when converting back.
                        scheme.month = calendar.get(Calendar.MONTH) + 1
                        scheme.day = calendar.get(Calendar.DAY_OF_MONTH)
                        // Entries are keyed by the scheme's toString(), so two dates that give the
                        // same string collapse into one entry.
                        schemes[scheme.toString()] = scheme
                    }
                }

                val builder = XPopup.Builder(activity.mContext)
                val dialog = SelectDateDialog(activity.mContext, schemes, true).apply {
                    withOnCallBack(object : SelectDateDialog.Callback {
                        override fun onDatesSelected(data: java.util.ArrayList<com.haibin.calendarview.Calendar?>) {
                            // An empty selection only shows a hint and leaves the previous text
                            // and tag unchanged.
                            if (data.isEmpty()) {
                                activity.showHintOnView(
                                    activity.findViewById(ViewIds.rvList),
                                    "日期选择为空"
                                )
                                return
                            }
                            val dates = java.util.ArrayList<Calendar>()
                            var times = ""
                            for (date in data) {
                                if (date != null) {
                                    // getInstance starts at the current moment and only year,
                                    // month and day are overwritten, so each stored date keeps the
                                    // current time of day.
                                    val calendar = Calendar.getInstance()
                                    calendar.set(Calendar.YEAR, date.year)
                                    calendar.set(Calendar.MONTH, date.month - 1)
                                    calendar.set(Calendar.DAY_OF_MONTH, date.day)
                                    dates.add(calendar)
                                    times += DateUtils.formatDate(calendar.time, "yyyy年MM月dd日") + ","
                                }
                            }
                            // Reached when every selected entry was null. The error hint is shown
                            // and the old dates are kept.
                            if (dates.isEmpty()) {
                                activity.showHintOnView(
                                    activity.findViewById(ViewIds.rvList),
                                    "日期选择出错！"
                                )
                                return
                            }
                            // Two picked days build "A,B," inside the loop, and the trailing comma
                            // is cut here to give "A,B".
                            if (times.endsWith(",")) {
                                times = times.substring(0, times.length - 1)
                            }
                            activity.findViewById<TextView>(ViewIds.tvTime).apply {
                                text = times
                                // This list replaces the tag that SettleClickListener and the next
                                // opening of the date dialog read.
                                tag = dates
                            }
                        }
                    })
                }
                builder.asCustom(dialog)
                dialog.show()
            }
        }
    }

    /**
     * Posts the settlement form, where time is a yyyy-MM-dd string and imgsJson is either "" or
     * the serialized list of uploaded media. It requires project to be non-null. Both outcomes
     * hide the loading dialog opened by SettleClickListener. The request is tied to this
     * activity's lifecycle through RxLife.
     */
    private fun submitSettlement(time: String, imgsJson: String) {
        RxHttp.postForm("api/recordWork/addSettleAccounts")
            .add("appid", "YOUR_APP_ID")
            .add("userId", "YOUR_USER_ID")
            .add("time", time)
            .add("projectId", project!!.id)
            .add("projectName", project?.projectName)
            .add("workWages", findViewById<MaskNumberEditText>(ViewIds.etAmount).realNumber)
            .add("workImg", imgsJson)
            .add("remark", findViewById<EditText>(ViewIds.etDesc).getText().toString())
            .asClass(ProjectResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<ProjectResp> {
                override fun accept(resp: ProjectResp) {
                    hideLoadingDialog()
                    // Only code 200 counts as success. It stores the settlement as the day's
                    // workType 0 row (off the main thread, as record work saves), then posts an
                    // EventBusBean carrying the project id, and closes the screen; any other code
                    // takes the cleanup path.
                    if (resp.code == 200) {
                        Toast.makeText(this@ProjectJjsActivity, "记结算成功", Toast.LENGTH_SHORT).show()
                        val settled = project!!
                        val amount = findViewById<MaskNumberEditText>(ViewIds.etAmount).realNumber
                        Thread {
                            val split = time.split("-")
                            ProjectDayDataLocalModel().also {
                                it.projectId = settled.id
                                it.workYear = split[0].toInt()
                                it.workMonth = split[1].toInt()
                                it.workDay = split[2].toInt()
                                it.workType = 0
                                it.workWagesSum = amount
                                it.workCount = "0"
                                it.hourSum = "0"
                                it.overtimeHourSum = "0"
                            }.save()
                            EventBus.getDefault().post(EventBusBean(11002, 1, settled.id))
                        }.start()
                        finish()
                    } else {
                        // Parses imgsJson back into models and removes every non-empty imgUrl,
                        // both through App.discardImage and in one batch delete from OssStorage.
                        // This way a rejected record leaves no uploaded files behind. No deletion
                        // is attempted when there were no images.
                        if (!imgsJson.isNullOrEmpty()) {
                            val mediaList: List<MediaTypeModel> =
                                GsonUtil.fromJson(imgsJson, object : com.google.gson.reflect.TypeToken<List<MediaTypeModel>>() {}.type) //解析图片列表
                            if (!mediaList.isNullOrEmpty()) {
                                val deleteList: MutableList<String> = java.util.ArrayList()
                                for (media in mediaList) {
                                    val imgUrl = media.imgUrl
                                    if (!imgUrl.isNullOrEmpty()) {
                                        deleteList.add(imgUrl)
                                        App.getInstance().discardImage(imgUrl)
                                    }
                                }
                                if (deleteList.isNotEmpty()) {
                                    OssStorage.getInstance().deleteObjects(deleteList)
                                }
                            }
                        }
                        // The server's msg is appended when present: an empty msg gives "记结算失败！",
                        // otherwise "记结算失败，msg！".
                        showHintOnView(
                            findViewById<QMUIAlphaTextView>(ViewIds.btnSettle),
                            "记结算失败" + (if (resp.msg.isNullOrEmpty()) "！" else "，${resp.msg}！")
                        )
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // A transport error cleans up uploads the same way as a rejection, then shows
                    // a fixed failure hint.
                    if (!imgsJson.isNullOrEmpty()) {
                        val mediaList: List<MediaTypeModel> =
                            GsonUtil.fromJson(imgsJson, object : com.google.gson.reflect.TypeToken<List<MediaTypeModel>>() {}.type) //解析图片列表
                        if (!mediaList.isNullOrEmpty()) {
                            val deleteList: MutableList<String> = java.util.ArrayList()
                            for (media in mediaList) {
                                val imgUrl = media.imgUrl
                                if (!imgUrl.isNullOrEmpty()) {
                                    deleteList.add(imgUrl)
                                    App.getInstance().discardImage(imgUrl)
                                }
                            }
                            if (deleteList.isNotEmpty()) {
                                OssStorage.getInstance().deleteObjects(deleteList)
                            }
                        }
                    }
                    hideLoadingDialog()
                    showHintOnView(findViewById<QMUIAlphaTextView>(ViewIds.btnSettle), "记结算失败！！！")
                }
            })
    }

    /**
     * Checks input in order: first a date, then an amount. It then uploads any picked media and
     * submits; every validation failure ends at the hint at the bottom.
     */
    private class SettleClickListener(
        private val view: View,
        private val intervalMillis: Long,
        val activity: ProjectJjsActivity
    ) : View.OnClickListener {
        override fun onClick(view_: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - getLastClickTime(view) > intervalMillis || view is Checkable) {
                setLastClickTime(view, currentTime)
                val pView = view as QMUIAlphaTextView
                // time stays empty unless a non-null Calendar in the tag formats to a non-empty
                // string.
                var time = ""
                var hint = "请输入日期"
                val tvTime = activity.findViewById<TextView>(ViewIds.tvTime)
                if (tvTime.tag != null && tvTime.tag is MutableList<*> && (tvTime.tag as MutableList<*>).isNotEmpty()) {
                    // Stops at the first non-null date, so only that one day goes into the request
                    // even when several were selected.
                    for (calendar in tvTime.tag as MutableList<Calendar?>) {
                        if (calendar == null) continue
                        time = DateUtils.formatDate(
                            calendar.time,
                            "yyyy-MM-dd"
                        )
                        if (time.isNotEmpty()) {
                            break
                        }
                    }
                    // A list with no usable date gives "请输入日期！". A missing or empty tag keeps the
                    // default "请输入日期".
                    if (time.isEmpty()) {
                        hint = "请输入日期！"
                    } else {
                        val price =
                            activity.findViewById<MaskNumberEditText>(ViewIds.etAmount).realNumber
                        // An empty real number from the amount field falls through to the hint
                        // "请输入金额".
                        if (!price.isNullOrEmpty()) {
                            //判断是否包含图片
                            val mediaList: MutableList<MediaTypeModel> = java.util.ArrayList()
                            for (media in activity.mAdapter.data) {
                                // Only type 2 entries are real picked media; addItem is type 1 and
                                // is excluded.
                                if (media.type == 2) {
                                    mediaList.add(media)
                                }
                            }
                            // Shown before either branch and hidden inside submitSettlement's
                            // callbacks.
                            activity.showProgressDialog("保存中...")
                            if (mediaList.isEmpty()) {
                                activity.submitSettlement(time, "")
                            } else {
                                // Shared between MediaCollector, which fills it, and
                                // SettleCompleteAction, which serializes it into the request.
                                val uploadedList: MutableList<MediaTypeModel> = java.util.ArrayList()
                                io.reactivex.rxjava3.core.Observable.fromArray(*mediaList.toTypedArray())
                                    .flatMap(ItemToSourceMapper)
                                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                    .onErrorReturn(ErrorToDefaultItemMapper)
                                    .onErrorResumeNext(ErrorToEmptySourceMapper)
                                    .subscribe(
                                        MediaCollector(uploadedList),
                                        ErrorLogConsumer,
                                        SettleCompleteAction(uploadedList, time, this)
                                    )
                            }
                            // Skips the final hint, which every other path through this method
                            // reaches.
                            return
                        } else {
                            hint = "请输入金额"
                        }
                    }
                }
                activity.showHintOnView(activity.findViewById(ViewIds.btnSettle), hint)
            }
        }

        // 1. 上传图片的数据源
        object ItemToSourceMapper : io.reactivex.rxjava3.functions.Function<Any, io.reactivex.rxjava3.core.ObservableSource<out MediaTypeModel>> {
            /**
             * Gives each item its own source: a MediaTypeModel gets an ImageUploadSource, and
             * anything else gets FallbackItemSource, which yields an add-tile model.
             */
            override fun apply(item: Any): io.reactivex.rxjava3.core.ObservableSource<out MediaTypeModel> {
                return if (item is MediaTypeModel) {
                    io.reactivex.rxjava3.core.Observable.create(ImageUploadSource(item))
                } else {
                    io.reactivex.rxjava3.core.Observable.create(FallbackItemSource)
                }
            }
        }

        private class MediaCollector(
            private val list: MutableList<MediaTypeModel>
        ) : Consumer<MediaTypeModel> {
            /**
             * Keeps only type 2 models with a non-empty URL. Upload failures arrive as type 1
             * placeholders and are dropped, so a failed upload is left out of the request instead
             * of stopping it. With one picked photo that fails, the list stays empty and the
             * request carries "".
             */
            override fun accept(mediaTypeModel: MediaTypeModel) {
                if (mediaTypeModel.type == 2) {
                    val imgUrl = mediaTypeModel.imgUrl
                    if (!imgUrl.isNullOrEmpty()) {
                        list.add(mediaTypeModel)
                    }
                }
                android.util.Log.e("fromArray1", "$mediaTypeModel")
            }
        }

        // 2. 错误发生时的回调
        object ErrorToDefaultItemMapper : io.reactivex.rxjava3.functions.Function<Throwable, MediaTypeModel> {
            /**
             * The replacement is a type 1 placeholder, which MediaCollector discards.
             */
            override fun apply(t: Throwable): MediaTypeModel = MediaTypeModel(1, R.mipmap.ic_jg_add_im)
        }

        // 3. 错误发生后接续的数据源
        object ErrorToEmptySourceMapper : io.reactivex.rxjava3.functions.Function<Throwable, io.reactivex.rxjava3.core.ObservableSource<out MediaTypeModel>> {
            /**
             * Continues with a source that yields no items after an error.
             */
            override fun apply(t: Throwable): io.reactivex.rxjava3.core.ObservableSource<out MediaTypeModel> = io.reactivex.rxjava3.core.Observable.empty()
        }

        // 4. 错误日志收集
        object ErrorLogConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                android.util.Log.e("fromArray2", "${t?.message}")
            }
        }

        private class SettleCompleteAction(
            private val list: MutableList<MediaTypeModel>,
            private val date: String,
            private val settle: SettleClickListener
        ) : io.reactivex.rxjava3.functions.Action {
            /**
             * Submits with the serialized uploaded list, or "" when nothing was collected.
             */
            override fun run() {
                android.util.Log.e("fromArray3", "$list")
                settle.activity.submitSettlement(
                    date,
                    if (list.isNotEmpty()) GsonUtil.toJson(list) else ""
                )
            }
        }

        private object FallbackItemSource : io.reactivex.rxjava3.core.ObservableOnSubscribe<MediaTypeModel> {
            /**
             * Emits one add-tile model and completes. With a null emitter both calls are skipped.
             */
            override fun subscribe(emitter: io.reactivex.rxjava3.core.ObservableEmitter<MediaTypeModel>?) {
                emitter?.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
                emitter?.onComplete()
            }
        }

        private class ImageUploadSource(
            private val item: MediaTypeModel
        ) : io.reactivex.rxjava3.core.ObservableOnSubscribe<MediaTypeModel> {
            /**
             * Uploads the local file at item.imgUrl. Success emits a new model with the returned
             * URL, keeping type and mediaType; failure emits a type 1 placeholder. Both paths then
             * complete, so each source yields exactly one model.
             */
            override fun subscribe(emitter: io.reactivex.rxjava3.core.ObservableEmitter<MediaTypeModel>?) {
                OssStorage.getInstance().uploadFile(item.imgUrl, object : UploadCallback {
                    override fun onUploadFailure() {
                        emitter?.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
                        emitter?.onComplete()
                    }

                    override fun onUploadSuccess(url: String) {
                        val model = MediaTypeModel(item.type, url, item.mediaType)
                        emitter?.onNext(model)
                        emitter?.onComplete()
                    }
                })
            }
        }
    }

    /**
     * Handles the picker's result. Nothing changes unless e() is true and b() is non-empty.
     */
    private fun setupActivityResultLauncher() {
        pickerMedia = registerForActivityResult(
            d.g.a.i.b.a()
        ) { result ->
            if (result.e()) {
                if (!result.b().isNullOrEmpty()) {
                    when (result.d()) {
                        // Result code 1000 stores picks as mediaType 0 and code 1001 as mediaType
                        // 1. Any other code returns before the list changes or notifyDataSetChanged() is called.
                        1000 -> {
                            // The add tile is removed first so the picks take its place. It is
                            // re-added only while below the cap: one picked photo gives size 1,
                            // which is not < 1, so it stays off.
                            if (mAdapter.data.contains(addItem)) mAdapter.remove(addItem)
                            for (mediaBean in result.b()) {
                                mAdapter.data.add(
                                    MediaTypeModel(
                                        2,
                                        mediaBean.n(),
                                        0
                                    )
                                )
                            }
                            if (mAdapter.data.size < maxMediaCount) {
                                mAdapter.data.add(addItem)
                            }
                        }
                        1001 -> {
                            if (mAdapter.data.contains(addItem)) mAdapter.remove(addItem)
                            for (mediaBean in result.b()) {
                                mAdapter.data.add(
                                    MediaTypeModel(
                                        2,
                                        mediaBean.n(),
                                        1
                                    )
                                )
                            }
                            if (mAdapter.data.size < maxMediaCount) {
                                mAdapter.data.add(addItem)
                            }
                        }
                        else -> return@registerForActivityResult
                    }
                    // The list was changed in place, and notifyDataSetChanged() is called once after either branch.
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Fetches the user's projects with isFinish 0 and opens a picker anchored at the project row,
     * marking the current project's id, or -1 when there is none. The chosen project replaces the
     * one submitted later. init disables this row when no calendar was passed.
     */
    private class ProjectListClickListener(
        private val view: View,
        private val intervalMillis: Long,
        private val activity: ProjectJjsActivity
    ) : View.OnClickListener {
        override fun onClick(view_: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - getLastClickTime(view) > intervalMillis || view is Checkable) {
                setLastClickTime(view, currentTime)
                val pView = view as LinearLayout
                activity.showLoadingDialog()
                RxHttp.postForm("api/recordWork/getUserProjectList")
                    .add("appid", "YOUR_APP_ID")
                    .add("userId", "YOUR_USER_ID")
                    .add("isFinish", 0)
                    .asClass(ProjectAllResp::class.java)
                    .to(RxLife.toMain(activity))
                    .subscribe(object : Consumer<ProjectAllResp> {
                        override fun accept(resp: ProjectAllResp) {
                            activity.hideLoadingDialog()
                            // Needs both code 200 and a non-empty project list; otherwise a hint
                            // with the optional server msg is shown.
                            if (resp.code == 200 && !resp.`object`.isNullOrEmpty()) {
                                //指定显示锚点
                                val builder = XPopup.Builder(activity.mContext)
                                builder.atView(activity.findViewById<LinearLayout>(ViewIds.llProject))
                                builder.hasShadowBg(false)
                                builder.isClickThrough(false)
                                val dialog = SelectProjectDialog(
                                    activity.mContext,
                                    activity.project?.id ?: -1,
                                    resp.`object`
                                ).apply {
                                    withListener(object : SelectProjectDialog.Listener {
                                        override fun onProjectSelected(item: ProjectBean) {
                                            // Replaces the project whose id and name
                                            // submitSettlement will send, and updates the
                                            // displayed name.
                                            activity.project = item
                                            activity.findViewById<TextView>(ViewIds.tvProjectName).text = activity.project?.projectName
                                        }

                                        override fun dismiss() {

                                        }
                                    })
                                }
                                builder.asCustom(dialog)
                                dialog.show()
                            } else
                                activity.showHintOnView(
                                    activity.findViewById(ViewIds.llProject),
                                    "项目列表获取失败" + (if (resp.msg.isNullOrEmpty()) "！" else "，${resp.msg}！")
                                )
                        }
                    }, object : Consumer<Throwable> {
                        // A transport error hides the loading dialog and shows a fixed hint on the
                        // project row.
                        override fun accept(t: Throwable) {
                            activity.hideLoadingDialog()
                            activity.showHintOnView(activity.findViewById(ViewIds.llProject), "项目列表获取失败！！！")
                        }
                    })
            }
        }
    }

    /**
     * Clears focus from the amount and remark fields. Both the item tap and delete handlers call
     * it before acting.
     */
    fun hideKeyboard() {
        // 处理输入框焦点清除和键盘隐藏
        val etAmount = findViewById<MaskNumberEditText>(ViewIds.etAmount)
        if (etAmount.hasFocus()) {
            etAmount.clearFocus()
        }

        val etDesc = findViewById<EditText>(ViewIds.etDesc)
        if (etDesc.hasFocus()) {
            etDesc.clearFocus()
        }

        if (QMUIKeyboardHelper.isKeyboardVisible(mActivity)) {
            QMUIKeyboardHelper.hideKeyboard(etDesc)
        }
    }

    /**
     * Requires the "project" extra; the optional "calendar" extra picks the mode. Without a
     * calendar, tvTime starts at today and the project row is locked: its arrow is hidden and the
     * row is disabled. With a calendar, that day is used and switching is allowed. Either way,
     * tvTime's tag receives a one-element list, so settle works without opening the date dialog.
     */
    override fun init() {
        val bean = intent.getSerializableExtra("project") as ProjectBean
        project = bean
        if (bean == null) {
            Toast.makeText(App.getInstance(), "数据有误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        calendar = (intent.getSerializableExtra("calendar") as com.haibin.calendarview.Calendar?)
        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle(if (calendar == null) "记结算" else "结算")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(
            ThrottleFinishClickListener(
                backButton,
                200,
                this
            )
        )
        findViewById<TextView>(ViewIds.tvProjectName).text = project?.projectName
        if (calendar == null) {
            val time = Calendar.getInstance()
            val today = time.time
            findViewById<TextView>(ViewIds.tvTime).apply {
                text = DateUtils.formatDate(today, "yyyy年MM月dd日")
                tag = mutableListOf(time)
            }
            findViewById<ImageView>(ViewIds.iconProjectRight).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.llProject).isEnabled = false
        } else {
            val time = Calendar.getInstance()
            // The picked day's year, month and day are copied. One is subtracted for the
            // zero-based month, mirroring the date dialog's conversion.
            time.set(Calendar.YEAR, calendar!!.year)
            time.set(Calendar.MONTH, calendar!!.month - 1)
            time.set(Calendar.DAY_OF_MONTH, calendar!!.day)
            val today = time.time
            findViewById<TextView>(ViewIds.tvTime).apply {
                text = DateUtils.formatDate(today, "yyyy年MM月dd日")
                tag = mutableListOf(time)
            }
            findViewById<ImageView>(ViewIds.iconProjectRight).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.llProject).isEnabled = true
        }
        // Creates mAdapter before registering the picker launcher whose callback edits it. The
        // click listeners, which use both, are attached last.
        setupRecyclerView()
        setupActivityResultLauncher()
        setupClickListeners()
    }

}
