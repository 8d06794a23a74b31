package tai.mengzhu.circle.activty.all_new

import com.daosoq.biyi.zhuandkao.R

import e.a.a.b.c_2
import e.a.a.b.e_2
import e.a.a.b.f_2
import e.a.a.b.g_2
import e.a.a.e.d_2

import tai.mengzhu.circle.entity.MediaTypeModel
import tai.mengzhu.circle.oss.OssStorage
import tai.mengzhu.circle.oss.UploadCallback

/**
 * Items that are not a MediaTypeModel map to the placeholder model. Every input therefore yields
 * one model.
 */
internal object MediaTypeMapper : d_2<Any, g_2<out MediaTypeModel>> {
	override fun apply(item: Any): g_2<out MediaTypeModel> =
		if (item is MediaTypeModel) c_2.c(MediaImageSource(item)) else c_2.c(DefaultImageSource)

	// Uploads the image and emits the model with its uploaded URL, or the placeholder on failure
	private class MediaImageSource(private val source: Any) : f_2<MediaTypeModel> {
		override fun a(emitter: e_2<MediaTypeModel>) {
			OssStorage.getInstance()
				.uploadFile((source as MediaTypeModel).imgUrl, object : UploadCallback {
					override fun onUploadFailure() {
						// Upload failure emits the placeholder (type 1, add-image icon) rather
						// than an error, so the stream completes normally.
						emitter.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
						emitter.onComplete()
					}

					override fun onUploadSuccess(str: String) {
						// Keeps type and mediaType from the source and replaces only the URL with
						// the uploaded one.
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

	private object DefaultImageSource : f_2<MediaTypeModel> {
		override fun a(emitter: e_2<MediaTypeModel>) {
			emitter.onNext(MediaTypeModel(1, R.mipmap.ic_jg_add_im))
			emitter.onComplete()
		}
	}
}
