// Stand-in for the editor SDK's default list item holder: shows an image item's name and image, hands on clicks.
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.panels.item.ImageItem

open class DefaultViewHolder(v: View) : OptionListAdapter.ItemViewHolder<ImageItem, Bitmap>(v) {
    private val label: TextView? = v.findViewById(R.id.label)
    private val image: ImageView? = v.findViewById(R.id.image)

    init {
        v.setOnClickListener {
            dispatchSelection()
            dispatchOnItemClick()
        }
    }

    override fun bindData(data: ImageItem) {
        label?.text = data.name
    }

    override fun createAsyncData(data: ImageItem): Bitmap? = data.imageSource?.let {
        val size = (64 * uiDensity).toInt()
        it.getBitmap(size, size, false)
    }

    override fun bindData(data: ImageItem, async: Bitmap) {
        image?.setImageBitmap(async)
    }

    override fun setSelectedState(selected: Boolean) {
        itemView.isSelected = selected
    }
}
