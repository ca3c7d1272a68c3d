// Stand-in for the editor SDK's image source: an image from a resource or a URI, decoded on demand.
package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.AppContextProvider

class ImageSource private constructor(private val resourceId: Int, val uri: Uri?) {

    val sourceType: VideoSource.SOURCE_TYPE
        get() = when {
            resourceId != 0 -> VideoSource.SOURCE_TYPE.RESOURCE
            uri != null && uri != Uri.EMPTY -> VideoSource.SOURCE_TYPE.URI
            else -> VideoSource.SOURCE_TYPE.EMPTY
        }

    private fun decode(options: BitmapFactory.Options): Bitmap? {
        val context = AppContextProvider.appContext
        return if (resourceId != 0) {
            BitmapFactory.decodeResource(context.resources, resourceId, options)
        } else {
            uri?.let { runCatching { context.contentResolver.openInputStream(it) }.getOrNull() }?.use { BitmapFactory.decodeStream(it, null, options) }
        }
    }

    /** The image's size and type, read without decoding its pixels. */
    fun decodeBounds() = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        if (sourceType != VideoSource.SOURCE_TYPE.EMPTY) decode(this)
    }

    fun getImageFormat(): ImageFileFormat {
        return when (decodeBounds().outMimeType) {
            "image/png" -> ImageFileFormat.PNG
            "image/jpeg" -> ImageFileFormat.JPEG
            else -> ImageFileFormat.UNSUPPORTED
        }
    }

    /** The image scaled to fit [width] x [height]; with [exact] it is scaled to that size exactly. */
    fun getBitmap(width: Int, height: Int, exact: Boolean): Bitmap {
        val bitmap = decode(BitmapFactory.Options()) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        return if (exact) Bitmap.createScaledBitmap(bitmap, width, height, true)
        else Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
    }

    companion object {
        @JvmStatic
        fun create(resourceId: Int) = ImageSource(resourceId, null)

        @JvmStatic
        fun create(uri: Uri) = ImageSource(0, uri)
    }
}
