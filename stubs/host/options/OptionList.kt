// Stand-in for the editor SDK's filtered option list: it holds those of its items that pass its filter.
package options

import ly.img.android.pesdk.ui.panels.item.ToolOptionItem

class OptionList : ArrayList<ToolOptionItem>() {
    var items: List<ToolOptionItem> = emptyList()
        set(value) {
            field = value
            update()
        }

    var filter: Filter<ToolOptionItem>? = null
        set(value) {
            field = value
            update()
        }

    private fun update() {
        clear()
        items.filterTo(this) { filter?.matches(it) ?: true }
    }

    interface Filter<T> {
        fun matches(item: T): Boolean
    }
}
