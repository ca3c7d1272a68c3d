/*
 * Shows a crop mask option. The label comes from a CropMaskItem, resolved against the crop aspect
 * assets. createAsyncData makes a thumbnail bitmap, which is then set as the background of the
 * CropMaskView. A click on the content holder dispatches a selection and then an item click, and
 * the selected state is shown on that holder.
 */
package ly.img.android.pesdk.ui.viewholder

import assets.CropAspectAssets
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.panels.item.CropMaskItem
import ly.img.android.pesdk.ui.panels.item.ItemData
import ly.img.android.pesdk.ui.view.CropMaskView
import transform.CropMaskIds

/**
 * ViewHolder for a crop mask item, previewed with a [CropMaskView]
 *
 * @param v the item View
 */
open class CropMaskViewHolder(v: View) : OptionListAdapter.ItemViewHolder<ItemData, Bitmap>(v), View.OnClickListener {
  /**
   * This lookup is non-null, so the layout must contain this view.
   */
  val contentHolder: View = v.findViewById<View>(CropMaskIds.content_holder_click).apply {
    setOnClickListener(this@CropMaskViewHolder)
  }
  private val textView = v.findViewById<TextView?>(CropMaskIds.text_view)
  private val maskImage = v.findViewById<CropMaskView?>(CropMaskIds.preview_mask_view)

  private val assetConfig: AssetConfig = stateHandler.getSettings(AssetConfig::class.java)
  private val cropAspectAssets: CropAspectAssets = assetConfig.findAsset(CropAspectAsset::class.java)

  private var currentItemData: ItemData? = null

  override fun bindData(rawItem: ItemData) {
    currentItemData = rawItem
    // For items that aren't a CropMaskItem, mask is null, so the label text is set to null.
    val mask = rawItem as? CropMaskItem
    textView?.text = mask?.getLabel(cropAspectAssets)
    maskImage?.visibility = View.VISIBLE

  }

  override fun createAsyncData(item: ItemData?): Bitmap? {
    // The thumbnail edge is 64 dp in pixels, for example 128 at uiDensity 2. A null item gives no
    // bitmap.
    return item?.getThumbnailBitmap((64f * uiDensity).roundToInt())
  }

  override fun bindData(data: ItemData, bitmap: Bitmap) {
    maskImage?.background = BitmapDrawable(maskImage.resources, bitmap)
  }

  override fun onClick(v: View) {
    dispatchSelection()
    dispatchOnItemClick()
  }

  override fun setSelectedState(selected: Boolean) {
    contentHolder.isSelected = selected
  }
}
