// Stand-in for the editor SDK's list item with a thumbnail image.
package ly.img.android.pesdk.ui.panels.item

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.adapter.AdapterItem

abstract class ItemData(private val thumbnailResource: Int = 0) : AdapterItem {
    /** The thumbnail at [size] x [size] pixels, or null when the item has none. */
    fun getThumbnailBitmap(size: Int): Bitmap? =
            if (thumbnailResource == 0) null else ImageSource.create(thumbnailResource).getBitmap(size, size, true)
}
