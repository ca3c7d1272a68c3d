// Stand-in for the editor SDK's list item of a colour.
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.viewholder.OptionItemViewHolder

class j_2(val color: Int) : AdapterItem {
    override fun getLayout() = R.layout.imgly_list_item_option

    override fun getViewHolderClass() = OptionItemViewHolder::class.java
}
