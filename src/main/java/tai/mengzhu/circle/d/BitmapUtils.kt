package tai.mengzhu.circle.d

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * Decoding, merging and saving pictures of the camera and the editor.
 */
object BitmapUtils {

    /** Decodes a picture file, halving its size while it still covers maxWidth x maxHeight. */
    fun decodeBitmap(path: String, maxWidth: Int, maxHeight: Int): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        File(path).inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) }!!
    }

    /** The picture with the overlay (e.g. the sticker layer) drawn over it, stretched to the picture's size. */
    fun mergeBitmap(background: Bitmap, overlay: Bitmap): Bitmap {
        val result = background.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(overlay, null, Rect(0, 0, result.width, result.height), null)
        return result
    }

    /** Saves the picture as a JPEG in the app's picture folder and returns the file's path. */
    fun saveBitmap(context: Context, bitmap: Bitmap): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        return writeJpeg(dir, bitmap).absolutePath
    }

    /** Saves the picture as a JPEG in the shared Pictures folder and tells the media scanner; returns the path. */
    fun saveToGallery(context: Context, bitmap: Bitmap): String {
        val file = writeJpeg(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), bitmap)
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
        return file.absolutePath
    }

    private fun writeJpeg(dir: File, bitmap: Bitmap): File {
        dir.mkdirs()
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }
}
