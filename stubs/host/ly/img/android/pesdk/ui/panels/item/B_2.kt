// Stand-in for the editor SDK's list item of an asset (here an overlay), found in the asset config by its id.
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.viewholder.OptionItemViewHolder

class B_2(val id: String, val name: String? = null) : AdapterItem {
    /** The item's asset among [assets], or null if it is missing. */
    fun e(assets: AssetConfig.AssetMap<*>) = assets[id]

    override fun getLayout() = R.layout.imgly_list_item_option

    override fun getViewHolderClass() = OptionItemViewHolder::class.java
}
