// Stand-in for the editor SDK's image item: a list item with a name and an optional image, shown by DefaultViewHolder.
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder

open class ImageItem @JvmOverloads constructor(val name: String?, val imageSource: ImageSource? = null) : AbstractItem() {
    override fun getLayout() = R.layout.imgly_list_item_image

    override fun getViewHolderClass(): Class<out DefaultViewHolder> = DefaultViewHolder::class.java
}
