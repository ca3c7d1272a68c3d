// Stand-in for the editor SDK's option item that is on or off.
package ly.img.android.pesdk.ui.panels.item

class ToggleOptionItem(id: Int, name: String? = null, var isChecked: Boolean = false) : ToolOptionItem(id, name)
