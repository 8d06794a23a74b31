package tai.mengzhu.circle.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daosoq.biyi.zhuandkao.R
import tai.mengzhu.circle.entity.MediaTypeModel

/**
 * The attachment strip of the settlement and record screens. Type 1 is the add tile and shows its
 * image resource; type 2 is a picked photo (mediaType 0) or video (mediaType 1) and shows a small
 * thumbnail of the local file with a delete badge (child id iv_delete).
 */
class MediaAdapter : BaseQuickAdapter<MediaTypeModel, BaseViewHolder>(R.layout.item_media) {

    override fun convert(holder: BaseViewHolder, item: MediaTypeModel) {
        val img = holder.getView<ImageView>(R.id.img)
        if (item.type == 1) {
            img.setImageResource(item.resId)
            holder.setGone(R.id.iv_delete, true)
        } else {
            val path = item.imgUrl
            val thumb = if (path.isNullOrEmpty()) null else if (item.mediaType == 1) {
                ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
            } else {
                // Decode a small copy: the tile is under 100 px a side on most screens.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, bounds)
                var sample = 1
                while (bounds.outWidth / (sample * 2) >= 200 && bounds.outHeight / (sample * 2) >= 200) sample *= 2
                BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            }
            if (thumb != null) img.setImageBitmap(thumb) else img.setImageDrawable(ColorDrawable(Color.LTGRAY))
            holder.setGone(R.id.iv_delete, false)
        }
    }
}
