// Stand-in for the editor SDK's holder of a plain option item: its label, or its colour, and a click that selects it.
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.panels.item.B_2
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.ToolOptionItem
import ly.img.android.pesdk.ui.panels.item.ValueOptionItem
import ly.img.android.pesdk.ui.panels.item.g_2
import ly.img.android.pesdk.ui.panels.item.j_2

class OptionItemViewHolder(view: View) : OptionListAdapter.ItemViewHolder<AdapterItem, Any>(view) {
    private val label = view as TextView

    init {
        view.setOnClickListener {
            dispatchSelection()
            dispatchOnItemClick()
        }
    }

    override fun bindData(data: AdapterItem) {
        label.text = when (data) {
            is ToolOptionItem -> data.name
            is B_2 -> data.name ?: data.id
            is g_2 -> data.mode.name
            else -> null
        }
        label.setBackgroundColor(when (data) {
            is j_2 -> data.color
            is ValueOptionItem -> data.value
            else -> Color.TRANSPARENT
        })
        label.isActivated = (data as? ToggleOptionItem)?.isChecked ?: false
    }

    override fun setSelectedState(selected: Boolean) {
        label.isSelected = selected
    }
}
