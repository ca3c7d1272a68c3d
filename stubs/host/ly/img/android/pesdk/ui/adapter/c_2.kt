// Stand-in for the editor SDK's option list adapter under its obfuscated name and member names.
package ly.img.android.pesdk.ui.adapter

class c_2 : OptionListAdapter() {
    /** Sets the items. */
    fun n0(items: List<*>) = setData(items)

    /** Sets the click listener. */
    fun r0(listener: OnItemClickListener) = setOnItemClickListener(listener)

    /** Selects an item, or none. */
    fun t0(item: AdapterItem?) = setSelectedItem(item)

    /** The index of the selected item, -1 for none. */
    fun a0() = getIndex(selectedItem)

    /** The number of items. */
    fun f() = itemCount

    /** The item at [position]. */
    fun W(position: Int): AdapterItem = data[position]
}
