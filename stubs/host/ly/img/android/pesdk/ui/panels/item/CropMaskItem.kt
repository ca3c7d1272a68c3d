// Stand-in for the editor SDK's crop mask list item: a crop aspect asset shown as a mask.
package ly.img.android.pesdk.ui.panels.item

import assets.CropAspectAssets
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.viewholder.CropMaskViewHolder

class CropMaskItem(val assetId: String, thumbnailResource: Int = 0) : ItemData(thumbnailResource) {
    fun getLabel(assets: CropAspectAssets) = assets[assetId]?.name

    override fun getLayout() = R.layout.imgly_list_item_crop_mask

    override fun getViewHolderClass() = CropMaskViewHolder::class.java
}
