// Stand-in for the editor SDK's tool option item: a named option whose number (id, also read as type) tells the panel what to do.
package ly.img.android.pesdk.ui.panels.item

open class ToolOptionItem(val id: Int, name: String?) : ImageItem(name) {
    val type get() = id
}
