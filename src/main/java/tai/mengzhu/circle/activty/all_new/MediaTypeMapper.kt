/*
 * Maps each stream item to an Observable of MediaTypeModel for flatMap-style use. A MediaTypeModel
 * item has its imgUrl uploaded through OssStorage and is replaced by a copy holding the returned
 * string. Any other item yields the type-1 ic_jg_add_im placeholder with no upload. Each inner
 * Observable emits one item and completes once its source delivers.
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

internal object MediaTypeMapper : Function<Any, ObservableSource<out MediaTypeModel>> {
	override fun apply(item: Any): ObservableSource<out MediaTypeModel> =
		if (item is MediaTypeModel) Observable.create(MediaImageSource(item)) else Observable.create(DefaultImageSource)

	// Uploads the image and emits the model with its uploaded URL, or the placeholder on failure
	private class MediaImageSource(private val source: Any) : ObservableOnSubscribe<MediaTypeModel> {
		override fun subscribe(emitter: ObservableEmitter<MediaTypeModel>) {
			// Nothing is emitted until the upload callback fires, and onNext runs on whichever
			// thread invokes that callback.
			OssStorage.getInstance()
				.uploadFile((source as MediaTypeModel).imgUrl, object : UploadCallback {
					override fun onUploadFailure() {
						emitter.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
						emitter.onComplete()
					}

					// The copy keeps type and mediaType from the source; only the image field
					// becomes the uploaded string.
					override fun onUploadSuccess(str: String) {
						emitter.onNext(
							MediaTypeModel(
								(source as MediaTypeModel).type,
								str,
								(source as MediaTypeModel).mediaType
							)
						)
						emitter.onComplete()
					}
				})
		}
	}

	/**
	 * Stateless and shared, so it can serve every non-MediaTypeModel item; each subscription emits
	 * a fresh placeholder model.
	 */
	private object DefaultImageSource : ObservableOnSubscribe<MediaTypeModel> {
		override fun subscribe(emitter: ObservableEmitter<MediaTypeModel>) {
			emitter.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
			emitter.onComplete()
		}
	}
}
