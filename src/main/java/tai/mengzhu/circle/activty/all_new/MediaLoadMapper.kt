/*
 * Serves as a flatMap function. Each MediaTypeModel is uploaded through OssStorage and replaced by
 * one model carrying the returned URL. A failed upload, or an item that is not a MediaTypeModel,
 * yields the type-1 ic_jg_add_im model instead. Every callback path of each inner Observable emits
 * one item and then completes, so the merged stream carries one result per input.
 */
package tai.mengzhu.circle.activty.all_new

import com.daosoq.biyi.zhuandkao.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import tai.mengzhu.circle.entity.MediaTypeModel
import tai.mengzhu.circle.oss.OssStorage
import tai.mengzhu.circle.oss.UploadCallback

internal object MediaLoadMapper : Function<Any, ObservableSource<out MediaTypeModel>> {

    override fun apply(item: Any): ObservableSource<out MediaTypeModel> =
        if (item is MediaTypeModel) {
            Observable.create(MediaLoadEmitter(item))
        } else {
            Observable.create(DefaultMediaEmitter)
        }

    internal class MediaLoadEmitter(private val item: MediaTypeModel) : ObservableOnSubscribe<MediaTypeModel> {

        override fun subscribe(emitter: ObservableEmitter<MediaTypeModel>) {
            // The upload starts on subscribe, and the emitter is completed from the callback. The
            // result therefore arrives on whatever thread OssStorage calls back on, which is why
            // SaveClickListener adds observeOn with the main thread.
            OssStorage.getInstance().uploadFile(item.imgUrl, object : UploadCallback {
                override fun onUploadFailure() {
                    emitter.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
                    emitter.onComplete()
                }

                override fun onUploadSuccess(fileUrl: String) {
                    val uploaded = MediaTypeModel(item.type, fileUrl, item.mediaType)
                    emitter.onNext(uploaded)
                    emitter.onComplete()
                }
            })
        }
    }

    internal object DefaultMediaEmitter : ObservableOnSubscribe<MediaTypeModel> {
        override fun subscribe(emitter: ObservableEmitter<MediaTypeModel>) {
            emitter.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
            emitter.onComplete()
        }
    }
}
