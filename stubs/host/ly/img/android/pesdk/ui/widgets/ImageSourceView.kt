// Stand-in for the editor SDK's image view that shows an ImageSource.
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import ly.img.android.pesdk.backend.decoder.ImageSource

open class ImageSourceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    /** Shows [source] at its own size. */
    fun setImageSource(source: ImageSource) = source.decodeBounds().let {
        setImageBitmap(source.getBitmap(maxOf(it.outWidth, 1), maxOf(it.outHeight, 1), true))
    }
}
