// Stand-in for the editor SDK's tool option item: a labelled option with a numeric id.
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.viewholder.OptionItemViewHolder

open class ToolOptionItem(val id: Int, val name: String? = null) : AdapterItem {
    /** The id, under the name the sticker panel reads. */
    val type get() = id

    override fun getLayout() = R.layout.imgly_list_item_option

    override fun getViewHolderClass() = OptionItemViewHolder::class.java
}
