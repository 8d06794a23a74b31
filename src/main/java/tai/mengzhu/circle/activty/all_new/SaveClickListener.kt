/*
 * Validates the record form and saves it through the activity. The date comes from the Calendar
 * list stored as tv_time's tag, and the inputs the current work type requires are then checked.
 * Any type-2 media are uploaded before the record is written. Each failed check yields a message
 * shown on the save button, while a successful path returns before that point.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.entity.MediaTypeModel
import tai.mengzhu.circle.util.DateUtils
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime
import java.util.Calendar
import kotlin.jvm.internal.Ref

class SaveClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: JiGongNewActivity
) : View.OnClickListener {

    private var lastClickTime: Long
        get() = getLastClickTime(target)
        set(value) = setLastClickTime(target, value)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            lastClickTime = currentTime
            activity.run {
                val targetDate = findViewById<TextView>(ViewIds.tv_time).tag
                // The tag must be a non-empty mutable list. Any other tag, including null, gives
                // the date-missing message.
                val errorMsg = if (targetDate is MutableList<*> && targetDate.isNotEmpty()) {
                    var stuDate2 = ""
                    // The first non-null calendar that yields a date is used
                    for (date in targetDate as List<Calendar?>) {
                        if (date == null) {
                            continue
                        }
                        stuDate2 = DateUtils.getDateByStringst(date.time, "yyyy-MM-dd")
                        if (stuDate2.isNotEmpty()) {
                            break
                        }
                    }
                    // An all-null list, or one where every entry formats to empty, leaves stuDate2
                    // empty.
                    if (stuDate2.isEmpty()) {
                        "请输入日期！"
                    } else {
                        if (getWorkType() == 3 || priceText.isSelected) {
                            // For types 1 and 2, countSelection must be non-empty. The unit
                            // listeners set it to "1" or "0.5", and the hours popup sets it to
                            // "0".
                            if (getWorkType() != 3 && countSelection.isNullOrEmpty()) {
                                "请填写上班工时"
                            } else if (getWorkType() == 3 && dgPriceEdit.realNumber.isNullOrEmpty()) {
                                "请填写短工工资"
                            } else {
                                // Only type-2 media are uploaded, so type-1 models, such as the
                                // upload-failure model, are left out. mediaAdapter must be set, or
                                // !! throws.
                                val imageListKbOne: MutableList<MediaTypeModel> =
                                    mutableListOf<MediaTypeModel>().also { list ->
                                        mediaAdapter!!.data.forEach { mediaItem ->
                                            if (mediaItem.type == 2) list.add(mediaItem)
                                        }
                                    }
                                // saveRecordFor runs before either branch, so it covers both the
                                // direct save and the upload path.
                                saveRecordFor("保存中...")
                                if (imageListKbOne.isEmpty()) {
                                    saveRecordWith(stuDate2, "")
                                } else {
                                    val uploadedMedia: MutableList<MediaTypeModel> =
                                        mutableListOf<MediaTypeModel>()
                                    // Each item becomes one inner upload Observable, and flatMap
                                    // merges them. Results can therefore arrive in completion
                                    // order rather than list order. The same uploadedMedia list is
                                    // passed to both ImageMediaConsumer and SaveRecordAction.
                                    Observable.fromArray(*imageListKbOne.toTypedArray())
                                        .flatMap(MediaLoadMapper)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .onErrorReturn(ErrorFallbackMapper)
                                        .onErrorResumeNext(EmptyOnErrorMapper)
                                        .subscribe(
                                            JiGongNewActivity.ImageMediaConsumer(uploadedMedia),
                                            ErrorLogger,
                                            JiGongNewActivity.SaveRecordAction(uploadedMedia, Ref.ObjectRef<String>().also { it.element = stuDate2 }, activity)
                                        )
                                }
                                // Returning here skips showSaveError. Every other path yields a
                                // message string.
                                return@run
                            }
                        } else {
                            "请先设置工价"
                        }
                    }
                } else {
                    "请输入日期"
                }
                showSaveError(getSaveButton(), errorMsg)
            }
        }
    }
}
